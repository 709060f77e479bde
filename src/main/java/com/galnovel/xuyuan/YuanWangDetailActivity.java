/*
 * Shows one wish passed in as the "item" extra, with its author, number, time and text, and pages
 * its comments in below as the user pulls the footer. onCreate builds the header view, sets the
 * favorite icon from Utils.sAllShouCang and starts the first page. loadComments moves the page
 * window and starts a CommentsLoader thread, and onCommentsLoaded hands the result back to the UI
 * thread. A new comment goes from showCommentDialog to sendComment and then a PostPingLunTask,
 * whose result comes back through processPostPingLunRes. Share buttons send the wish to QQ,
 * WeChat, SMS or any text-sharing app.
 */
package com.galnovel.xuyuan;

import com.galnovel.publicutils.FatherActivity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xuyuan.beans.CommentBean;
import com.galnovel.xuyuan.beans.FenSiBean;
import com.galnovel.xuyuan.beans.YuanWangBean;
import com.galnovel.xuyuan.utils.PostPingLunTask;
import com.galnovel.xuyuan.utils.Utils;
import com.galnovel.xuyuan.views.PullToRefreshViewForScroll;
import com.galnovel.xuyuan.views.PullToRefreshViewForScroll.OnFooterRefreshListener;
import com.galnovel.xuyuan.views.PullToRefreshViewForScroll.OnHeaderRefreshListener;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YuanWangDetailActivity extends FatherActivity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {
	public static final int PROGRESS = 0;

	Tencent tencent;
	public static final int SHOUCANG_PROGRESS = 1;
	LinearLayout commentsLayout = null;
	/**
	 * Read from the launching intent in onCreate; the share, comment and header code all
	 * dereference it without a null check.
	 */
	YuanWangBean yuanWangBean = null;
	CharSequence titleText;

	ArrayList commentList = new ArrayList();
	private final int refreshDelay = 500;

	TextView infoTextView = null; // 提示信息

	TextView zishuHintView = null; // 感言字数限制提示框
	EditText commentEditText = null; // 留言输入框
	TextView nichengHintView = null; // 昵称字数限制提示框

	EditText nichengEditText = null; // 昵称输入框

	private ImageButton backButton = null;

	int[] tipMessages = { R.string.xuyuan_getconments_tip_info1,
			R.string.xuyuan_getconments_tip_info2,
			R.string.xuyuan_getconments_tip_info3 };

	int loadingIndex = 0;
	int pageCount;

	ScrollView contentScroll = null;
	int commentCount;
	int firstItemIndex = 0;
	int lastOffset = -4;
	int pageStart = 0;

	/**
	 * pageStart and pageEnd form an inclusive window of pageSize comments: the first loadComments
	 * gives 1..10, the next gives 11..20.
	 */
	int pageEnd = 0;
	int pageSize = 10;
	ArrayList pendingTasks = new ArrayList();

	CharSequence hintText;

	Handler handler = new Handler();

	/**
	 * Posted by loadComments refreshDelay (500 ms) after each load starts.
	 */
	Runnable refreshRunnable = new RefreshRunnable(this);

	Handler uiHandler = new UiHandler(this);
	PullToRefreshViewForScroll pullRefreshView = null;
	private TextView titleView = null;

	ImageButton shoucangButton = null;
	int shareCount;
	int fontSizeFlag;
	Handler loadHandler = new LoadHandler(this);

	Dialog commentDialog = null;
	/**
	 * Created once in onCreate and tied to the wish; each sendComment overwrites its fields before
	 * the post task reads it.
	 */
	public CommentBean commentBean = null; // 评论Bean，一次评论请保存一个

	/**
	 * Compiled in onCreate, so sendComment must not run before onCreate.
	 */
	Pattern nameFilterPattern = null;

	Matcher nameMatcher = null;
	Handler postResultHandler = new PostResultHandler(this);

	Dialog shareDialog = null;

	// 校验输入并提交评论
	void sendComment() {
		// A missing input field reads as an empty string, which then trips the matching
		// empty-input toast instead of throwing.
		String content = commentEditText != null ? commentEditText.getText()
				.toString() : "";
		String nicheng = nichengEditText != null ? nichengEditText.getText()
				.toString() : "";
		// Only ASCII spaces are stripped, and only for the checks and the stored nickname; the
		// posted content keeps its spaces.
		String contentText = content.replaceAll(" ", "");
		String nichengText = nicheng.replaceAll(" ", "");
		if ("".equals(contentText)) {
			Toast toast = Toast.makeText(this,
					R.string.xuyuan_write_cmt_pinglunkong, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		} else {
			nameMatcher = nameFilterPattern.matcher(nichengText);
			if ("".equals(nichengText)) {
				Toast toast = Toast.makeText(this,
						R.string.xuyuan_write_cmt_nichengkong, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
				toast.show();
			} else if (!nameMatcher.matches()) {
				Toast toast = Toast.makeText(this,
						R.string.xuyuan_write_cmt_geshitishi, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
				toast.show();
			} else {
				// The nickname set from Utils.NICHENG_ID is replaced a few lines below by the
				// typed one, with '#' and '@' removed.
				FenSiBean fenSiBean = new FenSiBean();
				// Both arguments are the current time, so the stored pretty time describes a
				// comment posted just now.
				commentBean.setPrettyTime(Utils.processTimeToRealTime(
						System.currentTimeMillis(), System.currentTimeMillis()));
				commentBean.setFensiBean(fenSiBean);
				fenSiBean.setNicheng(Utils.NICHENG_ID);
				fenSiBean.setWeizhi(Utils.WEIZHI);
				commentBean.getFensiBean().setNicheng(
						nichengText.replaceAll("#", "").replaceAll("@", ""));
				commentBean.setBianhao(yuanWangBean.getId());
				commentBean.setContent(content.replaceAll("#", "")
						.replaceAll("@", ""));
				// The task mode depends on the stored nickname. "1" means none was stored yet, and
				// the typed one is saved globally first. "2" means the nickname is unchanged. "3"
				// means it changed, and the new nickname is passed to the task.
				if ("".equals(Utils.NICHENG_ID)) {
					Utils.NICHENG_ID = nichengText;
					new PostPingLunTask(this, R.string.postingpinglun,
							R.string.postingpinglunfail).execute("1");
				} else if (Utils.NICHENG_ID.equals(nichengText)) {
					new PostPingLunTask(this, R.string.postingpinglun,
							R.string.postingpinglunfail).execute("2");
				} else if (!Utils.NICHENG_ID.equals(nichengText)) {
					new PostPingLunTask(this, R.string.postingpinglun,
							R.string.postingpinglunfail).execute("3", nichengText);
				}
			}
		}
	}

	// 填充一条评论的视图
	static void fillCommentView(View view, CommentBean bean) {
		// The author reads "place,nickname" when a place is set, otherwise just the nickname;
		// without a FenSiBean the author view is left untouched.
		TextView authorView = (TextView) view.findViewById(R.id.conment_author);
		TextView timeView = (TextView) view.findViewById(R.id.conment_time);
		TextView contentView = (TextView) view
				.findViewById(R.id.conments_content);
		if (bean.getFensiBean() != null) {
			if ("".equals(bean.getFensiBean().getWeizhi())) {
				authorView.setText(bean.getFensiBean().getNicheng());
			} else {
				authorView.setText(bean.getFensiBean().getWeizhi() + ","
						+ bean.getFensiBean().getNicheng());
			}
		}
		timeView.setText(bean.getPrettyTime());
		contentView.setText(bean.getContent());
	}

	// 分享到QQ说说
	void shareToShuoShuo(String text) {
		// The tip and the global share URL are appended only when sShareURL is non-empty.
		StringBuffer buffer = new StringBuffer(text);
		if (!PublicUtils.sShareURL.equals("")) {
			buffer.append("\n")
					.append(getResources().getString(R.string.send_msg_tip))
					.append(PublicUtils.sShareURL);
		}
		new Bundle();
		Bundle params = new Bundle();
		params.putString("con", buffer.toString());
		// The request is asynchronous, and the progress dialog is shown right after it is issued;
		// the listener is tagged with QQ_SHUOSHUO_TYPE.
		tencent.requestAsync("shuoshuo/add_topic", params, "POST",
				new TencentRequestListener(this, "add_topic", true,
						Utils.QQ_SHUOSHUO_TYPE), null);
		showDialog(PROGRESS);
	}

	// 分享到微信，toTimeline为true时分享到朋友圈
	void shareToWeiXin(boolean toTimeline, String title) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared page is keyed by the wish id, so each wish gets its own link.
		webpage.webpageUrl = "http://wishshare.example/fortuneapi/wishshare/?apptype=fortunegn&id="
				+ yuanWangBean.getId();
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = title;
		message.thumbData = Utils.bmpToByteArray(BitmapFactory
				.decodeResource(getResources(), R.drawable.icon), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp gives each request its own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// In the WeChat SDK, scene 1 is the moments timeline and scene 0 is a chat session.
		req.scene = toTimeline ? 1 : 0;
		Utils.sWeiXinApi.sendReq(req);
	}

	static void logTencent(String tag, String msg) {
		Utils.vlog("tengxun sth:" + tag + "--" + msg);
	}

	// 分页加载评论
	private void loadComments(boolean b) {
		// The global loading flag is set before the thread starts; onDestroy clears it again.
		Utils.isLoading = true;
		// Each call advances the window by one page, whether it comes from onCreate (b true) or
		// from a footer pull (b false).
		pageStart = pageEnd + 1;
		pageEnd = pageStart + pageSize - 1;
		handler.postDelayed(refreshRunnable, refreshDelay);
		new Thread(new CommentsLoader(this, b)).start();
	}

	void onCommentsLoaded(int result) {
		// Posting through the view runs the completion on the UI thread, whichever thread reports
		// the result.
		pullRefreshView.postDelayed(new RefreshCompleteRunnable(this, result),
				1L);
	}

	// 分享到QQ空间
	void shareToKongJian(String comment) {
		Bundle params = new Bundle();
		params.putString("title", getResources().getString(R.string.app_name));
		// The same per-wish link as the WeChat share, sent as an asynchronous POST with a progress
		// dialog.
		params.putString("url",
				"http://wishshare.example/fortuneapi/wishshare/?apptype=fortunegn&id="
						+ yuanWangBean.getId());
		params.putString("comment", comment);
		params.putString("summary",
				getResources().getString(R.string.share_summary));
		params.putString("images",
				"http://wishshare.example/images/fortuneshareicon.png");
		params.putString("type", "4");
		tencent.requestAsync("share/add_share", params, "POST",
				new TencentRequestListener(this, "add_share", true,
						Utils.QQ_FENXIANG_TYPE), null);
		showDialog(PROGRESS);
	}

	// 短信分享
	void shareByMsg(String text) {
		StringBuffer buffer = new StringBuffer(text);
		// Like the QQ talk share, the tip and share URL are added only when a global share URL
		// exists.
		if (!PublicUtils.sShareURL.equals("")) {
			buffer.append("\n")
					.append(getResources().getString(R.string.send_msg_tip))
					.append(PublicUtils.sShareURL);
		}
		// Exceptions such as no SMS handler being installed are caught and printed, so a failed
		// share does not crash the screen.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", buffer.toString());
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 通过其他应用分享
	void shareByEmail(String text) {
		StringBuffer buffer = new StringBuffer(text);
		// The wish link and the tip are added together, and only when a global share URL exists;
		// otherwise only the caller's text is sent.
		if (!PublicUtils.sShareURL.equals("")) {
			buffer.append(
					",http://wishshare.example/fortuneapi/wishshare/?apptype=fortunegn&id=")
					.append(yuanWangBean.getId());
			buffer.append("\n")
					.append(getResources().getString(R.string.send_msg_tip))
					.append(PublicUtils.sShareURL);
		}
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
			// The chooser lets any app that accepts plain text handle the share.
			startActivity(Intent.createChooser(intent, getResources()
					.getString(R.string.app_name)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void onCommentPosted() {
		// commentDialog must already exist, which holds only after showCommentDialog has run.
		new Thread(new CommentPostedRunnable(this)).start();
		commentDialog.dismiss();
	}

	// 保存QQ授权信息
	void saveQQToken() {
		// Each key is written with its own editor and a synchronous commit.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		preferences.edit().putString("qok1", PublicUtils.QQ_OPENID).commit();
		preferences.edit().putString("qtk1", PublicUtils.QQ_TOKEN).commit();
		preferences.edit().putString("qeok1", PublicUtils.QQ_EXPRIE).commit();
	}

	// 显示写留言对话框
	void showCommentDialog() {
		// A new dialog is built on every call, so the field references sendComment reads always
		// point at the visible dialog.
		commentDialog = new Dialog(this);
		commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commentDialog.setContentView(R.layout.yuanwang_wirte_conment);
		commentEditText = (EditText) commentDialog
				.findViewById(R.id.write_conment_edittext);
		zishuHintView = (TextView) commentDialog.findViewById(R.id.zishu_hint);
		commentEditText.addTextChangedListener(new CommentTextWatcher(this));
		nichengEditText = (EditText) commentDialog
				.findViewById(R.id.write_nicheng_edittext);
		nichengHintView = (TextView) commentDialog
				.findViewById(R.id.nicheng_hint);
		nichengEditText.setText(Utils.NICHENG_ID);
		// The counter starts from the stored nickname's length, for example "4/30".
		nichengHintView.setText(Utils.NICHENG_ID.length() + "/30");
		nichengEditText.addTextChangedListener(new NichengTextWatcher(this));
		TextView sendView = (TextView) commentDialog
				.findViewById(R.id.send_conment);
		TextView cancelView = (TextView) commentDialog
				.findViewById(R.id.cancle_conment);
		sendView.setOnClickListener(new SendCommentClickListener(this));
		cancelView.setOnClickListener(new CancelCommentClickListener(this));
		Window window = commentDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// The dialog takes seven eighths of the screen width, so 720 px gives 630 px.
		attributes.width = Utils.screenWidth * 7 / 8;
		window.setAttributes(attributes);
		commentDialog.show();
	}

	// 显示分享方式选择对话框
	void showShareDialog() {
		// Built only once and reused for every later share.
		if (shareDialog == null) {
			shareDialog = new Dialog(this);
			shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shareDialog.setContentView(R.layout.share_choose_layout);
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.getWindow().getAttributes().width = Utils.screenWidth * 7 / 8;
			ShareItemClickListener listener = new ShareItemClickListener(this);
			ImageButton shuoshuoButton = (ImageButton) shareDialog
					.findViewById(R.id.share_shuoshuo);
			ImageButton kongjianButton = (ImageButton) shareDialog
					.findViewById(R.id.share_kongjian);
			ImageButton msgButton = (ImageButton) shareDialog
					.findViewById(R.id.share_msg);
			ImageButton emailButton = (ImageButton) shareDialog
					.findViewById(R.id.share_email);
			ImageButton weixinButton = (ImageButton) shareDialog
					.findViewById(R.id.share_weixin);
			ImageButton pengyouquanButton = (ImageButton) shareDialog
					.findViewById(R.id.share_pengyouquan);
			ImageButton weiboButton = (ImageButton) shareDialog
					.findViewById(R.id.share_tengxunweibo);
			// Each button is tagged with its own view id, so one ShareItemClickListener can tell
			// the targets apart by tag.
			shuoshuoButton.setTag(R.id.share_shuoshuo);
			kongjianButton.setTag(R.id.share_kongjian);
			msgButton.setTag(R.id.share_msg);
			emailButton.setTag(R.id.share_email);
			weiboButton.setTag(R.id.share_tengxunweibo);
			weixinButton.setTag(R.id.share_weixin);
			pengyouquanButton.setTag(R.id.share_pengyouquan);
			shuoshuoButton.setOnClickListener(listener);
			kongjianButton.setOnClickListener(listener);
			msgButton.setOnClickListener(listener);
			emailButton.setOnClickListener(listener);
			weiboButton.setOnClickListener(listener);
			weixinButton.setOnClickListener(listener);
			pengyouquanButton.setOnClickListener(listener);
		}
		shareDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.vlog("onActivityResult");
		if (tencent != null) {
			// Results are forwarded to the Tencent SDK so it can finish activities it started;
			// super is not called.
			tencent.onActivityResult(requestCode, resultCode, data);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuanwang_data_detail_view);
		final Intent intent = getIntent();
		yuanWangBean = (YuanWangBean) intent
				.getSerializableExtra("item");
		commentsLayout = (LinearLayout) this.findViewById(R.id.all_conments);
		commentBean = new CommentBean();
		// The comment bean is bound to the wish once, before any comment can be written.
		commentBean.setTuanWangBean(yuanWangBean);
		tencent = Tencent.createInstance(PublicUtils.QQ_APPID,
				getApplicationContext());

		Utils.checkQQ(tencent);
		nameFilterPattern = Pattern.compile("[a-zA-Z0-9\u4E00-\u9FA5]*");
		contentScroll = (ScrollView) findViewById(R.id.neirongscroll);
		pullRefreshView = (PullToRefreshViewForScroll) findViewById(R.id.pulltorefreshView);
		// Only the footer listener is registered, so only pulling up loads more comments.
		pullRefreshView.setOnFooterRefreshListener(this);

		infoTextView = (TextView) findViewById(R.id.info_textview);
		TextView titleTextView = (TextView) findViewById(R.id.title_textview);

		shoucangButton = (ImageButton) findViewById(R.id.shoucang_imagebutton);
		// Favorite ids are kept as strings, so the numeric id is converted before the lookup.
		if (Utils.sAllShouCang.contains(String.valueOf(yuanWangBean.getId()))) {
			shoucangButton.setImageResource(R.drawable.yishoucang_icon);
		} else {
			shoucangButton.setImageResource(R.drawable.weishoucang_icon);
		}

		shoucangButton.setOnClickListener(new FavoriteClickListener(this));

		String title = "";
		// A missing FenSiBean throws here, and the catch falls back to a default title.
		try {
			title = yuanWangBean.getFenSiBean().getNicheng() + "的愿望";
		} catch (Exception ex) {

			title = "我的愿望";
		}
		if ("".equals(title)) {

			title = "我的愿望";
		}
		// Every displayed string is converted to traditional or simplified characters according to
		// Utils.YUYAN.
		if (Utils.YUYAN == Utils.YUYAN_FANTI) {

			titleTextView.setText(Utils.toLong(title));
		} else {

			titleTextView.setText(Utils.toSimple(title));
		}

		View rootView = getLayoutInflater().inflate(
				R.layout.yule_itemdetailinfo, null);
		TextView contentView = (TextView) rootView
				.findViewById(R.id.taolun_neirong);

		StringBuffer authorInfo = new StringBuffer();
		// Without a FenSiBean the author line stays empty; with a place it reads "来自<place>的
		// <nickname>".
		if (yuanWangBean.getFenSiBean() == null) {

		} else if ("".equals(yuanWangBean.getFenSiBean().getWeizhi())) {

			authorInfo.append(yuanWangBean.getFenSiBean().getNicheng());
		} else {

			authorInfo.append("来自").append(yuanWangBean.getFenSiBean().getWeizhi())
					.append("的 ")
					.append(yuanWangBean.getFenSiBean().getNicheng());
		}
		TextView authorView = (TextView) rootView
				.findViewById(R.id.zuozhe_info);
		TextView yuanwangTitleView = (TextView) rootView
				.findViewById(R.id.yuanwangtitle);

		TextView timeView = (TextView) rootView.findViewById(R.id.shijian_info);
		StringBuffer idText = new StringBuffer("编号:").append(yuanWangBean
				.getId());

		StringBuffer contentText = null;
		// Two tabs are prefixed unless the text already starts with a tab, so the body is indented
		// only once.
		if (!yuanWangBean.getNeirong().startsWith("\t")) {

			contentText = new StringBuffer("\t\t").append(yuanWangBean
					.getNeirong());
		} else {

			contentText = new StringBuffer(yuanWangBean.getNeirong());
		}

		if (Utils.YUYAN == Utils.YUYAN_FANTI) {

			authorView.setText(Utils.toLong(authorInfo.toString()));
			yuanwangTitleView.setText(Utils.toLong(idText.toString()));

			contentView.setText(Utils.toLong(contentText.toString()));
			timeView.setText(Utils.toLong(yuanWangBean.getShijian()));
		} else {

			authorView.setText(Utils.toSimple(authorInfo.toString()));
			yuanwangTitleView.setText(Utils.toSimple(idText.toString()));

			contentView.setText(Utils.toSimple(contentText.toString()));
			timeView.setText(Utils.toSimple(yuanWangBean.getShijian()));
		}

		View yuanWangbodyL = rootView.findViewById(R.id.yuanwangbody);
		// The wish type picks a background modulo the array length, so type 7 with five
		// backgrounds uses index 2.
		yuanwangTitleView.setBackgroundResource(Utils.TOP_ITEMBGS[yuanWangBean
				.getType() % Utils.TOP_ITEMBGS.length]);

		yuanWangbodyL.setBackgroundResource(Utils.BODY_ITEMBGS[yuanWangBean
				.getType() % Utils.BODY_ITEMBGS.length]);

		LinearLayout itemDetailLayout = (LinearLayout) findViewById(R.id.item_detail_view);
		itemDetailLayout.addView(rootView);
		((TextView) findViewById(R.id.write_liuyan))
				.setOnClickListener(new WriteCommentClickListener(this));

		((TextView) findViewById(R.id.kongjian_share))
				.setOnClickListener(new ShareClickListener(this));

		// The first page is loaded only after every view and listener above is in place.
		loadComments(true);
		Utils.registeToWeiXin(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS: {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getResources().getString(R.string.qingqiuzhong));
			dialog = progress;
			break;
		}
		case SHOUCANG_PROGRESS: {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getResources().getString(
					R.string.shoucang_ing_tip));
			dialog = progress;
			break;
		}
		// An unknown id yields no dialog.
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		Utils.isLoading = false;
		// Both global flags are reset here whenever the screen is destroyed.
		Utils.isUpdateConments = true;
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(PullToRefreshViewForScroll view) {
		// Each footer pull requests the next page window.
		loadComments(false);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshViewForScroll view) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent onPause and onResume are paired so analytics sessions match the activity's
		// visible time.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void processPostPingLunRes(int what) {
		// The result code is sent as an empty message, so it is handled on the thread of the
		// handler created with the activity.
		postResultHandler.sendEmptyMessage(what);
	}

	/**
	 * Base for share actions, holding the activity that subclasses act on.
	 */
	public static abstract class ShareActionListener {
		final YuanWangDetailActivity activity;

		public ShareActionListener(YuanWangDetailActivity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * type selects the share target.
		 */
		public abstract void doShare(String text, int type);
	}

}
