package com.galnovel.xiaozu;

import com.galnovel.login.utils.UserInfoUtils;

import standin.server.State;

/** For the groups' tests: a new user of the stand-in, logged in the way the app keeps its user. */
final class TestLogin {

	static State.User user(State s) {
		State.User u = s.addUser("me" + s.nextId("xiaozu.test"), "", "pw");
		UserInfoUtils.sUserInfo.setUserId(u.id);
		UserInfoUtils.sUserInfo.setName(u.name);
		UserInfoUtils.sUserInfo.setAuthCode(u.authCode);
		return u;
	}

	static com.galnovel.xiaozu.beans.FenZuItemBean group(int id, String title) {
		com.galnovel.xiaozu.beans.FenZuItemBean b = new com.galnovel.xiaozu.beans.FenZuItemBean();
		b.setId(id);
		b.setTitle(title);
		return b;
	}
}
