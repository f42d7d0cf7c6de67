package com.velroto.superyellowpage.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the city picker; its section header cells come from SimplePinnedHeaderGridAdapter,
 * which is given this grid to read its columns from.
 */
public class PinnedHeaderGridView extends GridView {

    /**
     * Only the inflation constructor exists, so this view is built from layout XML, not from a
     * context alone.
     */
    public PinnedHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
