/*
 * Shows one wish on a screen whose list header holds the wish details and eight blessing buttons,
 * and whose rows are blessing entries loaded page by page through a pull-to-refresh view. The wish
 * comes from the intent extra "item". When that extra is absent, the wish is fetched by the id in
 * "onewishid", and loadWishDetail then builds the header, footer and adapter and requests the
 * first page. Every network call is handed the activity's Handler, and handleMessage dispatches
 * each reply by msg.what: 2 wish, 3 blessing sent, 4 blessing page, 5 report, 6 favorite, 7 hang,
 * 8 fulfil or delete. Four per-user id sets kept in the default SharedPreferences are loaded at
 * start, changed by the actions, and written back when the screen returns.
 */
package com.galnovel.wish;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.ZyyInstAdView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopupWindowItemListener;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.userinfo.InfoUtils;
import com.galnovel.wealth.WealthUtils;

import java.util.ArrayList;
import java.util.HashSet;

/***
 * 收愿详情层：收愿内容及祝福信息
 * 
 * **/
public class WishDetailActivity extends FatherActivity implements
		Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PublicPopupWindowItemListener {

	/**
	 * firstPage is the page a header refresh asks for. page is the page the next footer refresh
	 * will request, and it is advanced only in handleMessage what == 4.
	 */
	public final int firstPage = 1;
	public int page = 1;
	
	public static final int TAG = 2;
	/**
	 * Created in initViews with this activity as its Callback, so every reply posted to it ends up
	 * in handleMessage.
	 */
	public Handler handler = null;
	
	public ListView listView = null;
	public DetailListAdapter adapter = null;
	/**
	 * Backing list shared with the adapter. It is created in loadWishDetail, so it stays null
	 * until a wish is known.
	 */
	public ArrayList<ZhuFuItem> listItemBeans = null;
	public LayoutInflater inflater = null;
	public PullToRefreshView pullView = null;
	/**
	 * Can be replaced by the server's copy in handleMessage what == 2. Its counters, status and
	 * expireTime are edited locally and handed back in the result intent.
	 */
	public WishItem wishItem = null;//开始传入的愿望对象
	
	/**
	 * Shows load status text under the list. It is removed and set to null once the list holds at
	 * least one entry, and from then on showStatusText falls back to a toast.
	 */
	public View footerView = null;
	public View headerView = null;
	
	/**
	 * Indexed by wishItem.wishType, so the type must be 0 to 4. Entries 0 and 1 use the same
	 * drawable.
	 */
	public int[] typeIconIds = {R.drawable.small_icon02_normal, R.drawable.small_icon02_normal, R.drawable.junior_icon_01_normal, R.drawable.middle_icon_normal, R.drawable.senior_icon_normal};
	
	/**
	 * Each of the four sets is stored under a key made of a fixed prefix plus the user id, read in
	 * loadPreferenceSets and written in savePreferenceSets.
	 */
	public HashSet<String> favoriteIds = null;//记录收藏成功的愿望id
	public HashSet<String> reportedIds = null;//记录举报成功的愿望id
	/**
	 * Entries are built by buildBlessingKey as "userId-wishId". For example, user 42 blessing wish
	 * 7 stores "42-7".
	 */
	public HashSet<String> blessedIds = null;//记录消息祝福的用户id+"-"+wish的id
	public HashSet<String> readIds = null;//记录阅读过的愿望id
	/**
	 * Remembers the user id used at load time, so the save writes to the same keys even if the
	 * signed-in user has changed in the meantime.
	 */
	private int prefsUserId = 0;
	
	//进度条对话框的id
	public final int loadWishDialog = 1;
	/**
	 * Dialog ids shared by showDialog, removeDialog and onCreateDialog; each must stay distinct
	 * for the switch there to pick the right message.
	 */
	public final int blessingDialog = 2;
	public final int hangDialog = 3;
	public final int deleteDialog = 4;
	public final int fulfillDialog = 5;
	
	/**
	 * Builds each key by appending the current user id to its prefix, so user 42 reads
	 * "wish_shoucang_key42", "wish_jubao_key42" and so on. It must run before any code touches the
	 * sets.
	 */
	private void loadPreferenceSets(){
		SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
		prefsUserId = UserInfoUtils.sUserInfo.getUserId();
		//我的收藏
		StringBuffer buffer = new StringBuffer("wish_shoucang_key").append(UserInfoUtils.sUserInfo.getUserId());
		//我的举报
		StringBuffer jubaoBuffer = new StringBuffer("wish_jubao_key").append(UserInfoUtils.sUserInfo.getUserId());
		//我的祝福
		StringBuffer zhufuBuffer = new StringBuffer("wish_zhufu_key").append(UserInfoUtils.sUserInfo.getUserId());
		//记录阅读愿望的id
		StringBuffer readBuffer = new StringBuffer("wish_read_key").append(UserInfoUtils.sUserInfo.getUserId());
		favoriteIds = PublicUtils.getPreStringSet(prefer, buffer.toString());
		reportedIds = PublicUtils.getPreStringSet(prefer, jubaoBuffer.toString());
		blessedIds = PublicUtils.getPreStringSet(prefer, zhufuBuffer.toString());
		readIds = PublicUtils.getPreStringSet(prefer, readBuffer.toString());
	}
	
	/**
	 * Rebuilds the same four keys from prefsUserId rather than the current user. A set that was
	 * never loaded (null) is skipped instead of overwriting the stored value.
	 */
	private void savePreferenceSets(){
		//我的收藏
		StringBuffer buffer = new StringBuffer("wish_shoucang_key").append(prefsUserId);
		//我的举报
		StringBuffer jubaoBuffer = new StringBuffer("wish_jubao_key").append(prefsUserId);
		//我的祝福
		StringBuffer zhufuBuffer = new StringBuffer("wish_zhufu_key").append(prefsUserId);
		//记录阅读愿望的id
		StringBuffer readBuffer = new StringBuffer("wish_read_key").append(prefsUserId);
		SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
		if(favoriteIds != null){
			PublicUtils.setPreStringSet(prefer, buffer.toString(), favoriteIds);
		}
		if(reportedIds != null){
			PublicUtils.setPreStringSet(prefer, jubaoBuffer.toString(), reportedIds);
		}
		if(blessedIds != null){
			PublicUtils.setPreStringSet(prefer, zhufuBuffer.toString(), blessedIds);
		}
		if(readIds != null){
			PublicUtils.setPreStringSet(prefer, readBuffer.toString(), readIds);
		}
	}
	
	/**
	 * Asks the server to flip the status: a wish at 2 is sent 1, and any other status is sent 2.
	 * The progress dialog stays up until the what == 8 reply removes it and toggleFulfillStatus
	 * flips the local copy.
	 */
	private void fulfillWish(){
		showDialog(fulfillDialog);
		//-->[1:未实现, 2:已实现]
		int fulfillStatus= 2;
		if(wishItem.wishStatus == 2){
			fulfillStatus= 1;
		}
		// The 2 here is the operation type that comes back as operate.mOpType == 2 in
		// handleMessage.
		WishUtils.wishOperate(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), wishItem.id, 2, fulfillStatus, handler);
	}
	
	/**
	 * Menu offered to any viewer: item 0 reports the wish, item 1 toggles the favorite. The
	 * favorite label is chosen from favoriteIds when the menu opens, so the optimistic change made
	 * by toggleFavorite shows on the next open.
	 */
	private void showActionMenu(){
		final View anchor = findViewById(R.id.public_menu_helper);
		PopMenu popMenu = new WishPopMenu(this, 1);
		popMenu.addItem(R.string.wish_jubao, 0);
		if(favoriteIds.contains(String.valueOf(wishItem.id))){
			popMenu.addItem(R.string.wish_yishoucang, 1);
		}else{
			popMenu.addItem(R.string.wish_shoucang, 1);
		}
		popMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener(){

			@Override
			public void selected(View view, PopMenu.Item item, int position) {
				int id = item.id;
				// Both actions run only after LoginUtils.checkLogined passes.
				switch (id) {
				case 0:
					//举报
					if(LoginUtils.checkLogined(WishDetailActivity.this)){
						reportWish(wishItem.id);
					}
					break;
				case 1:
					//是否收藏
					if(LoginUtils.checkLogined(WishDetailActivity.this)){
						toggleFavorite(wishItem.id);
					}
					break;
				default:
					break;
				}
			}
			
		});
		popMenu.showAsDropDown(anchor);
	}
	
	/**
	 * Menu for the owner's own wish. The arrow icon rotates when the menu opens and rotates back
	 * in the dismiss listener, so every opening is paired with a dismissal.
	 */
	private void showOperationMenu(){
		final View anchor = findViewById(R.id.top_layout);
		final View menuIcon = findViewById(R.id.topmenu_icon);
		//切换三角图标的方向
		Animation go = AnimationUtils.loadAnimation(this, R.anim.wish_arrow_rotate_go);
		menuIcon.startAnimation(go);
		//-->[1:未实现, 2:已实现]
		PopMenu popMenu = new WishPopMenu(this, 0, false);
		// The first item's label names the status the wish will switch to, matching the flip done
		// in fulfillWish.
		if(wishItem.wishStatus == 2){
			popMenu.addItem(getResources().getString(R.string.wish_weishixian), 0);
		}else{
			popMenu.addItem(getResources().getString(R.string.wish_shixianle), 0);
		}
		popMenu.addItem(getResources().getString(R.string.wish_shanchu), 1);
		popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//切换三角图标的方向
				Animation back = AnimationUtils.loadAnimation(WishDetailActivity.this, R.anim.wish_arrow_rotate_back);
				menuIcon.startAnimation(back);
			}
		});
		popMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener(){

			@Override
			public void selected(View view, PopMenu.Item item, int position) {
				int id = item.id;
				switch (id) {
				case 0:
					//-->[1:未实现, 2:已实现]
					int titleId = R.string.wish_shixian_tip;
					// Reads the wish at click time through getWishItem, so the confirmation text
					// matches the status after any earlier toggles.
					if(getWishItem(WishDetailActivity.this).wishStatus == 2){
						titleId = R.string.wish_weishixian_tip;
					}
					//“实现了”
					PublicUtils.infoTipDialog(WishDetailActivity.this, R.string.public_tishi, titleId, new PublicDialogListener(){
						@Override
						public void confirmAction() {
							fulfillWish();
						}
						@Override
						public void cancelAction() {}
					}, true);
					break;
				case 1:
					//“删除”
					PublicUtils.infoTipDialog(WishDetailActivity.this, R.string.public_tishi, R.string.wish_del_tip, new PublicDialogListener(){
						@Override
						public void confirmAction() {
							deleteWish();
						}
						@Override
						public void cancelAction() {}
					}, true);
					break;
				default:
					break;
				}
			}
		});
		// Centred horizontally at the top and pushed down by the anchor's height, so the menu
		// opens just below the top layout.
		popMenu.showAtLocation(anchor, Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, anchor.getHeight());
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the icon's space in the header, so the layout does not
	 * shift when the status flips.
	 */
	private void updateFulfilledIcon(){
		ImageView fulfilledIcon = (ImageView)headerView.findViewById(R.id.shixian_icon);
		//-->[1:未实现, 2:已实现]
		if(wishItem.wishStatus == 2){
			fulfilledIcon.setVisibility(View.VISIBLE);
		}else{
			fulfilledIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * titles is indexed by wishType. Slot 0 holds 0, so only types 1 to 4 yield a real string
	 * resource.
	 */
	private void updateTopBar(){
		if(wishItem != null){
			int[] titles = {0, R.string.wish_small, R.string.wish_junior, R.string.wish_middle,R.string.wish_senior};
			TextView title = (TextView)findViewById(R.id.top_title);
			title.setText(titles[wishItem.wishType]);
			if(wishItem.isMyWish()){
				//自己的愿望可进行操作
				ImageView menuIcon = (ImageView)findViewById(R.id.topmenu_icon);
				// The arrow is shown only for a wish with a positive id, but the click listener
				// below is attached in both cases.
				if(wishItem.id > 0){
					menuIcon.setVisibility(View.VISIBLE);
				}else{
					menuIcon.setVisibility(View.INVISIBLE);
				}
				View topMenu = findViewById(R.id.topmenu);
				topMenu.setBackgroundResource(R.drawable.wish_menuitem_bg);
				topMenu.setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						showOperationMenu();
					}
				});
			}else{
				// For someone else's wish the arrow is GONE and the bar is made transparent; no
				// click listener is set here.
				ImageView menuIcon = (ImageView)findViewById(R.id.topmenu_icon);
				menuIcon.setVisibility(View.GONE);
				findViewById(R.id.topmenu).setBackgroundColor(getResources().getColor(R.color.public_transparent));
			}
		}
	}
	
	/**
	 * Once there is at least one entry, the footer is detached for good and footerView set to
	 * null; the adapter is then told to redraw.
	 */
	private void refreshList(){
		if(listItemBeans.size() > 0){
			if(footerView != null){
				listView.removeFooterView(footerView);
				footerView = null;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads the blessing type from the button tag set in bindBlessingButtons (0 to 7). It takes
	 * the wish owner and id from the current wish at click time.
	 */
	public class ZhuFuClickListener implements View.OnClickListener{

		public ZhuFuClickListener(){}
		
		@Override
		public void onClick(View v) {
			int zhuFuType = (Integer)v.getTag();
			sendBlessing(getWishItem(WishDetailActivity.this).userId, getWishItem(WishDetailActivity.this).id, zhuFuType);
		}
		
	}
	
	/**
	 * The five arrays run in parallel, so index i names the same blessing in each: its view id,
	 * idle icon, chosen icon, label format and current count. It runs again after each blessing
	 * animation to redraw the counts.
	 */
	private void bindBlessingButtons(){
		ZhuFuClickListener listener = new ZhuFuClickListener();
		int[] ids = {R.id.item01_01,R.id.item01_02,R.id.item01_03,R.id.item01_04,
				R.id.item02_01,R.id.item02_02,R.id.item02_03,R.id.item02_04};
		int[] normalIcons = {R.drawable.wish_shui_normal,R.drawable.wish_jin_normal,R.drawable.wish_diqiu_normal,R.drawable.wish_huo_normal,
				R.drawable.wish_mu_normal, R.drawable.wish_tu_normal, R.drawable.wish_tianwang_normal,
				R.drawable.wish_haiwang_normal};
		int[] selectedIcons = {R.drawable.wish_shui_selected, R.drawable.wish_jin_selected, R.drawable.wish_diqiu_selected, R.drawable.wish_huo_selected,
				R.drawable.wish_mu_selected,R.drawable.wish_tu_selected,R.drawable.wish_tianwang_selected,R.drawable.wish_haiwang_selected};
		int[] tipIds = {R.string.wish_detail_shui_tip,R.string.wish_detail_jin_tip,R.string.wish_detail_di_tip,R.string.wish_detail_huo_tip,
				R.string.wish_detail_mu_tip,R.string.wish_detail_tu_tip,R.string.wish_detail_tian_tip,R.string.wish_detail_hai_tip};
		int[] starCount = {wishItem.shuixing,wishItem.jinxing,wishItem.diqiu,wishItem.huoxing,wishItem.muxing,
				wishItem.tuxing,wishItem.tianwangxing,wishItem.haiwangxing};
		int[] statatus = {0, 1, 2, 3, 4, 5, 6, 7};
		for(int i=0;i<ids.length;i++){
			View itemView = headerView.findViewById(ids[i]);
			TextView addText = (TextView)itemView.findViewById(R.id.zhufusucc_tip);
			// Hides the success tip that playBlessingAnimation makes visible, so a rebind after
			// the animation clears it.
			addText.setVisibility(View.GONE);
			ImageButton ibutton = (ImageButton)itemView.findViewById(R.id.imagebutton);
			// The tag equals the array index, which is also the type sent to the server and the
			// case used in playBlessingAnimation.
			ibutton.setTag(statatus[i]);
			ibutton.setOnClickListener(listener);
			//显示文字
			TextView tipText = (TextView)itemView.findViewById(R.id.textview);
			tipText.setText(String.format(getResources().getString(tipIds[i]), starCount[i]));
			// A blessing with any count above zero shows its chosen icon; a count of zero shows
			// the idle icon.
			if(starCount[i] > 0){
				ibutton.setBackgroundResource(selectedIcons[i]);
			}else{
				ibutton.setBackgroundResource(normalIcons[i]);
			}
		}
		updateFulfilledIcon();
		ImageView jimanIcon = (ImageView)headerView.findViewById(R.id.jiman_icon);
		//根据屏幕宽度设置图片大小:屏幕宽度*3/4,宽高比：600:429
		int targetWidth = PublicUtils.screenWidth*3/4;
		int targetHeight = targetWidth*429/600;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(targetWidth, targetHeight);
		params.gravity = Gravity.CENTER;
		jimanIcon.setLayoutParams(params);
		if(wishItem.isJiMan()){
			jimanIcon.setVisibility(View.VISIBLE);
		}else{
			jimanIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Runs on the handler's thread for every reply. It returns false, so the Handler's own
	 * handleMessage is still called afterwards.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		// Reply to the fetch started in initViews. Status "-1" and "-2" get fixed toasts and "3"
		// is success; every other status shows the server's statusInfo.
		if(what == 2){
			//服务器返回的愿望全部信息
			WishList wishList = (WishList)msg.obj;
			removeDialog(loadWishDialog);
			if("-1".equals(wishList.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(wishList.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if("2".equals(wishList.getStatus())){
				PublicUtils.toastInfo(this, wishList.getStatusInfo());
			}else if("3".equals(wishList.getStatus())){
				// If success comes back with an empty list, wishItem stays null and loadWishDetail
				// returns early after its null-tolerant steps.
				if(wishList.itemBeans.size() > 0){
					wishItem = wishList.itemBeans.get(0);
				}
				loadWishDetail();
			}else{
				PublicUtils.toastInfo(this, wishList.getStatusInfo());
			}
		}else if(what == 3){
			//祝福的返回
			ZhuFu zhuFu = (ZhuFu)msg.obj;
			removeDialog(blessingDialog);
			if("-1".equals(zhuFu.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(zhuFu.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if("3".equals(zhuFu.getStatus())){
				// On success the first entry is the new blessing. It drives the animation, is put
				// at the top of the list, and its key is recorded.
				if(zhuFu.zhufus.size() > 0){
					ZhuFuItem zhufuItem = zhuFu.zhufus.get(0);
					if(zhufuItem != null){
						//祝福成功播放动画
						playBlessingAnimation(zhufuItem.zhuFuType);
						//将祝福的新项加入列表
						listItemBeans.add(0, zhufuItem);
						//将已成功祝福的人和愿望id记录下来
						blessedIds.add(buildBlessingKey());
					}
				}
				refreshList();
			}else{
				PublicUtils.toastInfo(this, zhuFu.getStatusInfo());
			}
		}else if(what == 4){
			//祝福列表的返回信息
			ZhuFu zhuFu = (ZhuFu)msg.obj;
			if("-1".equals(zhuFu.getStatus())){
				//提示网络异常
				showErrorTip(R.string.public_neterror_tip);
			}else if("-2".equals(zhuFu.getStatus())){
				showErrorTip(R.string.public_analyzeerror_tip);
			}else if("7".equals(zhuFu.getStatus())){
				// Status "7" means no more entries. The text differs when the list already has
				// rows, and the view is limited to pull-down from then on.
				if(listItemBeans.size() > 0){
					showErrorTip(R.string.wish_detail_nomorezhufu);
				}else{
					showErrorTip(R.string.wish_detail_nozhufu);
				}
				pullView.pullDownOnly();
			}else if("5".equals(zhuFu.getStatus())){
				//页码增1
				pullView.draggable(true);
				// page starts at 1, so after the first successful load the next footer refresh
				// asks for page 2. A header refresh asks for firstPage, and its result sets page to
				// the page after it.
				page = (2 == zhuFu.getRefreshType()) ? firstPage + 1 : page + 1;
				if(2 == zhuFu.getRefreshType()){
					listItemBeans.clear();
				}
				// With type 2 the list was cleared just above, so a header refresh replaces the
				// rows; types 1 and 3 append.
				listItemBeans.addAll(zhuFu.zhufus);
				if(listItemBeans.size() > 0){
					if(footerView != null){
						listView.removeFooterView(footerView);
						footerView = null;//不再显示'加载更多'
					}
				}
				adapter.notifyDataSetChanged();
			}else{
				// Any other status shows the server's text, in the footer if it still exists and
				// as a toast otherwise.
				showStatusText(zhuFu.getStatusInfo());
			}
			// Ends the pull gesture that started the request. The first load (type 1) had no
			// gesture, so nothing is reset for it.
			if(2 == zhuFu.getRefreshType()){
				//重设列表状态
				pullView.onHeaderRefreshComplete();
			}else if(3 == zhuFu.getRefreshType()){
				pullView.onFooterRefreshComplete();
			}
		}else if(what == 5){
			//举报
			JuBaoBean juBao = (JuBaoBean)msg.obj;
			// Statuses "3" and "4" keep the id in reportedIds. Any other status removes it, so a
			// later report of the same wish is sent again.
			if("3".equals(juBao.getStatus())
					||"4".equals(juBao.getStatus())){
			}else{
				reportedIds.remove(String.valueOf(juBao.getContentId()));
			}
		}else if(what == 6){
			//收藏或取消收藏处理
			ShouCangBean shouCang = (ShouCangBean)msg.obj;
			// Clears the in-flight flag set in toggleFavorite, so the next tap is accepted.
			wishItem.shouCanging = false;
			if("-1".equals(shouCang.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
				// On network or parse failure, updateFavoriteState undoes the optimistic change
				// made in toggleFavorite.
				updateFavoriteState(shouCang);
			}else if("-2".equals(shouCang.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
				updateFavoriteState(shouCang);
			}else if("3".equals(shouCang.getStatus())){
				//修改是否已经收藏集合
				if(shouCang.isGoToShouCang()){
					//直接操作收藏列表设置状态
					favoriteIds.add(String.valueOf(shouCang.wishId));
				}else{
					favoriteIds.remove(String.valueOf(shouCang.wishId));
				}
			}else if("4".equals(shouCang.getStatus())){
				//成功了
			}else{
				updateFavoriteState(shouCang);
			}
		}else if(what == 7){
			//延长愿望
			removeDialog(hangDialog);
			//消息体，否则：-1:网络异常，-2解析异常
			WishHang hang = (WishHang)msg.obj;
			if("-1".equals(hang.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(hang.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if("4".equals(hang.getStatus())){
				//成功
				PublicUtils.tipDialog(this, R.string.public_tishi, R.string.wish_hangsucc_tip, null);
				// On success both the countdown view and the local expireTime take the new expiry
				// from the reply.
				WishTimer timer = (WishTimer)headerView.findViewById(R.id.detail_expiretimetip);
				timer.updateTime(wishItem.userId, wishItem.wishType, hang.expireTime, WishUtils.sNowTime);
				//设置到期时间
				wishItem.expireTime = hang.expireTime;
			}else if("3".equals(hang.getStatus())){
				//金币不足,跳转至充值页面
				WealthUtils.gotoPurchase(this);
				PublicUtils.toastInfo(this, R.string.public_nomoney);
			}else{
				PublicUtils.toastInfo(this, hang.getStatusInfo());
			}
		}else if(what == 8){
			//-->2:实现愿望, 3:删除愿望
			WishOperate operate = (WishOperate)msg.obj;
			if(operate.mOpType == 3){
				removeDialog(deleteDialog);
			}else if(operate.mOpType == 2){
				removeDialog(fulfillDialog);
			}
			if("-1".equals(operate.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(operate.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if("3".equals(operate.getStatus())){
				//修改成功
				if(operate.mOpType == 3){
					//删除成功
					onDeleteSuccess(operate.mOpType);
				}else if(operate.mOpType == 2){
					toggleFulfillStatus(operate.mOpType);
				}
			}else{
				PublicUtils.toastInfo(this, operate.getStatusInfo());
			}
		}
		return false;
	}

	@Override
	public void itemAction(int type, int action) {
		//菜单项的事件监听
		if(type == 1){
			switch (action) {
			case 1:
				if(LoginUtils.checkLogined(WishDetailActivity.this)){
					//举报
					reportWish(wishItem.id);
				}
				break;
			case 2:
				if(LoginUtils.checkLogined(WishDetailActivity.this)){
					toggleFavorite(wishItem.id);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wish_detail);
		initViews();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
			case loadWishDialog:{
				//显示进度条,加载指定的愿望
				dialog = new ProgressDialog(this);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(this.getResources().getString(R.string.wish_detail_getonewish_tip));
			}
			break;
			
			case blessingDialog:{
				//显示祝福进度条
				dialog = new ProgressDialog(this);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(this.getResources().getString(R.string.wish_detail_zhufuing_tip));
			}
			break;
			case hangDialog:{
				//显示进度条
				dialog = new ProgressDialog(WishDetailActivity.this);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(this.getResources().getString(R.string.wish_hanging_tip));
			}
			break;
			case deleteDialog:{
				//显示进度条
				dialog = new ProgressDialog(WishDetailActivity.this);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(this.getResources().getString(R.string.wish_deling_tip));
			}
			break;
			case fulfillDialog:{
				//显示进度条
				dialog = new ProgressDialog(WishDetailActivity.this);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(this.getResources().getString(R.string.wish_shixianing_tip));
			}
			break;
			default:
			break;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the page stored in page, with refresh type 3, so the reply appends and advances
		// page by one.
		WishUtils.getZhuFus(wishItem.id, page, handler, 3);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Asks for firstPage with refresh type 2; the reply clears the list and sets page to
		// firstPage + 1.
		WishUtils.getZhuFus(wishItem.id, firstPage, handler, 2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back button: result and preferences are saved
		// before finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			returnWithResult();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	/**
	 * Checks run in order: signed in, not the user's own wish, not already blessed. Only then is
	 * the dialog shown and the request sent; its reply arrives as what == 3.
	 */
	private void sendBlessing(int userId, int wishId, int zhuFuType){
		if(LoginUtils.checkLogined(WishDetailActivity.this)){
			if(userId == UserInfoUtils.sUserInfo.getUserId()){
				PublicUtils.toastInfo(this, R.string.wish_selfzhufu);
			}else{
				//已祝福过的不能重复祝福
				if(blessedIds.contains(buildBlessingKey())){
					PublicUtils.toastInfo(this, R.string.wish_yizhufu);
				}else{
					//显示进度条
					showDialog(blessingDialog);
					//发送祝福
					WishUtils.zhufu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), zhuFuType, wishId, handler);
				}
			}
		}
	}

	/**
	 * Joins the current user id and the wish id with a dash. For example, user 42 on wish 7 gives
	 * "42-7".
	 */
	private String buildBlessingKey(){
		StringBuffer key = new StringBuffer();
		key.append(UserInfoUtils.sUserInfo.getUserId()).append("-").append(wishItem.id);
		return key.toString();
	}
	
	/**
	 * days and norms are indexed by wishType, with slot 0 unused, so types 1 to 4 pick their day
	 * count and cost from WishUtils.
	 */
	private void hangWish(){
		int wishType = wishItem.wishType;
		int[] days = {0, WishUtils.sSmallDay, WishUtils.sJuniorDay, WishUtils.sMiddleDay, WishUtils.sSeniorDay};
		int[] norms = {0, WishUtils.sSmallMoney, WishUtils.sJuniorMoney, WishUtils.sMiddleMoney, WishUtils.sSeniorMoney};
		// The balance is checked locally first. If it is short, the user is sent to purchase with
		// the needed amount and no request is made; otherwise the reply arrives as what == 7.
		if(UserInfoUtils.sUserInfo.getUserMoney() < norms[wishType]){
			WealthUtils.gotoPurchase(this, norms[wishType]);
			PublicUtils.toastInfo(this, R.string.public_nomoney);
		}else{
			//网络请求
			int userId = UserInfoUtils.sUserInfo.getUserId();
			String authCode = UserInfoUtils.sUserInfo.getAuthCode();
			//显示进度条
			showDialog(hangDialog);
			WishUtils.wishHang(userId, authCode, wishItem.id, wishItem.wishType, days[wishType], norms[wishType], handler);
		}
	}
	
	/**
	 * Order matters here: the preference sets and the handler must exist before loadWishDetail or
	 * a fetch can use them.
	 */
	private void initViews(){
		Intent intent = getIntent();
		wishItem = (WishItem)intent.getSerializableExtra("item");
		//加载已操作的愿望集合
		loadPreferenceSets();
		//消息句柄
		handler = new Handler(this);
		
		ImageButton backButton = (ImageButton)findViewById(R.id.back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//回退上一层
				returnWithResult();
				finish();
			}
		});

		View menuView = findViewById(R.id.public_menu_view);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showActionMenu();
			}
		});
		
		// -1 is the fallback when the extra is missing. Only a positive id starts a fetch, so with
		// neither extra present nothing is loaded.
		int wishId = intent.getIntExtra("onewishid", -1);
		if(null == wishItem){
			//如果为空
			if(wishId > 0){
				//加载数据
				showDialog(loadWishDialog);
				WishUtils.loadWish(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), this, 12, 
						1, 1, -1, false, handler, false, wishId);
			}
		}else{
			loadWishDetail();
		}

	}
	
	/**
	 * Reached from initViews or from the what == 2 reply. updateTopBar and markAsRead run before
	 * the null check because both tolerate a null wish.
	 */
	private void loadWishDetail(){
		updateTopBar();
		markAsRead();
		
		if(null == wishItem){
			return;
		}
		inflater = LayoutInflater.from(this);
		listItemBeans = new ArrayList<ZhuFuItem>();
		pullView = (PullToRefreshView)findViewById(R.id.detail_pullview);
		//设置头部背景为透明
		pullView.getmHeaderView().setBackgroundColor(getResources().getColor(R.color.public_transparent));
		pullView.getmFooterView().setBackgroundColor(getResources().getColor(R.color.public_transparent));
		
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);
		// Dragging stays off until the first page succeeds; handleMessage what == 4 status "5"
		// turns it on.
		pullView.draggable(false);//不可下拉
		listView = (ListView)findViewById(R.id.detail_listview);
		
		//向列表头添加愿望详情内容
		headerView = inflater.inflate(R.layout.wish_detail_infoitem, null);
		// The header and footer are added before setAdapter, which ListView requires on older
		// platform versions.
		listView.addHeaderView(headerView);
		
		//绑定头部控件内容
		bindHeaderView();

		//添加列表底项
		footerView = inflater.inflate(R.layout.wish_detail_zhufuload_item, null);
		listView.addFooterView(footerView);
		adapter = new DetailListAdapter(this, listItemBeans, listView, handler);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		//加载数据
		WishUtils.getZhuFus(wishItem.id, page, handler, 1);
	}
	
	private void bindHeaderView(){
		// The ad views are set up with this class name as their key before the header content is
		// bound.
		AdUtils.initZyyAdView(WishDetailActivity.class.getName(), headerView, this);
		
		ZyyInstAdView.getInstance().showInstAdView(this, WishDetailActivity.class.getName());
		
		final ImageView faceView = (ImageView)headerView.findViewById(R.id.detail_face);
		faceView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(LoginUtils.checkLogined(WishDetailActivity.this)){
					//跳转到发布人的个人信息
					InfoUtils.userInfoDetail(WishDetailActivity.this, getWishItem(WishDetailActivity.this).userId, true);
				}
			}
		});
		//加载愿望帖子创建人的头像
		StringBuffer buffer = new StringBuffer("WishDetailActivity").append(wishItem.userPic);
		String userPic = wishItem.userPic;
		if(null == userPic || "".equals(userPic)){
			//使用默认的头像
			faceView.setImageResource(R.drawable.wish_noauthor_icon);
		}else{
			// A drawable returned at once is used straight away. On null the default icon is shown
			// until the callback supplies the image.
			Drawable bitmapDrawable00 = PublicUtils.getImageLoader(this).loadDrawable(0, userPic, new PublicImageLoader.ImageCallback(){
				@Override
				public void imageLoaded(int position, Drawable imageDrawable,
						String imageUrl) {
					if(null != faceView && null != imageDrawable){
						faceView.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
					}
				}
				@Override
				public void loadProgress(int position, String progress, String total) {
				}
			}, true, buffer.toString(), true);
			if(null == bitmapDrawable00){
				faceView.setImageResource(R.drawable.wish_noauthor_icon);
			}else{
				faceView.setImageBitmap(((BitmapDrawable)bitmapDrawable00).getBitmap());
			}
		}
		
		TextView userNameText = (TextView)headerView.findViewById(R.id.detail_username);
		userNameText.setText(wishItem.userName);
		
		TextView contentText = (TextView)headerView.findViewById(R.id.detail_content);
		contentText.setText(wishItem.content);
		//时间
		TextView timeText = (TextView)headerView.findViewById(R.id.detail_timetip);
		timeText.setText(wishItem.addTimeStr);
		//浏览量
		TextView liulanText = (TextView)headerView.findViewById(R.id.liulan_tip);
		liulanText.setText(String.format(getResources().getString(R.string.wish_detail_liulan_tip), wishItem.lookNum));
		//祝福量
		TextView zhuFuText = (TextView)headerView.findViewById(R.id.zhufu_tip);
		zhuFuText.setText(String.format(getResources().getString(R.string.wish_detail_zhufu_tip), wishItem.zhuFuNum()));
		//过期时间提示
		WishTimer timer = (WishTimer)headerView.findViewById(R.id.detail_expiretimetip);
		// The countdown view is set up with the owner, type, expiry and the shared current time
		// from WishUtils; the hang reply later calls updateTime on the same view.
		timer.init(wishItem.userId, wishItem.wishType, wishItem.expireTime,WishUtils.sNowTime);
		ImageView typeView = (ImageView)headerView.findViewById(R.id.type_imageview);
		typeView.setBackgroundResource(typeIconIds[wishItem.wishType]);
		Button hangButton = (Button)headerView.findViewById(R.id.detail_button);
		//只有自己的非小愿望才显示“延长愿望”按钮
		long expireTime = wishItem.expireTime;
		long remainTime = expireTime-WishUtils.sNowTime;
		// Only the owner of a wish whose type is not 1 gets the hang button. In every case exactly
		// one of the button and the type icon is visible.
		if(UserInfoUtils.sUserInfo.getUserId() == wishItem.userId && wishItem.wishType!=1){
			hangButton.setVisibility(View.VISIBLE);
			typeView.setVisibility(View.INVISIBLE);
			//配置监听
			hangButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int wishType = getWishItem(WishDetailActivity.this).wishType;
					int[] tipIds = {0, R.string.wish_small, R.string.wish_junior, R.string.wish_middle, R.string.wish_senior};
					//钱数
					String contentTip = getResources().getString(R.string.wish_hang_content);
					String typeName = getResources().getString(tipIds[wishType]);
					int[] days = {0, WishUtils.sSmallDay, WishUtils.sJuniorDay, WishUtils.sMiddleDay, WishUtils.sSeniorDay};
					int[] norms = {0, WishUtils.sSmallMoney, WishUtils.sJuniorMoney, WishUtils.sMiddleMoney, WishUtils.sSeniorMoney};
					String hangTile = getResources().getString(R.string.public_tishi);
					// The confirmation text is built with the type name, day count and cost, taken
					// from the same index tables that hangWish later uses.
					String hangDetail = String.format(contentTip, typeName, days[wishType], norms[wishType]);
					PublicUtils.infoTipDialog(WishDetailActivity.this, hangTile, hangDetail, new PublicDialogListener(){
						@Override
						public void confirmAction() {
							hangWish();
						}
						@Override
						public void cancelAction() {
						}
					}, false);
				}
			});
		}else{
			hangButton.setVisibility(View.INVISIBLE);
			typeView.setVisibility(View.VISIBLE);
		}
		//初始化两套祝福的按钮
		bindBlessingButtons();
	}

	/**
	 * The first view of each wish id adds it to readIds, raises lookNum locally and reports the
	 * read to the server; a repeat view does nothing.
	 */
	private void markAsRead(){
		if(null != wishItem){
			String key = String.valueOf(wishItem.id);
			if(!readIds.contains(key)){
				// At 500 entries one element, chosen by HashSet iteration order, is dropped before
				// the new id goes in, so this path never grows the set past 500.
				if(readIds.size() == 500){
					//达到上限时删除一项元素
					readIds.remove(readIds.iterator().next());
				}
				readIds.add(key);
				wishItem.lookNum++;
				//更新至服务器
				WishUtils.readAdd(wishItem.id);
			}
		}
	}
	
	//举报愿望
	public static void reportWishOf(WishDetailActivity that, int id){
		// The static *Of methods forward to the private actions, so code outside the class can
		// trigger them on a given instance.
		that.reportWish(id);
	}
	
	/**
	 * The id is recorded before the request. The what == 5 reply removes it again on failure, and
	 * the success toast is shown even when the wish was already reported.
	 */
	private void reportWish(int wishId){
		String key = String.valueOf(wishId);
		if(!reportedIds.contains(key)){
			// Same 500-entry cap as in markAsRead; the element removed is whichever the iterator
			// returns first.
			if(reportedIds.size() == 500){
				//达到上限时删除一项元素
				reportedIds.remove(reportedIds.iterator().next());
			}
			//向服务器报告
			reportedIds.add(key);
			WishUtils.juBao(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), wishId, handler);
		}
		//提示成功
		PublicUtils.toastInfo(this, R.string.wish_detail_jubaosuc_tip);
	}
	
	//删除愿望
	private void deleteWish(){
		//显示删除进度条
		showDialog(deleteDialog);
		//服务器删除
		int userId = UserInfoUtils.sUserInfo.getUserId();
		String authCode = UserInfoUtils.sUserInfo.getAuthCode();
		//按照愿望类型删除：-->[1:未实现, 2:已实现]
		WishUtils.wishOperate(userId, authCode, wishItem.id, 3, wishItem.wishStatus, handler);
	}
	
	//发送祝福
	public static void sendBlessingOf(WishDetailActivity that, int userId, int wishId, int zhuFuType){
		that.sendBlessing(userId, wishId, zhuFuType);
	}
	
	public static void returnWithResultOf(WishDetailActivity that){
		that.returnWithResult();
	}
	
	public static void showActionMenuOf(WishDetailActivity that){
		that.showActionMenu();
	}
	
	public static void bindBlessingButtonsOf(WishDetailActivity that){
		that.bindBlessingButtons();
	}
	
	/**
	 * Returns the field itself, so listeners that call it at click time see the current wish,
	 * including a replacement made by the fetch reply.
	 */
	public static WishItem getWishItem(WishDetailActivity that){
		return that.wishItem;
	}
	
	public static void toggleFavoriteOf(WishDetailActivity that, int id){
		that.toggleFavorite(id);
	}
	
	//实现愿望
	public static void fulfillWishOf(WishDetailActivity that){
		that.fulfillWish();
	}
	
	public static void deleteWishOf(WishDetailActivity that){
		that.deleteWish();
	}
	
	//延长愿望
	public static void hangWishOf(WishDetailActivity that){
		that.hangWish();
	}
	
	
	private void showErrorTip(int resId){
		// Resolves the string resource, then uses the same footer-or-toast display as
		// showStatusText.
		showStatusText(getResources().getString(resId));
	}
	
	public static void showOperationMenuOf(WishDetailActivity that){
		that.showOperationMenu();
	}
	
	//返回时设置参数
	private void returnWithResult(){
		// Puts the wish, with its local edits, back into the launching intent as "wish" with
		// RESULT_OK. This is the only caller of savePreferenceSets, so the sets are saved only on
		// back paths.
		Intent intent = getIntent();
		intent.putExtra("wish", wishItem);
		setResult(Activity.RESULT_OK, intent);
		savePreferenceSets();
	}

	private void toggleFulfillStatus(int type){
		// Runs only after the server confirms. It flips between 2 and 1 locally, shows the
		// matching toast and updates the header icon.
		if(wishItem.wishStatus == 2){
			wishItem.wishStatus = 1;
			//设置成功提示
			PublicUtils.toastInfo(WishDetailActivity.this, R.string.wish_weishixiansucc_tip);
		}else{
			wishItem.wishStatus = 2;
			//设置成功提示
			PublicUtils.toastInfo(WishDetailActivity.this, R.string.wish_shixiansucc_tip);
		}
		//更新实现标识位
		updateFulfilledIcon();
	}
	
	/**
	 * Adds "type" (3 for delete) next to the wish in the result intent, then finishes without
	 * going through returnWithResult.
	 */
	private void onDeleteSuccess(int type){
		//删除愿望成功
		PublicUtils.toastInfo(this, R.string.wish_delsucc_tip);
		Intent intent = getIntent();
		//返回wish对象
		intent.putExtra("wish", wishItem);
		intent.putExtra("type", type);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void toggleFavorite(int wishId){
		// A tap is ignored while a favorite request is in flight; the flag set below is cleared in
		// handleMessage what == 6.
		if(!wishItem.shouCanging){
			//如果已经不是正在收藏或取消收藏
			String key = String.valueOf(wishId);
			if(!favoriteIds.contains(key)){
				// Same 500-entry cap as the read and report sets, applied only when adding.
				if(favoriteIds.size() == 500){
					favoriteIds.remove(favoriteIds.iterator().next());
				}
				// Optimistic update: the menu label flips right away. handleMessage what == 6 undoes
				// it when the request fails.
				favoriteIds.add(key);//提前添加
				//向服务器请求
				WishUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), wishId, true, handler);
			}else{
				favoriteIds.remove(key);//提前删除
				WishUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), wishId, false, handler);
			}
			wishItem.shouCanging = true;
		}
	}
	
	/**
	 * Reverses the optimistic change: a failed add removes the id again, and a failed remove adds
	 * it back.
	 */
	private void updateFavoriteState(ShouCangBean shouCang){
		if(!shouCang.isGoToShouCang()){
			favoriteIds.add(String.valueOf(shouCang.wishId));
		}else{
			favoriteIds.remove(String.valueOf(shouCang.wishId));
		}
	}
	
	private void showStatusText(String status){
		// Once the footer has been removed after the list filled, status text can only be shown as
		// a toast.
		if(footerView == null){
			PublicUtils.toastInfo(this, status);
		}else{
			TextView loadText = (TextView)footerView.findViewById(R.id.joy_detail_pinglunload_tip);
			loadText.setText(status);
		}
	}
	
	/**
	 * zhuFuType indexes the same eight views as bindBlessingButtons. The tip is shown and
	 * animated, and when the animation ends the buttons are rebound, which hides the tip and
	 * redraws the counts raised below.
	 */
	private void playBlessingAnimation(final int zhuFuType){
		int[] ids = {R.id.item01_01,R.id.item01_02,R.id.item01_03,R.id.item01_04,
				R.id.item02_01,R.id.item02_02,R.id.item02_03,R.id.item02_04};
		View view = headerView.findViewById(ids[zhuFuType]);
		if(view != null){
			TextView tipText = (TextView)view.findViewById(R.id.zhufusucc_tip);
			tipText.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(WishDetailActivity.this, R.anim.wish_zhufu_add);
			anim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					//动画执行完之后再更新按钮状态
					bindBlessingButtons();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			tipText.startAnimation(anim);
			//更新本地祝福数量
			switch(zhuFuType){
			case 0:{
				wishItem.shuixing++;
				break;}
			case 1:{
				wishItem.jinxing++;
				break;}
			case 2:{
				wishItem.diqiu++;
				break;}
			case 3:{
				wishItem.huoxing++;
				break;}
			case 4:{
				wishItem.muxing++;
				break;}
			case 5:{
				wishItem.tuxing++;
				break;}
			case 6:{
				wishItem.tianwangxing++;
				break;}
			case 7:{
				wishItem.haiwangxing++;
				break;}
			default:
				break;
			}
			//愿望增加
			wishItem.wishNum++;
		}
	}
	
}
