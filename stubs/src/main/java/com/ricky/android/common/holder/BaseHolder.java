// Stands in for com.ricky.android.common.holder.BaseHolder (the ricky base library, served by no
// registry): one list row, built once and kept in its view's tag.
package com.ricky.android.common.holder;

import android.content.Context;
import android.view.View;

/**
 * initView runs inside this constructor, before the subclass constructor body.
 */
public abstract class BaseHolder<T> {

	private View rootView;

	public BaseHolder(Context context) {
		rootView = initView(context);
		rootView.setTag(this);
	}

	public View getRootView() {
		return rootView;
	}

	protected abstract View initView(Context context);

	public abstract void renderView(T data);
}
