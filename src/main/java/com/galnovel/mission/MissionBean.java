/*
 * Parses the user_mission reply into a status, a status text and a list of MissionItemBean.
 * analyseBean runs a SAX parse with MissionSaxHandler, which starts a new item at each <mission>.
 * The handler fills that item's fields as its child elements close and appends it when </mission>
 * closes. A parse error sets the status to "-2".
 */
package com.galnovel.mission;

import android.content.Context;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 任务中心数据解析对象 (user_mission): status "1" (2: no more), then one <mission> (type, name, money,
 * points, is_complete) per task.
 */
public class MissionBean extends HttpRetBean {

	public static final String SUCC = "1";
	public static final String NOMORE = "2";

	public Context context;
	public ArrayList<MissionItemBean> itemBeans = new ArrayList<MissionItemBean>();

	public MissionBean(Context context) {
		this.context = context;
	}

	@Override
	public void analyseBean(byte[] ret) {
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xr = parser.getXMLReader();
			// 不加载外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xr.setContentHandler(new MissionSaxHandler());
			// new String(ret) decodes with the platform's default charset.
			xr.parse(new InputSource(new StringReader(new String(ret))));
		} catch (Exception e) {
			e.printStackTrace();
			setStatus("-2");
		}
	}

	public class MissionSaxHandler extends PublicSaxHandler {
		public String currentTag = "";
		public MissionItemBean currentItem = null;

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
			if ("mission".equals(localName)) {
				currentItem = new MissionItemBean();
			}
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			// The branch follows currentTag, the element last started. Number fields use
			// Integer.parseInt, so non-numeric text throws, and analyseBean catches that as status
			// "-2".
			String info = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				setStatus(info);
			} else if ("statusTxt".equals(currentTag)) {
				setStatusInfo(info);
			} else if ("type".equals(currentTag)) {
				currentItem.type = Integer.parseInt(info);
			} else if ("name".equals(currentTag)) {
				currentItem.name = PublicUtils.YUYAN == 0 ? PublicUtils.toLong(info) : info;
			} else if ("money".equals(currentTag)) {
				currentItem.money = Integer.parseInt(info);
			} else if ("points".equals(currentTag)) {
				currentItem.points = Integer.parseInt(info);
			} else if ("is_complete".equals(currentTag)) {
				// Only the text "1" counts as done; anything else leaves complete false.
				currentItem.complete = "1".equals(info);
			}
			// The item is added on </mission>, after its child elements have set its fields.
			if ("mission".equals(localName)) {
				itemBeans.add(currentItem);
			}
		}
	}
}
