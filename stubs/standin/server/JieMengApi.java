package standin.server;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Backend stand-in: the dream lookups (jiemeng): a dream's text by its id
 * (/fortuneapi/fortunejiemeng/jiemengapi/?action=getmeng&mengid=N), plain GB2312 text with literal
 * "\n" between paragraphs, or "no" for an unknown id. The texts start with those of the dreams in
 * the app's jiemeng data file; tests may add more to texts(state).
 */
public class JieMengApi {

	public static Map<Integer, String> texts(State s) {
		return s.map("jiemeng_texts");
	}

	static void register(Routes r) {
		String[] seed = {
				"梦见种地，预示辛勤付出会有回报。", "梦见搬家，表示生活将有新的变化。", "梦见考试，说明近来压力较大。",
				"梦见上班迟到，提醒你做事要有计划。", "梦见飞翔，象征理想远大，心情舒畅。", "梦见奔跑，表示你正急于达成某个目标。",
				"梦见狗，预示会得到朋友的帮助。", "梦见猫，提醒你留意身边的小人。", "梦见蛇，常被认为是财运的征兆。",
				"梦见鸟，预示会有好消息传来。", "梦见结婚，表示生活将有喜事。", "梦见前任，说明心中仍有未了的情绪。",
				"梦见医院，提醒你注意身体健康。", "梦见捡钱，预示会有意外之财，但不宜贪心。", "梦见金子，象征事业顺利。",
				"梦见坐火车，表示事情将按部就班地进行。", "梦见游泳，说明你能应付眼前的困难。", "梦见老师，提醒你虚心学习。",
				"梦见吃饭，预示生活富足。", "梦见掉牙，提醒你多关心家人。", "梦见鬼，说明近来心神不宁，宜多休息。",
				"梦见花开，预示会有好运和好心情。", "梦见大树，象征根基稳固，前途光明。", "梦见大海，表示心胸开阔，机会很多。",
				"梦见下雨，预示烦恼将被洗去。", "梦见彩虹，象征雨过天晴，好事将近。" };
		for (int i = 0; i < seed.length; i++) {
			texts(r.state).put(i + 1, seed[i].replace("，", "，\\n"));
		}
		r.path("/fortuneapi/fortunejiemeng/jiemengapi", JieMengApi::api);
	}

	static String api(Request r) {
		r.charset = Charset.forName("GB2312");
		if (!"getmeng".equals(r.param("action"))) {
			return null;
		}
		String text = texts(r.state).get(r.intParam("mengid", 0));
		return text == null ? "no" : text;
	}
}
