/*
 * Parses the app_config reply into update, shop help, rate-app tip and ad settings. analyseBean
 * runs a SAX parse with ConfigParseHandler, which sets this bean's fields as elements close and
 * opens a new AdConfigBean for each <adconfig>. A failed parse sets the status to
 * HttpUtils.ANALYZE_ERROR. haveNewVersion then compares the server's version against the one given
 * to the constructor.
 */
package com.galnovel.publicutils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.galnovel.ad.AdConfigBean;

/**
 * The app config the server answers to main_page=app_config: its current version (with the
 * update text and url when it is newer than this app's), the shop help text, the rate-app tip
 * settings and the ad settings. A setting missing from the answer stays -1 (or null).
 */
public class ConfigBean extends HttpRetBean {

	public static final String SUCC = "1";

	// 本地版本
	public String localVersion = null;
	// 服务器版本
	public String version = null;
	public String versionInfo = null;
	public String versionUrl = null;
	// 购买帮助信息
	public String shopHelpInfo = null;
	// 好评提示: 第几次显示时提示, 渠道开关(-1 关闭), 离开多久算作好评(毫秒)
	public int goodTipCount = -1;
	public int goodTipChannelKey = -1;
	public long goodDelay = -1;
	// 广告: 每天开屏次数, 各来源权重, 各位置配置
	public int fullAdCount = -1;
	public int[] adItems = {-1, -1, -1};
	public ArrayList<AdConfigBean> adConfigs = new ArrayList<AdConfigBean>();

	public ConfigBean(String localVersion) {
		this.localVersion = localVersion;
	}

	/**
	 * True when the server's version is above this app's, compared part by part as numbers.
	 */
	public boolean haveNewVersion() {
		// A missing or empty server version never counts as newer.
		if (version == null || "".equals(version)) {
			return false;
		}
		String[] server = version.split("\\.");
		String[] local = (localVersion == null ? "" : localVersion).split("\\.");
		// Parts are compared up to the longer list, with a missing part reading as 0. "1.10.2"
		// against "1.9" gives 1-1=0, then 10-9=1, so true. "2.0" against "2" ends equal, so false.
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int d = versionPart(server, i) - versionPart(local, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int versionPart(String[] parts, int i) {
		try {
			// Non-digits are stripped first, so "3b" reads as 3. A part with no digits left throws
			// on parse and reads as 0.
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getNewVersionInfo() {
		return versionInfo;
	}

	public String getNewVersionUrl() {
		return versionUrl;
	}

	@Override
	public void analyseBean(byte[] data) {
		ConfigParseHandler parse = new ConfigParseHandler(this);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which the handler matches on.
		factory.setNamespaceAware(true);
		try {
			SAXParser parser = factory.newSAXParser();
			// UTF-8 is named here; an UnsupportedEncodingException would fall to the catch below.
			InputSource source = new InputSource(new StringReader(new String(data, "UTF-8")));
			XMLReader xr = parser.getXMLReader();
			// 禁止解析外部实体
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
			xr.setContentHandler(parse);
			xr.parse(source);
		} catch (Exception e) {
			setStatus(HttpUtils.ANALYZE_ERROR);
			e.printStackTrace();
		}
	}

	public class ConfigParseHandler extends PublicSaxHandler {

		public String elementName = "";
		public ConfigBean bean = null;
		public AdConfigBean adConfig = null;

		public ConfigParseHandler(ConfigBean bean) {
			this.bean = bean;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			elementName = localName;
			if ("adconfig".equals(localName)) {
				// The new AdConfigBean is added to the list at once. The ad fields that follow
				// fill this latest one until the next <adconfig>.
				adConfig = new AdConfigBean();
				bean.adConfigs.add(adConfig);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String data = tempBuilder.toString();
			if ("status".equals(elementName)) {
				bean.setStatus(data);
			} else if ("statusTxt".equals(elementName)) {
				bean.setStatusInfo(PublicUtils.YUYAN == 0 ? PublicUtils.toLong(data) : data);
			} else if ("version".equals(elementName)) {
				bean.version = data;
			} else if ("versioninfo".equals(elementName)) {
				bean.versionInfo = PublicUtils.YUYAN == 0 ? PublicUtils.toLong(data) : data;
			} else if ("versionurl".equals(elementName)) {
				bean.versionUrl = data;
			} else if ("shophelpinfo".equals(elementName)) {
				bean.shopHelpInfo = PublicUtils.YUYAN == 0 ? PublicUtils.toLong(data) : data;
			} else if ("goodtipcount".equals(elementName)) {
				bean.goodTipCount = toInt(data);
			} else if ("goodtipchannel".equals(elementName)) {
				bean.goodTipChannelKey = toInt(data);
			} else if ("gooddelay".equals(elementName)) {
				// toInt gives an int that widens to the long goodDelay. So a delay past
				// Integer.MAX_VALUE milliseconds fails to parse and becomes -1.
				bean.goodDelay = toInt(data);
			} else if ("fulladcount".equals(elementName)) {
				bean.fullAdCount = toInt(data);
			} else if (elementName.startsWith("aditem0") && elementName.length() == 8) {
				int index = elementName.charAt(7) - '1';
				if (index >= 0 && index < bean.adItems.length) {
					bean.adItems[index] = toInt(data);
				}
			} else if (adConfig != null && "adtag".equals(elementName)) {
				adConfig.tag = data;
			} else if (adConfig != null && "adon".equals(elementName)) {
				adConfig.adOn = toInt(data);
			} else if (adConfig != null && "admax".equals(elementName)) {
				adConfig.maxShow = toInt(data);
			} else if (adConfig != null && "adinstmax".equals(elementName)) {
				adConfig.instMaxShow = toInt(data);
			}
		}

		private int toInt(String data) {
			try {
				return Integer.parseInt(data);
			} catch (NumberFormatException e) {
				// Bad or empty text reads as -1, the same as a missing setting.
				return -1;
			}
		}
	}
}
