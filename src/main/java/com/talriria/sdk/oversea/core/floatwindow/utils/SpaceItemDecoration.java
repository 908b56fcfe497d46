/*
 * Gives every RecyclerView item a fixed gap on the left, right and bottom, and a top gap only on
 * the first item.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // Only the first item gets a top gap, so with spacing 8 items sit 8 apart rather than 16
        // and the list still starts 8 from the top.
        if (parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
