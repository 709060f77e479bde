package standin.server;

/**
 * Backend stand-in: the endpoints the core calls: the app config read at start
 * (PublicUtils.readConfigs) and the update check (PublicUtils.checkUpdate).
 */
public class CoreApi {

	/**
	 * The screens whose ad settings the app looks up (AdUtils.sConfigs, by class name): banners
	 * (AdUtils.initZyyAdView / addZyyAdView), interstitials (ZyyInstAdView, also asked by a page
	 * in ZWebView: WebAcvitity, FortuneMainActivity) and the main screen's promo icon by tab (ZyyAwView).
	 */
	static final String[] AD_SCREENS = { "com.galnovel.fortune.FortuneMainActivity",
			"com.galnovel.webpage.WebAcvitity", "com.galnovel.fortunenewxinwen.MainActivity",
			"com.galnovel.fortunenewxinwen.XinWenActivity", "com.galnovel.fortunexinwen.XinWenDeatilActivity",
			"com.galnovel.fortune.DuXinShuActivity", "com.galnovel.fortune.General1Activity",
			"com.galnovel.wish.WishListActivity", "com.galnovel.wish.WishDetailActivity",
			"com.galnovel.jiemeng.MainActivity", "com.galnovel.jiemeng.ZiLeiItemsActivity",
			"com.galnovel.jiemeng.SearchActivity", "com.galnovel.jiemeng.ItemDetailActivity",
			"com.galnovel.xiaozu.HuaTiDetailActivity", "com.galnovel.fortunepsy.TiListActivity",
			"com.galnovel.fortunepsy.TiActivity", "com.galnovel.fortunepsy.TiBeginActivity",
			"com.galnovel.yunshi.MainActivity", "com.miletra.ceshi.NvShengMiJiActivity",
			"com.miletra.ceshi.NanShengMiJiActivity", "com.miletra.ceshi.RenShengCeShiActivity",
			"com.galnovel.fortunetarot.fragment.XingZuoYunShiFragmentV2",
			"com.galnovel.fortune.views.CePingFragmentNewV2", "com.galnovel.joy.JoyFragment",
			"com.galnovel.fortune.views.CeShiFragment", "com.galnovel.fortune.views.GengDuoFragment" };

	/** A screen's ad settings: on (1) or off (0), the banners and interstitials it may show (0: no limit). */
	public static class AdPlace {
		public int on = 1;
		public int max = 10;
		public int instMax = 1;
	}

	static void register(Routes r) {
		r.page("app_config", CoreApi::appConfig);
		// splash ads a day; the ad sources' weights in percent (AdUtils.sItem01..03)
		r.state.config.put("fulladcount", "3");
		r.state.config.put("aditem01", "0");
		r.state.config.put("aditem02", "0");
		r.state.config.put("aditem03", "0");
		for (String screen : AD_SCREENS) {
			adPlaces(r.state).put(screen, new AdPlace());
		}
	}

	/** The ad settings by screen, in State. */
	public static java.util.Map<String, AdPlace> adPlaces(State s) {
		return s.map("core.adplaces");
	}

	/**
	 * The server's current version always; its info and url only when the request's version is
	 * older (or missing), the url defaulting to the market page of the request's packagename; the
	 * shop help text; the ad settings.
	 */
	static String appConfig(Request r) {
		java.util.Map<String, String> c = r.state.config;
		boolean newer = compareVersions(c.get("version"), r.param("version", "")) > 0;
		Xml x = new Xml().tag("status", "1")
				.tag("statusTxt", newer ? "有新版本" : "已是最新版本")
				.tag("version", c.get("version"))
				.tag("versioninfo", newer ? c.get("versioninfo") : "")
				.tag("versionurl", !newer ? "" : !"".equals(c.get("versionurl")) ? c.get("versionurl")
						: "market://details?id=" + r.param("packagename", ""))
				.tag("shophelpinfo", c.get("shophelpinfo"))
				.tag("fulladcount", c.get("fulladcount"))
				.tag("aditem01", c.get("aditem01")).tag("aditem02", c.get("aditem02")).tag("aditem03", c.get("aditem03"));
		synchronized (r.state) {
			for (java.util.Map.Entry<String, AdPlace> e : adPlaces(r.state).entrySet()) {
				x.open("adconfig").tag("adtag", e.getKey()).tag("adon", e.getValue().on).tag("admax", e.getValue().max)
						.tag("adinstmax", e.getValue().instMax).close("adconfig");
			}
		}
		return x.toString();
	}

	/** Dotted versions compared part by part as numbers ("1.10" > "1.9"); missing parts are 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(num(x, i), num(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
