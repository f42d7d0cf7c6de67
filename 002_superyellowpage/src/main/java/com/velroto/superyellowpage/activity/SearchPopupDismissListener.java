/*
 * When the search popup closes, slides listContainer back down by the top bar height over 200 ms,
 * undoing the upward slide started when search opened, and clears the search text.
 */
package com.velroto.superyellowpage.activity;

import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.velroto.superyellowpage.lib.VelrotoResourceMap;

final class SearchPopupDismissListener implements PopupWindow.OnDismissListener {
    final SelectCityActivity activity;

    SearchPopupDismissListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss() {
        int height = activity.getResources().getDimensionPixelSize(VelrotoResourceMap.getDimenId(activity.getApplicationContext(),
                "velroto_superyellowpage_list_topbar_height"));// title高度
        final TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        activity.listContainer.startAnimation(animation);
        // Clearing the text runs SearchTextWatcher, which empties searchResults and hides the
        // clear button.
        activity.searchEditText.setText(""); // 清空搜索框
    }
}
