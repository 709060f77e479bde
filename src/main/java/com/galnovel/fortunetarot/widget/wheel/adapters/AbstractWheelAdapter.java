/*
 * Base for wheel adapters that keeps a list of data-set observers and sends change or invalidation
 * events to them, leaving item views and the item count to subclasses.
 */
package com.galnovel.fortunetarot.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 抽象Wheel类adapter，可以选择实现它的一个子类，也可重新创建自己的
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {
	
	//observers
    public List<DataSetObserver> observers;
    
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // By default no empty-item view is supplied.
        return null;
    }
    
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is only created on first registration, so notifying or unregistering before
        // then does nothing.
        if (observers == null) {
        	observers = new LinkedList<DataSetObserver>();
        }
        observers.add(observer);
    }
   
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
        	// List.remove drops only the first match, so an observer registered twice stays
        	// registered once.
        	observers.remove(observer);
        }
    }
    
    /**
	 * 触发数据无效事件
	 */
    public void notifyInvalidated() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onInvalidated();
            }
        }
    }
    
    /**
	 * 触发数据改变事件
	 */
    public void notifyChanged() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }
}
