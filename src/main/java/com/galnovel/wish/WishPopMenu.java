/*
 * Pop-up menu on top of PopMenu that picks its layout by menu type and draws each item as a
 * TextView. applyType records the selected id. Each time a row is drawn, the inner adapter reads
 * that id and highlightSelected to colour the matching item and whiten the rest. context2 keeps
 * the context used for the colour lookups and is refreshed by createView.
 */
package com.galnovel.wish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WishPopMenu extends PopMenu {
    /**
     * Stays -1 until applyType runs, so no row is highlighted before then unless an item has id
     * -1.
     */
    public int selectedId = -1;
    public Context context2 = null;
    public boolean highlightSelected = true;

    public WishPopMenu(Context context, int type) {
        super(context, type);
        this.context2 = context;
    }

    public WishPopMenu(Context context, int type, boolean highlightSeleced) {
        super(context, type);
        this.context2 = context;
        this.highlightSelected = highlightSeleced;
    }

    @Override
    public ArrayAdapter<Item> createAdapter(Context context, ArrayList<Item> items) {
        return new PopMenuItemAdapter(context, items);
    }

    @Override
    public void applyType(int type) {
        // The menu type passed in is stored as the selected item id, so the highlighted row is the
        // one whose id equals that type.
        selectedId = type;
    }

    @Override
    public ListView findListView(View root) {
        return (ListView) root.findViewById(R.id.menu_listview);
    }

    @Override
    public View createView(Context context) {
        this.context2 = context;
        // The middle layout is the default. mType 1 replaces it with the right layout, and any
        // value other than 0 or 1 keeps the middle one.
        View diaView = LayoutInflater.from(context).inflate(R.layout.wish_popmene_middle, null);
        if (mType == 0) {
            diaView = LayoutInflater.from(context).inflate(R.layout.wish_popmene_middle, null);
        } else if (mType == 1) {
            diaView = LayoutInflater.from(context).inflate(R.layout.wish_popmenu_right, null);
        }
        return diaView;
    }

    public class PopMenuItemAdapter extends ArrayAdapter<Item> {
        public LayoutInflater inflater;

        public PopMenuItemAdapter(Context context, List<Item> objects) {
            super(context, 0, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = null;
            // Reuses convertView when the list offers one, so the row layout must have a TextView
            // at its root.
            if (convertView == null) {
                view = (TextView) inflater.inflate(R.layout.wish_popmenu_item, null);
            } else {
                view = (TextView) convertView;
            }
            Item item = getItem(position);
            // With highlighting off, no colour is set here, so every row keeps the text colour
            // from its layout.
            if (highlightSelected) {
                if (item.id == selectedId) {
                    view.setTextColor(context2.getResources().getColor(R.color.wish_main_color));
                } else {
                    view.setTextColor(context2.getResources().getColor(R.color.white));
                }
            }

            view.setText(item.text);
            return view;
        }

    }

}
