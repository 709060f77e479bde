package standin.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in: the old news module (fortunexinwen): plain-text GETs on other.example,
 * answered in GB2312, on the articles of NewsApi. Categories "id#name@...", articles joined by ◇,
 * each "id#leixing#zongbiaoti#shijian#tubiao#leixingid#chuchu#domain△" then its parts
 * "id#biaoti#neirong#tupian#shijian#domain" joined by @; "no" for none.
 */
class OldNewsApi {

	static final String DOMAIN = "other.example";

	static void register(Routes r) {
		r.path("/fortuneapi/xingzuoxingwen/xingwenapi", OldNewsApi::xinwenApi);
		r.path("/fortuneapi/xingzuoxingwen/tarotapi", OldNewsApi::xinwenApi);
	}

	static String xinwenApi(Request r) {
		r.charset = java.nio.charset.Charset.forName("GB2312");
		String action = r.param("action", "");
		if ("getleibies".equals(action)) {
			StringBuilder sb = new StringBuilder();
			for (java.util.Map.Entry<Integer, String> e : NewsApi.leibies(r.state).entrySet()) {
				if (e.getKey() > 0) {
					sb.append(sb.length() == 0 ? "" : "@").append(e.getKey()).append('#').append(e.getValue());
				}
			}
			return sb.length() == 0 ? "no" : sb.toString();
		}
		List<NewsApi.Article> list = new ArrayList<NewsApi.Article>();
		if ("getfortuneshoucangxinwens".equals(action)) {
			for (String id : r.param("shoucangstrs", "").split(",")) {
				NewsApi.Article a = id.matches("\\d+") ? NewsApi.articles(r.state).get(Integer.parseInt(id)) : null;
				if (a != null) {
					list.add(a);
				}
			}
		} else if ("getxinwens".equals(action) || "getfortuneleibiexinwens".equals(action) || "gettarotbaike".equals(action)) {
			int leibieid = "getxinwens".equals(action) ? -2 : r.intParam("leibieid", -2);
			for (NewsApi.Article a : NewsApi.articles(r.state).values()) {
				if (leibieid == -2 || a.leibieid == leibieid) {
					list.add(0, a);
				}
			}
			int starts = Math.max(1, r.intParam("starts", 1));
			int ends = Math.min(list.size(), r.intParam("ends", starts + 9));
			list = starts > ends ? new ArrayList<NewsApi.Article>() : list.subList(starts - 1, ends);
		} else {
			return null;
		}
		if (list.isEmpty()) {
			return "no";
		}
		StringBuilder sb = new StringBuilder();
		for (NewsApi.Article a : list) {
			sb.append(sb.length() == 0 ? "" : "\u25c7").append(a.id).append('#')
					.append(NewsApi.leibies(r.state).get(a.leibieid)).append('#').append(a.title).append('#')
					.append(a.time).append("#wu#").append(a.leibieid).append('#').append(a.source).append('#')
					.append(DOMAIN).append('\u25b3');
			for (int i = 0; i < a.parts.size(); i++) {
				NewsApi.Part p = a.parts.get(i);
				sb.append(i == 0 ? "" : "@").append(p.id).append('#').append(p.title)
						.append('#').append(p.text).append('#').append(p.pic).append('#').append(a.time)
						.append('#').append(DOMAIN);
			}
		}
		return sb.toString();
	}
}
