/*
 * Shows a tag as an icon and a name: initView finds both views in the tag row, and renderView
 * passes each tag to bindTag. bindTag picks the icon by a drawable name built from the tag id; for
 * id 7 the name is "velroto_superyellowpage_micon_7".
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.Tag;

/**
 * Model-服务与标签Tag项MViewHolder
 */
public final class TagHolder extends BaseHolder<Tag> {
	private Context context;
	
	private TextView nameView;
	private ImageView iconView;
	
	public TagHolder(Context context) {
		super(context);
		// The stored context is what bindTag uses to resolve the icon name; initView uses its own
		// parameter instead.
		this.context = context;
	}

	@Override
	protected View initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_tagcat_item"), null);//item布局
		iconView = (ImageView) view
				.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_tag"));
		nameView = (TextView) view
				.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_tag"));
		return view;
	}
	
	/**
	 * 设置控件用到的数据Model对象
	 * @param info
	 *            M对象
	 */
	private void bindTag(Tag info){
		//按标签id取对应图标
		iconView.setImageResource(VelrotoResourceMap.getDrawableId(context, "velroto_superyellowpage_micon_" + info.getId()));
		nameView.setText(info.getName());
	}

	@Override
	public void renderView(Tag datas) {
		bindTag(datas);
	}
}
