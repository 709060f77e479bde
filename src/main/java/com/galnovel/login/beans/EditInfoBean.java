/*
 * Parses the XML reply to a profile edit request into this bean. analyseBean decodes the bytes and
 * runs a SAX parse with an EditInfoXmlHandler bound to this bean. The handler copies status,
 * status text and any returned profile values into the bean's own fields, not into the shared user
 * info. Any exception during parsing sets status to -2.
 */
package com.galnovel.login.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class EditInfoBean extends HttpRetBean{
	public static final int TAG = 0;
	
	//修改昵称已经存在
	public static final String EXIST_NICHENG = "5";
	//修改密码，原始密码错误
	public static final String OLDPWD_ERROR = "3";
	//修改密码，新密码不合理
	public static final String NEWPWD_ERROR = "4";
	//修改资料，资料不完整
	public static final String INFOINCOMPLTE = "2";
	//成功的状态
	public static final String SUCC = "6";
	
	/**
	 * Values for editType; the parser below never reads editType, so it is only stored and read
	 * back.
	 */
	public static final int EDIT_NICHENG = 0;
	public static final int EDIT_PWD = 1;
	public static final int EDIT_CHENGSHI = 3;
	public static final int EDIT_FACE = 4;
	public static final int EDIT_QIANMING = 5;
	public static final int EDIT_OTHER = 6;
	//编辑的类型
	public int editType;
	//昵称
	public String name;
	//头像
	public String face;
	//头像
	public File faceFile;
	//旧密码
	public String oldPwd;
	//新密码
	public String newPwd;
	//城市
	public String city;
	/**
	 * Filled as raw strings from the xingzuoid, birthday, xingbieid, xuexingid and qianming
	 * elements, with no conversion to numbers.
	 */
	public String xingzuo;
	public String birthday;
	public String xingbie;
	public String xuexing;
	public String qianMing;
	
	/**
	 * The only constructor, so each instance gets an edit type; every other field starts null.
	 */
	public EditInfoBean(int editType){
		super();
		this.editType = editType;
	}
	
	public int getEditType() {
		return editType;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
	
	public File getFaceFile() {
		return faceFile;
	}

	public void setFaceFile(File faceFile) {
		this.faceFile = faceFile;
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public void analyseBean(byte[] source) {
		EditInfoXmlHandler handler = new EditInfoXmlHandler(this);
		
		try {
			// The bytes are decoded with the platform default charset before parsing.
			StringReader srIn = new StringReader(new String(source));
			InputSource isIn = new InputSource(srIn);
	        
			SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();  
			XMLReader xmlreader = saxparser.getXMLReader();
			//禁止外部实体
			try {
				// If the parser does not support either feature, the exception is swallowed and
				// parsing goes ahead with the parser's defaults.
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			xmlreader.setContentHandler(handler);
			xmlreader.parse(isIn);
		} catch (Exception e) {
			// Also catches exceptions thrown from the handler, so fields filled before the failure
			// keep their values.
			this.setStatus("-2");
			e.printStackTrace();
		}
	}
	
	public class EditInfoXmlHandler extends PublicSaxHandler{

		/**
		 * Name of the most recently started element; endElement matches on this and not on its own
		 * localName, so text is assigned to the tag opened last.
		 */
		public String currentTag = "";
		public EditInfoBean bean = null;
		
		public EditInfoXmlHandler(EditInfoBean bean){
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
			// Text comes from tempBuilder, inherited from PublicSaxHandler; tags not listed below
			// are ignored.
			String str = tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(str);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(str);
			}else if("u_name".equals(currentTag)){
				bean.setName(str);
			}else if("u_face".equals(currentTag)){
				bean.setFace(str);
			} else if ("xingzuoid".equals(currentTag)){
				bean.xingzuo = str;
			} else if ("birthday".equals(currentTag)){
				bean.birthday = str;
			} else if ("xingbieid".equals(currentTag)){
				bean.xingbie = str;
			} else if ("xuexingid".equals(currentTag)){
				bean.xuexing = str;
			} else if ("qianming".equals(currentTag)){
				bean.qianMing = str;
			}
		}
		
	}
}
