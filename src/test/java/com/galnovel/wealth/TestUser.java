package com.galnovel.wealth;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import standin.TestBackend;
import standin.server.State;

/** For the tests of this part: a user of the stand-in server, signed in on the device. */
public final class TestUser {

	public static State.User signIn(Context context, String name, int money, int points) {
		State.User u = TestBackend.state().addUser(name, name + "@mail.example", "secret");
		u.money = money;
		u.points = points;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(UserInfoUtils.ID_KEY, u.id)
				.putString(UserInfoUtils.AUTHCODE_KEY, u.authCode).putInt(UserInfoUtils.MONEY_KEY, money)
				.putInt(UserInfoUtils.POINTS_KEY, points).commit();
		UserInfoUtils.readUserInfo(context);
		return u;
	}

	/** The app's statics outlive a test: leave signed out (no member, no current screen) for the next one. */
	public static void signOut(Context context) {
		UserInfoUtils.clearUserInfo(context);
		PublicUtils.sCurrentContext = null;
	}
}
