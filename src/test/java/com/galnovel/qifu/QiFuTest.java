/*
 * Tests the prayer lamp flow: lighting a lamp for a chosen term, listing the user's lamps with
 * brightness and expiry, and blessing, reporting, making private and extending a lamp. login
 * creates a backend user with a given coin balance and copies it into the app's static user. light
 * drives the choose screen and the lamp screen through to the confirm dialog. The backend keeps
 * lamps in the qifu_lamps map as objects whose class the test does not name, so lamp, lampOwner
 * and lampQuiet reach their fields by reflection. tearDown clears membership and the static user
 * so no test inherits a login.
 */
package com.galnovel.qifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.wealth.PurchaseActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class QiFuTest {

	@After
	public void tearDown() {
		AdUtils.isMember = false;
		UserInfoUtils.sUserInfo.setUserId(0);
		UserInfoUtils.sUserInfo.setAuthCode("");
	}

	static State.User login(String name, int money) {
		// nanoTime keeps both the name and the email unique on each call.
		State.User u = TestBackend.state().addUser(name + System.nanoTime(), name + System.nanoTime() + "@mail.example", "pwd");
		// The backend balance and the app's copy are set to the same value; the tests keep the two
		// equal by hand whenever they change coins.
		u.money = money;
		UserInfoUtils.sUserInfo.setUserId(u.id);
		UserInfoUtils.sUserInfo.setName(u.name);
		UserInfoUtils.sUserInfo.setAuthCode(u.authCode);
		UserInfoUtils.sUserInfo.setUserMoney(money);
		return u;
	}

	/** A field of the stand-in's copy of the user's newest lamp (tests alone reach into it). */
	static Object lamp(State.User u, String field, Object value) throws Exception {
		// Keeps the last match in the map's iteration order. If the user has no lamp, found stays
		// null and the getClass call below throws.
		Object found = null;
		for (Object l : TestBackend.state().map("qifu_lamps").values()) {
			Field f = l.getClass().getDeclaredField("userId");
			f.setAccessible(true);
			if (f.getInt(l) == u.id) {
				found = l;
			}
		}
		Field f = found.getClass().getDeclaredField(field);
		f.setAccessible(true);
		// A null value only reads; otherwise the field is set first, and the new value is
		// returned.
		if (value != null) {
			f.set(found, value);
		}
		return f.get(found);
	}

	/** Choose a lamp, fill the form, pick term index, confirm: the lamp screen is returned. */
	static DianDengActivity light(int term) {
		ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		// Loads the terms before the lamp screen needs them.
		QiFuUtils.getQiXianInfos(choose);
		// yinyuan picks the lamp kind that reaches the lamp screen as type 2.
		choose.findViewById(R.id.yinyuan).performClick();
		choose.findViewById(R.id.begin_diandeng).performClick();
		Intent intent = shadowOf(choose).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("type", 0));
		DianDengActivity diandeng = Robolectric.buildActivity(DianDengActivity.class, intent).setup().get();
		((EditText) diandeng.findViewById(R.id.qifu_username)).setText("张三");
		((EditText) diandeng.findViewById(R.id.qifu_content)).setText("早日遇到良缘");
		diandeng.findViewById(R.id.birthday).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datepicker)).updateDate(1990, 4, 20);
		date.findViewById(R.id.confirm).performClick();
		// The term index picks one of four layouts. The tests use 0 for a 7-day term, 1 for the
		// 30-day term costing 300 coins, and 3 for a term with no expiry.
		int[] terms = { R.id.qixian_layout01, R.id.qixian_layout02, R.id.qixian_layout03, R.id.qixian_layout04 };
		diandeng.findViewById(terms[term]).performClick();
		diandeng.findViewById(R.id.diandeng).performClick();
		// queding confirms the dialog that the lamp button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		return diandeng;
	}

	/** Job 7: the terms come from qifu_qixians; lighting is paid in coins, checked first; members pay the member price. */
	@Test
	public void lightingALampForATerm() throws Exception {
		State.User u = login("lamp", 0);
		QiFuActivity host = Robolectric.buildActivity(QiFuActivity.class).setup().get();
		// Waits until the terms have loaded and the second one costs 300 coins.
		TestBackend.waitFor(() -> QiFuUtils.sItemQiXians != null && QiFuUtils.sItemQiXians.get(1).money == 300);

		// With 0 coins the app opens the purchase screen, and no lamp is stored for the user.
		DianDengActivity poor = light(1);
		assertEquals(PurchaseActivity.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, TestBackend.state().map("qifu_lamps").values().stream().filter(l -> {
			try { return lampOwner(l) == u.id; } catch (Exception e) { return false; } }).count());

		u.money = 300;
		UserInfoUtils.sUserInfo.setUserMoney(300);
		// Exactly 300 coins is enough, leaving a balance of 0.
		DianDengActivity lit = light(1);
		TestBackend.waitFor(() -> lit.isFinishing());
		assertEquals(DianDengActivity.TAG, shadowOf(lit).getResultCode());
		QiFuItem item = (QiFuItem) shadowOf(lit).getResultIntent().getSerializableExtra("qifu");
		assertEquals(0, u.money);
		// 30 × 86400 = 2592000 seconds between the add and expiry times.
		assertEquals(30L * 86400, item.expireTime - item.addTime);
		assertEquals("早日遇到良缘", lamp(u, "content", null));

		// the host shows the new lamp
		host.onActivityResult(1, DianDengActivity.TAG, shadowOf(lit).getResultIntent());
		LinearLayout lamps = (LinearLayout) host.findViewById(R.id.myqifu);
		assertEquals("张三", ((TextView) lamps.getChildAt(0).findViewById(R.id.username)).getText().toString());

		// As a member, 70 coins pay for the 7-day term, since the balance ends at 0.
		AdUtils.isMember = true;
		u.member = true;
		u.money = 70;
		DianDengActivity member = light(0);
		TestBackend.waitFor(() -> member.isFinishing());
		assertEquals(0, u.money);
	}

	static int lampOwner(Object l) throws Exception {
		Field f = l.getClass().getDeclaredField("userId");
		f.setAccessible(true);
		return f.getInt(l);
	}

	/** Job 8: my lamps, their brightness and expiry from the server's time; a lamp lit for good stays bright. */
	@Test
	public void myLampsBrightnessAndExpiry() throws Exception {
		// 7000 coins covers both lamps lit below.
		State.User u = login("mylamps", 7000);
		DianDengActivity forGood = light(3);
		TestBackend.waitFor(forGood::isFinishing);
		// An expireTime of -1 marks the lamp with no end.
		assertEquals(-1L, lamp(u, "expireTime", null));
		DianDengActivity week = light(0);
		TestBackend.waitFor(week::isFinishing);
		// Backdates the week lamp so it was added 7 days and 10 s ago and expired 10 s ago. For
		// example, now = 1000000 gives addTime 395190 and expireTime 999990.
		long now = System.currentTimeMillis() / 1000;
		lamp(u, "addTime", now - 7 * 86400 - 10);
		lamp(u, "expireTime", now - 10);

		QiFuActivity host = Robolectric.buildActivity(QiFuActivity.class).setup().get();
		MyQiFuView view = (MyQiFuView) host.findViewById(R.id.myqifuview);
		// Three entries for two lamps: the expired lamp with brightness 0, the lasting lamp with
		// brightness 5, and a third entry of type -1.
		TestBackend.waitFor(() -> view.listItemBeans.size() == 3);
		assertEquals(0, view.listItemBeans.get(0).liangDu);
		assertEquals(5, view.listItemBeans.get(1).liangDu);
		assertEquals(-1, view.listItemBeans.get(2).type);
		// The expired-count tip is formatted with the count 1.
		assertEquals(String.format(host.getString(R.string.qf_guoqi_tip), 1),
				((TextView) host.findViewById(R.id.guoqi_tip)).getText().toString());
		LinearLayout lamps = (LinearLayout) host.findViewById(R.id.myqifu);
		assertEquals(host.getString(R.string.qf_yidaoqi_tip), ((TextView) lamps.getChildAt(0).findViewById(R.id.timetip)).getText().toString());
		assertEquals(host.getString(R.string.qf_forever_tip), ((TextView) lamps.getChildAt(1).findViewById(R.id.timetip)).getText().toString());

		// Tapping a row opens the detail screen with the lamp as its item extra.
		lamps.getChildAt(0).findViewById(R.id.item_layout).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(QiFuDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertNotNull(detail.getSerializableExtra("item"));
	}

	/** Job 9: bless (once), report, make private, and extend a lamp for coins (checked first). */
	@Test
	public void blessReportHideAndExtendALamp() throws Exception {
		State.User owner = login("owner", 100);
		DianDengActivity lit = light(0);
		TestBackend.waitFor(lit::isFinishing);
		// Reflection returns the id boxed, hence the Integer cast.
		int id = (Integer) lamp(owner, "id", null);

		// A visitor with no coins opens the lamp: the visit is counted, and the make-private
		// button is hidden.
		login("visitor", 0);
		QiFuDetailActivity visit = Robolectric.buildActivity(QiFuDetailActivity.class,
				new Intent().putExtra("oneid", String.valueOf(id))).setup().get();
		TestBackend.waitFor(() -> visit.qiFuItem != null && Integer.valueOf(1).equals(lampQuiet(owner, "lookNum")));
		assertEquals(View.GONE, visit.findViewById(R.id.qf_gongkai).getVisibility());
		visit.findViewById(R.id.qf_zhufu).performClick();
		TestBackend.waitFor(() -> Integer.valueOf(1).equals(lampQuiet(owner, "zhuFuNum")));
		TestBackend.waitFor(() -> visit.qiFuItem.zhuFuNum == 1);
		// A second bless from the same visitor is refused with a toast.
		visit.findViewById(R.id.qf_zhufu).performClick();
		assertEquals(visit.getString(R.string.qf_yizuoguo_tip), ShadowToast.getTextOfLatestToast());
		visit.findViewById(R.id.qf_jubao).performClick();
		TestBackend.waitFor(() -> TestBackend.state().map("qifu_reports").size() > 0
				&& visit.getString(R.string.qf_jubaosucc_tip).equals(ShadowToast.getTextOfLatestToast()));

		// Switches back to the owner with 0 coins, so the first extension attempt goes to
		// purchase.
		UserInfoUtils.sUserInfo.setUserId(owner.id);
		UserInfoUtils.sUserInfo.setAuthCode(owner.authCode);
		UserInfoUtils.sUserInfo.setUserMoney(0);
		QiFuDetailActivity mine = Robolectric.buildActivity(QiFuDetailActivity.class,
				new Intent().putExtra("oneid", String.valueOf(id))).setup().get();
		TestBackend.waitFor(() -> mine.qiFuItem != null);
		mine.findViewById(R.id.qf_gongkai).performClick();
		// Waits for the stored status to become 2 after the owner's tap.
		TestBackend.waitFor(() -> Integer.valueOf(2).equals(lampQuiet(owner, "status")));

		long expire = (Long) lamp(owner, "expireTime", null);
		mine.findViewById(R.id.qf_yanqi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertEquals(PurchaseActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		owner.money = 100;
		UserInfoUtils.sUserInfo.setUserMoney(100);
		mine.findViewById(R.id.qf_yanqi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		// A paid extension adds 7 × 86400 = 604800 seconds to the stored expiry and takes all 100
		// coins.
		TestBackend.waitFor(() -> mine.qiFuItem.expireTime == expire + 7 * 86400);
		assertEquals(0, owner.money);
	}

	/**
	 * Wraps the checked exceptions so lamp can be called inside waitFor lambdas.
	 */
	static Object lampQuiet(State.User u, String field) {
		try {
			return lamp(u, field, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
