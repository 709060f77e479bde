/*
 * Robolectric tests of the message centre. Each test builds a screen or reply page against the
 * shared TestBackend state, drives it with clicks, and checks the list adapter, the DataHelper
 * cache, started intents, toasts and the messages stored in the backend. setUp creates two fresh
 * users and writes the first into the default SharedPreferences as a login would, then refills
 * UserInfoUtils.sUserInfo from there, so every test acts as `me`. The helpers list, menu, action
 * and reply wrap the repeated clicks. TestBackend.waitFor polls until asynchronous loads have
 * settled before anything is asserted.
 */
package com.galnovel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovel.joy.JoyDetailActivity;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.views.PublicPinLunCheckView;
import com.galnovel.wish.WishDetailActivity;
import com.galnovel.xiaozu.HuaTiDetailActivity;
import com.galnovel.xiaozu.utils.XiaoZuUtils;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.MsgApi;
import standin.server.NewsApi;
import standin.server.State;
import standin.server.XiaoZuApi;

@RunWith(FortuneTestRunner.class)
public class MsgTest {

	/**
	 * Both are fresh for each test: `me` is the logged-in user, and `other` sends or receives the
	 * private messages.
	 */
	State.User me, other;

	@Before
	public void setUp() {
		// System.nanoTime keeps the names unique, so users left in the backend state by earlier
		// tests never collide with these.
		me = TestBackend.state().addUser("msgme" + System.nanoTime(), "", "pw");
		other = TestBackend.state().addUser("msgother" + System.nanoTime(), "", "pw");
		// the app's stored user, as a login leaves it
		Context ctx = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are in place when userInfoInit reads them
		// below. The unread count of 2 lets the first test see it cleared to 0.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(UserInfoUtils.ID_KEY, me.id)
				.putString(UserInfoUtils.NAME_KEY, me.name).putString(UserInfoUtils.AUTHCODE_KEY, me.authCode)
				.putInt(UserInfoUtils.UNREADMSG_KEY, 2).commit();
		// A new bean drops whatever an earlier test left in the static before userInfoInit refills
		// it from the preferences.
		UserInfoUtils.sUserInfo = new UserBean();
		UserInfoUtils.userInfoInit(ctx);
	}

	/**
	 * Builds a cache row the way DataHelper stores it, with an empty quoted text.
	 */
	static MsgItemBean cached(int id, int type, String content) {
		MsgItemBean b = new MsgItemBean();
		b.setId(id);
		b.setType(type);
		b.setContent(content);
		b.setFatherContent("");
		return b;
	}

	ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.detail_listview);
	}

	/** Cached messages first, then the server's new ones, merged without duplicates, newest first, saved; unread cleared. */
	@Test
	public void theMessageCentreMergesCacheAndServerAndSavesThem() {
		// m1 is a type-8 message from other and m2 a type-10 message with no sender; both are
		// added for me.id.
		MsgApi.Msg m1 = MsgApi.add(TestBackend.state(), me.id, other, 8, 0, 0, "你好", 0, "");
		MsgApi.Msg m2 = MsgApi.add(TestBackend.state(), me.id, null, 10, 0, 0, "欢迎", 0, "");
		Context ctx = RuntimeEnvironment.getApplication();
		// m1 is already cached, so its server copy must not produce a second row. m1.id - 1000 is
		// an older row that exists only in the cache.
		DataHelper.saveMsgItem(ctx, cached(m1.id, 8, "你好"));
		DataHelper.saveMsgItem(ctx, cached(m1.id - 1000, 0, "旧消息"));

		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three rows, not four: m1 must appear once even though it is both cached and on the
		// server.
		TestBackend.waitFor(() -> list(a).getAdapter().getCount() == 3 && DataHelper.getMsgItems(ctx).size() == 3);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			ids.add(((MsgItemBean) list(a).getAdapter().getItem(i)).getId());
		}
		// The expected order is m2, m1, then the cache-only row. For example, with m1 = 5 and m2 =
		// 6 the string is [6, 5, -995].
		assertEquals("[" + m2.id + ", " + m1.id + ", " + (m1.id - 1000) + "]", ids.toString());
		assertEquals(0, UserInfoUtils.sUserInfo.getUnReadMsg());
		// Both server messages must be marked fetched in the backend state once the screen has
		// loaded them.
		assertTrue(m1.fetched && m2.fetched);
	}

	/** Older pages come from the cache on pulling up; clean mode hides the quoted text; clear all empties list and cache. */
	@Test
	public void olderPagesCleanModeAndClearAll() {
		Context ctx = RuntimeEnvironment.getApplication();
		ArrayList<MsgItemBean> many = new ArrayList<MsgItemBean>();
		// 51 rows is one more than the 50 shown on the first page, so exactly one row should
		// arrive on pulling up.
		for (int i = 1; i <= 51; i++) {
			many.add(cached(i, 8, "m" + i));
		}
		DataHelper.saveMsgItems(ctx, many);
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		MsgListView view = (MsgListView) a.findViewById(R.id.msglistview);
		TestBackend.waitFor(() -> list(a).getAdapter().getCount() == 50);
		// Calls the footer-refresh callback directly, as the pull-up gesture would.
		view.onFooterRefresh(view.pullView);
		TestBackend.waitFor(() -> list(a).getAdapter().getCount() == 51);

		assertFalse(view.isClean());
		// Menu item 0 turns on clean mode, which is persisted under msg_clean_key.
		menu(a, 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("msg_clean_key", false));
		// getView with a null convertView inflates a fresh row, so the row reflects the clean
		// setting now in force.
		View row = list(a).getAdapter().getView(0, null, list(a));
		assertEquals(View.GONE, row.findViewById(R.id.msg_father_layout).getVisibility());

		// Item 1 clears everything; both the adapter and the cache must drop to zero.
		menu(a, 1);
		assertEquals(0, list(a).getAdapter().getCount());
		assertEquals(0, DataHelper.getMsgItems(ctx).size());
	}

	/** Taps the screen's menu, then its item. */
	void menu(Activity a, int item) {
		// The popup is found as the application's latest popup window, so this must run right
		// after the click that opens it.
		a.findViewById(R.id.public_menu_view).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) pop.getContentView().findViewById(R.id.popmenu_listview);
		// The click goes to a freshly inflated row view, so the row must handle the click itself;
		// the ListView's item-click listener is not triggered this way.
		items.getAdapter().getView(item, null, items).performClick();
	}

	/** A row opens the actions of its kind: open the joke / topic it is about, see the thread, reply, delete. */
	@Test
	public void aMessagesActionsFollowItsKind() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Four cached rows of types 7, 1, 0 and 8 with ids 4 down to 1. The list shows them in
		// that order, so the wish is row 0 and the private message is row 3.
		MsgItemBean wish = cached(4, 7, "祝福你");
		wish.setTalkId(40);
		DataHelper.saveMsgItem(ctx, wish);
		MsgItemBean joke = cached(3, 1, "好笑");
		joke.setTalkId(30);
		DataHelper.saveMsgItem(ctx, joke);
		DataHelper.saveMsgItem(ctx, cached(2, 0, "同意"));
		MsgItemBean user = cached(1, 8, "私信");
		user.setFromUserId(other.id);
		DataHelper.saveMsgItem(ctx, user);
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.waitFor(() -> list(a).getAdapter().getCount() == 4);

		// For a wish, item 0 opens the wish with its talk id passed as onewishid.
		action(a, 0, 0); // the wish
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WishDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(40, i.getIntExtra("onewishid", -1));
		// For a joke, the item that opens it is at index 2.
		action(a, 1, 2); // the joke
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(JoyDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(30, i.getIntExtra("onejoyid", -1));
		// For the type-0 row, item 2 opens the topic and item 1 shows the thread dialog.
		action(a, 2, 2); // the topic
		assertEquals(HuaTiDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		action(a, 2, 1); // the thread, then reply from it
		// The thread dialog is recognised by its list's grandparent being a PublicPinLunCheckView.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pingluncheck_listview).getParent().getParent() instanceof PublicPinLunCheckView);
		// Replying from the thread passes the whole MsgItemBean as the item extra, so the extra's
		// id is 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.pingluncheck_huifu).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(MsgHuiFuActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, ((MsgItemBean) i.getSerializableExtra("item")).getId());
		// For a private message, item 1 shows the sender's profile dialog and item 2 deletes the
		// row from both the list and the cache.
		action(a, 3, 1); // the sender
		assertEquals(a.getString(com.galnovel.login.R.string.userinfo_detail_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		action(a, 3, 2); // delete the private message
		assertEquals(3, list(a).getAdapter().getCount());
		assertFalse(DataHelper.isHave(ctx, 1));
	}

	/** Taps row index, then the bottom menu's item. */
	void action(Activity a, int index, int item) {
		// Inflates the row at index and clicks it. Idling the main looper runs posted work, so the
		// bottom menu dialog exists before its item is clicked.
		View row = list(a).getAdapter().getView(index, null, list(a));
		row.performClick();
		shadowOf(a.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The second idle lets the chosen action's posted work finish before the caller asserts.
		shadowOf(a.getMainLooper()).idle();
	}

	MsgHuiFuActivity reply(MsgItemBean item, String text) {
		// The item extra's type decides whom the reply page writes to and by which route.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MsgHuiFuActivity.class).putExtra("item", item);
		ActivityController<MsgHuiFuActivity> c = Robolectric.buildActivity(MsgHuiFuActivity.class, in).setup();
		((EditText) c.get().findViewById(R.id.msg_huifu_edittext)).setText(text);
		// action_button sends; the activity is returned so callers can check whether it finished.
		c.get().findViewById(R.id.action_button).performClick();
		return c.get();
	}

	/** A private message, a note to the staff and a reply reach the server; a too-long or empty one is refused unsent. */
	@Test
	public void sendPrivateMessageAndFeedbackWithLengthChecks() {
		// Type 8 with fromUserId set addresses a private message to other.
		MsgItemBean toOther = cached(0, 8, "");
		toOther.setFromUserId(other.id);
		int before = MsgApi.msgs(TestBackend.state()).size();
		StringBuilder tooLong = new StringBuilder();
		// 501 characters, one over the 500 named in the refusal toast.
		for (int i = 0; i < 501; i++) {
			tooLong.append('字');
		}
		MsgHuiFuActivity a = reply(toOther, tooLong.toString());
		assertEquals("内容不能超过500个字", ShadowToast.getTextOfLatestToast());
		// The over-long text is refused before any dialog opens.
		assertNull(ShadowDialog.getLatestDialog());
		// Whitespace-only text counts as empty.
		reply(toOther, "  ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, MsgApi.msgs(TestBackend.state()).size());

		MsgHuiFuActivity sent = reply(toOther, "你好呀");
		// The page finishes once the server has accepted the message, which then counts as one
		// unread message for other.
		TestBackend.waitFor(() -> sent.isFinishing());
		assertEquals(before + 1, MsgApi.msgs(TestBackend.state()).size());
		assertEquals(1, MsgApi.unread(TestBackend.state(), other.id));

		int fb = MsgApi.feedbacks(TestBackend.state()).size();
		// Type 10 goes to the feedback store, not the messages. The stored content wraps the text
		// with a trailing user-id suffix.
		MsgHuiFuActivity staff = reply(cached(0, 10, ""), "建议");
		TestBackend.waitFor(() -> staff.isFinishing());
		MsgApi.Feedback f = MsgApi.feedbacks(TestBackend.state()).get(fb);
		assertEquals(me.id, f.userId);
		// Passing f.content as the assertion message shows the whole stored text if the check
		// fails.
		assertTrue(f.content, f.content.startsWith("建议-") && f.content.endsWith("-用户id：" + me.id));
		// The page refused for length at the start never finished.
		assertFalse(a.isFinishing());

		// a reply to a news comment goes to the news server (xinwen_reply)
		MsgItemBean news = cached(0, 11, "");
		// Any existing article id serves as the talk id; type 11 sends the reply as a news
		// comment.
		news.setTalkId(NewsApi.articles(TestBackend.state()).keySet().iterator().next());
		int comments = NewsApi.comments(TestBackend.state()).size();
		MsgHuiFuActivity replied = reply(news, "说得好");
		TestBackend.waitFor(() -> replied.isFinishing());
		assertEquals(comments + 1, NewsApi.comments(TestBackend.state()).size());
	}

	/** B's reply to A's topic lands in A's message centre, quoting the topic, and opens that topic. */
	@Test
	public void aReplyToMyTopicReachesMyMessageCentre() {
		// me owns the topic, and other replies through XiaoZuUtils.huifu as another client would.
		XiaoZuApi.Topic t = XiaoZuApi.addTopic(TestBackend.state(), 10, me.id, "话题", "大家怎么看");
		AtomicBoolean replied = new AtomicBoolean();
		// The callback runs on the main looper; returning true marks the message handled.
		XiaoZuUtils.huifu(other.id, other.authCode, t.id, 0, 0, "我同意", new Handler(Looper.getMainLooper(), m -> {
			replied.set(true);
			return true;
		}));
		TestBackend.waitFor(() -> replied.get());
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.waitFor(() -> list(a).getAdapter().getCount() == 1);
		View row = list(a).getAdapter().getView(0, null, list(a));
		assertEquals("我同意", ((TextView) row.findViewById(R.id.msg_content_textview)).getText().toString());
		// endsWith allows a prefix in front of the quoted topic body.
		assertTrue(((TextView) row.findViewById(R.id.msg_father_content)).getText().toString().endsWith("大家怎么看"));
		action(a, 0, 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(HuaTiDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(t.id, i.getIntExtra("onehuatiid", -1));
	}

	/** A note to the staff that the network fails is told as a network error, and the page stays open. */
	@Test
	public void aFailedFeedbackIsNotToldAsSent() {
		// The domain is a shared static, so the finally block restores it even if an assertion
		// fails.
		String domain = HttpUtils.sDomainName;
		// Names under .invalid never resolve, so the request fails at the network layer.
		HttpUtils.sDomainName = "unreachable.invalid";
		try {
			MsgHuiFuActivity staff = reply(cached(0, 10, ""), "建议");
			// Waits for the network-error text specifically, so an earlier toast cannot satisfy
			// the wait.
			TestBackend.waitFor(() -> staff.getString(R.string.public_neterror_tip).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(staff.isFinishing());
		} finally {
			HttpUtils.sDomainName = domain;
		}
	}
}
