/*
 * Shows one news item in detail: the item comes from the intent, or is fetched by a positive id
 * and handed back through the handler. Once shown, it lists the item's parts with a footer holding
 * up to three comments, a reply box and a menu to collect or share. Every network result returns
 * to handleMessage on this activity's handler and is dispatched by msg.what. Collected ids live in
 * a per-user string set in the default SharedPreferences, read in initViews and written back in
 * onDestroy. Replies, comments and the menu all depend on showDetailView having run with item set.
 */
package com.galnovel.fortunenewxinwen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.ZyyInstAdView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;
import com.galnovel.publicutils.views.RoundedImageView;
import com.galnovel.reward.Rewarder;
import com.galnovel.share.ShareFatherActivity;

import java.util.ArrayList;
import java.util.HashSet;

//资讯详情界面
public class XinWenActivity extends ShareFatherActivity implements Handler.Callback{	
	/**
	 * Ids passed to showDialog and removeDialog and matched in onCreateDialog; being final int
	 * constants lets them serve as switch case labels.
	 */
	private final int replyDialogId = 1;
	private final int loadDialogId = 2;
	
	private Handler messageHandler = null;
	private XinWenItem item = null;
	private LayoutInflater inflater = null;
	/**
	 * Latest page of comments: the footer shows the first three, and addLocalReply can insert a
	 * local entry at index 0.
	 */
	private ArrayList<XWPingLunItemBean> comments = null;
	private XinWenDetailListAdapter detailAdapter = null;
	/**
	 * Also marks that the detail view is built: showDetailView builds the list only while this is
	 * null, so a later call skips it.
	 */
	private View footerView = null;
	private AllCommentsClickListener allCommentsListener = null;
	/**
	 * Collected item ids as strings; toggleCollect keeps the set at no more than 500 entries.
	 */
	private HashSet<String> collectedIds = null;
	/**
	 * User id captured when the set was read, so saveCollected writes to the same key even if the
	 * global user changes later.
	 */
	private int prefsUserId = 0;
	/**
	 * Draft reply kept while the input box is unfocused; cleared only after a successful reply.
	 */
	private String pendingReply = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		this.setContentView(R.layout.xw_xinwen);
		initViews();
	}
	
	private void initViews(){
		allCommentsListener = new AllCommentsClickListener();
		// Loaded first because showMenuWindow, toggleCollect and handleMessage all read
		// collectedIds.
		loadCollected();
		comments = new ArrayList<XWPingLunItemBean>();
		inflater = LayoutInflater.from(this);
		// Built on the UI thread with this as callback, so every result message is handled here on
		// the UI thread.
		messageHandler = new Handler(this);
		TextView title_tv = (TextView)this.findViewById(R.id.public_top_title);
		title_tv.setText("");
		
		ImageButton backbtn = (ImageButton)this.findViewById(R.id.public_back_imagebutton);
		backbtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				XinWenActivity.this.finish();
			}
		});
		
		Intent intent = this.getIntent();
		item = (XinWenItem)intent.getSerializableExtra("item");
		// A default of -1 means no id; only a positive id starts a load, otherwise the screen
		// stays blank with an empty title.
		int onexinwenid = intent.getIntExtra("onexinwenid", -1);
		
		//第一种情况，直接传递过来XinWenItem，直接显示
		if (item == null) {//第二种情况，传递过来的id，按照id进行加载
			if (onexinwenid > 0) {
				showDialog(loadDialogId);
				// The answer comes back as what 2, which sets item, calls showDetailView and
				// removes the loading dialog.
				XinWenUtils.loadXinWen(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), this, onexinwenid, -3, 1, 1,messageHandler);
			}
		}else {
			showDetailView();
		}
	}
	
	//资讯收藏本地化存储
	
	private void loadCollected(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		prefsUserId = UserInfoUtils.sUserInfo.getUserId();
		// The key is the prefix followed by the user id, for example user 42 gives
		// "xw_shoucang_key42".
		StringBuffer keysb = new StringBuffer("xw_shoucang_key").append(UserInfoUtils.sUserInfo.getUserId());
		collectedIds = PublicUtils.getPreStringSet(sharedPreferences, keysb.toString());
	}
	
	private void saveCollected(){
		StringBuffer keysb = new StringBuffer("xw_shoucang_key").append(prefsUserId);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (collectedIds != null) {
			PublicUtils.setPreStringSet(sharedPreferences, keysb.toString(), collectedIds);
		}
	}
	
	//展示资讯的详情界面
	private void showDetailView(){
		// The ad is requested on every call, even when the list is already built.
		ZyyInstAdView.getInstance().showInstAdView(this, XinWenActivity.class.getName());		
		if (footerView == null) {
			TextView title_tv = (TextView)this.findViewById(R.id.public_top_title);
			title_tv.setText(item.zongBiaoTi);						
			View menuView = XinWenActivity.this.findViewById(R.id.public_menu_view);
			menuView.setVisibility(View.VISIBLE);
			menuView.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					showMenuWindow();
				}
			});
			
			detailAdapter = new XinWenDetailListAdapter(this, item.oneItems);
			ListView list_v = (ListView)this.findViewById(R.id.detail_listview);
			// Inflated without a parent and added before setAdapter, which older ListView versions
			// require for footers.
			footerView = inflater.inflate(R.layout.xw_detail_pinglun, null);
			AdUtils.initZyyAdView(XinWenActivity.class.getName(), footerView, this);
			list_v.addFooterView(footerView);
			TextView more_tv = (TextView)footerView.findViewById(R.id.more_pinglun);
			// Placeholder listener only; refreshComments replaces it with allCommentsListener once
			// comments arrive.
			more_tv.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					System.out.println("@@@-->>>more_pinglun");
				}
			});
			list_v.setAdapter(detailAdapter);	
			setupReplyInput();
			// Requests the first page of comments; the result arrives as what 1.
			XinWenUtils.getPingLuns(item.id, 1, messageHandler, -1);
		}
	}
	
	private void setupReplyInput(){
		final EditText msg_et = (EditText)this.findViewById(R.id.msg_edittext);
		msg_et.setTag(null);
		msg_et.setOnFocusChangeListener(new OnFocusChangeListener(){			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus gain restores the saved draft and focus loss stashes and empties the box,
				// so typed text stays visible only while the box has focus.
				if (hasFocus && pendingReply != null && !"".equals(pendingReply)) {
					msg_et.setText(pendingReply);
				}else if(!hasFocus){
					pendingReply = msg_et.getText().toString();//保存输入的评论
					msg_et.setText("");
					msg_et.setTag(null);
				}				
			}			
		});
		Button commit_btn = (Button)this.findViewById(R.id.send_msg);
		commit_btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Sending is gated on login; checkLogined decides what happens when the user is
				// not logged in.
				if (LoginUtils.checkLogined(XinWenActivity.this)) {
					sendReply();
				}
			}
		});
	}
	
	//发送评论
	private void sendReply(){
		EditText msg_et = (EditText)this.findViewById(R.id.msg_edittext);
		String sendContent = msg_et.getText().toString();
		// Fixed at -1 in this method; no target user is chosen here.
		int huiFuUserId = -1;
		// An empty or invalid text is refused; requesting focus brings the draft back into the
		// box.
		if (!PublicUtils.basicDetect(sendContent)) {
			PublicUtils.toastInfo(this, R.string.xinwen_sendmsg_nulltip);
			msg_et.requestFocus();
			return;
		}
		// More than 500 characters is refused, for example 501; the tip is formatted with 500.
		if (sendContent.length() > 500) {
			PublicUtils.toastInfo(this, String.format(this.getResources().getString(R.string.xinwen_sendmsg_toolongtip),500));
			msg_et.requestFocus();
			return;
		}
		// Fired before the keyboard is hidden; the answer arrives as what 4, which also removes
		// the reply dialog.
		XinWenUtils.huifu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), this.item.id, huiFuUserId, sendContent, messageHandler);
		InputMethodManager manager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));//获得初始化InputMethodManager
		if(msg_et.hasFocus())//判断评论显示是否处于焦点
		{    	
			manager.hideSoftInputFromWindow(msg_et.getWindowToken(), 0);  //隐藏键盘
			}
		// Clearing focus runs the focus listener, which copies the text into pendingReply and
		// empties the box, so the draft survives a failed send.
		msg_et.clearFocus();	
		showDialog(replyDialogId);
		
	}
	
	private void showCommentTip(int strId){
		// Hides the comment rows and shows a tip instead; it needs footerView, which exists only
		// after showDetailView.
		View pingLun_v = footerView.findViewById(R.id.pinglun_layout);
		TextView tip_tv = (TextView)footerView.findViewById(R.id.tip_textview);
		pingLun_v.setVisibility(View.GONE);
		tip_tv.setVisibility(View.VISIBLE);
		tip_tv.setText(strId);
	}
	
	//1条，2条，3条，格式不一样显示
	private void refreshComments(){
		// The footer layout depends on the count: none shows a tip, one to three fill that many
		// rows, and more than three also show the more link.
		int commentSize = comments.size();//条数
		View pingLun_v = footerView.findViewById(R.id.pinglun_layout);
		View tip_tv_v = footerView.findViewById(R.id.tip_textview);
		pingLun_v.setVisibility(View.VISIBLE);
		tip_tv_v.setVisibility(View.GONE);
		View item01_v = footerView.findViewById(R.id.item01);
		View item02_v = footerView.findViewById(R.id.item02);
		View item03_v = footerView.findViewById(R.id.item03);
		TextView more_tv = (TextView)footerView.findViewById(R.id.more_pinglun);
		more_tv.setVisibility(View.GONE);
		// Every row and the more link open the full comment screen.
		item01_v.setOnClickListener(allCommentsListener);
		item02_v.setOnClickListener(allCommentsListener);
		item03_v.setOnClickListener(allCommentsListener);
		more_tv.setOnClickListener(allCommentsListener);
		
		if (commentSize == 0) {
			showCommentTip(R.string.xinwen_detail_pinglun_notip);
			pingLun_v.setVisibility(View.GONE);
			tip_tv_v.setVisibility(View.VISIBLE);
		}else if(commentSize == 1){
			item01_v.setVisibility(View.VISIBLE);
			item02_v.setVisibility(View.GONE);
			item03_v.setVisibility(View.GONE);
			XWPingLunItemBean bean = comments.get(0);
			// Type 0 makes bindCommentItem show the hot tag on the first row; the other rows get
			// type 2, which hides it.
			bean.setItemType(0);
			bindCommentItem(item01_v, bean);
		}else if(commentSize == 2){
			item01_v.setVisibility(View.VISIBLE);
			item02_v.setVisibility(View.VISIBLE);
			item03_v.setVisibility(View.GONE);
			XWPingLunItemBean bean1 = comments.get(0);
			XWPingLunItemBean bean2 = comments.get(1);
			bean1.setItemType(0);
			bean2.setItemType(2);
			bindCommentItem(item01_v, bean1);
			bindCommentItem(item02_v, bean2);
		}else if (commentSize >=3) {
			item01_v.setVisibility(View.VISIBLE);
			item02_v.setVisibility(View.VISIBLE);
			item03_v.setVisibility(View.VISIBLE);
			XWPingLunItemBean bean1 = comments.get(0);
			XWPingLunItemBean bean2 = comments.get(1);
			XWPingLunItemBean bean3 = comments.get(2);
			bean1.setItemType(0);
			bean2.setItemType(2);
			bean3.setItemType(2);
			bindCommentItem(item01_v, bean1);
			bindCommentItem(item02_v, bean2);
			bindCommentItem(item03_v, bean3);
			
			// For example five comments give three rows plus the more link; exactly three give no
			// link.
			if (commentSize > 3) {
				more_tv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void bindCommentItem(View v, XWPingLunItemBean bean){
		TextView author_tag_tv = (TextView)v.findViewById(R.id.pinglun_type);
		TextView zan_tip_tv = (TextView)v.findViewById(R.id.pinglun_zantip);
		TextView author_name_tv = (TextView)v.findViewById(R.id.pinglun_authorname);
		TextView tip_time_tv = (TextView)v.findViewById(R.id.pinglun_time);
		TextView content_tv = (TextView)v.findViewById(R.id.pinglun_content);
		RoundedImageView author_pic_v = (RoundedImageView)v.findViewById(R.id.pinglun_imageview);
		
		TextView level_tip_tv = (TextView)v.findViewById(R.id.level_tip);
		TextView level_name_tip_tv = (TextView)v.findViewById(R.id.levelname_tip);
		
		View rewardLayoutView = v.findViewById(R.id.reward_layout);
		TextView rewardTV = (TextView)v.findViewById(R.id.reward_textview);
		
		ImageView zanImageView = (ImageView)v.findViewById(R.id.zan_imageview);
		// The reward line appears only for a positive amount; zero or less hides it.
		if (bean.rewardMoney>0) {
			rewardLayoutView.setVisibility(View.VISIBLE);
			rewardTV.setText(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.xinwen_pinglunxingbi_tip), bean.rewardMoney));
		}else {
			rewardLayoutView.setVisibility(View.GONE);
		}
		
		zan_tip_tv.setText(String.format(getResources().getString(R.string.xinwen_detail_pinglun_zan), bean.getLikeIt()));
		// Icon, colour and text are set on every bind because the same row views are reused on
		// each refresh.
		zanImageView.setBackgroundResource(R.drawable.xw_detail_zan_icon);
		zan_tip_tv.setTextColor(getResources().getColor(R.color.xw_detail_pinglunotherinfo_color));
		if (bean.getItemType() == 0) {
			author_tag_tv.setVisibility(View.VISIBLE);
			author_tag_tv.setText(R.string.xinwen_detail_pinglunhot_tip);
		}else {
			author_tag_tv.setVisibility(View.GONE);
		}
		
		author_name_tv.setText(bean.getUserName());
		
		level_tip_tv.setText(String.format(getResources().getString(R.string.xinwen_detail_level_tip), bean.levelId));
		level_name_tip_tv.setText(bean.levelName);
		tip_time_tv.setText(bean.getAddTimeStr());
		content_tv.setText(bean.getBuilder());
		String picurl = bean.getAuthorPic();
		final RoundedImageView authorImage = author_pic_v;
		if (picurl != null) {
			PublicImageLoader imageLoader = PublicUtils.getImageLoader(this);
			// A non-null return is shown at once; on null the placeholder shows until the callback
			// delivers the image.
			Drawable authorpicdrable = imageLoader.loadDrawable(0, bean.getAuthorPic(), new PublicImageLoader.ImageCallback() {				
				@Override
				public void loadProgress(int loadId, String url, String bytesTip) {
				}
				
				@Override
				public void imageLoaded(int loadId, Drawable imageDrawable, String url) {
					if (authorImage != null && imageDrawable != null) {
						authorImage.setImageDrawable(imageDrawable);
					}
				}
			}, true, picurl);
			
			if (authorpicdrable == null) {
				authorImage.setImageResource(R.drawable.public_noauthorpic_icon);
			}else {
				authorImage.setImageDrawable(authorpicdrable);
			}
			
		}else {
			authorImage.setImageResource(R.drawable.public_noauthorpic_icon);
		}
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		// what 2 carries the item load, 5 a collect result, 1 the comment page and 4 a reply
		// result; other codes are ignored.
		int what = msg.what;
		if (what == 2) {
			XinWenList listBean = (XinWenList)msg.obj;
			// Status "-1" and "-2" are shown as network and parse errors; "1" is success.
			if ("-1".equals(listBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if ("-2".equals(listBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if ("1".equals(listBean.getStatus())) {
				// Only the first returned item is shown.
				if (listBean.itemBeans.size()>0) {
					item = listBean.itemBeans.get(0);
					showDetailView();
				}else {
					PublicUtils.toastInfo(this, R.string.xw_noonexw);
				}
			}else if ("0".equals(listBean.getStatus()) && !listBean.isBenDi) {
				PublicUtils.toastInfo(this, R.string.xw_noonexw);
			}else if(!listBean.isBenDi){//不处理本地的错误信息
				PublicUtils.toastInfo(this, listBean.getStatusInfo());
			}
			// Removed in every branch, so the loading dialog never outlives the answer.
			removeDialog(loadDialogId);
		}else if (what == 5) {
			XWShouCangBean scBean = (XWShouCangBean)msg.obj;
			// Clears the in-flight flag set by toggleCollect so the menu can toggle again.
			item.isShouCanging = false;
			if ("-1".equals(scBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
				// Every status except "4" ends with collectedIds matching the requested action;
				// "4" leaves the set as it is.
				updateCollectState(scBean);
			}else if ("-2".equals(scBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
				updateCollectState(scBean);
			}else if("3".equals(scBean.getStatus())){
				if (scBean.isGoToShouCang()) {
					collectedIds.add(String.valueOf(scBean.getTalkId()));
				}else {
					collectedIds.remove(String.valueOf(scBean.getTalkId()));
				}
			}else if("4".equals(scBean.getStatus())){
				
			}else {
				updateCollectState(scBean);
			}
		}else if (what == 1) {
			XWPingLunBean pinglunBean = (XWPingLunBean)msg.obj;
			if ("-1".equals(pinglunBean.getStatus())) {
				this.showCommentTip(R.string.public_neterror_tip);
			}else if ("-2".equals(pinglunBean.getStatus())) {
				this.showCommentTip(R.string.public_analyzeerror_tip);				
			}else if ("4".equals(pinglunBean.getStatus())) {
				this.showCommentTip(R.string.xinwen_detail_pinglun_notip);				
			}else if ("3".equals(pinglunBean.getStatus())) {
				// Success replaces the whole list rather than appending.
				comments.clear();
				comments.addAll(pinglunBean.getItemBeans());
				refreshComments();
			}else {
				this.showCommentTip(R.string.public_unknownerror_tip);	
			}
		}else if (what == 4) {
			HuiFuBean hBean = (HuiFuBean)msg.obj;
			if ("-1".equals(hBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if ("-2".equals(hBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if ("3".equals(hBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.xinwen_huifusuc_tip);
				// A local copy is shown only when no comments were loaded; otherwise the footer
				// stays unchanged.
				if (comments.size() == 0) {
					addLocalReply(hBean);
				}
				// Emptied so refocusing the box does not restore text that was already sent.
				pendingReply = "";
				//这里奖励评论资讯的信币
				Rewarder.getInstance().reward(4, item.id);
			}else {
				
				PublicUtils.toastInfo(this, hBean.getStatusInfo());
			}
			removeDialog(replyDialogId);
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing on a
		// plain Handler.
		return false;
	}
	
	//添加本地的回复评论
	private void addLocalReply(HuiFuBean fBean){
		XWPingLunItemBean localReply = new XWPingLunItemBean();
		localReply.setContent(fBean.getContent());
		localReply.processContent();
		localReply.setAuthorPic(UserInfoUtils.sUserInfo.getFaceUrl());
		// Time in seconds, the unit passed to the formatter on the next line.
		localReply.setAddTime(System.currentTimeMillis()/1000);
		localReply.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(localReply.getAddTime()));
		localReply.setLikeIt(0);
		localReply.setUserName(UserInfoUtils.sUserInfo.getName());
		localReply.setUserId(UserInfoUtils.sUserInfo.getUserId());
		localReply.levelId = UserInfoUtils.sUserInfo.getLevel();
		localReply.levelName = UserInfoUtils.sUserInfo.getLevelName();
		// Put first so it fills the top row and is bound as type 0.
		this.comments.add(0, localReply);
		this.refreshComments();
	}
	
	//收藏开关
	private void toggleCollect(int talkid){
		// While a request is in flight further toggles are ignored; handleMessage clears the flag
		// when what 5 arrives.
		if (!item.isShouCanging) {
			String talkIdStr = String.valueOf(talkid);
			if (!collectedIds.contains(talkIdStr)) {//没有收藏，再次收藏
				// At the 500 cap one entry is dropped first; HashSet iteration order is not
				// insertion order, so the dropped id is arbitrary. The size stays 500 after the
				// add.
				if (collectedIds.size() == 500) {//收藏数量上限，去掉一条
					collectedIds.remove(collectedIds.iterator().next());
				}
				collectedIds.add(talkIdStr);	
				//向服务器发送收藏请求--不管是否成功，本地是能收藏
				XinWenUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), talkid, true, messageHandler);
			}else {
				collectedIds.remove(talkIdStr);	
				//向服务器发送取消收藏请求--不管是否成功，本地是能取消收藏
				XinWenUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), talkid, false, messageHandler);
			}
			//防止重复点击的判断
			item.isShouCanging = true;
		}
	}
	
	private void updateCollectState(XWShouCangBean scBean){
		if (scBean.isGoToShouCang()) {
			collectedIds.add(String.valueOf(scBean.getTalkId()));
		}else {
			collectedIds.remove(String.valueOf(scBean.getTalkId()));
		}
	}
	
	/**
	 * Opens the full comment screen for the same item; attached to every footer row and the more
	 * link.
	 */
	public class AllCommentsClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(XinWenActivity.this, XWAllPingLunActivity.class);
			intent.putExtra("item", item);
			XinWenActivity.this.startActivity(intent);
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;	
		switch (id) {
		case replyDialogId:
			dialog=new ProgressDialog(this); 
			// Back can cancel the dialog but an outside touch cannot; cancelling does not stop the
			// request, whose answer still reaches handleMessage.
			dialog.setCancelable(true); 
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)dialog).setMessage(getResources().getString(R.string.xinwen_huifuing_tip)); 
			break;
		case loadDialogId:
			dialog=new ProgressDialog(this); 
			dialog.setCancelable(true); 
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)dialog).setMessage(getResources().getString(R.string.xw_loading_onexw)); 
			break;
		default:
			break;
		}
		// Unknown ids return null.
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the reply box has focus only clears focus, which saves the draft through the
		// focus listener, and skips super for this press.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		 {	
			EditText msg_et = (EditText)this.findViewById(R.id.msg_edittext);
			if(msg_et != null && msg_et.isFocused())//判断评论显示是否处于焦点
		 {			 
			 msg_et.clearFocus();		 
			 return false;
		 }
	}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Writes the set under the key of the user captured in loadCollected.
		saveCollected();
		if (detailAdapter != null) {
			detailAdapter.recycle();
		}
	}
	
	private void showMenuWindow(){
		View view = XinWenActivity.this.findViewById(R.id.public_menu_helper);
		ArrayList<String> menuNames = new ArrayList<String>();
		// The first entry toggles collecting and its label follows the current state; the second
		// entry shares.
		if (collectedIds.contains(String.valueOf(item.id))) {
			menuNames.add(this.getResources().getString(R.string.xinwen_quxiaoshoucang));
		}else {
			menuNames.add(this.getResources().getString(R.string.xinwen_shoucang));
		}
		
		menuNames.add(this.getResources().getString(R.string.xinwen_fenxiang));
		new PublicPopListWindow(this, view, menuNames, new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The tapped position is read from the view tag: 0 toggles collecting and 1
				// shares.
				int pos = (Integer)v.getTag(R.id.tag_one);
				if (pos == 0) {
					if (LoginUtils.checkLogined(XinWenActivity.this)) {
						toggleCollect(item.id);
					}
				}else if (pos == 1) {
					ShareItem shareItem = new ShareItem(5);
					shareItem.setTitle(item.zongBiaoTi);
					shareItem.setContent(item.zongBiaoTi);
					shareItem.setContentid(item.id);
					XinWenActivity.this.share(shareItem);
				}
			}
		}).show();
	}
	
}
