/*
 * Shows a titled list of help or result entries, chosen by the "type" intent extra. populateItems
 * builds the items list from two string arrays plus score lines formed from Utils.dangqian and
 * Utils.zuihao. InfoAdapter reads that same list, so the list must be filled before the adapter is
 * attached. Pause and resume are handed to PublicUtils.
 */
package com.galnovel.fortunejiyi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class InfoShowActivity extends FatherActivity{
	private InfoAdapter adapter=null;
	private TextView titleView=null;
	private ListView listView = null;
	private int showType =Utils.WANFA_TYPE;
	private ArrayList<InfoItem> items=new ArrayList<InfoItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiyi_infoshow);
		populateItems();
	}

	private void populateItems() {
		// A missing "type" extra falls back to WANFA_TYPE.
		showType=getIntent().getIntExtra("type", Utils.WANFA_TYPE);
		titleView=(TextView)findViewById(R.id.info_titletextview);
		String[] content=getResources().getStringArray(R.array.jiyi_infoneirong);
		String[]titles=getResources().getStringArray(R.array.jiyi_infotitle);
		InfoItem chengjiItem=new InfoItem();
		chengjiItem.setTitle(getResources().getString(R.string.jiyi_chengji_title));
		// The score line reads like "<title>:12s", using the value of Utils.dangqian when the
		// activity is created.
		String chengjiStr=new StringBuffer(getResources().getString(R.string.jiyi_chengji_title)).append(":").append(Utils.dangqian).append("s").toString();
		chengjiItem.setNeirong(chengjiStr);
		InfoItem bestChengjiItem=new InfoItem();
		bestChengjiItem.setTitle(getResources().getString(R.string.jiyi_zuihao_title));
		String best=new StringBuffer(getResources().getString(R.string.jiyi_zuihao_title)).append(":").append(Utils.zuihao).append("s").toString();
		bestChengjiItem.setNeirong(best);
		// WANFA shows only the best score and JIEGUO shows current then best; any other type adds
		// neither and keeps the layout's own title text.
		if(showType==Utils.WANFA_TYPE){
			titleView.setText(R.string.jiyi_wanfa_title);
			items.add(bestChengjiItem);
		}else if(showType==Utils.JIEGUO_TYPE){
			items.add(chengjiItem);
			items.add(bestChengjiItem);
		    titleView.setText(R.string.jiyi_jieguo_title);
		}
		// Pairs each content entry with the title at the same index, so the title array needs at
		// least as many entries as the content array or this throws.
		for(int i=0;i<content.length;i++){
			InfoItem item=new InfoItem();
			item.setTitle(titles[i]);
			item.setNeirong(content[i]);
			items.add(item);
		}	
		adapter=new InfoAdapter(this);
		listView=(ListView)findViewById(R.id.infolist);
		listView.setAdapter(adapter);	
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	/**
	 * A plain title and body pair; getNeirong and setNeirong read and write the body.
	 */
	class InfoItem {
		private String title;
		private String content;
		
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getNeirong() {
			return content;
		}

		public void setNeirong(String content) {
			this.content = content;
		}
	}
	
	
	/**
	 * Backs the list with the outer items list, so its count follows that list; getItem returns
	 * the position, not the InfoItem.
	 */
	private class InfoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context=null;
		
		public InfoAdapter(Context context) {
			this.context=context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			InfoItem item=items.get(position);
			ItemViewHolder holder=null;
			// Reused rows carry their ItemViewHolder as the tag, so only fresh rows inflate the
			// layout and look up the two text views.
			if (view!= null) {
				holder = (ItemViewHolder) view.getTag();
			}else{
				holder = new ItemViewHolder();
				LinearLayout layout= (LinearLayout) inflater.inflate(R.layout.jiyi_showinfo_item, null);			
				holder.titleView=(TextView)layout.findViewById(R.id.textview_title);
				holder.contentView=(TextView)layout.findViewById(R.id.textview_content);
				layout.setTag(holder);	
				view=layout;
			}
			// When PublicUtils.YUYAN is 0, both strings pass through PublicUtils.toLong before
			// display; otherwise they are shown as stored.
			if(PublicUtils.YUYAN==0){
				holder.titleView.setText(PublicUtils.toLong(item.getTitle()));
				holder.contentView.setText(PublicUtils.toLong(item.getNeirong()));	
			}else{
				holder.titleView.setText(item.getTitle());
				holder.contentView.setText(item.getNeirong());	
			}
			return view;
		}	
		
		class ItemViewHolder{
			public TextView titleView=null;
			public TextView contentView=null;
		}
	}
}
