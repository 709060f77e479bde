/*
 * Parses an XML response describing a single HuaTi into the HuaTiItemBean held in currentItem,
 * plus the status and status text inherited from HttpRetBean. analyseBean decodes the bytes,
 * builds a SAX reader whose external entities resolve to empty input, and drives
 * HuaTiOneSaxHandler. The handler writes each recognized element's text into the bean as that
 * element closes. Any exception during setup or parsing, including a NumberFormatException from a
 * non-numeric field, ends the parse and sets status to "-2", and fields already written stay in
 * place.
 */
package com.galnovel.xiaozu.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HuaTiOneBean extends HttpRetBean{
	public static final int TAG= 6;//定位话题内容概要返回值
	/**
	 * Status values are strings, matched against the text the handler stores from the http-status
	 * element.
	 */
	public static final String HUATI_SUCC = "3";
	public static final String HUATI_NO = "2";
	public HuaTiItemBean currentItem=null;
	public HuaTiOneBean() {
		// The item is created here so the handler can write through getCurrentItem() without a
		// null check. Replacing it with setCurrentItem before parsing changes where the parsed
		// fields land.
		currentItem = new HuaTiItemBean();		
	}
	@Override
	public void analyseBean(byte[] result) {
		HuaTiOneSaxHandler handler = new HuaTiOneSaxHandler(this);
		try {
			SAXParserFactory spf=SAXParserFactory.newInstance();
			SAXParser saxParser=spf.newSAXParser();
			String inputString = new String(result);
			StringReader stringReader=new StringReader(inputString);
			InputSource is = new InputSource(stringReader);
			XMLReader xmlReader=saxParser.getXMLReader();
			//不加载外部实体
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty InputSource gives each external entity no content, so parsing
					// continues without reading it.
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.setContentHandler(handler);
			xmlReader.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors reach the caller only through this status string; no exception leaves
			// analyseBean.
			this.setStatus("-2");
		}
	}
	
	public class HuaTiOneSaxHandler extends PublicSaxHandler {
		public String elementName="";
		public HuaTiOneBean bean=null;
		public HuaTiOneSaxHandler(HuaTiOneBean bean)
		{
			this.bean=bean;
		}
		
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qName, atts);
			// elementName keeps the most recently opened element, and endElement dispatches on it
			// rather than on the name of the closing tag.
			elementName=localName;
			
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
		throws SAXException {
			// The value is the text buffered in tempBuilder, which is inherited from
			// PublicSaxHandler.
			String value=tempBuilder.toString();
			if("http-status".equals(elementName)){
				bean.setStatus(value);
			}else if("statusTxt".equals(elementName)){
				bean.setStatusInfo(value);
			}else if("id".equals(elementName)){
				bean.getCurrentItem().setId(Integer.parseInt(value));
			}else if("title".equals(elementName)){
				// When PublicUtils.YUYAN is 0, the title passes through PublicUtils.toLong before
				// it is stored; otherwise it is stored as received. level_name follows the same
				// rule.
				if (PublicUtils.YUYAN == 0) bean.getCurrentItem().setTitle(PublicUtils.toLong(value));
				else bean.getCurrentItem().setTitle(value);
			}else if("content_id".equals(elementName)){
				bean.getCurrentItem().setContentId(Integer.parseInt(value));
			}else if("content".equals(elementName)){
				bean.getCurrentItem().setContent(value);
			}else if("addtime".equals(elementName)){
				bean.getCurrentItem().setPublishTime(Long.parseLong(value));
				// The display string is derived from the numeric time right after that time is
				// set, so the two agree for parsed items.
				bean.getCurrentItem().setPublishTimeStr(PublicUtils.getPrettyTimeForPHPSimple(bean.getCurrentItem().getPublishTime()));
			}else if("renum".equals(elementName)){
				bean.getCurrentItem().setHotCount(Integer.parseInt(value));
			}else if("user_name".equals(elementName)){
				bean.getCurrentItem().setAuthorName(value);
			}else if("user_id".equals(elementName)){
				bean.getCurrentItem().userId=Integer.parseInt(value);
			}else if("u_face".equals(elementName)){
				StringBuffer authorPicBuffer=new StringBuffer();
				authorPicBuffer.append("http://").append(HttpUtils.sDomainName).append("/").append(value);
				bean.getCurrentItem().setAuthorPic(authorPicBuffer.toString());
			}else if("pic_list".equals(elementName)){
				// Example: "a.jpg,b.jpg" yields a two-entry array. String.split drops trailing
				// empty strings, so "a.jpg," yields one entry.
				if(value!=null && !"".equals(value))
					bean.getCurrentItem().setPicArray(value.split(","));
			}else if("sound_inclue".equals(elementName)){
				bean.getCurrentItem().setHaveSound(Integer.parseInt(value));
			}else if("pic_inclue".equals(elementName)){
				bean.getCurrentItem().setHavePic(Integer.parseInt(value));
			}else if("class_name".equals(elementName)){
				bean.getCurrentItem().setClassName(value);
			}else if("u_points".equals(elementName)){
				bean.getCurrentItem().setPoints(Integer.parseInt(value));
			}else if("level_id".equals(elementName)){
				bean.getCurrentItem().setLevelId(Integer.parseInt(value));
			}else if("level_name".equals(elementName)){
				if (PublicUtils.YUYAN == 0) bean.getCurrentItem().setLevelName(PublicUtils.toLong(value));
				else bean.getCurrentItem().setLevelName(value);
			}else if("reward_money".equals(elementName)){
				bean.getCurrentItem().setRewardMoney(Integer.parseInt(value));
			}else if("like_it".equals(elementName)){
				bean.getCurrentItem().setLikeIt(Integer.parseInt(value));
			}
		}
	}

	
	/**
	 * @return the currentItem
	 */
	public HuaTiItemBean getCurrentItem() {
		return currentItem;
	}
	/**
	 * @param currentItem the currentItem to set
	 */
	public void setCurrentItem(HuaTiItemBean currentItem) {
		this.currentItem = currentItem;
	}

}
