/*
 * Parses update XML from a byte array with SAX. Element text fills the public fields, and a
 * message is sent to the handler when the update element closes.
 */
package com.galnovel.zyytarot.utils;

import android.os.Handler;
import android.os.Message;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 版本更新信息的解析类
 */

public class TarotInfo {

	public Handler handler = null;

	public int versionCode = 0;

	public String versionInfo = "";//这个是中文的说明
	public String versionInfoEn="";//这个是英文的说明
	public String packageName = "";

	public TarotInfo(Handler handler) {
		super();
		this.handler = handler;
	}

	/**
	 * A parse error, or a non-numeric version code, is caught and printed. Fields set before the
	 * failure keep their values.
	 */
	public void analyseBean(byte[] bytes) {
		VersionInfoHandler handler = new VersionInfoHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// The bytes are decoded with the platform default charset.
			String result = new String(bytes);
			StringReader sr = new StringReader(result);
			InputSource is = new InputSource(sr);
			XMLReader xr = parser.getXMLReader();
			xr.setContentHandler(handler);
			xr.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class VersionInfoHandler extends DefaultHandler {
		public StringBuilder tempBuilder = new StringBuilder();

		public String currentElement = "";

		public TarotInfo owner = null;

		public VersionInfoHandler(TarotInfo owner) {
			this.owner = owner;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may split one element's text across several calls, so the pieces are appended
			// and joined at endElement.
			tempBuilder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String data = tempBuilder.toString();

			if ("version-code".equals(localName)) {
				// A value such as " 12" with whitespace throws NumberFormatException, which ends
				// the parse.
				owner.versionCode = Integer.parseInt(data);
			} else if ("version-info".equals(localName)) {
				owner.versionInfo = data;
			}else if("packagename".equals(localName)){
				owner.packageName = data;
			}else if("version-info-en".equals(localName)){
					owner.versionInfoEn=data;
					
				}
			 // This is checked separately from the chain above. The message has what 3 and carries
			 // the TarotInfo itself, and it uses the outer class's handler.
			 if ("update".equals(localName)) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = owner;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// The buffer is reset at every element start, so an element's text is only what
			// followed its last child's start.
			tempBuilder.setLength(0);

			currentElement = localName;

			if ("update".equals(localName)) {
				
			}
		}
	}



}
