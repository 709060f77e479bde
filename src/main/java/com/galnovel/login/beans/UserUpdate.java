/*
 * Parses a user status reply and applies it to shared state. Money, points, level, level name and
 * unread count go to UserInfoUtils.sUserInfo, membership to AdUtils.isMember, and the new-mission
 * flag to this bean. Status is not preset, and any exception, a malformed number included, sets
 * status to -2 after earlier fields have already been written.
 */
package com.galnovel.login.beans;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UserUpdate extends HttpRetBean {
	public static final int TAG = 1;
	public static final String SUCC = "2";
	/**
	 * Set by the handler through its enclosing instance; true only when newmission_tip is exactly
	 * "yes", and false for any other text, empty included.
	 */
	public boolean isNewMissionTip = false;
	
	@Override
	public void analyseBean(byte[] source) {
		UserUpdateXmlHandler handler = new UserUpdateXmlHandler(this);
		
		try {
			StringReader srIn = new StringReader(new String(source));
			InputSource isIn = new InputSource(srIn);
	        
			SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();  
			XMLReader xmlreader = saxparser.getXMLReader();  
			//禁止外部实体
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			xmlreader.setContentHandler(handler);
			xmlreader.parse(isIn);
		} catch (Exception e) {
			this.setStatus("-2");
			e.printStackTrace();
		}
	}
	
	public class UserUpdateXmlHandler extends PublicSaxHandler{

		/**
		 * Last started element name; endElement matches on it, so text goes to the tag opened
		 * last.
		 */
		public String currentTag = "";
		public UserUpdate bean = null;
		
		public UserUpdateXmlHandler(UserUpdate bean){
			this.bean = bean;
		}
		
		@Override
		public void startElement(String namespaceURI, String localName, String qualifiedName,
				Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qualifiedName, atts);
			currentTag = localName;
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
			String str = tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(str);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(str);
			}else if("user_money".equals(currentTag)){
				// Non-numeric text throws here and ends the parse with status -2.
				int tempMoney = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setUserMoney(tempMoney);
			}else if("user_points".equals(currentTag)){
				int tempPoints = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setUserPoints(tempPoints);
			}else if("is_member".equals(currentTag)){
				// Only "1" sets membership; any other text clears it.
				if("1".equals(str)){
					AdUtils.isMember = true;
				}else{
					AdUtils.isMember = false;
				}
			}else if("level_id".equals(currentTag)){
				int tempLevel = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setLevel(tempLevel);
			}else if("level_name".equals(currentTag)){
				// With PublicUtils.YUYAN at 0 the name goes through PublicUtils.toLong first.
				if(PublicUtils.YUYAN == 0){
					UserInfoUtils.sUserInfo.setLevelName(PublicUtils.toLong(str));
				}else{
					UserInfoUtils.sUserInfo.setLevelName(str);
				}
			}else if("level_points".equals(currentTag)){
				
			}else if("unread_msg".equals(currentTag)){
				int tempCount = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setUnReadMsg(tempCount);
			}else if("newmission_tip".equals(currentTag)){
				if("yes".equals(str)){
					isNewMissionTip = true;
				}else{
					isNewMissionTip = false;
				}
			}
		}
	}

}
