/*
 * The contract a wheel view uses to get an item view by index, an optional empty-item view and the
 * item count, and to register for data-set changes.
 */
package com.galnovel.fortunetarot.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	
	public abstract View getEmptyItem(View convertView, ViewGroup parent);

    public abstract View getItem(int index, View convertView, ViewGroup parent);

    public abstract int getItemsCount();
    
    public abstract void registerDataSetObserver(DataSetObserver observer);
    
    public abstract void unregisterDataSetObserver(DataSetObserver observer);
}
