package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.Comments.name;
import static standin.server.Comments.now;

/**
 * Backend stand-in: the jokes (joy, the stalk_* pages): jokes, their comments, comment likes and
 * reports, favourites, replies, and the upload of the old version's favourites. Answers as
 * JoyUtils' beans parse them. It was written after the groups' server (XiaoZuApi); the
 * comment-thread logic the two share is in Comments.
 */
public class JoyApi {

	/** Jokes and comments per page. */
	public static final int PAGE_SIZE = Comments.PAGE_SIZE;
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

	public static class Comment extends Comments.Post {
	}

	static void register(Routes r) {
		r.state.config.put(BANNED_KEY, "赌博,色情,代开发票");
		seed(r.state);
		r.page("stalk_list", JoyApi::list);
		r.page("user_sfavtalk", q -> userJokes(q, true));
		r.page("user_sretalk", q -> userJokes(q, false));
		r.page("stalk_info", JoyApi::info);
		r.page("stalk_content", JoyApi::comments);
		// stalk_like / stalk_report: user_id auth_code c_id; 3 done, 4 done before
		r.page("stalk_like", q -> Comments.loggedIn(q,
				(s, u) -> Comments.like(commentMap(s).get(q.intParam("c_id", 0)), u, "评论不存在", "不能赞自己的评论")));
		r.page("stalk_report", q -> Comments.loggedIn(q,
				(s, u) -> Comments.report(commentMap(s).get(q.intParam("c_id", 0)), u, "评论不存在")));
		r.page("stalk_fav", q -> fav(q, true));
		r.page("stalk_favdel", q -> fav(q, false));
		r.page("stalk_reply", JoyApi::reply);
		r.page("stalk_fav_foroldos", JoyApi::oldFavs);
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
			String full = Comments.quote(s, text, commentMap(s).get(replyTo));
			Comment c = Comments.store(s, "joy.comment", commentMap(s), new Comment(), j.id, userId, full);
			j.comments.add(c.id);
			return c;
		}
	}

	private static int hot(Joke j) {
		return j.comments.size();
	}

	private static List<Joke> select(State s, java.util.function.Predicate<Joke> test) {
		return Comments.newestFirst(jokes(s).values(), test, j -> j.id);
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
		return Comments.loggedIn(r, (s, u) -> page(s,
				select(s, j -> favs ? j.favs.contains(u.id) : Comments.commented(commentMap(s), j.comments, u.id)),
				r.intParam("page", 1)));
	}

	/** Status 3 with a page of jokes, 2 if there are none at all, 4 past the last page. */
	private static String page(State s, List<Joke> js, int page) {
		List<Joke> shown = Comments.page(js, page);
		if (shown == null) {
			return js.isEmpty() ? Xml.status("2", "没有笑话") : Xml.status("4", "没有更多笑话");
		}
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "").tag("talk_picroot", PIC_ROOT);
		for (Joke j : shown) {
			// every fifth joke (by id) carries a list ad, in every channel (JoyBean: type 3)
			jokeFields(s, x.open("talk"), j).tag("taolunshijian", j.id % 5 == 0 ? "3" : "").tag("shop_id", 0).close("talk");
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
			return Comments.commentPage(commentMap(s), j == null ? new ArrayList<Integer>() : j.comments,
					r.intParam("page", 1), (x, c) -> {
						State.User u = s.user(c.userId);
						x.tag("id", c.id).tag("talk_id", c.talkId).tag("content", c.text)
								.tag("user_id", c.userId).tag("user_name", name(s, c.userId)).tag("like_it", c.likers.size())
								.tag("status", 1).tag("addtime", c.addTime).tag("user_face", u == null ? "" : u.face)
								.tag("level_id", u == null ? "" : u.level).tag("level_name", "").tag("money", c.money);
					});
		}
	}

	// stalk_fav / stalk_favdel: user_id auth_code talk_id; 2 no such joke, 3 done, 4 nothing to do
	static String fav(Request r, boolean add) {
		return Comments.loggedIn(r, (s, u) -> {
			Joke j = jokes(s).get(r.intParam("talk_id", 0));
			return Comments.fav(j == null ? null : j.favs, u, add, "笑话不存在");
		});
	}

	// stalk_reply: user_id auth_code talk_id c_id (0 = the joke) content; 3 done, 6 banned words
	static String reply(Request r) {
		return Comments.loggedIn(r, (s, u) -> {
			Joke j = jokes(s).get(r.intParam("talk_id", 0));
			String text = r.param("content", "").trim();
			if (j == null) {
				return Xml.status("2", "笑话不存在");
			}
			String refused = Comments.refuse(s, BANNED_KEY, text, "评论");
			if (refused != null) {
				return refused;
			}
			Comment to = commentMap(s).get(r.intParam("c_id", 0)), c = addComment(s, j, u.id, r.intParam("c_id", 0), text);
			if (to != null && to.userId != u.id) {
				MsgApi.add(s, to.userId, u, 1, j.id, c.id, text, 1, to.text);
			}
			return Xml.status("3", "");
		});
	}

	// stalk_fav_foroldos: user_id auth_code content (the old version's favourite ids, '#' joined); 2 done
	static String oldFavs(Request r) {
		return Comments.loggedIn(r, (s, u) -> {
			for (String id : r.param("content", "").split("[#,]")) {
				Joke j = id.trim().matches("\\d+") ? jokes(s).get(Integer.parseInt(id.trim())) : null;
				if (j != null) {
					j.favs.add(u.id);
				}
			}
			return Xml.status("2", "");
		});
	}

	/** The categories of the seed's jokes (class_id 1 on). */
	static final String[] SEED_CLASSES = { "冷笑话", "校园", "职场", "家庭" };
	/** The jokes the stand-in starts with, more than a page, oldest first: "class_id|text|user:comment|...". */
	static final String[] SEED = {
		"1|我问电脑为什么这么慢，它想了三分钟，回答：正在思考。|小鹿:我的电脑也在思考人生|阿星:重启一下就想通了",
		"1|一根火柴走在路上，觉得头有点痒，挠了挠，着火了。",
		"1|小明把闹钟调快了十分钟，结果每天都安心地多睡十分钟。|木木:说的就是我",
		"1|蜗牛去药店买药，回到家的时候病已经好了。",
		"1|西瓜问葡萄：你怎么有这么多兄弟？葡萄说：我们是一串的。",
		"1|冰块最想去的地方是哪里？哪里都不想去，它只想静静。",
		"2|老师让大家用“果然”造句。小明：先吃水果，然后喝汤。",
		"2|考试前把书压在枕头下，第二天只记住了枕头的味道。|大橙子:我试过，没用",
		"2|宿舍约好六点起床跑步，到了六点，四个人都在等别人先起。",
		"2|图书馆最安静的时候，是谁的手机响起之前的那一秒。",
		"2|期末复习的时候才发现，这本书原来还这么新。|老周:新得像刚买的一样|小鹿:哈哈哈",
		"2|同桌说他背了一晚上单词，今天只记得第一个：abandon。",
		"3|老板说要给大家一个惊喜，我们以为是加薪，结果是周六加班。|阿星:惊是有了，喜在哪里",
		"3|同事问我为什么每天都这么开心，我说因为还没看工资条。",
		"3|开了两个小时的会，结论是：下次再开个会讨论一下。|木木:太真实了",
		"3|便签上写着“马上回复”，它已经在电脑上贴了三个月。",
		"3|周一早上，我的身体到了公司，心还留在床上。",
		"3|打印机总在最急的时候卡纸，它一定知道今天要交报告。",
		"4|妈妈问我想吃什么，我说随便，她做了我最不爱吃的菜：这就是随便。|大橙子:妈妈永远是对的",
		"4|爸爸说他年轻时很帅，我去翻相册，里面全是风景照。",
		"4|我穿了三件毛衣，奶奶还是问我：冷不冷？怎么又瘦了？",
		"4|家里的猫每天早上五点叫我起床，它不用上班，但它要吃饭。|老周:猫才是一家之主|小鹿:我家的也是",
		"4|弟弟说长大要当科学家，先研究为什么作业总是写不完。",
		"4|过年亲戚问我工资多少，我说够用，他们说：那就是不多。",
	};

	/** Adds the seed's jokes and comments (the commenters made once). */
	public static void seed(State s) {
		for (String line : SEED) {
			String[] f = line.split("\\|");
			Joke j = addJoke(s, Integer.parseInt(f[0]), SEED_CLASSES[Integer.parseInt(f[0]) - 1], f[1]);
			for (int i = 2; i < f.length; i++) {
				String[] c = f[i].split(":", 2);
				addComment(s, j, Comments.seedUser(s, c[0]), 0, c[1]);
			}
		}
	}
}
