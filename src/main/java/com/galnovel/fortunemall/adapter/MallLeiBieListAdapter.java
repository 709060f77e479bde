/*
 * Expandable-list adapter over MallBean groups, each holding ChanPinItemBean children. Each group
 * row shows an icon, a title and a slash-joined list of child names. A child row is a keyword
 * search row when its id is -1 and a plain name row otherwise. Rows carry their group and child
 * positions in tag_one and tag_two, so the one shared ItemClickListener can locate the bean.
 * groups is the caller's own list, so the caller edits it and then calls notifyDataSetChanged.
 */
package com.galnovel.fortunemall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.fortunemall.R;
import com.galnovel.fortunemall.beans.ChanPinItemBean;
import com.galnovel.fortunemall.beans.MallBean;
import com.galnovel.fortunemall.utils.Utils;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class MallLeiBieListAdapter extends BaseExpandableListAdapter {
	/** 初始化的时候传递过来*/
	ArrayList groups = null;
	
	/** 上下文*/
	Context context = null;
	/**
	 * 点击事件
	 */
	private ItemClickListener itemClickListener = null;
	
	/**
	 * Held for the listeners, which are built with this adapter.
	 */
	ListView listView = null;
	
	private LayoutInflater inflater; 
	
	private PublicImageLoader imageLoader;
	
	public MallLeiBieListAdapter(Context context, ArrayList list, ListView listView) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groups = list;
		this.context = context;
		this.listView = listView;
		this.imageLoader = new PublicImageLoader(context);
		this.itemClickListener = new ItemClickListener(this);
	}	

	/**
	 * Every element is cast to MallBean, so any other type throws ClassCastException; no change
	 * notification is sent.
	 */
	public void addList(ArrayList list) {
		for (int i = 0; i < list.size(); i ++) {
			groups.add((MallBean)list.get(i));
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null; the views here fetch beans from groups by position instead.
		return null;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, so they are unique only within one group.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
		boolean isLastChild, View convertView, ViewGroup parent) {
		ChanPinItemBean bean = (ChanPinItemBean)((MallBean)groups.get(groupPosition)).getItems().get(childPosition);
        // The search child is inflated fresh on every bind, ignoring convertView, so the keyword
        // box and its listeners are rebuilt each time.
        if (bean.getId() == -1) { // 搜索的时候
        	RelativeLayout relativeLayout = (RelativeLayout)inflater.inflate(R.layout.mall_search_child_item, null);
        	TextView titleView = (TextView)relativeLayout.findViewById(R.id.searchbegain);
        	EditText keywordView = (EditText)relativeLayout.findViewById(R.id.keyword);
        	// A previous keyword is restored only when it is non-null and non-empty.
        	if (bean.getKeyword() != null) {
        		if (!"".equals(bean.getKeyword())) {
        			keywordView.setText(bean.getKeyword());
        		}
        	}
        	
        	keywordView.requestFocus();
        	
        	// The listener gets both the EditText and the bean, so it can read what the user typed
        	// and record it on the bean.
        	titleView.setOnClickListener(new SearchClickListener(this, keywordView, bean));
        	
        	relativeLayout.setTag(R.id.tag_one, groupPosition);
        	relativeLayout.setTag(R.id.tag_two, childPosition);	        
        	relativeLayout.setOnClickListener(this.itemClickListener);        	
        	return relativeLayout;
        }

		LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.mall_list_child_item, null);
		TextView childInfo = (TextView)linearLayout.findViewById(R.id.child_info);
		// The same bean as above is fetched again for the plain row.
		ChanPinItemBean chanpinBean = (ChanPinItemBean)((MallBean)groups.get(groupPosition)).getItems().get(childPosition);
		childInfo.setText(chanpinBean.getName());
		linearLayout.setTag(R.id.tag_one, groupPosition);
		linearLayout.setTag(R.id.tag_two, childPosition);		
        linearLayout.setOnClickListener(this.itemClickListener);
		return linearLayout;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		Utils.vlog("getChildrenCount:" + ((MallBean)groups.get(groupPosition)).getItems().size());
		return ((MallBean)groups.get(groupPosition)).getItems().size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}
	
	@Override
	public int getGroupCount() {
		return groups.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
			return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		
		// Group rows are recycled: the GroupViewHolder lives in the view's plain tag, while
		// tag_one holds the position, set below.
		if (convertView == null) {
			holder = new GroupViewHolder();
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.mall_list_item, null);
			holder.imageView = (ImageView)linearLayout.findViewById(R.id.imageview);
			holder.openTipView = (ImageView)linearLayout.findViewById(R.id.open_tip);
			holder.titleView = (TextView)linearLayout.findViewById(R.id.info_title);
			holder.tipView = (TextView)linearLayout.findViewById(R.id.info_tip);			
			linearLayout.setTag(holder);
			convertView = linearLayout;
		} else {
		  holder = (GroupViewHolder)convertView.getTag();
		}
		
		MallBean bean = (MallBean)groups.get(groupPosition);
		StringBuffer titleBuffer = new StringBuffer();
        titleBuffer.append(bean.getMingzi());
        StringBuffer tipBuffer = new StringBuffer();
        // Items named A, B and C give the tip "A/B/C"; a group with no items shows its own name as
        // the tip.
        if (bean.getItems().size() > 0) {
        	for (int i = 0; i < bean.getItems().size(); i ++) {
        		tipBuffer.append(((ChanPinItemBean)bean.getItems().get(i)).getName());
        		if (i != bean.getItems().size() - 1) {
        			tipBuffer.append("/");
        		}
        	}
        } else {
        	tipBuffer.append(bean.getMingzi());
        }
        
        // When Utils.YUYAN is 0, both texts pass through PublicUtils.toLong before display; any
        // other value shows them as built.
        if (0 == Utils.YUYAN) {
        	holder.titleView.setText(PublicUtils.toLong(titleBuffer.toString()));
        	holder.tipView.setText(PublicUtils.toLong(tipBuffer.toString()));
        } else {
        	holder.titleView.setText(titleBuffer.toString());
        	holder.tipView.setText(tipBuffer.toString());
        }
        
        if (isExpanded)
        {
        	holder.openTipView.setImageResource(R.drawable.mall_list_open_tip);
        } else {
        	holder.openTipView.setImageResource(R.drawable.mall_list_not_open_tip);
		}
        
		// The tag is the same key passed to loadDrawable, and rebinding a recycled row overwrites
		// it with the new group's key.
		holder.imageView.setTag("image" + groupPosition + bean.getTubiao());
		 // A null icon, or one ending in "wu", skips loading and shows the placeholder.
		 if (bean.getTubiao() != null && !bean.getTubiao().endsWith("wu")) {
			 Drawable cachedImage = imageLoader.loadDrawable(groupPosition,
					 bean.getTubiao(), new ImageLoadCallback(MallLeiBieListAdapter.this), false, "image" + groupPosition + bean.getTubiao());
			 // A non-null drawable is used at once, which needs it to be a BitmapDrawable;
			 // otherwise the placeholder shows until ImageLoadCallback runs.
			 if (cachedImage != null) {
				 Bitmap bitmap = ((BitmapDrawable)(cachedImage)).getBitmap();
				 holder.imageView.setImageBitmap(bitmap);
			 } else {
				 holder.imageView.setImageResource(R.drawable.mall_item_loading);
			 }
		 } else {
			 holder.imageView.setImageResource(R.drawable.mall_item_loading);
		 }
	
		// Set on every bind so a recycled row reports its current group position.
		convertView.setTag(R.id.tag_one, groupPosition);	
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}	
}
