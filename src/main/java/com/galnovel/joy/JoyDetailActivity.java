/*
 * Shows one joke as a list header and its comments as rows. Comment pages load through JoyUtils
 * with pageIndex and a refresh type: 1 first load, 2 pull-down, 3 pull-up. Every server answer and
 * row event arrives on handler, whose callback is this activity, so handleMessage changes
 * listItemBeans and the views on the main thread. Favourites, reports and likes live in three
 * capped string sets, read from the default SharedPreferences in initViews and written back in
 * onDestroy. Popup choices come to itemAction with menu code 1 for the top menu and 2 for a
 * comment.
 */
package com.galnovel.joy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.joy.adapter.JoyDetailListAdapter;
import com.galnovel.joy.beans.JoyItemBean;
import com.galnovel.joy.beans.JoyOneBean;
import com.galnovel.joy.beans.JuBaoBean;
import com.galnovel.joy.beans.PingLunBean;
import com.galnovel.joy.beans.PingLunItemBean;
import com.galnovel.joy.beans.ShouCangBean;
import com.galnovel.joy.beans.ZanBean;
import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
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

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A joke and its comments (hot, then new), paged, with a comment bar. Opened with the joke under
 * "item" (the list) or its id under "onejoyid" (web pages, the inbox). JoyUtils answers on the
 * handler: 1 comments, 2 report, 3 like, 4 reply, 5 favourite, 6 the joke; the comment rows send 0
 * (menu opened), 7 (like) and 8 (commenter), each with the row's index.
 */
public class JoyDetailActivity extends ShareFatherActivity implements Handler.Callback,
PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener,PublicPopupWindowItemListener{
	public Handler handler = null;
	public PullToRefreshView pullToRefreshView;
	/**
	 * Dialog ids for showDialog and removeDialog; onCreateDialog picks its message by them.
	 */
	public final int sendDialogId = 1;
	public final int loadDialogId = 2;
	/**
	 * The next comment page a pull-up asks for; successful answers set it, and a pull-down resets
	 * it to 2.
	 */
	public int pageIndex = 1;
	public ListView listView = null;
	public JoyDetailListAdapter detailAdapter = null;
	/**
	 * Null until initViews. Comment rows index into it by position, as do the popup's window tag
	 * and the indices sent with codes 0, 7 and 8.
	 */
	public ArrayList<PingLunItemBean> listItemBeans = null;
	public LayoutInflater inflater = null;
	public JoyItemBean joyItem = null;
	public View loadFooterView = null;
	/**
	 * These sets stay null until loadPreferences; savePreferences tests favoriteIds for that.
	 */
	public HashSet<String> favoriteIds = null;
	public HashSet<String> reportedIds = null;
	public HashSet<String> likedIds = null;
	/**
	 * The user id is captured at load, so savePreferences writes under the same keys it read.
	 */
	private int prefsUserId;
	/**
	 * Compared with PingLunBean.getRefreshType; pull-up uses the literal 3.
	 */
	public final int initialLoadType = 1;
	public final int headerRefreshType = 2;
	/**
	 * Built once and shared with the adapter; its window tag gives the row that itemAction works
	 * on.
	 */
	public PublicPopupWindow commentPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.joy_detail);
		// The activity is the callback, so handleMessage receives every code on the main thread.
		handler = new Handler(this);
		((TextView)findViewById(R.id.public_top_title)).setText(R.string.joy_detail_title);
		findViewById(R.id.public_back_imagebutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		joyItem = (JoyItemBean)intent.getSerializableExtra("item");
		int joyId = intent.getIntExtra("onejoyid", -1);
		// A joke passed in sets up the views at once, and an id fetches the joke first. With
		// neither, no views are set up.
		if(joyItem != null){
			initViews();
		}else if(joyId > 0){
			// Case 6 removes this dialog whatever the outcome.
			showDialog(loadDialogId);
			JoyUtils.getOneJoy(joyId, handler);
		}
	}

	private void initViews(){
		// The inflater must exist before initCommentPopup, which inflates through it.
		inflater = LayoutInflater.from(this);
		initCommentPopup();
		View menuView = findViewById(R.id.public_menu_view);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showTopMenu();
			}
		});
		// The sets must be loaded before any comment page arrives, since updateLikeFlags reads
		// likedIds.
		loadPreferences();
		listItemBeans = new ArrayList<PingLunItemBean>();
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.joy_detail_pullview);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// paging starts once the first comment page has come
		pullToRefreshView.draggable(false);
		listView = (ListView)findViewById(R.id.joy_detail_listview);
		View headerView = inflater.inflate(R.layout.joy_detail_infoitem, null);
		// The header and footer are added before setAdapter, which older Android versions require.
		listView.addHeaderView(headerView);
		bindHeaderView(headerView);
		// The footer carries the load status text and is dropped once comments are listed;
		// showLoadStatus falls back to toasts after that.
		loadFooterView = inflater.inflate(R.layout.joy_detail_pinglunload_item, null);
		listView.addFooterView(loadFooterView);
		// The adapter gets the popup and the handler, so rows can send codes 0, 7 and 8 with their
		// index.
		detailAdapter = new JoyDetailListAdapter(this, listItemBeans, listView, commentPopup, handler);
		listView.setAdapter(detailAdapter);
		// no tag: a comment on the joke; a PingLunItemBean tag: a reply to that comment
		findViewById(R.id.joy_detail_msg_edittext).setTag(null);
		Button sendButton = (Button)findViewById(R.id.joy_detail_send_msg);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(LoginUtils.checkLogined(JoyDetailActivity.this)){
					sendReply();
				}
			}
		});
		// The first page is requested with type 1; the answer comes back as code 1.
		JoyUtils.getPingLuns(joyItem.getId(), pageIndex, handler, initialLoadType);
	}

	private void initCommentPopup(){
		View menuView = inflater.inflate(R.layout.joy_pinglunpopmenu_layout, null);
		// Menu code 2 tells itemAction that the choice is about a comment.
		commentPopup = new PublicPopupWindow(JoyDetailActivity.this, this, 2);
		View showcommentView = menuView.findViewById(R.id.chakan_item);
		View zanView = menuView.findViewById(R.id.zan_item);
		View huifuView = menuView.findViewById(R.id.huifu_item);
		View fenxiangView = menuView.findViewById(R.id.fenxiang_item);
		View jubaoView = menuView.findViewById(R.id.jubao_item);
		View copyView = menuView.findViewById(R.id.fuzhi_item);
		// the menuItemCode values of menuCode 2 in itemAction
		showcommentView.setTag(Integer.valueOf(0));
		zanView.setTag(Integer.valueOf(1));
		huifuView.setTag(Integer.valueOf(2));
		fenxiangView.setTag(Integer.valueOf(3));
		jubaoView.setTag(Integer.valueOf(4));
		copyView.setTag(Integer.valueOf(5));
		commentPopup.setMenuItems(showcommentView, zanView, huifuView, fenxiangView, jubaoView, copyView);
		commentPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		commentPopup.setContentView(menuView);
		commentPopup.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		commentPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Keys are per user: ZAN_KEY for user 42 becomes ZAN_KEY followed by 42.
	 */
	private String prefKey(String key){
		return new StringBuffer(key).append(prefsUserId).toString();
	}

	private void loadPreferences(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		prefsUserId = UserInfoUtils.sUserInfo.getUserId();
		favoriteIds = PublicUtils.getPreStringSet(settings, prefKey(JoyUtils.SHOUCANG_KEY));
		reportedIds = PublicUtils.getPreStringSet(settings, prefKey(JoyUtils.JUBAO_KEY));
		likedIds = PublicUtils.getPreStringSet(settings, prefKey(JoyUtils.ZAN_KEY));
	}

	private void savePreferences(){
		// null when the joke never loaded
		if(favoriteIds == null){
			return;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		PublicUtils.setPreStringSet(settings, prefKey(JoyUtils.SHOUCANG_KEY), favoriteIds);
		PublicUtils.setPreStringSet(settings, prefKey(JoyUtils.JUBAO_KEY), reportedIds);
		PublicUtils.setPreStringSet(settings, prefKey(JoyUtils.ZAN_KEY), likedIds);
	}

	/** Adds id to a capped helper set; false if it was there already. */
	private boolean addCapped(HashSet<String> ids, String id){
		// Only a new id goes on to the cap check, so the returned flag also tells whether this is
		// a first report, like or favourite.
		if(ids.contains(id)){
			return false;
		}
		if(ids.size() >= JoyUtils.sHelperMaxSize){
			// At the cap, the id that comes first in the HashSet's iteration order is dropped,
			// which is not necessarily the oldest. With a cap of 3 and {a,b,c}, adding d removes
			// one of them and the size stays 3.
			ids.remove(ids.iterator().next());
		}
		ids.add(id);
		return true;
	}

	private void bindHeaderView(View mainLayout){
		((TextView)mainLayout.findViewById(R.id.detail_fenleitip)).setText(joyItem.getFenlei());
		((TextView)mainLayout.findViewById(R.id.detail_timetip)).setText(joyItem.getAddTimeStr());
		((TextView)mainLayout.findViewById(R.id.joy_content)).setText(joyItem.getContent());
		((TextView)mainLayout.findViewById(R.id.detail_hottip)).setText(
				String.format(getResources().getString(R.string.joy_listitem_hot), joyItem.getReNum()));
		final ImageView picView = (ImageView)mainLayout.findViewById(R.id.joy_pic);
		String pic = joyItem.getDatu();
		// A picture is shown only for a non-empty url that does not end in a slash, which would
		// name a folder, not a file.
		if(pic != null && !"".equals(pic) && !pic.endsWith("/")){
			picView.setVisibility(View.VISIBLE);
			// The last argument is the loader's key: the class name followed by the url.
			Drawable drawable = PublicUtils.getImageLoader(this).loadDrawable(0, pic,
					new PublicImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(int position, Drawable imageDrawable, String imageUrl) {
							if(imageDrawable != null){
								picView.setImageDrawable(imageDrawable);
							}
						}
						@Override
						public void loadProgress(int position, String imageUrl, String progress) {
						}
					}, true, new StringBuffer("JoyDetailActivity").append(pic).toString());
			// A null return shows the placeholder until the callback sets the loaded picture.
			if(drawable == null){
				picView.setImageResource(R.drawable.public_noimage);
			}
		}
	}

	private void showTopMenu(){
		// The menu is rebuilt on each tap, so the favourite icon reflects favoriteIds at that
		// moment.
		View menuView = inflater.inflate(R.layout.joy_toppopmenu_layout, null);
		View shoucangView = menuView.findViewById(R.id.shoucang_item);
		View sharedView = menuView.findViewById(R.id.fenxiang_item);
		ImageView shoucangImageView = (ImageView)menuView.findViewById(R.id.shoucang_imageview);
		shoucangImageView.setBackgroundResource(favoriteIds.contains(String.valueOf(joyItem.getId()))
				? R.drawable.joy_detail_yishoucang : R.drawable.joy_detail_shoucang);
		// the menuItemCode values of menuCode 1 in itemAction
		shoucangView.setTag(Integer.valueOf(1));
		sharedView.setTag(Integer.valueOf(2));
		// Menu code 1 sends itemAction down the top-menu branch.
		PublicPopupWindow popupWindow = new PublicPopupWindow(JoyDetailActivity.this, this, 1);
		popupWindow.setMenuItems(shoucangView, sharedView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pubic_menuitem_bg_normal)));
		popupWindow.setContentView(menuView);
		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(findViewById(R.id.public_menu_helper), 0, 0);
	}

	/** The set changes at once; the answer (code 5) puts it back on failure. */
	private void toggleFavorite(){
		// isShouCanging stays true while a request is out; case 5 clears it, so taps in between do
		// nothing.
		if(joyItem.isShouCanging()){
			return;
		}
		String temp = String.valueOf(joyItem.getId());
		// A false return means the joke was already a favourite, so it is removed and the request
		// asks to remove it. For example, an absent id gives true, is added, and the request asks
		// to add.
		boolean isFav = addCapped(favoriteIds, temp);
		if(!isFav){
			favoriteIds.remove(temp);
		}
		joyItem.setShouCanging(true);
		JoyUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),
				joyItem.getId(), isFav, handler);
	}

	private void showLoadStatus(int resId){
		// After the footer is gone, the status shows as a toast.
		if(loadFooterView == null){
			PublicUtils.toastInfo(this, resId);
		}else{
			((TextView)loadFooterView.findViewById(R.id.joy_detail_pinglunload_tip)).setText(resId);
		}
	}

	/**
	 * Puts the user's own comment where the first new comment was (see updateItemTypes), quoting
	 * the comment it replies to.
	 */
	private void addLocalReply(HuiFuBean huiFuBean){
		// If no row is marked new, the index stays 0 and the own comment goes to the top. The loop
		// also turns every new row back to normal, so only the own comment keeps the new label.
		int huifuIndex = 0;
		PingLunItemBean pingLunBean = new PingLunItemBean();
		pingLunBean.setContent(huiFuBean.getContent());
		for(int i = 0; i < listItemBeans.size(); i++){
			PingLunItemBean item = listItemBeans.get(i);
			if(item.getItemType() == PingLunItemBean.NEW_TYPE){
				item.setItemType(PingLunItemBean.NORMAL_TYPE);
				huifuIndex = i;
			}
			// A reply quotes its target as "text //@name:their text". A content id of 0 marks a
			// comment on the joke itself.
			if(huiFuBean.getContentId() > 0 && item.getId() == huiFuBean.getContentId()){
				pingLunBean.setContent(new StringBuffer(huiFuBean.getContent()).append(" //@")
						.append(item.getUserName()).append(":").append(item.getContent()).toString());
			}
		}
		pingLunBean.processContent();
		pingLunBean.setItemType(PingLunItemBean.NEW_TYPE);
		pingLunBean.setAuthorPic(new StringBuffer("http://").append(HttpUtils.sDomainName).append("/")
				.append(UserInfoUtils.sUserInfo.getFace()).toString());
		// The time is stored in seconds, the unit getPrettyTimeForPHPSimple is given here.
		pingLunBean.setAddTime(System.currentTimeMillis() / 1000);
		pingLunBean.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(pingLunBean.getAddTime()));
		pingLunBean.setUserName(UserInfoUtils.sUserInfo.getName());
		pingLunBean.setUserId(UserInfoUtils.sUserInfo.getUserId());
		pingLunBean.setStatus(1);
		pingLunBean.levelId = UserInfoUtils.sUserInfo.getLevel();
		pingLunBean.levelName = UserInfoUtils.sUserInfo.getLevelName();
		listItemBeans.add(huifuIndex, pingLunBean);
		// The list now has at least one comment, so the status footer goes.
		if(loadFooterView != null){
			listView.removeFooterView(loadFooterView);
			loadFooterView = null;
		}
		detailAdapter.notifyDataSetChanged();
	}

	private void sendReply(){
		EditText msgEditText = (EditText)findViewById(R.id.joy_detail_msg_edittext);
		String msgContent = msgEditText.getText().toString();
		// Text rejected by basicDetect gets the empty-message tip, and focus returns to the field.
		if(!PublicUtils.basicDetect(msgContent)){
			PublicUtils.toastInfo(this, R.string.joy_detail_sendmsg_nulltip);
			msgEditText.requestFocus();
			return;
		}
		// At most 500 characters: 501 is refused, with the tip formatted with 500.
		if(msgContent.length() > 500){
			PublicUtils.toastInfo(this, String.format(getResources().getString(R.string.joy_detail_sendmsg_toolongtip), 500));
			msgEditText.requestFocus();
			return;
		}
		// comment id 0: a comment on the joke itself
		PingLunItemBean target = (PingLunItemBean)msgEditText.getTag();
		JoyUtils.huifu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),
				joyItem.getId(), target == null ? 0 : target.getId(), msgContent, handler);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
		// Case 4 removes this dialog on every answer.
		showDialog(sendDialogId);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Both dialogs come from this one builder; only the message depends on the id.
		ProgressDialog waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(true);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setMessage(getResources().getString(id == sendDialogId
				? R.string.joy_detail_huifuing_tip : R.string.joy_detail_getjoy_tip));
		return waitDialog;
	}

	private void reportComment(int commentId){
		// A comment is reported at most once while its id stays in reportedIds, but the success
		// toast shows either way. Case 2 drops the id again when the report fails.
		if(addCapped(reportedIds, String.valueOf(commentId))){
			JoyUtils.juBao(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), commentId, handler);
		}
		PublicUtils.toastInfo(this, R.string.joy_detail_jubaosuc_tip);
	}

	/** No like of one's own comment, and one like a comment: the count shows at once. */
	private void likeComment(PingLunItemBean item){
		if(item.getUserId() == UserInfoUtils.sUserInfo.getUserId()){
			PublicUtils.toastInfo(this, R.string.joy_cannot_zanself_tip);
		}else if(addCapped(likedIds, String.valueOf(item.getId()))){
			// The count changes before the server answers. Case 3 takes one off getLikeIt and
			// clears isLike when the like fails.
			item.setAddZan(true);
			item.isLike = true;
			detailAdapter.notifyDataSetChanged();
			JoyUtils.zan(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), item.getId(), handler);
		}else{
			PublicUtils.toastInfo(this, R.string.joy_detail_zanalready_tip);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		// msg.obj is the row index in listItemBeans.
		case 0:{
			// own comments and hidden ones (status 0) offer share and copy only
			PingLunItemBean item = listItemBeans.get((Integer)msg.obj);
			View menu = commentPopup.getContentView();
			// The like, reply and report items are shown only for another user's comment whose
			// status is not 0.
			int others = UserInfoUtils.sUserInfo.getUserId() != item.getUserId() && item.getStatus() != 0
					? View.VISIBLE : View.GONE;
			menu.findViewById(R.id.zan_item).setVisibility(others);
			menu.findViewById(R.id.huifu_item).setVisibility(others);
			menu.findViewById(R.id.jubao_item).setVisibility(others);
			((TextView)menu.findViewById(R.id.zan_textview)).setText(
					String.format(getResources().getString(R.string.joy_detail_pinglun_zan), item.getLikeIt()));
			break;
		}
		case 6:{
			JoyOneBean oneBean = (JoyOneBean)msg.obj;
			// "-1" gets the network tip and "-2" the parse tip; a success sets up the views with
			// the fetched joke.
			if("-1".equals(oneBean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(oneBean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if(JoyOneBean.JOY_SUCC.equals(oneBean.getStatus())){
				joyItem = oneBean.getCurrentItem();
				initViews();
			}else if(JoyOneBean.JOY_NO.equals(oneBean.getStatus())){
				PublicUtils.toastInfo(this, R.string.joy_detail_getjoy_no_tip);
			}else{
				PublicUtils.toastInfo(this, R.string.public_unknownerror_tip);
			}
			// The loading dialog goes whatever the status.
			removeDialog(loadDialogId);
			break;
		}
		case 1:{
			PingLunBean pingLunBean = (PingLunBean)msg.obj;
			if("-1".equals(pingLunBean.getStatus())){
				showLoadStatus(R.string.public_neterror_tip);
			}else if("-2".equals(pingLunBean.getStatus())){
				showLoadStatus(R.string.public_analyzeerror_tip);
			}else if(PingLunBean.PINGLUN_NOMORE.equals(pingLunBean.getStatus())){
				// An empty pull-down answer means there are no comments left, so the old ones are
				// cleared.
				if(2 == pingLunBean.getRefreshType()){
					listItemBeans.clear();
					detailAdapter.notifyDataSetChanged();
				}
				showLoadStatus(listItemBeans.size() > 0 ? R.string.joy_detail_pinglun_nomoretip : R.string.joy_detail_pinglun_notip);
				pullToRefreshView.pullDownOnly();
			}else if(PingLunBean.PINGLUN_SUCC.equals(pingLunBean.getStatus())){
				// Pulling is enabled only once a page has arrived.
				pullToRefreshView.draggable(true);
				// A pull-down always loads page 1, so the next pull-up asks for 2. Otherwise the
				// page goes up by one: the first load of page 1 sets 2, and a pull-up of page 2
				// sets 3.
				pageIndex = (headerRefreshType == pingLunBean.getRefreshType()) ? 2 : pageIndex + 1;
				if(headerRefreshType == pingLunBean.getRefreshType()){
					listItemBeans.clear();
				}
				for(PingLunItemBean item : pingLunBean.getItemBeans()){
					// contains goes by the bean's equals, so comments that a shifted page repeats
					// are not added twice.
					if(!listItemBeans.contains(item)){
						listItemBeans.add(item);
					}
				}
				if(listItemBeans.size() > 0 && loadFooterView != null){
					listView.removeFooterView(loadFooterView);
					loadFooterView = null;
				}
				// Labels and like flags are set before notifying, so rows draw with both.
				updateItemTypes();
				updateLikeFlags();
				detailAdapter.notifyDataSetChanged();
			}else if(PingLunBean.AUTH_FAIL.equals(pingLunBean.getStatus())){
				LoginUtils.authFailAction(this, 0);
			}else{
				showLoadStatus(R.string.public_unknownerror_tip);
			}
			// Only the pull types end a refresh animation; the first load (type 1) started none.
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
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(huiFuBean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if(HuiFuBean.SUCC.equals(huiFuBean.getStatus())){
				// On success the own comment is shown locally, the field is emptied, and its tag
				// is cleared so the next message goes to the joke.
				PublicUtils.toastInfo(this, R.string.joy_detail_huifusuc_tip);
				addLocalReply(huiFuBean);
				EditText msgEditText = (EditText)findViewById(R.id.joy_detail_msg_edittext);
				msgEditText.setText("");
				msgEditText.setTag(null);
				Rewarder.getInstance().reward(4, joyItem.getId());
			}else{
				// 6: banned content; the server says why
				PublicUtils.toastInfo(this, huiFuBean.getStatusInfo());
			}
			// The sending dialog goes on every answer, including server refusals.
			removeDialog(sendDialogId);
			break;
		}
		case 2:{
			// a failed report may be sent again
			JuBaoBean juBaoBean = (JuBaoBean)msg.obj;
			// Any status other than SUCC or "4" takes the id out of reportedIds.
			if(!JuBaoBean.SUCC.equals(juBaoBean.getStatus()) && !"4".equals(juBaoBean.getStatus())){
				reportedIds.remove(String.valueOf(juBaoBean.getContentId()));
			}
			break;
		}
		case 3:{
			// a failed like may be tried again
			ZanBean zanBean = (ZanBean)msg.obj;
			// Any status other than SUCC or "4" undoes the like: the id leaves likedIds, and every
			// row with that id loses one like and its flag.
			if(!ZanBean.SUCC.equals(zanBean.getStatus()) && !"4".equals(zanBean.getStatus())){
				likedIds.remove(String.valueOf(zanBean.getContentId()));
				for(PingLunItemBean item : listItemBeans){
					if(String.valueOf(item.getId()).equals(String.valueOf(zanBean.getContentId()))){
						item.setLikeIt(item.getLikeIt()-1);
						item.isLike = false;
					}
				}
				detailAdapter.notifyDataSetChanged();
				// Status "1" also shows the server's own text.
				if("1".equals(zanBean.getStatus())){
					PublicUtils.toastInfo(this, zanBean.getStatusInfo());
				}
			}
			break;
		}
		case 5:{
			ShouCangBean shouCangBean = (ShouCangBean)msg.obj;
			// Cleared first whatever the outcome, so another favourite tap works.
			joyItem.setShouCanging(false);
			String temp = String.valueOf(shouCangBean.getTalkId());
			if("-1".equals(shouCangBean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(shouCangBean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}
			if(!ShouCangBean.SUCC.equals(shouCangBean.getStatus())){
				// undo the change made when asking
				if(shouCangBean.isGoToShouCang()){
					favoriteIds.remove(temp);
				}else{
					favoriteIds.add(temp);
				}
			}
			break;
		}
		case JoyUtils.ZAN_TAG:{
			if(LoginUtils.checkLogined(this)){
				// The row's like button comes here with its index, through the same login check as
				// the menu.
				likeComment(listItemBeans.get((Integer)msg.obj));
			}
			break;
		}
		case JoyUtils.USERINFO_TAG:{
			if(LoginUtils.checkLogined(this)){
				InfoUtils.userInfoDetail(this, listItemBeans.get((Integer)msg.obj).getUserId());
			}
			break;
		}
		default:
			break;
		}
		// Returning false lets Handler.handleMessage run as well, which does nothing on a plain
		// Handler.
		return false;
	}

	/**
	 * The server sends the hot comments (liked) first, then the new ones: the first comment gets the
	 * hot label if liked, and the first unliked one of the first page the new label.
	 */
	private void updateItemTypes(){
		// Only the first 11 rows (indices 0 to 10) are checked. With likes 5, 3, 0, the row at 0
		// becomes hot and the row at 2 new. If the first row has 0 likes it is labelled new, and
		// no row is labelled hot.
		for(int i = 0; i < listItemBeans.size() && i <= 10; i++){
			PingLunItemBean itemBean = listItemBeans.get(i);
			if(itemBean.getLikeIt() == 0){
				itemBean.setItemType(PingLunItemBean.NEW_TYPE);
				break;
			}else if(i == 0){
				itemBean.setItemType(PingLunItemBean.HOT_TYPE);
			}
		}
	}

	private void updateLikeFlags(){
		for(PingLunItemBean itemBean : listItemBeans){
			// The flags come from likedIds, so the user's own likes survive reloads and refreshes.
			itemBean.isLike = likedIds.contains(String.valueOf(itemBean.getId()));
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down reloads page 1 as type 2, and its answer replaces the list.
		JoyUtils.getPingLuns(joyItem.getId(), 1, handler, headerRefreshType);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull-up asks for pageIndex as type 3, and its answer is appended.
		JoyUtils.getPingLuns(joyItem.getId(), pageIndex, handler, 3);
	}

	@Override
	public void itemAction(int menuCode, int menuItemCode) {
		// In the top menu, 1 toggles the favourite after a login check and 2 shares the joke.
		if(menuCode == 1){
			if(menuItemCode == 1){
				if(LoginUtils.checkLogined(this)){
					toggleFavorite();
				}
			}else if(menuItemCode == 2){
				ShareItem shareItem = new ShareItem(1);
				shareItem.setContent(joyItem.getContent());
				shareItem.setTitle(joyItem.getFenlei());
				shareItem.setContentid(joyItem.getId());
				share(shareItem);
			}
			return;
		}
		// The popup's window tag is the index of the row it was opened for.
		final PingLunItemBean pingLunBean = listItemBeans.get(commentPopup.getWindowTag());
		if(menuItemCode == 0){
			final Dialog commentDetailDialog = new Dialog(this, R.style.public_dialog_style);
			PublicPinLunCheckView commentDetailView = new PublicPinLunCheckView(this);
			// Reply is offered only on another user's comment whose status is not 0, the same rule
			// as the popup items.
			boolean canReply = UserInfoUtils.sUserInfo.getUserId() != pingLunBean.getUserId() && pingLunBean.getStatus() != 0;
			commentDetailView.initData(canReply, new StringBuffer(pingLunBean.getUserName()).append(":")
					.append(pingLunBean.getContent()).toString(), new PingLunCheckHuiFuListener(){
				@Override
				public void OnCancel() {
					super.OnCancel();
					commentDetailDialog.dismiss();
				}

				@Override
				public void OnHuiFu() {
					super.OnHuiFu();
					commentDetailDialog.dismiss();
					// The dialog's reply button takes the same path as the popup's reply item.
					itemAction(2, 2);
				}
			});
			commentDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			commentDetailDialog.setContentView(commentDetailView);
			commentDetailDialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams dialogParams = commentDetailDialog.getWindow().getAttributes();
			// The dialog takes 5/6 of the screen width and 4/5 of its height: a 720 by 1280 screen
			// gives 600 by 1024.
			dialogParams.width = PublicUtils.screenWidth * 5 / 6;
			dialogParams.height = PublicUtils.screenHeight * 4 / 5;
			commentDetailDialog.getWindow().setAttributes(dialogParams);
			commentDetailDialog.show();
		}else if(menuItemCode == 1){
			if(LoginUtils.checkLogined(this)){
				likeComment(pingLunBean);
			}
		}else if(menuItemCode == 2){
			if(LoginUtils.checkLogined(this)){
				EditText msgEditText = (EditText)findViewById(R.id.joy_detail_msg_edittext);
				// The tag makes sendReply send the next message as a reply to this comment.
				msgEditText.setTag(pingLunBean);
				msgEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Shows the keyboard for the focused field.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}else if(menuItemCode == 3){
			ShareItem shareItem = new ShareItem(4);
			shareItem.setContent(pingLunBean.getContent());
			share(shareItem);
		}else if(menuItemCode == 4){
			if(LoginUtils.checkLogined(this)){
				reportComment(pingLunBean.getId());
			}
		}else if(menuItemCode == 5){
			PublicUtils.copyText(this, pingLunBean.getContent());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The three sets are written back only here; savePreferences returns at once if the joke
		// never loaded.
		savePreferences();
		// The adapter exists only if the views were set up.
		if(detailAdapter != null){
			detailAdapter.recycle();
		}
	}
}
