/*
 * Item decoration that gives every RecyclerView item the same spacing on its left and right, and
 * twice that spacing above it. For example, spacing 10 gives offsets of 10, 10 and 20 pixels, with
 * the bottom left as passed in.
 */
package com.galnovel.fortunetarot.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    public int spacing;
    public boolean includeEdge;


    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing*2;
    }
}
