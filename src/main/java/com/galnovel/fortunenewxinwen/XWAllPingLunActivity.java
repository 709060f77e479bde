/*
 * Lists an article's comments and lets a logged-in user like, report or reply to them. Every
 * request goes through XinWenUtils with this activity's Handler, and handleMessage sorts the
 * answers by what. For comment pages, refreshType 1 is the first load, 2 a pull down and 3 a pull
 * up. The liked and reported ids are read per user in onCreate, marked before each request,
 * removed if the server refuses, and written back in onDestroy.
 */
package com.galnovel.fortunenewxinwen;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.LoadingViewHelper;
import com.galnovel.publicutils.views.PublicPopupWindow;
import com.galnovel.publicutils.views.PublicPopupWindowItemListener;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.userinfo.InfoUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * All comments of an article (extra item), paged by pulling; a tapped comment can be liked,
 * replied to or reported. Replies: what 1 comments, 2 report, 3 like, 4 reply; 7 a like tap, 8 an
 * author tap.
 */
public class XWAllPingLunActivity extends FatherActivity implements Handler.Callback,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PublicPopupWindowItemListener, LoadingViewHelper {

	private XinWenItem item = null;
	private Handler handler = null;
	/**
	 * The next page for a pull up; the first load and every pull down fetch page 1.
	 */
	private int pageIndex = 1;
	private ArrayList<XWPingLunItemBean> comments = new ArrayList<XWPingLunItemBean>();
	private XWPingLunListAdapter adapter = null;
	private PullToRefreshView pullToRefreshView = null;
	private XinWenLoadingView loadingView = null;
	private PublicPopupWindow commentPopup = null;
	/**
	 * Ids, as strings, of the comments this user has liked or reported, so a repeat tap only shows
	 * a toast.
	 */
	private HashSet<String> likedIds = null;
	private HashSet<String> reportedIds = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xw_allpinglun);
		item = (XinWenItem) getIntent().getSerializableExtra("item");
		// Replies posted to this Handler reach handleMessage below.
		handler = new Handler(this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		likedIds = PublicUtils.getPreStringSet(sp, XinWenUtils.ZAN_KEY + UserInfoUtils.sUserInfo.getUserId());
		reportedIds = PublicUtils.getPreStringSet(sp, XinWenUtils.JUBAO_KEY + UserInfoUtils.sUserInfo.getUserId());

		((TextView) findViewById(R.id.public_top_title)).setText(item.zongBiaoTi);
		((ImageButton) findViewById(R.id.public_back_imagebutton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initCommentPopup();
		loadingView = (XinWenLoadingView) findViewById(R.id.detail_loading);
		loadingView.setHelper(this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.detail_pullview);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// The list stays hidden until the first page arrives; meanwhile the loading view shows
		// progress or the error tip.
		pullToRefreshView.setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(R.id.xw_listview);
		adapter = new XWPingLunListAdapter(this, comments, listView, commentPopup, handler);
		listView.setAdapter(adapter);
		findViewById(R.id.send_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginUtils.checkLogined(XWAllPingLunActivity.this)) {
					sendReply();
				}
			}
		});
		// Fetches the first page with refresh type 1.
		XinWenUtils.getPingLuns(item.id, pageIndex, handler, 1);
	}

	private void initCommentPopup() {
		View menuView = LayoutInflater.from(this).inflate(R.layout.xw_pinglunpopmenu, null);
		commentPopup = new PublicPopupWindow(this, this, 2);
		View zanView = menuView.findViewById(R.id.zan_item);
		View huifuView = menuView.findViewById(R.id.huifu_item);
		View jubaoView = menuView.findViewById(R.id.jubao_item);
		// These tags match the menuItemCode values that itemAction checks: 0 like, 1 reply, 2
		// report.
		zanView.setTag(Integer.valueOf(0));
		huifuView.setTag(Integer.valueOf(1));
		jubaoView.setTag(Integer.valueOf(2));
		commentPopup.setMenuItems(zanView, huifuView, jubaoView);
		commentPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		commentPopup.setContentView(menuView);
		commentPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		commentPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private void sendReply() {
		EditText msgEditText = (EditText) findViewById(R.id.msg_edittext);
		String content = msgEditText.getText().toString();
		// Content that fails basicDetect gets the empty-message tip; content over 500 characters
		// gets the too-long tip with 500 filled in.
		if (!PublicUtils.basicDetect(content)) {
			PublicUtils.toastInfo(this, R.string.xinwen_sendmsg_nulltip);
			return;
		}
		if (content.length() > 500) {
			PublicUtils.toastInfo(this, String.format(getResources().getString(R.string.xinwen_sendmsg_toolongtip), 500));
			return;
		}
		// The comment chosen for a reply is kept on the EditText's tag; with none, the reply goes
		// to the article with target id -1.
		XWPingLunItemBean target = (XWPingLunItemBean) msgEditText.getTag();
		XinWenUtils.huifu(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), item.id,
				target == null ? -1 : target.getId(), content, handler);
	}

	private void likeComment(XWPingLunItemBean bean) {
		String id = String.valueOf(bean.getId());
		if (likedIds.contains(id)) {
			PublicUtils.toastInfo(this, R.string.xw_yizan_tip);
			return;
		}
		// The id is marked before the request, so repeat taps are refused at once; handleMessage
		// what 3 removes it if the server refuses.
		likedIds.add(id);
		bean.isLike = true;
		bean.setAddZan(true);
		adapter.notifyDataSetChanged();
		XinWenUtils.zan(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), bean.getId(), handler);
	}

	private void reportComment(XWPingLunItemBean bean) {
		String id = String.valueOf(bean.getId());
		if (reportedIds.contains(id)) {
			PublicUtils.toastInfo(this, R.string.xw_yijubao_tip);
			return;
		}
		// Reports work like likes: the id is marked first and freed again when handleMessage what
		// 2 sees a failed report.
		reportedIds.add(id);
		XinWenUtils.juBao(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), bean.getId(), handler);
	}

	private void showTip(int res) {
		// With nothing listed, the full-screen loading view shows the error; otherwise a toast
		// leaves the list in place.
		if (comments.size() == 0) {
			pullToRefreshView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.errorTip(res);
		} else {
			PublicUtils.toastInfo(this, res);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Statuses: "3" is a page of comments, "4" no more comments, "-1" a network error and "-2"
		// a parse error.
		if (msg.what == 1) {
			XWPingLunBean bean = (XWPingLunBean) msg.obj;
			if ("-1".equals(bean.getStatus())) {
				showTip(R.string.public_neterror_tip);
			} else if ("-2".equals(bean.getStatus())) {
				showTip(R.string.public_analyzeerror_tip);
			} else if ("4".equals(bean.getStatus())) {
				// A pull up with nothing more keeps what is listed, while a first load or pull
				// down empties the list.
				if (bean.getRefreshType() != 3) {
					comments.clear();
					adapter.notifyDataSetChanged();
				}
				showTip(comments.size() > 0 ? R.string.xw_pinglun_nomoretip : R.string.xinwen_detail_pinglun_notip);
				pullToRefreshView.pullDownOnly();
			} else if ("3".equals(bean.getStatus())) {
				// A first load or pull down restarts at 1 and leaves pageIndex at 2, so the next
				// pull up asks for page 2; each successful pull up adds one.
				if (bean.getRefreshType() != 3) {
					comments.clear();
					pageIndex = 1;
				}
				pageIndex++;
				for (XWPingLunItemBean b : bean.getItemBeans()) {
					// Each comment's like mark comes from this user's saved set.
					b.isLike = likedIds.contains(String.valueOf(b.getId()));
				}
				comments.addAll(bean.getItemBeans());
				pullToRefreshView.draggable(true);
				pullToRefreshView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				showTip(R.string.public_unknownerror_tip);
			}
			// The matching pull indicator is closed whatever the status; type 1 has none.
			if (bean.getRefreshType() == 2) {
				pullToRefreshView.onHeaderRefreshComplete();
			} else if (bean.getRefreshType() == 3) {
				pullToRefreshView.onFooterRefreshComplete();
			}
		} else if (msg.what == 2) {
			XWJuBaoBean bean = (XWJuBaoBean) msg.obj;
			// Statuses "3" and "4" both count as reported; any other status frees the id so the
			// user may report again.
			if ("3".equals(bean.getStatus()) || "4".equals(bean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.xw_jubaosuc_tip);
			} else {
				reportedIds.remove(String.valueOf(bean.getContentId()));
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}
		} else if (msg.what == 3) {
			XWZanBean bean = (XWZanBean) msg.obj;
			// Any status other than "3" or "4" frees the id for another try.
			if (!"3".equals(bean.getStatus()) && !"4".equals(bean.getStatus())) {
				likedIds.remove(String.valueOf(bean.getContentId()));
			}
		} else if (msg.what == 4) {
			HuiFuBean bean = (HuiFuBean) msg.obj;
			if ("-1".equals(bean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(bean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if ("3".equals(bean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.xinwen_huifusuc_tip);
				EditText msgEditText = (EditText) findViewById(R.id.msg_edittext);
				msgEditText.setText("");
				// After a reply is sent, the target is cleared so the next message goes to the
				// article, and the list reloads from page 1.
				msgEditText.setTag(null);
				onHeaderRefresh(pullToRefreshView);
			} else {
				PublicUtils.toastInfo(this, bean.getStatusInfo());
			}
		} else if (msg.what == XinWenUtils.ZAN_TAG) {
			if (LoginUtils.checkLogined(this)) {
				// msg.obj holds the row position of the tapped comment.
				likeComment(comments.get((Integer) msg.obj));
			}
		} else if (msg.what == XinWenUtils.USERINFO_TAG) {
			if (LoginUtils.checkLogined(this)) {
				InfoUtils.userInfoDetail(this, comments.get((Integer) msg.obj).getUserId());
			}
		}
		// Returning false lets the Handler's own handleMessage run afterwards, which does nothing
		// for a plain Handler.
		return false;
	}

	@Override
	public void itemAction(int menuCode, int menuItemCode) {
		if (!LoginUtils.checkLogined(this)) {
			return;
		}
		// The popup's window tag serves as the position in comments of the comment it was opened
		// for.
		XWPingLunItemBean bean = comments.get(commentPopup.getWindowTag());
		if (menuItemCode == 0) {
			likeComment(bean);
		} else if (menuItemCode == 1) {
			EditText msgEditText = (EditText) findViewById(R.id.msg_edittext);
			// Reply only picks the target and focuses the box; sending waits for the send button.
			msgEditText.setTag(bean);
			msgEditText.requestFocus();
		} else if (menuItemCode == 2) {
			reportComment(bean);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		XinWenUtils.getPingLuns(item.id, 1, handler, 2);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull up asks for pageIndex with type 3; a pull down always asks for page 1 with type
		// 2.
		XinWenUtils.getPingLuns(item.id, pageIndex, handler, 3);
	}

	@Override
	public void loadAction() {
		// A retry from the error tip reloads the same way as a pull down.
		onHeaderRefresh(pullToRefreshView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The sets are written back under the same per-user keys they were read from.
		PublicUtils.setPreStringSet(sp, XinWenUtils.ZAN_KEY + UserInfoUtils.sUserInfo.getUserId(), likedIds);
		PublicUtils.setPreStringSet(sp, XinWenUtils.JUBAO_KEY + UserInfoUtils.sUserInfo.getUserId(), reportedIds);
		adapter.recycle();
	}
}
