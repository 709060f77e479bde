/*
 * Robolectric tests of the joke tab (JoyFragment with its JoyListView pages) and of
 * JoyDetailActivity, run against the JoyApi data in TestBackend's shared State. setUp empties the
 * jokes and stores a blank user, so every test starts logged out with no jokes. login adds a
 * backend user and copies its id, name and auth code into UserInfoUtils the way the app keeps a
 * user. showTab hosts a fresh fragment and openDetail builds the detail screen from an intent.
 * Server effects are checked on the State objects after TestBackend.waitFor.
 */
package com.galnovel.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.galnovel.joy.beans.JoyItemBean;
import com.galnovel.joy.beans.PingLunItemBean;
import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.joy.views.JoyListView;
import com.galnovel.login.LoginActivity;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.JoyApi;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class JoyTest {

	/**
	 * The one backend State; each test adds its users, jokes and comments here.
	 */
	State state = TestBackend.state();

	@Before
	public void setUp() {
		// Removes the jokes so that only those a test adds, or seeds, exist.
		JoyApi.jokes(state).clear();
		UserInfoUtils.sUserInfo = new UserBean();
		// Saves the blank user as well, so the stored copy is logged out too and not only the
		// static field.
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
	}

	/** A user made in the stand-in, logged in the way the app keeps its user. */
	State.User login() {
		State.User u = state.addUser("joyfan" + state.users.size(), "joy" + state.users.size() + "@x.example", "pw");
		UserInfoUtils.sUserInfo.setUserId(u.id);
		UserInfoUtils.sUserInfo.setName(u.name);
		UserInfoUtils.sUserInfo.setAuthCode(u.authCode);
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
		return u;
	}

	JoyFragment showTab() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		JoyFragment fragment = new JoyFragment();
		// commitNow attaches the fragment synchronously, so its view exists before initData runs
		// on the next line.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.initData();
		return fragment;
	}

	JoyDetailActivity openDetail(Intent intent) {
		// Callers pass intents with only extras, so the component is set here before the activity
		// is built.
		intent.setClass(RuntimeEnvironment.getApplication(), JoyDetailActivity.class);
		return Robolectric.buildActivity(JoyDetailActivity.class, intent).setup().get();
	}

	void send(JoyDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.joy_detail_msg_edittext)).setText(text);
		detail.findViewById(R.id.joy_detail_send_msg).performClick();
	}

	@Test
	public void theTabPagesTheNewestJokesUntilTheEndAndAsksALoginForFavourites() {
		// the jokes the stand-in starts with (setUp cleared them): more than a page
		JoyApi.seed(state);
		int all = JoyApi.jokes(state).size();
		// The joke with the highest id is the newest and must appear first on the newest page.
		String last = Collections.max(JoyApi.jokes(state).values(), (a, b) -> a.id - b.id).text;
		assertTrue(all > 20);
		JoyFragment tab = showTab();
		tab.initData();
		JoyListView newest = (JoyListView) tab.joyViews.get(JoyListView.ZUIXIN);
		// The first page holds 20 jokes, which is fewer than all because seed puts in more than
		// 20.
		TestBackend.waitFor(() -> newest.listItemBeans.size() == 20);
		assertEquals(last, newest.listItemBeans.get(0).getContent());
		for (int i = 0; i < 5; i++) { // the stand-in gives every fifth joke (by id) a list ad
			// Row ad visibility must follow id modulo 5: id 25 shows the ad view, id 24 hides it.
			int ad = newest.listItemBeans.get(i).getId() % 5 == 0 ? View.VISIBLE : View.GONE;
			assertEquals(ad, newest.adapter.getView(i, null, newest.listView).findViewById(R.id.ad_flow_adview).getVisibility());
		}
		// The first footer refresh loads the remaining jokes; the second must only toast that
		// nothing is left and leave the count at all.
		newest.onFooterRefresh(newest.pullView);
		TestBackend.waitFor(() -> newest.listItemBeans.size() == all);
		newest.onFooterRefresh(newest.pullView);
		TestBackend.waitFor(() -> "没有更多笑话了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, newest.listItemBeans.size());
		// Clicking row 0 must open JoyDetailActivity carrying the newest joke as the "item" extra.
		newest.adapter.getView(0, null, newest.listView).findViewById(R.id.joy_listitem).performClick();
		Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(JoyDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(last, ((JoyItemBean) open.getSerializableExtra("item")).getContent());

		// While logged out, the favourites tab starts LoginActivity instead, the pager stays on
		// ZUIXIN, and the favourites page is never initialized.
		tab.getView().findViewById(R.id.joy_tab_shoucang).performClick();
		Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(JoyListView.ZUIXIN, tab.joyPager.getCurrentItem());
		assertFalse(((JoyListView) tab.joyViews.get(JoyListView.SHOUCANG)).initialized);
	}

	@Test
	public void theOldFavouritesGoUpAfterLoginAndShowInTheFavourites() throws Exception {
		JoyApi.Joke a = JoyApi.addJoke(state, 1, "冷笑话", "old a");
		JoyApi.Joke b = JoyApi.addJoke(state, 1, "冷笑话", "old b");
		File file = new File(PublicUtils.getFilePath(RuntimeEnvironment.getApplication(), "databasesm"), "fortunejoysc.txt");
		FileWriter w = new FileWriter(file);
		// Writes two joke ids joined by "#" into the local favourites file, as kept before login.
		w.write(a.id + "#" + b.id);
		w.close();
		State.User me = login();
		JoyFragment tab = showTab();
		// Once logged in, showing the tab uploads those favourites and deletes the file, so its
		// disappearance marks the upload as done.
		TestBackend.waitFor(() -> !file.exists());
		assertTrue(a.favs.contains(me.id) && b.favs.contains(me.id));
		JoyDetailActivity detail = openDetail(new Intent().putExtra("onejoyid", a.id));
		// favoriteIds is filled asynchronously and holds ids as strings, hence the wait and
		// String.valueOf.
		TestBackend.waitFor(() -> detail.favoriteIds != null);
		assertTrue(detail.favoriteIds.contains(String.valueOf(a.id)));

		tab.getView().findViewById(R.id.joy_tab_shoucang).performClick();
		JoyListView favourites = (JoyListView) tab.joyViews.get(JoyListView.SHOUCANG);
		// Logged in, the tab click switches the pager to SHOUCANG and loads both uploaded
		// favourites.
		TestBackend.waitFor(() -> favourites.listItemBeans.size() == 2);
		assertEquals(JoyListView.SHOUCANG, tab.joyPager.getCurrentItem());
	}

	@Test
	public void aJokeByIdShowsItsCommentsAndTakesCommentsAndRepliesButNoBannedWords() {
		State.User other = state.addUser("other", "other@x.example", "pw");
		JoyApi.Joke joke = JoyApi.addJoke(state, 1, "冷笑话", "a joke");
		// The one like on "first" puts it in HOT_TYPE, while the unliked "second" is NEW_TYPE.
		JoyApi.addComment(state, joke, other.id, 0, "first").likers.add(other.id + 1000);
		JoyApi.addComment(state, joke, other.id, 0, "second");
		login();
		JoyDetailActivity detail = openDetail(new Intent().putExtra("onejoyid", joke.id));
		TestBackend.waitFor(() -> detail.listItemBeans != null && detail.listItemBeans.size() == 2);
		assertEquals("first", detail.listItemBeans.get(0).getContent());
		assertEquals(PingLunItemBean.HOT_TYPE, detail.listItemBeans.get(0).getItemType());
		assertEquals(PingLunItemBean.NEW_TYPE, detail.listItemBeans.get(1).getItemType());

		send(detail, "haha");
		TestBackend.waitFor(() -> joke.comments.size() == 3);
		// The backend count and the reloaded list are awaited separately, because the list
		// refreshes after the post returns.
		TestBackend.waitFor(() -> detail.listItemBeans.size() == 3);
		int second = 0;
		// The new comment may shift positions, so the row holding "second" is searched for.
		while (!"second".equals(detail.listItemBeans.get(second).getContent())) {
			second++;
		}
		detail.commentPopup.setWindowTag(second);
		// With the window tag on that row, itemAction(2, 2) makes the next send a reply, whose
		// stored text ends in "//@" followed by the author and the quoted comment.
		detail.itemAction(2, 2);
		send(detail, "me too");
		TestBackend.waitFor(() -> joke.comments.size() == 4);
		// joke.comments holds comment ids in posting order, so index 3 is the reply and commentMap
		// resolves it.
		JoyApi.Comment reply = JoyApi.commentMap(state).get(joke.comments.get(3));
		assertEquals("me too //@other:second", reply.text);

		send(detail, "一起赌博吧");
		// The message with a banned word is refused with a toast, and the comment count stays at
		// 4.
		TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("违规"));
		assertEquals(4, joke.comments.size());
	}

	@Test
	public void aCommentIsLikedOnceReportedAndTheJokeFavouritedAndUnfavourited() {
		State.User other = state.addUser("other2", "other2@x.example", "pw");
		JoyApi.Joke joke = JoyApi.addJoke(state, 1, "冷笑话", "from the list");
		JoyApi.Comment comment = JoyApi.addComment(state, joke, other.id, 0, "funny");
		State.User me = login();
		JoyItemBean item = new JoyItemBean();
		item.setId(joke.id);
		item.setContent(joke.text);
		// Opened with a full "item" extra instead of "onejoyid", the screen must still load the
		// joke's single comment.
		JoyDetailActivity detail = openDetail(new Intent().putExtra("item", item));
		TestBackend.waitFor(() -> detail.listItemBeans.size() == 1);

		// The message object 0 names row 0; the second like must only toast and leave likers at
		// one entry.
		detail.handler.obtainMessage(JoyUtils.ZAN_TAG, 0).sendToTarget();
		TestBackend.waitFor(() -> comment.likers.contains(me.id));
		detail.handler.obtainMessage(JoyUtils.ZAN_TAG, 0).sendToTarget();
		TestBackend.waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, comment.likers.size());

		detail.commentPopup.setWindowTag(0);
		// itemAction(2, 4) on the tagged row must add the user to the comment's reporters.
		detail.itemAction(2, 4);
		TestBackend.waitFor(() -> comment.reporters.contains(me.id));

		detail.itemAction(1, 1);
		// Each favourite toggle is awaited until isShouCanging is false, so the second toggle
		// never overlaps the first one still in flight.
		TestBackend.waitFor(() -> joke.favs.contains(me.id) && !detail.joyItem.isShouCanging());
		detail.itemAction(1, 1);
		TestBackend.waitFor(() -> !joke.favs.contains(me.id) && !detail.joyItem.isShouCanging());
		assertFalse(detail.favoriteIds.contains(String.valueOf(joke.id)));

		// The user-info message for row 0 must end with a shown alert dialog that is not a
		// ProgressDialog.
		detail.handler.obtainMessage(JoyUtils.USERINFO_TAG, 0).sendToTarget();
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
