/*
 * Reads a mission reward configuration from XML. The status goes into the inherited status field,
 * while the good_reward_money and good_reward_points values are written to static fields in
 * PublicUtils, where every user of that class sees them. The inner MissionParseHandler collects
 * character data and clears its buffer each time an element starts, so endElement sees the text
 * since the last start tag. A parse failure is only printed: the status is left as it was, and any
 * values stored before the error stay in place.
 */
package com.galnovel.publicutils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MissionConfig extends HttpRetBean {

	// 0：未得到奖励 1：已经获得奖励
	public static final String NOT_REWARD = "0";
	public static final String REWARD = "1";
	
	public MissionConfig() {
		super();
	}

	@Override
	public void analyseBean(byte[] data) {
		MissionParseHandler parse = new MissionParseHandler(this);
		// 使用工厂设计模式创建一个SAXPerser
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			// Decoded with the platform default charset.
			String temp = new String(data);
			StringReader read = new StringReader(temp);
			InputSource source = new InputSource(read);
			XMLReader xr = parser.getXMLReader();
			// 禁止解析外部实体
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// 解析器不支持这些特性
			}
			xr.setContentHandler(parse);
			xr.parse(source);
		} catch (Exception e) {
			// Unlike HuiFuBean, the status is not set to an error code here.
			e.printStackTrace();
		}
	}

	public class MissionParseHandler extends DefaultHandler {

		/**
		 * Cleared in startElement and appended to in characters.
		 */
		public StringBuilder tempBuilder = new StringBuilder();
		public String elementName = "";
		public MissionConfig config = null;

		public MissionParseHandler(MissionConfig config) {
			this.config = config;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// The parser may deliver one text node in several calls, so the text is appended, not
			// replaced.
			tempBuilder.append(ch, start, length);

		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String data = tempBuilder.toString();
			// The branch is chosen by the last started element, not by the name passed in.
			if ("status".equals(elementName)) {
				config.setStatus(data);
			}else if ("good_reward_money".equals(elementName)) {
				if (data != null && !"".equals(data)) {
					// Empty text keeps the earlier global value; non-numeric text throws
					// NumberFormatException, which stops the parse and is caught in analyseBean.
					PublicUtils.sGoodMoney = Integer.parseInt(data);
				}
			}else if ("good_reward_points".equals(elementName)) {
				if (data != null && !"".equals(data)) {
					PublicUtils.sGoodPoints = Integer.parseInt(data);
				}
			}
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			// Clearing here keeps the previous element's text from being put in front of this
			// one's.
			tempBuilder.setLength(0);
			elementName = localName;

		}
	}
}
