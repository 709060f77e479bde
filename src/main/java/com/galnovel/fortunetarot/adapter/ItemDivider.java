package com.galnovel.fortunetarot.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that draws dividers to the right of and below each item.
 */
public class ItemDivider extends RecyclerView.ItemDecoration{

    /**
     * Divider thickness in pixels, used both for item offsets and for the drawn strips.
     */
    public int dividerWidth = 1;
    public Paint paint;
    /**
     * Taken from the first parent seen in getItemOffsets and kept, so one instance follows only
     * that RecyclerView's layout manager.
     */
    public RecyclerView.LayoutManager layoutManager;


    public ItemDivider(){
        initPaint();
        // Dividers start transparent: space is reserved but nothing shows until setDividerColor is
        // called.
        paint.setColor(Color.TRANSPARENT);
    }

    private void initPaint(){
        if(paint == null){
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(layoutManager == null){
            layoutManager = parent.getLayoutManager();
        }
        if(layoutManager instanceof LinearLayoutManager){
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if(orientation == LinearLayoutManager.VERTICAL){
                outRect.bottom = dividerWidth;
            }else if(orientation == LinearLayoutManager.HORIZONTAL){
                outRect.right = dividerWidth;
            }

            if(layoutManager instanceof GridLayoutManager){
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                if(orientation == LinearLayoutManager.VERTICAL
                        && lp != null
                        && lp.getSpanIndex() > 0){
                    outRect.left = dividerWidth;
                }else if(orientation == LinearLayoutManager.HORIZONTAL
                        && lp != null
                        && lp.getSpanIndex() > 0){
                    outRect.top = dividerWidth;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Half the width, rounded up, stretches each strip past the item edges so strips meet at
        // corners; a width of 1 gives 1, a width of 3 gives 2.
        int offset = (int) Math.ceil(dividerWidth * 1f / 2);
        // Both strips are drawn for every visible child whatever the orientation, one right of the
        // item and one below it, each pushed out by the item's margins.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                c.drawRect(view.getRight() + lp.rightMargin,
                        view.getTop() - offset - lp.topMargin,
                        view.getRight() + lp.rightMargin + dividerWidth,
                        view.getBottom() + offset + lp.bottomMargin, paint);
                c.drawRect(view.getLeft() - offset - lp.leftMargin,
                        view.getBottom() + lp.bottomMargin,
                        view.getRight() + offset + lp.rightMargin,
                        view.getBottom() + lp.bottomMargin + dividerWidth, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * Creates the paint if needed and returns this, so it can be chained with setDividerWith.
     */
    public ItemDivider setDividerColor(int color){
        initPaint();
        paint.setColor(color);
        return this;
    }

    /**
     * Sets only the stored width; offsets already laid out change on the next layout pass.
     */
    public ItemDivider setDividerWith(int dividerWidth){
        this.dividerWidth = dividerWidth;
        return this;
    }


}
