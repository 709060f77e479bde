/*
 * Parses the XML reply to a report request and copies only status and statusTxt into the inherited
 * fields. The constructor keeps contentId so the caller can tell which content the reply belongs
 * to. Any parse exception sets status "-2".
 */
package com.galnovel.joy.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JuBaoBean extends HttpRetBean {
	public static final String YIJUBAO       = "4";		//已经举报过了
	public static final String SUCC       = "3";		//举报成功
	public static final int TAG = 2;
	public int contentId;
	public JuBaoBean(int contentId) {
		super();
		this.contentId=contentId;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void analyseBean(byte[] content) {
		JuBaoParser jsp = new JuBaoParser(this);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // new String(byte[]) decodes with the platform default charset.
            StringReader stringReader = new StringReader(new String(content));
            InputSource inputSource = new InputSource(stringReader);
            XMLReader xr = parser.getXMLReader();
            xr.setContentHandler(jsp);
            xr.parse(inputSource);
        } catch (Exception e) {
            setStatus("-2");
            e.printStackTrace();
        }		
	}
	

	public int getContentId() {
		return contentId;
	}


	public class JuBaoParser extends PublicSaxHandler{

		public String currentTag="";
		public JuBaoBean bean=null;

		public JuBaoParser(JuBaoBean jB){
			bean =jB;
		}
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTag=localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// The branch depends on currentTag, the last opened element, so if status or statusTxt
			// was the root's last child, closing the root re-runs that branch with the buffer's
			// text at that time.
			String tempStr=tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(tempStr);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(tempStr);
			}

		}
		
	}
}
