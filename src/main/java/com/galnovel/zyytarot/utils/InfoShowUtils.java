/*
 * Shows tarot card information in a dialog sized to nine tenths of the screen, with a faded
 * background image, a scrolling list of title/content rows and a close button. The showInfo
 * overloads all end in the three-argument version, which can add an animated card header and a
 * bottom action that opens either a saved record or a paid detail page. showTouZiInfo builds the
 * same layout with a fixed background and its own row layout, and hides the bottom action. Both
 * list adapters inflate rows through the shared inflater and reuse rows through ViewHolder.
 */
package com.galnovel.zyytarot.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundImageViewTarot;
import com.galnovel.webpage.WebAcvitity;
import com.galnovel.zyytarot.TarotView;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.tarot.tarotreading.R;

import java.util.ArrayList;

public class InfoShowUtils {
	public Activity activity=null;
	public LayoutInflater inflater;
	/**
	 * Header of the most recent showInfo dialog that had an image path; each such call replaces
	 * it.
	 */
	public View headView=null;
	/**
	 * The inflater made here is used both for the header view and inside both adapters' getView.
	 */
	public InfoShowUtils(Activity activity2) {
		this.activity=activity2;
		inflater = LayoutInflater.from(activity);
       
	}
	/**
	 * Uses the activity given to the constructor, so the dialog opens in non-detail mode.
	 */
	public void showInfo(InfoBean infoBean)
	{
		showInfo(this.activity, infoBean);
	}
	/**
	 * The dialog is always built on the constructor's activity; the activity argument is used only
	 * to load the background asset and to wrap its bitmap.
	 */
	public void showTouZiInfo(final Activity activity,InfoBean infoBean){
		final Dialog dialog = new Dialog(this.activity,R.style.tarot_dialog_with_anim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tartor_card_detail_infoshow);
		dialog.setCanceledOnTouchOutside(true);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Multiplying before dividing keeps integer precision: a width of 1080 gives 1080*9/10 =
		// 972 pixels.
		lp.width = Utils.SCREEN_WIDTH*9/10;
		lp.height = Utils.SCREEN_HEIGHT*9/10;
		
		ListView infoListView=(ListView) dialog.findViewById(R.id.tarot_info_list);
		
		ImageView background=(RoundImageViewTarot) dialog.findViewById(R.id.tarot_pic_bg);
		background.setAlpha(0.15f);
		
		// The background is a fixed asset here; if it cannot be loaded, the background view is
		// hidden instead of left blank.
		Bitmap bmp = Utils
				.loadImageFromAssetsFile(activity,
						"imgs/touzi_info_bg.jpg");
		if (bmp == null) {
			background.setVisibility(View.GONE);

		} else {
			background.setVisibility(View.VISIBLE);
			background.setBackgroundDrawable(new BitmapDrawable(activity
					.getResources(), bmp));

		}
		//背景的旋转
		if(infoBean.getIsUp()==1){
			// setRotation needs API 11, so older devices get a RotateAnimation with zero duration
			// and fillAfter, which keeps the view turned 180 degrees about its centre. This
			// happens only when getIsUp() returns 1.
			if(Build.VERSION.SDK_INT<11){
				RotateAnimation rotateAnimation=new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(0);
				rotateAnimation.setFillAfter(true);
				background.startAnimation(rotateAnimation);
				
			}else{
				background.setRotation(180);
			}
		}
		
		
		ImageView closeInfoShow=(ImageView) dialog.findViewById(R.id.tarot_infoshow_close);
		closeInfoShow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		// The bean's own item list backs the adapter, so any later change to that list shows up in
		// the rows.
		TouZiInfoAdapter cardAdapter=new TouZiInfoAdapter(this.activity,infoBean.getInfoItems(),infoBean.cardName);
		infoListView.setAdapter(cardAdapter);
		
		TextView detailView=(TextView) dialog.findViewById(R.id.tarot_cardinfo_detail);
		
		// The bottom action is hidden here, so these dialogs cannot lead to a record or a detail
		// page.
		detailView.setVisibility(View.GONE);
		
		dialog.show();
	}
	/**
	 * Opens the dialog in non-detail mode, so the bottom action leads to the card's detail page.
	 */
	public void showInfo(final Activity activity,InfoBean infoBean)
	{
		showInfo(activity, infoBean, false);
		
	}
	/**
	 * Builds the dialog and shows it. isDetail decides the bottom action: true sends it to the
	 * current record and adds a detail row to the list, while false sends it to the card's detail
	 * page. The dialog is created on the constructor's activity, and the activity argument is used
	 * for assets and for the paid-page flow.
	 */
	public void showInfo(final Activity activity, final InfoBean infoBean,final boolean isDetail) {
        final Dialog dialog = new Dialog(this.activity,R.style.tarot_dialog_with_anim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tartor_card_detail_infoshow);
		dialog.setCanceledOnTouchOutside(true);
		
		// set dialog params
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Utils.SCREEN_WIDTH*9/10;
		lp.height = Utils.SCREEN_HEIGHT*9/10;
		
		ListView infoList=(ListView) dialog.findViewById(R.id.tarot_info_list);
		
		ImageView leftimageView=(RoundImageViewTarot) dialog.findViewById(R.id.tarot_pic_bg);
		leftimageView.setAlpha(0.15f);
		// The image path is loaded as an asset file, and the same path feeds the header card
		// below.
		Bitmap bmp = Utils
				.loadImageFromAssetsFile(activity,
						infoBean.getImageUrl());
		if (bmp == null) {
			leftimageView.setVisibility(View.GONE);

		} else {
			leftimageView.setVisibility(View.VISIBLE);
			leftimageView.setBackgroundDrawable(new BitmapDrawable(activity
					.getResources(), bmp));

		}
		
		//背景的旋转
		if(infoBean.getIsUp()==1){
			if(Build.VERSION.SDK_INT<11){
				RotateAnimation rotateAnimation=new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(0);
				rotateAnimation.setFillAfter(true);
				leftimageView.startAnimation(rotateAnimation);
				
			}else{
				leftimageView.setRotation(180);
			}
		}
		
		
		//列表头部的卡牌图片
		if(infoBean.getImageUrl()!=null){
			// A header is added only when an image path exists. The path is also set as the card
			// view's tag before the card image is updated.
			headView=inflater.inflate(R.layout.tarot_card_infoshow_headview, null);
			TarotView cardImage=(TarotView) headView.findViewById(R.id.card_imageview);
			cardImage.setTag(infoBean.getImageUrl());
			cardImage.updateTarotImage(this.activity,infoBean.getImageUrl(), infoBean.getCardType(), infoBean.getIsUp(), null);
			
			infoList.addHeaderView(headView);
			
			// Each axis runs 1 to 0.95, holds at 0.95, then returns to 1. With the set's 3000 ms
			// duration, each of the three segments lasts about one second, and a repeat count of
			// -1 makes it loop forever.
			ObjectAnimator animatorX=ObjectAnimator.ofFloat(headView, "scaleX", 1f,0.95f,0.95f,1.0f);
			animatorX.setRepeatCount(-1);
			ObjectAnimator animatorY=ObjectAnimator.ofFloat(headView, "scaleY", 1f,0.95f,0.95f,1.0f);
			animatorY.setRepeatCount(-1);
			
			final AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(3000);
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.start();
			// The loop never ends by itself, so it is cancelled when the dialog closes in any way,
			// whether by the close button or by a touch outside.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					animatorSet.cancel();
				}
			});
			 
			
		}
		
		ImageView closeInfoShow=(ImageView) dialog.findViewById(R.id.tarot_infoshow_close);
		closeInfoShow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		//添加点击查看详情
		if(isDetail&&!hasDetailItem(infoBean.getInfoItems())){
			InfoBeanItem detailInfoItem=new InfoBeanItem();
			detailInfoItem.setTitle(this.activity.getResources().getString(R.string.tarot_clickshowdetail_title));
			detailInfoItem.setContent(this.activity.getResources().getString(R.string.tarot_clickshowdetail));
			detailInfoItem.isTheDetailItem=true;
			// The row is appended to the bean's own list, not a copy, so it is added only when
			// the list has no detail row yet.
			infoBean.getInfoItems().add(detailInfoItem);
		}
		CardInfoAdapter cardAdapter=new CardInfoAdapter(this.activity,infoBean.getInfoItems(),infoBean.cardName);
		infoList.setAdapter(cardAdapter);
		
		
		TextView detailView=(TextView) dialog.findViewById(R.id.tarot_cardinfo_detail);
		// The label matches the action chosen in the click handler below.
		if(isDetail){
			detailView.setText(R.string.tarot_gototaroter);
		}else{
			detailView.setText(R.string.tarot_showdetail);
		}
		detailView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDetail){//跳转到记录的详情
					
					// The record id comes from global game data, and nothing happens if either
					// holder is null or the id is null or empty.
					String recordId="";
					
					if(GameDataUtils.sGameDataer!=null&&(GameDataUtils.sGameDataer.mDivineBean!=null)){
						recordId=GameDataUtils.sGameDataer.mDivineBean.getRecordId();
						
					}
					if(recordId==null||"".equals(recordId)){
						return;
					}
					int recordId2 = 0;
					try {
						// An id like "12" opens record 12. "0" or a negative id does nothing, and
						// a non-numeric id throws an exception that is caught and printed.
						recordId2=Integer.parseInt(recordId);
						if(recordId2>0){
							Intent intent=new Intent();
							// The activity class is looked up by name at click time, so if it is
							// absent the ClassNotFoundException lands in the same catch.
							Class<?> recordDetail=Class.forName("com.galnovel.fortunetarot.controller.RecordDetailActivity");	
							intent.setClass(InfoShowUtils.this.activity, recordDetail);
							intent.putExtra("recordid", recordId2);
							InfoShowUtils.this.activity.startActivity(intent);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					// Any one of the four checks grants the page; the same gate appears in
					// CardInfoAdapter's detail row.
					if(AdUtils.isMember||PublicUtils.isSpecialHaoPing(activity)||PublicUtils.isDefaultFree||BuyUtils.isBuy(activity, 33)){
						Intent intent = new Intent(activity, WebAcvitity.class);
						
						String page = infoBean.cardName+"_detail.html";
						
						intent.putExtra("weburl_tag", "file:///android_asset/"+(PublicUtils.YUYAN == 0 ? ("fan_" + page) : page));
						intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
						activity.startActivity(intent);
							
					}else{
						// Without access, goodIsOk picks the unlock dialog, whose confirm opens
						// the market and calls setSpecialHaoPing. Otherwise the purchase flow
						// starts, with the buy channel set to "detailinfo" first.
						if(PublicUtils.goodIsOk){
							DialogUtils.getInstance().showUnlockDialog(activity, new OnClickListener(){
	
								@Override
	                            public void onClick(View v) {
									PublicUtils.gotoMarketAction(activity);
									PublicUtils.setSpecialHaoPing(activity);
	                            }
	                    }, true);
						}else{
							PublicUtils.sBuyChannel = "detailinfo";
							BuyUtils.gotoBuy(activity);
						}
					}
					
				}
				
			}
		});
		dialog.show();
	}
	/**
	 * Rows for showTouZiInfo: title, HTML content and an optional picture.
	 */
	public class TouZiInfoAdapter extends ArrayAdapter<InfoBeanItem>{
		
		public Activity activity=null;
		public String cardName;
		public TouZiInfoAdapter(Activity activity2,ArrayList<InfoBeanItem> infoBeanItems,String cardName2) {
			// Resource id 0 is passed because getView inflates its own layout and never uses the
			// adapter's default row.
			super(activity2, 0,infoBeanItems);
			activity=activity2;
			cardName=cardName2;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled one, and its holder is kept in
			// the view tag for reuse.
			if(convertView==null)
			{
				holder=new ViewHolder();
				LinearLayout itemView=(LinearLayout) inflater.inflate(R.layout.tartor_touzi_infoshow_item, null);
				
				holder.titleView= (TextView) itemView.findViewById(R.id.tarot_card_info_title);
				holder.contentView=(TextView) itemView.findViewById(R.id.tarot_card_info_content);
				holder.picLayout=itemView.findViewById(R.id.touzi_pic_layout);
				holder.picView=(ImageView) itemView.findViewById(R.id.touzi_pic);
				convertView=itemView;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			InfoBeanItem infoBeanItem=getItem(position);
			// Both branches set visibility because a recycled row keeps whatever state its
			// previous item left.
			if(infoBeanItem.getTitle()==null){
				holder.titleView.setVisibility(View.GONE);
			}else{
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(infoBeanItem.getTitle());
			}
			
			if(infoBeanItem.getContent()==null){
				holder.contentView.setVisibility(View.GONE);
			}else{
				holder.contentView.setVisibility(View.VISIBLE);
				
				//加入html解析，自动实现quot转义和<>标签显示
				Spanned sp = Html.fromHtml(infoBeanItem.getContent());
				
				holder.contentView.setText(sp);
			}
			// An imgRes of -1 means no picture, and any other value is used as a drawable resource
			// id.
			if(infoBeanItem.imgRes==-1){
				holder.picLayout.setVisibility(View.GONE);
			}else{
				holder.picLayout.setVisibility(View.VISIBLE);
				holder.picView.setBackgroundResource(infoBeanItem.imgRes);
			}
			return convertView;
		}
	}
	/**
	 * Rows for showInfo. A row flagged isTheDetailItem gets extra padding and opens the detail
	 * page on click, guarded by the same access checks as the dialog's bottom action.
	 */
	public class CardInfoAdapter extends ArrayAdapter<InfoBeanItem>{
		
		public Activity activity=null;
		public String cardName;
		public CardInfoAdapter(Activity activity2,ArrayList<InfoBeanItem> infoBeanItems,String cardName2) {
			super(activity2, 0,infoBeanItems);
			activity=activity2;
			cardName=cardName2;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null)
			{
				holder=new ViewHolder();
				LinearLayout itemView=(LinearLayout) inflater.inflate(R.layout.tartor_card_infoshow_item, null);
				
				holder.titleView= (TextView) itemView.findViewById(R.id.tarot_card_info_title);
				holder.contentView=(TextView) itemView.findViewById(R.id.tarot_card_info_content);
				convertView=itemView;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			InfoBeanItem infoBeanItem=getItem(position);
			if(infoBeanItem.getTitle()==null){
				holder.titleView.setVisibility(View.GONE);
			}else{
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(infoBeanItem.getTitle());
			}
			
			if(infoBeanItem.getContent()==null){
				holder.contentView.setVisibility(View.GONE);
			}else{
				holder.contentView.setVisibility(View.VISIBLE);
				
				//加入html解析，自动实现quot转义和<>标签显示
				Spanned sp = Html.fromHtml(infoBeanItem.getContent());
				
				holder.contentView.setText(sp);
			}
			if(infoBeanItem.isTheDetailItem){
				// The padding values come from dimension resources and are converted to pixels for
				// setPadding.
				int paddingTop=activity.getResources().getDimensionPixelSize(R.dimen.public_15);
				int paddingBottom=activity.getResources().getDimensionPixelSize(R.dimen.public_36);
				holder.contentView.setPadding(0, paddingTop, 0, paddingBottom);
				//点击添加监听
				holder.contentView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(AdUtils.isMember||PublicUtils.isSpecialHaoPing(activity)||PublicUtils.isDefaultFree||BuyUtils.isBuy(activity, 33)){//VIP跳转到阅读
							Intent intent = new Intent(activity, WebAcvitity.class);
							
							String page = cardName+"_detail.html";
							
							intent.putExtra("weburl_tag", "file:///android_asset/"+(PublicUtils.YUYAN == 0 ? ("fan_" + page) : page));
							intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
							activity.startActivity(intent);
								
						}else{
							if(PublicUtils.goodIsOk){
								DialogUtils.getInstance().showUnlockDialog(activity, new OnClickListener(){

									@Override
		                            public void onClick(View v) {
										PublicUtils.gotoMarketAction(activity);
										PublicUtils.setSpecialHaoPing(activity);
		                            }
		                    }, true);
							}else{
								PublicUtils.sBuyChannel = "detailinfo";
								BuyUtils.gotoBuy(activity);
							}
						}
					}
				});
			}
			return convertView;
		}
	}
	/**
	 * A linear scan of the list, where an empty list returns false.
	 */
	private static boolean hasDetailItem(ArrayList<InfoBeanItem> items) {
		for (InfoBeanItem item : items) {
			if (item.isTheDetailItem) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Caches a row's child views. picView and picLayout are filled only by TouZiInfoAdapter and
	 * stay null in CardInfoAdapter rows.
	 */
	public static class ViewHolder{
		public TextView titleView;
		public TextView contentView;
		public ImageView picView;
		public View picLayout;
	}

}
