/*
 * Robolectric tests of the profile screens: sex and birthday picking in UserInfoActivity, the
 * nickname, password and signature editors, logout, the coin and unread-message refresh in
 * LoginUtils.userInfoUpdate, and the share reward in YanZhengActivity. loggedIn runs before each
 * test: it makes a new backend user, copies it into UserInfoUtils.sUserInfo, saves that, and sets
 * PublicUtils.sCurrentContext. The helpers clickRow and shown find UserInfoActivity's rows by
 * their tip resource. Each change is checked both on the backend user u and on the local copy or
 * preferences.
 */
package com.galnovel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.beans.UserBean;
import com.galnovel.login.beans.UserInfoBean;
import com.galnovel.login.beans.UserUpdate;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.MsgApi;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class UserInfoTest {

	/**
	 * The backend user of the current test; assertions read its fields after the app writes to the
	 * server.
	 */
	State.User u;

	/** A user of the stand-in, logged in as LoginBean and saveUserInfo leave it. */
	@Before
	public void loggedIn() {
		long n = System.nanoTime();
		u = TestBackend.state().addUser("dave" + n, "dave" + n + "@mail.example", "secret");
		// The chained assignment sets the static user and the local b to the same new bean.
		UserBean b = UserInfoUtils.sUserInfo = new UserBean();
		b.setUserId(u.id);
		b.setName(u.name);
		b.setEmail(u.email);
		b.setAuthCode(u.authCode);
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication());
		// the screen before (the main screen) has set the current context
		PublicUtils.sCurrentContext = RuntimeEnvironment.getApplication();
	}

	static void clickRow(UserInfoActivity a, int tipRes) {
		// Matches rows by tipRes instead of position, inflates each one through the adapter and
		// clicks it; every matching row gets clicked.
		for (int i = 0; i < a.items.size(); i++) {
			if (a.items.get(i).tipRes == tipRes) {
				a.adapter.getView(i, null, (ListView) a.findViewById(R.id.userinfo_listview)).performClick();
			}
		}
	}

	/**
	 * Returns the displayed text of the first row with that tip, or null when no row has it.
	 */
	static String shown(UserInfoActivity a, int tipRes) {
		for (UserInfoBean item : a.items) {
			if (item.tipRes == tipRes) {
				return item.xianshi;
			}
		}
		return null;
	}

	@Test
	public void picksSexAndBirthdayAndSavesThem() {
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals(a.getString(R.string.userinfo_weishezhi), shown(a, R.string.userinfo_xingbie_tip));
		clickRow(a, R.string.userinfo_xingbie_tip);
		// Picks entry 1 of the sex dialog; after saving, that entry's label from public_xingbie
		// must be shown.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		clickRow(a, R.string.userinfo_birthday_tip);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(1990, 4, 13);
		picker.findViewById(R.id.confirm).performClick();
		a.findViewById(R.id.userinfo_save_button).performClick();
		// xingbieId on the local user changes only after the save returns, so it marks the save as
		// done; the backend xingzuoId must stay -1.
		TestBackend.waitFor(() -> UserInfoUtils.sUserInfo.xingbieId == 1);
		assertEquals(1, u.xingbieId);
		assertEquals("1990-05-13", u.birthday);
		assertEquals(-1, u.xingzuoId);
		assertEquals(a.getResources().getStringArray(R.array.public_xingbie)[1], shown(a, R.string.userinfo_xingbie_tip));
		// The sex is also written to the default SharedPreferences under XINGBIE_KEY.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt(UserInfoUtils.XINGBIE_KEY, -1));
	}

	@Test
	public void editsNicknamePasswordAndSignatureOrShowsTheRefusal() {
		// A second user owns a nickname, so taking that name must be refused with the exists tip.
		State.User other = TestBackend.state().addUser("erin" + System.nanoTime(), "", "x");
		ModifyNiChengActivity nick = Robolectric.buildActivity(ModifyNiChengActivity.class).setup().get();
		LoginTest.set(nick, R.id.nicheng_edittext, other.name);
		LoginTest.clickExpectingToast(nick, R.id.modify_nicheng_button, nick.getString(R.string.login_modfiy_nicheng_existtip));
		String newName = "new" + u.name;
		LoginTest.set(nick, R.id.nicheng_edittext, newName);
		nick.findViewById(R.id.modify_nicheng_button).performClick();
		TestBackend.waitFor(nick::isFinishing);
		assertEquals(newName, u.name);
		// Both the backend and the local user must carry the new nickname.
		assertEquals(u.name, UserInfoUtils.sUserInfo.getName());

		ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		LoginTest.set(pwd, R.id.oldpwd_edittext, "wrong");
		LoginTest.set(pwd, R.id.newpwd_edittext, "better");
		LoginTest.set(pwd, R.id.newpwdagain_edittext, "better");
		// A wrong old password is refused, and the server password changes only after the right
		// one is given.
		LoginTest.clickExpectingToast(pwd, R.id.modify_pwd_button, pwd.getString(R.string.login_modfiy_pwd_oldpwderror_tip));
		LoginTest.set(pwd, R.id.oldpwd_edittext, "secret");
		pwd.findViewById(R.id.modify_pwd_button).performClick();
		TestBackend.waitFor(pwd::isFinishing);
		assertEquals("better", u.password);

		ModifyQianMingActivity sign = Robolectric.buildActivity(ModifyQianMingActivity.class).setup().get();
		// new char[101] is 101 NUL chars, which replace turns into 101 'x', one past what the
		// screen accepts.
		LoginTest.set(sign, R.id.qianming, new String(new char[101]).replace('\0', 'x'));
		LoginTest.clickExpectingToast(sign, R.id.action_button, sign.getString(R.string.userinfo_qianming_toolong));
		LoginTest.set(sign, R.id.qianming, "hello");
		sign.findViewById(R.id.action_button).performClick();
		TestBackend.waitFor(sign::isFinishing);
		assertEquals("hello", u.qianming);
		assertEquals("hello", UserInfoUtils.sUserInfo.qianming);
	}

	@Test
	public void logsOutAndClearsTheStoredUser() {
		String token = u.authCode;
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		a.findViewById(R.id.action_button).performClick();
		// Logout asks for confirmation, so the queding button of the latest dialog is clicked.
		ShadowDialog.getLatestDialog().findViewById(com.galnovel.publicutils.R.id.queding).performClick();
		TestBackend.waitFor(a::isFinishing);
		// The server must replace the user's auth code, and locally the user must be logged out.
		assertNotEquals(token, u.authCode);
		assertTrue(!UserInfoUtils.isLogined());
		// Reading with default "x" proves the key was written as "" and not merely left absent.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(a).getString(UserInfoUtils.AUTHCODE_KEY, "x"));
		assertEquals("loginout", shadowOf(a).getResultIntent().getStringExtra("tag"));
	}

	@Test
	public void refreshesCoinsPointsLevelAndUnreadCount() {
		// Sets the values on the backend user and adds two messages, so the refresh must copy all
		// four into sUserInfo, with 2 unread.
		u.money = 50;
		u.points = 7;
		u.level = 3;
		MsgApi.add(TestBackend.state(), u.id, null, 10, 0, 0, "a", 0, "");
		MsgApi.add(TestBackend.state(), u.id, null, 10, 0, 0, "b", 0, "");
		AtomicReference<UserUpdate> result = new AtomicReference<UserUpdate>();
		// The callback runs on the main looper and returns true to mark the message as handled; it
		// keeps the UserUpdate it receives.
		LoginUtils.userInfoUpdate(u.id, u.authCode, new Handler(Looper.getMainLooper(), msg -> {
			result.set((UserUpdate) msg.obj);
			return true;
		}));
		TestBackend.waitFor(() -> result.get() != null);
		assertEquals(UserUpdate.SUCC, result.get().getStatus());
		UserBean b = UserInfoUtils.sUserInfo;
		assertEquals(50, b.getUserMoney());
		assertEquals(7, b.getUserPoints());
		assertEquals(3, b.getLevel());
		assertEquals(2, b.getUnReadMsg());
	}

	@Test
	public void claimsTheShareRewardOncePerDevice() {
		State.User sharer = TestBackend.state().addUser("fay" + System.nanoTime(), "", "x");
		YanZhengActivity a = Robolectric.buildActivity(YanZhengActivity.class).setup().get();
		// Code "0" must be refused with the yanzheng error tip.
		LoginTest.set(a, R.id.yanzheng_edittext, "0");
		LoginTest.clickExpectingToast(a, R.id.begin, a.getString(R.string.login_sharemission_yanzheng_error));
		LoginTest.set(a, R.id.yanzheng_edittext, String.valueOf(sharer.id));
		a.findViewById(R.id.begin).performClick();
		// A valid sharer id rewards both users with 10 money and marks the device through
		// isRewarded.
		TestBackend.waitFor(() -> UserInfoUtils.isRewarded(a));
		assertEquals(10, u.money);
		assertEquals(10, sharer.money);

		// A second claim on the same device shows the reward tip in a dialog and leaves the
		// sharer's money at 10.
		YanZhengActivity again = Robolectric.buildActivity(YanZhengActivity.class).setup().get();
		LoginTest.set(again, R.id.yanzheng_edittext, String.valueOf(sharer.id));
		again.findViewById(R.id.begin).performClick();
		TextView tip = ShadowDialog.getLatestDialog().findViewById(com.galnovel.publicutils.R.id.content);
		assertEquals(again.getString(R.string.login_sharemission_reward_tip), tip.getText().toString());
		assertEquals(10, sharer.money);
	}
}
