/*
 * Parses the reply to a share-code claim for YanZhengActivity. The handler fills status, status
 * text, reward id and reward name; the text fields go through PublicUtils.toLong when
 * PublicUtils.YUYAN is 0. A parse failure sets status to -2, which the activity shows as an
 * analysis error.
 */
package com.galnovel.login.beans;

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

public class YanZhengBean extends HttpRetBean{
	/**
	 * Matched against Message.what in YanZhengActivity.handleMessage.
	 */
	public static final int TAG = 9;
	//成功的状态
	public static final String SUCC = "4";
	//验证码错误
	public static final String SHARECODE_ERROR = "2";
	//设备已经领取过奖励
	public static final String DEVICE_REWARDED = "3";
	//不是新用户，不符合领取奖励的要求
	public static final String NOTNEWUSER = "6";
	//未知错误
	public static final String UNKONW_ERROR = "5";
	
	/**
	 * Stays 0 if the reply has no reward_id; with rewardName also absent, the activity stores
	 * "0-null".
	 */
	public int rewardId = 0;
	public String rewardName;
	
	@Override
	public void analyseBean(byte[] source) {
		YanZhengXmlHandler handler = new YanZhengXmlHandler(this);
		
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
	
	public class YanZhengXmlHandler extends PublicSaxHandler{

		public String currentTag = "";
		public YanZhengBean bean = null;
		
		public YanZhengXmlHandler(YanZhengBean bean){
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
				// Status text is shown to the user by the activity, so it is converted here when
				// PublicUtils.YUYAN is 0.
				if(PublicUtils.YUYAN == 0){
					bean.setStatusInfo(PublicUtils.toLong(str));
				}else{
					bean.setStatusInfo(str);
				}
			}else if("reward_id".equals(currentTag)){
				// A non-integer reward_id throws and ends parsing with status -2, keeping fields
				// set before it.
				bean.rewardId = Integer.parseInt(str);
			}else if("reward_name".equals(currentTag)){
				if(PublicUtils.YUYAN == 0){
					bean.rewardName = PublicUtils.toLong(str);
				}else{
					bean.rewardName = str;
				}
			}
		}
	}
}
