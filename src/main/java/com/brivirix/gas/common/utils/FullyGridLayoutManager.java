package com.brivirix.gas.common.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that measures all its rows, so a RecyclerView with wrap_content height shows every
 * picture inside a scrolling parent (support library 28's GridLayoutManager measures its children
 * itself when the RecyclerView wraps its content).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
