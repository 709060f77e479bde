package standin.server;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the old jokes module (fortunejoy) on service.example (GET /fortuneapi/myapi)
 * and www.service.example (POST /fortuneapi/mypostapi): plain text, records split by '@', fields
 * by '#', answered in GB2312. Readers register a nickname (a "fensi") to comment.
 */
public class OldJoyApi {

	static final Charset GB2312 = Charset.forName("GB2312");

	public static class Joke {
		public int id;
		public String title = "";
		public String text;
		public String smallPic = "";
		public String bigPic = "";
		public String nicheng = "";
		public String weizhi = "";
		public long time = System.currentTimeMillis();
		/** Comments, oldest first: nicheng, content, weizhi, time. */
		public final List<String[]> comments = new ArrayList<String[]>();
	}

	static void register(Routes r) {
		seed(r.state);
		r.path("service.example", "/fortuneapi/myapi", OldJoyApi::get);
		r.path("www.service.example", "/fortuneapi/mypostapi", OldJoyApi::post);
	}

	public static Map<Integer, Joke> jokes(State s) {
		return s.map("oldjoy.jokes");
	}

	/** Nickname to fensi id. */
	static Map<String, Integer> fans(State s) {
		return s.map("oldjoy.fans");
	}

	/** The jokes the stand-in starts with, oldest first: "title|text|nickname|place|nickname/place:comment|...". */
	static final String[] SEED = {
		"早起|闹钟响了三次，我关了三次，第四次响的是妈妈。|小丸子|北京|阿土/上海:太真实了",
		"减肥|我决定明天开始减肥，这个决定已经坚持一年了。|胖虎|广州",
		"问路|向路人打听火车站，他说跟着我走，结果我们一起迷了路。|路痴|成都|大雄/杭州:后来赶上车了吗",
		"带伞|带伞出门一整天都是晴天，没带伞的那天下了一整天雨。|晴天|武汉",
		"网购|网上买的大衣到了，模特穿着像风衣，我穿着像被子。|小美|南京|阿土/上海:哈哈哈|晴天/武汉:我也买过",
		"钥匙|找了半个小时的钥匙，最后发现它一直在我手里。|迷糊|西安",
	};

	static void seed(State s) {
		for (String line : SEED) {
			String[] f = line.split("\\|");
			Joke j = addJoke(s, f[0], f[1]);
			j.nicheng = f[2];
			j.weizhi = f[3];
			for (int i = 4; i < f.length; i++) {
				String[] c = f[i].split("[/:]", 3);
				j.comments.add(new String[] {c[0], c[2], c[1], time(j.time)});
			}
		}
	}

	public static Joke addJoke(State s, String title, String text) {
		synchronized (s) {
			Joke j = new Joke();
			j.id = s.nextId("oldjoy.joke");
			j.title = title;
			j.text = text;
			jokes(s).put(j.id, j);
			return j;
		}
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** '#' and '@' would split the record. */
	static String field(String v) {
		return v == null ? "" : v.replace("#", "").replace("@", "");
	}

	static String record(Joke j, String now) {
		return String.join("#", String.valueOf(j.id), field(j.title), field(j.text), time(j.time), field(j.smallPic),
				field(j.bigPic), field(j.nicheng), field(j.weizhi), "0", time(j.time), now);
	}

	/** Items start..end (1-based, inclusive) of the list. */
	static <T> List<T> window(List<T> all, int start, int end) {
		int from = Math.max(0, start - 1);
		return from >= all.size() || end < start ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), end));
	}

	// action=gettaolun (starts, ends: newest first), gettaolunsuijinew (60 at random),
	// getshoucang (shoucangids, comma separated), getpinglun (taolunbianhao, starts, ends: newest first)
	static String get(Request r) {
		State s = r.state;
		r.charset = GB2312;
		synchronized (s) {
			String now = time(System.currentTimeMillis());
			List<Joke> all = new ArrayList<Joke>(jokes(s).values());
			Collections.reverse(all);
			String action = r.param("action", "");
			List<Joke> out = new ArrayList<Joke>();
			if ("gettaolun".equals(action)) {
				out = window(all, r.intParam("starts", 1), r.intParam("ends", 60));
			} else if ("gettaolunsuijinew".equals(action)) {
				Collections.shuffle(all);
				out = window(all, 1, 60);
			} else if ("getshoucang".equals(action)) {
				for (String id : r.param("shoucangids", "").split(",")) {
					Joke j = id.matches("\\d+") ? jokes(s).get(Integer.parseInt(id)) : null;
					if (j != null) {
						out.add(j);
					}
				}
			} else if ("getpinglun".equals(action)) {
				Joke j = jokes(s).get(r.intParam("taolunbianhao", 0));
				List<String[]> cs = j == null ? new ArrayList<String[]>() : new ArrayList<String[]>(j.comments);
				Collections.reverse(cs);
				List<String> records = new ArrayList<String>();
				for (String[] c : window(cs, r.intParam("starts", 1), r.intParam("ends", 50))) {
					records.add(String.join("#", c[0], c[1], c[2], c[3], now));
				}
				return String.join("@", records);
			} else {
				return null;
			}
			List<String> records = new ArrayList<String>();
			for (Joke j : out) {
				records.add(record(j, now));
			}
			return String.join("@", records);
		}
	}

	// action=zhuce (nicheng, weizhi): "have" or the new fensi id; rename (oldName, newName): "no" if
	// the old one is unknown, "have" if the new one is taken, "true"; pinglun (taolunbianhao,
	// fensiid, weizhi, neirong): "success" or "error"
	static String post(Request r) {
		State s = r.state;
		r.charset = GB2312;
		synchronized (s) {
			String action = r.param("action", "");
			Map<String, Integer> fans = fans(s);
			if ("zhuce".equals(action)) {
				String name = r.param("nicheng", "");
				if (name.isEmpty() || fans.containsKey(name)) {
					return "have";
				}
				int id = s.nextId("oldjoy.fensi");
				fans.put(name, id);
				return String.valueOf(id);
			} else if ("rename".equals(action)) {
				Integer id = fans.get(r.param("oldName", ""));
				String name = r.param("newName", "");
				if (id == null) {
					return "no";
				}
				if (name.isEmpty() || fans.containsKey(name)) {
					return "have";
				}
				fans.remove(r.param("oldName"));
				fans.put(name, id);
				return "true";
			} else if ("pinglun".equals(action)) {
				Joke j = jokes(s).get(r.intParam("taolunbianhao", 0));
				String text = field(r.param("neirong", "")).trim();
				String name = null;
				for (Map.Entry<String, Integer> e : fans.entrySet()) {
					if (String.valueOf(e.getValue()).equals(r.param("fensiid"))) {
						name = e.getKey();
					}
				}
				if (j == null || name == null || text.isEmpty()) {
					return "error";
				}
				j.comments.add(new String[] {field(name), text, field(r.param("weizhi", "")), time(System.currentTimeMillis())});
				return "success";
			}
			return null;
		}
	}
}
