/*
 * Plain ProgressBar subclass with no added behaviour; the two constructors allow creating it in
 * code and inflating it from XML.
 */
package com.galnovel.fortunetarot.widget.spinnerloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading spinner of the lists.
 */
public class SpinnerLoading extends ProgressBar {

    public SpinnerLoading(Context context) {
        super(context);
    }

    public SpinnerLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
