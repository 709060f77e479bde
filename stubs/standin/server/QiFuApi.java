package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the prayer lamps (qifu): the lighting terms and their coin prices (member
 * prices apart: the user's member flag decides), lighting a lamp for a term, the lamp lists, support / bless / view, reports,
 * public or private, and the paid extend (qifu_*). expire_time -1 is a lamp lit for good.
 */
class QiFuApi {

	static final int PAGE_SIZE = 20;
	/** Terms 0..3: name, days (-1 for good), price, member price. */
	static final String[] TERM_NAMES = { "七天", "一个月", "一年", "永久" };
	static final int[] TERM_DAYS = { 7, 30, 365, -1 };
	static final int[] TERM_PRICES = { 100, 300, 2000, 5000 };
	static final int[] TERM_MEMBER_PRICES = { 70, 210, 1400, 3500 };
	static final int JIACHI = -1, QIFU = -2, CHAKAN = -3;

	static class Lamp {
		int id, type, userId, userSex, status = 1, lookNum, jiaChiNum, zhuFuNum;
		String userName, userBirthday, content;
		long addTime, expireTime;
	}

	static void register(Routes r) {
		r.page("qifu_qixians", QiFuApi::qixians);
		r.page("qifu_list", QiFuApi::list);
		r.page("qifu_add", QiFuApi::add);
		r.page("qifu_doaction", QiFuApi::doAction);
		r.page("qifu_report", QiFuApi::report);
		r.page("qifu_status", QiFuApi::status);
		r.page("qifu_yanqi", QiFuApi::yanqi);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<Integer, Lamp> lamps(State s) {
		return s.map("qifu_lamps");
	}

	static int price(int term, boolean member) {
		return member ? TERM_MEMBER_PRICES[term] : TERM_PRICES[term];
	}

	static String qixians(Request r) {
		boolean member = r.intParam("is_member", 0) == 1;
		Xml x = new Xml().tag("status", "0").tag("statusTxt", "");
		for (int i = 0; i < TERM_DAYS.length; i++) {
			String days = TERM_DAYS[i] == -1 ? "永久点亮" : "点亮" + TERM_DAYS[i] + "天";
			x.open("qixian_info").tag("qixian_id", i).tag("qixian_name", TERM_NAMES[i] + " " + price(i, member) + "金币")
					.tag("qixian_day", TERM_DAYS[i]).tag("qixian_money", price(i, member))
					.tag("qixian_tip", days + "，需要" + price(i, member) + "金币")
					.tag("yanqi_tip", "续灯" + days + "，需要" + price(i, member) + "金币").close("qixian_info");
		}
		return x.toString();
	}

	static boolean lit(Lamp l, long now) {
		return l.expireTime == -1 || l.expireTime > now;
	}

	static String list(Request r) {
		State s = r.state;
		State.User u = s.authUser(r, "user_id");
		int loadType = r.intParam("load_type", 1);
		List<Lamp> found = new ArrayList<Lamp>();
		if (loadType == 1) {
			if (u == null) {
				return Xml.status("0", "请先登录");
			}
			for (Lamp l : lamps(s).values()) {
				if (l.userId == u.id) {
					found.add(0, l);
				}
			}
		} else if (loadType == 4) {
			Lamp l = lamps(s).get(r.intParam("qifu_id", 0));
			if (l == null || (l.status != 1 && (u == null || l.userId != u.id))) {
				return Xml.status("4", "这盏灯不存在");
			}
			found.add(l);
		} else {
			// the square (2) and search (3): public lamps still lit, of one type (deng_type > 0) or all
			int dengType = r.intParam("deng_type", -1);
			String search = r.param("search_content", "");
			long now = now();
			for (Lamp l : lamps(s).values()) {
				if (l.status == 1 && lit(l, now) && (dengType <= 0 || l.type == dengType)
						&& (search.isEmpty() || l.content.contains(search) || l.userName.contains(search))) {
					found.add(0, l);
				}
			}
			int order = r.intParam("order_type", 3);
			if (order >= 4 && order <= 9) {
				// by supports (4..6) or blessings (7..9)
				final boolean jiachi = order <= 6;
				Collections.sort(found, (a, b) -> jiachi ? b.jiaChiNum - a.jiaChiNum : b.zhuFuNum - a.zhuFuNum);
			}
		}
		int from = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE_SIZE;
		if (loadType == 1) {
			from = 0;
		} else if (from >= found.size()) {
			return Xml.status("2", "还没有祈福灯");
		}
		if (found.isEmpty()) {
			return new Xml().tag("status", "2").tag("statusTxt", "还没有祈福灯").tag("sysTime", now()).toString();
		}
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "").tag("sysTime", now());
		for (Lamp l : found.subList(from, loadType == 1 ? found.size() : Math.min(found.size(), from + PAGE_SIZE))) {
			lampXml(x, l);
		}
		return x.toString();
	}

	static void lampXml(Xml x, Lamp l) {
		x.open("qifu").tag("id", l.id).tag("type", l.type).tag("expire_time", l.expireTime).tag("user_id", l.userId)
				.tag("user_name", l.userName).tag("user_birthday", l.userBirthday).tag("user_sex", l.userSex)
				.tag("content", l.content).tag("qifustatus", l.status).tag("look_num", l.lookNum)
				.tag("jiachi_num", l.jiaChiNum).tag("zhufu_num", l.zhuFuNum).tag("addtime", l.addTime).close("qifu");
	}

	static String add(Request r) {
		State s = r.state;
		State.User u = s.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("0", "请先登录");
		}
		String content = r.param("content", "").trim();
		if (content.isEmpty()) {
			return Xml.status("2", "祈愿不能为空");
		}
		int type = r.intParam("qifu_type", 0);
		int term = r.intParam("qixian_type", -1);
		if (type < 1 || type > 17 || term < 0 || term >= TERM_DAYS.length) {
			return Xml.status("4", "点灯失败");
		}
		int money = price(term, u.member);
		if (u.money < money) {
			return Xml.status("5", "金币不足");
		}
		u.money -= money;
		Lamp l = new Lamp();
		l.id = s.nextId("qifu_lamp");
		l.type = type;
		l.userId = u.id;
		l.userName = r.param("user_name", "");
		l.userBirthday = r.param("user_birthday", "");
		l.userSex = r.intParam("user_sex", 1);
		l.content = content;
		l.status = r.intParam("qifu_status", 1) == 2 ? 2 : 1;
		l.addTime = now();
		l.expireTime = TERM_DAYS[term] == -1 ? -1 : l.addTime + TERM_DAYS[term] * 86400L;
		lamps(s).put(l.id, l);
		Xml x = new Xml().tag("status", "3").tag("statusTxt", "点灯成功").tag("sysTime", now()).tag("u_money", u.money);
		lampXml(x, l);
		return x.toString();
	}

	static String doAction(Request r) {
		State s = r.state;
		State.User u = s.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("0", "请先登录");
		}
		Lamp l = lamps(s).get(r.intParam("qifu_id", 0));
		if (l == null) {
			return Xml.status("2", "这盏灯不存在");
		}
		int type = r.intParam("do_type", 0);
		if (type == CHAKAN) {
			l.lookNum++;
			return Xml.status("3", "");
		}
		if (type != JIACHI && type != QIFU) {
			return Xml.status("4", "操作不对");
		}
		Map<String, Boolean> done = s.map("qifu_done");
		if (done.put(u.id + "_" + l.id + "_" + type, Boolean.TRUE) != null) {
			return Xml.status("4", "你已经做过了");
		}
		if (type == JIACHI) {
			l.jiaChiNum++;
		} else {
			l.zhuFuNum++;
		}
		return Xml.status("3", "操作成功");
	}

	static String report(Request r) {
		State s = r.state;
		State.User u = s.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("0", "请先登录");
		}
		int id = r.intParam("qifu_id", 0);
		if (!lamps(s).containsKey(id)) {
			return Xml.status("2", "这盏灯不存在");
		}
		Map<String, Boolean> reports = s.map("qifu_reports");
		return reports.put(u.id + "_" + id, Boolean.TRUE) == null ? Xml.status("3", "举报成功") : Xml.status("4", "已经举报过了");
	}

	/** The user's own lamp of param qifu_id, or null. */
	static Lamp own(Request r, State.User u) {
		Lamp l = lamps(r.state).get(r.intParam("qifu_id", 0));
		return l != null && l.userId == u.id ? l : null;
	}

	static String status(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("0", "请先登录");
		}
		Lamp l = own(r, u);
		if (l == null) {
			return Xml.status("2", "这盏灯不存在");
		}
		l.status = r.intParam("status", 1) == 2 ? 2 : 1;
		return Xml.status("3", "操作成功");
	}

	static String yanqi(Request r) {
		State.User u = r.state.authUser(r, "user_id");
		if (u == null) {
			return Xml.status("0", "请先登录");
		}
		Lamp l = own(r, u);
		int day = r.intParam("day", 0);
		int term = -1;
		for (int i = 0; i < TERM_DAYS.length; i++) {
			if (TERM_DAYS[i] == day) {
				term = i;
			}
		}
		if (l == null || term < 0 || l.expireTime == -1) {
			return Xml.status("4", "这盏灯不能续灯");
		}
		int money = price(term, u.member);
		if (u.money < money) {
			return Xml.status("5", "金币不足");
		}
		u.money -= money;
		l.expireTime = day == -1 ? -1 : Math.max(l.expireTime, now()) + day * 86400L;
		return new Xml().tag("status", "3").tag("statusTxt", "续灯成功").tag("u_money", u.money)
				.tag("expire_time", l.expireTime).toString();
	}
}
