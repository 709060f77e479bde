/*
 * Parses the server's XML reply to a bless, wish or view request into this bean's status and
 * status text. The constructor records which lamp and which action the request was for, and these
 * fields ride back unchanged to the handler. analyseBean runs a SAX reader with an inner handler
 * that writes into this bean, and sets status "-2" if parsing throws.
 */
package com.galnovel.qifu;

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

/**
 * 加持、祝福、围观的返回结果
 */
public class QiFuDo extends HttpRetBean {
	
	/**
	 * QiFuDetailActivity builds its id_type key from these two fields and ignores replies whose
	 * doType is CHAKAN.
	 */
	public int itemId = -1;
	public int doType = 0;
	
	/**
	 * The detail screen treats both "3" and "4" as done, but only "3" raises a counter.
	 */
	public static final String SUCC = "3";
	public static final String YIZUOGUO = "4";
	public static final String NOT_LOGIN = "0";
	
	public static final int TAG = 3;
	
	public QiFuDo(int mItemId, int mDoType) {
		itemId = mItemId;
		doType = mDoType;
	}

	@Override
	public void analyseBean(byte[] content) {
		DoSaxHandler saxhandler = new DoSaxHandler(this);
		try {                   
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			StringReader sr = new StringReader(new String(content));
			InputSource is = new InputSource(sr);
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(saxhandler);
			reader.parse(is);
		} catch (Exception e) {
			// The detail screen shows its analysis-error text for "-2".
			setStatus("-2");
			e.printStackTrace();
		}
	}
	
	public class DoSaxHandler extends PublicSaxHandler {

		public String currentElement = "";
		public QiFuDo bean = null;
		
		public DoSaxHandler(QiFuDo mBean) {
			bean = mBean;
		}
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			// endElement relies on this to decide which field the text belongs to.
			currentElement = localName;
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String value = tempBuilder.toString();
			
			if("status".equals(currentElement)){
				bean.setStatus(value);
			}else if("statusTxt".equals(currentElement)){
				// With PublicUtils.YUYAN at 0 the text passes through PublicUtils.toLong;
				// otherwise it is kept as received.
				if(PublicUtils.YUYAN==0){
					bean.setStatusInfo(PublicUtils.toLong(value));
				}else{
					bean.setStatusInfo(value);
				}
			}
		}
	}
}
