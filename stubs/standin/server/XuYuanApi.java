package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the old wish tree (xuyuan) on fortune-api.example: its own text protocol, GBK
 * both ways. Gets on /fortuneapi/myapi/?action=..., form posts on /fortuneapi/mypostapi/ (action
 * param). Wish records are joined by "@", their fields by "#"; "no" when there are none.
 */
class XuYuanApi {

	static class Fan {
		int id;
		String nicheng, weizhi;
		String shijian;
	}

	static class Wish {
		int id, fanId, type;
		String neirong, shijian;
	}

	static class Comment {
		int wishId, fanId;
		String neirong, weizhi, shijian;
	}

	static void register(Routes r) {
		r.path("/fortuneapi/myapi", XuYuanApi::get);
		r.path("/fortuneapi/mypostapi", XuYuanApi::post);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<Integer, Fan> fans(State s) {
		return s.map("xuyuan_fans");
	}

	static Map<Integer, Wish> wishes(State s) {
		return s.map("xuyuan_wishes");
	}

	static List<Comment> comments(State s) {
		Map<String, List<Comment>> m = s.map("xuyuan_comments");
		if (!m.containsKey("all")) {
			m.put("all", new ArrayList<Comment>());
		}
		return m.get("all");
	}

	/** The field separators can't be in a field. */
	static String clean(String v) {
		return v == null ? "" : v.replace("#", "").replace("@", "");
	}

	static String get(Request r) {
		r.charset = java.nio.charset.Charset.forName("GBK");
		State s = r.state;
		String action = r.param("action", "");
		int starts = r.intParam("starts", 1), ends = r.intParam("ends", 30);
		List<Wish> found = new ArrayList<Wish>();
		if ("getliuyan".equals(action)) {
			int wishId = r.intParam("yuanwangbiaohao", 0);
			List<Comment> all = new ArrayList<Comment>();
			for (Comment c : comments(s)) {
				if (c.wishId == wishId) {
					all.add(0, c);
				}
			}
			StringBuilder sb = new StringBuilder();
			String time = now();
			for (int i = starts - 1; i < Math.min(ends, all.size()); i++) {
				Comment c = all.get(i);
				Fan f = fans(s).get(c.fanId);
				if (sb.length() > 0) {
					sb.append('@');
				}
				sb.append(f == null ? "" : f.nicheng).append('#').append(c.neirong).append('#').append(c.weizhi)
						.append('#').append(c.shijian).append('#').append(time);
			}
			return sb.toString();
		}
		for (Wish w : wishes(s).values()) {
			if ("getyuanwang".equals(action)
					|| ("getmyyuanwang".equals(action) && String.valueOf(w.fanId).equals(r.param("fensiid")))
					|| ("searchyuanwang".equals(action) && w.id == r.intParam("id", 0))
					|| ("getallshoucang".equals(action) && ("," + r.param("ids", "") + ",").contains("," + w.id + ","))) {
				found.add(0, w);
			}
		}
		return records(s, found, starts, ends);
	}

	static String records(State s, List<Wish> found, int starts, int ends) {
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(0, starts - 1); i < Math.min(ends, found.size()); i++) {
			Wish w = found.get(i);
			Fan f = fans(s).get(w.fanId);
			if (sb.length() > 0) {
				sb.append('@');
			}
			sb.append(w.id).append('#').append(w.fanId).append('#').append(w.neirong).append('#').append(w.shijian)
					.append('#').append(f == null ? "" : f.nicheng).append('#').append(f == null ? "" : f.weizhi)
					.append("#0#0#").append(w.type).append('#').append(f == null ? "" : f.shijian);
		}
		return sb.length() == 0 ? "no" : sb.toString();
	}

	static Fan fanByName(State s, String nicheng) {
		for (Fan f : fans(s).values()) {
			if (f.nicheng.equals(nicheng)) {
				return f;
			}
		}
		return null;
	}

	static String post(Request r) {
		r.charset = java.nio.charset.Charset.forName("GBK");
		State s = r.state;
		String action = r.param("action", "");
		if ("zhuce".equals(action)) {
			String nicheng = clean(r.param("nicheng"));
			if (nicheng.isEmpty() || fanByName(s, nicheng) != null) {
				return "have";
			}
			Fan f = new Fan();
			f.id = s.nextId("xuyuan_fan");
			f.nicheng = nicheng;
			f.weizhi = clean(r.param("weizhi"));
			f.shijian = now();
			fans(s).put(f.id, f);
			return String.valueOf(f.id);
		} else if ("rename".equals(action)) {
			Fan f = fanByName(s, r.param("oldName", ""));
			String newName = clean(r.param("newName"));
			if (f == null) {
				return "no";
			}
			if (newName.isEmpty() || fanByName(s, newName) != null) {
				return "have";
			}
			f.nicheng = newName;
			return "true";
		} else if ("xuyuan".equals(action)) {
			Fan f = fans(s).get(r.intParam("fensiid", 0));
			String neirong = clean(r.param("neirong"));
			if (f == null || neirong.isEmpty()) {
				return "error";
			}
			if ("need".equals(r.param("isneedupdateweizhi"))) {
				f.weizhi = clean(r.param("weizhi"));
			}
			Wish w = new Wish();
			w.id = s.nextId("xuyuan_wish");
			w.fanId = f.id;
			w.neirong = neirong;
			w.type = r.intParam("leixing", 0);
			w.shijian = now();
			wishes(s).put(w.id, w);
			return "success#" + w.id;
		} else if ("liuyan".equals(action)) {
			Fan f = fans(s).get(r.intParam("fensiid", 0));
			int wishId = r.intParam("yuanwangbianhao", 0);
			String neirong = clean(r.param("neirong"));
			if (f == null || !wishes(s).containsKey(wishId) || neirong.isEmpty()) {
				return "error";
			}
			Comment c = new Comment();
			c.wishId = wishId;
			c.fanId = f.id;
			c.neirong = neirong;
			c.weizhi = clean(r.param("weizhi"));
			c.shijian = now();
			comments(s).add(c);
			return "success";
		} else if ("searchyuanwangbyword".equals(action)) {
			String keyword = r.param("keyword", "");
			List<Wish> found = new ArrayList<Wish>();
			for (Wish w : wishes(s).values()) {
				if (!keyword.isEmpty() && w.neirong.contains(keyword)) {
					found.add(0, w);
				}
			}
			return records(s, found, r.intParam("starts", 1), r.intParam("ends", 30));
		}
		return "error";
	}
}
