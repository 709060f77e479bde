/*
 * Parses an XML comment-list response into PingLunItemBean objects. The inner PingLunParser
 * creates an item at each talk_content start, fills it from the child elements and appends it when
 * talk_content closes. The response status comes from http-status, because a status element is
 * read as the comment's own status. Once content is stored, processContent builds the item's
 * highlighted text. A parse or number error sets status "-2", and items already appended stay in
 * the list.
 */
package com.galnovel.joy.beans;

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

public class PingLunBean extends HttpRetBean {
	public static final String AUTH_FAIL      = "1";		//权限不足
	public static final String PINGLUN_NOMORE       = "4";		//没有评论了
	public static final String PINGLUN_SUCC       = "3";		//获取评论成功
	public static final int TAG = 1;
	public ArrayList<PingLunItemBean> itemBeans=null;				//item beans 
	
	public PingLunBean() {
		super();
		itemBeans=new ArrayList<PingLunItemBean>();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void analyseBean(byte[] content) {
		PingLunParser jsp = new PingLunParser(this);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            StringReader stringReader = new StringReader(new String(content));
            InputSource inputSource = new InputSource(stringReader);
            XMLReader xr = parser.getXMLReader();
            xr.setContentHandler(jsp);
            xr.parse(inputSource);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus("-2");
        }		
	}

	public ArrayList<PingLunItemBean> getItemBeans() {
		return itemBeans;
	}

	public void setItemBeans(ArrayList<PingLunItemBean> itemBeans) {
		this.itemBeans = itemBeans;
	}


	public class PingLunParser extends PublicSaxHandler{

		public String currentTag="";
		public PingLunBean bean=null;
		/**
		 * Item under construction; fields seen outside any talk_content reach it while it is null,
		 * and the NullPointerException ends the parse with status "-2".
		 */
		public PingLunItemBean item=null;
		public PingLunParser(PingLunBean jB){
			bean =jB;
		}
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTag=localName;
			if("talk_content".equals(localName)){
				item=new PingLunItemBean();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String tempStr=tempBuilder.toString();
			// The bean's status is read from http-status; a plain status element belongs to the
			// comment item, so one outside any talk_content hits a null item.
			if("http-status".equals(currentTag)){
				bean.setStatus(tempStr);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(tempStr);
			}else if("id".equals(currentTag)){
				item.setId(Integer.parseInt(tempStr));
			}else if("talk_id".equals(currentTag)){
				item.setTalkId(Integer.parseInt(tempStr));
			}else if("content".equals(currentTag)){
				if(PublicUtils.YUYAN==0){
					item.setContent(PublicUtils.toLong(tempStr));
				}else{
					item.setContent(tempStr);
				}
				// Must follow setContent, because processContent builds its span text from the
				// stored content.
				item.processContent();
			}else if("user_id".equals(currentTag)){
				item.setUserId(Integer.parseInt(tempStr));
			}else if("user_name".equals(currentTag)){
				item.setUserName(tempStr);
			}else if("like_it".equals(currentTag)){
				item.setLikeIt(Integer.parseInt(tempStr));
			}else if("status".equals(currentTag)){
				item.setStatus(Integer.parseInt(tempStr));
			}else if("addtime".equals(currentTag)){
				// The raw addtime is kept, and its formatted string is computed from the value
				// just stored.
				item.setAddTime(Long.parseLong(tempStr));
				item.setAddTimeStr(PublicUtils.getPrettyTimeForPHP(item.getAddTime()));
			}
			// A second chain, tested apart from the first; since the tag names differ, at most one
			// branch runs across both chains.
			if("user_face".equals(currentTag)){
				StringBuffer sbBuffer = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/").append(tempStr);
				item.setAuthorPic(sbBuffer.toString());
			}else if("level_id".equals(currentTag)){
				// An empty level_id is skipped and levelId stays 0, since parseInt would throw on
				// "".
				if(!"".equals(tempStr)){
					item.levelId=Integer.parseInt(tempStr);
				}
			}else if("level_name".equals(currentTag)){
				if(PublicUtils.YUYAN==0){
					item.levelName=PublicUtils.toLong(tempStr);
				}else{
					item.levelName=tempStr;
				}
			}else if("money".equals(currentTag)){
				// No empty check here, so an empty money element aborts the parse.
				item.rewardMoney=Integer.parseInt(tempStr);
			}
			// Matched on localName after the field branches, so the item is complete when it is
			// appended.
			if("talk_content".equals(localName)){
				bean.getItemBeans().add(item);
			}
			
		
		}
		
	}

	
}
