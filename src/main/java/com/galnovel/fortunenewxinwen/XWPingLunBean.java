/*
 * Parses the XML reply for a comment list into an overall status plus one XWPingLunItemBean per
 * talk_content element. analyseBean feeds the decoded bytes to PingLunSaxHandler. startElement
 * creates a new item at each talk_content, and endElement copies each child's text into that item.
 * The item is appended to itemBeans when its talk_content closes, so the list keeps document
 * order.
 */
package com.galnovel.fortunenewxinwen;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XWPingLunBean extends HttpRetBean {
	/**
	 * Keeps the last opened element name and the item being built. Both persist across callbacks,
	 * so one handler instance serves exactly one parse.
	 */
	public static class PingLunSaxHandler extends PublicSaxHandler {
		public String currentTag = "";
		public XWPingLunBean bean = null;

		public XWPingLunItemBean currentItem = null;

		public PingLunSaxHandler(XWPingLunBean xwPingLunBean) {
			bean = xwPingLunBean;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String value = tempBuilder.toString();
			// "http-status" sets the whole reply's status, while the plain "status" tag further
			// down sets the individual item's status.
			if ("http-status".equals(currentTag)) {
				bean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				bean.setStatusInfo(value);
			} else if ("id".equals(currentTag)) {
				// Numeric tags go through Integer.parseInt or Long.parseLong, so an empty or
				// non-numeric value throws. That exception ends the parse, analyseBean sets status
				// "-2", and items already added stay in the list.
				currentItem.setId(Integer.parseInt(value));
			} else if ("talk_id".equals(currentTag)) {
				currentItem.setTalkId(Integer.parseInt(value));
			} else if ("content".equals(currentTag)) {
				// When PublicUtils.YUYAN is 0 the text first goes through PublicUtils.toLong;
				// otherwise it is stored as received.
				if (PublicUtils.YUYAN == 0) {
					currentItem.setContent(PublicUtils.toLong(value));
				} else {
					currentItem.setContent(value);
				}
				// processContent reads the content field, so it must run after setContent to build
				// the styled text from the new value.
				currentItem.processContent();
			} else if ("user_id".equals(currentTag)) {
				currentItem.setUserId(Integer.parseInt(value));
			} else if ("user_name".equals(currentTag)) {
				currentItem.setUserName(value);
			} else if ("like_it".equals(currentTag)) {
				currentItem.setLikeIt(Integer.parseInt(value));
			} else if ("status".equals(currentTag)) {
				currentItem.setStatus(Integer.parseInt(value));
			} else if ("addtime".equals(currentTag)) {
				currentItem.setAddTime(Long.parseLong(value));
				currentItem.setAddTimeStr(PublicUtils
						.getPrettyTimeForPHP(currentItem.getAddTime()));
			}
			// A separate if chain from the one above; since all tag names differ, at most one
			// branch across both chains runs per element. The user_face value is treated as a path
			// on HttpUtils.sDomainName.
			if("user_face".equals(currentTag)){
				StringBuffer buffer = new StringBuffer("http://").append(
						HttpUtils.sDomainName).append("/").append(value);
				currentItem.setAuthorPic(buffer.toString());
			}else if("level_id".equals(currentTag)){
				// Only level_id tolerates an empty value, leaving levelId at its default 0.
				if(!"".equals(value))
					currentItem.levelId = Integer.parseInt(value);
			}else if("level_name".equals(currentTag)){
				if (PublicUtils.YUYAN == 0) {
					currentItem.levelName = PublicUtils.toLong(value);
				} else {
					currentItem.levelName = value;
				}
			}else if("money".equals(currentTag)){
				currentItem.rewardMoney = Integer.parseInt(value);
			}

			// Uses localName, not currentTag, because when talk_content closes, currentTag still
			// holds the last child opened inside it.
			if ("talk_content".equals(localName)) {
				bean.getItemBeans().add(currentItem);
			}
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
			super.startElement(uri, localName, name, atts);
			currentTag = localName;
			if ("talk_content".equals(currentTag)) {
				currentItem = new XWPingLunItemBean();
			}
		}
	}

	/**
	 * Created empty in the constructor and filled by the handler; getItemBeans returns this same
	 * list, not a copy.
	 */
	public ArrayList<XWPingLunItemBean> itemBeans = null;

	public static final int TAG = 1;
	public static final String AUTH_FAIL = "1";// 用户鉴权失败
	public static final String PINGLUN_SUCC = "3";// 评论成功
	public static final String PINGLUN_NOMORE = "4";// 已经没有更多评论了

	public XWPingLunBean() {
		itemBeans = new ArrayList<XWPingLunItemBean>();
	}

	@Override
	public void analyseBean(byte[] content) {
		PingLunSaxHandler handler = new PingLunSaxHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser sparser = factory.newSAXParser();
			String contentStr = new String(content);
			StringReader sr = new StringReader(contentStr);
			InputSource is = new InputSource(sr);
			XMLReader reader = sparser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			setStatus("-2");
		}
	}

	public ArrayList<XWPingLunItemBean> getItemBeans() {
		return itemBeans;
	}

	public void setItemBeans(ArrayList<XWPingLunItemBean> itemBeans) {
		this.itemBeans = itemBeans;
	}
}
