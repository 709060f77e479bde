package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;

/**
 * Backend stand-in: the tarot JSON API (fortunetarot, api.tarot.example). Answers are the envelope
 * {result, resultinfo, infos, code}, infos null when there is nothing; the sub-app config is bare.
 * It keeps the tarot records (readings, dice, their notes, questions and answers), the news and
 * today-in-history entries; orders are made unpaid, a free consult turns the record into a question.
 */
public class TarotApi {

	static final String HOST = "api.tarot.example";
	static final int PAGE_SIZE = 10;
	static final Gson GSON = new Gson();

	/** A record: a reading of a spread (or a dice roll, matrix 92) of a user or a device. */
	public static class Record {
		public int id;
		public int userId = -2;
		public String deviceId = "";
		public int matrixId;
		public String name = "";
		public String leibie = "";
		public String question = "";
		public String biji = "";
		/** "1" once a question was ordered for it. */
		public String ispay = "0";
		/** "1" once answered. */
		public String status = "0";
		public boolean full;
		/** A dice record counts once rolled (actiontype 3); a reading at once. */
		public boolean played = true;
		public long time = System.currentTimeMillis() / 1000;
		/** {desc, idx, remark, x, y, tips} each. */
		public List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		/** {content, idx, index, name, position, title, infos} each. */
		public List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		/** The readers' answers: {addtime, content, faceicon, feedbackurl, id, jianjieurl, name, soundtime, soundurl, tarottype}. */
		public List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();

		boolean ownedBy(int userid, String useridstr) {
			return userid > 0 ? userid == userId : deviceId.equals(useridstr) && userId <= 0;
		}
	}

	/** The records, with the tarot game's played readings (ZyyTarotApi) taken in under their ids. */
	public static Map<Integer, Record> records(State s) {
		Map<Integer, Record> all = s.map("tarot.records");
		Map<Integer, Boolean> seen = s.map("tarot.gamerecords");
		for (ZyyTarotApi.Record z : ZyyTarotApi.records(s).values()) {
			Object[] spread = ZyyTarotApi.SPREADS.get(z.matrixId);
			if (z.status == 1 && spread != null && seen.put(z.id, true) == null) {
				Record r = new Record();
				r.id = z.id;
				r.userId = z.userId > 0 ? z.userId : -2;
				r.deviceId = z.deviceId == null ? "" : z.deviceId;
				r.matrixId = z.matrixId;
				r.name = (String) spread[0];
				r.leibie = r.name;
				r.full = z.full;
				r.time = z.time;
				Object[][] slots = (Object[][]) spread[2];
				for (int i = 0; i < slots.length; i++) {
					String name = ZyyTarotApi.cardName(z.cards[i]);
					r.cards.add(map("desc", slots[i][0], "idx", i + 1, "remark", slots[i][4], "x", slots[i][2], "y", slots[i][3], "tips", slots[i][1]));
					r.result.add(map("content", name + "出现在「" + slots[i][0] + "」的位置。", "idx", i + 1, "index", z.cards[i], "name", name,
							"position", z.positions[i], "title", slots[i][0]));
				}
				all.put(r.id, r);
			}
		}
		return all;
	}

	/** A new record of the given owner, kept by the server (the game's readings come in here). */
	public static Record addRecord(State s, int userId, String deviceId, int matrixId, String name) {
		Record r = new Record();
		// One numbering with the game's records (ZyyTarotApi).
		r.id = s.nextId("zyytarot.record");
		r.userId = userId;
		r.deviceId = deviceId == null ? "" : deviceId;
		r.matrixId = matrixId;
		r.name = name;
		r.leibie = name;
		records(s).put(r.id, r);
		return r;
	}

	static void register(Routes r) {
		r.page(HOST, "yunshi_api", TarotApi::yunshi);
		r.page(HOST, "taluorecord_list", TarotApi::recordList);
		r.page(HOST, "taluorecord_handler", TarotApi::recordHandler);
		r.page(HOST, "taluorecord_jieda_list", TarotApi::answers);
		r.page(HOST, "taluo_prepareorder", TarotApi::prepareOrder);
		r.page(HOST, "taluo_addorder", TarotApi::addOrder);
		r.page(HOST, "touzi_prepareorder", TarotApi::touziPrepare);
		r.page(HOST, "lssdjt_list", TarotApi::history);
		r.page(HOST, "taluozixun_list", TarotApi::news);
		r.path("/webapps/tarot/config", TarotApi::config);
	}

	static String envelope(Object infos, String info) {
		return "{\"result\":" + (infos == null ? 0 : 1) + ",\"resultinfo\":" + GSON.toJson(info) + ",\"infos\":"
				+ (infos == null ? "null" : GSON.toJson(infos)) + ",\"code\":200}";
	}

	static <T> List<T> page(List<T> all, int page) {
		int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
		return from >= all.size() ? null : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? null : kv[i + 1] instanceof List ? kv[i + 1] : String.valueOf(kv[i + 1]));
		}
		return m;
	}

	// ---------------- horoscope ----------------

	static final String[] SIGNS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	static final String[] ASPECTS = { "综合运势", "爱情运势", "事业运势", "财富运势", "健康运势" };
	static final String[] MOODS = { "状态平稳，适合按部就班地推进计划。", "好运靠近，主动一些会有惊喜。", "小有波折，放慢脚步更稳妥。", "贵人相助，合作中收获颇丰。",
			"精力充沛，适合开始新的尝试。", "需要耐心，别急于求成。" };

	/** A sign's horoscope for today, tomorrow, this week, month, year and the year's love, drawn from the sign and the dates. */
	static String yunshi(Request q) {
		int sign = q.intParam("xingzuoid", -1);
		if (sign < 0 || sign > 11) {
			return envelope(null, "xingzuoid");
		}
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int d = c.get(Calendar.DAY_OF_YEAR);
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("jinri", yunshiPart(sign, y * 1000 + d, "今日"));
		e.put("mingri", yunshiPart(sign, y * 1000 + d + 1, "明日"));
		e.put("benzhou", yunshiPart(sign, y * 100 + c.get(Calendar.WEEK_OF_YEAR) + 500000, "本周"));
		e.put("benyue", yunshiPart(sign, y * 100 + c.get(Calendar.MONTH) + 600000, "本月"));
		e.put("nianyun", yunshiPart(sign, y + 700000, y + "年"));
		e.put("nianlove", yunshiPart(sign, y + 800000, y + "年爱情"));
		return envelope(e, "");
	}

	static Map<String, Object> yunshiPart(int sign, long seed, String period) {
		Random rnd = new Random(seed * 13 + sign);
		List<Map<String, Object>> mains = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			mains.add(map("index", i, "title", ASPECTS[i + 1].substring(0, 2), "content", "", "xing", 1 + rnd.nextInt(5), "jumpurl", ""));
		}
		mains.add(map("index", 3, "title", "幸运数字", "content", 1 + rnd.nextInt(9), "xing", -1, "jumpurl", ""));
		mains.add(map("index", 4, "title", "祈福", "content", "为" + SIGNS[sign] + "点一盏祈福灯", "xing", -2, "jumpurl",
				"http://www.tarot.example/webpage_jumper.php?type=47", "extrainfo03", "extra_info_tag", "extrainfo04",
				"type=56&isfullscreen=1&isusecache=1&isforcewebbrowser=0&isbackclose=1&ismoveclose=1&actiontype=1"));
		List<Map<String, Object>> sons = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ASPECTS.length; i++) {
			// The first row links to the sign's page.
			sons.add(map("index", i, "title", ASPECTS[i], "content", SIGNS[sign] + period + ASPECTS[i] + "：" + MOODS[rnd.nextInt(MOODS.length)],
					"xing", 1 + rnd.nextInt(5), "extrainfo01", "no", "extrainfo02", "", "extrainfo03", "extra_info_tag", "extrainfo04", "isfullscreen=1",
					"jumpurl", i == 0 ? "http://www.tarot.example/xingzuo.php?xingzuoid=" + sign : ""));
		}
		Map<String, Object> part = new LinkedHashMap<String, Object>();
		part.put("mainsitem", mains);
		part.put("projectinfos", new ArrayList<Object>());
		part.put("soninfos", sons);
		return part;
	}

	// ---------------- records ----------------

	static Map<String, Object> recordJson(Record r, int userid, String useridstr) {
		boolean mine = r.ownedBy(userid, useridstr);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(r.time * 1000));
		Map<String, Object> base = map("biji", r.biji, "id", r.id, "leibie", r.leibie, "matrixid", r.matrixId,
				"modetype", r.full ? "78张牌" : "22张牌", "name", r.name, "time", time, "question", r.question, "ispay", r.ispay,
				"status", r.status, "statustip", "1".equals(r.status) ? "已解答" : "1".equals(r.ispay) ? "等待解答" : "",
				"isfullmode", r.full ? "1" : "-1", "timezh", time, "tip01", r.leibie, "tip02", "", "tip03", r.question,
				"iswode", mine ? "1" : "-1", "tarottypename", "", "tarottype", "");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("baseinfos", base);
		m.put("cards", r.cards);
		m.put("result", r.result);
		return m;
	}

	/**
	 * matrixid -4: everyone's questions; -3: my questions; -2: all my records; > 0: my records of
	 * that spread; actiontype 1 with a recordid: that record.
	 */
	static String recordList(Request q) {
		int userid = q.intParam("userid", -2);
		String dev = q.param("useridstr", "");
		int matrix = q.intParam("matrixid", 0);
		int recordid = q.intParam("recordid", 0);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (q.intParam("actiontype", -1) == 1 && recordid > 0) {
			Record r = records(q.state).get(recordid);
			if (r != null) {
				out.add(recordJson(r, userid, dev));
			}
			return envelope(out.isEmpty() ? null : out, "");
		}
		List<Record> all = new ArrayList<Record>(records(q.state).values());
		java.util.Collections.reverse(all);
		for (Record r : all) {
			boolean mine = r.ownedBy(userid, dev);
			boolean asked = "1".equals(r.ispay);
			if (r.played && (matrix == -4 ? asked : matrix == -3 ? asked && mine : matrix == -2 ? mine : mine && r.matrixId == matrix)) {
				out.add(recordJson(r, userid, dev));
			}
		}
		return envelope(page(out, q.intParam("page", 1)), "");
	}

	/** actiontype 1: delete a record of mine, or (recordid 0) clear mine of the matrix id; 2: save the note; 3: the dice rolled. */
	static String recordHandler(Request q) {
		int userid = q.intParam("userid", -2);
		String dev = q.param("useridstr", "");
		int action = q.intParam("actiontype", 0);
		int recordid = q.intParam("recordid", 0);
		Map<Integer, Record> all = records(q.state);
		Record r = all.get(recordid);
		if (action == 1 && recordid == 0) {
			int matrix = q.intParam("matrixid", 0);
			all.values().removeIf(x -> x.ownedBy(userid, dev)
					&& (matrix == -2 || (matrix == -3 ? "1".equals(x.ispay) : x.matrixId == matrix)));
			return envelope(new ArrayList<Object>(), "清除成功");
		}
		if (r == null || !r.ownedBy(userid, dev)) {
			return envelope(null, "没有这条记录");
		}
		if (action == 1) {
			all.remove(recordid);
			return envelope(new ArrayList<Object>(), "删除成功");
		} else if (action == 2) {
			r.biji = q.param("biji", "");
			return envelope(new ArrayList<Object>(), "保存成功");
		} else if (action == 3) {
			r.played = true;
			r.time = System.currentTimeMillis() / 1000;
			return envelope(new ArrayList<Object>(), "");
		}
		return envelope(null, "actiontype");
	}

	static String answers(Request q) {
		Record r = records(q.state).get(q.intParam("recordid", 0));
		// A record without answers yet has an empty list (the app then shows the waiting answer).
		return envelope(r == null ? null : r.answers, "");
	}

	// ---------------- orders ----------------

	static final String[][] TIERS = { { "1", "初级", "30" }, { "2", "中级", "60" }, { "3", "高级", "100" } };

	static Map<String, Object> taroterInfo(Record r, boolean dice) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String who = dice ? "占星师" : "塔罗师";
		for (int i = 0; i < TIERS.length; i++) {
			String[] t = TIERS[i];
			m.put("tarot" + (i + 1), map("type", t[0], "price", t[2], "xingbi", t[2], "xingbitip", t[2] + "星币",
					"namexingbitip", t[1] + who + " " + t[2] + "星币", "detail", t[1] + who + "为你详细解读", "detailtip", "",
					"nametip", t[1] + who, "name", t[1] + who, "taroterurl", "", "ishuodong", "-1", "huodongtip", ""));
		}
		m.put("matrix", map("matrixid", r.matrixId, "record_id", r.id, "name", r.name, "jieshao", r.leibie, "cards", r.cards));
		m.put("result", r.result);
		return m;
	}

	static String prepareOrder(Request q) {
		Record r = records(q.state).get(q.intParam("recordid", 0));
		return envelope(r == null ? null : taroterInfo(r, r.matrixId == 92), "");
	}

	/**
	 * An order for a question on a record: unpaid unless free (ismianfei 1, the consult the user bought), which
	 * asks the question at once.
	 */
	static String addOrder(Request q) {
		Record r = records(q.state).get(q.intParam("purchaseitemid", 0));
		if (r == null) {
			return envelope(null, "没有这条记录");
		}
		Map<Integer, Map<String, String>> orders = q.state.map("tarot.orders");
		int id = q.state.nextId("tarot.order");
		Map<String, String> o = new LinkedHashMap<String, String>(q.params);
		boolean free = "1".equals(q.param("ismianfei")) && usePaidConsult(q.state, q.intParam("user_id", 0));
		o.put("paid", free ? "free" : "unpaid");
		orders.put(id, o);
		if (free) {
			r.question = q.param("question", "");
			r.ispay = "1";
		}
		return envelope(map("order_id", id), "");
	}

	/** A paid order of the user's that no free question has used yet, now used; false if none. */
	static boolean usePaidConsult(State s, int userId) {
		Map<Integer, Boolean> used = s.map("tarot.usedorders");
		for (WealthApi.Order o : WealthApi.orders(s).values()) {
			if (o.userId == userId && o.paid && !used.containsKey(o.id)) {
				used.put(o.id, true);
				return true;
			}
		}
		return false;
	}

	static final String[] PLANETS = { "太阳", "月亮", "水星", "金星", "火星", "木星", "土星", "天王星", "海王星", "冥王星", "北交点", "南交点" };

	/** Deals a dice roll (planet, sign, house) into a new dice record of the caller, counted once rolled. */
	static String touziPrepare(Request q) {
		Record r = addRecord(q.state, q.intParam("userid", -2), q.param("useridstr", ""), 92, "占星骰子");
		r.played = false;
		Random rnd = new Random();
		String[] kinds = { "行星", "星座", "宫位" };
		for (int i = 0; i < 3; i++) {
			int pos = rnd.nextInt(12);
			String name = i == 0 ? PLANETS[pos] : i == 1 ? SIGNS[pos] : "第" + (pos + 1) + "宫";
			List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
			infos.add(map("title", kinds[i], "content", name + "落在你的" + kinds[i] + "上。"));
			r.result.add(map("content", name, "idx", i + 1, "index", i, "name", name, "position", pos, "title", kinds[i], "infos", infos));
		}
		return envelope(taroterInfo(r, true), "");
	}

	// ---------------- daily card, news, config ----------------

	/** Today in history: the entries kept for the month and day ({id, title, year, title_pic, month, day}). */
	static String history(Request q) {
		List<Map<String, String>> all = historyStore(q.state);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, String> h : all) {
			if (h.get("month").equals(q.param("month")) && h.get("day").equals(q.param("day"))) {
				out.add(map("id", h.get("id"), "title", h.get("title"), "year", h.get("year"), "title_pic", h.get("title_pic")));
			}
		}
		return envelope(out.isEmpty() ? null : out, "");
	}

	/** The today-in-history entries: a store (list of maps), kept in the state. */
	public static List<Map<String, String>> historyStore(State s) {
		Map<String, List<Map<String, String>>> m = s.map("tarot.history");
		if (!m.containsKey("all")) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			String[][] seed = { { "1", "1", "1912", "中华民国成立" }, { "7", "20", "1969", "人类首次登上月球" }, { "10", "1", "1949", "中华人民共和国成立" },
					{ "10", "4", "1957", "第一颗人造卫星发射" }, { "12", "17", "1903", "莱特兄弟首次动力飞行" }, { "4", "12", "1961", "加加林首次进入太空" } };
			for (String[] e : seed) {
				Map<String, String> h = new LinkedHashMap<String, String>();
				h.put("id", String.valueOf(l.size() + 1));
				h.put("month", e[0]);
				h.put("day", e[1]);
				h.put("year", e[2]);
				h.put("title", e[3]);
				h.put("title_pic", "");
				l.add(h);
			}
			m.put("all", l);
		}
		return m.get("all");
	}

	static final String[] NEWS_KINDS = { "塔罗资讯", "塔罗测试", "塔罗教程", "塔罗知识", "占卜故事" };

	/** News of a kind (leibie 0-4), newest first, paged. */
	static String news(Request q) {
		int kind = q.intParam("leibie", 0);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, String> n : newsStore(q.state)) {
			if (n.get("leibie").equals(String.valueOf(kind))) {
				out.add(map("title", n.get("title"), "content_tip", n.get("content_tip"), "title_pic", "", "contentid", n.get("contentid"), "extroinfo", ""));
			}
		}
		return envelope(page(out, q.intParam("page", 1)), "");
	}

	/** The news: a store (list of maps with leibie, title, content_tip, contentid), kept in the state. */
	public static List<Map<String, String>> newsStore(State s) {
		Map<String, List<Map<String, String>>> m = s.map("tarot.news");
		if (!m.containsKey("all")) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (int k = 0; k < NEWS_KINDS.length; k++) {
				for (int i = 12; i >= 1; i--) {
					Map<String, String> n = new LinkedHashMap<String, String>();
					n.put("leibie", String.valueOf(k));
					n.put("contentid", String.valueOf(k * 100 + i));
					n.put("title", NEWS_KINDS[k] + " 第" + i + "期");
					n.put("content_tip", NEWS_KINDS[k] + "的第" + i + "篇文章");
					l.add(n);
				}
			}
			m.put("all", l);
		}
		return m.get("all");
	}

	/** The sub-app config (bare); checknotmember "1" when the app says member and the server's user isn't. */
	static String config(Request q) {
		Map<String, String> c = configStore(q.state);
		Map<String, Object> out = new LinkedHashMap<String, Object>(c);
		State.User u = q.state.user(q.intParam("userid", 0));
		out.put("checknotmember", "1".equals(q.param("ismember")) && (u == null || !u.member) ? "1" : "-1");
		return GSON.toJson(out);
	}

	/** The config values the server hands out (goodisok "1" rating unlock, "2" all free). */
	public static Map<String, String> configStore(State s) {
		Map<String, String> c = s.map("tarot.config");
		if (c.isEmpty()) {
			for (String k : Arrays.asList("isusefont", "ishaoping", "goodisok", "indexurlv2", "indexiconurlv2", "tarotertip", "taroterurl",
					"taroterrecordid", "touzitip", "touziurl", "touzirecordid", "adurl", "adcontent", "storeurl", "qqqun", "updateurl", "versioninfo")) {
				c.put(k, "");
			}
			c.put("isusefont", "1");
			c.put("goodisok", "0");
			c.put("qqqun", "123456");
		}
		return c;
	}
}
