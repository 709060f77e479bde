package com.ashokvarma.bottomnavigation;

import android.graphics.Typeface;

/**
 * Stand-in for bottom-navigation-bar's tab item: no served version has the (icon, title, typeface)
 * constructor the code calls. Holds the icons, the title, its typeface and the two colours.
 */
public class BottomNavigationItem {

    public int iconResource;
    public int inactiveIconResource;
    public String title;
    public Typeface typeface;
    public int activeColorResource;
    public int inActiveColorResource;

    public BottomNavigationItem(int iconResource, String title, Typeface typeface) {
        this.iconResource = iconResource;
        this.title = title;
        this.typeface = typeface;
    }

    public BottomNavigationItem setActiveColorResource(int colorResource) {
        activeColorResource = colorResource;
        return this;
    }

    public BottomNavigationItem setInActiveColorResource(int colorResource) {
        inActiveColorResource = colorResource;
        return this;
    }

    public BottomNavigationItem setInactiveIconResource(int iconResource) {
        inactiveIconResource = iconResource;
        return this;
    }
}
