/*
 * Holds a reply from the zhufu endpoints: a status, status text and a list of ZhuFuItem entries
 * parsed from XML with SAX. analyseBean sets up the parser the same way Wisher does and feeds
 * ZhuFuSaxHandler. The handler starts a new item at each zhufu element, fills it from the child
 * elements and appends it when the element closes. One class serves both the single-submission
 * reply and the paged list reply, and parse errors set status "-2".
 */
package com.galnovel.wish;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.Serializable;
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
 * 愿望的祝福
 */
public class ZhuFu extends HttpRetBean implements Serializable{
	/**
	 * Items are only ever appended, so parsing twice into the same bean adds to the earlier
	 * entries.
	 */
	public ArrayList<ZhuFuItem> zhufus = new ArrayList<ZhuFuItem>();

	/**
	 * These equal the what codes 3 and 4 that WishUtils.zhufu and WishUtils.getZhuFus use when
	 * they send this bean.
	 */
	public static final int LOADONETAG = 3;
	public static final int LOADLISTTAG = 4;
	
	//上面的status含义如下
	public static final String ZHUFU_SUCC = "3"; //祝福成功
	public static final String WISH_NOTEXIST = "2"; //不存在该愿望
	public static final String ZHUFU_ERROR = "4"; //系统错误
	public static final String ZHUFULIST_SUCC = "5"; //祝福列表返回
	public static final String ZHUFULIST_ERROR = "6"; //系统错误
	public static final String ZHUFULIST_NOMORE = "7"; //祝福列表没有更多
	
	@Override
	public void analyseBean(byte[] source) {
		ZhuFuSaxHandler saxHandler = new ZhuFuSaxHandler(this);

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();		

			StringReader ssSReader = new StringReader(new String(source));

			InputSource inputSource = new InputSource(ssSReader);

			XMLReader xmlReader = saxParser.getXMLReader();  
			disableExternalEntities(xmlReader);
			xmlReader.setContentHandler(saxHandler);
			xmlReader.parse(inputSource);
		} catch (Exception e) {
			// "-2" marks a reply that could not be parsed; items appended before the error stay in
			// zhufus.
			setStatus("-2");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same entity lockdown as in Wisher: features are turned off one by one, unsupported ones are
	 * skipped, and every external entity resolves to empty text.
	 */
	private static void disableExternalEntities(XMLReader reader) {
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for (String feature : features) {
			try {
				reader.setFeature(feature, false);
			} catch (SAXException e) {
				//解析器不支持该特性
			}
		}
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}
	
	public class ZhuFuSaxHandler extends PublicSaxHandler {
		public String currentTag = "";
		public ZhuFu zhuFu = null;
		//保存当前的
		public ZhuFuItem currentItem = null;
		
		public ZhuFuSaxHandler(ZhuFu s) {
			zhuFu = s;
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// As in Wisher, the field is chosen by currentTag, the element last opened; only the
			// append at the end checks the element now closing.
			String tempString = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				zhuFu.setStatus(tempString);
			}
			else if ("statusTxt".equals(currentTag)) {
				//语言标记为0时转换
				if (PublicUtils.YUYAN == 0) {
					zhuFu.setStatusInfo(PublicUtils.toLong(tempString));
				}
				else
					zhuFu.setStatusInfo(tempString);
			}
			else if ("id".equals(currentTag)) {
				// Item fields are written into currentItem, so they must appear inside a zhufu
				// element. Outside one, currentItem is still null, and the resulting exception
				// ends parsing with status "-2".
				currentItem.id = Integer.parseInt(tempString);
			}
			else if ("wish_id".equals(currentTag)) {
				currentItem.wishId = Integer.parseInt(tempString);
			}
			else if ("user_id".equals(currentTag)) {
				currentItem.userId = Integer.parseInt(tempString);
			}
			else if ("user_name".equals(currentTag)) {
				//语言标记为0时转换
				if (PublicUtils.YUYAN == 0) {
					currentItem.userName = PublicUtils.toLong(tempString);
				}
				else
					currentItem.userName = tempString;
			}
			else if ("u_face".equals(currentTag)) {
				StringBuffer url = new StringBuffer();
				url.append("http://").append(HttpUtils.sDomainName).append("/")
					.append(tempString);
				currentItem.userFace = url.toString();
			}
			else if ("zhufu_type".equals(currentTag)) {
				currentItem.zhuFuType = Integer.parseInt(tempString);
			}
			else if ("content".equals(currentTag)) {
				//语言标记为0时转换
				if (PublicUtils.YUYAN == 0) {
					currentItem.content = PublicUtils.toLong(tempString);
				}
				else
					currentItem.content = tempString;
			}
			else if ("add_time".equals(currentTag)) {
				currentItem.addTime = Long.parseLong(tempString);
				currentItem.addTimeStr = PublicUtils.getPrettyTimeForPHP(currentItem.addTime);
			}
			
			//一个祝福结束，加入列表
			if ("zhufu".equals(localName)) {
				// Appending is keyed on localName, the element actually closing, so each zhufu
				// element adds exactly one item.
				zhuFu.zhufus.add(currentItem);
			}
		}
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			
			currentTag = localName;
			
			if ("zhufu".equals(localName)) {
				// A new item for each zhufu element keeps entries from sharing fields.
				currentItem = new ZhuFuItem();
			}
		}
	}
}
