/*
 * Shows one topic with its header details, picture grid and a paged list of comments, plus an
 * input box for sending replies. The topic comes from the "item" intent extra or, failing that, is
 * fetched by the "onehuatiid" id, and initViews runs only once it is present. Every XiaoZuUtils
 * request is given the activity's Handler, and handleMessage dispatches the results by msg.what,
 * updating listItemBeans, pageIndex and three per-user id sets (favoriteIds, reportedIds,
 * likedIds). Those sets are read from default SharedPreferences in initViews and written back in
 * onDestroy. Two PublicPopupWindow menus, code 1 for the top menu and code 2 for a comment, route
 * taps to itemAction.
 */
package com.galnovel.xiaozu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.picviewer.view.PicViewerView;
import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PingLunCheckHuiFuListener;
import com.galnovel.publicutils.views.PublicPinLunCheckView;
import com.galnovel.publicutils.views.PublicPopupWindow;
import com.galnovel.publicutils.views.PublicPopupWindowItemListener;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.reward.Rewarder;
import com.galnovel.share.ShareFatherActivity;
import com.galnovel.userinfo.InfoUtils;
import com.galnovel.xiaozu.adapter.HuaTiDetailListAdapter;
import com.galnovel.xiaozu.adapter.HuaTiImageGridAdapter;
import com.galnovel.xiaozu.adapter.HuaTiListAdapter;
import com.galnovel.xiaozu.beans.HuaTiItemBean;
import com.galnovel.xiaozu.beans.HuaTiOneBean;
import com.galnovel.xiaozu.beans.JuBaoBean;
import com.galnovel.xiaozu.beans.PingLunBean;
import com.galnovel.xiaozu.beans.PingLunItemBean;
import com.galnovel.xiaozu.beans.ShouCangBean;
import com.galnovel.xiaozu.beans.ZanBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;
import com.galnovel.xiaozu.views.DetailImageGridView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implements Handler.Callback so the Handler built in setupActivity delivers its messages to
 * handleMessage; the Handler is created during onCreate, so those calls run on the main thread.
 */
public class HuaTiDetailActivity extends ShareFatherActivity implements Handler.Callback,
PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener,PublicPopupWindowItemListener{
	public Handler  handler = null;
	public PullToRefreshView pullToRefreshView;
	/**
	 * Dialog ids passed to showDialog and removeDialog; onCreateDialog builds a cancelable
	 * ProgressDialog for either of them.
	 */
	public final int sendDialogId = 1;
	public final int loadDialogId = 2;
	/**
	 * Next comment page that a footer refresh asks for; a successful load sets it to 2 after a
	 * header refresh and otherwise adds 1.
	 */
	public  int pageIndex = 1;
	public ListView listView = null;
	public HuaTiDetailListAdapter detailAdapter = null;
	public ArrayList<PingLunItemBean> listItemBeans = null;
	public LayoutInflater inflater = null;
	public PicViewerView picViewer = null;
	public HuaTiItemBean huaTiItem = null;
	public View loadFooterView = null;
	public HuaTiImageGridAdapter imageGridAdapter = null;
	/**
	 * Draft kept while the input box has no focus; the focus listener restores it and a successful
	 * reply in case 4 clears it.
	 */
	public String pendingReplyText = "";
	/**
	 * Ids are stored as decimal strings so the sets can go through PublicUtils.getPreStringSet and
	 * setPreStringSet; they stay null until loadPreferences runs.
	 */
	public HashSet<String> favoriteIds = null;
	public HashSet<String> reportedIds = null;
	public HashSet<String> likedIds = null;
	/**
	 * Captured in loadPreferences, so savePreferences builds its keys from this value rather than
	 * reading the current user again.
	 */
	private String prefsUserId = null;
	/**
	 * Refresh types passed to getPingLuns and read back through getRefreshType in case 1;
	 * onFooterRefresh passes the literal 3.
	 */
	public final int initialLoadType = 1;
	public final int headerRefreshType = 2;
	public PublicPopupWindow commentPopup;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiaozu_huati_detail);
		setupActivity();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void setupActivity(){
		handler = new Handler(this);
		TextView titleTextView = (TextView)findViewById(R.id.public_top_title);
		titleTextView.setText(R.string.xiaozu_huatidetail_title);
		ImageButton backButton = (ImageButton)findViewById(R.id.public_back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				finish();
			}
		}); 
		// When the extra is missing and the id is positive, the topic is fetched and case 6 calls
		// initViews on status "3"; with no extra and an id of 0 or less, none of the views are
		// bound.
		Intent intent = getIntent();
		huaTiItem = (HuaTiItemBean)intent.getSerializableExtra("item");
		int hutiid = intent.getIntExtra("onehuatiid", -1);
		if(huaTiItem == null){
			if(hutiid > 0){
				this.showDialog(loadDialogId);
				XiaoZuUtils.getOneHuaTi(hutiid, handler);
			}
		}else{
			initViews();
		}
	}
	private void initViews(){
		// Set before initCommentPopup, which inflates its menu through this inflater.
		inflater =LayoutInflater.from(this);
		initCommentPopup();
		View menuView = findViewById(R.id.public_menu_view);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showTopMenu();
			}
		});
		// Must come before bindHeaderView, because updateLikeButton there reads likedIds.
		loadPreferences();
		listItemBeans = new ArrayList<PingLunItemBean>();
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.huati_detail_pullview);
		pullToRefreshView.getmHeaderView().setBackgroundColor(getResources().getColor(R.color.xiaozu_huati_detail_infoitem_bg));
		pullToRefreshView.getmFooterView().setBackgroundColor(getResources().getColor(R.color.pubic_normal_bg));
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// Dragging stays off until a page loads with status "3", which switches it on in case 1.
		pullToRefreshView.draggable(false);
		listView = (ListView)findViewById(R.id.huati_detail_listview);
		// The header and footer are added before setAdapter; ListView on older platforms rejects
		// header views added after an adapter is set.
		View headerView = inflater.inflate(R.layout.xiaozu_huati_detail_infoitem, null);
		listView.addHeaderView(headerView);
		bindHeaderView(headerView);
	    // Footer shows loading or status text until the first comments arrive, then addLocalReply
	    // or case 1 removes it.
	    loadFooterView = inflater.inflate(R.layout.xiaozu_huati_detail_pinglunload_item, null);
	    listView.addFooterView(loadFooterView);
	    // The adapter gets the same listItemBeans object, so later changes to that list appear
	    // after notifyDataSetChanged.
	    detailAdapter = new HuaTiDetailListAdapter(this, listItemBeans,listView,commentPopup,handler);
		listView.setAdapter(detailAdapter);
		detailAdapter.notifyDataSetChanged();
		picViewer = (PicViewerView)findViewById(R.id.picviewerview);
		picViewer.init();
		final EditText msgEditText = (EditText)findViewById(R.id.huati_detail_msg_edittext); 
		msgEditText .setTag(null);
		// Losing focus moves the typed text into pendingReplyText and clears the tag, so the next
		// send is a top-level reply unless a comment is picked again; gaining focus brings the
		// draft back.
		msgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(pendingReplyText != null && !"".equals(pendingReplyText)){
						msgEditText.setText(pendingReplyText);
					}
				}else{
					pendingReplyText = msgEditText.getText().toString();
					msgEditText.setText("");
					msgEditText.setTag(null);
				}
			}
		});
		Button sendButton = (Button)findViewById(R.id.huati_detail_send_msg);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					return ;
				}
				sendReply();
			}
		});
		// Requests page 1 of comments; the reply arrives in case 1 with refresh type 1, which
		// completes neither the header nor the footer refresh.
		XiaoZuUtils.getPingLuns(huaTiItem.getId(), pageIndex, handler,initialLoadType);
	}
	private void initCommentPopup(){
		View menuView = inflater.inflate(R.layout.xiaozu_pinglunpopmenu_layout, null);
		// Menu code 2 tells itemAction that a tap came from this comment menu; the tags 0 to 5 set
		// below match its menuItemCode branches.
		commentPopup = new PublicPopupWindow(HuaTiDetailActivity.this,this,2);
		View showcommentView = menuView.findViewById(R.id.chakan_item);
		View zanView = menuView.findViewById(R.id.zan_item);
		View huifuView = menuView.findViewById(R.id.huifu_item);
		View fenxiangView = menuView.findViewById(R.id.fenxiang_item);
		View jubaoView = menuView.findViewById(R.id.jubao_item);
		View copyView = menuView.findViewById(R.id.fuzhi_item);
		showcommentView.setTag(Integer.valueOf(0));
		zanView.setTag(Integer.valueOf(1));
		huifuView.setTag(Integer.valueOf(2));
		fenxiangView.setTag(Integer.valueOf(3));
		jubaoView.setTag(Integer.valueOf(4));
		copyView.setTag(Integer.valueOf(5));
		commentPopup.setMenuItems(showcommentView,zanView,huifuView,fenxiangView,jubaoView,copyView);
		commentPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		commentPopup.setContentView(menuView);
		commentPopup.setHeight(100);
		commentPopup.setWidth(100);
		commentPopup.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		commentPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Each key is a fixed prefix followed by the user id, so user 42 reads
	 * "xiaozu_shoucang_key42", and every user keeps separate sets.
	 */
	private void loadPreferences(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(HuaTiDetailActivity.this);
		prefsUserId = String.valueOf(UserInfoUtils.sUserInfo.getUserId());
		StringBuffer keyBuffer = new StringBuffer("xiaozu_shoucang_key");
		keyBuffer.append(UserInfoUtils.sUserInfo.getUserId());
		StringBuffer keyReportBuffer = new StringBuffer("xiaozu_jubao_key");
		keyReportBuffer.append(UserInfoUtils.sUserInfo.getUserId());
		StringBuffer keyLikeedBuffer = new StringBuffer("xiaozu_zan_key");
		keyLikeedBuffer.append(UserInfoUtils.sUserInfo.getUserId());
		favoriteIds = PublicUtils.getPreStringSet(settings, keyBuffer.toString());
		reportedIds = PublicUtils.getPreStringSet(settings, keyReportBuffer.toString());
		likedIds = PublicUtils.getPreStringSet(settings, keyLikeedBuffer.toString());
	}
	/**
	 * The null checks matter because the sets are only created in initViews, which never runs if
	 * the topic fetch fails.
	 */
	private void savePreferences(){
		StringBuffer keyBuffer = new StringBuffer("xiaozu_shoucang_key");
		keyBuffer.append(prefsUserId);
		StringBuffer keyReportBuffer = new StringBuffer("xiaozu_jubao_key");
		keyReportBuffer.append(prefsUserId);
		StringBuffer keyLikeedBuffer = new StringBuffer("xiaozu_zan_key");
		keyLikeedBuffer.append(prefsUserId);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(HuaTiDetailActivity.this);
		if(favoriteIds != null){
			PublicUtils.setPreStringSet(settings, keyBuffer.toString(), favoriteIds);
		}
		if(reportedIds!= null){
			PublicUtils.setPreStringSet(settings, keyReportBuffer.toString(), reportedIds);
		}
		if(likedIds!= null){
			PublicUtils.setPreStringSet(settings, keyLikeedBuffer.toString(), likedIds);
		}
	}
	private void bindHeaderView(View mainLayout){
		AdUtils.initZyyAdView(HuaTiDetailActivity.class.getName(), mainLayout, HuaTiDetailActivity.this);
		final ImageView authorImageView = (ImageView)mainLayout.findViewById(R.id.author_imageview);
		authorImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					return ;
				}
				InfoUtils.userInfoDetail(HuaTiDetailActivity.this, huaTiItem.userId);
			}
		});
		// Key made of the activity name and the picture path, passed as loadDrawable's key
		// argument.
		StringBuffer idkey = new StringBuffer("HuaTiDetailActivity");
		idkey.append(huaTiItem.getAuthorPic());
		String authorPic = huaTiItem.getAuthorPic();
		if(authorPic != null && !"".equals(authorPic)){
			// loadDrawable may return a drawable at once; when it returns null, the placeholder
			// icon is shown and the callback sets the bitmap when it arrives.
			Drawable authorDrawable = PublicUtils.getImageLoader(HuaTiDetailActivity.this).loadDrawable(0,
					authorPic,
					new PublicImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(int requestCode,Drawable imageDrawable,
								String imageUrl) {
							if(authorImageView != null && imageDrawable != null){
								authorImageView.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
							}
						}
						@Override
						public void loadProgress(int requestCode, String progressTip,
								String param) {
						}
					}, true, idkey.toString(), true);
			if(authorDrawable == null){
				authorImageView.setImageResource(R.drawable.public_noauthorpic_icon);
			}else{
				authorImageView.setImageBitmap(((BitmapDrawable)authorDrawable).getBitmap());
			}
		}else{
			authorImageView.setImageResource(R.drawable.public_noauthorpic_icon);
		}
		TextView timeTextView = (TextView)mainLayout.findViewById(R.id.detail_timetip);
		timeTextView.setText(huaTiItem.getPublishTimeStr());
		TextView nameTextView = (TextView)mainLayout.findViewById(R.id.detail_authorname);
		nameTextView.setText(huaTiItem.getAuthorName());
		nameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					return ;
				}
				InfoUtils.userInfoDetail(HuaTiDetailActivity.this, huaTiItem.userId);
			}
		});
		TextView hottipTextView = (TextView)mainLayout.findViewById(R.id.detail_hottip);
		hottipTextView.setText(String.format(getResources().getString(R.string.xiaozu_huatidetail_huifucount_tip),huaTiItem.getHotCount()));
		TextView fenzuTextView = (TextView)mainLayout.findViewById(R.id.detail_fenzutip);
		fenzuTextView.setText(huaTiItem.getClassName());
		TextView huatiTitleTextView = (TextView)mainLayout.findViewById(R.id.huati_title);	
		huatiTitleTextView.setText(huaTiItem.getTitle());
		TextView huatiContentTextView = (TextView)mainLayout.findViewById(R.id.huati_content);	
		huatiContentTextView.setText(huaTiItem.getContent());
		GridView gridView= (DetailImageGridView)findViewById(R.id.images_grid);
		ArrayList<String> gridItems = new ArrayList<String>();
		if(huaTiItem.getPicArray() != null){
			for(int i=0; i<huaTiItem.getPicArray().length; i++){
				StringBuffer itemBuffer = new StringBuffer("http://");
				itemBuffer.append(HttpUtils.sDomainName).append("/").append(huaTiItem.getPicArray()[i]);
				gridItems.add(itemBuffer.toString());
			}
		}
		HuaTiImageGridAdapter adapter = new HuaTiImageGridAdapter(HuaTiDetailActivity.this, gridItems,gridView);
		imageGridAdapter = adapter;
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Opens the viewer on the tapped picture, with the full list so the user can move between
		// pictures.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				picViewer.loadContent(imageGridAdapter.getItemStrs(), position);
				picViewer.bringToFront();
			}
		});
		ImageButton likeButton = (ImageButton)mainLayout.findViewById(R.id.huati_like);
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					return ;
				}
				likeHuaTi(huaTiItem);
			}
		});
		TextView levelNameView = (TextView)mainLayout.findViewById(R.id.levelname_tip);
		levelNameView.setText(huaTiItem.getLevelName());
		TextView levelView = (TextView)mainLayout.findViewById(R.id.level_tip);
	    levelView.setText(String.format(PublicUtils.sCurrentContext.
				getResources().getString(R.string.xiaozu_level_tip),huaTiItem.getLevelId()));
	    View rightLayout = mainLayout.findViewById(R.id.right_layout);
	    TextView rewardTextView = (TextView)mainLayout.findViewById(R.id.reward_textview);
	    // The reward area is shown only for a positive reward; INVISIBLE keeps its space in the
	    // layout.
	    if(huaTiItem.getRewardMoney() > 0){
	    	rightLayout.setVisibility(View.VISIBLE);
	    	rewardTextView.setText(String.format(PublicUtils.sCurrentContext.
	    		getResources().getString(R.string.xiaozu_xingbi_tip),huaTiItem.getRewardMoney()));
	    }else{
	    	rightLayout.setVisibility(View.INVISIBLE);
	    }
	    updateLikeButton();
	}
	/**
	 * Like state for the topic is keyed by getContentId, the same key likeHuaTi adds, while
	 * favorites use getId.
	 */
	private void updateLikeButton(){
		ImageButton likeButton = (ImageButton)findViewById(R.id.huati_like);
		String temp = String.valueOf(huaTiItem.getContentId());
		if(likedIds.contains(temp)){
			likeButton.setBackgroundResource(R.drawable.xiaozu_like_icon);
		}else{
			likeButton.setBackgroundResource(R.drawable.xiaozu_like_icon_normal);
		}
		TextView likeButtonTip = (TextView)findViewById(R.id.huati_like_num);
		likeButtonTip.setText(String.valueOf(huaTiItem.getLikeIt()));
	}
	/**
	 * The menu is rebuilt on every open so the favorite icon reflects the current favoriteIds;
	 * menu code 1 and tags 1 to 3 lead to itemAction.
	 */
	private void showTopMenu(){
		View menuView = inflater.inflate(R.layout.xiaozu_toppopmenu_layout, null);
		View menuHelper = findViewById(R.id.public_menu_helper);
		View shoucangView = menuView.findViewById(R.id.shoucang_item);
		View sharedView = menuView.findViewById(R.id.fenxiang_item);
		View jubaoView = menuView.findViewById(R.id.jubao_item);
		ImageView shoucangImageView = (ImageView)menuView.findViewById(R.id.shoucang_imageview);
		if(favoriteIds.contains(String.valueOf(huaTiItem.getId()))){
			shoucangImageView.setBackgroundResource(R.drawable.xiaozu_huati_detail_yishoucang);
		}else{
			shoucangImageView.setBackgroundResource(R.drawable.xiaozu_huati_detail_shoucang);
		}
		shoucangView.setTag(Integer.valueOf(1));
		sharedView.setTag(Integer.valueOf(2));
		jubaoView.setTag(Integer.valueOf(3));
		PublicPopupWindow popupWindow = new PublicPopupWindow(HuaTiDetailActivity.this,this,1);
		popupWindow.setMenuItems(shoucangView,sharedView,jubaoView);
	    popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pubic_menuitem_bg_normal)));
	    popupWindow.setContentView(menuView);
	    popupWindow.setHeight(100);
	    popupWindow.setWidth(100);
	    popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	    popupWindow.showAsDropDown(menuHelper, 0, 0);
	}
	private void toggleFavorite(int huatiId){
		// The pending flag blocks a second request until case 5 clears it.
		if(huaTiItem.isShouCanging()){
			return ;
		}
		String temp = String.valueOf(huatiId);
		// The set is changed before the reply arrives; case 5 reverses it through
		// updateFavoriteState when the request fails.
		if(!favoriteIds.contains(temp)){
			// At 500 entries, one entry is removed before adding; HashSet iteration order is
			// unspecified, so which entry goes is arbitrary.
			if(favoriteIds.size() == 500){
				favoriteIds.remove(favoriteIds.iterator().next());
			}
			favoriteIds.add(temp);
			XiaoZuUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), huatiId,true, handler);
		}else{
			favoriteIds.remove(temp);
			XiaoZuUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), huatiId,false, handler);
		}
		huaTiItem.setShouCanging(true);
	}
	/**
	 * While the footer exists, status text goes into it; after it has been removed, the text is
	 * shown as a toast.
	 */
	private void showLoadStatus(int resId){
		if(loadFooterView == null){
			PublicUtils.toastInfo(HuaTiDetailActivity.this, resId);
		}else{
			TextView statusView = (TextView)loadFooterView.findViewById(R.id.huati_detail_pinglunload_tip);
			statusView.setText(resId);
		}
	}
	private void addLocalReply(HuiFuBean huiFuBean){
		int huifuIndex = 0;
        PingLunItemBean pingLunBean = new PingLunItemBean();
		for(int i=0; i<listItemBeans.size(); i++){
			PingLunItemBean item = listItemBeans.get(i);
			if(item.getItemType() == 1){
				item.setItemType(2);
				huifuIndex = i;
			}
			if(huiFuBean.getHuifuType() == 1 && item.getId() == huiFuBean.getContentId()){
				StringBuffer contentBuffer = new StringBuffer();				
				contentBuffer.append(huiFuBean.getContent()).append(" //@").append(item.getUserName()).append(":").append(item.getContent());
				pingLunBean.setContent(contentBuffer.toString());
			}
		}
		if(huiFuBean.getHuifuType() == 0){
			pingLunBean.setContent(huiFuBean.getContent());
		}
		pingLunBean.processContent();
		pingLunBean.setItemType(1);
		StringBuffer pic = new StringBuffer("http://");
		pic.append(HttpUtils.sDomainName).append("/").append(UserInfoUtils.sUserInfo.getFace());
		pingLunBean.setAuthorPic(pic.toString());
		// Seconds since the epoch, the unit the add time is formatted from on the next line.
		pingLunBean.setAddTime(System.currentTimeMillis()/1000);
		pingLunBean.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(pingLunBean.getAddTime()));
		pingLunBean.setLikeIt(0);
		pingLunBean.setUserName(UserInfoUtils.sUserInfo.getName());
		pingLunBean.setUserId(UserInfoUtils.sUserInfo.getUserId());
		pingLunBean.levelId = UserInfoUtils.sUserInfo.getLevel();
		pingLunBean.levelName = UserInfoUtils.sUserInfo.getLevelName();
		listItemBeans.add(huifuIndex, pingLunBean);
		// The list always has an item after the insert, so the footer is removed if it is still
		// attached.
		if(listItemBeans.size() > 0 && loadFooterView != null){
			listView.removeFooterView(loadFooterView);
			loadFooterView = null;
		}
		detailAdapter.notifyDataSetChanged();
	}
	/**
	 * Sends the box text as a reply. Blank text fails basicDetect and text over 500 characters is
	 * rejected, each with a toast and focus returned to the box. With no tag, the reply goes to
	 * the topic as type 0 with parent 0; a PingLunItemBean tag makes it type 1 to that comment's
	 * id.
	 */
	private void sendReply(){
		final EditText msgEditText = (EditText)findViewById(R.id.huati_detail_msg_edittext); 
		String msgContent = msgEditText.getText().toString();
		if(!PublicUtils.basicDetect(msgContent)){
			PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.xiaozu_huatidetail_sendmsg_nulltip);
			msgEditText.requestFocus();
			return ;
		}
		if(msgContent.length() > 500 ){
			PublicUtils.toastInfo(HuaTiDetailActivity.this, String.format(getResources().getString(R.string.xiaozu_huatidetail_sendmsg_toolongtip),500));
			msgEditText.requestFocus();
			return ;
		}
		if(msgEditText.getTag() == null){
			XiaoZuUtils.huifu(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), huaTiItem.getId(),
					0, 0, msgContent, handler);
		}else{
			PingLunItemBean temPingLunBean =(PingLunItemBean)msgEditText.getTag();
			XiaoZuUtils.huifu(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), huaTiItem.getId(),
					temPingLunBean.getId(), 1, msgContent, handler);
		}
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		if(msgEditText.hasFocus()){
			imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
		}
		// Clearing focus runs the focus listener, which moves the text into pendingReplyText; the
		// request already holds the text, and the draft returns on next focus if the send fails.
		msgEditText.clearFocus();
		// The dialog stays until case 4 removes it, whatever the result.
		showDialog(sendDialogId); 
	}
	@Override
	public Dialog onCreateDialog(int id) {
		// An unknown id returns null.
		ProgressDialog waitDialog = null;
		switch(id){
		case sendDialogId:
			waitDialog = new ProgressDialog(HuaTiDetailActivity.this);
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.setMessage(getResources().getString(R.string.xiaozu_huatidetail_huifuing_tip));
			break;
		case loadDialogId:
			waitDialog = new ProgressDialog(HuaTiDetailActivity.this);
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.setMessage(getResources().getString(R.string.xiaozu_detail_gethuati_tip));
			break;
		}
		return waitDialog;
	}
	/**
	 * Only the first report of an id sends a request; the success toast is shown for repeats too.
	 * Case 2 removes the id again when the server status is neither "3" nor "4".
	 */
	private void reportContent(int itemId){
		String temp = String.valueOf(itemId);
		if(!reportedIds.contains(temp)){
			if(reportedIds.size() == 500){
				reportedIds.remove(reportedIds.iterator().next());
			}
			reportedIds.add(temp);
			XiaoZuUtils.juBao(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), itemId,handler);
		}
		PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.xiaozu_huatidetail_jubaosuc_tip);
	}
	/**
	 * Own comments cannot be liked. A new like is shown at once through the item flags and a list
	 * refresh; case 3 removes the id from likedIds if the server rejects it.
	 */
	private void likeComment(PingLunItemBean item){
		if(item.getUserId() != UserInfoUtils.sUserInfo.getUserId()){
			String temp = String.valueOf(item.getId());
			if(!likedIds.contains(temp)){
				if(likedIds.size() == 500){
					likedIds.remove(likedIds.iterator().next());
				}
				likedIds.add(temp);
				item.setAddZan(true);
				item.isLike = true;
				detailAdapter.notifyDataSetChanged();
				XiaoZuUtils.zan(UserInfoUtils.sUserInfo.getUserId(),
						UserInfoUtils.sUserInfo.getAuthCode(), item.getId(),handler);
			}else{
				PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.xiaozu_huatidetail_zanalready_tip);
			}
		}else{
			PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.xiaozu_cannot_zanself_tip);
		}
	}
	/**
	 * Works like likeComment but for the topic, raising its count locally and sending both its
	 * content id and its topic id.
	 */
	private void likeHuaTi(HuaTiItemBean item){
		if(item.userId != UserInfoUtils.sUserInfo.getUserId()){
			String temp = String.valueOf(item.getContentId());
			if(!likedIds.contains(temp)){
				if(likedIds.size() == 500){
					likedIds.remove(likedIds.iterator().next());
				}
				likedIds.add(temp);
				huaTiItem.setLikeIt(huaTiItem.getLikeIt()+1);
				updateLikeButton();
				XiaoZuUtils.zan(UserInfoUtils.sUserInfo.getUserId(),
						UserInfoUtils.sUserInfo.getAuthCode(), item.getContentId(),item.getId(),handler);
			}else{
				PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.xiaozu_huatidetail_likealready_tip);
			}
		}else{
			PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.xiaozu_cannot_likeself_tip);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Keeps the sets for the next visit; savePreferences copes with sets that were never
		// loaded.
		savePreferences();
		if(imageGridAdapter != null){
			imageGridAdapter.recycle();
		}
	}

	/**
	 * A press outside the input layout while the box has focus hides the keyboard and clears
	 * focus; the event is always passed on to super afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		if(event.getAction() ==MotionEvent.ACTION_DOWN){
			EditText msgEditText = (EditText)findViewById(R.id.huati_detail_msg_edittext);
			if(msgEditText.hasFocus()){
				Rect frame = new Rect();
				findViewById(R.id.huati_detail_msg_layout).getGlobalVisibleRect(frame);
				int viewX = (int)event.getX();
				int viewY = (int)event.getY();
				if(!frame.contains(viewX,viewY)){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
					msgEditText.clearFocus();
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Dispatches network results and list messages by what. Cases 0, 7 and 8 read msg.obj as a
	 * position in listItemBeans, and the rest read a result bean whose status string decides the
	 * outcome. Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 0:{
			// adjust the comment popup items for the selected comment
			int pos = (Integer)msg.obj;
			PingLunItemBean pingLunItemBean = listItemBeans.get(pos);
			View zanView = commentPopup.getContentView().findViewById(R.id.zan_item);
			View huifuView = commentPopup.getContentView().findViewById(R.id.huifu_item);
			View fenxiangView = commentPopup.getContentView().findViewById(R.id.fenxiang_item);
			View jubaoView = commentPopup.getContentView().findViewById(R.id.jubao_item);
			View copyView = commentPopup.getContentView().findViewById(R.id.fuzhi_item);
			// Like, reply and report are offered only for another user's comment whose status is
			// not 0; otherwise only share and copy show.
			if(UserInfoUtils.sUserInfo.getUserId() != pingLunItemBean.getUserId()
					&& pingLunItemBean.getStatus() != 0){
				zanView.setVisibility(View.VISIBLE);
				huifuView.setVisibility(View.VISIBLE);
				fenxiangView.setVisibility(View.VISIBLE);
				jubaoView.setVisibility(View.VISIBLE);
				copyView.setVisibility(View.VISIBLE);
				TextView zanTextView = (TextView)commentPopup.getContentView().findViewById(R.id.zan_textview);
				zanTextView.setText(String.format(getResources().getString(R.string.xiaozu_huatidetail_pinglun_zan),
						listItemBeans.get(pos).getLikeIt()));
			}else{
				zanView.setVisibility(View.GONE);
				huifuView.setVisibility(View.GONE);
				fenxiangView.setVisibility(View.VISIBLE);
				jubaoView.setVisibility(View.GONE);
				copyView.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 6:{
			HuaTiOneBean itemExt = (HuaTiOneBean)msg.obj;
			// "-1" is a network error and "-2" a parse error; only "3" binds the views, and the
			// load dialog is removed in every case.
			if("-1".equals(itemExt.getStatus())){
				PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.public_neterror_tip);
			}else if("-2".equals(itemExt.getStatus())){
				PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.public_analyzeerror_tip);
			}else if("3".equals(itemExt.getStatus())){
				huaTiItem = itemExt.getCurrentItem();
				initViews();
			}else if("2".equals(itemExt.getStatus())){
				PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.xiaozu_detail_gethuati_no_tip);
			}else{
				PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.public_unknownerror_tip);
			}
			this.removeDialog(loadDialogId);
			break;
		}
		case 1:{
			PingLunBean pingLunBean = (PingLunBean)msg.obj;
			if("-1".equals(pingLunBean.getStatus())){
				showLoadStatus(R.string.public_neterror_tip);
			}else if("-2".equals(pingLunBean.getStatus())){
				showLoadStatus(R.string.public_analyzeerror_tip);
			}else if("4".equals(pingLunBean.getStatus())){
				if(listItemBeans.size() > 0){
					showLoadStatus(R.string.xiaozu_huatidetail_pinglun_nomoretip);
				}else{
					showLoadStatus(R.string.xiaozu_huatidetail_pinglun_notip);
				}
				pullToRefreshView.pullDownOnly();
		    }else if("3".equals(pingLunBean.getStatus())){
		    	pullToRefreshView.draggable(true);
		    	// Examples: initial load of page 1 gives 2; a footer load of page 2 gives 3; a
		    	// header refresh fetched page 1, so it resets to 2.
		    	pageIndex = (headerRefreshType == pingLunBean.getRefreshType()) ? 2 : pageIndex + 1;
		    	// A header refresh replaces the list instead of appending to it.
		    	if(headerRefreshType == pingLunBean.getRefreshType()){
		    		listItemBeans.clear();
		    	}
		    	listItemBeans.addAll(pingLunBean.getItemBeans());
				if(listItemBeans.size() > 0 && loadFooterView != null){
					listView.removeFooterView(loadFooterView);
					loadFooterView = null;
				}
				// Item types and like flags are worked out again after every successful load,
				// before the adapter redraws.
				updateItemTypes();
				updateLikeFlags();
				detailAdapter.notifyDataSetChanged();
		    }else{
		    	showLoadStatus(R.string.public_unknownerror_tip);
		    }
			// Only the refresh kind that started the request is completed: 2 for the header and 3
			// for the footer.
			if(headerRefreshType == pingLunBean.getRefreshType()){
				pullToRefreshView.onHeaderRefreshComplete();
			}else if(3 == pingLunBean.getRefreshType()){
				pullToRefreshView.onFooterRefreshComplete();
			}
			break;
		}
		case 4:{
			HuiFuBean huiFuBean = (HuiFuBean)msg.obj;
			if("-1".equals(huiFuBean.getStatus())){
				PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.public_neterror_tip);
			}else if("-2".equals(huiFuBean.getStatus())){
				PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.public_analyzeerror_tip);
		    }else if("3".equals(huiFuBean.getStatus())){
		    	PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.xiaozu_huatidetail_huifusuc_tip);
				addLocalReply(huiFuBean);
				pendingReplyText = "";
				Rewarder.getInstance().reward(4, huaTiItem.getId());
		    }else{
		    	// Any other status shows the server's own message.
		    	PublicUtils.toastInfo(HuaTiDetailActivity.this, huiFuBean.getStatusInfo());
		    }
			removeDialog(sendDialogId);
			break;
		}
		case 2:{ 	
			JuBaoBean juBaoBean = (JuBaoBean)msg.obj;
			// A failed report removes the id so the user can report again.
			if(!"3".equals(juBaoBean.getStatus()) && !"4".equals(juBaoBean.getStatus())){
				reportedIds.remove(String.valueOf(juBaoBean.getContentId()));
		    }
			break;
		}
		case 3:{ 	
			ZanBean zanBean = (ZanBean)msg.obj;
			// On success, the static HuaTiListAdapter.currentItem has its count raised only when
			// the reply's content id matches this topic's content id.
			if("3".equals(zanBean.getStatus()) || "4".equals(zanBean.getStatus())){
				if(HuaTiListAdapter.currentItem !=null && zanBean.getContentId() == huaTiItem.getContentId()){
					HuaTiListAdapter.currentItem.setLikeIt(HuaTiListAdapter.currentItem.getLikeIt()+1);
				}
			}else{
				// A failed like removes the id so it can be tried again; status "1" also shows the
				// server message.
				likedIds.remove(String.valueOf(zanBean.getContentId()));
				if("1".equals(zanBean.getStatus())){
					PublicUtils.toastInfo(HuaTiDetailActivity.this, zanBean.getStatusInfo());
				}
		    }
			break;
		}
		// The pending flag is cleared first, for every status. Statuses "-1" and "-2", and any
		// status other than "3" or "4", undo the requested state through updateFavoriteState.
		// Status "4" leaves the set as it is.
		case 5:{
			ShouCangBean shouCangBean = (ShouCangBean)msg.obj;
			huaTiItem.setShouCanging(false);
			if("-1".equals(shouCangBean.getStatus())){
		    	PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.public_neterror_tip);
		    	updateFavoriteState(shouCangBean);
		    }else if("-2".equals(shouCangBean.getStatus())){
		    	PublicUtils.toastInfo(HuaTiDetailActivity.this, R.string.public_analyzeerror_tip);
		    	updateFavoriteState(shouCangBean);
		    }else if("3".equals(shouCangBean.getStatus())){
				// On "3" the set is brought to the requested state, which the optimistic change in
				// toggleFavorite has normally done already.
				if(shouCangBean.isGoToShouCang()){
					favoriteIds.add(String.valueOf(shouCangBean.getTalkId()));
				}else{
					favoriteIds.remove(String.valueOf(shouCangBean.getTalkId()));
				}
			}else if(!"4".equals(shouCangBean.getStatus())){
				updateFavoriteState(shouCangBean);
			}
			break;
		 }	
		case 7:{
			int pos = (Integer)msg.obj;
			// Like requests for a comment position also require a login.
			if(LoginUtils.checkLogined(HuaTiDetailActivity.this)){
				likeComment(listItemBeans.get(pos));
			}
			break;
		}
		case 8:{
			int pos = (Integer)msg.obj;
			// Returning here gives the same false result as the break.
			if(!LoginUtils.checkLogined(HuaTiDetailActivity.this)){
				return false;
			}
			InfoUtils.userInfoDetail(HuaTiDetailActivity.this, listItemBeans.get(pos).getUserId());
			break;
		}
		default:
			break;
		}
		return false;
	}
	/**
	 * Marks where unliked comments start. Only indexes 0 to 10 are checked. Index 0 with likes
	 * becomes type 0; the first unliked item becomes type 1 and the scan stops. Liked items after
	 * index 0 keep their type, so likes [5,3,0,2] give item 0 type 0, item 1 unchanged and item 2
	 * type 1.
	 */
	private void updateItemTypes(){
		for(int i=0; i< listItemBeans.size(); i++){
			if(i > 10){
				break;
			}
			PingLunItemBean itemBean = listItemBeans.get(i);
			if(i == 0){
				if(itemBean.getLikeIt() == 0){
					itemBean.setItemType(1);
					break;
				}else if(itemBean.getLikeIt() > 0){
					itemBean.setItemType(0);
				}
			}else if(itemBean.getLikeIt() == 0){
				itemBean.setItemType(1);
				break;
			}
		}
	}
	/**
	 * Recomputes isLike for every loaded comment from likedIds, so flags survive a reload.
	 */
	private void updateLikeFlags(){
		for(int i=0; i< listItemBeans.size(); i++){
			PingLunItemBean itemBean = listItemBeans.get(i);
			String temp = String.valueOf(itemBean.getId());
			if(likedIds != null && likedIds.contains(temp)){
				itemBean.isLike = true;
			}else{
				itemBean.isLike = false;
			}
		}
	}
	/**
	 * Reverses the requested action after a failure: a failed add removes the id and a failed
	 * removal adds it back.
	 */
	private void updateFavoriteState(ShouCangBean shouCangBean){
		if(!shouCangBean.isGoToShouCang()){
			favoriteIds.add(String.valueOf(shouCangBean.getTalkId()));
		}else{
			favoriteIds.remove(String.valueOf(shouCangBean.getTalkId()));
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header refresh always starts again from page 1.
		XiaoZuUtils.getPingLuns(huaTiItem.getId(), 1, handler,headerRefreshType);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		XiaoZuUtils.getPingLuns(huaTiItem.getId(), pageIndex, handler,3);
	}


	/**
	 * Handles a tap from either popup. Menu code 1 covers favorite, share and report for the
	 * topic. Menu code 2 acts on the comment at commentPopup.getWindowTag, used as an index into
	 * listItemBeans.
	 */
	@Override
	public void itemAction(int menuCode, int menuItemCode) {
		if(menuCode == 1){
			if(menuItemCode == 1){
				if(LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					toggleFavorite(huaTiItem.getId());
				}
			}else if(menuItemCode == 2){
				ShareItem shareItem = new ShareItem(3);
				shareItem.setContent(huaTiItem.getContent());
				shareItem.setTitle(huaTiItem.getTitle());
				shareItem.setContentid(huaTiItem.getId());
				share(shareItem);
			}else if(menuItemCode == 3){
				if(LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					reportContent(huaTiItem.getContentId());
				}
			}
		}else if(menuCode == 2){
			if(menuItemCode == 0){
				StringBuffer content = new StringBuffer();
				PingLunItemBean pingLunBean = listItemBeans.get(commentPopup.getWindowTag());
				content.append(pingLunBean.getUserName()).append(":").append(pingLunBean.getContent());
				Dialog commentDetailDialog = new Dialog(HuaTiDetailActivity.this,R.style.public_dialog_style);
				PublicPinLunCheckView commentDetailView = new PublicPinLunCheckView(HuaTiDetailActivity.this);
				// The reply option of the view is offered under the same rule as the popup:
				// another user's comment with a status that is not 0.
				boolean isHost = true;
				if(UserInfoUtils.sUserInfo.getUserId() != pingLunBean.getUserId()
						&& pingLunBean.getStatus() != 0){
					isHost = true;
				}else{
					isHost = false;
				}
				commentDetailView.initData(isHost,content.toString(),
				new PingLunCheckHuiFuListener(){
						@Override
						public void OnCancel() {
							super.OnCancel();
							commentDetailDialog.dismiss();
						}

						@Override
						public void OnHuiFu() {
							super.OnHuiFu();
							commentDetailDialog.dismiss();
							// Replying from the detail view goes through the same path as the
							// popup's reply item.
							itemAction(2, 2);
						}
				});
				commentDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				commentDetailDialog.setContentView(commentDetailView);
				commentDetailDialog.setCanceledOnTouchOutside(true);
				Window dialogWindow =commentDetailDialog.getWindow();
				WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();		
				// The dialog takes 5/6 of the screen width and 4/5 of its height, so 1080x1920
				// gives 900x1536.
				dialogParams.width = PublicUtils.screenWidth* 5 /6;
		        dialogParams.height = PublicUtils.screenHeight* 4/5;
				dialogWindow.setAttributes(dialogParams);
			    commentDetailDialog.show();
			}else if(menuItemCode == 1){
				if(LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					likeComment(listItemBeans.get(commentPopup.getWindowTag()));
				}
			}else if(menuItemCode == 2){
				if(LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					PingLunItemBean pingLunBean = listItemBeans.get(commentPopup.getWindowTag());
					EditText msgEditText = (EditText)findViewById(R.id.huati_detail_msg_edittext);
					// The tag is set before requestFocus; the focus listener clears it only on
					// focus loss, so it stays in place for sendReply.
					msgEditText.setTag(pingLunBean);
					msgEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
					// Toggling the soft input brings up the keyboard for the focused box.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}else if(menuItemCode == 3){
				PingLunItemBean pingLunBean = listItemBeans.get(commentPopup.getWindowTag());
				ShareItem shareItem = new ShareItem(4);
				if(pingLunBean != null){
					shareItem.setContent(pingLunBean.getContent());
				}
				share(shareItem);
			}else if(menuItemCode == 4){
				if(LoginUtils.checkLogined(HuaTiDetailActivity.this)){
					PingLunItemBean pingLunBean = listItemBeans.get(commentPopup.getWindowTag());
					if(pingLunBean != null){
						reportContent(pingLunBean.getId());
					}
				}
			}else if(menuItemCode == 5){
				PingLunItemBean pingLunBean = listItemBeans.get(commentPopup.getWindowTag());
				if(pingLunBean != null){
					PublicUtils.copyText(HuaTiDetailActivity.this, pingLunBean.getContent());
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first clears focus from the input box, then closes the picture viewer; each branch
		// returns before super.onKeyDown, where the default back handling begins, so the activity
		// stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			EditText msgEditText = (EditText)findViewById(R.id.huati_detail_msg_edittext);
			if(msgEditText != null && msgEditText.isFocused()){
				msgEditText.clearFocus();
				return false;
			}
			if(picViewer != null && picViewer.getVisibility() == View.VISIBLE){
				picViewer.setVisibility(View.GONE);
				// Redraws the grid after the viewer closes.
				imageGridAdapter.notifyDataSetChanged();
				return false;
			}
		}return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		// PublicUtils gets its shared resume and pause hooks for this activity here and in
		// onPause.
		PublicUtils.onResumeAction(HuaTiDetailActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(HuaTiDetailActivity.this);
	}
	
}
