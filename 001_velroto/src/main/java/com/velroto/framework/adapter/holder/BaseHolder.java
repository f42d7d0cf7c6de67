/*
 * Base for view holders: the constructor builds the root view through the subclass's initView and
 * tags it with the holder; renderView fills it per item.
 */
package com.velroto.framework.adapter.holder;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<T> {
    private View mRootView;

    public BaseHolder(Context context) {
        mRootView = initView(context);
        mRootView.setTag(this);
    }

    public View getView() {
        return mRootView;
    }

    protected abstract View initView(Context context);
    public abstract void renderView(int pos, T t);

}
