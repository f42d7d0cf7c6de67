package com.velroto.superyellowpage.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The shop-detail scroll view: while it scrolls the header up under the title bar it fades the
 * title-bar drawable in and tells the listener the scroll position, the fade distance and the fraction.
 */
public class PullScrollView extends ScrollView {

    public interface OnScrollYListener {
        /**
         * @param t            the scroll position
         * @param headerOffset the scroll distance over which the header goes under the title bar
         * @param value        t / headerOffset, between 0 and 1
         * @param background   the title-bar drawable, its alpha set to 255 * value
         */
        void onScrollChangedY(int t, int headerOffset, Float value, Drawable background);
    }

    private View header, titelbar;
    private Drawable drawable;
    private OnScrollYListener onScrollYListener;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(View header) {
        this.header = header;
    }

    /** The caller lays upper over under itself in onScrollChangedY. */
    public void setHolderView(View upper, View under) {
    }

    public void setTitelbar(View titelbar) {
        this.titelbar = titelbar;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setOnScrollYListener(OnScrollYListener onScrollYListener) {
        this.onScrollYListener = onScrollYListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener nothing is faded, so header, titelbar and drawable are then never read.
        if (onScrollYListener == null) {
            return;
        }
        // Header and titelbar must be set before the first scroll. The floor of 1 avoids dividing
        // by zero before layout. For example, header 300 and title bar 80 give 220.
        int headerOffset = Math.max(1, header.getHeight() - titelbar.getHeight());
        // Clamped so scrolling past the header keeps full opacity. For example, t 110 of 220 gives
        // 0.5 and alpha 127.
        float value = Math.min(1f, Math.max(0f, (float) t / headerOffset));
        drawable.setAlpha((int) (255 * value));
        onScrollYListener.onScrollChangedY(t, headerOffset, value, drawable);
    }
}
