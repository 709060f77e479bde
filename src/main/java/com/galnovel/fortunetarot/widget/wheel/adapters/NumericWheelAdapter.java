/*
 * Presents the integers from minValue to maxValue inclusive as wheel text, optionally passed
 * through a String.format pattern.
 */
package com.galnovel.fortunetarot.widget.wheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	
    /**
     * The defaults give ten items, 0 through 9.
     */
    public static final int DEFAULT_MAX_VALUE = 9;
    public static final int DEFAULT_MIN_VALUE = 0;
    
    // 最大最小值
    public int minValue;
    public int maxValue;
    
    // 格式化字符串
    public String format;
    
    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }
    
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Indices map one to one onto values: with minValue 5, index 3 shows 8, and with
            // format "%02d" it shows "08".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }
    
    @Override
    public int getItemsCount() {
        // The range is inclusive, so min 1 and max 12 give 12 items, while max equal to min minus
        // one gives 0.
        return maxValue - minValue + 1;
    }
}
