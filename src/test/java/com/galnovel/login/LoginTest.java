/*
 * Robolectric tests of the login module: nickname and email login with their input checks,
 * platform login, registration feeding back into login, password recovery by mail, and the
 * redirect to login when a user is needed. Each test starts from a blank static
 * UserInfoUtils.sUserInfo and creates backend users with nanoTime-suffixed names so tests sharing
 * TestBackend.state() never clash. The helpers set and clickExpectingToast are also used by
 * UserInfoTest. Results are read from toasts, finishing activities, result intents, broadcasts and
 * the backend State.
 */
package com.galnovel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class LoginTest {

	@Before
	public void noUser() {
		// A fresh bean starts each test logged out; a failed login leaves getUserId at -1.
		UserInfoUtils.sUserInfo = new UserBean();
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void clickExpectingToast(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		// Waits for this exact toast text, so an earlier toast with other text does not satisfy
		// the wait.
		TestBackend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logsInByNicknameOrEmailAfterTheInputChecks() {
		long n = System.nanoTime();
		State.User u = TestBackend.state().addUser("alice" + n, "alice" + n + "@mail.example", "secret");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(a, R.id.nicheng_edittext, u.name);
		set(a, R.id.pwd_edittext, "secret");
		// Until police_layout is clicked, login stops at the public_polictip03 toast.
		clickExpectingToast(a, R.id.login_button, a.getString(R.string.public_polictip03));
		a.findViewById(R.id.police_layout).performClick();
		set(a, R.id.nicheng_edittext, "a");
		// The checks run in this order: too-short nickname, then too-short password, then the
		// server's wrong-credentials toast, after which no user is set.
		clickExpectingToast(a, R.id.login_button, a.getString(R.string.public_nichengshort_tip));
		set(a, R.id.nicheng_edittext, u.name);
		set(a, R.id.pwd_edittext, "12");
		clickExpectingToast(a, R.id.login_button, a.getString(R.string.public_pwdshort_tip));
		set(a, R.id.pwd_edittext, "wrong");
		clickExpectingToast(a, R.id.login_button, "昵称或密码错误");
		assertEquals(-1, UserInfoUtils.sUserInfo.getUserId());

		// Switches to email login; an address without "@" fails the local email check before
		// anything is sent.
		a.findViewById(R.id.emaillogin_texttip).performClick();
		set(a, R.id.email_edittext, "alice.mail.example");
		set(a, R.id.pwd_edittext, "secret");
		clickExpectingToast(a, R.id.login_button, a.getString(R.string.public_emailillegal_tip));
		set(a, R.id.email_edittext, u.email);
		// Success finishes the activity, sets the user id, stores the auth code under
		// AUTHCODE_KEY, sets result "4" and broadcasts type "loginsucc".
		a.findViewById(R.id.login_button).performClick();
		TestBackend.waitFor(a::isFinishing);
		assertEquals(u.id, UserInfoUtils.sUserInfo.getUserId());
		assertEquals(u.authCode, PreferenceManager.getDefaultSharedPreferences(a).getString(UserInfoUtils.AUTHCODE_KEY, ""));
		assertEquals("4", shadowOf(a).getResultIntent().getStringExtra("result"));
		boolean sent = false;
		// Other broadcasts may have been sent too, so every one is scanned for the login type.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= "loginsucc".equals(i.getStringExtra("type"));
		}
		assertTrue(sent);
	}

	/**
	 * Clicks police_layout first so the platform button is not stopped at the policy check, then
	 * returns the id the login left behind.
	 */
	int platformLogin(int buttonId) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.police_layout).performClick();
		a.findViewById(buttonId).performClick();
		TestBackend.waitFor(a::isFinishing);
		return UserInfoUtils.sUserInfo.getUserId();
	}

	@Test
	public void logsInThroughAPlatformAsTheSameUserEachTime() {
		// The same platform must give back the same backend user, stored with LOGIN_UMENG, while
		// another platform must give a different user.
		int sina = platformLogin(R.id.sina_login);
		assertEquals(LoginUtils.LOGIN_UMENG, TestBackend.state().user(sina).loginType);
		assertEquals(sina, platformLogin(R.id.sina_login));
		assertNotEquals(sina, platformLogin(R.id.weixin_login));
	}

	@Test
	public void registersThenLogsInWithTheNewAccount() {
		String name = "bob" + System.nanoTime();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// action_button starts RegisterActivity for result with request code 1.
		login.findViewById(R.id.action_button).performClick();
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(1, toRegister.requestCode);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
		set(reg, R.id.email_edittext, name + "@mail.example");
		set(reg, R.id.nicheng_edittext, name);
		set(reg, R.id.pwd_edittext, "pass1");
		set(reg, R.id.pwdagain_edittext, "pass2");
		// Mismatched passwords must be rejected locally; once they match, registering creates a
		// backend user with the new name.
		clickExpectingToast(reg, R.id.register_button, reg.getString(R.string.public_pwdnotsame_tip));
		set(reg, R.id.pwdagain_edittext, "pass1");
		reg.findViewById(R.id.register_button).performClick();
		TestBackend.waitFor(reg::isFinishing);
		State.User u = TestBackend.state().findUser(name);
		assertNotNull(u);

		// Feeds RegisterActivity's result back into LoginActivity, which must then log in as the
		// new account and finish.
		shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		TestBackend.waitFor(login::isFinishing);
		assertEquals(u.id, UserInfoUtils.sUserInfo.getUserId());
		assertEquals(name, UserInfoUtils.sUserInfo.getName());
	}

	@Test
	public void mailsANewPasswordForAKnownEmail() {
		long n = System.nanoTime();
		State.User u = TestBackend.state().addUser("carol" + n, "carol" + n + "@mail.example", "secret");
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		set(a, R.id.email_edittext, "nobody" + n + "@mail.example");
		// An unregistered address gets only a toast; a registered one shows findpwd_succtip.
		clickExpectingToast(a, R.id.findpwd_button, "该邮箱没有注册");
		set(a, R.id.email_edittext, u.email);
		a.findViewById(R.id.findpwd_button).performClick();
		TextView tip = a.findViewById(R.id.findpwd_succtip);
		TestBackend.waitFor(() -> tip.isShown());
		Map<String, String> mails = TestBackend.state().map("login.mails");
		// The mail for that address must end with the user's new password, which no longer equals
		// "secret".
		assertTrue(mails.get(u.email).endsWith(u.password));
		assertNotEquals("secret", u.password);
	}

	@Test
	public void sendsToTheLoginScreenWhereAJobNeedsAUser() {
		// login.TestActivity opens the profile through LoginUtils.gotoUserInfo, which asks for a login first
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		// TestActivity asks for the login screen as soon as it is set up.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With no auth code, authFailAction shows login_notlogin_tip and opens the login screen;
		// with an auth code set, it shows login_forsafe_tip instead.
		LoginUtils.authFailAction(a, 0);
		assertEquals(a.getString(R.string.login_notlogin_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		UserInfoUtils.sUserInfo.setAuthCode("stale");
		LoginUtils.authFailAction(a, 0);
		assertEquals(a.getString(R.string.login_forsafe_tip), ShadowToast.getTextOfLatestToast());
	}
}
