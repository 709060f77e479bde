/*
 * Parses the recommended-app list reply into AdByZyyBean items. analyseBean runs a SAX parse with
 * AdSaxHandler, which sets the status fields and builds one bean per <app> element. Each bean is
 * appended to itemBeans when its element closes. Any parse or number error marks the result "-2".
 */
package com.galnovel.adbyzyy;

import android.content.Context;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 推荐应用列表 (main_page=adbyzyy): status "1" a list, "0"/"2" nothing new; one <app> per
 * recommended app. isBenDi: read from the local copy.
 */
public class AdLoadBean extends HttpRetBean {

	public Context context;
	public boolean isBenDi;
	public ArrayList<AdByZyyBean> itemBeans = new ArrayList<AdByZyyBean>();

	public AdLoadBean(Context context, boolean isBenDi) {
		this.context = context;
		this.isBenDi = isBenDi;
	}

	public ArrayList<AdByZyyBean> getItemBeans() {
		return itemBeans;
	}

	public boolean isBenDi() {
		return isBenDi;
	}

	@Override
	public void analyseBean(byte[] data) {
		try {
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			// 不加载外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xr.setContentHandler(new AdSaxHandler());
			// The bytes are decoded with the platform's default charset.
			xr.parse(new InputSource(new StringReader(new String(data))));
		} catch (Exception e) {
			e.printStackTrace();
			// Errors from the parser, or from Integer.parseInt in the handler (for example an <id>
			// of "abc"), leave the parse and end here as status "-2". Beans already added stay in
			// itemBeans.
			setStatus("-2");
		}
	}

	public class AdSaxHandler extends PublicSaxHandler {
		public String currentTag = "";
		public AdByZyyBean bean = null;
		/**
		 * resroot and apkroot are copied into each bean when its <app> starts, so they apply only
		 * to the apps that come after them in the reply.
		 */
		public String resRoot = "";
		public String apkRoot = "";

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
			if ("app".equals(localName)) {
				bean = new AdByZyyBean();
				bean.setResRoot(resRoot);
				bean.setApkRoot(apkRoot);
			}
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			// currentTag is the last element started, so any closing tag's text goes to the field
			// of the element opened most recently. The text itself comes from the inherited
			// tempBuilder.
			String v = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				setStatus(v);
			} else if ("statusTxt".equals(currentTag)) {
				setStatusInfo(v);
			} else if ("resroot".equals(currentTag)) {
				resRoot = v;
			} else if ("apkroot".equals(currentTag)) {
				apkRoot = v;
			} else if ("id".equals(currentTag)) {
				// Numeric fields (id, level, the rewards, is_reward) are parsed as int; a
				// non-number throws and fails the whole parse.
				bean.setId(Integer.parseInt(v));
			} else if ("name".equals(currentTag)) {
				bean.setAppName(v);
			} else if ("version".equals(currentTag)) {
				bean.setAppVersion(v);
			} else if ("size".equals(currentTag)) {
				bean.setAppSize(v);
			} else if ("level".equals(currentTag)) {
				bean.setAppLevel(Integer.parseInt(v));
			} else if ("slogan".equals(currentTag)) {
				bean.setYiJuHua(v);
			} else if ("detail".equals(currentTag)) {
				bean.setXiangXi(v);
			} else if ("shortdesc".equals(currentTag)) {
				bean.setJianDuan(v);
			} else if ("icon".equals(currentTag)) {
				bean.icon = v;
			} else if ("package".equals(currentTag)) {
				bean.setAppPackage(v);
			} else if ("apkpath".equals(currentTag)) {
				bean.setApkPath(v);
			} else if ("reward_money".equals(currentTag)) {
				bean.setRewardMoney(Integer.parseInt(v));
			} else if ("reward_points".equals(currentTag)) {
				bean.setRewardPoints(Integer.parseInt(v));
			} else if ("is_reward".equals(currentTag)) {
				bean.setIsReward(Integer.parseInt(v));
			}
			// The item is added on its own end tag, after its fields are set; this check uses
			// localName rather than currentTag.
			if ("app".equals(localName)) {
				itemBeans.add(bean);
			}
		}
	}
}
