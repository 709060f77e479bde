/*
 * Exercises the wish feature against the test backend. It covers the wall and the add screen, and
 * lists of a user's own, favourite and expired wishes. It also covers the detail screen with reads
 * and blessings, report, favourite, fulfil, extend and delete, and the expiry countdown. Helpers
 * log in a new backend user by setting the cached user directly and make wishes through
 * WishUtils.wish with a main-looper Handler. They open the detail and wait until its loading tip
 * is gone, and read or set private fields of the backend's wish objects by reflection. tearDown
 * zeroes the cached user's id and empties its auth code.
 */
package com.galnovel.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.wealth.PurchaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class WishTest {

	@After
	public void tearDown() {
		UserInfoUtils.sUserInfo.setUserId(0);
		UserInfoUtils.sUserInfo.setAuthCode("");
	}

	/** A new user of the stand-in, logged in as the app keeps its user. */
	static State.User login(String name, int money) {
		// nanoTime keeps name and mail unique, since several tests log in under the same names,
		// such as "mine" and "other".
		State.User u = TestBackend.state().addUser(name + System.nanoTime(), name + System.nanoTime() + "@mail.example", "pwd");
		u.money = money;
		loginAs(u);
		return u;
	}

	/**
	 * Sets only id, name, auth code and money on the cached user; nothing goes to the prefs,
	 * unlike TestUser.signIn.
	 */
	static void loginAs(State.User u) {
		UserInfoUtils.sUserInfo.setUserId(u.id);
		UserInfoUtils.sUserInfo.setName(u.name);
		UserInfoUtils.sUserInfo.setAuthCode(u.authCode);
		UserInfoUtils.sUserInfo.setUserMoney(u.money);
	}

	/** A wish made by the app's own call (wish_add) as the logged-in user. */
	static WishItem wish(int type, String content) {
		final ArrayList<Wisher> got = new ArrayList<Wisher>();
		// The Handler collects the Wisher the app posts back on the main looper. The wait below
		// lets it arrive, and status "3" is what a created wish must report.
		WishUtils.wish(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), type, content, 0, 0,
				new Handler(Looper.getMainLooper(), msg -> got.add((Wisher) msg.obj)));
		TestBackend.waitFor(() -> got.size() == 1);
		assertEquals("3", got.get(0).getStatus());
		return got.get(0).wishItem;
	}

	/** A field of the stand-in's copy of a wish (tests alone reach into it). */
	static Object server(int wishId, String field, Object value) throws Exception {
		// Wishes are held as plain Objects, so each field is reached by name through reflection.
		Map<Integer, Object> wishes = TestBackend.state().map("wishes");
		Object w = wishes.get(wishId);
		// A missing id, as after a delete, gives null instead of a reflection failure.
		if (w == null) {
			return null;
		}
		Field f = w.getClass().getDeclaredField(field);
		f.setAccessible(true);
		// A null value means read only, so this helper cannot set a field to null.
		if (value != null) {
			f.set(w, value);
		}
		return f.get(w);
	}

	static WishDetailActivity openDetail(int wishId) {
		Intent intent = new Intent().putExtra("onewishid", wishId);
		WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, intent).setup().get();
		// The detail is ready once its comment list and pull view exist and the footer no longer
		// shows the loading tip.
		TestBackend.waitFor(() -> detail.listItemBeans != null && detail.pullView != null && !isLoadingTip(detail));
		return detail;
	}

	static boolean isLoadingTip(WishDetailActivity detail) {
		return detail.footerView != null && detail.getString(R.string.wish_loading_tip)
				.equals(((TextView) detail.footerView.findViewById(R.id.joy_detail_pinglunload_tip)).getText().toString());
	}

	static void bless(WishDetailActivity detail, int item) {
		// Each planet cell in the header holds its own image button; clicking it blesses with that
		// planet.
		detail.headerView.findViewById(item).findViewById(R.id.imagebutton).performClick();
	}

	/** Job 6: the wall, and making a wish: coins are checked before a paid wish is sent. */
	@Test
	public void theWallAndMakingAWish() {
		State.User u = login("wall", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wish_add).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(WishAddActivity.class.getName(), add.getComponent().getClassName());

		WishAddActivity adder = Robolectric.buildActivity(WishAddActivity.class, add).setup().get();
		((EditText) adder.findViewById(R.id.wish_add_content)).setText("考试顺利");
		adder.findViewById(R.id.wish_add_junior).performClick();
		// This user has 0 coins, so sending a junior wish opens PurchaseActivity instead of
		// creating the wish.
		adder.findViewById(R.id.wish_add_send).performClick();
		assertEquals(PurchaseActivity.class.getName(), shadowOf(adder).getNextStartedActivity().getComponent().getClassName());
		// Counted here so that the +1 below belongs to the small wish alone.
		int before = TestBackend.state().map("wishes").size();

		adder.findViewById(R.id.wish_add_small).performClick();
		// With 0 coins the small wish is sent and the add screen finishes, which shows it costs no
		// coins.
		adder.findViewById(R.id.wish_add_send).performClick();
		TestBackend.waitFor(() -> adder.isFinishing());
		assertEquals(before + 1, TestBackend.state().map("wishes").size());
		WishItem made = (WishItem) shadowOf(adder).getResultIntent().getSerializableExtra("wish");
		assertEquals("考试顺利", made.content);
		assertEquals(u.id, made.userId);

		// Hands the add screen's result to the wall as the system would; the wall must then hold
		// the new wish.
		shadowOf(main).receiveResult(add, Activity.RESULT_OK, shadowOf(adder).getResultIntent());
		assertTrue(main.wishItems.contains(made));
		// A null convertView and parent make the adapter build a new cell for the wish.
		View cell = main.gridAdapter.getView(main.wishItems.indexOf(made), null, null);
		cell.performClick();
		assertEquals(WishDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 1: a user's wishes, and my wishes, favourites and expired ones (from the server's time). */
	@Test
	public void theListsOfAUserAndMine() throws Exception {
		State.User owner = login("lists", 300);
		WishItem small = wish(1, "一个小愿望");
		WishItem junior = wish(2, "一个初级愿望");
		// Starting from 300 coins, one small and one junior wish leave 0 on the backend.
		assertEquals(0, TestBackend.state().user(owner.id).money);

		Intent theirs = new Intent().putExtra("viewmode", WishUtils.VIEWUSER_ALL).putExtra("oneuserid", owner.id);
		WishListActivity list = Robolectric.buildActivity(WishListActivity.class, theirs).setup().get();
		TestBackend.waitFor(() -> list.wishListView.listItemBeans.size() == 2);
		// The newest wish comes first: the junior wish, made second, heads the list.
		assertEquals(junior.id, list.wishListView.listItemBeans.get(0).id);

		// Moves the backend expiry ten seconds into the past, in epoch seconds, so only this wish
		// counts as expired.
		server(junior.id, "expireTime", System.currentTimeMillis() / 1000 - 10);
		Intent expired = new Intent().putExtra("viewmode", WishUtils.VIEWMODE_MY).putExtra("currenttype", WishUtils.EXPIRE);
		WishListActivity mine = Robolectric.buildActivity(WishListActivity.class, expired).setup().get();
		TestBackend.waitFor(() -> mine.wishListView.listItemBeans.size() == 1);
		assertEquals(junior.id, mine.wishListView.listItemBeans.get(0).id);

		// reLoad switches the same list to the user's own wishes, both of them, and then to
		// favourites, which are empty and show the no-favourites tip.
		mine.wishListView.reLoad(WishUtils.WODE, 0, 0);
		TestBackend.waitFor(() -> mine.wishListView.listItemBeans.size() == 2);
		mine.wishListView.reLoad(WishUtils.SHOUCANG, 0, 0);
		TestBackend.waitFor(() -> mine.getString(R.string.wish_shoucangno).equals(
				((TextView) mine.findViewById(R.id.info_tip)).getText().toString()));
	}

	/** Jobs 2 and 3: the detail, read once; blessings by planet, not one's own wish, not twice. */
	@Test
	public void blessingAWishOnceAndNotOnesOwn() throws Exception {
		State.User owner = login("owner", 0);
		WishItem w = wish(1, "家人健康");
		WishDetailActivity own = openDetail(w.id);
		// The owner's own opening counts as one read.
		TestBackend.waitFor(() -> Integer.valueOf(1).equals(lookNum(w.id)));
		bless(own, R.id.item01_01);
		// Blessing one's own wish is refused with a toast.
		assertEquals(own.getString(R.string.wish_selfzhufu), ShadowToast.getTextOfLatestToast());

		login("friend", 0);
		ActivityController<WishDetailActivity> c = Robolectric.buildActivity(WishDetailActivity.class,
				new Intent().putExtra("onewishid", w.id)).setup();
		WishDetailActivity detail = c.get();
		TestBackend.waitFor(() -> detail.pullView != null && !isLoadingTip(detail));
		assertEquals(detail.getString(R.string.wish_detail_nozhufu),
				((TextView) detail.footerView.findViewById(R.id.joy_detail_pinglunload_tip)).getText().toString());
		// The friend's opening raises the read count to 2.
		TestBackend.waitFor(() -> Integer.valueOf(2).equals(lookNum(w.id)));

		bless(detail, R.id.item01_02);
		TestBackend.waitFor(() -> detail.listItemBeans.size() == 1);
		// After the item01_02 blessing, index 1 of the backend's stars array is 1 and the new row
		// names 金星.
		assertEquals(1, ((int[]) server(w.id, "stars", null))[1]);
		assertTrue(detail.listItemBeans.get(0).content.contains("金星"));
		// A second blessing by the same user, even on another planet, is refused with a toast.
		bless(detail, R.id.item02_01);
		assertEquals(detail.getString(R.string.wish_yizhufu), ShadowToast.getTextOfLatestToast());
		// Runs anything queued, so a late send would show in the sum below; the total must stay 1.
		ShadowLooper.idleMainLooper();
		assertEquals(1, java.util.Arrays.stream((int[]) server(w.id, "stars", null)).sum());

		// back saves what was read and blessed: opening it again counts no new read
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		WishDetailActivity again = openDetail(w.id);
		// Still 2: the same user reopening after back adds no read, and the one blessing comes
		// back.
		assertEquals(2, lookNum(w.id).intValue());
		assertEquals(1, again.listItemBeans.size());
		assertEquals(owner.id, again.wishItem.userId);
	}

	static Integer lookNum(int wishId) {
		try {
			return (Integer) server(wishId, "lookNum", null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Job 4: report and favourite; the owner fulfils, extends for coins (checked first) and deletes. */
	@Test
	public void reportFavouriteAndTheOwnersActions() throws Exception {
		State.User owner = login("mine", 300);
		WishItem w = wish(2, "升职加薪");
		// Zeroing the record after the wish also makes the later loginAs(owner) give the app 0
		// coins, so the first extend is refused.
		owner.money = 0;

		login("other", 0);
		WishDetailActivity other = openDetail(w.id);
		// Report and favourite are both stored on the backend under the key "userId-wishId".
		WishDetailActivity.reportWishOf(other, w.id);
		WishDetailActivity.toggleFavoriteOf(other, w.id);
		TestBackend.waitFor(() -> TestBackend.state().map("wish_favs").size() > 0
				&& TestBackend.state().map("wish_reports").containsKey(UserInfoUtils.sUserInfo.getUserId() + "-" + w.id));
		assertTrue(TestBackend.state().map("wish_favs").containsKey(UserInfoUtils.sUserInfo.getUserId() + "-" + w.id));

		loginAs(owner);
		WishDetailActivity detail = openDetail(w.id);
		// For the owner, the detail's action button is visible.
		assertEquals(View.VISIBLE, detail.headerView.findViewById(R.id.detail_button).getVisibility());
		WishDetailActivity.fulfillWishOf(detail);
		TestBackend.waitFor(() -> detail.wishItem.wishStatus == 2);
		// After fulfilling, the backend status and the app's wishStatus both read 2, and the
		// fulfilled icon shows.
		assertEquals(2, statusOf(w.id).intValue());
		assertEquals(View.VISIBLE, detail.headerView.findViewById(R.id.shixian_icon).getVisibility());

		long expire = (Long) server(w.id, "expireTime", null);
		// With 0 coins, extend opens PurchaseActivity and the backend expiry stays unchanged.
		WishDetailActivity.hangWishOf(detail);
		assertEquals(PurchaseActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(expire, ((Long) server(w.id, "expireTime", null)).longValue());
		// Coins go on both the backend record and the cached user before the retry.
		TestBackend.state().user(owner.id).money = 300;
		UserInfoUtils.sUserInfo.setUserMoney(300);
		WishDetailActivity.hangWishOf(detail);
		TestBackend.waitFor(() -> detail.wishItem.expireTime != w.expireTime);
		// One extension adds 3 days, 3 × 86400 seconds, to the expiry and uses all 300 coins.
		assertEquals(expire + 3 * 86400, ((Long) server(w.id, "expireTime", null)).longValue());
		assertEquals(0, UserInfoUtils.sUserInfo.getUserMoney());

		WishDetailActivity.deleteWishOf(detail);
		TestBackend.waitFor(() -> detail.isFinishing());
		assertNull(TestBackend.state().map("wishes").get(w.id));
		// The wish is gone from the backend, and the result intent carries type 3.
		assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("type", 0));
	}

	/** A favourite the server refuses (the wish was deleted meanwhile) is taken back locally. */
	@Test
	public void aRefusedFavouriteIsTakenBack() {
		login("mine", 300);
		WishItem w = wish(2, "考试顺利");
		login("other", 0);
		WishDetailActivity other = openDetail(w.id);
		// Removing the wish on the backend while the detail is open makes the favourite request
		// fail.
		TestBackend.state().map("wishes").remove(w.id);
		WishDetailActivity.toggleFavoriteOf(other, w.id);
		// shouCanging clears when the request ends; the refused id must then be absent from
		// favoriteIds.
		TestBackend.waitFor(() -> !other.wishItem.shouCanging);
		assertFalse(other.favoriteIds.contains(String.valueOf(w.id)));
	}

	static Integer statusOf(int wishId) {
		try {
			return (Integer) server(wishId, "status", null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Job 5: the countdown of one's own wish, from the server's time; others' wishes show none. */
	@Test
	public void theExpiryCountdown() {
		State.User u = login("timer", 0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WishTimer timer = new WishTimer(activity);
		long now = 1000000;
		// The expiry is 86400 + 3600 + 61 seconds after now, that is 1 day, 1 hour, 1 minute and 1
		// second, so the text starts with 剩余 1天1小时.
		timer.init(u.id, 2, now + 86400 + 3600 + 61, now);
		TestBackend.waitFor(() -> timer.getText().toString().startsWith("剩余 1天1小时"));
		WishTimer over = new WishTimer(activity);
		// An expiry one second before now shows the expired tip at once.
		over.init(u.id, 2, now - 1, now);
		assertEquals(activity.getString(R.string.wish_expired_tip), over.getText().toString());
		WishTimer theirs = new WishTimer(activity);
		// A wish owned by another user id hides the timer.
		theirs.init(u.id + 1, 2, now + 100, now);
		assertEquals(View.GONE, theirs.getVisibility());
	}

	/** Job 5: a running count given another user's wish hides, as a new one would. */
	@Test
	public void aRunningCountGivenAnotherUsersWishHides() {
		State.User u = login("retimer", 0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WishTimer timer = new WishTimer(activity);
		long now = 1000000;
		timer.init(u.id, 2, now + 3600, now);
		// updateTime on a running timer with another user's id hides it, just as init does.
		timer.updateTime(u.id + 1, 2, now + 3600, now);
		assertEquals(View.GONE, timer.getVisibility());
	}
}
