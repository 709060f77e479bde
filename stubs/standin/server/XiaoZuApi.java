package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.Comments.name;
import static standin.server.Comments.now;

/**
 * Backend stand-in: the discussion groups (xiaozu): groups, topics, comments (one id space of
 * "contents": a topic's own text is a content too, so likes and reports take one c_id), likes,
 * reports, favourites, replies, posts and follows. Answers as XiaoZuUtils' beans parse them.
 * The comment-thread logic it shares with JoyApi is in Comments.
 */
public class XiaoZuApi {

	/** Topics and comments per page. */
	public static final int PAGE_SIZE = Comments.PAGE_SIZE;
	/** Words a reply or post may not hold, comma separated, in State.config (status 6, 违规). */
	public static final String BANNED_KEY = "xiaozu.banned";

	public static class Group {
		public int id;
		public String title;
		public String desc = "";
		public String pic = "";
		public long addTime = now();
		public final Set<Integer> followers = new HashSet<Integer>();
	}

	/** A topic's text or a comment. */
	public static class Content extends Comments.Post {
		/** The user replied to (the topic's or the comment's author). */
		public int reuserId;
	}

	public static class Topic {
		public int id;
		public int classId;
		public int userId;
		public int contentId;
		public String title;
		public long addTime = now();
		public int rewardMoney;
		public final List<String> pics = new ArrayList<String>();
		/** Comment ids, oldest first. */
		public final List<Integer> comments = new ArrayList<Integer>();
		public final Set<Integer> favs = new LinkedHashSet<Integer>();
	}

	static void register(Routes r) {
		r.state.config.put(BANNED_KEY, "赌博,色情,代开发票");
		seed(r.state);
		r.page("classv2_list", XiaoZuApi::groups);
		r.page("talkv2_list", XiaoZuApi::topics);
		r.page("user_mytalk", q -> userTopics(q, 2));
		r.page("user_favtalk", q -> userTopics(q, 3));
		r.page("user_retalk", q -> userTopics(q, 4));
		r.page("talkv2_info", XiaoZuApi::topicInfo);
		r.page("talkv2_content", XiaoZuApi::comments);
		// talk_like / talk_report: user_id auth_code c_id (a topic's content_id or a comment id)
		r.page("talk_like", q -> Comments.loggedIn(q,
				(s, u) -> Comments.like(contentMap(s).get(q.intParam("c_id", 0)), u, "内容不存在", "不能赞自己")));
		r.page("talk_report", q -> Comments.loggedIn(q,
				(s, u) -> Comments.report(contentMap(s).get(q.intParam("c_id", 0)), u, "内容不存在")));
		r.page("talk_fav", q -> fav(q, true));
		r.page("talk_favdel", q -> fav(q, false));
		r.page("talk_reply", XiaoZuApi::reply);
		r.page("talk_add", XiaoZuApi::add);
		r.page("class_attention", XiaoZuApi::attention);
	}

	/**
	 * The groups the stand-in starts with: "id|title|desc", then its topics, oldest first,
	 * "author|title|text|user:comment|...". The first is the default group (XiaoZuUtils.DEFAULT_FENZU_ID)
	 * that posts from the groups tab go to.
	 */
	static final String[][] SEED = {
		{ "10|综合讨论|什么都可以聊", "小鹿|新人报到|刚来这里，想认识一些喜欢星座和塔罗的朋友。|阿星:欢迎欢迎|木木:你好呀",
				"老周|周末大家都做什么|我一般在家看书，天气好就去爬山。|大橙子:睡觉算不算" },
		{ "11|星座闲聊|聊聊十二星座的性格和趣事", "阿星|哪个星座最会聊天|我身边的双子座朋友话特别多，跟谁都聊得起来。|小鹿:同意|老周:天秤也很会聊",
				"木木|水瓶座是不是都很独立|朋友说我有点冷，其实我只是慢热。" },
		{ "12|塔罗交流|分享每天的牌和学牌心得", "大橙子|今天抽到了太阳|早上用单张牌问今天的运气，抽到正位的太阳，心情很好。|阿星:好兆头|木木:今天一定顺利",
				"小鹿|新手怎么开始学塔罗|先认大阿卡纳的二十二张，还是七十八张一起学？|老周:先从大阿卡纳开始，慢慢来" },
		{ "13|心情树洞|说说心里话", "木木|最近有点累|工作太多，每天回家只想躺着，说出来好受一点。|小鹿:抱抱，记得休息|大橙子:周末好好睡一觉" },
	};

	/** Adds the seed's groups, topics and comments (their users made once). */
	static void seed(State s) {
		for (String[] g : SEED) {
			String[] head = g[0].split("\\|");
			addGroup(s, Integer.parseInt(head[0]), head[1], head[2]);
			for (int i = 1; i < g.length; i++) {
				String[] f = g[i].split("\\|");
				Topic t = addTopic(s, Integer.parseInt(head[0]), Comments.seedUser(s, f[0]), f[1], f[2]);
				for (int j = 3; j < f.length; j++) {
					String[] c = f[j].split(":", 2);
					addComment(s, t, Comments.seedUser(s, c[0]), 0, c[1]);
				}
			}
		}
	}

	public static Map<Integer, Group> groupMap(State s) {
		return s.map("xiaozu.groups");
	}

	public static Map<Integer, Topic> topicMap(State s) {
		return s.map("xiaozu.topics");
	}

	public static Map<Integer, Content> contentMap(State s) {
		return s.map("xiaozu.contents");
	}

	public static Group addGroup(State s, int id, String title, String desc) {
		synchronized (s) {
			Group g = new Group();
			g.id = id;
			g.title = title;
			g.desc = desc;
			groupMap(s).put(id, g);
			return g;
		}
	}

	/** A topic as talk_add makes it (without pictures). */
	public static Topic addTopic(State s, int classId, int userId, String title, String text) {
		synchronized (s) {
			Topic t = new Topic();
			t.id = s.nextId("xiaozu.topic");
			t.classId = classId;
			t.userId = userId;
			t.title = title;
			t.contentId = newContent(s, t.id, userId, 0, text).id;
			topicMap(s).put(t.id, t);
			return t;
		}
	}

	/** A comment on a topic, as talk_reply stores it. */
	public static Content addComment(State s, Topic t, int userId, int replyTo, String text) {
		synchronized (s) {
			Content parent = replyTo == 0 ? null : contentMap(s).get(replyTo);
			Content c = newContent(s, t.id, userId, parent != null ? parent.userId : t.userId, Comments.quote(s, text, parent));
			t.comments.add(c.id);
			return c;
		}
	}

	private static Content newContent(State s, int talkId, int userId, int reuserId, String text) {
		Content c = Comments.store(s, "xiaozu.content", contentMap(s), new Content(), talkId, userId, text);
		c.reuserId = reuserId;
		return c;
	}

	// classv2_list: every group, with its topic count, followers, hottest and newest topic
	static String groups(Request r) {
		State s = r.state;
		synchronized (s) {
			State.User me = s.authUser(r, "user_id");
			Xml x = new Xml().tag("status", groupMap(s).isEmpty() ? "2" : "3").tag("statusTxt", "");
			for (Group g : groupMap(s).values()) {
				List<Topic> ts = select(s, g.id, null);
				List<Topic> hot = new ArrayList<Topic>(ts);
				hot.sort(hottest(s));
				Topic newest = ts.isEmpty() ? null : ts.get(0);
				x.open("cl").tag("id", g.id).tag("title", g.title).tag("pic", g.pic).tag("addtime", g.addTime)
						.tag("talk_id", hot.isEmpty() ? 0 : hot.get(0).id).tag("talk_num", ts.size())
						.tag("attention_num", g.followers.size())
						.tag("attention", me != null && g.followers.contains(me.id) ? 1 : 0)
						.tag("talk_hot_title", hot.isEmpty() ? "" : hot.get(0).title)
						.tag("talk_new_title", newest == null ? "" : newest.title)
						.tag("class_addtime", newest == null ? g.addTime : newest.addTime)
						.tag("class_desc", g.desc).close("cl");
			}
			return x.toString();
		}
	}

	/** Topics of a group (-1: all), newest first, or filtered by the test. */
	private static List<Topic> select(State s, int classId, java.util.function.Predicate<Topic> test) {
		return Comments.newestFirst(topicMap(s).values(),
				t -> (classId == -1 || t.classId == classId) && (test == null || test.test(t)), t -> t.id);
	}

	private static Comparator<Topic> hottest(State s) {
		return (a, b) -> {
			int d = (b.comments.size() + contentMap(s).get(b.contentId).likers.size())
					- (a.comments.size() + contentMap(s).get(a.contentId).likers.size());
			return d != 0 ? d : b.id - a.id;
		};
	}

	// talkv2_list: class_id (-1 = all), hot=1 for the hottest, page
	static String topics(Request r) {
		State s = r.state;
		synchronized (s) {
			List<Topic> ts = select(s, r.intParam("class_id", -1), null);
			if ("1".equals(r.param("hot"))) {
				ts.sort(hottest(s));
			}
			return topicPage(s, ts, r.intParam("page", 1), false);
		}
	}

	// user_mytalk (2), user_favtalk (3), user_retalk (4): the user's own, favourite and replied topics
	static String userTopics(Request r, int type) {
		return Comments.loggedIn(r, (s, u) -> {
			List<Topic> ts;
			if (type == 2) {
				ts = select(s, -1, t -> t.userId == u.id);
			} else if (type == 3) {
				ts = select(s, -1, t -> t.favs.contains(u.id));
			} else {
				ts = select(s, -1, t -> Comments.commented(contentMap(s), t.comments, u.id));
			}
			return topicPage(s, ts, r.intParam("page", 1), type == 2);
		});
	}

	private static String topicPage(State s, List<Topic> ts, int page, boolean withUserName) {
		List<Topic> shown = Comments.page(ts, page);
		if (shown == null) {
			return Xml.status("2", "没有话题");
		}
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "");
		for (Topic t : shown) {
			State.User u = s.user(t.userId);
			x.open("talk").tag("id", t.id).tag("title", t.title).tag("user_id", t.userId)
					.tag("content_id", t.contentId).tag("content", contentMap(s).get(t.contentId).text)
					.tag("addtime", t.addTime).tag("renum", t.comments.size()).tag("u_name", name(s, t.userId));
			if (withUserName) {
				x.tag("user_name", name(s, t.userId));
			}
			topicTail(s, x, t, u).close("talk");
		}
		return x.toString();
	}

	/** Fields common to the list and the one-topic answers, from u_face on. */
	private static Xml topicTail(State s, Xml x, Topic t, State.User u) {
		Group g = groupMap(s).get(t.classId);
		return x.tag("u_face", u == null ? "" : u.face).tag("pic_list", String.join(",", t.pics)).tag("sound_inclue", 0)
				.tag("pic_inclue", t.pics.isEmpty() ? 0 : 1).tag("class_name", g == null ? "" : g.title)
				.tag("u_points", u == null ? 0 : u.points).tag("level_id", u == null ? 0 : u.level)
				.tag("level_name", u == null ? "" : LoginApi.levelName(u)).tag("reward_money", t.rewardMoney)
				.tag("like_it", contentMap(s).get(t.contentId).likers.size());
	}

	// talkv2_info: talk_id; http-status 3 or 2 (not found), flat fields
	static String topicInfo(Request r) {
		State s = r.state;
		synchronized (s) {
			Topic t = topicMap(s).get(r.intParam("talk_id", 0));
			if (t == null) {
				return new Xml().tag("http-status", "2").tag("statusTxt", "话题不存在").toString();
			}
			Xml x = new Xml().tag("http-status", "3").tag("statusTxt", "").tag("id", t.id).tag("title", t.title)
					.tag("content_id", t.contentId).tag("content", contentMap(s).get(t.contentId).text)
					.tag("addtime", t.addTime).tag("renum", t.comments.size()).tag("user_name", name(s, t.userId))
					.tag("user_id", t.userId);
			return topicTail(s, x, t, s.user(t.userId)).toString();
		}
	}

	// talkv2_content: talk_id, page; liked comments first (most likes first), then the newest
	static String comments(Request r) {
		State s = r.state;
		synchronized (s) {
			Topic t = topicMap(s).get(r.intParam("talk_id", 0));
			return Comments.commentPage(contentMap(s), t == null ? new ArrayList<Integer>() : t.comments,
					r.intParam("page", 1), (x, c) -> {
						State.User u = s.user(c.userId);
						x.tag("id", c.id).tag("talk_id", c.talkId).tag("user_id", c.userId)
								.tag("user_name", name(s, c.userId)).tag("class_id", t.classId).tag("content", c.text)
								.tag("addtime", c.addTime).tag("like_it", c.likers.size()).tag("status", 1)
								.tag("reuser_id", c.reuserId).tag("user_face", u == null ? "" : u.face)
								.tag("level_id", u == null ? "" : u.level).tag("level_name", u == null ? "" : LoginApi.levelName(u))
								.tag("money", c.money);
					});
		}
	}

	// talk_fav / talk_favdel: user_id auth_code talk_id
	static String fav(Request r, boolean add) {
		return Comments.loggedIn(r, (s, u) -> {
			Topic t = topicMap(s).get(r.intParam("talk_id", 0));
			return Comments.fav(t == null ? null : t.favs, u, add, "话题不存在");
		});
	}

	// talk_reply: user_id auth_code talk_id c_id (0 = the topic) content
	static String reply(Request r) {
		return Comments.loggedIn(r, (s, u) -> {
			Topic t = topicMap(s).get(r.intParam("talk_id", 0));
			String text = r.param("content", "").trim();
			if (t == null) {
				return Xml.status("2", "话题不存在");
			}
			String refused = Comments.refuse(s, BANNED_KEY, text, "回复");
			if (refused != null) {
				return refused;
			}
			Content to = contentMap(s).get(r.intParam("c_id", 0)), c = addComment(s, t, u.id, r.intParam("c_id", 0), text);
			if (c.reuserId != u.id) {
				MsgApi.add(s, c.reuserId, u, 0, t.id, c.id, text, to == null ? 0 : 1,
						(to == null ? contentMap(s).get(t.contentId) : to).text);
			}
			return Xml.status("3", "");
		});
	}

	// talk_add (multipart): user_id auth_code class_id title content pic_num pic1..picN
	static String add(Request r) {
		return Comments.loggedIn(r, (s, u) -> {
			if (!groupMap(s).containsKey(r.intParam("class_id", 0))) {
				return Xml.status("2", "小组不存在");
			}
			String title = r.param("title", "").trim(), text = r.param("content", "").trim();
			if (title.isEmpty() || text.isEmpty()) {
				return Xml.status("4", "标题和内容不能为空");
			}
			String bad = Comments.banned(s, BANNED_KEY, title + " " + text);
			if (bad != null) {
				return Xml.status("6", "含有违规内容“" + bad + "”");
			}
			Topic t = addTopic(s, r.intParam("class_id", 0), u.id, title, text);
			Map<String, byte[]> pics = s.map("xiaozu.pics");
			for (int i = 1; i <= r.intParam("pic_num", 0); i++) {
				Request.FilePart f = r.files.get("pic" + i);
				if (f != null) {
					String path = "upload/talk/" + t.id + "_" + i + ".jpg";
					pics.put(path, f.data);
					t.pics.add(path);
				}
			}
			return new Xml().tag("status", "5").tag("statusTxt", "发布成功").tag("talkid", t.id).toString();
		});
	}

	// class_attention: user_id auth_code class_id; follows, or unfollows a followed group
	static String attention(Request r) {
		return Comments.loggedIn(r, (s, u) -> {
			Group g = groupMap(s).get(r.intParam("class_id", 0));
			if (g == null) {
				return Xml.status("2", "小组不存在");
			}
			if (g.followers.add(u.id)) {
				return Xml.status("3", "");
			}
			g.followers.remove(u.id);
			return Xml.status("4", "");
		});
	}
}
