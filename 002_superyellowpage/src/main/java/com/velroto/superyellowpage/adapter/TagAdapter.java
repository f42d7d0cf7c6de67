/*
 * Feeds Tag items to a view through XBaseAdapter, which receives the context and list; the only
 * override, getHolder, returns a new TagHolder on each call.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.TagHolder;
import com.velroto.superyellowpage.modelbean.Tag;

import java.util.List;

/**
 * Grid of number tags through TagHolder.
 */
public class TagAdapter extends XBaseAdapter<Tag> {

	public TagAdapter(Context context, List<Tag> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<Tag> getHolder(Context context) {
		return new TagHolder(context);
	}
}
