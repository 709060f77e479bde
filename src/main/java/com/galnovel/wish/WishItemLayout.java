/*
 * Frame layout that always measures as a square whose side is the width it is given.
 */
package com.galnovel.wish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WishItemLayout extends FrameLayout {

    public WishItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }

    public WishItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WishItemLayout(Context context) {
        super(context);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);

        // Reusing the width spec as the height spec makes both the layout and its children width
        // by width; for example, a 300px width gives a 300px height, whatever height was offered.
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
