/*
 * Supplies a new PersonalHolder for each row of string entries the XBaseAdapter base shows. The
 * base class decides when getHolder is called.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.PersonalHolder;

import java.util.List;

/**
 * Rows of the personal menu through PersonalHolder.
 */
public class PersonalMenuAdapter extends XBaseAdapter<String> {

	public PersonalMenuAdapter(Context context, List<String> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<String> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between rows.
		return new PersonalHolder(context);
	}
}
