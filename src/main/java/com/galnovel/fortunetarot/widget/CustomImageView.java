/*
 * Plain ImageView subclass with no added behaviour; the two constructors allow creating it in code
 * and inflating it from XML.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The tarot screens' image view (card pictures).
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
