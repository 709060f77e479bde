/*
 * Parses the login reply and writes the user's profile straight into the shared
 * UserInfoUtils.sUserInfo and the membership flag AdUtils.isMember; the bean itself keeps only
 * status and status text. The handler presets status to LOGIN_SUCC when it is built, so a reply
 * without a status element reads as success. Numeric elements go through Integer.parseInt or
 * Long.parseLong. A malformed number throws out of the parse and analyseBean sets status to -1,
 * while fields already written stay in sUserInfo.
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

public class LoginBean extends HttpRetBean {
	/**
	 * Preset by LoginXmlHandler's constructor and replaced by any status element.
	 */
	public static final String LOGIN_SUCC = "4";
	
	@Override
	public void analyseBean(byte[] source) {
		LoginXmlHandler handler = new LoginXmlHandler(this);
		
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
			// Any parse or number-format failure ends here, replacing the preset LOGIN_SUCC or a
			// parsed status with -1.
			e.printStackTrace();
			//解析异常
			this.setStatus("-1");
		}
	}
	
	public class LoginXmlHandler extends PublicSaxHandler{

		public String currentTag = "";
		public LoginBean bean = null;
		
		public LoginXmlHandler(LoginBean bean){
			this.bean = bean;
			// Runs before parsing starts, so a reply that never sends status is reported as
			// LOGIN_SUCC.
			this.bean.setStatus(LOGIN_SUCC);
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
			}else if("id".equals(currentTag)){
				// The id text must be an integer; "abc" throws NumberFormatException, which ends
				// the parse.
				int tempId = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setUserId(tempId);
			}else if("u_name".equals(currentTag)){
				UserInfoUtils.sUserInfo.setName(str);
			}else if("u_email".equals(currentTag)){
				UserInfoUtils.sUserInfo.setEmail(str);
			}else if("u_face".equals(currentTag)){
				UserInfoUtils.sUserInfo.setFace(str);
			}else if("u_city".equals(currentTag)){
				UserInfoUtils.sUserInfo.setCity(str);
			}else if("u_memo".equals(currentTag)){
				UserInfoUtils.sUserInfo.setMemo(str);
			}else if("auth_code".equals(currentTag)){
				UserInfoUtils.sUserInfo.setAuthCode(str);
			}else if("auth_time".equals(currentTag)){
				long tempTime = Long.parseLong(str);
				UserInfoUtils.sUserInfo.setAuthTime(tempTime);
			}else if("".equals(currentTag)){
				long tempTime = Long.parseLong(str);
				UserInfoUtils.sUserInfo.setRegTime(tempTime);
			}else if("u_money".equals(currentTag)){
				int tempMoney = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setUserMoney(tempMoney);
			}else if("u_points".equals(currentTag)){
				int tempPoints = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setUserPoints(tempPoints);
			}else if("level_id".equals(currentTag)){
				int tempLevel = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setLevel(tempLevel);
			}else if("level_name".equals(currentTag)){
				// When PublicUtils.YUYAN is 0 the text goes through PublicUtils.toLong before it
				// is stored; otherwise it is stored as received.
				if(PublicUtils.YUYAN == 0){
					UserInfoUtils.sUserInfo.setLevelName(PublicUtils.toLong(str));
				}else{
					UserInfoUtils.sUserInfo.setLevelName(str);
				}
			}else if("u_type".equals(currentTag)){
				int tempType = Integer.parseInt(str);
				UserInfoUtils.sUserInfo.setLoginType(tempType);
			} else if ("xingzuoid".equals(currentTag)){
				UserInfoUtils.sUserInfo.xingzuoId = Integer.parseInt(str);
			} else if ("birthday".equals(currentTag)){
				UserInfoUtils.sUserInfo.birthday = str;
			} else if ("xingbieid".equals(currentTag)){
				UserInfoUtils.sUserInfo.xingbieId = Integer.parseInt(str);
			} else if ("xuexingid".equals(currentTag)){
				UserInfoUtils.sUserInfo.xuexingId = Integer.parseInt(str);
			} else if ("qianming".equals(currentTag)){
				if(PublicUtils.YUYAN == 0){
					UserInfoUtils.sUserInfo.qianming = PublicUtils.toLong(str);
				}else{
					UserInfoUtils.sUserInfo.qianming = str;
				}
			}else if("is_member".equals(currentTag)){
				// Only the exact text "1" sets membership; any other value, empty included, clears
				// it.
				if("1".equals(str)){
					AdUtils.isMember = true;
				}else{
					AdUtils.isMember = false;
				}
			}
		}
	}
}
