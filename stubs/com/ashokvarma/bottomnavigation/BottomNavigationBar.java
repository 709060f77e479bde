/*
 * A horizontal LinearLayout of equal-width TextView tabs that initialise builds from the added
 * items, each with the item's icon above it. show swaps icons and text colours for the active tab.
 * selectTab, also run by a tab click, calls the listener's reselected callback, or its unselected
 * and then selected callbacks.
 */
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for bottom-navigation-bar (its served versions lack the item constructor the code
 * calls): a row of tabs, each an icon over its title; tapping a tab or selectTab selects it and
 * tells the listener.
 */
public class BottomNavigationBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    public int mode;
    public int backgroundStyle;
    public int firstSelectedPosition = 0;
    public int selectedPosition = -1;
    public OnTabSelectedListener listener;
    public ArrayList<BottomNavigationItem> items = new ArrayList<>();
    public ArrayList<TextView> tabs = new ArrayList<>();

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelectedPosition = position;
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the tabs and draws the first selected one; nothing counts as selected until selectTab. */
    public void initialise() {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < items.size(); i++) {
            BottomNavigationItem item = items.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(item.title);
            tab.setGravity(Gravity.CENTER);
            if (item.typeface != null) {
                tab.setTypeface(item.typeface);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            tabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        show(firstSelectedPosition);
        selectedPosition = -1;
    }

    public void selectTab(int position) {
        int old = selectedPosition;
        show(position);
        if (listener != null) {
            if (old == position) {
                listener.onTabReselected(position);
            } else {
                if (old >= 0) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(position);
            }
        }
    }

    private void show(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            BottomNavigationItem item = items.get(i);
            boolean active = i == position;
            TextView tab = tabs.get(i);
            int icon = active || item.inactiveIconResource == 0 ? item.iconResource : item.inactiveIconResource;
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            int color = active ? item.activeColorResource : item.inActiveColorResource;
            if (color != 0) {
                tab.setTextColor(getResources().getColor(color));
            }
        }
    }
}
