package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the wishes (wish): the wish wall and lists, a wish's blessings by the eight
 * planets, favourites, reports, and the owner's fulfil, delete and paid extend (wish_*).
 */
class WishApi {

	static final int PAGE_SIZE = 20;
	static final String[] PLANETS = { "水星", "金星", "地球", "火星", "木星", "土星", "天王星", "海王星" };
	/** Days and coins of each wish type (index 1 small .. 4 senior). */
	static final int[] DAYS = { 0, 0, 3, 7, 25 };
	static final int[] PRICES = { 0, 0, 300, 600, 1200 };

	static class Wish {
		int id, type, userId, status = 1, lookNum;
		String content;
		long addTime, expireTime;
		int[] stars = new int[8];

		int blessings() {
			int n = 0;
			for (int s : stars) {
				n += s;
			}
			return n;
		}

		boolean expired(long now) {
			return type != 1 && expireTime <= now;
		}
	}

	static class ZhuFu {
		int id, wishId, userId, type;
		String content;
		long addTime;
	}

	static void register(Routes r) {
		r.page("wish_list", rq -> list(rq, false));
		r.page("wish_mylist", rq -> list(rq, true));
		r.page("wish_add", WishApi::add);
		r.page("wish_hang", WishApi::hang);
		r.page("wish_operate", WishApi::operate);
		r.page("wish_zhufu", WishApi::zhufu);
		r.page("wish_zhufulist", WishApi::zhufuList);
		r.page("wish_report", rq -> mark(rq, "wish_reports", true));
		r.page("wish_fav", rq -> mark(rq, "wish_favs", true));
		r.page("wish_favdel", rq -> mark(rq, "wish_favs", false));
		r.page("wish_readadd", WishApi::readAdd);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<Integer, Wish> wishes(State s) {
		return s.map("wishes");
	}

	static Map<Integer, ZhuFu> zhufus(State s) {
		return s.map("wish_zhufus");
	}

	/** "userId-wishId" marks of a kind (favourites, reports). */
	static Set<String> marks(State s, String name) {
		Map<String, Boolean> m = s.map(name);
		return m.keySet();
	}

	static String userName(State s, int id) {
		State.User u = s.user(id);
		return u == null ? "" : u.name;
	}

	static String userFace(State s, int id) {
		State.User u = s.user(id);
		return u == null ? "" : u.face;
	}

	static String list(Request r, boolean mine) {
		State s = r.state;
		long now = now();
		State.User me = null;
		if (mine) {
			me = s.authUser(r, "user_id");
			if (me == null) {
				return Xml.status("1", "请先登录");
			}
		}
		int type = r.intParam("load_type", 14);
		int page = Math.max(1, r.intParam("page", 1));
		int size = r.intParam("size", 0);
		List<Wish> all = new ArrayList<Wish>(wishes(s).values());
		List<Wish> found = new ArrayList<Wish>();
		if (type == 12) {
			Wish w = wishes(s).get(r.intParam("wish_id", 0));
			if (w == null) {
				return Xml.status("4", "这个愿望不存在或已被删除");
			}
			found.add(w);
		} else {
			for (Wish w : all) {
				if (keep(s, r, type, w, me, now)) {
					found.add(w);
				}
			}
			if (type >= 1 && type <= 3) {
				// ranking: most blessings first
				Collections.sort(found, new Comparator<Wish>() {
					@Override
					public int compare(Wish a, Wish b) {
						return b.blessings() - a.blessings();
					}
				});
			} else {
				Collections.reverse(found);
			}
			if (type == 0 && r.intParam("ischange", 0) == 1) {
				Collections.shuffle(found);
			}
		}
		int n = size > 0 ? size : PAGE_SIZE;
		int from = (page - 1) * n;
		if (from >= found.size()) {
			return Xml.status("2", page == 1 ? "还没有愿望" : "没有更多愿望了");
		}
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "").tag("sysTime", now)
				.tag("small_price", PRICES[1]).tag("small_day", DAYS[1])
				.tag("junior_price", PRICES[2]).tag("junior_day", DAYS[2])
				.tag("middle_price", PRICES[3]).tag("middle_day", DAYS[3])
				.tag("senior_price", PRICES[4]).tag("senior_day", DAYS[4]);
		for (Wish w : found.subList(from, Math.min(found.size(), from + n))) {
			wishXml(s, x, w);
		}
		return x.toString();
	}

	/** Whether a wish belongs to the list of load_type type. */
	static boolean keep(State s, Request r, int type, Wish w, State.User me, long now) {
		switch (type) {
		case 1:
			return !w.expired(now) && w.addTime > now - 86400;
		case 2:
			return !w.expired(now) && w.addTime > now - 7 * 86400;
		case 3:
			return !w.expired(now) && w.addTime > now - 30 * 86400;
		case 4:
		case 5:
		case 6:
		case 7:
			return !w.expired(now) && w.type == 8 - type;
		case 8:
			for (int st : w.stars) {
				if (st == 0) {
					return false;
				}
			}
			return true;
		case 9:
			return w.status == 2;
		case 10:
			return me != null && w.userId == me.id;
		case 11:
			return me != null && marks(s, "wish_favs").contains(me.id + "-" + w.id);
		case 13:
			return w.userId == r.intParam("oneuserid", 0);
		case 15:
			return me != null && w.userId == me.id && w.expired(now);
		default:
			// 0 the wall, 14 all: the wishes still running
			return !w.expired(now);
		}
	}

	static void wishXml(State s, Xml x, Wish w) {
		x.open("wish").tag("id", w.id).tag("type", w.type).tag("content", w.content)
				.tag("user_id", w.userId).tag("user_name", userName(s, w.userId)).tag("u_face", userFace(s, w.userId))
				.tag("look_num", w.lookNum).tag("wish_num", w.blessings()).tag("wishstatus", w.status);
		String[] names = { "shuixing", "jinxing", "diqiu", "huoxing", "muxing", "tuxing", "tianwangxing", "haiwangxing" };
		for (int i = 0; i < 8; i++) {
			x.tag(names[i], w.stars[i]);
		}
		x.tag("add_time", w.addTime).tag("expire_time", w.expireTime).close("wish");
	}

	static String add(Request r) {
		State s = r.state;
		State.User u = s.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		int type = r.intParam("wish_type", 0);
		String content = r.param("content", "").trim();
		if (content.isEmpty()) {
			return Xml.status("2", "愿望内容不能为空");
		}
		if (type < 1 || type > 4) {
			return Xml.status("4", "愿望类型不对");
		}
		if (u.money < PRICES[type]) {
			return Xml.status("5", "金币不足");
		}
		u.money -= PRICES[type];
		Wish w = new Wish();
		w.id = s.nextId("wish");
		w.type = type;
		w.userId = u.id;
		w.content = content;
		w.addTime = now();
		w.expireTime = w.addTime + DAYS[type] * 86400L;
		wishes(s).put(w.id, w);
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "许愿成功").tag("sysTime", now()).tag("u_money", u.money);
		wishXml(s, x, w);
		return x.toString();
	}

	/** The owner's wish of param wish_id, or null. */
	static Wish own(Request r, State.User u) {
		Wish w = wishes(r.state).get(r.intParam("wish_id", 0));
		return w != null && w.userId == u.id ? w : null;
	}

	static String hang(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		Wish w = own(r, u);
		if (w == null || w.type == 1) {
			return Xml.status("2", "这个愿望不能延长");
		}
		if (u.money < PRICES[w.type]) {
			return Xml.status("3", "金币不足");
		}
		u.money -= PRICES[w.type];
		w.expireTime = Math.max(w.expireTime, now()) + DAYS[w.type] * 86400L;
		return new Xml().tag("status", "4").tag("statusTxt", "愿望已延长").tag("u_money", u.money)
				.tag("expire_time", w.expireTime).toString();
	}

	static String operate(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		Wish w = own(r, u);
		if (w == null) {
			return Xml.status("2", "这个愿望不存在");
		}
		int op = r.intParam("op_type", 0);
		if (op == 2) {
			w.status = r.intParam("wish_status", 1) == 2 ? 2 : 1;
		} else if (op == 3) {
			wishes(r.state).remove(w.id);
		} else {
			return Xml.status("4", "操作不对");
		}
		return Xml.status("3", "操作成功");
	}

	static String zhufu(Request r) {
		State s = r.state;
		State.User u = s.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		Wish w = wishes(s).get(r.intParam("wish_id", 0));
		int type = r.intParam("zhufu_type", -1);
		if (w == null) {
			return Xml.status("2", "这个愿望不存在");
		}
		if (type < 0 || type > 7 || w.userId == u.id) {
			return Xml.status("4", "不能祝福这个愿望");
		}
		for (ZhuFu z : zhufus(s).values()) {
			if (z.wishId == w.id && z.userId == u.id) {
				return Xml.status("4", "你已经祝福过这个愿望了");
			}
		}
		ZhuFu z = new ZhuFu();
		z.id = s.nextId("wish_zhufu");
		z.wishId = w.id;
		z.userId = u.id;
		z.type = type;
		z.addTime = now();
		z.content = "送出了来自" + u.name + "的" + PLANETS[type] + "祝福";
		zhufus(s).put(z.id, z);
		w.stars[type]++;
		MsgApi.add(s, w.userId, u, 7, w.id, z.id, z.content, 0, w.content);
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "祝福成功");
		zhufuXml(s, x, z);
		return x.toString();
	}

	static void zhufuXml(State s, Xml x, ZhuFu z) {
		x.open("zhufu").tag("id", z.id).tag("wish_id", z.wishId).tag("user_id", z.userId)
				.tag("user_name", userName(s, z.userId)).tag("u_face", userFace(s, z.userId)).tag("zhufu_type", z.type)
				.tag("content", z.content).tag("add_time", z.addTime).close("zhufu");
	}

	static String zhufuList(Request r) {
		State s = r.state;
		int wishId = r.intParam("wish_id", 0);
		if (!wishes(s).containsKey(wishId)) {
			return Xml.status("6", "这个愿望不存在");
		}
		List<ZhuFu> found = new ArrayList<ZhuFu>();
		for (ZhuFu z : zhufus(s).values()) {
			if (z.wishId == wishId) {
				found.add(0, z);
			}
		}
		int from = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE_SIZE;
		if (from >= found.size()) {
			return Xml.status("7", "没有更多祝福了");
		}
		Xml x = new Xml().tag("status", "5").tag("statusTxt", "");
		for (ZhuFu z : found.subList(from, Math.min(found.size(), from + PAGE_SIZE))) {
			zhufuXml(s, x, z);
		}
		return x.toString();
	}

	/** Reports (only adds) and favourites: 3 done, 4 already so, 2 no such wish. */
	static String mark(Request r, String kind, boolean add) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("1", "请先登录");
		}
		int wishId = r.intParam("wish_id", 0);
		if (!wishes(r.state).containsKey(wishId)) {
			return Xml.status("2", "这个愿望不存在");
		}
		Map<String, Boolean> m = r.state.map(kind);
		String key = u.id + "-" + wishId;
		boolean changed = add ? m.put(key, Boolean.TRUE) == null : m.remove(key) != null;
		return changed ? Xml.status("3", "操作成功") : Xml.status("4", add ? "已经操作过了" : "没有收藏过");
	}

	static String readAdd(Request r) {
		Wish w = wishes(r.state).get(r.intParam("wish_id", 0));
		if (w == null) {
			return Xml.status("2", "这个愿望不存在");
		}
		w.lookNum++;
		return Xml.status("3", "");
	}
}
