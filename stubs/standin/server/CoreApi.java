package standin.server;

/**
 * Backend stand-in: the endpoints the core calls: the app config read at start
 * (PublicUtils.readConfigs) and the update check (PublicUtils.checkUpdate).
 */
class CoreApi {

	static void register(Routes r) {
		r.page("app_config", CoreApi::appConfig);
	}

	/**
	 * The server's current version always; its info and url only when the request's version is
	 * older (or missing), the url defaulting to the market page of the request's packagename; the
	 * shop help text.
	 */
	static String appConfig(Request r) {
		java.util.Map<String, String> c = r.state.config;
		boolean newer = compareVersions(c.get("version"), r.param("version", "")) > 0;
		return new Xml().tag("status", "1")
				.tag("statusTxt", newer ? "有新版本" : "已是最新版本")
				.tag("version", c.get("version"))
				.tag("versioninfo", newer ? c.get("versioninfo") : "")
				.tag("versionurl", !newer ? "" : !"".equals(c.get("versionurl")) ? c.get("versionurl")
						: "market://details?id=" + r.param("packagename", ""))
				.tag("shophelpinfo", c.get("shophelpinfo"))
				.toString();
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
