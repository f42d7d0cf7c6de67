/*
 * Supplies a new CategoryHolder for each cell the XBaseAdapter base asks for, over a list of
 * Category. The base class decides when getHolder is called.
 */
package com.velroto.superyellowpage.adapter;

import android.content.Context;

import com.ricky.android.common.adapter.XBaseAdapter;
import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.adapter.holder.CategoryHolder;
import com.velroto.superyellowpage.modelbean.Category;

import java.util.List;

/**
 * Grid of common-number categories through CategoryHolder.
 */
public class CategoryGridAdapter extends XBaseAdapter<Category> {

	public CategoryGridAdapter(Context context, List<Category> data) {
		super(context, data);
	}

	@Override
	public BaseHolder<Category> getHolder(Context context) {
		// Each call builds a separate holder; no state is shared between cells.
		return new CategoryHolder(context);
	}
}
