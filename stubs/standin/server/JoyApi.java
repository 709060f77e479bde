package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the jokes (joy, the stalk_* pages): jokes, their comments, comment likes and
 * reports, favourites, replies, and the upload of the old version's favourites. Answers as
 * JoyUtils' beans parse them.
 */
public class JoyApi {

	/** Jokes and comments per page. */
	public static final int PAGE_SIZE = 20;
	/** Words a comment may not hold, comma separated, in State.config (status 6). */
	public static final String BANNED_KEY = "joy.banned";
	/** Picture root sent before the jokes (talk_picroot). */
	public static final String PIC_ROOT = "http://newos.example/upload/joke/";

	public static class Joke {
		public int id;
		public int classId;
		public String className = "";
		public String text;
		public String pic = "";
		public String smallPic = "";
		public long addTime = now();
		/** Comment ids, oldest first. */
		public final List<Integer> comments = new ArrayList<Integer>();
		public final Set<Integer> favs = new LinkedHashSet<Integer>();
	}

	public static class Comment {
		public int id;
		public int talkId;
		public int userId;
		public String text;
		public long addTime = now();
		public int money;
		public final Set<Integer> likers = new HashSet<Integer>();
		public final Set<Integer> reporters = new HashSet<Integer>();
	}

	static void register(Routes r) {
		r.state.config.put(BANNED_KEY, "赌博,色情,代开发票");
		r.page("stalk_list", JoyApi::list);
		r.page("user_sfavtalk", q -> userJokes(q, true));
		r.page("user_sretalk", q -> userJokes(q, false));
		r.page("stalk_info", JoyApi::info);
		r.page("stalk_content", JoyApi::comments);
		r.page("stalk_like", q -> mark(q, true));
		r.page("stalk_report", q -> mark(q, false));
		r.page("stalk_fav", q -> fav(q, true));
		r.page("stalk_favdel", q -> fav(q, false));
		r.page("stalk_reply", JoyApi::reply);
		r.page("stalk_fav_foroldos", JoyApi::oldFavs);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static Map<Integer, Joke> jokes(State s) {
		return s.map("joy.jokes");
	}

	public static Map<Integer, Comment> commentMap(State s) {
		return s.map("joy.comments");
	}

	public static Joke addJoke(State s, int classId, String className, String text) {
		synchronized (s) {
			Joke j = new Joke();
			j.id = s.nextId("joy.joke");
			j.classId = classId;
			j.className = className;
			j.text = text;
			jokes(s).put(j.id, j);
			return j;
		}
	}

	/** A comment as stalk_reply stores it: a reply quotes the comment it answers. */
	public static Comment addComment(State s, Joke j, int userId, int replyTo, String text) {
		synchronized (s) {
			Comment parent = commentMap(s).get(replyTo);
			Comment c = new Comment();
			c.id = s.nextId("joy.comment");
			c.talkId = j.id;
			c.userId = userId;
			c.text = parent == null ? text : text + " //@" + name(s, parent.userId) + ":" + parent.text;
			commentMap(s).put(c.id, c);
			j.comments.add(c.id);
			return c;
		}
	}

	private static String name(State s, int userId) {
		State.User u = s.user(userId);
		return u == null ? "" : u.name;
	}

	private static int hot(Joke j) {
		return j.comments.size();
	}

	private static List<Joke> select(State s, java.util.function.Predicate<Joke> test) {
		List<Joke> out = new ArrayList<Joke>();
		for (Joke j : jokes(s).values()) {
			if (test == null || test.test(j)) {
				out.add(j);
			}
		}
		out.sort((a, b) -> b.id - a.id);
		return out;
	}

	// stalk_list: orderby 0 newest, 1 most commented, 2 random; page
	static String list(Request r) {
		State s = r.state;
		synchronized (s) {
			List<Joke> js = select(s, null);
			int order = r.intParam("orderby", 0);
			if (order == 1) {
				js.sort((a, b) -> hot(b) != hot(a) ? hot(b) - hot(a) : b.id - a.id);
			} else if (order == 2) {
				Collections.shuffle(js);
			}
			return page(s, js, r.intParam("page", 1));
		}
	}

	// user_sfavtalk (favourites) and user_sretalk (commented on): user_id auth_code page
	static String userJokes(Request r, boolean favs) {
		State s = r.state;
		synchronized (s) {
			State.User u = s.authUser(r, "user_id");
			if (u == null) {
				return Xml.status("1", "登录验证失败，请重新登录");
			}
			return page(s, select(s, j -> favs ? j.favs.contains(u.id) : commented(s, j, u.id)), r.intParam("page", 1));
		}
	}

	private static boolean commented(State s, Joke j, int userId) {
		for (int c : j.comments) {
			if (commentMap(s).get(c).userId == userId) {
				return true;
			}
		}
		return false;
	}

	/** Status 3 with a page of jokes, 2 if there are none at all, 4 past the last page. */
	private static String page(State s, List<Joke> js, int page) {
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		if (from >= js.size()) {
			return js.isEmpty() ? Xml.status("2", "没有笑话") : Xml.status("4", "没有更多笑话");
		}
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "").tag("talk_picroot", PIC_ROOT);
		for (Joke j : js.subList(from, Math.min(js.size(), from + PAGE_SIZE))) {
			jokeFields(s, x.open("talk"), j).tag("taolunshijian", "").tag("shop_id", 0).close("talk");
		}
		return x.toString();
	}

	private static Xml jokeFields(State s, Xml x, Joke j) {
		Set<Integer> users = new HashSet<Integer>();
		for (int c : j.comments) {
			users.add(commentMap(s).get(c).userId);
		}
		return x.tag("id", j.id).tag("pic", j.pic).tag("smallpic", j.smallPic).tag("content", j.text)
				.tag("class_id", j.classId).tag("class_name", j.className).tag("renum", j.comments.size())
				.tag("addtime", j.addTime).tag("reuser", users.size());
	}

	// stalk_info: talk_id; status 1 and the joke's fields, or 0
	static String info(Request r) {
		State s = r.state;
		synchronized (s) {
			Joke j = jokes(s).get(r.intParam("talk_id", 0));
			if (j == null) {
				return Xml.status("0", "笑话不存在");
			}
			return jokeFields(s, new Xml().tag("status", "1").tag("statusTxt", "").tag("talk_picroot", PIC_ROOT), j).toString();
		}
	}

	// stalk_content: talk_id page; liked comments first (most likes first), then the newest
	static String comments(Request r) {
		State s = r.state;
		synchronized (s) {
			Joke j = jokes(s).get(r.intParam("talk_id", 0));
			List<Comment> cs = new ArrayList<Comment>();
			if (j != null) {
				for (int id : j.comments) {
					cs.add(commentMap(s).get(id));
				}
			}
			cs.sort((a, b) -> a.likers.size() != b.likers.size() ? b.likers.size() - a.likers.size() : b.id - a.id);
			int from = Math.max(0, (r.intParam("page", 1) - 1) * PAGE_SIZE);
			if (from >= cs.size()) {
				return new Xml().tag("http-status", "4").tag("statusTxt", "没有更多评论").toString();
			}
			Xml x = new Xml().tag("http-status", "3").tag("statusTxt", "");
			for (Comment c : cs.subList(from, Math.min(cs.size(), from + PAGE_SIZE))) {
				State.User u = s.user(c.userId);
				x.open("talk_content").tag("id", c.id).tag("talk_id", c.talkId).tag("content", c.text)
						.tag("user_id", c.userId).tag("user_name", name(s, c.userId)).tag("like_it", c.likers.size())
						.tag("status", 1).tag("addtime", c.addTime).tag("user_face", u == null ? "" : u.face)
						.tag("level_id", u == null ? "" : u.level).tag("level_name", "").tag("money", c.money)
						.close("talk_content");
			}
			return x.toString();
		}
	}

	// stalk_like / stalk_report: user_id auth_code c_id; 3 done, 4 done before
	static String mark(Request r, boolean like) {
		State s = r.state;
		synchronized (s) {
			State.User u = s.authUser(r, "user_id");
			if (u == null) {
				return Xml.status("1", "登录验证失败，请重新登录");
			}
			Comment c = commentMap(s).get(r.intParam("c_id", 0));
			if (c == null) {
				return Xml.status("2", "评论不存在");
			}
			if (like && c.userId == u.id) {
				return Xml.status("2", "不能赞自己的评论");
			}
			boolean added = like ? c.likers.add(u.id) : c.reporters.add(u.id);
			return added ? Xml.status("3", "") : Xml.status("4", like ? "已经赞过了" : "已经举报过了");
		}
	}

	// stalk_fav / stalk_favdel: user_id auth_code talk_id; 2 no such joke, 3 done, 4 nothing to do
	static String fav(Request r, boolean add) {
		State s = r.state;
		synchronized (s) {
			State.User u = s.authUser(r, "user_id");
			if (u == null) {
				return Xml.status("1", "登录验证失败，请重新登录");
			}
			Joke j = jokes(s).get(r.intParam("talk_id", 0));
			if (j == null) {
				return Xml.status("2", "笑话不存在");
			}
			boolean changed = add ? j.favs.add(u.id) : j.favs.remove(u.id);
			return changed ? Xml.status("3", "") : Xml.status("4", add ? "已经收藏过了" : "没有收藏");
		}
	}

	// stalk_reply: user_id auth_code talk_id c_id (0 = the joke) content; 3 done, 6 banned words
	static String reply(Request r) {
		State s = r.state;
		synchronized (s) {
			State.User u = s.authUser(r, "user_id");
			if (u == null) {
				return Xml.status("1", "登录验证失败，请重新登录");
			}
			Joke j = jokes(s).get(r.intParam("talk_id", 0));
			String text = r.param("content", "").trim();
			if (j == null) {
				return Xml.status("2", "笑话不存在");
			}
			if (text.isEmpty()) {
				return Xml.status("4", "评论内容为空");
			}
			for (String w : s.config.get(BANNED_KEY).split(",")) {
				if (!w.isEmpty() && text.contains(w)) {
					return Xml.status("6", "评论含有违规内容“" + w + "”");
				}
			}
			Comment to = commentMap(s).get(r.intParam("c_id", 0)), c = addComment(s, j, u.id, r.intParam("c_id", 0), text);
			if (to != null && to.userId != u.id) {
				MsgApi.add(s, to.userId, u, 1, j.id, c.id, text, 1, to.text);
			}
			return Xml.status("3", "");
		}
	}

	// stalk_fav_foroldos: user_id auth_code content (the old version's favourite ids, '#' joined); 2 done
	static String oldFavs(Request r) {
		State s = r.state;
		synchronized (s) {
			State.User u = s.authUser(r, "user_id");
			if (u == null) {
				return Xml.status("1", "登录验证失败，请重新登录");
			}
			for (String id : r.param("content", "").split("[#,]")) {
				Joke j = id.trim().matches("\\d+") ? jokes(s).get(Integer.parseInt(id.trim())) : null;
				if (j != null) {
					j.favs.add(u.id);
				}
			}
			return Xml.status("2", "");
		}
	}
}
