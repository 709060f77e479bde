/*
 * Parses an XML response about one joke into the single currentItem that the constructor creates.
 * analyseBean runs the inner JoyOneParser, which writes status and status text into this bean and
 * each recognised field into getCurrentItem(). There is no per-item element, so a repeated field
 * overwrites the earlier value. A parse or number error sets status "-2", and fields already
 * written stay set. Unlike JoyBean, it handles no ad type, shop id or time style and does not
 * touch the ad map.
 */
package com.galnovel.joy.beans;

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

public class JoyOneBean extends HttpRetBean {
	/**
	 * These status codes differ from JoyBean's list codes, where "1" means insufficient
	 * permission.
	 */
	public static final String JOY_SUCC       = "1";
	public static final String JOY_NO         = "0";
	public static final int TAG = 6;
	/**
	 * Created non-null in the constructor so the parser can write into it without any
	 * start-element hook; calling setCurrentItem before parsing sends the parsed fields to the
	 * replacement.
	 */
	public JoyItemBean currentItem = null;
	/**
	 * Prefix for pic and smallpic, so talk_picroot must come earlier in the response to take
	 * effect.
	 */
	public String picRoot="";
	public JoyOneBean() {
		super();
		currentItem=new JoyItemBean();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void analyseBean(byte[] content) {
		JoyOneParser jsp = new JoyOneParser(this);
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
	

	public JoyItemBean getCurrentItem() {
		return currentItem;
	}


	public void setCurrentItem(JoyItemBean currentItem) {
		this.currentItem = currentItem;
	}


	public String getPicRoot() {
		return picRoot;
	}

	public void setPicRoot(String picRoot) {
		this.picRoot = picRoot;
	}

	public class JoyOneParser extends PublicSaxHandler{

		public String currentTag="";
		public JoyOneBean bean=null;

		public JoyOneParser(JoyOneBean jB){
			bean =jB;
		}
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Only records the element name; no item is created here because the single item
			// already exists.
			currentTag=localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Dispatch uses currentTag, so closing a parent re-runs the branch of its last child
			// with the buffer's current text.
			String tempStr=tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(tempStr);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(tempStr);
			}else if("talk_picroot".equals(currentTag)){
				bean.setPicRoot(tempStr);
			}else if("id".equals(currentTag)){
				bean.getCurrentItem().setId(Integer.parseInt(tempStr));
			}else if("pic".equals(currentTag)){
				// Example: picRoot "img/" with pic "b.png" stores "img/b.png".
				StringBuffer sbBuffer = new StringBuffer(bean.getPicRoot()).append(tempStr);
				bean.getCurrentItem().setDatu(sbBuffer.toString());
			}else if("smallpic".equals(currentTag)){
				StringBuffer sbBuffer = new StringBuffer(bean.getPicRoot()).append(tempStr);
				bean.getCurrentItem().setXiaotu(sbBuffer.toString());
			}else if("content".equals(currentTag)){
				if(PublicUtils.YUYAN==0){
					bean.getCurrentItem().setContent(PublicUtils.toLong(tempStr));
				}else{
					bean.getCurrentItem().setContent(tempStr);
				}
			}else if("class_id".equals(currentTag)){
				bean.getCurrentItem().setFenLeiId(Integer.parseInt(tempStr));
			}else if("class_name".equals(currentTag)){
				if(PublicUtils.YUYAN==0){
					bean.getCurrentItem().setFenlei(PublicUtils.toLong(tempStr));
				}else{
					bean.getCurrentItem().setFenlei(tempStr);
				}
			}else if("renum".equals(currentTag)){
				bean.getCurrentItem().setReNum(Integer.parseInt(tempStr));
			}else if("addtime".equals(currentTag)){
				// Always uses the simple time format, unlike JoyBean's timeStyle choice; a
				// parseLong failure aborts the parse and leads to status "-2".
				bean.getCurrentItem().setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(Long.parseLong(tempStr)));
			}else if("reuser".equals(currentTag)){
				bean.getCurrentItem().setReUser(Integer.parseInt(tempStr));
			}

		}
		
	}
}
