/*
 * Binds PurchaseItemBean rows to a ListView, using three layouts chosen by the member and free
 * flags and reusing rows through ItemViewHolder. Standard rows load their picture asynchronously.
 * When the picture arrives, the row's image view is found by a tag built from position and picURL,
 * so a recycled row does not receive another item's picture. All buy buttons share one click
 * listener, which reads the position stored on the button and opens a pay dialog. On free rows,
 * typing an amount rewrites the item's money, points and price text, then refreshes the list.
 */
package com.galnovel.wealth;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.alipay.Payer;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopupWindowItemListener;
import com.galnovel.publicutils.views.RoundImageView;
import com.galnovel.wxpay.WXPayer;

import java.util.ArrayList;

public class PurchaseListAdapter extends ArrayAdapter<PurchaseItemBean>{
	public final String logTag = "PurchaseListAdapter";
	
	public LayoutInflater inflater = null;
	public ListView listView;

	public Activity activity = null;
	public PurchaseListAdapter(Activity activity,ArrayList<PurchaseItemBean> items, ListView listView) {
		super(activity, 0, items);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.activity = activity;
		clickListener = new PurchaseItemClickListener();
	}
	
	/**
	 * 返回ViewType数量
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values returned by getItemViewType (0, 1, 2), so
		// ListView only hands back a recycled row inflated from the same layout.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		PurchaseItemBean tempBean = getItem(position);
		
		// The member flag is tested first, so an item flagged both member and free gets the member
		// layout.
		if(tempBean.isMemberType == 1)//VIP类
			return 1;
		
		if(tempBean.isFreeType == 1)//打赏类
			return 2;
		return 0;
	}

	public static class ItemViewHolder{
		public RoundImageView imageView = null;
		public LinearLayout contentLayout = null;
		public FrameLayout imageLayout = null;
		public TextView tipView = null;
		public TextView moneyView = null;
		public TextView pointsView = null;
		public TextView buyButton = null;
		public EditText moneyEdit = null;
	}
	
	public PurchaseItemClickListener clickListener = null;

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		int itemType = getItemViewType(position);
		// A reused convertView already has the layout for itemType, because recycling is grouped
		// by view type.
		if(convertView == null){
			holder = new ItemViewHolder();
			if(itemType == 1){
				convertView = inflater.inflate(R.layout.wealth_purchase_listitem_member, null);
			}else if(itemType == 2){
				convertView = inflater.inflate(R.layout.wealth_purchase_listitem_free, null);
			}else{
				convertView = inflater.inflate(R.layout.wealth_purchase_listitem, null);
			}
			holder.imageView = (RoundImageView)convertView.findViewById(R.id.item_imageview);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			holder.imageLayout = (FrameLayout) convertView.findViewById(R.id.imageview_layout);
			holder.tipView = (TextView)convertView.findViewById(R.id.item_tip);
			holder.moneyView = (TextView)convertView.findViewById(R.id.xingbi);
			holder.pointsView = (TextView)convertView.findViewById(R.id.jifen);
			holder.buyButton = (TextView)convertView.findViewById(R.id.buy);
			// findViewById returns null for ids a layout lacks, so some holder fields can be null
			// for some row types.
			holder.moneyEdit = (EditText)convertView.findViewById(R.id.xingbi_edittext);
			convertView.setTag(holder);
		}else{
			holder = (ItemViewHolder)convertView.getTag();
		}
		

		// The same margin goes on all four sides of the content, and twice that margin is taken
		// off the image width below.
		int margin = activity.getResources().getDimensionPixelSize(R.dimen.public_18);
		LinearLayout.LayoutParams contentParam = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentParam.setMargins(margin, margin, margin, margin);
		holder.contentLayout.setLayoutParams(contentParam);
		
		/*图片高度计算*/
		int imageW = PublicUtils.screenWidth - margin*2;
		// The image is 40% as tall as it is wide, using integer division. For example, screen
		// width 1080 and margin 36 give imageW 1008 and imageH 403.
		int imageH = imageW*4/10;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageW, imageH);
		holder.imageLayout.setLayoutParams(params);
		// Declared final so the text watcher below can write the typed amount back into this item.
		final PurchaseItemBean tempBean = getItem(position);
		holder.tipView.setText(tempBean.name);
		if(itemType == 1){
			String moneyTip = String.format(activity.getResources().getString(R.string.wealth_member_moneytip),tempBean.money);
			holder.moneyView.setText(moneyTip);
			String pointsTip = String.format(activity.getResources().getString(R.string.wealth_member_pointstip),tempBean.points);
			holder.pointsView.setText(pointsTip);
			String buyTip = String.format(activity.getResources().getString(R.string.wealth_member_buytip), tempBean.realMoneyTipZH);
			holder.buyButton.setText(buyTip);
		}else if(itemType == 2){
			// Free rows show signed amounts such as "+50" and take focus on their amount field.
			StringBuffer moneytip = new StringBuffer("+").append(tempBean.money);
			StringBuffer pointstip = new StringBuffer("+").append(tempBean.points);
			holder.moneyView.setText(moneytip.toString());
			holder.pointsView.setText(pointstip.toString());
			holder.buyButton.setText(tempBean.realMoneyTipZH);
			holder.moneyEdit.requestFocus();
		}else{
			StringBuffer moneytip = new StringBuffer("+").append(tempBean.money);
			StringBuffer pointstip = new StringBuffer("+").append(tempBean.points);
			holder.moneyView.setText(moneytip.toString());
			holder.pointsView.setText(pointstip.toString());
			holder.buyButton.setText(tempBean.realMoneyTipZH);
			// The full picture URL is picRoot followed by picURL.
			StringBuffer urlBuffer = new StringBuffer(tempBean.picRoot).append(tempBean.picURL);
			String imageURL = urlBuffer.toString();
			final String tag = buildItemTag(position);
			holder.imageView.setTag(tag);
			PublicImageLoader imageLoader = PublicUtils.getImageLoader(activity);
			// A non-null return is applied at once below. Otherwise the callback applies the
			// picture once it arrives.
			Drawable drawable = imageLoader.loadDrawable(position, imageURL, new PublicImageLoader.ImageCallback() {
				
				@Override
				public void loadProgress(int position, String imageURL, String tag) {
				}
				
				@Override
				public void imageLoaded(int position, Drawable drawable, String imageURL) {
			    	// The tag is rebuilt from the position instead of capturing the holder,
			    	// because the holder may have been rebound to another item. If no view carries
			    	// the tag any more, the picture is dropped.
			    	String tag = getItemTag(PurchaseListAdapter.this,position);
			    	ImageView imageView = (ImageView)getListView(PurchaseListAdapter.this).findViewWithTag(tag);
			    	if(imageView != null && drawable != null){
			    		imageView.setBackgroundDrawable(drawable);
			    	}
				}
			},false,tag);
			
			// Without an immediate drawable, a placeholder background is shown until the callback
			// runs.
			if(drawable == null){
				if(itemType == 2){
					holder.imageView.setBackgroundResource(R.drawable.wealth_itemfree_bg);
				}else{
					holder.imageView.setBackgroundResource(R.drawable.wealth_itemdefault_bg);	
				}
			}else{
				holder.imageView.setBackgroundDrawable(drawable);
			}
		}

		
		/*点击事件添加*/
		holder.buyButton.setTag(R.id.tag_one,position);
		// The position stored under tag_one is the only link between a button and its item in the
		// shared listener.
		holder.buyButton.setOnClickListener(clickListener);
		
		if(itemType == 2){
			if(holder.moneyEdit != null)
				holder.moneyEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Empty or non-numeric text leaves input at 0. For example, "12" with
					// baseMoney 100 sets money and points to 12 and the tip to "￥0.12", while ""
					// gives "￥0.00".
					int input = 0;
					try{
						input = Integer.parseInt(s.toString());
					}catch(Exception e ){
						e.printStackTrace();
					}
					tempBean.money = input;
					tempBean.points = input;
					tempBean.realMoneyTipZH = String.format("￥%.2f", ((float)input)/tempBean.baseMoney);
					// Rebinding every row makes the new money, points and tip text visible.
					PurchaseListAdapter.this.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Returns an empty string for positions past the end. For example, position 2 with picURL
	 * "a.png" gives "PurchaseListAdapter2a.png".
	 */
	private String buildItemTag(int position){
		if(position< getCount()){
			PurchaseItemBean tempItem = getItem(position);
			StringBuffer tag = new StringBuffer("PurchaseListAdapter").append(position).append(tempItem.picURL);
			return tag.toString();
		}else{
			return "";
		}
	}
	

	public class PurchaseItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//对应item的position
			int tag = (Integer)v.getTag(R.id.tag_one);
			final PurchaseItemBean item = getItem(tag);
			PublicUtils.showPayDialog(activity, new PublicPopupWindowItemListener() {
				
				@Override
				public void itemAction(int position, int pos) {
					// Choice 1 pays through Payer and choice 2 through WXPayer, both with the item
					// id. Any other choice does nothing.
					if(pos == 1){
						Payer.getInstance().pay(activity,item.id);
					}else if(pos == 2){
						WXPayer.getInstance().pay(activity,item.id);
					}
				}
			});
		}
		
	}
	

	
	/**
	 * These static accessors let the anonymous image callback reach this adapter's tag builder and
	 * list view.
	 */
	public static String getItemTag(PurchaseListAdapter adapter,int pos){
		return adapter.buildItemTag(pos);
	}
	
	public static Activity getActivity(PurchaseListAdapter adapter){
		return adapter.activity;
	}
	
	public static ListView getListView(PurchaseListAdapter adapter){
		return adapter.listView;
	}
}
