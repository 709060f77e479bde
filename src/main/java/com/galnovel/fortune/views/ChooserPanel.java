/*
 * TextView that works as a drop-down: tapping it opens a dialog listing the entries of a
 * string-array resource. Tapping a row stores its index in selectedIndex, shows that entry as the
 * panel's text and closes the dialog. When setContent gets a preference key with persistence on,
 * the index is read back from the default SharedPreferences at once and written there after each
 * row tap. Every constructor calls init, which builds the dialog and adapter once; both share
 * items and selectedIndex with the panel.
 */
package com.galnovel.fortune.views;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.fortune.R;
import com.galnovel.publicutils.PublicUtils;

public class ChooserPanel extends TextView{
	public int selectedIndex = 0;
	public Dialog dialog=null; 
	public Context context=null; 
	public ItemAdapter adapter=null;
	public TextView titleView = null;
	public ListView listView = null;
	public String[] items = new String[]{};
	public String preferenceKey = null;
	public boolean persistEnabled = false;
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	@Override
	public boolean isFocused() {
		return true;
	}
	
	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	
	/**
	 * items[0] becomes both the dialog title and the initial text, so an empty array throws.
	 * restoreSelection then replaces the text with the stored entry, and a stored index outside
	 * the new array also throws.
	 */
	public void setContent(int stringArrayResource,String preferenceKey ,boolean persistEnabled) {
		items = getResources().getStringArray(stringArrayResource);
		
		if(titleView != null){
			titleView.setText(items[0]);
		}
		setText(items[0]);
		
		this.preferenceKey = preferenceKey;
		this.persistEnabled = persistEnabled;
		restoreSelection();
	}
	
	/**
	 * This overload leaves selectedIndex as it was and neither reads nor writes preferences.
	 */
	public void setContent(int stringArrayResource) {
		items = getResources().getStringArray(stringArrayResource);
		
		if(titleView != null){
			titleView.setText(items[0]);
		}
		setText(items[0]);
	}
	
	
	
	public ChooserPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void restoreSelection(){
		if(persistEnabled){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			selectedIndex = preferences.getInt(preferenceKey, 0);
			setText(items[selectedIndex]);
		}
	}
	private void saveSelection(){
		if(persistEnabled){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			preferences.edit().putInt(preferenceKey, selectedIndex).commit();
		}
	}
	
	private void init(Context ctx){
		context = ctx;
	    adapter = new ItemAdapter(context);
		dialog = new Dialog(context,R.style.public_dialog_style); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.fortune_choose_panel_dialog);
		titleView = (TextView)dialog.findViewById(R.id.title);
		listView = (ListView)dialog.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		TextView qiding = (TextView)dialog.findViewById(R.id.queding);
		TextView quxiao = (TextView)dialog.findViewById(R.id.quxiao);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The dialog size comes from PublicUtils.screenWidth and screenHeight as they stand at
		// construction. For example, a 1080x1920 screen gives 1080*7/8 = 945 by 1920*4/5 = 1536
		// pixels.
		params.width = PublicUtils.screenWidth*7/8;
		params.height = PublicUtils.screenHeight*4/5;
		
		window.setAttributes(params);

		// Both dialog buttons only dismiss; the selection changes solely through a row tap in the
		// adapter.
		qiding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
				// Refreshing the list on each open redraws the selected-row marker for the current
				// selectedIndex.
				adapter.notifyDataSetChanged();
			}
		});
	}
	

	public ChooserPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ChooserPanel(Context context) {
		super(context);
		init(context);
	}

	
	
	
	/**
	 * Adapter over the panel's items array; getItem and getItemId both return the position itself.
	 */
	public class ItemAdapter extends BaseAdapter{

		public LayoutInflater inflater;
		public Context context = null;
		
		public class ViewHolder{
			public MarqueeTextView label;
			public ImageView icon;
		}
		

		public ItemAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			 ViewHolder holder = null;
			 View layoutView = null;
		        // Rows are recycled: a new row keeps its ViewHolder as the view tag, and a reused
		        // convertView hands it back, so findViewById runs only once per row view.
		        if (convertView == null) {
		            holder = new ViewHolder();
		            layoutView = (LinearLayout)inflater.inflate(R.layout.fortune_choose_panel_list_item, null);
		            
		            holder.label = (MarqueeTextView)layoutView.findViewById(R.id.textview);
		            holder.icon = (ImageView)layoutView.findViewById(R.id.imageview);
		            layoutView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		            layoutView = convertView;
		        }
		        if(position == readSelectedIndex(ChooserPanel.this)){
		        	holder.icon.setBackgroundResource(R.drawable.fortune_item_chooser_dialog_seleted);
		        }else{
		        	holder.icon.setBackgroundResource(R.drawable.fortune_item_chooser_dialog_normal);
		        }
		        holder.label.setText(items[position]);		        
		        // The listener is rebound on every bind because a reused row may now stand for
		        // another position. The index is set before saveSelectionFor, so the new value is
		        // the one stored.
		        layoutView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						setSelectedIndex(ChooserPanel.this, position);
						setText(items[position]);
						saveSelectionFor(ChooserPanel.this);
					}
				});
		        
		        
		        return layoutView;
		}
	}
	
	
	/**
	 * Static accessors on a given panel. setSelectedIndex returns the assigned index and, unlike a
	 * row tap, neither updates the text nor persists the value.
	 */
	public static int setSelectedIndex(ChooserPanel chooserPanel,int index){
		return chooserPanel.selectedIndex = index;
	}
	public static int readSelectedIndex(ChooserPanel chooserPanel){
		return chooserPanel.selectedIndex;
	}
	public static Dialog getDialog(ChooserPanel chooserPanel){
		return chooserPanel.dialog;
	}
	public static void saveSelectionFor(ChooserPanel chooserPanel){
		chooserPanel.saveSelection();
	}
}
