package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.galnovel.fortunetarot.comm.Config;

/**
 * Backend stand-in: the tarot game's endpoints (zyytarot) on the app's main host. game_data.php deals a reading of
 * a spread of the catalogue (the spreads the tarot screens offer, 1 to 90, read from fortunetarot's Config, and 91
 * to 93; cards drawn at random from 22 or, in full mode, 78, each upright or reversed) and keeps it as a record of
 * the user (or the device); taluorecord_handler with actiontype 3 marks the record's reading as played. (The tarot
 * JSON API names another taluorecord_handler on its own host: TarotApi.)
 */
public class ZyyTarotApi {

	static final String HOST = "newos.example";

	/** A reading the server dealt: its spread, the cards drawn (index, position 0 upright / 1 reversed) by slot. */
	public static class Record {
		public int id;
		public int matrixId;
		public int userId;
		public String deviceId;
		public boolean full;
		public int[] cards;
		public int[] positions;
		public long time = System.currentTimeMillis() / 1000;
		/** 0 dealt, 1 played (actiontype 3). */
		public int status;
	}

	/** A slot of a spread: desc, tips, x and y (fractions of the screen), remark (-1, or 0/1 forcing the position). */
	static final Map<Integer, Object[]> SPREADS = new java.util.LinkedHashMap<Integer, Object[]>();
	static {
		SPREADS.put(91, new Object[] { "时间之流", "从过去、现在到未来，看事情的发展。",
				new Object[][] { { "过去", "过去的影响", "0.2", "0.3", "-1" }, { "现在", "现在的状况", "0.5", "0.3", "-1" },
						{ "未来", "未来的发展", "0.8", "0.3", "-1" } } });
		SPREADS.put(92, new Object[] { "爱情牌阵", "看清两个人的心意和感情的走向。",
				new Object[][] { { "你的心意", "你对这段感情的真实想法", "0.25", "0.2", "-1" },
						{ "对方的心意", "对方对这段感情的想法", "0.75", "0.2", "-1" }, { "未来发展", "这段感情接下来的走向", "0.5", "0.45", "-1" } } });
		SPREADS.put(93, new Object[] { "单张牌", "一张牌回答一个问题。", new Object[][] { { "答案", "对问题的指引", "0.5", "0.3", "-1" } } });
		// the spreads the tarot screens offer (id = index + 1): "picId#name#desc#tips#free@idx#position#meaning@...",
		// their cards laid out in rows of at most five
		for (int id = 1; id <= Config.cardRecources.length; id++) {
			String[] parts = Config.cardRecources[id - 1].split("@");
			String[] head = parts[0].split("#");
			int n = parts.length - 1, rows = (n + 4) / 5, perRow = (n + rows - 1) / rows;
			Object[][] slots = new Object[n][];
			for (int i = 0; i < n; i++) {
				String[] p = parts[i + 1].split("#");
				int row = i / perRow, inRow = Math.min(perRow, n - row * perRow);
				slots[i] = new Object[] { p[1], p[2], String.valueOf((i % perRow + 1f) / (inRow + 1)), String.valueOf((3 + 2 * row) / 10f), "-1" };
			}
			SPREADS.put(id, new Object[] { head[1], head[2], slots });
		}
	}

	static final String[] MAJOR = { "愚者", "魔术师", "女祭司", "皇后", "皇帝", "教皇", "恋人", "战车", "力量", "隐者", "命运之轮", "正义", "倒吊人",
			"死神", "节制", "恶魔", "高塔", "星星", "月亮", "太阳", "审判", "世界" };
	static final String[] SUITS = { "圣杯", "权杖", "星币", "宝剑" };
	static final String[] SUIT_THEMES = { "情感与关系", "行动与热情", "金钱与物质", "思想与冲突" };
	static final String[] RANKS = { "王牌", "二", "三", "四", "五", "六", "七", "八", "九", "十", "侍从", "骑士", "王后", "国王" };

	public static String cardName(int index) {
		return index < 22 ? MAJOR[index] : SUITS[(index - 22) / 14] + RANKS[(index - 22) % 14];
	}

	static void register(Routes r) {
		r.path("/webapps/tarot/game_data.php", ZyyTarotApi::gameData);
		r.page(HOST, "taluorecord_handler", ZyyTarotApi::recordHandler);
	}

	public static Map<Integer, Record> records(State s) {
		return s.map("zyytarot.records");
	}

	/** matrixid, isfullmode (1 = 78 cards), issaverecord (1 = keep it), useridstr (device), userid (optional). */
	static String gameData(Request r) {
		Object[] spread = SPREADS.get(r.intParam("matrixid", 0));
		if (spread == null) {
			return Xml.json(Xml.map("matrix", Xml.map("record_id", "0", "name", "", "jieshao", "", "cards", new ArrayList<Object>()),
					"result", new ArrayList<Object>()));
		}
		Object[][] slots = (Object[][]) spread[2];
		Record rec = new Record();
		rec.matrixId = r.intParam("matrixid", 0);
		rec.userId = r.intParam("userid", 0);
		rec.deviceId = r.param("useridstr", "");
		rec.full = "1".equals(r.param("isfullmode"));
		List<Integer> deck = new ArrayList<Integer>();
		for (int i = 0; i < (rec.full ? 78 : 22); i++) {
			deck.add(i);
		}
		Random random = new Random();
		Collections.shuffle(deck, random);
		rec.cards = new int[slots.length];
		rec.positions = new int[slots.length];
		for (int i = 0; i < slots.length; i++) {
			int remark = Integer.parseInt((String) slots[i][4]);
			rec.cards[i] = deck.get(i);
			rec.positions[i] = remark == 0 || remark == 1 ? remark : random.nextInt(2);
		}
		if ("1".equals(r.param("issaverecord"))) {
			rec.id = r.state.nextId("zyytarot.record");
			records(r.state).put(rec.id, rec);
		}
		List<Object> cards = new ArrayList<Object>();
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < slots.length; i++) {
			Object[] s = slots[i];
			cards.add(Xml.map("idx", i + 1, "desc", s[0], "tips", s[1], "x", s[2], "y", s[3], "remark", s[4]));
			int card = rec.cards[i];
			String up = rec.positions[i] == 1 ? "逆位" : "正位";
			String theme = card < 22 ? cardName(card) : SUIT_THEMES[(card - 22) / 14];
			List<Object> infos = new ArrayList<Object>();
			infos.add(Xml.map("title", s[0] + "（" + up + "）", "content",
					cardName(card) + "出现在「" + s[0] + "」的位置，" + s[1] + "与" + theme + (rec.positions[i] == 1 ? "的阻碍有关。" : "的助力有关。")));
			result.add(Xml.map("name", cardName(card), "index", card, "position", rec.positions[i], "idx", i + 1, "infos", infos));
		}
		return Xml.json(Xml.map("matrix", Xml.map("record_id", String.valueOf(rec.id), "name", spread[0], "jieshao", spread[1],
				"cards", cards), "result", result));
	}

	/** actiontype 3: the reading of record recordid was played, by its user (userid) or its device (useridstr). */
	static String recordHandler(Request r) {
		if (!"3".equals(r.param("actiontype"))) {
			return Xml.status("2", "不支持的操作");
		}
		Record rec = records(r.state).get(r.intParam("recordid", 0));
		int userId = r.intParam("userid", -2);
		if (rec == null || !(userId > 0 ? userId == rec.userId : rec.deviceId.equals(r.param("useridstr")))) {
			return Xml.status("2", "记录不存在");
		}
		rec.status = 1;
		return Xml.status("1", "已更新");
	}
}
