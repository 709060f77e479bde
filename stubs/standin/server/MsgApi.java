package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the messages (msg). Each user's inbox holds messages of every talk_type (0
 * group, 1 joke, 7 wish, 8 private, 9 wish expired, 10 system, 11 news); user_msg hands over the
 * ones not yet fetched and marks them fetched. Other modules add messages with add(...).
 */
public class MsgApi {

	/** One message, with the fields user_msg sends. */
	public static class Msg {
		public int id, fromUserId, userId, talkId, talkListId, isReply, type;
		public String fromUserName = "", content = "", cContent = "";
		public long addTime;
		public boolean fetched;
	}

	/** A feedback to the app's staff (postfeedback_new). */
	public static class Feedback {
		public int userId, cId;
		public String appName, content;
	}

	static void register(Routes r) {
		r.page("user_msg", MsgApi::userMsg);
		r.page("user_sendmsg", MsgApi::sendMsg);
		r.page("postfeedback_new", MsgApi::feedback);
	}

	public static Map<Integer, Msg> msgs(State s) {
		return s.map("msg");
	}

	public static List<Feedback> feedbacks(State s) {
		Map<String, List<Feedback>> m = s.map("msg_feedback");
		if (!m.containsKey("all")) {
			m.put("all", new ArrayList<Feedback>());
		}
		return m.get("all");
	}

	/** Puts a message into toUser's inbox: from (null for the system), about talkId/talkListId, replying to cContent. */
	public static Msg add(State s, int toUser, State.User from, int type, int talkId, int talkListId, String content,
			int isReply, String cContent) {
		Msg m = new Msg();
		m.id = s.nextId("msg");
		m.userId = toUser;
		m.fromUserId = from == null ? 0 : from.id;
		m.fromUserName = from == null ? "" : from.name;
		m.type = type;
		m.talkId = talkId;
		m.talkListId = talkListId;
		m.content = content;
		m.isReply = isReply;
		m.cContent = cContent == null ? "" : cContent;
		m.addTime = System.currentTimeMillis() / 1000;
		msgs(s).put(m.id, m);
		return m;
	}

	/** Messages of this user not fetched yet (user_infoupdate's unread_msg). */
	public static int unread(State s, int userId) {
		int n = 0;
		for (Msg m : msgs(s).values()) {
			if (m.userId == userId && !m.fetched) {
				n++;
			}
		}
		return n;
	}

	/** http-status 3 with the new messages (newest first), 4 when none, 1 when the auth fails. */
	static String userMsg(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return new Xml().tag("http-status", "1").tag("statusTxt", "请先登录").toString();
		}
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : msgs(r.state).values()) {
			if (m.userId == u.id && !m.fetched) {
				list.add(0, m);
			}
		}
		if (list.isEmpty()) {
			return new Xml().tag("http-status", "4").tag("statusTxt", "没有新消息").toString();
		}
		Xml x = new Xml().tag("http-status", "3").tag("statusTxt", "");
		for (Msg m : list) {
			m.fetched = true;
			x.open("talk").tag("id", m.id).tag("from_user_id", m.fromUserId).tag("from_user_name", m.fromUserName)
					.tag("user_id", m.userId).tag("talk_id", m.talkId).tag("talk_list_id", m.talkListId)
					.tag("content", m.content).tag("addtime", m.addTime).tag("is_reply", m.isReply)
					.tag("c_content", m.cContent).tag("talk_type", m.type).close("talk");
		}
		return x.toString();
	}

	/** A private message to touser_id; c_id is the message it answers (0 for a new one). Status 2 sent, 3 refused. */
	static String sendMsg(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		State.User to = r.state.user(r.intParam("touser_id", 0));
		String content = r.param("content", "").trim();
		if (to == null) {
			return Xml.status("3", "用户不存在");
		}
		if (to.id == u.id) {
			return Xml.status("3", "不能给自己发私信");
		}
		if (content.isEmpty()) {
			return Xml.status("3", "内容不能为空");
		}
		Msg answered = msgs(r.state).get(r.intParam("c_id", 0));
		boolean reply = answered != null && answered.userId == u.id;
		add(r.state, to.id, u, 8, 0, 0, content, reply ? 1 : 0, reply ? answered.content : "");
		return Xml.status("2", "发送成功");
	}

	/** Feedback kept for the staff; the app reads no answer. */
	static String feedback(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		Feedback f = new Feedback();
		f.userId = u == null ? 0 : u.id;
		f.cId = r.intParam("c_id", 0);
		f.appName = r.param("appname", "");
		f.content = r.param("content", "");
		feedbacks(r.state).add(f);
		return Xml.status("2", "");
	}
}
