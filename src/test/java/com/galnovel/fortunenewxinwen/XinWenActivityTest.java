/*
 * Covers the news article screen and its all-comments screen against TestBackend. Helpers insert
 * comments straight into the backend state, build an XinWenItem from a backend article, read
 * nested TextViews, and tap rows of the screen's popup menu. The tests check the top comments by
 * likes and the toast for an unknown id. They also cover posting and a refused comment, toggling
 * the favourite, sharing, paging through all comments, liking and reporting. Login is the static
 * UserInfoUtils.sUserInfo, reset around every test.
 */
package com.galnovel.fortunenewxinwen;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.NewsApi;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FortuneTestRunner.class)
public class XinWenActivityTest {

	/**
	 * Runs both before and after each test, so a login set by one test can never leak into another
	 * through the static field.
	 */
	@Before
	@After
	public void loggedOut() {
		UserInfoUtils.sUserInfo = new UserBean();
	}

	/**
	 * Adds a comment directly to the backend map under a fresh id from the "news.comment" counter,
	 * stamped with the current time in seconds.
	 */
	static NewsApi.Comment comment(int xinwenId, int userId, String content, int likes) {
		NewsApi.Comment c = new NewsApi.Comment();
		c.id = TestBackend.state().nextId("news.comment");
		c.xinwenId = xinwenId;
		c.userId = userId;
		c.content = content;
		c.likes = likes;
		c.addTime = System.currentTimeMillis() / 1000;
		NewsApi.comments(TestBackend.state()).put(c.id, c);
		return c;
	}

	static XinWenItem item(int id) {
		XinWenItem item = new XinWenItem();
		item.id = id;
		// The title is copied from the backend article; an id that is not among the articles makes
		// get return null and this line throw.
		item.zongBiaoTi = NewsApi.articles(TestBackend.state()).get(id).title;
		return item;
	}

	static String text(View root, int parent, int id) {
		return ((TextView) root.findViewById(parent).findViewById(id)).getText().toString();
	}

	/**
	 * Opens the menu with its button, takes the newest popup window, and clicks the row view that
	 * the adapter builds for the given position.
	 */
	static void tapMenuRow(XinWenActivity act, int row) {
		act.findViewById(R.id.public_menu_view).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) menu.getContentView().findViewById(R.id.popmenu_listview);
		rows.getAdapter().getView(row, null, rows).performClick();
	}

	@Test
	public void articleByIdWithItsTopComments() {
		State.User u = TestBackend.state().addUser("writer", null, "secret");
		// Likes are 1, 5, 3 and 0. The top three shown are ordered by likes as 5, 3, 1, that is
		// 最好, 不错, 一般, and the 0-like comment is left out.
		comment(12, u.id, "一般", 1);
		comment(12, u.id, "最好", 5);
		comment(12, u.id, "不错", 3);
		comment(12, u.id, "没人赞", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinWenActivity.class).putExtra("onexinwenid", 12);
		XinWenActivity act = Robolectric.buildActivity(XinWenActivity.class, intent).setup().get();
		// The view may not exist yet while the page is loading, so null is checked before
		// visibility.
		TestBackend.waitFor(() -> act.findViewById(R.id.more_pinglun) != null
				&& act.findViewById(R.id.more_pinglun).getVisibility() == View.VISIBLE);
		assertEquals(NewsApi.articles(TestBackend.state()).get(12).title, ((TextView) act.findViewById(R.id.public_top_title)).getText().toString());
		assertEquals("最好", text(act.findViewById(R.id.pinglun_layout), R.id.item01, R.id.pinglun_content));
		assertEquals("不错", text(act.findViewById(R.id.pinglun_layout), R.id.item02, R.id.pinglun_content));
		assertEquals("一般", text(act.findViewById(R.id.pinglun_layout), R.id.item03, R.id.pinglun_content));
		assertEquals(2 + 1, ((ListView) act.findViewById(R.id.detail_listview)).getAdapter().getCount());

		// Id 9999 matches no article, so the screen only shows the xw_noonexw toast.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), XinWenActivity.class).putExtra("onexinwenid", 9999);
		Robolectric.buildActivity(XinWenActivity.class, none).setup();
		TestBackend.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.xw_noonexw).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentRefusedCommentFavouriteAndShare() {
		State.User u = XinWenListTest.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinWenActivity.class).putExtra("item", item(13));
		XinWenActivity act = Robolectric.buildActivity(XinWenActivity.class, intent).setup().get();
		EditText input = (EditText) act.findViewById(R.id.msg_edittext);
		input.setText("好文章");
		act.findViewById(R.id.send_msg).performClick();
		TestBackend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		TestBackend.waitFor(() -> "好文章".equals(text(act.findViewById(R.id.pinglun_layout), R.id.item01, R.id.pinglun_content)));

		// The second comment is refused for its content. Counting all comments on article 13
		// confirms that only the first one was stored.
		input.setText("来赌博吧");
		act.findViewById(R.id.send_msg).performClick();
		TestBackend.waitFor(() -> "评论含有违规内容".equals(ShadowToast.getTextOfLatestToast()));
		int mine = 0;
		for (NewsApi.Comment c : NewsApi.comments(TestBackend.state()).values()) {
			mine += c.xinwenId == 13 ? 1 : 0;
		}
		assertEquals(1, mine);

		// Row 0 is the favourite toggle; the first tap adds article 13 to the user's favourites.
		tapMenuRow(act, 0);
		TestBackend.waitFor(() -> NewsApi.favs(TestBackend.state(), u.id).contains(13));
		// taps while the first answer is on its way are ignored by the screen
		TestBackend.waitFor(() -> {
			// Taps row 0 again on every check until 13 leaves the favourites, since a tap made
			// while the previous answer is pending has no effect.
			if (!NewsApi.favs(TestBackend.state(), u.id).contains(13)) {
				return true;
			}
			tapMenuRow(act, 0);
			return false;
		});

		// share: the share board of the platforms opens
		tapMenuRow(act, 1);
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() > 0);
	}

	@Test
	public void allCommentsPagedLikedAndReported() {
		State.User author = TestBackend.state().addUser("author", null, "secret");
		// Twelve comments: the first page shows 10, and onFooterRefresh loads the remaining 2.
		for (int i = 1; i <= 12; i++) {
			comment(14, author.id, "评论" + i, 0);
		}
		State.User u = XinWenListTest.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XWAllPingLunActivity.class).putExtra("item", item(14));
		XWAllPingLunActivity act = Robolectric.buildActivity(XWAllPingLunActivity.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(R.id.xw_listview);
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 10);
		act.onFooterRefresh(null);
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 12);

		// Row 0 holds 评论12, the last one added, so the list shows the newest first.
		XWPingLunItemBean newest = (XWPingLunItemBean) list.getAdapter().getItem(0);
		assertEquals("评论12", newest.getContent());
		View row = list.getAdapter().getView(0, null, list);
		// The like responds to a touch-up event rather than a click. The row from getView shares
		// its bean with the list, which is why newest.isLike turns true.
		row.findViewById(R.id.zan_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		NewsApi.Comment c = NewsApi.comments(TestBackend.state()).get(newest.getId());
		TestBackend.waitFor(() -> c.likedBy.contains(u.id));
		assertTrue(newest.isLike);

		((PingLunItemView) list.getChildAt(0)).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The touch-up on the list's first row opens a popup; its report item sends the report for
		// that same comment.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jubao_item).performClick();
		TestBackend.waitFor(() -> c.reportedBy.contains(u.id));
		// Reporting leaves the earlier like in place.
		assertFalse(c.likedBy.isEmpty());
	}
}
