package standin.server;

import java.time.LocalDate;

/**
 * Backend stand-in: the main screens' endpoints (fortune, xingzuo, yunshi): the horoscope page
 * (yunshi.MainActivity, and DataUtils for the lookup pages). A sign's ratings and lines follow from
 * the sign and the day asked about, so they stay the same all day and change with the day.
 */
class ShellApi {

	static final String[] SIGNS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座",
			"水瓶座", "双鱼座" };
	static final String[] COLORS = { "红色", "橙色", "黄色", "绿色", "蓝色", "紫色", "白色" };
	static final String[] LINES = { "心情明朗，做事顺手", "宜静心整理思路", "有贵人相助，把握机会", "小事多磨，耐心应对", "人缘不错，合作顺利",
			"注意休息，劳逸结合" };

	static void register(Routes r) {
		r.page("yunshi", ShellApi::yunshi);
	}

	/** Six parts for the sign xingzuo_id (0 Aries .. 11 Pisces): today, tomorrow, week, month, year, year's love. */
	static String yunshi(Request r) {
		int sign = r.intParam("xingzuo_id", -1);
		if (sign < 0 || sign > 11) {
			return Xml.status("0", "星座不对");
		}
		LocalDate today = LocalDate.now();
		Xml x = new Xml().tag("status", "1").tag("statusTxt", "");
		String[] ranges = { today.toString(), today.plusDays(1).toString(), "本周", today.getYear() + "年" + today.getMonthValue() + "月",
				today.getYear() + "年", today.getYear() + "年" };
		for (int type = 0; type < 6; type++) {
			LocalDate day = type == 1 ? today.plusDays(1) : today;
			int seed = (SIGNS[sign] + day + type).hashCode() & 0x7fffffff;
			x.open("yunshi").tag("id", sign * 10 + type).tag("type", type).tag("datetip", ranges[type]);
			String[] items = type < 2 ? new String[] { "综合指数：" + star(seed, 0), "爱情指数：" + star(seed, 1),
					"工作指数：" + star(seed, 2), "财运指数：" + star(seed, 3), "健康指数：" + (60 + seed % 40) + "%",
					"商谈指数：" + (50 + seed % 50) + "%", "幸运颜色：" + COLORS[seed % COLORS.length], "幸运数字：" + seed % 10,
					"速配星座：" + SIGNS[(sign + 4 + seed % 5) % 12], "概述：" + line(seed, 0) }
					: type == 2 ? new String[] { "本周主题：" + line(seed, 0), "整体：" + star(seed, 0), "整体运势：" + line(seed, 1),
							"有对象：" + star(seed, 1), "有对象：" + line(seed, 2), "没对象：" + star(seed, 2), "没对象：" + line(seed, 3),
							"健康：" + star(seed, 3), "健康运势：" + line(seed, 4), "工作：" + star(seed, 4), "工作运势：" + line(seed, 5),
							"性欲：" + star(seed, 5), "性欲指数：" + line(seed, 1), "红心日：星期" + "一二三四五六日".charAt(seed % 7),
							"黑梅日：星期" + "一二三四五六日".charAt((seed / 7) % 7) }
					: type == 3 ? new String[] { "本月主题：" + line(seed, 0), "整体：" + star(seed, 0), "整体运势：" + line(seed, 1),
							"爱情：" + star(seed, 1), "爱情运势：" + line(seed, 2), "理财：" + star(seed, 2), "投资理财：" + line(seed, 3),
							"解压方式：" + line(seed, 4), "开运小秘诀：" + line(seed, 5) }
					: new String[] { "年度主题：" + line(seed, 0), "整体：" + star(seed, 0), "整体运势：" + line(seed, 1),
							"学业：" + star(seed, 1), "学业运势：" + line(seed, 2), "职场：" + star(seed, 2), "职场运势：" + line(seed, 3),
							"理财：" + star(seed, 3), "理财运势：" + line(seed, 4), "婚恋：" + star(seed, 4), "婚恋运势：" + line(seed, 5) };
			for (int i = 0; i < items.length; i++) {
				x.tag("item" + (i + 1), items[i]);
			}
			x.close("yunshi");
		}
		return x.toString();
	}

	/** A rating of 1 to 5 stars. */
	static int star(int seed, int n) {
		return 1 + (seed >> (n * 3)) % 5;
	}

	static String line(int seed, int n) {
		return LINES[(seed / 5 + n) % LINES.length];
	}
}
