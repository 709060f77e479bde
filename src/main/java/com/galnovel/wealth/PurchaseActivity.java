/*
 * Builds the purchase screen: after a login check, it requests the purchase list through
 * WealthUtils.getPurchases and renders each returned item as a row. handleMessage reports network
 * or parse errors, or refills items and calls populateItems. populateItems inflates a tip row and
 * then one row per item, from a member, free-amount or normal layout. Each buy button carries its
 * index into items and shares one PayClickListener. That listener checks the minimum for
 * free-amount items, opens the pay dialog and sends the payment to Alipay or WeChat Pay by dialog
 * row. Free-amount rows rewrite their item's money, points and price as the user types, so the
 * listener pays whatever amount the field last held.
 */
package com.galnovel.wealth;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.alipay.AliPayListener;
import com.galnovel.alipay.Payer;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicImageLoader.ImageCallback;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;
import com.galnovel.publicutils.views.PublicPopupWindowItemListener;
import com.galnovel.publicutils.views.RoundImageView;
import com.galnovel.wxpay.WXPayListener;
import com.galnovel.wxpay.WXPayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 * 购买页面
 */

public class PurchaseActivity extends FatherActivity implements Callback {

	/**
	 * A single instance serves every buy button. It relies on each button's R.id.tag_one tag
	 * holding an index into items.
	 */
	public PayClickListener payClickListener = null;
	
	
	public class PayClickListener implements OnClickListener{ 
		
		@Override
		public void onClick(View v) {
			
			// The index was set in populateItems and is valid for the items list that
			// populateItems last rendered.
			int id = (Integer) v.getTag(R.id.tag_one);
			final PurchaseItemBean item = items.get(id);
			
			// For free-amount items, money is whatever was last typed. For example, with baseMoney
			// 6 and an entered amount of 3, a toast is shown and no dialog opens.
			if(item.isFreeType == 1 && item.money < item.baseMoney){
				String baseTip = String.format(PurchaseActivity.this.getResources().getString(R.string.wealth_minmoneytip), item.baseMoney);
				PublicUtils.toastInfo(PurchaseActivity.this, baseTip);
				return;
			}

			// Reset for each dialog, so that tapping outside shows the tip row until a pay row is
			// chosen. After a row is chosen, later outside taps are ignored.
			paying = false;
			PublicUtils.showPayDialog(PurchaseActivity.this,new PublicPopupWindowItemListener() {
				@Override
				public void itemAction(int columnIndex, int rowIndex) {
					
					// columnIndex -1 is treated as a tap outside the dialog. otherTipView exists
					// here because buy buttons are only created after the tip row.
					if(columnIndex == -1 && !PurchaseActivity.this.paying){ //点击了空白
						otherTipView.setVisibility(View.VISIBLE);
					}else{
						
						paying = true;
						
								// Free-amount items send the user-entered money, points and price
								// string to the payer; fixed items send only the item id. Row 1
								// goes to Alipay and row 2 to WeChat Pay; any other row does
								// nothing.
								if(item.isFreeType == 1){
									if(item.money >= item.baseMoney){
										if(rowIndex == 1){ //支付宝支付
											Payer.getInstance().pay(PurchaseActivity.this, item.id, item.money, item.points, String.valueOf(item.getPrice()), true, new AliPayListener(){

												@Override
												public void buySucc(int reason, int money) {
													// On success, updateTitle rereads the money shown in
													// the title from UserInfoUtils.sUserInfo. The
													// failure callbacks are empty, so a failed payment
													// leaves the screen unchanged.
													updateTitle();
												}

												@Override
												public void buyFail(int reason, int detailReason) {
												}
												
											});
										}else if(rowIndex == 2){ //微信支付
											WXPayer.getInstance().pay(PurchaseActivity.this, item.id, item.money, item.points, String.valueOf(item.getPrice()), true, new WXPayListener(){

												@Override
												public void buySucc(int reason, int money) {
													updateTitle();
												}

												@Override
												public void buyFail(int reason, int detailReason) {
												}
												
											});
										}
									}else{
										String baseTip = String.format(PurchaseActivity.this.getResources().getString(R.string.wealth_minmoneytip), item.baseMoney);
										PublicUtils.toastInfo(PurchaseActivity.this, baseTip);
									}
								}else{
									if(rowIndex == 1){ //支付宝支付
										Payer.getInstance().pay(PurchaseActivity.this, item.id, true, new AliPayListener(){

											@Override
											public void buySucc(int reason, int money) {
												updateTitle();
											}

											@Override
											public void buyFail(int reason, int detailReason) {
											}
											
										});
									}else if(rowIndex == 2){ //微信支付
										
										WXPayer.getInstance().pay(PurchaseActivity.this, item.id, true, new WXPayListener(){

											@Override
											public void buySucc(int reason, int money) {
												updateTitle();
											}

											@Override
											public void buyFail(int reason, int detailReason) {
											}
											
										});
									}
								}
					}
				}
			});
		}
	}
	
	public LinearLayout contentLayout = null;
	public LayoutInflater inflater = null;
	public ArrayList<PurchaseItemBean> items = null;
	public Handler handler = null;
	
	/**
	 * Taken from the "money" intent extra. When positive, it pre-fills the amount field of
	 * free-amount rows.
	 */
	public int money = 0;					//金额
	/**
	 * Taken from the "canfreetype" intent extra. When 0, free-amount rows are built but not added
	 * to the screen.
	 */
	public int canFreeType = 0;			//能否免费
	public View otherTipView = null;
	
	public boolean paying = false;			//是否付款中
	
	/**
	 * Prefix for the per-row image tags built by buildImageTag.
	 */
	public final String tagPrefix = "PurchaseListAdapter";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);									// 去掉标题栏
		setContentView(R.layout.wealth_purchase);
		PublicUtils.init(PurchaseActivity.this);
		UserInfoUtils.userInfoInit(PurchaseActivity.this);
		// When the user is not logged in, initData never runs: no request is made, and handler,
		// items and payClickListener stay null.
		if(LoginUtils.checkLogined(this) == false){
			return;
		}else{
			this.initData();
		}
	}
	
	private void showMenu() {
		
		// Anchors a one-entry popup on the menu helper view. Choosing position 0 opens the money
		// page.
		View actionBtnHelper = this.findViewById(R.id.public_menu_helper);		// 本页只有一个点击操作，如果是更多，建议用PublicPopListWindows
		ArrayList<String> items = new ArrayList<String>();
		items.add(PurchaseActivity.this.getResources().getString(R.string.wealth_mymoney));		//金钱
		
		PublicPopListWindow pw = new PublicPopListWindow(PurchaseActivity.this, actionBtnHelper, items, new OnClickListener() {
			@Override
			public void onClick(View item) {
				int pos = (Integer)item.getTag(R.id.tag_one);
				if(pos == 0){
					WealthUtils.gotoMoney(PurchaseActivity.this);
				} else if (pos == 1) {
					MissionUtils.gotoMission(PurchaseActivity.this);
				}
			}
		});
		
		pw.show();
	}
	
	
	private void updateTitle(){
		
		System.out.println("@@@PurchaseActivity-->>updateTitle");
		
		TextView actionName = (TextView)findViewById(R.id.top_title);	// 标题中央
		DecimalFormat df   = new DecimalFormat("####,####,####,####,####");
		
		
		// The title shows the user's money as a string inside the wealth_moneytip text.
		actionName.setText(String.format(getResources().getString(R.string.wealth_moneytip), UserInfoUtils.sUserInfo.getUserMoney()+""));
	}
	
	
	private void initData(){
		
		this.inflater = LayoutInflater.from(this);
		// Created before getPurchases is called, so the list reply can reach handleMessage.
		this.handler = new Handler(PurchaseActivity.this);
		
		updateTitle();
		
		this.money = this.getIntent().getIntExtra("money", 0);
		this.canFreeType = this.getIntent().getIntExtra("canfreetype", 0);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_imagebutton);		// 返回
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PurchaseActivity.this.finish();
			}
		});
		
		View actionBtnHelper = this.findViewById(R.id.action_button_helper);		// 右上角操作
		// This screen hides the top-right action button.
		actionBtnHelper.setVisibility(View.GONE);

		
		// Starts empty. handleMessage fills it when the list arrives, and both PayClickListener
		// and buildImageTag index into it.
		this.items = new ArrayList<PurchaseItemBean>();
	
		payClickListener = new PayClickListener();
		contentLayout = (LinearLayout)this.findViewById(R.id.contentview);
		WealthUtils.getPurchases(PurchaseActivity.this, handler);					// 加载购买列表
		
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		
		if(msg.what == 1){
			PurchaseBean resultObj = (PurchaseBean)msg.obj;
			// Status "-1" means a network error, "-2" a parse error and "1" success. Any other
			// status is ignored.
			if("-1".equals(resultObj.getStatus())){	//网络错误
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(resultObj.getStatus())){	//解析错误
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if("1".equals(resultObj.getStatus())){
				
				//清先、重加
				this.items.clear();
				this.items.addAll(resultObj.itemBeans);
				this.populateItems();
			}
		}
		
		return false;
	}
	
	
	private void populateItems(){
		
		// Cleared first, so a repeated response replaces the rows instead of adding to them.
		contentLayout.removeAllViews();
		int itemType = 0;
		
		if(this.items.size() > 0){
			this.otherTipView = inflater.inflate(R.layout.wealth_purchase_othertipitem, null);
			contentLayout.addView(otherTipView);
			// The tip row uses the first item's otherTipContent. The value "no" means the built-in
			// text from resources is shown instead.
			final PurchaseItemBean otherTipItem = this.items.get(0);
			otherTipView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String title = PurchaseActivity.this.getResources().getString(R.string.wealth_othertip_title);
					String content = otherTipItem.otherTipContent;
					if("no".equals(content)){
						content = PurchaseActivity.this.getResources().getString(R.string.wealth_othertip_content);
					}
					PublicUtils.tipDialog(PurchaseActivity.this, title, content, true, new PublicDialogListener() {
						
						@Override
						public void confirmAction() {
							
						}
						
						@Override
						public void cancelAction() {
							
						}
					});
				}
			});
		}

		
		for(int i = 0; i < this.items.size(); i++){
			
			PurchaseItemBean item = this.items.get(i);
			
			// Member type takes precedence: an item flagged both member and free is drawn as a
			// member row.
			itemType = 0;
			if(item.isMemberType == 1){
				itemType = 1;
			}else if(item.isFreeType == 1){
				itemType = 2;
			}
			
			View listItem = null;
			final ItemViewHolder holder = new ItemViewHolder();
			
			if(itemType == 1){
				//会员项
				listItem = inflater.inflate(R.layout.wealth_purchase_listitem_member, null);
			}else if(itemType == 2){
				
				//免费项
				listItem = inflater.inflate(R.layout.wealth_purchase_listitem_free, null);
			}else{
				//普通项
				listItem = inflater.inflate(R.layout.wealth_purchase_listitem, null);
			}

			holder.imageView = (RoundImageView)listItem.findViewById(R.id.item_imageview);
			holder.contentLayout = (LinearLayout)listItem.findViewById(R.id.content_layout);
			holder.imageLayout = (FrameLayout)listItem.findViewById(R.id.imageview_layout);
			holder.tipView = (TextView)listItem.findViewById(R.id.item_tip);
			holder.moneyView = (TextView)listItem.findViewById(R.id.xingbi);
			holder.pointsView = (TextView)listItem.findViewById(R.id.jifen);
			holder.buyView = (TextView)listItem.findViewById(R.id.buy);
			holder.moneyEdit = (EditText)listItem.findViewById(R.id.xingbi_edittext);
			
			
			int margin = this.getResources().getDimensionPixelSize(R.dimen.public_18);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.setMargins(margin, margin, margin, margin);
			holder.contentLayout.setLayoutParams(layoutParams);
			
			// The image box fills the screen width minus the side margins, at 40 percent of that
			// width. For example, screen 1080 and margin 36 give width 1008 and height 4032 / 10 =
			// 403 after integer division.
			int width = PublicUtils.screenWidth - margin * 2;
			int height = width * 4 / 10;
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
			holder.imageLayout.setLayoutParams(layoutParams1);
			
			holder.tipView.setText(item.name);
			
			if(itemType == 1){
				String moneyTip = String.format(this.getResources().getString(R.string.wealth_member_moneytip), item.money);
				holder.moneyView.setText(moneyTip);
				
				String pointsTip = String.format(this.getResources().getString(R.string.wealth_member_pointstip), item.points);
				holder.pointsView.setText(pointsTip);
				
				String buyTip = String.format(this.getResources().getString(R.string.wealth_member_buytip), item.realMoneyTipZH);
				holder.buyView.setText(buyTip);
			
			}else if(itemType == 2){
				StringBuffer sb = new StringBuffer();
				sb.append("+").append(item.money);
				
				StringBuffer sb1 = new StringBuffer();
				sb1.append("+").append(item.points);
				
				holder.moneyView.setText(sb.toString());
				holder.pointsView.setText(sb1.toString());
				holder.buyView.setText(item.realMoneyTipZH);
				holder.moneyEdit.requestFocus();
				
			}else{
				StringBuffer sb = new StringBuffer();
				sb.append("+").append(item.money);
				
				StringBuffer sb1 = new StringBuffer();
				sb1.append("+").append(item.points);
				
				holder.moneyView.setText(sb.toString());
				holder.pointsView.setText(sb1.toString());
				holder.buyView.setText(item.realMoneyTipZH);
				
				// Only normal rows load a picture; the URL is picRoot followed by picURL.
				StringBuffer sb2 = new StringBuffer(item.picRoot);
				sb2.append(item.picURL);

				// For example, index 3 with picURL "a.png" gives "PurchaseListAdapter3a.png".
				String tag = buildImageTag(i);
				holder.imageView.setTag(tag);
				PublicImageLoader imageLoader = PublicUtils.getImageLoader(this);
				Drawable drawable = imageLoader.loadDrawable(i, sb2.toString(), new ImageCallback() {		// 异步读图片

					@Override
					public void imageLoaded(int index, Drawable drawable, String imageUrl) {
						String tag = buildImageTag(index);
						if (holder.imageView != null && drawable != null) {
							holder.imageView.setBackgroundDrawable(drawable);
						}
					}

					@Override
					public void loadProgress(int index, String tag, String imageUrl) {
					}
				}, false, tag);

				// With no drawable returned yet, a default background is shown until imageLoaded
				// sets the picture.
				if (drawable == null) {
					if(itemType == 2){
						holder.imageView.setBackgroundResource(R.drawable.wealth_itemfree_bg);	//没图片默认的背景
					}else{
						holder.imageView.setBackgroundResource(R.drawable.wealth_itemdefault_bg);	//没图片默认的背景
					}
				} else {
					holder.imageView.setBackgroundDrawable(drawable);
				}
			}
			
			// The row index i is stored even for rows skipped at the end of the loop, so tags stay
			// aligned with items.
			holder.buyView.setTag(R.id.tag_one, i);
			holder.buyView.setOnClickListener(payClickListener);
			
			//免费项，查看文本输入框
			if(itemType == 2 && holder.moneyEdit != null){
				holder.moneyEdit.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
						// An empty or non-numeric entry leaves amount at 0. For example, clearing
						// the field sets the item to 0, which the minimum check then rejects
						// whenever baseMoney is above 0.
						int amount = 0;
						
						try{
							amount = Integer.parseInt(s.toString());
						}catch(Exception e){
							e.printStackTrace();
						}
				
						//更新Item的金额、积分、价格
						PurchaseActivity.this.updateItemPrices(holder, item, amount);
					}
				});
				
				// The watcher is attached before this setText, so pre-filling also updates the
				// item's prices. The cursor is then moved to the end of the digits.
				if(money > 0){
					holder.moneyEdit.setText(String.valueOf(money));
					
					Editable etable = holder.moneyEdit.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
			
			// Rows for free-amount items are left out only when canFreeType is 0; all other rows
			// are added.
			if(!(canFreeType == 0 && item.isFreeType == 1)){
				contentLayout.addView(listItem);
			}
			
		}	
	}
	
	
	//更新Item的价格、积分
	private void updateItemPrices(final ItemViewHolder holder, final PurchaseItemBean item, final  int amount){
	
		// Money and points both take the entered amount, one for one. This changes the shared bean
		// in place, so PayClickListener later pays these values.
		item.money =  amount;
		item.points = amount;
		// The price text is "￥" followed by item.getPrice(), evaluated after money has been
		// updated.
		item.realMoneyTipZH = "￥" + item.getPrice();
		item.moneyStr = String.valueOf(item.money);
		item.pointsStr  = String.valueOf(item.points);
		
		StringBuffer sb = new StringBuffer();
		sb.append("+").append(item.moneyStr);
		
		StringBuffer sb1 = new StringBuffer();
		sb1.append("+").append(item.pointsStr);
		
		holder.moneyView.setText(sb.toString());
		holder.pointsView.setText(sb1.toString());
		holder.buyView.setText(item.realMoneyTipZH);
	
	}
	
	
	
	
	/**
	 * Builds prefix + index + picURL, or returns an empty string when pos is outside items.
	 */
	private String buildImageTag(int pos){
		String tag = "";
		if(pos < items.size()){
			PurchaseItemBean item = items.get(pos);
			tag = new StringBuffer().append(tagPrefix).append(pos).append(item.picURL).toString();
		}else{
			tag = "";
		}
		
		return tag;
	}
	
	
	/*
	 * 列表项缓存
	 */
	
	public static class ItemViewHolder {
		/**
		 * One holder is built for each row and captured by that row's callbacks. Holders are never
		 * reused across rows.
		 */
		public RoundImageView imageView;
		public FrameLayout imageLayout;
		public LinearLayout contentLayout;
		public TextView tipView;
		public TextView moneyView;
		public TextView pointsView;
		public TextView buyView;
		public EditText moneyEdit;		//自由款的文本输入框
	}

	
}
