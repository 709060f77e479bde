/*
 * Side menu fragment listing three string-resource titles. onCreateView inflates the layout and
 * creates the shared click listener. onActivityCreated then finds the list and sets the adapter,
 * so the listener exists before any row is built. Each row stores its position under tag_one. A
 * click reads that position back, passes it to TartorMainActivity.menuAction, saves it as
 * selectedIndex and refreshes the list.
 */
package com.galnovel.zyytarot.slider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.zyytarot.TartorMainActivity;
import com.tarot.tarotreading.R;

public class MenuListFragment extends Fragment {

	public ListView listView = null;
	public LayoutInflater layoutInflater = null;
	public MenuItemClickListener clickListener = null;
	public MenuListAdapter adapter = null;
	
	/**
	 * The order and count of rows follow this array. A row position is both an index here and the
	 * value passed to menuAction; for example, the third row sends 2.
	 */
	public int[] menuItemTitles = {R.string.tarot_menu_item01,R.string.tarot_menu_item02,R.string.tarot_menu_item03};
	
	public ImageView iconImageView = null;
	/**
	 * Starts at 0 and is set to the clicked position on each menu click.
	 */
	public int selectedIndex = 0;
	
	
	public static final MenuListFragment newInstance() {
		MenuListFragment f = new MenuListFragment();
		return f;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView() is available here because onCreateView has already returned the inflated
		// layout.
		iconImageView = (ImageView)getView().findViewById(R.id.left_menu_imageviewicon);
		
		listView = (ListView) getView().findViewById(R.id.menu_list);
		
		adapter = new MenuListAdapter(this);
		listView.setAdapter(adapter);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		clickListener = new MenuItemClickListener();
		View view = inflater.inflate(R.layout.menu_list, null);
		return view;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	
	/**
	 * Declared as an inner class so it can use the fragment's layoutInflater, clickListener and
	 * menuItemTitles.
	 */
	public class MenuListAdapter extends BaseAdapter{

		public Fragment fragment = null;
		
		
		public MenuListAdapter(Fragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return menuItemTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ItemViewHolder holder = null;
			View view = null;
			
			// View recycling: a new row is inflated and its child views are cached in a holder
			// under the default tag. A recycled row gets its holder back from that tag.
			if (convertView == null) {
				holder = new ItemViewHolder();
				
				view = layoutInflater.inflate(R.layout.menu_list_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.menu_item_imageview);
				holder.text = (TextView) view.findViewById(R.id.menu_item_textview);
				
				view.setTag(holder);
				
			} else {
				view = convertView;
				holder = (ItemViewHolder) view.getTag();
			}
			
			
	        holder.text.setText(fragment.getResources().getString(menuItemTitles[position]));

	        view.setOnClickListener(clickListener);
			// The position goes under a keyed tag so it does not overwrite the holder stored in
			// the default tag.
			view.setTag(R.id.tag_one, position);
			
			return view;
		}
		
		
	}
	
	/**
	 * 
	 * 列表的每一项的holder
	 *
	 */
	public static class ItemViewHolder{
		public ImageView icon = null;
		public TextView text = null;
	}
	
	public class MenuItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// The cast holds because getView stores an Integer position under tag_one on every row
			// it returns.
			int index = (Integer) v.getTag(R.id.tag_one);
			
			((TartorMainActivity)getActivity()).menuAction(index);

			selectedIndex = index;
			// Redraws the rows after the selection changes.
			adapter.notifyDataSetChanged();
			
		}
		
	}

	
	
}
