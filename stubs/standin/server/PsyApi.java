package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the psychology tests (fortunepsy): the catalogue by category and page
 * (psy_list, psy_updateinfo), a test by number, the answers chosen (psy_daanchoose) and each user's
 * favourite tests (psy_fav, psy_favdel, user_favpsyti). The catalogue starts with a few tests;
 * tests may add more with addTi.
 */
public class PsyApi {

	public static final int PAGESIZE = 20;

	public static class Xx {
		public int id, fen, next = -1, daan = -1;
		public String neirong;
	}

	public static class ZiTi {
		public int id;
		public String neirong;
		public final List<Xx> xxs = new ArrayList<Xx>();
	}

	public static class DaAn {
		public int id, order, maxFen, chosen;
		public String neirong;
	}

	public static class Ti {
		public int id, type, zhuanye;
		public String biaoti, jianjie;
		public final List<ZiTi> zitis = new ArrayList<ZiTi>();
		public final List<DaAn> daans = new ArrayList<DaAn>();

		/** A question; each option is "text|fen|next question id|answer order". */
		public Ti ziti(int id, String neirong, String... xxs) {
			ZiTi z = new ZiTi();
			z.id = id;
			z.neirong = neirong;
			for (int i = 0; i < xxs.length; i++) {
				String[] p = xxs[i].split("\\|");
				Xx x = new Xx();
				x.id = i + 1;
				x.neirong = p[0];
				x.fen = Integer.parseInt(p[1]);
				x.next = Integer.parseInt(p[2]);
				x.daan = Integer.parseInt(p[3]);
				z.xxs.add(x);
			}
			zitis.add(z);
			return this;
		}

		public Ti daan(int order, int maxFen, String neirong, State s) {
			DaAn d = new DaAn();
			d.id = s.nextId("psy_daan");
			d.order = order;
			d.maxFen = maxFen;
			d.neirong = neirong;
			daans.add(d);
			return this;
		}
	}

	public static Map<Integer, Ti> tis(State s) {
		return s.map("psy_tis");
	}

	/** A new test in the catalogue, numbered by the stand-in. */
	public static Ti addTi(State s, int type, int zhuanye, String biaoti, String jianjie) {
		Ti t = new Ti();
		t.id = s.nextId("psy_ti");
		t.type = type;
		t.zhuanye = zhuanye;
		t.biaoti = biaoti;
		t.jianjie = jianjie;
		tis(s).put(t.id, t);
		return t;
	}

	static Set<Integer> favs(State s, int userId) {
		Map<Integer, Set<Integer>> m = s.map("psy_favs");
		Set<Integer> f = m.get(userId);
		if (f == null) {
			f = new LinkedHashSet<Integer>();
			m.put(userId, f);
		}
		return f;
	}

	static void register(Routes r) {
		State s = r.state;
		addTi(s, 0, 0, "你的恋爱观", "面对一段感情，你会怎么做？跟着直觉选。")
				.ziti(1, "周末你更想怎么过？", "和恋人出去约会|0|2|-1", "一个人安静待着|0|3|-1")
				.ziti(2, "约会迟到了，你会？", "马上道歉|0|-1|1", "找个理由|0|-1|2")
				.ziti(3, "朋友给你介绍对象，你会？", "见一面再说|0|-1|2", "婉言谢绝|0|-1|3")
				.daan(1, 0, "你是真诚热情的恋人。", s).daan(2, 0, "你在感情里理性而谨慎。", s)
				.daan(3, 0, "你更享受独处，缘分要慢慢等。", s);
		addTi(s, 1, 1, "你的性格外向吗", "三道题，按得分看你的性格。")
				.ziti(1, "聚会上你通常？", "安静听别人说|1|2|-1", "偶尔聊几句|2|2|-1", "主动活跃气氛|3|2|-1")
				.ziti(2, "遇到陌生人你会？", "等对方开口|1|3|-1", "点头微笑|2|3|-1", "主动打招呼|3|3|-1")
				.ziti(3, "假期你更喜欢？", "在家看书|1|-1|-1", "和几个好友小聚|2|-1|-1", "参加热闹的活动|3|-1|-1")
				.daan(1, 4, "你偏内向，喜欢安静。", s).daan(2, 7, "你内外兼修，收放自如。", s)
				.daan(3, 9, "你非常外向，是人群的中心。", s);
		addTi(s, 2, 0, "你是哪种水果", "一道题测出你的水果性格。")
				.ziti(1, "你最喜欢的季节？", "春天|0|-1|1", "夏天|0|-1|2")
				.daan(1, 0, "你是草莓，甜美可爱。", s).daan(2, 0, "你是西瓜，热情爽快。", s);

		r.page("psy_updateinfo", PsyApi::updateInfo);
		r.page("psy_list", PsyApi::list);
		r.page("psy_daanchoose", PsyApi::daanChoose);
		r.page("psy_fav", q -> fav(q, true));
		r.page("psy_favdel", q -> fav(q, false));
		r.page("user_favpsyti", PsyApi::favList);
	}

	/** The page counts of each category's tests (pagenum0) and professional tests (pagenum1). */
	static String updateInfo(Request r) {
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "");
		for (int type = 0; type < 8; type++) {
			int[] n = new int[2];
			for (Ti t : tis(r.state).values()) {
				if (t.type == type) {
					n[t.zhuanye == 1 ? 1 : 0]++;
				}
			}
			x.open("typeinfo").tag("type", type).tag("pagenum0", (n[0] + PAGESIZE - 1) / PAGESIZE)
					.tag("pagenum1", (n[1] + PAGESIZE - 1) / PAGESIZE).close("typeinfo");
		}
		return x.toString();
	}

	/**
	 * style -2: the test numbered bianhao; else a page of a category's tests (iszhuanye 0 or 1),
	 * or of all tests, newest first, for type -1.
	 */
	static String list(Request r) {
		List<Ti> found = new ArrayList<Ti>();
		if (r.intParam("style", 0) == -2) {
			Ti t = tis(r.state).get(r.intParam("bianhao", 0));
			if (t != null) {
				found.add(t);
			}
			return tis(found, 1);
		}
		int type = r.intParam("type", -1), zhuanye = r.intParam("iszhuanye", 0);
		for (Ti t : tis(r.state).values()) {
			if (type == -1 || (t.type == type && t.zhuanye == zhuanye)) {
				found.add(0, t);
			}
		}
		return tis(found, r.intParam("page", 1));
	}

	static String tis(List<Ti> all, int page) {
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "");
		for (int i = (page - 1) * PAGESIZE; i >= 0 && i < all.size() && i < page * PAGESIZE; i++) {
			Ti t = all.get(i);
			x.open("ti").tag("ti_id", t.id).tag("ti_type", t.type).tag("biaoti", t.biaoti)
					.tag("jianjie", t.jianjie).tag("ti_pic", "");
			for (ZiTi z : t.zitis) {
				x.open("ziti").tag("ziti_id", z.id).tag("neirong", z.neirong);
				for (Xx o : z.xxs) {
					x.open("xx").tag("xx_id", o.id).tag("neirong", o.neirong).tag("fenzhi", o.fen)
							.tag("next_order", o.next).tag("daan_order", o.daan).close("xx");
				}
				x.close("ziti");
			}
			for (DaAn d : t.daans) {
				x.open("daan").tag("daan_id", d.id).tag("daan_order", d.order).tag("max_fen", d.maxFen)
						.tag("neirong", d.neirong).close("daan");
			}
			x.close("ti");
		}
		return x.toString();
	}

	/** Counts an answer as chosen once more. */
	static String daanChoose(Request r) {
		int id = r.intParam("daan_id", 0);
		for (Ti t : tis(r.state).values()) {
			for (DaAn d : t.daans) {
				if (d.id == id) {
					d.chosen++;
					return Xml.status("3", "");
				}
			}
		}
		return Xml.status("2", "没有这个答案");
	}

	/** 3 done, 4 already so, 2 no such test, 1 not logged in. */
	static String fav(Request r, boolean add) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		int tiId = r.intParam("ti_id", 0);
		if (!tis(r.state).containsKey(tiId)) {
			return Xml.status("2", "没有这个测试");
		}
		Set<Integer> f = favs(r.state, u.id);
		return (add ? f.add(tiId) : f.remove(tiId)) ? Xml.status("3", "") : Xml.status("4", "");
	}

	/** A page of the user's favourite tests, the latest first. */
	static String favList(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		List<Ti> found = new ArrayList<Ti>();
		for (int id : favs(r.state, u.id)) {
			Ti t = tis(r.state).get(id);
			if (t != null) {
				found.add(0, t);
			}
		}
		return tis(found, r.intParam("page", 1));
	}
}
