/*
 * Keeps an activity's content view sized to the visible part of the window, so the soft keyboard
 * does not cover it. The constructor hooks a global layout listener on the first child of the
 * content frame. On each layout pass, the visible height is compared with the last one seen. When
 * it changed, the child's layout height is reset and a new layout is requested.
 */
package com.galnovel.fortunetarot.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    public View childOfContent;
    public int usableHeightPrevious;
    public FrameLayout.LayoutParams frameLayoutParams;

    /**
     * The content view must already be set, because the first child of android.R.id.content is
     * cast and used directly.
     */
    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            // With a root height of 2000 and a visible height of 1200, the difference of 800 is
            // above 500, so the child gets height 1200. A visible height of 1900 gives a
            // difference of 100, so the child keeps the full 2000.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // a difference above a quarter of the root height is taken as the soft keyboard being shown
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            childOfContent.requestLayout();
            // Recording the height makes later layout passes with an unchanged visible height do
            // nothing, so the requestLayout call does not repeat on every pass.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // This is the height of the frame the window can currently show, which shrinks while the
        // keyboard is up.
        return (r.bottom - r.top);
    }
}
