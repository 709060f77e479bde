/*
 * Parses an XML list of groups into FenZuItemBean objects collected in items, along with the reply
 * status. FenZuHandler starts a new item at each cl element, fills its fields as child elements
 * end, matched by the last started element name, and appends it to items when cl closes.
 * Timestamps get both a raw value and a readable string, and picture paths become absolute URLs on
 * HttpUtils.sDomainName.
 */
package com.galnovel.xiaozu.beans;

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

public class FenZuBean extends HttpRetBean {
	
	public static final String FENZU_NO = "2";
	public static final String FENZU_SUCC = "3";
	
	/**
	 * Created empty in the constructor and filled only by the handler, which appends through
	 * getItemBeans.
	 */
	public ArrayList<FenZuItemBean> items = null;
	
	public FenZuBean() {
		items = new ArrayList<FenZuItemBean>();
	}

	@Override
	public void analyseBean(byte[] inData) {
		FenZuHandler handler = new FenZuHandler(this);
		try {
			SAXParserFactory factory=SAXParserFactory.newInstance();

			SAXParser parser=factory.newSAXParser();

			StringReader is = new StringReader(new String(inData));
			InputSource source=new InputSource(is);
			XMLReader reader=parser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(source);
		}catch(Exception e) {
			// Parse errors are printed and the status is set to "-2", and items keeps
			// every group closed before the failure.
			e.printStackTrace();
			this.setStatus("-2");
		}
		
	}

	public class FenZuHandler extends PublicSaxHandler {
		
		public String currentElement = "";
		public FenZuBean bean = null;
		public FenZuItemBean item = null;
		
		public FenZuHandler(FenZuBean inBean) {
			bean = inBean;
			// Status starts as FENZU_SUCC ("3"), so a reply without a status element reads as
			// success; a status element overrides it.
			bean.setStatus(FENZU_SUCC);
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentElement = localName;
			// Each cl start replaces item with a fresh bean, so fields of one group never carry
			// into the next.
			if("cl".equals(localName)) {
				item = new FenZuItemBean();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String value = tempBuilder.toString();
			if("status".equals(currentElement)) {
				bean.setStatus(value);
			}else if("statusTxt".equals(currentElement)) {
				bean.setStatusInfo(value);
			}else if("id".equals(currentElement)) {
				item.setId(Integer.parseInt(value));
			}else if("title".equals(currentElement)) {
				// With PublicUtils.YUYAN equal to 0 the title passes through PublicUtils.toLong,
				// otherwise it is kept as sent; the hot and new titles follow the same rule.
				if(PublicUtils.YUYAN == 0) {
					item.setTitle(PublicUtils.toLong(value));
				}else {
					item.setTitle(value);
				}
			}else if("pic".equals(currentElement)) {
				StringBuffer sb = new StringBuffer("http://");
				sb.append(HttpUtils.sDomainName).append("/").append(value);
				item.setPic(sb.toString());
			}else if("addtime".equals(currentElement)) {
				// The raw number is kept and also formatted by
				// PublicUtils.getPrettyTimeForPHPSimple into addTimeStr; class_addtime is handled
				// the same way.
				item.setAddTime(Long.parseLong(value));
				item.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(
						item.getAddTime()));
			}else if("talk_id".equals(currentElement)) {
				item.setHotId(Integer.parseInt(value));
			}else if("talk_num".equals(currentElement)) {
				item.setTalkNum(Integer.parseInt(value));
			}else if("attention_num".equals(currentElement)) {
				item.setGuanZhuNum(Integer.parseInt(value));
			}else if("attention".equals(currentElement)) {
				item.setGuanZhu(Integer.parseInt(value));
			}else if("talk_hot_title".equals(currentElement)) {
				if(PublicUtils.YUYAN == 0) {
					item.setHotTitle(PublicUtils.toLong(value));
				}else {
					item.setHotTitle(value);
				}
			}else if("talk_new_title".equals(currentElement)) {
				if(PublicUtils.YUYAN == 0) {
					item.setNewTitle(PublicUtils.toLong(value));
				}else {
					item.setNewTitle(value);
				}
			}else if("class_addtime".equals(currentElement)) {
				item.setClassAddTime(Long.parseLong(value));
				item.setClassAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(
						item.getClassAddTime()));
			}else if("class_desc".equals(currentElement)) {
				item.setClassDesc(value);
			}
			
			// Checked against localName rather than currentElement, so the item is added exactly
			// when its cl element closes.
			if("cl".equals(localName)) {
				//说明一项数据结束了，保存数据
				bean.getItemBeans().add(item);
			}
		}
		
		
	}


	/**
	 * Returns the live list, not a copy; since the handler adds to whatever this returns, calling
	 * setItemBeans before parsing redirects the results.
	 */
	public ArrayList<FenZuItemBean> getItemBeans() {
		return items;
	}


	public void setItemBeans(ArrayList<FenZuItemBean> items) {
		this.items = items;
	}
	
	
}
