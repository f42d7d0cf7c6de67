/*
 * Supplies XBaseAdapter with a new ServiceHolder for a list of ServiceItem whenever one is
 * requested; that holder inflates and renders each service cell.
 */
package com.velroto.framework.adapter;

import android.content.Context;

import com.velroto.framework.adapter.holder.BaseHolder;
import com.velroto.framework.adapter.holder.ServiceHolder;
import com.velroto.superyellowpage.modelbean.ServiceItem;

import java.util.List;

public class ServiceAdapter extends XBaseAdapter<ServiceItem> {

    private Context ctx;

    public ServiceAdapter(Context context, List<ServiceItem> data) {
        super(context, data);
        this.ctx = context;
    }

    @Override
    public BaseHolder<ServiceItem> getHolder(Context context) {
        // The holder is built from the constructor's context, not from the argument.
        return (new ServiceHolder(ctx));
    }


}
