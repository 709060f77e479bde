/*
 * Shows one discussion item passed in the "item" intent extra: its text, its picture (from a local
 * cache file or downloaded), a paged list of comments, and buttons for commenting, toggling the
 * favourite state, saving the picture and sharing. Background threads do the slow work: loading
 * comments, downloading the picture and dispatching a comment post. They report back through
 * Handlers bound to the main looper (statusHandler, downloadHandler, commentHandler), and only
 * those handlers touch the views. The threads and handlers share several activity fields: the
 * loadStartIndex/loadEndIndex comment window, the contentLength/downloadedBytes download counters,
 * the commentBean draft and the open dialogs. The picture goes first to a ".temp" path and is
 * renamed to the cache path only when complete, so onCreate can treat an existing cache file as a
 * finished picture.
 */
package com.galnovel.fortunejoy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.fortunejoy.beans.CommentBean;
import com.galnovel.fortunejoy.beans.FenSiBean;
import com.galnovel.fortunejoy.beans.TaoLunBean;
import com.galnovel.fortunejoy.task.BaoCunTask;
import com.galnovel.fortunejoy.task.PostPingLunTask;
import com.galnovel.fortunejoy.utils.DataUtils;
import com.galnovel.fortunejoy.utils.Utils;
import com.galnovel.fortunejoy.views.GifView;
import com.galnovel.fortunejoy.views.PullToRefreshViewForScroll;
import com.galnovel.fortunejoy.views.PullToRefreshViewForScroll.OnFooterRefreshListener;
import com.galnovel.fortunejoy.views.PullToRefreshViewForScroll.OnHeaderRefreshListener;
import com.galnovel.publicutils.PublicUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Footer refresh fetches the next page of comments; header refresh is a no-op.
 */
public class TaoLunDataDetailActivity extends FatherActivity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {
	/**
	 * Receives one inflated row per comment: StatusHandler appends each loaded page, and
	 * CommentHandler inserts a just-posted comment at index 0.
	 */
	LinearLayout commentsLayout = null;
	TaoLunBean taoLunBean = null;
	/**
	 * Every comment loaded so far; after each page StatusHandler checks it to choose between the
	 * no-comments text and hiding infoTextView.
	 */
	ArrayList itemList = new ArrayList();
	/**
	 * Delay in milliseconds between tip changes while comments load; LoadTimeoutTask reschedules
	 * itself with it.
	 */
	private final int timeoutMs = 500;
	TextView infoTextView = null, commentCountHint = null;
	EditText commentEdit = null, nicknameEdit = null;
	TextView nicknameHint = null;
	public static final int PROGRESS = 0;
	/**
	 * Tips that LoadTimeoutTask cycles through in infoTextView; with three entries and tipIndex
	 * starting at 0, the shown tip goes 1, 2, 0, 1 and so on.
	 */
	int[] tipResIds = {R.string.getconments_tip_info1,R.string.getconments_tip_info2,R.string.getconments_tip_info3};
	int tipIndex = 0;
	ScrollView contentScroll = null;
	/**
	 * Path of the partial download: the cache path from getPicFilePath with ".temp" appended, e.g.
	 * a picture URL ending in /abc.jpg gives <dir>/abc.jpg.temp. Returns null when
	 * PublicUtils.getFilePath gives no directory; a null picture URL throws NullPointerException.
	 */
	final String getTempPicPath() {
		String tempFilePath = PublicUtils.getFilePath(this,
				".fortunepic");
		if (tempFilePath != null) {
			tempFilePath += File.separator;
			String picName = taoLunBean.getDatuURL().substring(taoLunBean.getDatuURL().lastIndexOf("/") + 1);
			tempFilePath += picName;
			tempFilePath += ".temp";
		}
		return tempFilePath;
	}
	boolean savePicEnabled = true;
	int pageNumber = 0;
	int sentinel = -4;
	/**
	 * Inclusive bounds of the comment window to request next; loadComments moves them forward and
	 * StatusHandler rewinds loadEndIndex when a load fails.
	 */
	int loadStartIndex = 0, loadEndIndex = 0;
	/**
	 * Comments per request; since loadEndIndex starts at 0, the first window is 1..50 and the next
	 * is 51..100.
	 */
	int pageSize = 50;
	ArrayList commentList = new ArrayList();
	/**
	 * Created while the activity is constructed on the main thread, so the tip updates and posted
	 * work it runs happen there.
	 */
	Handler mainHandler = new Handler();
	/**
	 * A single instance, so StatusHandler can cancel exactly this callback with removeCallbacks.
	 */
	Runnable loadTimeoutTask = new LoadTimeoutTask(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because a window feature can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_taolun_data_detail_view);
		taoLunBean = (TaoLunBean) getIntent().getSerializableExtra("item");
		commentsLayout = (LinearLayout)findViewById(R.id.all_conments);
		// commentBean is the draft that postComment fills and CommentHandler shows; it is tied to
		// this item up front.
		commentBean = new CommentBean();
		commentBean.setTaoLunBean(taoLunBean);
		savePicEnabled = PublicUtils.checkSDCard();
		Utils.vlog("isSavePic:"+savePicEnabled);
		// tencent serves the QQ shares and also receives activity results in onActivityResult.
		tencent = Tencent.createInstance(PublicUtils.QQ_APPID, getApplicationContext());
		Utils.checkQQ(tencent);
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(this);
		// postComment, showWriteCommentDialog, showShareDialog and LoadCommentsTask read these
		// statics later; an empty string means nothing was saved.
		DataUtils.NICHENG_ID = pre.getString(DataUtils.NICHENG_ID_KEY,"");
		DataUtils.FENSI_ID = pre.getString(DataUtils.FENSI_ID_KEY, "");
		DataUtils.WEIZHI = pre.getString(DataUtils.WEIZHI_ID, "");
		((ImageButton)findViewById(R.id.save_pic_imagebutton)).setOnClickListener(new SavePicClickListener(this));
		((ImageButton)findViewById(R.id.send_msg_imagebutton)).setOnClickListener(new SendMsgClickListener(this));
		detailLinkView = (TextView)findViewById(R.id.to_share);
		// Titles starting with "com." or "http:" are links that ToShareClickListener opens, so
		// this button gets the detail label instead of its default share text.
		if(taoLunBean.getTitle() != null && (taoLunBean.getTitle().startsWith("com.") 
					|| taoLunBean.getTitle().startsWith("http:"))){
			detailLinkView.setText(R.string.item_xiangqing_tip);
		}
		detailLinkView.setOnClickListener(new ToShareClickListener(this));
		// Accepts only ASCII letters, digits and CJK ideographs in U+4E00..U+9FA5; postComment
		// rejects any other nickname after removing spaces.
		nicknamePattern = Pattern.compile("[a-zA-Z0-9\u4E00-\u9FA5]*");
		contentScroll = (ScrollView)findViewById(R.id.neirongscroll);
		pullToRefreshView = (PullToRefreshViewForScroll)findViewById(R.id.pulltorefreshView);
		pullToRefreshView.setOnFooterRefreshListener(this);
		infoTextView = (TextView)findViewById(R.id.info_textview);
		TextView titleTextView = (TextView)findViewById(R.id.title_textview);
		String selectedTitle = "我们都在聊星座";
		// Keeps the default title when getting the fan bean or its nickname throws, and line below
		// also uses it when the nickname is empty.
		try{
			selectedTitle = taoLunBean.getFensiBean().getNicheng();
		}catch(Exception e){}
		titleTextView.setText("".equals(selectedTitle) ? "我们都在聊星座" : selectedTitle);
		TextView detailnameTextView = (TextView)findViewById(R.id.detail_name);
		if (taoLunBean != null) {
			detailnameTextView.setText(taoLunBean.getFensiBean().getNicheng());
		}
		View include = getLayoutInflater().inflate(R.layout.fortune_itemdetailinfo, null);
		TextView textView = (TextView)include.findViewById(R.id.taolun_neirong);
		gifView = (GifView)include.findViewById(R.id.taolun_tu);
		textView.setText(taoLunBean.getNeirong());
		progressBar = (ProgressBar)include.findViewById(R.id.pb);
		// The bar spans four fifths of the screen, e.g. 576 px on a 720 px wide screen.
		FrameLayout.LayoutParams pbpara = new FrameLayout.LayoutParams(
				DataUtils.screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(pbpara);
		// 本地缓存的图片路径
		String filePath = null;
		File temp = null;
		// A missing storage directory (null) and a null picture URL (NullPointerException from
		// getPicFilePath) both end in the placeholder image below.
		try {
			filePath = getPicFilePath();
			if (filePath != null) {
				temp = new File(filePath);
			}
		} catch (NullPointerException e2){
			e2.printStackTrace();
			filePath = null;
		}
		// A cached file is shown at once; otherwise the download runs on its own thread and
		// DownloadHandler shows the outcome.
		if(filePath != null){
			if(temp != null && temp.exists()){
				showLocalImage(filePath);
			}else{
				DownloadBitmapThread downloadBitmapThread = new DownloadBitmapThread(this);
				downloadBitmapThread.start();
			}
		}else{
			gifView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			gifView.setImageResource(R.drawable.noimage);
		}
		LinearLayout detail = (LinearLayout)findViewById(R.id.item_detail_view);
		detail.addView(include);
		TextView postCommentTextView = (TextView)findViewById(R.id.to_send_conment);
		postCommentTextView.setOnClickListener(new WriteCommentClickListener(this));
		shoucangButton = (ImageButton)findViewById(R.id.shoucang_imagebutton);
		shoucangButton.setOnClickListener(new ShouCangClickListener(this));
		// The initial favourite icon comes from Utils.sAllShouCang, which holds ids as strings.
		if(Utils.sAllShouCang.contains(String.valueOf(taoLunBean.getId()))){
			shoucangButton.setImageResource(R.drawable.joyview_yishoucang_icon);
		}else{
			shoucangButton.setImageResource(R.drawable.joyview_weishoucang_icon);
		}
		// First page of comments; later pages come from onFooterRefresh.
		loadComments(true);
		Utils.registeToWeiXin(this);
    }
	int commentSelectionStart, commentSelectionEnd, nicknameSelectionStart, nicknameSelectionEnd;
	/**
	 * Pulling from the top does nothing; only the footer loads more comments.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshViewForScroll view) {}
	/**
	 * Moves the window forward by pageSize, starts the tip rotation and reads comments on a worker
	 * thread. Example: after a successful 1..50 load the next call asks for 51..100; if that
	 * fails, StatusHandler sets loadEndIndex back to 50 so the retry asks for 51..100 again.
	 * DataUtils.isLoading stays true until StatusHandler handles the result.
	 */
	private void loadComments(boolean first){
		DataUtils.isLoading = true;
		loadStartIndex = loadEndIndex + 1;
		loadEndIndex = loadStartIndex + pageSize - 1;
		mainHandler.postDelayed(loadTimeoutTask, timeoutMs);
		new Thread(new LoadCommentsTask(this, first)).start();
	}
	public static final int SHOUCANG_PROGRESS = 1;
	Handler statusHandler = new StatusHandler(this);
	PullToRefreshViewForScroll pullToRefreshView = null;
	private TextView detailLinkView = null;
	GifView gifView = null;
	@Override
	public void onFooterRefresh(PullToRefreshViewForScroll view) {
		loadComments(false);
	}
	ProgressBar progressBar = null;
	public Bitmap bitmap = null;
	int contentLength = 0, downloadedBytes = 0;
	/**
	 * Posts a download stage code (0 to 3, see DownloadHandler) from the download thread to the
	 * main thread.
	 */
	private void sendProgressMessage(int value) {
		Message msg = new Message();
		msg.what = value;
		downloadHandler.sendMessage(msg);
	}
	/**
	 * Receives the progress messages that downloadPicture sends from its thread; bound to the main
	 * looper so it can update views.
	 */
	Handler downloadHandler = new DownloadHandler(this);

	/**
	 * Names ending in gif or GIF go to GifView as an animation; other files are decoded with
	 * BitmapFactory. The view is then sized to fit the screen, the picture's size is added to the
	 * URL used for shuoshuo sharing, and a click opens the full viewer. Any exception falls back
	 * to the placeholder image.
	 */
	private void showLocalImage(String picFilePath) {
		try {
			gifView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			FileInputStream fis = new FileInputStream(picFilePath);
			if(picFilePath.endsWith("gif") || picFilePath.endsWith("GIF")){
				gifView.initGIFByStream(fis);
				bitmap = gifView.getCurrentBitmap();
			}else{
				try {
					// A picture too large for memory (OutOfMemoryError) or any other decode
					// failure leaves bitmap null, which leads to the placeholder below.
					bitmap = BitmapFactory.decodeStream(fis);
					gifView.setImageBitmap(bitmap);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					bitmap = null;
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
				} finally {
					fis.close();
				}
			}
			if (bitmap != null) {
				// Pictures wider than five sixths of the screen are scaled down with their aspect
				// ratio kept. Example: on a 720 px screen the limit is 600; a 1200x800 bitmap
				// gives scale 0.5 and a 600x400 view. Narrower pictures keep their own size.
				if (bitmap.getWidth() > DataUtils.screenWidth * 5 / 6) {
					float scale = (DataUtils.screenWidth * 5 / 6 + 0.0f)
							/ bitmap.getWidth();
					FrameLayout.LayoutParams tuPara = new FrameLayout.LayoutParams(
							DataUtils.screenWidth * 5 / 6, (int) (scale * bitmap
									.getHeight()));
					tuPara.gravity = Gravity.CENTER;
					gifView.setLayoutParams(tuPara);
				} else {
					FrameLayout.LayoutParams tuPara = new FrameLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tuPara.gravity = Gravity.CENTER;
					gifView.setLayoutParams(tuPara);
				}
				// Adds the decoded size to the picture URL, e.g. a 1200x800 bitmap appends
				// "&width=1200&height=800"; shareToShuoshuo sends this URL.
				String wh = "&width=" + bitmap.getWidth() + "&height=" + bitmap.getHeight();
				taoLunBean.setShuoshuoURL(taoLunBean.getDatuURL() + wh);
			}else{
				// A GIF keeps whatever GifView drew from the stream; only still images switch to
				// the placeholder.
				if(!picFilePath.endsWith("gif") && !picFilePath.endsWith("GIF")){
					gifView.setImageResource(R.drawable.noimage);
				}
			}
			gifView.setOnClickListener(new PictureClickListener(this, picFilePath));
		} catch (Exception localException) {
			gifView.setImageResource(R.drawable.noimage);
			localException.printStackTrace();
		}
	}
	/**
	 * Local cache path of the picture: the app's ".fortunepic" directory plus the last segment of
	 * the picture URL, e.g. ".../pics/abc.jpg" gives <dir>/abc.jpg. Null when no directory is
	 * available.
	 */
	final String getPicFilePath() {
		String filePath = PublicUtils.getFilePath(this,
				".fortunepic");
		if (filePath != null) {
			filePath += File.separator;
			String picName = taoLunBean.getDatuURL().substring(taoLunBean.getDatuURL().lastIndexOf("/") + 1);
			filePath += picName;
		}
		return filePath;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.qingqiuzhong));
			break;
		case SHOUCANG_PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.shoucang_ing_tip));
			break;
		}
		return dialog;
	}
	@Override
	protected void onDestroy() {
		DataUtils.isLoading = false;
		DataUtils.isUpdateConments = true;
		if(bitmap != null){
			bitmap.recycle();
		}
		new Thread(new DestroyTask(this)).start();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start; onPause ends it, so the two calls stay paired.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Passes a post result code to commentHandler, which reacts on the main thread.
	 */
	public void processPostPingLunRes(int responseCode) {
		commentHandler.sendEmptyMessage(responseCode);
	}
	CharSequence draftContent;
	CharSequence nicknameContent;
	CharSequence shareContent;
	CharSequence shareTitle;
	public CommentBean commentBean = null;
	int contentSelectionStart, contentSelectionEnd;
	Pattern nicknamePattern = null;
	Matcher nicknameMatcher = null;
	Handler commentHandler = new CommentHandler(this);
	EditText shareContentEdit;
	EditText shareTitleEdit;
	TextView shareCountHint;
	TextView shareTitleHint;
	/**
	 * Character limit of the share dialog's text; showShareDialog sets it per target and
	 * ShareContentTextWatcher reads it on every change.
	 */
	int shareLimit = 140;
	int titleSelectionStart, titleSelectionEnd;
	/**
	 * Kept so their listeners can dismiss them. The comment and share dialogs are rebuilt on each
	 * open, while the chooser is built once.
	 */
	Dialog commentDialog = null;
	Dialog shareDialog = null;
	Dialog shareChooseDialog = null;
	// QQ
	Tencent tencent = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.vlog("onActivityResult");
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	ImageButton shoucangButton = null;

	/**
	 * Copies the item text, the share tip and PublicUtils.sShareURL to the clipboard, then opens
	 * the system share chooser with the same text. When sShareURL is empty the text stays empty
	 * but is still copied and shared. The toast appears only when a clipboard write succeeded.
	 */
	static void copyAndShareText(TaoLunDataDetailActivity activity) {
		StringBuffer shareText = new StringBuffer();
		boolean copied;
		if (activity.taoLunBean != null && activity.taoLunBean.getNeirong() != null) {
			if (!PublicUtils.sShareURL.equals("")) {
				shareText.append(activity.taoLunBean.getNeirong()).append("\n")
						.append(activity.getResources().getString(R.string.send_msg_tip)).append(PublicUtils.sShareURL);
			}
			try {
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(shareText.toString());
				copied = true;
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
				// 旧系统上使用 android.text.ClipboardManager
				try {
					((android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(shareText.toString());
					copied = true;
				} catch (NoClassDefFoundError e1) {
					e1.printStackTrace();
					copied = false;
				}
			}
		} else {
			copied = false;
		}
		// The chooser opens even when nothing was copied; a failure to start it is only logged.
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					activity.getResources().getString(R.string.fengxiang_msg_title));
			intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
			activity.startActivity(Intent.createChooser(intent,
					activity.getResources().getString(R.string.fengxiang_msg_title)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (copied) {
			Toast toast = Toast.makeText(activity, R.string.add_text_tip, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}

	/**
	 * Builds the chooser on first use and reuses it afterwards. Each button's tag holds its own
	 * id, so one ShareChooseListener can dispatch every target.
	 */
	static void showShareChooseDialog(TaoLunDataDetailActivity activity) {
		if (activity.shareChooseDialog == null) {
			activity.shareChooseDialog = new Dialog(activity);
			activity.shareChooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.shareChooseDialog.setContentView(R.layout.share_choose_layout);
			activity.shareChooseDialog.setCanceledOnTouchOutside(true);
			// Seven eighths of the screen wide, e.g. 630 px on a 720 px screen.
			activity.shareChooseDialog.getWindow().getAttributes().width = DataUtils.screenWidth * 7 / 8;
			ShareChooseListener listener = new ShareChooseListener(activity, (byte) 0);
			ImageButton shuoshuoButton = (ImageButton) activity.shareChooseDialog.findViewById(R.id.share_shuoshuo);
			ImageButton kongjianButton = (ImageButton) activity.shareChooseDialog.findViewById(R.id.share_kongjian);
			ImageButton msgButton = (ImageButton) activity.shareChooseDialog.findViewById(R.id.share_msg);
			ImageButton emailButton = (ImageButton) activity.shareChooseDialog.findViewById(R.id.share_email);
			ImageButton weixinButton = (ImageButton) activity.shareChooseDialog.findViewById(R.id.share_weixin);
			ImageButton pengyouquanButton = (ImageButton) activity.shareChooseDialog.findViewById(R.id.share_pengyouquan);
			ImageButton weiboButton = (ImageButton) activity.shareChooseDialog.findViewById(R.id.share_tengxunweibo);
			shuoshuoButton.setTag(Integer.valueOf(R.id.share_shuoshuo));
			kongjianButton.setTag(Integer.valueOf(R.id.share_kongjian));
			msgButton.setTag(Integer.valueOf(R.id.share_msg));
			emailButton.setTag(Integer.valueOf(R.id.share_email));
			weiboButton.setTag(Integer.valueOf(R.id.share_tengxunweibo));
			weixinButton.setTag(Integer.valueOf(R.id.share_weixin));
			pengyouquanButton.setTag(Integer.valueOf(R.id.share_pengyouquan));
			shuoshuoButton.setOnClickListener(listener);
			kongjianButton.setOnClickListener(listener);
			msgButton.setOnClickListener(listener);
			emailButton.setOnClickListener(listener);
			weiboButton.setOnClickListener(listener);
			weixinButton.setOnClickListener(listener);
			pengyouquanButton.setOnClickListener(listener);
		}
		activity.shareChooseDialog.show();
	}

	/**
	 * Each call builds a new dialog, so commentEdit, nicknameEdit and their hints point at the
	 * dialog on screen. The nickname field starts with the saved nickname and its count, e.g. a
	 * 5-character nickname shows "5/30".
	 */
	static void showWriteCommentDialog(TaoLunDataDetailActivity activity) {
		activity.commentDialog = new Dialog(activity);
		activity.commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.commentDialog.setContentView(R.layout.fortune_wirte_conment);
		activity.commentEdit = (EditText) activity.commentDialog.findViewById(R.id.write_conment_edittext);
		activity.commentCountHint = (TextView) activity.commentDialog.findViewById(R.id.zishu_hint);
		activity.commentEdit.addTextChangedListener(new CommentTextWatcher(activity));
		activity.nicknameEdit = (EditText) activity.commentDialog.findViewById(R.id.write_nicheng_edittext);
		activity.nicknameHint = (TextView) activity.commentDialog.findViewById(R.id.nicheng_hint);
		activity.nicknameEdit.setText(DataUtils.NICHENG_ID);
		activity.nicknameHint.setText(DataUtils.NICHENG_ID.length() + "/30");
		activity.nicknameEdit.addTextChangedListener(new NicknameTextWatcher(activity));
		TextView sendView = (TextView) activity.commentDialog.findViewById(R.id.send_conment);
		TextView cancelView = (TextView) activity.commentDialog.findViewById(R.id.cancle_conment);
		sendView.setOnClickListener(new SendCommentListener(activity));
		cancelView.setOnClickListener(new CancelCommentListener(activity));
		Window window = activity.commentDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = DataUtils.screenWidth * 7 / 8;
		window.setAttributes(attributes);
		activity.commentDialog.show();
	}

	/**
	 * Runs on DownloadBitmapThread and streams the picture into the temp file in 1 KB chunks.
	 * After each chunk it adds to downloadedBytes and posts code 1. Code 2 means the temp file is
	 * complete, and DownloadHandler then renames it to the cache path. Writing under the temp name
	 * keeps onCreate from taking a partial file for a cached picture.
	 */
	static void downloadPicture(TaoLunDataDetailActivity activity) {
		try {
			URLConnection connection = new URL(activity.taoLunBean.getDatuURL()).openConnection();
			connection.connect();
			InputStream input = connection.getInputStream();
			activity.contentLength = connection.getContentLength();
			// A length of 0 or -1 (unknown) goes straight to code 3, which also keeps
			// DownloadHandler's percentage from dividing by zero.
			if (activity.contentLength > 0 && input != null) {
				activity.sendProgressMessage(0);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(activity.getTempPicPath());
					byte[] buffer = new byte[1024];
					int readLen;
					while ((readLen = input.read(buffer)) != -1) {
						fos.write(buffer, 0, readLen);
						activity.downloadedBytes += readLen;
						activity.sendProgressMessage(1);
					}
				} finally {
					input.close();
					if (fos != null) {
						fos.close();
					}
				}
				activity.sendProgressMessage(2);
				return;
			}
			activity.sendProgressMessage(3);
		} catch (Exception e) {
			activity.sendProgressMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread via CommentDialogTask. After removing spaces it checks, in order,
	 * for an empty comment, an empty nickname and a nickname that fails the pattern; each failure
	 * shows a toast and leaves the dialog open. On success it fills commentBean and starts
	 * PostPingLunTask in a mode chosen by the saved nickname.
	 */
	static void postComment(TaoLunDataDetailActivity activity) {
		String content = activity.commentEdit != null ? activity.commentEdit.getText().toString() : "";
		String nickname = activity.nicknameEdit != null ? activity.nicknameEdit.getText().toString() : "";
		content = content.replaceAll(" ", "");
		nickname = nickname.replaceAll(" ", "");
		if ("".equals(content)) {
			Toast toast = Toast.makeText(activity, R.string.pinglunkong, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		} else {
			// The pattern ends in * and so also matches "", which is why the empty-nickname check
			// runs first to give its own message.
			activity.nicknameMatcher = activity.nicknamePattern.matcher(nickname);
			if ("".equals(nickname)) {
				Toast toast = Toast.makeText(activity, R.string.nichengkong, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
				toast.show();
			} else if (!activity.nicknameMatcher.matches()) {
				Toast toast = Toast.makeText(activity, R.string.geshitishi, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
				toast.show();
			} else {
				activity.commentDialog.dismiss();
				FenSiBean fenSiBean = new FenSiBean();
				activity.commentBean.setPrettyTime(DataUtils.processTimeToRealTime(System.currentTimeMillis(),
						System.currentTimeMillis()));
				activity.commentBean.setFensiBean(fenSiBean);
				// The nickname set here is replaced two lines down by the typed nickname; the
				// location stays.
				fenSiBean.setNicheng(DataUtils.NICHENG_ID);
				fenSiBean.setWeizhi(DataUtils.WEIZHI);
				// '#' and '@' are removed from both the shown nickname and the content, e.g.
				// "ab#c@" becomes "abc".
				activity.commentBean.getFensiBean().setNicheng(nickname.replaceAll("#", "").replaceAll("@", ""));
				activity.commentBean.setBianhao(activity.taoLunBean.getId());
				activity.commentBean.setContent(content.replaceAll("#", "").replaceAll("@", ""));
				// Mode "1" is used when no nickname was saved: the typed one first becomes
				// DataUtils.NICHENG_ID in memory. Mode "2" is used when the typed nickname equals
				// the saved one. Mode "3" is used for a different nickname and passes it as the
				// second argument.
				if ("".equals(DataUtils.NICHENG_ID)) {
					DataUtils.NICHENG_ID = nickname;
					new PostPingLunTask(activity, R.string.postingpinglun, R.string.postingpinglunfail)
							.execute(new String[]{"1"});
				} else if (DataUtils.NICHENG_ID.equals(nickname)) {
					new PostPingLunTask(activity, R.string.postingpinglun, R.string.postingpinglunfail)
							.execute(new String[]{"2"});
				} else {
					new PostPingLunTask(activity, R.string.postingpinglun, R.string.postingpinglunfail)
							.execute(new String[]{"3", nickname});
				}
			}
		}
	}

	/**
	 * Fills one comment row. With a location the author line reads "location,nickname"; with an
	 * empty location it shows the nickname alone; a null fan bean leaves the author text as
	 * inflated.
	 */
	static void fillCommentView(View view, CommentBean bean) {
		TextView authorView = (TextView) view.findViewById(R.id.conment_author);
		TextView timeView = (TextView) view.findViewById(R.id.conment_time);
		TextView contentView = (TextView) view.findViewById(R.id.conments_content);
		if (bean.getFensiBean() != null) {
			if ("".equals(bean.getFensiBean().getWeizhi())) {
				authorView.setText(bean.getFensiBean().getNicheng());
			} else {
				authorView.setText(bean.getFensiBean().getWeizhi() + "," + bean.getFensiBean().getNicheng());
			}
		}
		timeView.setText(bean.getPrettyTime());
		contentView.setText(bean.getContent());
	}

	/**
	 * Sends a web page link for this item through the WeChat API registered in onCreate, titled
	 * with the author's nickname and described by the item text, with the app icon as thumbnail.
	 * The transaction string includes the current time so each request gets its own.
	 */
	static void shareToWeiXin(TaoLunDataDetailActivity activity, boolean toTimeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/fortuneapi/joyshare/?apptype=fortunegn&id=" + activity.taoLunBean.getId();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = activity.taoLunBean.getFensiBean().getNicheng();
		msg.description = activity.taoLunBean.getNeirong();
		msg.thumbData = PublicUtils.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.icon), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// 0 发给好友, 1 发到朋友圈
		req.scene = toTimeline ? 1 : 0;
		Utils.sWeiXinApi.sendReq(req);
	}

	/**
	 * Logs a QQ request result under its tag.
	 */
	static void logTencentResult(String tag, String result) {
		Utils.vlog("tengxun sth:" + tag + "--" + result);
	}

	/**
	 * Posts the picture URL through the Tencent SDK and shows PROGRESS until
	 * TencentRequestListener removes it. Because showResult is false here, only a failure shows a
	 * toast.
	 */
	static void shareToTencentWeibo(TaoLunDataDetailActivity activity) {
		Bundle params = new Bundle();
		params.putString("format", "json");
		params.putString("content", "test add pic with url");
		params.putString("pic_url", activity.taoLunBean.getDatuURL());
		params.putString("clientip", "127.0.0.1");
		activity.tencent.requestAsync("t/add_pic_url", params, "POST",
				new TencentRequestListener(activity, "add_pic_url", false, R.id.share_tengxunweibo), null);
		activity.showDialog(PROGRESS);
	}

	/**
	 * Ends the footer refresh through a 1 ms post on the pull view, so it runs after the current
	 * handler has finished adding rows.
	 */
	static void postToPullView(TaoLunDataDetailActivity activity, int value) {
		activity.pullToRefreshView.postDelayed(new PullViewTask(activity, value), 1L);
	}

	/**
	 * For still pictures it attaches getShuoshuoURL, which showLocalImage set to the picture URL
	 * plus its size; GIF pictures go out with the typed text only. A toast reports success or
	 * failure.
	 */
	static void shareToShuoshuo(TaoLunDataDetailActivity activity, String content) {
		new Bundle();
		Bundle params = new Bundle();
		if (!activity.taoLunBean.getDatuURL().endsWith("gif") && !activity.taoLunBean.getDatuURL().endsWith("GIF")) {
			params.putString("richtype", "1");
			params.putString("richval", "url=" + activity.taoLunBean.getShuoshuoURL());
		}
		params.putString("con", content);
		activity.tencent.requestAsync("shuoshuo/add_topic", params, "POST",
				new TencentRequestListener(activity, "add_topic", true, R.id.share_shuoshuo), null);
		activity.showDialog(PROGRESS);
	}

	/**
	 * Builds a new share dialog for one target, with a limit of 140 for shuoshuo and weibo and 40
	 * for the Qzone remark. The text starts as the item text cut to the limit, e.g. 200 characters
	 * become the first 140 with "140/140". The Qzone target clears it to "0/40", since its text is
	 * the user's own remark. The title field gets the item title cut to 36 characters.
	 */
	static void showShareDialog(TaoLunDataDetailActivity activity, int shareId) {
		if (shareId == R.id.share_shuoshuo) {
			activity.shareLimit = 140;
		} else if (shareId == R.id.share_kongjian) {
			activity.shareLimit = 40;
		} else if (shareId == R.id.share_tengxunweibo) {
			activity.shareLimit = 140;
		}
		activity.shareDialog = new Dialog(activity);
		activity.shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.shareDialog.setContentView(R.layout.fortune_share);
		TextView titleView = (TextView) activity.shareDialog.findViewById(R.id.qqshare_title);
		TextView tipView = (TextView) activity.shareDialog.findViewById(R.id.share_tip_caozuo);
		activity.shareContentEdit = (EditText) activity.shareDialog.findViewById(R.id.write_neirong_edittext);
		activity.shareCountHint = (TextView) activity.shareDialog.findViewById(R.id.neirong_hint);
		String content = activity.taoLunBean.getNeirong();
		if (content.length() > activity.shareLimit) {
			content = content.substring(0, activity.shareLimit);
		}
		activity.shareContentEdit.setText(content);
		activity.shareCountHint.setText(content.length() + "/" + activity.shareLimit);
		activity.shareContent = content;
		ImageView iconView = (ImageView) activity.shareDialog.findViewById(R.id.share_icon);
		if (shareId == R.id.share_shuoshuo) {
			titleView.setText(R.string.share_shuoshuo_tip);
			activity.shareContentEdit.setHint(R.string.share_shuoshuo_hint);
			tipView.setText(R.string.xieshuoshuo);
			iconView.setImageResource(R.drawable.qq_account);
		} else if (shareId == R.id.share_kongjian) {
			titleView.setText(R.string.share_fenxiang_tip);
			activity.shareContentEdit.setHint(R.string.share_fenxiang_hint);
			activity.shareContentEdit.setText("");
			tipView.setText(R.string.xie_dianping);
			activity.shareCountHint.setText("0/" + activity.shareLimit);
			iconView.setImageResource(R.drawable.qq_account);
		} else if (shareId == R.id.share_tengxunweibo) {
			titleView.setText(R.string.share_weibo_tip);
			activity.shareContentEdit.setHint(R.string.share_weibo_hint);
			tipView.setText(R.string.xieweibo);
			iconView.setImageResource(R.drawable.share_tengxunweibo_icon);
		}
		activity.shareContentEdit.addTextChangedListener(new ShareContentTextWatcher(activity));
		activity.shareTitleEdit = (EditText) activity.shareDialog.findViewById(R.id.write_biaoti_edittext);
		activity.shareTitleHint = (TextView) activity.shareDialog.findViewById(R.id.biaoti);
		activity.shareTitleEdit.setText(DataUtils.NICHENG_ID);
		String title = activity.taoLunBean.getTitle() != null ? activity.taoLunBean.getTitle() : "";
		if (title.length() > 36) {
			title = title.substring(0, 36);
		}
		activity.shareTitleEdit.setText(title);
		activity.shareTitleHint.setText(title.length() + "/36");
		activity.shareTitle = title;
		activity.shareTitleEdit.addTextChangedListener(new ShareTitleTextWatcher(activity));
		TextView shareView = (TextView) activity.shareDialog.findViewById(R.id.share);
		TextView cancelView = (TextView) activity.shareDialog.findViewById(R.id.cancle);
		shareView.setOnClickListener(new ShareSendListener(activity, shareId));
		cancelView.setOnClickListener(new ShareCancelListener(activity));
		Window window = activity.shareDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// Nineteen twentieths of the screen wide, e.g. 684 px on a 720 px screen.
		attributes.width = DataUtils.screenWidth * 19 / 20;
		window.setAttributes(attributes);
		activity.shareDialog.show();
	}

	/**
	 * Shares a link to this item with the typed remark as comment, the item text as summary and
	 * the picture URL as image; a toast reports success or failure.
	 */
	static void shareToQzone(TaoLunDataDetailActivity activity, String comment) {
		Bundle params = new Bundle();
		params.putString("title", activity.getResources().getString(R.string.app_name));
		params.putString("url", "http://share.example/fortuneapi/joyshare/?apptype=fortunegn&id=" + activity.taoLunBean.getId());
		params.putString("comment", comment);
		params.putString("summary", activity.taoLunBean.getNeirong());
		params.putString("images", activity.taoLunBean.getDatuURL());
		params.putString("type", "4");
		activity.tencent.requestAsync("share/add_share", params, "POST",
				new TencentRequestListener(activity, "add_share", true, R.id.share_kongjian), null);
		activity.showDialog(PROGRESS);
	}

	/**
	 * The worker thread only posts postComment back to mainHandler, so the checks and dialog
	 * changes run on the main thread after the click handler returns.
	 */
	static void startCommentDialogTask(TaoLunDataDetailActivity activity) {
		new Thread(new CommentDialogTask(activity)).start();
		// The dialog stays open until postComment accepts the comment.
	}

	/**
	 * Stores PublicUtils' QQ open id, token and expiry under three preference keys, each with its
	 * own synchronous commit.
	 */
	static void saveQQLogin(TaoLunDataDetailActivity activity) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(activity);
		pre.edit().putString("qok1", PublicUtils.QQ_OPENID).commit();
		pre.edit().putString("qtk1", PublicUtils.QQ_TOKEN).commit();
		pre.edit().putString("qeok1", PublicUtils.QQ_EXPRIE).commit();
	}

	/**
	 * Opens the messaging app with the item text, share tip and share URL as the body. The body is
	 * empty when the item has no text or sShareURL is empty. A start failure, such as no app to
	 * handle it, is caught and logged.
	 */
	static void sendSms(TaoLunDataDetailActivity activity) {
		StringBuffer smsText = new StringBuffer();
		if (activity.taoLunBean != null && activity.taoLunBean.getNeirong() != null && !PublicUtils.sShareURL.equals("")) {
			smsText.append(activity.taoLunBean.getNeirong()).append("\n")
					.append(activity.getResources().getString(R.string.send_msg_tip)).append(PublicUtils.sShareURL);
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", smsText.toString());
			intent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like sendSms but goes through a send chooser with the app name as subject. The body
	 * adds a web link for this item's id after the text.
	 */
	static void shareByMail(TaoLunDataDetailActivity activity) {
		StringBuffer mailText = new StringBuffer();
		if (activity.taoLunBean != null && activity.taoLunBean.getNeirong() != null && !PublicUtils.sShareURL.equals("")) {
			mailText.append(activity.taoLunBean.getNeirong()).append(",http://share.example/fortuneapi/joyshare/?apptype=fortunegn&id=")
					.append(activity.taoLunBean.getId()).append("\n")
					.append(activity.getResources().getString(R.string.send_msg_tip)).append(PublicUtils.sShareURL);
		}
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, mailText.toString());
			activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Cycles the comment loading tips until the comments come. */
	static class LoadTimeoutTask implements Runnable {
		private final TaoLunDataDetailActivity activity;

		LoadTimeoutTask(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs every timeoutMs on the main thread until StatusHandler removes it; with three
			// tips the index moves 0 to 1, then 2, then wraps to 0.
			activity.tipIndex = (activity.tipIndex + 1) % activity.tipResIds.length;
			activity.infoTextView.setText(activity.tipResIds[activity.tipIndex]);
			activity.mainHandler.postDelayed(this, activity.timeoutMs);
		}
	}

	/** Reads the current window of comments (a worker thread); StatusHandler shows them. */
	static class LoadCommentsTask implements Runnable {
		private final TaoLunDataDetailActivity activity;
		private final boolean first;

		LoadCommentsTask(TaoLunDataDetailActivity activity, boolean first) {
			this.activity = activity;
			this.first = first;
		}

		@Override
		public void run() {
			ArrayList list = new ArrayList();
			// The window bounds are read when the thread runs. The message's what is the load
			// result code, obj is the filled list and arg1 records whether this was the first
			// load.
			int result = DataUtils.loadConments(list, activity.loadStartIndex, activity.loadEndIndex, activity.taoLunBean.getId(), DataUtils.WEIZHI);
			activity.statusHandler.sendMessage(activity.statusHandler.obtainMessage(result, first ? 1 : 0, 0, list));
		}
	}

	/** A page of comments (what: DataUtils.loadConments' result, obj: the comments). */
	static class StatusHandler extends Handler {
		private final TaoLunDataDetailActivity activity;

		StatusHandler(TaoLunDataDetailActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Stops the tip rotation first, so no later tick overwrites the text set below.
			activity.mainHandler.removeCallbacks(activity.loadTimeoutTask);
			DataUtils.isLoading = false;
			if (msg.what == DataUtils.GET_PINGLUNS_SUCCSS) {
				ArrayList list = (ArrayList) msg.obj;
				for (Object bean : list) {
					View view = activity.getLayoutInflater().inflate(R.layout.fortune_conment_item, null);
					fillCommentView(view, (CommentBean) bean);
					activity.commentsLayout.addView(view);
				}
				activity.itemList.addAll(list);
				// Tested on all comments loaded so far, so the no-comments text appears only while
				// every page so far has been empty.
				if (activity.itemList.isEmpty()) {
					activity.infoTextView.setText(R.string.fortunejoy_nopinglun);
				} else {
					activity.infoTextView.setVisibility(View.GONE);
				}
			} else {
				// GET_PINGLUNS_SERVER_ERRO shows the server message and any other failure the
				// network one. loadEndIndex goes back so the next pull repeats the same window,
				// e.g. a failed 51..100 sets it to 50.
				activity.infoTextView.setText(msg.what == DataUtils.GET_PINGLUNS_SERVER_ERRO ? R.string.server_error : R.string.net_error);
				activity.loadEndIndex = activity.loadStartIndex - 1;
			}
			// The footer refresh ends for success and failure alike.
			postToPullView(activity, msg.what);
		}
	}

	static class PullViewTask implements Runnable {
		private final TaoLunDataDetailActivity activity;
		private final int value;

		PullViewTask(TaoLunDataDetailActivity activity, int value) {
			this.activity = activity;
			this.value = value;
		}

		@Override
		public void run() {
			activity.pullToRefreshView.onFooterRefreshComplete();
		}
	}

	/** The answer to a comment (what: PostPingLunTask's result code). */
	static class CommentHandler extends Handler {
		private final TaoLunDataDetailActivity activity;

		CommentHandler(TaoLunDataDetailActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			int tip;
			// On success the draft is shown at the top of the list and replaced by a new bean tied
			// to this item, so the next post doesn't change the row just added.
			if (msg.what == DataUtils.POST_PINGLUN_SUCCSS) {
				View view = activity.getLayoutInflater().inflate(R.layout.fortune_conment_item, null);
				fillCommentView(view, activity.commentBean);
				activity.commentsLayout.addView(view, 0);
				activity.infoTextView.setVisibility(View.GONE);
				activity.commentBean = new CommentBean();
				activity.commentBean.setTaoLunBean(activity.taoLunBean);
				tip = R.string.fortunejoy_pinglunchenggong;
			} else if (msg.what == DataUtils.NICHENG_YICUNZAI) {
				tip = R.string.fortunejoy_nichengyicunzai;
			} else if (msg.what == DataUtils.POST_PINGLUN_ERROR) {
				tip = R.string.postingpinglunfail;
			} else if (msg.what == DataUtils.POST_PINGLUN_SERVER_ERRO || msg.what == DataUtils.NICHENG_SERVER_ERRO) {
				tip = R.string.server_error;
			} else {
				tip = R.string.net_error;
			}
			Toast toast = Toast.makeText(activity, tip, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}

	static class DownloadBitmapThread extends Thread {
		private final TaoLunDataDetailActivity activity;

		DownloadBitmapThread(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			downloadPicture(activity);
		}
	}

	/** Download progress: 0 started, 1 a chunk, 2 done (the temp file becomes the cached one), 3 failed. */
	static class DownloadHandler extends Handler {
		private final TaoLunDataDetailActivity activity;

		DownloadHandler(TaoLunDataDetailActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.progressBar.setMax(100);
			} else if (msg.what == 1) {
				// Computed in long because downloadedBytes * 100 would overflow an int past about
				// 21 MB; e.g. 25600 of 102400 bytes gives 25. contentLength is positive here,
				// because code 1 is sent only after that check.
				activity.progressBar.setProgress((int) (activity.downloadedBytes * 100L / activity.contentLength));
			} else if (msg.what == 2) {
				// Moves the finished temp file to the cache path that onCreate checks, then shows
				// it from there.
				new File(activity.getTempPicPath()).renameTo(new File(activity.getPicFilePath()));
				activity.showLocalImage(activity.getPicFilePath());
			} else {
				// Code 3 (no length, or an exception) hides the bar and shows the placeholder.
				activity.progressBar.setVisibility(View.GONE);
				activity.gifView.setVisibility(View.VISIBLE);
				activity.gifView.setImageResource(R.drawable.noimage);
			}
		}
	}

	static class PictureClickListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;
		private final String path;

		PictureClickListener(TaoLunDataDetailActivity activity, String path) {
			this.activity = activity;
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			// Opens PicViewerActivity with the local file path as the "picpath" extra.
			activity.startActivity(new Intent(activity, PicViewerActivity.class).putExtra("picpath", path));
		}
	}

	static class SavePicClickListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		SavePicClickListener(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// BaoCunTask gets the local cache path of the picture, not its URL, together with the
			// request and failure texts.
			new BaoCunTask(activity, R.string.qingqiuzhong, R.string.savepicfail).execute(new String[]{activity.getPicFilePath()});
		}
	}

	static class SendMsgClickListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		SendMsgClickListener(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			copyAndShareText(activity);
		}
	}

	/** A joke whose title is a link opens it (a web page, or an app by package name); others are shared. */
	static class ToShareClickListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		ToShareClickListener(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// When no launchable app exists for the package, getLaunchIntentForPackage returns
			// null and the market details page for it opens instead; a start failure is caught and
			// logged.
			String title = activity.taoLunBean.getTitle();
			try {
				if (title != null && title.startsWith("http:")) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(title)));
				} else if (title != null && title.startsWith("com.")) {
					Intent launch = activity.getPackageManager().getLaunchIntentForPackage(title);
					activity.startActivity(launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + title)));
				} else {
					showShareChooseDialog(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static class WriteCommentClickListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		WriteCommentClickListener(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			showWriteCommentDialog(activity);
		}
	}

	/** Adds or removes the joke from the favourites file. */
	static class ShouCangClickListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		ShouCangClickListener(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The icon follows the boolean that Utils.shouCang returns for this id: true shows the
			// set icon and false the unset one.
			activity.shoucangButton.setImageResource(Utils.shouCang(activity.taoLunBean.getId())
					? R.drawable.joyview_yishoucang_icon : R.drawable.joyview_weishoucang_icon);
		}
	}

	/** Counts the characters of a field against its limit and cuts what goes beyond. */
	abstract static class CountingWatcher implements TextWatcher {
		abstract int limit();

		abstract TextView hint();

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Deleting inside afterTextChanged fires the watcher again; by then the length equals
			// the limit, so the second pass only updates the hint. Example: pasting up to 150
			// characters in a 140 field cuts it to 140 and shows "140/140".
			if (s.length() > limit()) {
				s.delete(limit(), s.length());
			}
			hint().setText(s.length() + "/" + limit());
		}
	}

	/**
	 * Caps the comment at 140 characters and keeps commentCountHint's count.
	 */
	static class CommentTextWatcher extends CountingWatcher {
		private final TaoLunDataDetailActivity activity;

		CommentTextWatcher(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		int limit() {
			return 140;
		}

		TextView hint() {
			return activity.commentCountHint;
		}
	}

	/**
	 * Caps the nickname at 30, matching the "/30" hint set when the dialog opens.
	 */
	static class NicknameTextWatcher extends CountingWatcher {
		private final TaoLunDataDetailActivity activity;

		NicknameTextWatcher(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		int limit() {
			return 30;
		}

		TextView hint() {
			return activity.nicknameHint;
		}
	}

	static class ShareContentTextWatcher extends CountingWatcher {
		private final TaoLunDataDetailActivity activity;

		ShareContentTextWatcher(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		/**
		 * Read on every change, so it follows the limit the current share dialog set.
		 */
		int limit() {
			return activity.shareLimit;
		}

		TextView hint() {
			return activity.shareCountHint;
		}
	}

	/**
	 * Caps the share title at 36, matching the cut in showShareDialog.
	 */
	static class ShareTitleTextWatcher extends CountingWatcher {
		private final TaoLunDataDetailActivity activity;

		ShareTitleTextWatcher(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		int limit() {
			return 36;
		}

		TextView hint() {
			return activity.shareTitleHint;
		}
	}

	static class SendCommentListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		SendCommentListener(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Hands off to a thread that posts postComment back to the main thread.
			startCommentDialogTask(activity);
		}
	}

	/** Sends the comment of the dialog (postComment checks it and starts PostPingLunTask). */
	static class CommentDialogTask implements Runnable {
		private final TaoLunDataDetailActivity activity;

		CommentDialogTask(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					postComment(activity);
				}
			});
		}
	}

	static class CancelCommentListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		CancelCommentListener(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only dismisses; the typed text is lost because the next open builds a new dialog.
			activity.commentDialog.dismiss();
		}
	}

	/** A share target of the chooser (each button's tag is its id). */
	static class ShareChooseListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		ShareChooseListener(TaoLunDataDetailActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The chooser closes first, then the tag set in showShareChooseDialog picks the
			// target.
			activity.shareChooseDialog.dismiss();
			int id = ((Integer) v.getTag()).intValue();
			if (id == R.id.share_shuoshuo || id == R.id.share_kongjian || id == R.id.share_tengxunweibo) {
				showShareDialog(activity, id);
			} else if (id == R.id.share_msg) {
				sendSms(activity);
			} else if (id == R.id.share_email) {
				shareByMail(activity);
			} else {
				shareToWeiXin(activity, id == R.id.share_pengyouquan);
			}
		}
	}

	static class ShareSendListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;
		private final int shareId;

		ShareSendListener(TaoLunDataDetailActivity activity, int shareId) {
			this.activity = activity;
			this.shareId = shareId;
		}

		@Override
		public void onClick(View v) {
			// The text is read before the dialog closes; the weibo branch sends no typed text.
			String content = activity.shareContentEdit.getText().toString();
			activity.shareDialog.dismiss();
			if (shareId == R.id.share_shuoshuo) {
				shareToShuoshuo(activity, content);
			} else if (shareId == R.id.share_kongjian) {
				shareToQzone(activity, content);
			} else {
				shareToTencentWeibo(activity);
			}
		}
	}

	static class ShareCancelListener implements View.OnClickListener {
		private final TaoLunDataDetailActivity activity;

		ShareCancelListener(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.shareDialog.dismiss();
		}
	}

	/** The answer of a QQ request: the wait dialog closes and a toast tells how it went. */
	static class TencentRequestListener implements IRequestListener {
		private final TaoLunDataDetailActivity activity;
		private final String tag;
		private final boolean showResult;
		private final int viewId;

		TencentRequestListener(TaoLunDataDetailActivity activity, String tag, boolean showResult, int viewId) {
			this.activity = activity;
			this.tag = tag;
			this.showResult = showResult;
			this.viewId = viewId;
		}

		/**
		 * Logs the result, then switches to the main handler to remove the PROGRESS dialog and
		 * show the toast. A toast appears on every failure, but on success only when showResult is
		 * true, so the weibo share (false) is silent on success.
		 */
		private void done(final boolean ok, String result) {
			logTencentResult(tag, result);
			activity.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.removeDialog(PROGRESS);
					if (showResult || !ok) {
						Toast.makeText(activity, ok ? R.string.fortunejoy_share_succ : R.string.fortunejoy_share_fail, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			// Both callbacks go through done; the response or exception is only logged.
			done(true, String.valueOf(response));
		}

		@Override
		public void onFailure(Exception e, Object state) {
			done(false, String.valueOf(e));
		}
	}

	/** Drops the half-downloaded picture. */
	static class DestroyTask implements Runnable {
		private final TaoLunDataDetailActivity activity;

		DestroyTask(TaoLunDataDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs off the main thread from onDestroy; a null temp path makes new File throw,
			// which is caught here.
			try {
				new File(activity.getTempPicPath()).delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
