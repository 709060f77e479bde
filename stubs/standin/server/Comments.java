package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * The comment threads the groups' (XiaoZuApi) and the jokes' (JoyApi) stand-ins share: the logged-in
 * check their pages start with, a comment with its likers and reporters, quoting on reply, banned
 * words, paging, the liked-first comment pages, likes, reports and favourites. The texts that differ
 * between the two (nouns, "not found" messages) are passed in, so each page answers as before.
 */
final class Comments {

	/** Items (topics, jokes, comments) per page. */
	static final int PAGE_SIZE = 20;

	private Comments() {
	}

	/** A comment (for the groups, a topic's own text too). */
	public static class Post {
		public int id;
		public int talkId;
		public int userId;
		public String text;
		public long addTime = now();
		public int money;
		public final Set<Integer> likers = new HashSet<Integer>();
		public final Set<Integer> reporters = new HashSet<Integer>();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A page's answer for the logged-in user. */
	interface Page {
		String answer(State s, State.User u);
	}

	/** Under the state's lock: the page's answer for the user of user_id/auth_code, status 1 without one. */
	static String loggedIn(Request r, Page p) {
		State s = r.state;
		synchronized (s) {
			State.User u = s.authUser(r, "user_id");
			return u == null ? Xml.status("1", "登录验证失败，请重新登录") : p.answer(s, u);
		}
	}

	static String name(State s, int userId) {
		State.User u = s.user(userId);
		return u == null ? "" : u.name;
	}

	/** The id of the seeds' user (author, commenter) of that name, made once, with no password: no one logs in as it. */
	static int seedUser(State s, String name) {
		State.User u = s.findUser(name);
		return (u != null ? u : s.addUser(name, "", null)).id;
	}

	/** Numbers the post with the counter and stores it in the map. */
	static <P extends Post> P store(State s, String counter, Map<Integer, P> map, P c, int talkId, int userId, String text) {
		c.id = s.nextId(counter);
		c.talkId = talkId;
		c.userId = userId;
		c.text = text;
		map.put(c.id, c);
		return c;
	}

	/** A reply's text: a reply to a comment (parent) quotes it. */
	static String quote(State s, String text, Post parent) {
		return parent == null ? text : text + " //@" + name(s, parent.userId) + ":" + parent.text;
	}

	/** The first of the words in State.config[key] (comma separated) that the text holds, or null. */
	static String banned(State s, String key, String text) {
		for (String w : s.config.get(key).split(",")) {
			if (!w.isEmpty() && text != null && text.contains(w)) {
				return w;
			}
		}
		return null;
	}

	/** Status 4 for an empty reply, 6 for one with a banned word, null if it may be stored; noun: "回复", "评论". */
	static String refuse(State s, String key, String text, String noun) {
		if (text.isEmpty()) {
			return Xml.status("4", noun + "内容为空");
		}
		String bad = banned(s, key, text);
		return bad == null ? null : Xml.status("6", noun + "含有违规内容“" + bad + "”");
	}

	/** Those passing the test (null: all), newest (highest id) first. */
	static <T> List<T> newestFirst(Collection<T> all, Predicate<T> test, ToIntFunction<T> id) {
		List<T> out = new ArrayList<T>();
		for (T t : all) {
			if (test == null || test.test(t)) {
				out.add(t);
			}
		}
		out.sort((a, b) -> id.applyAsInt(b) - id.applyAsInt(a));
		return out;
	}

	/** The page'th (from 1) PAGE_SIZE items, or null past the end. */
	static <T> List<T> page(List<T> all, int page) {
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		return from >= all.size() ? null : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	/** Whether one of the comments (ids into the map) is the user's. */
	static boolean commented(Map<Integer, ? extends Post> map, List<Integer> ids, int userId) {
		for (int c : ids) {
			if (map.get(c).userId == userId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A page of comments (ids into the map), liked ones first (most likes first), then the newest:
	 * http-status 3 with a talk_content each (its fields written by fields), 4 past the end.
	 */
	static <P extends Post> String commentPage(Map<Integer, P> map, List<Integer> ids, int page, BiConsumer<Xml, P> fields) {
		List<P> cs = new ArrayList<P>();
		for (int id : ids) {
			cs.add(map.get(id));
		}
		cs.sort((a, b) -> a.likers.size() != b.likers.size() ? b.likers.size() - a.likers.size() : b.id - a.id);
		List<P> shown = page(cs, page);
		if (shown == null) {
			return new Xml().tag("http-status", "4").tag("statusTxt", "没有更多评论").toString();
		}
		Xml x = new Xml().tag("http-status", "3").tag("statusTxt", "");
		for (P c : shown) {
			fields.accept(x.open("talk_content"), c);
			x.close("talk_content");
		}
		return x.toString();
	}

	/** A like by the user: 2 no such post (missing) or the user's own (own), 3 liked, 4 liked before. */
	static String like(Post c, State.User u, String missing, String own) {
		if (c == null) {
			return Xml.status("2", missing);
		}
		if (c.userId == u.id) {
			return Xml.status("2", own);
		}
		return c.likers.add(u.id) ? Xml.status("3", "") : Xml.status("4", "已经赞过了");
	}

	/** A report by the user: 2 no such post (missing), 3 reported, 4 reported before. */
	static String report(Post c, State.User u, String missing) {
		if (c == null) {
			return Xml.status("2", missing);
		}
		return c.reporters.add(u.id) ? Xml.status("3", "") : Xml.status("4", "已经举报过了");
	}

	/** Adds or removes the user in a topic's or joke's favs: 2 no such item (favs null; missing), 3 done, 4 nothing to do. */
	static String fav(Set<Integer> favs, State.User u, boolean add, String missing) {
		if (favs == null) {
			return Xml.status("2", missing);
		}
		boolean changed = add ? favs.add(u.id) : favs.remove(u.id);
		return changed ? Xml.status("3", "") : Xml.status("4", add ? "已经收藏过了" : "没有收藏");
	}
}
