/*
 * Tests the news home screen: the list per category with paging and refresh, and loading the
 * cached file first and then the server's answer. It also covers favourites, which need a login,
 * the one-time upload of the old local favourites file, and a stale login. Shared helpers here,
 * such as login(), build a logged-in user in the static UserInfoUtils.sUserInfo and are also used
 * by XinWenActivityTest. Categories are located by index in act.leiBies through an id-only probe.
 */
package com.galnovel.fortunenewxinwen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galnovel.login.LoginActivity;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.NewsApi;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FortuneTestRunner.class)
public class XinWenListTest {

	@Before
	@After
	public void loggedOut() {
		UserInfoUtils.sUserInfo = new UserBean();
	}

	/** A new user in the stand-in, logged in as the app keeps it (UserInfoUtils.sUserInfo). */
	static State.User login() {
		// System.nanoTime makes each user name unique, so several logins within one backend state
		// do not collide.
		State.User u = TestBackend.state().addUser("reader" + System.nanoTime(), null, "secret");
		UserInfoUtils.sUserInfo.setUserId(u.id);
		UserInfoUtils.sUserInfo.setName(u.name);
		UserInfoUtils.sUserInfo.setAuthCode(u.authCode);
		return u;
	}

	static List<Integer> ids(List<XinWenItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (XinWenItem i : items) {
			ids.add(i.id);
		}
		return ids;
	}

	/**
	 * Position of a category in the strip, found through an id-only OneLeiBie. It returns -1 if
	 * the list has no such category or OneLeiBie equality ignores leibieid.
	 */
	static int strip(MainActivity act, int leibieId) {
		return act.leiBies.indexOf(leibie(leibieId));
	}

	static OneLeiBie leibie(int id) {
		OneLeiBie l = new OneLeiBie();
		l.leibieid = id;
		return l;
	}

	static File databasesm(Context ctx, String name) {
		File f = new File(PublicUtils.getFilePath(ctx, "databasesm"), name);
		// Creates the databasesm directory, so the files the tests write into it can be created.
		f.getParentFile().mkdirs();
		return f;
	}

	@Test
	public void listByCategoryPagedAndRefreshed() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		XinWenListView list = act.listView;
		// A page holds 10 items and the strip 7 categories; the newest article, id 24, comes
		// first.
		TestBackend.waitFor(() -> list.listItemBeans.size() == 10 && act.leiBies.size() == 7);
		assertEquals(24, list.listItemBeans.get(0).id);
		// The footer appends a second page (20 items), and the header refresh reloads just the
		// first page (10).
		list.onFooterRefresh(list.pullToRefreshView);
		TestBackend.waitFor(() -> list.listItemBeans.size() == 20);
		list.onHeaderRefresh(list.pullToRefreshView);
		TestBackend.waitFor(() -> list.listItemBeans.size() == 10);

		// Category 1 lists ids 20, 15, 10, 5, newest first, and the title bar shows its name.
		act.leiBieListView.performItemClick(null, strip(act, 1), 0);
		TestBackend.waitFor(() -> ids(list.listItemBeans).equals(Arrays.asList(20, 15, 10, 5)));
		assertEquals("新闻", ((android.widget.TextView) act.findViewById(R.id.public_top_title)).getText().toString());
		// a row opens its article
		list.adapter.getView(0, null, list.listView).performClick();
		assertEquals(20, ((XinWenItem) shadowOf(act).getNextStartedActivity().getSerializableExtra("item")).id);
	}

	@Test
	public void cachedListShowsFirstThenTheServers() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The cache file is pre-filled with one old item, id 999, in the same XML form the loader
		// reads.
		File cache = databasesm(ctx, ctx.getPackageName() + "-xinwen_3_1_0.xml");
		Files.write(cache.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><status>1</status>"
				+ "<xinwen><id>999</id><zongbiaoti>旧</zongbiaoti></xinwen></root>").getBytes(StandardCharsets.UTF_8));
		List<XinWenList> got = new ArrayList<XinWenList>();
		// The handler records every message. Two are expected, in order: the local copy, flagged
		// isBenDi, and then the server's page.
		XinWenUtils.loadXinWen(0, "", ctx, 3, 1, 1, new Handler(Looper.getMainLooper(), m -> got.add((XinWenList) m.obj)));
		TestBackend.waitFor(() -> got.size() == 2);
		assertTrue(got.get(0).isBenDi);
		assertEquals(Arrays.asList(999), ids(got.get(0).itemBeans));
		assertFalse(got.get(1).isBenDi);
		assertEquals(Arrays.asList(22, 17, 12, 7, 2), ids(got.get(1).itemBeans));
		// After the server's page arrives, the cache file holds that page, so the old id 999 is
		// gone.
		assertFalse(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("999"));
	}

	@Test
	public void favouritesNeedLoginAndTheOldFileIsUploadedOnce() throws Exception {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.waitFor(() -> act.leiBies.size() == 7);
		// Tapping favourites (-2) while logged out opens LoginActivity and leaves the selected
		// category at -1.
		act.leiBieListView.performItemClick(null, strip(act, -2), 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, act.leiBieId);

		State.User u = login();
		Context ctx = RuntimeEnvironment.getApplication();
		// Old local favourites are ids separated by '#'. A MainActivity created after login
		// uploads 7 and 9 and sets DOSHOUCANG_KEY, which marks the upload as done.
		Files.write(databasesm(ctx, "sc.txt").toPath(), "7#9#".getBytes(StandardCharsets.UTF_8));
		MainActivity act2 = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.waitFor(() -> NewsApi.favs(TestBackend.state(), u.id).containsAll(Arrays.asList(7, 9)));
		TestBackend.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(XinWenUtils.DOSHOUCANG_KEY, false));

		TestBackend.waitFor(() -> act2.leiBies.size() == 7);
		act2.leiBieListView.performItemClick(null, strip(act2, -2), 0);
		// The favourites category now lists the uploaded ids, 9 then 7.
		TestBackend.waitFor(() -> ids(act2.listView.listItemBeans).equals(Arrays.asList(9, 7)));
	}

	/** A favourites list whose login is no longer valid sends the user to log in again. */
	@Test
	public void favouritesWithAStaleLoginOpenTheLogin() {
		login();
		// Keeps the user id but replaces the auth code with one the backend does not hold.
		UserInfoUtils.sUserInfo.setAuthCode("stale");
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.waitFor(() -> act.leiBies.size() == 7);
		act.listView.reLoad(XinWenUtils.SHOUCANG);
		// peek leaves the intent in place, so the getNextStartedActivity call below still returns
		// it.
		TestBackend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
