/*
 * Tests the topic detail screen against the test backend. Before each test a fresh user signs in
 * and another user's topic is created in group 10; open() launches the screen by topic id and
 * waits until the first comment load has ended. The tests page comments, reply to the topic and to
 * a comment, and try likes, reports, favourites, shares and copying. They also check that logging
 * in on the screen keeps stored favourites. The helpers row, tap and commentMenu reach comment
 * rows by position and idle the main looper so layout and click handlers run before assertions.
 */
package com.galnovel.xiaozu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestBackend.waitFor;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import com.galnovel.wealth.TestUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;
import standin.server.XiaoZuApi;

/** The topic screen against the stand-in: paged comments, replies, likes, reports, favourites, shares, a comment's menu. */
@RunWith(FortuneTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough for the rows the tests tap
public class HuaTiDetailActivityTest {

	State s = TestBackend.state();
	State.User author;
	State.User me;
	/**
	 * Reassigned by ownTopicCannotBeLiked before open(), which reads this field.
	 */
	XiaoZuApi.Topic topic;

	@After
	public void signOut() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	@Before
	public void setUp() {
		// The author is added directly to state and never signed in, so only me acts through the
		// screen.
		author = s.addUser("author" + s.nextId("xiaozu.test"), "", "pw");
		me = TestUser.signIn(RuntimeEnvironment.getApplication(), "xz" + s.nextId("xiaozu.test"), 0, 0);
		topic = XiaoZuApi.addTopic(s, 10, author.id, "今天的运势", "大家怎么看");
	}

	HuaTiDetailActivity open() {
		HuaTiDetailActivity a = Robolectric.buildActivity(HuaTiDetailActivity.class,
				new Intent().putExtra("onehuatiid", topic.id)).setup().get();
		// Because && binds tighter than ||, the wait ends either when a page has arrived and
		// pageIndex has moved past 1, or when the footer shows the no-comments tip.
		waitFor(() -> a.listItemBeans != null && a.pageIndex > 1 || "还没有评论，快来抢沙发".equals(footerTip(a)));
		return a;
	}

	static String footerTip(HuaTiDetailActivity a) {
		// Returns null before the footer exists, which keeps open()'s wait condition false.
		return a.loadFooterView == null ? null
				: ((TextView) a.loadFooterView.findViewById(R.id.huati_detail_pinglunload_tip)).getText().toString();
	}

	@Test
	public void opensTopicByIdAndPagesCommentsUntilTheEnd() {
		// 25 comments make one full page of 20 plus a second page of 5.
		for (int i = 0; i < 25; i++) {
			XiaoZuApi.addComment(s, topic, author.id, 0, "评论" + i);
		}
		HuaTiDetailActivity a = open();
		assertEquals("今天的运势", ((TextView) a.findViewById(R.id.huati_title)).getText().toString());
		assertEquals(20, a.listItemBeans.size());
		// Comments come newest first, so the last one added, "评论24", heads the list.
		assertEquals("评论24", a.listItemBeans.get(0).getContent());
		a.onFooterRefresh(a.pullToRefreshView);
		waitFor(() -> a.listItemBeans.size() == 25);
		// A third page finds nothing, so the list stays at 25 and only the toast changes.
		a.onFooterRefresh(a.pullToRefreshView);
		waitFor(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, a.listItemBeans.size());
		// A header refresh reloads from the first page, dropping the list back to one page of 20.
		a.onHeaderRefresh(a.pullToRefreshView);
		waitFor(() -> a.listItemBeans.size() == 20);
	}

	@Test
	public void repliesToTopicAndCommentAndBannedReplyIsRefused() {
		// c gives the topic an existing comment whose text the later reply must quote.
		XiaoZuApi.Content c = XiaoZuApi.addComment(s, topic, author.id, 0, "先占楼");
		HuaTiDetailActivity a = open();
		EditText edit = (EditText) a.findViewById(R.id.huati_detail_msg_edittext);
		edit.setText("说得好");
		a.findViewById(R.id.huati_detail_send_msg).performClick();
		waitFor(() -> topic.comments.size() == 2);
		// The toast and the money change both follow the server answer, so they are polled
		// together.
		waitFor(() -> ShadowToast.showedToast("回复成功") && me.money == 2);
		assertEquals("说得好", a.listItemBeans.get(0).getContent());

		// After the first reply lands at position 0, c sits at position 1, so this reply targets
		// c.
		commentMenu(a, 1, R.id.huifu_item);
		edit.setText("同意");
		a.findViewById(R.id.huati_detail_send_msg).performClick();
		waitFor(() -> topic.comments.size() == 3);
		XiaoZuApi.Content reply = XiaoZuApi.contentMap(s).get(topic.comments.get(2));
		// A comment reply is sent as the typed text followed by " //@", the quoted author's name,
		// ":" and the quoted text.
		assertEquals("同意 //@" + author.name + ":" + c.text, reply.text);
		assertEquals(author.id, reply.reuserId);

		edit.setText("一起来赌博");
		a.findViewById(R.id.huati_detail_send_msg).performClick();
		waitFor(() -> ShadowToast.showedToast("回复含有违规内容“赌博”"));
		// The refused reply leaves the comment count at 3.
		assertEquals(3, topic.comments.size());
	}

	@Test
	public void likesOnceNotOwnItemsReportsAndTogglesFavourite() {
		XiaoZuApi.Content mine = XiaoZuApi.addComment(s, topic, me.id, 0, "我的评论");
		XiaoZuApi.Content his = XiaoZuApi.addComment(s, topic, author.id, 0, "他的评论");
		HuaTiDetailActivity a = open();
		// The topic body is its own content record, and its likers hold the topic's likes.
		XiaoZuApi.Content body = XiaoZuApi.contentMap(s).get(topic.contentId);
		a.findViewById(R.id.huati_like).performClick();
		waitFor(() -> body.likers.contains(me.id));
		assertEquals("1", ((TextView) a.findViewById(R.id.huati_like_num)).getText().toString());
		a.findViewById(R.id.huati_like).performClick();
		// The repeat like is refused before any request, so the toast is checked at once and the
		// count stays 1.
		assertEquals("已经喜欢过了", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ((TextView) a.findViewById(R.id.huati_like_num)).getText().toString());

		// The order of the two comments is read from the loaded list rather than assumed.
		int hisPos = a.listItemBeans.get(0).getId() == his.id ? 0 : 1;
		commentMenu(a, hisPos, R.id.jubao_item);
		// Row 1 - hisPos is my own comment, whose like is refused with a toast.
		tap(row(a, 1 - hisPos).findViewById(R.id.zan_layout));
		waitFor(() -> "不能赞自己的评论".equals(ShadowToast.getTextOfLatestToast()));
		tap(row(a, hisPos).findViewById(R.id.zan_layout));
		waitFor(() -> his.likers.contains(me.id));
		assertTrue(mine.likers.isEmpty());

		// This action must leave me among the reporters of both his comment, reported through the
		// menu above, and the topic body.
		a.itemAction(1, 3);
		waitFor(() -> his.reporters.contains(me.id) && body.reporters.contains(me.id));

		// Each of these two calls toggles the favourite, and the first wait also needs the
		// in-progress flag cleared before the second call.
		a.itemAction(1, 1);
		waitFor(() -> topic.favs.contains(me.id) && !a.huaTiItem.isShouCanging());
		a.itemAction(1, 1);
		waitFor(() -> !topic.favs.contains(me.id));
	}

	@Test
	public void ownTopicCannotBeLiked() {
		// Replaced before open() so the screen shows a topic whose author is the signed-in user.
		topic = XiaoZuApi.addTopic(s, 10, me.id, "我的话题", "内容");
		HuaTiDetailActivity a = open();
		a.findViewById(R.id.huati_like).performClick();
		assertEquals("不能喜欢自己的话题", ShadowToast.getTextOfLatestToast());
		// The refusal happens locally, so the body has no likers.
		assertTrue(XiaoZuApi.contentMap(s).get(topic.contentId).likers.isEmpty());
	}

	@Test
	public void sharesTopicAndCommentShowsCopiesAndOpensAuthor() {
		XiaoZuApi.addComment(s, topic, author.id, 0, "值得一看");
		HuaTiDetailActivity a = open();
		PublicUtils.onResumeAction(a);
		// The share chooser is an AlertDialog, and picking its first platform makes the backend
		// raise me.money to 10.
		a.itemAction(1, 2);
		ListView platforms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		platforms.performItemClick(platforms.getChildAt(0), 0, 0);
		waitFor(() -> me.money == 10);
		commentMenu(a, 0, R.id.fenxiang_item);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		commentMenu(a, 0, R.id.fuzhi_item);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("值得一看", cm.getPrimaryClip().getItemAt(0).getText().toString());
		commentMenu(a, 0, R.id.chakan_item);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The author picture opens an action list, and its first entry broadcasts the author's id
		// as "userid".
		a.findViewById(R.id.author_imageview).performClick();
		ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		actions.performItemClick(actions.getChildAt(0), 0, 0);
		List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		assertEquals(author.id, sent.get(sent.size() - 1).getIntExtra("userid", -1));
	}

	@Test
	public void loggingInOnTheTopicKeepsThatAccountsFavourites() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		String key = "xiaozu_shoucang_key" + me.id;
		// A favourite id is stored under this user's key, then the user info is cleared so the
		// screen opens logged out.
		sp.edit().putStringSet(key, new HashSet<String>(Collections.singleton("7"))).commit();
		UserInfoUtils.clearUserInfo(RuntimeEnvironment.getApplication());
		ActivityController<HuaTiDetailActivity> c = Robolectric.buildActivity(HuaTiDetailActivity.class,
				new Intent().putExtra("onehuatiid", topic.id)).setup();
		// Waiting for favoriteIds ensures the screen has read favourites while logged out before
		// the login happens.
		waitFor(() -> c.get().favoriteIds != null);
		UserInfoUtils.readUserInfo(RuntimeEnvironment.getApplication()); // logs in from the prompt
		// Tearing the screen down after the login must not overwrite the account's stored set, so
		// "7" must survive.
		c.pause().stop().destroy();
		assertTrue(sp.getStringSet(key, null).contains("7"));
	}

	/** The row of comment i (the topic is the list's header). */
	static View row(HuaTiDetailActivity a, int i) {
		// Pending layout and posted messages run first so the children exist.
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 is the topic header, and getChildAt counts only laid-out children, which is why
		// the screen is made tall.
		return a.listView.getChildAt(1 + i);
	}

	static void tap(View v) {
		// Only an ACTION_UP is sent, at (1, 1), and the looper is idled so the resulting click
		// handler runs before returning.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps comment i, which opens its menu, and picks an item of the menu. */
	static void commentMenu(HuaTiDetailActivity a, int i, int item) {
		tap(row(a, i));
		// Asserts that the tap opened the menu before an item is picked from its content view.
		assertTrue(a.commentPopup.isShowing());
		a.commentPopup.getContentView().findViewById(item).performClick();
	}
}
