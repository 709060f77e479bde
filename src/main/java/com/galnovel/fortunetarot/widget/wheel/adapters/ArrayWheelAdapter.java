/*
 * Shows the elements of an array as wheel text.
 */
package com.galnovel.fortunetarot.widget.wheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // 元素
    public T items[];

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence elements are returned as they are, and any other element goes through
            // toString.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }
    
    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
    
    public void setItems(T[] freshItems) {
        this.items = freshItems;
        // Replacing the array sends an invalidation to observers, where ListWheelAdapter sends a
        // change.
        notifyInvalidated();
    }
}
