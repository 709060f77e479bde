/*
 * Shows the text of each BaseSelectItemEntity in a list as a wheel item, and tells observers of a
 * change when the list is replaced.
 */
package com.galnovel.fortunetarot.widget.wheel.adapters;

import android.content.Context;

import com.galnovel.fortunetarot.entity.BaseSelectItemEntity;

import java.util.ArrayList;

public class ListWheelAdapter extends AbstractWheelTextAdapter {
	
  //元素
    public ArrayList<BaseSelectItemEntity> items;

    public ListWheelAdapter(Context context, ArrayList<BaseSelectItemEntity> items) {
        super(context);
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index).getText();
        }
        // An out-of-range index gives an empty string here, while the array and numeric adapters
        // return null.
        return "";
    }
    
    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
    
    public void setList(ArrayList<BaseSelectItemEntity> list) {
        this.items = list;
        notifyChanged();
    }
}
