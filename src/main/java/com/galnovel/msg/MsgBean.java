/*
 * Holds a server reply for a message list: a status, a status text and a list of MsgItemBean
 * parsed from XML. analyseBean runs a SAX parse with MsgXmlHandler. The handler writes the status
 * fields straight onto this bean and builds one MsgItemBean per talk element, adding it to items
 * when that element closes. Any failure while parsing, including a bad number, sets the status to
 * "-2".
 */
package com.galnovel.msg;

import com.galnovel.publicutils.HttpRetBean;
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

public class MsgBean extends HttpRetBean{
	//服务器返回码
	public static final String AUTH_FAIL = "1";
	public static final String MSG_SUCC = "3";
	public static final String MSG_NO = "4";

	//消息列表
	public ArrayList<MsgItemBean> items = null;
	/**
	 * 构造方法
	 */
	public MsgBean(){
		super();
		// Starts empty so the handler can add items without a null check.
		items = new ArrayList<MsgItemBean>();
	}
	
	@Override
	public void analyseBean(byte[] returnString) {
		MsgXmlHandler newsHandler = new MsgXmlHandler(this);
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			// new String(byte[]) decodes the reply with the platform default charset.
			StringReader sr = new StringReader(new String(returnString));
			InputSource is = new InputSource(sr);
			XMLReader reader = sp.getXMLReader();
			// 不解析外部实体
			try {
				// Turns off external general and parameter entities; if the parser rejects either
				// feature, the SAXException is ignored and parsing goes on with the parser's
				// defaults.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
			reader.setContentHandler(newsHandler);
			reader.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here sets status "-2" and replaces whatever http-status set earlier.
			// That includes a NumberFormatException from a field and a null currentItem for a
			// field outside any talk.
			setStatus("-2");
		}
	}
	
	/**
	 * 获得消息数据
	 * @return
	 */
	public ArrayList<MsgItemBean> getItemBeans(){
		// Returns the live list rather than a copy, so additions by the handler or by callers
		// change this bean.
		return items;
	}
	
	public class MsgXmlHandler extends PublicSaxHandler {
		//返回对象包装
		public MsgBean bean = null;
		/**
		 * Name of the most recently started element; the field branches in endElement match on it,
		 * not on the element now closing.
		 */
		public String elementName = "";
		public MsgItemBean currentItem = null;
		/**
		 * 构造方法
		 * @param aInfoBean
		 */
		public MsgXmlHandler(MsgBean aInfoBean) {
			this.bean = aInfoBean;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// tempBuilder comes from PublicSaxHandler and holds the text gathered for the element.
			String retString = tempBuilder.toString();
			if ("http-status".equals(elementName)) {
				// 向Xml数据类中添加数据
				bean.setStatus(retString);
			} else if ("statusTxt".equals(elementName)) {
				// 向Xml数据类中添加数据
				if (PublicUtils.YUYAN == 0) {
					// When YUYAN is 0, text fields go through PublicUtils.toLong before they are
					// stored; otherwise they are stored as received.
					bean.setStatusInfo(PublicUtils.toLong(retString));
				} else {
					bean.setStatusInfo(retString);
				}
			} else if ("id".equals(elementName)) {
				this.currentItem.setId(Integer.parseInt(retString));
			} else if ("from_user_id".equals(elementName)) {
				this.currentItem.setFromUserId(Integer.parseInt(retString));
			} else if ("from_user_name".equals(elementName)) {
				if (PublicUtils.YUYAN == 0) {
					this.currentItem.setFromUserName(PublicUtils.toLong(retString));
				} else {
					this.currentItem.setFromUserName(retString);
				}
			} else if ("user_id".equals(elementName)) {
				this.currentItem.setUserId(Integer.parseInt(retString));
			} else if ("talk_id".equals(elementName)) {
				this.currentItem.setTalkId(Integer.parseInt(retString));
			} else if ("talk_list_id".equals(elementName)) {
				this.currentItem.setTalkListId(Integer.parseInt(retString));
			} else if ("content".equals(elementName)) {
				if (PublicUtils.YUYAN == 0) {
					this.currentItem.setContent(PublicUtils.toLong(retString));
				} else {
					this.currentItem.setContent(retString);
				}
			} else if ("addtime".equals(elementName)) {
				// addtime is parsed as a long and formatted into addTimeStr at once.
				this.currentItem.setAddTime(Long.parseLong(retString));
				this.currentItem.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(this.currentItem.getAddTime()));
			} else if ("is_reply".equals(elementName)) {
				this.currentItem.setIsReplay(Integer.parseInt(retString));
			} else if ("c_content".equals(elementName)) {
				if (PublicUtils.YUYAN == 0) {
					this.currentItem.setFatherContent(PublicUtils.toLong(retString));
				} else {
					this.currentItem.setFatherContent(retString);
				}
			} else if ("talk_type".equals(elementName)) {
				this.currentItem.setType(Integer.parseInt(retString));
			}
			// Closing a talk element appends the current item, so its fields must come between the
			// talk start and end tags.
			if ("talk".equals(localName)) {
				bean.getItemBeans().add(currentItem);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			this.elementName = localName;
			// A fresh item is made at each talk start, so fields of one talk are not carried into
			// the next.
			if ("talk".equals(localName)) {
				// 遇到talk标记时新建一个消息项
				currentItem = new MsgItemBean();
			}
		}
	}
}
