/*
 * Shows one input suggestion string in a single text view: initView inflates the suggestion row
 * and finds its text view, and renderView passes the string to bindText.
 */
package com.velroto.superyellowpage.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ricky.android.common.holder.BaseHolder;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

/**输入提示
 */
public final class SuggestionHolder extends BaseHolder<String> {
	private TextView textView;

	/**输入提示
	 * @param context
	 */
	public SuggestionHolder(Context context) {
		super(context);
	}  
 
	@Override
	protected View initView(Context context) {
		View view = LayoutInflater.from(context).inflate(VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_list_suggestion_item"), null);  
		// The text view is looked up by the category-name id inside the suggestion layout.
		textView = (TextView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_category_name"));//提示文本
		return view; 
	}
 
	/**
	 * 设置控件用到的数据Model对象
	 * 
	 * @param text M对象
	 */
	private void bindText(String text) {
		// A null suggestion writes an empty string, so a reused row never keeps the previous
		// suggestion.
		if(text != null){
			textView.setText(text);
		}else{
			textView.setText("");
		}
	}

	@Override
	public void renderView(String datas) {   
		bindText(datas);
	}
}
