package standin.server;

import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in: the login and account endpoints (login): log in with a nickname or an email,
 * log in with a platform's user (login_other), register, reset a lost password, edit the profile,
 * refresh the stats, log out, and the share-code reward (mission_reward).
 */
class LoginApi {

	/** Days an account counts as new (new-user missions, the share-code reward). */
	static final int NEW_DAYS = 7;
	/** Coins the share-code reward gives to the new user and to the one who shared. */
	static final int SHARE_REWARD = 10;

	static void register(Routes r) {
		r.page("login", LoginApi::login);
		r.page("login_other", LoginApi::loginOther);
		r.page("reg", LoginApi::reg);
		r.page("find_pwd", LoginApi::findPwd);
		r.page("user_edit", LoginApi::edit);
		r.page("user_infoupdate", LoginApi::infoUpdate);
		r.page("logout", LoginApi::logout);
		r.page("mission_reward", LoginApi::missionReward);
	}

	static String levelName(State.User u) {
		return "LV" + u.level;
	}

	/** The login answer: status 4 and the whole user. */
	static String userAnswer(State.User u, String statusTxt) {
		return new Xml().tag("status", "4").tag("statusTxt", statusTxt)
				.tag("id", u.id).tag("u_name", u.name).tag("u_email", u.email).tag("u_face", u.face)
				.tag("u_city", u.city).tag("u_memo", u.memo).tag("auth_code", u.authCode)
				.tag("auth_time", System.currentTimeMillis() / 1000).tag("u_money", u.money)
				.tag("u_points", u.points).tag("level_id", u.level).tag("level_name", levelName(u))
				.tag("u_type", u.loginType).tag("xingzuoid", u.xingzuoId).tag("birthday", u.birthday)
				.tag("xingbieid", u.xingbieId).tag("xuexingid", u.xuexingId).tag("qianming", u.qianming)
				.tag("is_member", u.member ? "1" : "0").toString();
	}

	/** u_type 0: u_name, 1: u_email; u_pwd. */
	static String login(Request r) {
		boolean byEmail = "1".equals(r.param("u_type"));
		String key = r.param(byEmail ? "u_email" : "u_name", "");
		State.User u = null;
		for (State.User one : r.state.users.values()) {
			if (byEmail ? key.equalsIgnoreCase(one.email) : key.equals(one.name)) {
				u = one;
			}
		}
		if (u == null || u.password == null || !u.password.equals(r.param("u_pwd"))) {
			return Xml.status("2", byEmail ? "邮箱或密码错误" : "昵称或密码错误");
		}
		u.memo = r.param("useridstr", u.memo);
		return userAnswer(u, "登录成功");
	}

	/** A platform's user (uid, name from the sign-in SDK): found, or made on its first login. */
	static String loginOther(Request r) {
		String uid = r.param("uid", "");
		if ("".equals(uid)) {
			return Xml.status("2", "授权信息不完整");
		}
		Map<String, Integer> platformUsers = r.state.map("login.platformusers");
		State.User u = platformUsers.containsKey(uid) ? r.state.user(platformUsers.get(uid)) : null;
		if (u == null) {
			String name = r.param("name", "");
			String base = name.length() < 2 ? "user" + name : name;
			name = base;
			for (int i = 2; r.state.findUser(name) != null; i++) {
				name = base + i;
			}
			u = r.state.addUser(name, "", null);
			u.loginType = Integer.parseInt(r.param("login_type", "7"));
			u.face = r.param("iconurl", "");
			platformUsers.put(uid, u.id);
		}
		u.memo = r.param("u_memo", u.memo);
		return userAnswer(u, "登录成功");
	}

	static String reg(Request r) {
		String email = r.param("u_email", "").trim();
		String name = r.param("u_name", "").trim();
		String pwd = r.param("u_pwd", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || name.length() < 2 || pwd.length() < 3
				|| !pwd.equals(r.param("u_repwd"))) {
			return Xml.status("2", "注册信息不完整");
		}
		if (r.state.findUser(name) != null) {
			return Xml.status("3", "昵称已经存在");
		}
		if (r.state.findUser(email) != null) {
			return Xml.status("4", "邮箱已经注册");
		}
		State.User u = r.state.addUser(name, email, pwd);
		u.city = r.param("u_city", "");
		u.memo = r.param("u_memo", "");
		return Xml.status("5", "注册成功");
	}

	/** Sets a new password and mails it (kept in map "login.mails": email to the mail's text). */
	static String findPwd(Request r) {
		String email = r.param("email", "").trim();
		State.User u = "".equals(email) ? null : r.state.findUser(email);
		if (u == null || !email.equalsIgnoreCase(u.email)) {
			return Xml.status("2", "该邮箱没有注册");
		}
		u.password = UUID.randomUUID().toString().substring(0, 8);
		Map<String, String> mails = r.state.map("login.mails");
		mails.put(u.email, "您的新密码: " + u.password);
		return Xml.status("1", "新密码已发送到 " + u.email + "，请查收邮件");
	}

	/**
	 * One edit per request, told by the params that differ from their defaults: u_name, the
	 * passwords, u_city, the face file, the profile ids and birthday, else the signature.
	 */
	static String edit(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请重新登录");
		}
		String name = r.param("u_name", "").trim();
		String oldPwd = r.param("u_oldpwd", "");
		String pwd = r.param("u_pwd", "");
		String city = r.param("u_city", "");
		Request.FilePart face = r.files.get("face");
		int xingzuo = r.intParam("u_xingzuo", -1);
		int xingbie = r.intParam("u_xingbie", -1);
		int xuexing = r.intParam("u_xuexing", -1);
		String birthday = r.param("u_birthday", "");
		if (!"".equals(name)) {
			State.User other = r.state.findUser(name);
			if (name.length() < 2) {
				return Xml.status("2", "昵称太短");
			}
			if (other != null && other != u) {
				return Xml.status("5", "昵称已经存在");
			}
			u.name = name;
		} else if (!"".equals(oldPwd) || !"".equals(pwd)) {
			if (u.password == null || !u.password.equals(oldPwd)) {
				return Xml.status("3", "原密码错误");
			}
			if (pwd.length() < 3 || !pwd.equals(r.param("u_repwd"))) {
				return Xml.status("4", "新密码不合要求");
			}
			u.password = pwd;
		} else if (!"".equals(city)) {
			u.city = city;
		} else if (face != null) {
			if (face.data.length == 0) {
				return Xml.status("2", "头像为空");
			}
			Map<String, byte[]> faces = r.state.map("login.faces");
			u.face = "images/face/" + u.id + "_" + r.state.nextId("face") + ".jpg";
			faces.put(u.face, face.data);
		} else if (xingzuo != -1 || xingbie != -1 || xuexing != -1 || !"".equals(birthday)) {
			u.xingzuoId = xingzuo;
			u.xingbieId = xingbie;
			u.xuexingId = xuexing;
			u.birthday = birthday;
		} else {
			u.qianming = r.param("u_qianming", "");
		}
		return new Xml().tag("status", "6").tag("statusTxt", "修改成功").tag("u_name", u.name)
				.tag("u_face", u.face).tag("xingzuoid", u.xingzuoId).tag("birthday", u.birthday)
				.tag("xingbieid", u.xingbieId).tag("xuexingid", u.xuexingId).tag("qianming", u.qianming)
				.toString();
	}

	static boolean isNew(State.User u) {
		return System.currentTimeMillis() / 1000 - u.regTime < NEW_DAYS * 24 * 3600L;
	}

	static String infoUpdate(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请重新登录");
		}
		return new Xml().tag("status", "2").tag("statusTxt", "").tag("user_money", u.money)
				.tag("user_points", u.points).tag("is_member", u.member ? "1" : "0")
				.tag("level_id", u.level).tag("level_name", levelName(u)).tag("level_points", u.points)
				.tag("unread_msg", MsgApi.unread(r.state, u.id)).tag("newmission_tip", isNew(u) ? "yes" : "no").toString();
	}

	/** Ends the session: the auth code is replaced, so the old one no longer passes. */
	static String logout(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("2", "未登录");
		}
		u.authCode = UUID.randomUUID().toString().replace("-", "");
		return Xml.status("1", "已退出登录");
	}

	/**
	 * The share-code reward: the code is the id of the user who shared; a new account gets it once,
	 * and both get SHARE_REWARD coins (map "login.sharerewards": user id to the sharer's id).
	 */
	static String missionReward(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("5", "请重新登录");
		}
		Map<Integer, Integer> rewarded = r.state.map("login.sharerewards");
		State.User sharer = r.state.user(r.intParam("rewarder_id", 0));
		if (sharer == null || sharer == u) {
			return Xml.status("2", "验证码错误");
		}
		if (rewarded.containsKey(u.id)) {
			return Xml.status("3", "您已经领取过奖励了");
		}
		if (!isNew(u)) {
			return Xml.status("6", "只有新用户才能领取奖励");
		}
		rewarded.put(u.id, sharer.id);
		u.money += SHARE_REWARD;
		sharer.money += SHARE_REWARD;
		int id = r.state.nextId("reward");
		return new Xml().tag("status", "4").tag("statusTxt", "领取成功，获得" + SHARE_REWARD + "金币")
				.tag("reward_id", id).tag("reward_name", SHARE_REWARD + "金币").toString();
	}
}
