/*
 * Parses an XML response that lists PingLun entries into itemBeans, plus the inherited status and
 * status text. analyseBean builds a SAX reader whose external entities resolve to empty input and
 * passes the bytes to PingLunSaxHandler. The handler starts a new PingLunItemBean at each
 * talk_content opening tag, fills it from the child elements as they close, and appends it to the
 * list when talk_content closes, so list order follows document order. Any exception, such as a
 * non-numeric id, stops parsing and sets status to "-2", and items already appended are kept.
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PingLunBean extends HttpRetBean{
	public static final int TAG = 1;//评论返回值
	public static final String AUTH_FAIL="1";
	public static final String PINGLUN_SUCC = "3";//评论成功
	public static final String PINGLUN_NOMORE="4";//评论没有更多了
	
	public ArrayList<PingLunItemBean> itemBeans=null;
	
	public PingLunBean()
	{
		// The list is created empty here, so a response with no talk_content elements leaves an
		// empty list rather than null.
		itemBeans = new ArrayList<PingLunItemBean>();
	}
	
	@Override
	public void analyseBean(byte[] result) {
		PingLunSaxHandler handler = new PingLunSaxHandler(this);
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
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.setContentHandler(handler);
			xmlReader.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			this.setStatus("-2");
		}
	}
	
	
	public class PingLunSaxHandler extends PublicSaxHandler{
		public String elementName="";
		public PingLunBean bean=null;
		/**
		 * Null until the first talk_content opens, so item fields are only handled inside
		 * talk_content. Each opening tag replaces this reference with a new item, so items already
		 * added are not overwritten.
		 */
		public PingLunItemBean currentItem =null;
		public PingLunSaxHandler(PingLunBean bean)
		{
			this.bean=bean;
		}
		
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qName, atts);
			elementName=localName;
			if("talk_content".equals(localName)){
				currentItem = new PingLunItemBean();
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
		throws SAXException {
			String value=tempBuilder.toString();
			if("http-status".equals(elementName)){
				bean.setStatus(value);
			}else if("statusTxt".equals(elementName)){
				bean.setStatusInfo(value);
			}else if("id".equals(elementName)){
				currentItem.setId(Integer.parseInt(value));
			}else if("talk_id".equals(elementName)){
				currentItem.setTalkId(Integer.parseInt(value));
			}else if("user_id".equals(elementName)){
				currentItem.setUserId(Integer.parseInt(value));
			}else if("user_name".equals(elementName)){
				currentItem.setUserName(value);
			}else if("class_id".equals(elementName)){
				currentItem.setClassId(Integer.parseInt(value));
			}else if("content".equals(elementName)){
				if (PublicUtils.YUYAN == 0) currentItem.setContent(PublicUtils.toLong(value));
				else currentItem.setContent(value);
				// processContent must run after setContent, because it builds the coloured text
				// from the stored content.
				currentItem.processContent();
			}else if("addtime".equals(elementName)){
				currentItem.setAddTime(Long.parseLong(value));
				// Uses getPrettyTimeForPHP, whereas HuaTiOneBean uses the Simple variant.
				currentItem.setAddTimeStr(PublicUtils.getPrettyTimeForPHP(currentItem.getAddTime()));
			}else if("like_it".equals(elementName)){
				currentItem.setLikeIt(Integer.parseInt(value));
			}else if("status".equals(elementName)){
				currentItem.setStatus(Integer.parseInt(value));
			}else if("reuser_id".equals(elementName)){
				currentItem.setReuserId(Integer.parseInt(value));
			}else if("user_face".equals(elementName)){
				StringBuffer authorPicBuffer=new StringBuffer();
				authorPicBuffer.append("http://").append(HttpUtils.sDomainName).append("/").append(value);
				currentItem.setAuthorPic(authorPicBuffer.toString());
			}else if("level_id".equals(elementName)){
				// An empty level_id is skipped, so levelId keeps its default 0 and
				// Integer.parseInt("") is never called.
				if(!"".equals(value))
					currentItem.levelId = Integer.parseInt(value);
			}else if("level_name".equals(elementName)){
				if (PublicUtils.YUYAN == 0) currentItem.levelName = PublicUtils.toLong(value);
				else currentItem.levelName = value;
			}else if("money".equals(elementName)){
				currentItem.rewardMoney = Integer.parseInt(value);
			}
			
			// The test uses localName, the tag actually closing, because elementName still names
			// the last opened child at this point.
			if("talk_content".equals(localName)){
				bean.getItemBeans().add(currentItem);
			}
		}
	}


	public ArrayList<PingLunItemBean> getItemBeans() {
		return itemBeans;
	}

	public void setItemBeans(ArrayList<PingLunItemBean> itemBeans) {
		this.itemBeans = itemBeans;
	}
}
