package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the news (fortunenewxinwen): categories, the paged list, comments, likes,
 * reports, replies and favourites. The articles are shared with the old news protocol (OldNewsApi).
 */
public class NewsApi {

	static final int PAGE_SIZE = 10;
	/** Words a comment may not hold (the server's refusal, status 6). */
	static final String[] BANNED = { "赌博", "代开发票", "色情" };

	/** One article: its head and its parts. */
	public static class Article {
		public int id;
		public int leibieid;
		public String title;
		public String time;
		public String source = "wu";
		public final List<Part> parts = new ArrayList<Part>();
	}

	/** One part of an article: a title, a text and a picture name ("wu" for none). */
	public static class Part {
		public int id;
		public String title = "";
		public String text = "";
		public String pic = "wu";
	}

	/** One comment on an article. */
	public static class Comment {
		public int id;
		public int xinwenId;
		public int userId;
		public String content;
		public int likes;
		public int status = 1;
		public long addTime;
		public final Set<Integer> likedBy = new LinkedHashSet<Integer>();
		public final Set<Integer> reportedBy = new LinkedHashSet<Integer>();
	}

	static void register(Routes r) {
		seed(r.state);
		r.page("xinwen_leibies", NewsApi::leibies);
		r.page("xinwen_list", NewsApi::list);
		r.page("xinwen_content", NewsApi::comments);
		r.page("xinwen_reply", NewsApi::reply);
		r.page("xinwen_like", NewsApi::like);
		r.page("xinwen_report", NewsApi::report);
		r.page("xinwen_fav", x -> fav(x, true));
		r.page("xinwen_favdel", x -> fav(x, false));
		r.page("xinwen_fav_helper", NewsApi::favHelper);
	}

	static Map<Integer, String> leibies(State s) {
		return s.map("news.leibies");
	}

	public static Map<Integer, Article> articles(State s) {
		return s.map("news.articles");
	}

	public static Map<Integer, Comment> comments(State s) {
		return s.map("news.comments");
	}

	/** The favourite article ids of a user, newest last. */
	public static Set<Integer> favs(State s, int userId) {
		Map<Integer, Set<Integer>> m = s.map("news.favs");
		Set<Integer> f = m.get(userId);
		if (f == null) {
			f = new LinkedHashSet<Integer>();
			m.put(userId, f);
		}
		return f;
	}

	/** The categories -1 (all) and -2 (favourites), five topics, and 24 articles spread over them. */
	static void seed(State s) {
		Map<Integer, String> lb = leibies(s);
		lb.put(-1, "全部");
		lb.put(-2, "我的收藏");
		lb.put(1, "新闻");
		lb.put(2, "风水");
		lb.put(3, "生肖");
		lb.put(4, "美文");
		lb.put(6, "相术");
		int[] topics = { 1, 2, 3, 4, 6 };
		for (int i = 1; i <= 24; i++) {
			Article a = new Article();
			a.id = s.nextId("news.article");
			a.leibieid = topics[i % topics.length];
			a.title = lb.get(a.leibieid) + "资讯第" + i + "篇";
			a.time = String.format("2014-03-%02d 08:00:00", i);
			a.source = i % 3 == 0 ? "星座网" : "wu";
			for (int j = 1; j <= 2; j++) {
				Part p = new Part();
				p.id = a.id * 10 + j;
				p.title = j == 1 ? "" : "第" + j + "节";
				p.text = a.title + "的第" + j + "段内容。";
				a.parts.add(p);
			}
			articles(s).put(a.id, a);
		}
	}

	static String leibies(Request r) {
		Xml x = new Xml().tag("status", "1").tag("statusTxt", "");
		for (Map.Entry<Integer, String> e : leibies(r.state).entrySet()) {
			x.open("leibie").tag("leibieid", e.getKey()).tag("name", e.getValue()).close("leibie");
		}
		return x.toString();
	}

	/** type -1 all, -2 the user's favourites (login), -3 the one article xinwen_id, else a category. */
	static String list(Request r) {
		int type = r.intParam("type", -1);
		int page = Math.max(1, r.intParam("page", 1));
		List<Article> all = new ArrayList<Article>();
		if (type == -3) {
			Article a = articles(r.state).get(r.intParam("xinwen_id", 0));
			if (a != null && page == 1) {
				all.add(a);
			}
		} else if (type == -2) {
			State.User u = r.state.authUser(r, "user_id");
			if (u == null) {
				return Xml.status("2", "请先登录");
			}
			for (Integer id : favs(r.state, u.id)) {
				Article a = articles(r.state).get(id);
				if (a != null) {
					all.add(0, a);
				}
			}
		} else {
			for (Article a : articles(r.state).values()) {
				if (type == -1 || a.leibieid == type) {
					all.add(0, a);
				}
			}
		}
		int from = (page - 1) * PAGE_SIZE;
		if (from >= all.size()) {
			return Xml.status("0", "没有资讯了");
		}
		Xml x = new Xml().tag("status", "1").tag("statusTxt", "");
		for (Article a : all.subList(from, Math.min(all.size(), from + PAGE_SIZE))) {
			x.open("xinwen").tag("id", a.id).tag("zongbiaoti", a.title).tag("shijian", a.time);
			for (Part p : a.parts) {
				x.open("item").tag("id", p.id).tag("xinwenid", a.id).tag("biaoti", p.title)
						.tag("neirong", p.text).tag("tupian", p.pic).tag("shijian", a.time).close("item");
			}
			x.close("xinwen");
		}
		return x.toString();
	}

	/** Comments of xinwen_id: loadtype -1 the most liked first, else the newest first; http-status 3 ok, 4 none. */
	static String comments(Request r) {
		int xinwenId = r.intParam("xinwen_id", 0);
		int page = Math.max(1, r.intParam("page", 1));
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments(r.state).values()) {
			if (c.xinwenId == xinwenId) {
				list.add(0, c);
			}
		}
		if (r.intParam("loadtype", 0) == -1) {
			Collections.sort(list, (a, b) -> b.likes - a.likes);
		}
		int from = (page - 1) * PAGE_SIZE;
		if (from >= list.size()) {
			return new Xml().tag("http-status", "4").tag("statusTxt", "没有更多评论了").toString();
		}
		Xml x = new Xml().tag("http-status", "3").tag("statusTxt", "");
		for (Comment c : list.subList(from, Math.min(list.size(), from + PAGE_SIZE))) {
			State.User u = r.state.user(c.userId);
			x.open("talk_content").tag("id", c.id).tag("talk_id", c.xinwenId).tag("content", c.content)
					.tag("user_id", c.userId).tag("user_name", u == null ? "" : u.name).tag("like_it", c.likes)
					.tag("status", c.status).tag("addtime", c.addTime)
					.tag("level_id", u == null ? 1 : u.level).tag("level_name", "")
					.tag("money", 0).close("talk_content");
		}
		return x.toString();
	}

	/** A comment on xinwen_id, or a reply to comment c_id: status 3 ok, 6 refused, 1 login, 2 bad. */
	static String reply(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "登录已失效，请重新登录");
		}
		String content = r.param("content", "").trim();
		if (!articles(r.state).containsKey(r.intParam("xinwen_id", 0)) || content.isEmpty() || content.length() > 500) {
			return Xml.status("2", "评论失败");
		}
		for (String w : BANNED) {
			if (content.contains(w)) {
				return Xml.status("6", "评论含有违规内容");
			}
		}
		Comment to = comments(r.state).get(r.intParam("c_id", -1));
		Comment c = new Comment();
		c.id = r.state.nextId("news.comment");
		c.xinwenId = r.intParam("xinwen_id", 0);
		c.userId = u.id;
		c.content = to == null ? content : content + " //@" + nameOf(r.state, to.userId) + ":" + to.content;
		c.addTime = System.currentTimeMillis() / 1000;
		comments(r.state).put(c.id, c);
		if (to != null && to.userId != u.id) {
			MsgApi.add(r.state, to.userId, u, 11, c.xinwenId, c.id, content, 1, to.content);
		}
		return Xml.status("3", "评论成功");
	}

	static String nameOf(State s, int userId) {
		State.User u = s.user(userId);
		return u == null ? "" : u.name;
	}

	/** Like comment c_id: 3 ok, 4 already liked. */
	static String like(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		Comment c = comments(r.state).get(r.intParam("c_id", 0));
		if (u == null || c == null) {
			return Xml.status(u == null ? "1" : "2", u == null ? "请先登录" : "评论不存在");
		}
		if (!c.likedBy.add(u.id)) {
			return Xml.status("4", "已经赞过了");
		}
		c.likes++;
		return Xml.status("3", "点赞成功");
	}

	/** Report comment c_id: 3 ok, 4 already reported. */
	static String report(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		Comment c = comments(r.state).get(r.intParam("c_id", 0));
		if (u == null || c == null) {
			return Xml.status(u == null ? "1" : "2", u == null ? "请先登录" : "评论不存在");
		}
		return c.reportedBy.add(u.id) ? Xml.status("3", "举报成功") : Xml.status("4", "已经举报过了");
	}

	/** Favourite (add) or unfavourite article xinwen_id: 3 ok, 2 no such article, 4 failed. */
	static String fav(Request r, boolean add) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("4", "请先登录");
		}
		int id = r.intParam("xinwen_id", 0);
		if (!articles(r.state).containsKey(id)) {
			return Xml.status("2", "资讯不存在");
		}
		Set<Integer> f = favs(r.state, u.id);
		if (add) {
			f.add(id);
		} else {
			f.remove(id);
		}
		return Xml.status("3", add ? "收藏成功" : "已取消收藏");
	}

	/** The old favourites uploaded at once: xinwen_ids "a#b#c", the known ones added. */
	static String favHelper(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		for (String id : r.param("xinwen_ids", "").split("#")) {
			try {
				if (articles(r.state).containsKey(Integer.parseInt(id.trim()))) {
					favs(r.state, u.id).add(Integer.parseInt(id.trim()));
				}
			} catch (NumberFormatException e) {
				// skip what is no id
			}
		}
		return Xml.status("3", "同步成功");
	}
}
