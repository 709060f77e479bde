/*
 * Holds a reply to be sent (target id, text and reply kind) and reads the server's XML answer into
 * the status fields it inherits. analyseBean creates a SAX parser, turns off external entities
 * where the parser supports it, and passes the decoded bytes to the inner ReplyParseHandler. The
 * handler remembers the name of the last opened element and, each time an element ends, copies the
 * collected text into the bean's status or statusInfo. If anything throws during setup or parsing,
 * the status becomes ANALYZE_ERROR instead.
 */
package com.galnovel.publicutils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/*************************************************************************
 评论接口回复数据解析Bean

 *************************************************************************/

public class HuiFuBean extends HttpRetBean{

	// 0回复话题 1 回复评论 4 修改标签
	public static final int HUIFU_HUATI = 0;
	public static final int HUIFU_PINGLUN = 1;
	public static final int TAG = 4;


	// 回复状态

	public static final String SUCC = "3";
	// 回复违规
	public static final String WEIGUI = "6";

	/**
	 * Id of the topic or comment this reply targets.
	 */
	public int contentId;
	// 回复内容
	public String content;

	// 0回复话题 1 回复评论

	public int huifuType;

	/**
	 * This constructor leaves huifuType at its default 0, the same as HUIFU_HUATI.
	 */
	public HuiFuBean(String content, int contentId) {
		this.contentId = contentId;
		this.content = content;
	}

	public HuiFuBean(String content, int contentId, int huifuType) {
		this.contentId = contentId;
		this.content = content;
		this.huifuType = huifuType;
	}

	public String getContent() {
		return content;
	}

	public int getContentId() {
		return contentId;
	}

	public int getHuifuType() {
		return huifuType;
	}

	public void setHuifuType(int huifuType) {
		this.huifuType = huifuType;
	}

	@Override
	public void analyseBean(byte[] data) {
		ReplyParseHandler parse = new ReplyParseHandler(this);
		// 使用工厂设计模式创建一个SAXPerser
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			// new String(data) uses the platform default charset, so response bytes in another
			// encoding can come out garbled.
			String temp = new String(data);
			StringReader read = new StringReader(temp);
			InputSource source = new InputSource(read);
			XMLReader xr = parser.getXMLReader();
			// 禁止解析外部实体
			try {
				// With both entity kinds off, the parser does not load files or URLs named in a
				// DOCTYPE; a parser that lacks these features goes on with its defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// 解析器不支持这些特性
			}
			xr.setContentHandler(parse);
			xr.parse(source);
		} catch (Exception e) {
			// Replaces any status the handler had already set before the failure.
			setStatus(HttpUtils.ANALYZE_ERROR);
			e.printStackTrace();
		}
	}

	public class ReplyParseHandler extends PublicSaxHandler {

		public String elementName = "";
		public HuiFuBean bean = null;

		public ReplyParseHandler(HuiFuBean bean) {
			this.bean = bean;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String data = tempBuilder.toString();
			// The match uses the last element that was started, not the name of the element now
			// closing, so when a parent element closes, the last child's branch runs again.
			if ("status".equals(elementName)) {
				bean.setStatus(data);
			}else if("statusTxt".equals(elementName)){
				bean.setStatusInfo(data);
			}
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			// Records which element is open, so endElement knows which bean field gets the text.
			elementName = localName;
		}
	}
}
