/*
 * Parses a leaderboard XML reply into a status, a status text, the user's own rank and a list of
 * RankItemBean objects. It uses the same SAX setup as PurchaseBean, with external entities
 * resolved to empty input. The rank_picroot value is stored and then prefixed onto each u_face, so
 * it must come before the user elements for face URLs to be complete. Each user start creates an
 * item and its end appends it. Any exception, including a NumberFormatException from a numeric
 * field, sets the status to "-2".
 */
package com.galnovel.wealth;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 排行榜数据解析对象
 */
public class RankBean extends HttpRetBean {

	public static final String SUCC = "1";//成功
	public static final String NOMORE = "2";//没有更多数据
	public static final int TAG = 1;
	
	/**
	 * Filled in document order. A parse failure can leave a partial list.
	 */
	public ArrayList<RankItemBean> itemBeans = new ArrayList<RankItemBean>();
	/**
	 * Stays null when the reply has no myrank element, and RankActivity then skips its header.
	 */
	public RankItemBean myRank = null;
	/**
	 * The empty default makes faceURL equal the bare u_face value when rank_picroot has not been
	 * seen yet.
	 */
	public String picRoot = "";
	@Override
	public void analyseBean(byte[] ret) {
		RankSaxHandler contentHandler = new RankSaxHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			StringReader sr = new StringReader(new String(ret));
			InputSource source = new InputSource(sr);
			XMLReader xr = parser.getXMLReader();
			// 不加载外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xr.setContentHandler(contentHandler);
			xr.parse(source);
		} catch (Exception e) {
			// 设置解析失败
			e.printStackTrace();
			setStatus("-2");
		}
	}
	
	public class RankSaxHandler extends PublicSaxHandler{
		public String currentTag = "";
		public RankBean rankBean = null;
		public RankItemBean currentItem = null; //当前解析的用户数据
		public RankSaxHandler(RankBean bean){
			rankBean = bean;
		}
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String info = tempBuilder.toString();
		
			// Matching uses currentTag, the last element opened, so a closing parent tag is also
			// matched against its last child's name.
			if("status".equals(currentTag)){
				rankBean.setStatus(info);
			}else if("statusTxt".equals(currentTag)){
				rankBean.setStatusInfo(info);
			}else if("rank_picroot".equals(currentTag)){
				rankBean.picRoot = info;
			}else if("myrank".equals(currentTag)){
				/*获取自己的排名*/
				rankBean.myRank = new RankItemBean();
				// Only rank is set on this object; every other field keeps its default.
				rankBean.myRank.rank = Integer.parseInt(info);
			}else if("id".equals(currentTag)){
				// currentItem is null until the first user start, so one of these tags outside a
				// user element throws and parsing ends with "-2".
				currentItem.id = Integer.parseInt(info);
			}else if("u_name".equals(currentTag)){
				if(PublicUtils.YUYAN == 0)
					currentItem.name = PublicUtils.toLong(info);
				else
					currentItem.name = info;
			}else if("u_face".equals(currentTag)){
				StringBuffer URLBuffer = new StringBuffer(rankBean.picRoot).append(info);
				// For example, picRoot "img/" with u_face "a.jpg" gives "img/a.jpg".
				currentItem.faceURL = URLBuffer.toString();
			}else if("u_points".equals(currentTag)){
				currentItem.points = Integer.parseInt(info);
			}else if("u_money".equals(currentTag)){
				currentItem.money = Integer.parseInt(info);
			}else if("level_name".equals(currentTag)){
				if(PublicUtils.YUYAN == 0)
					currentItem.levelName = PublicUtils.toLong(info);
				else
					currentItem.levelName = info;
			}else if("level_id".equals(currentTag)){
				currentItem.levelId = Integer.parseInt(info);
			}
			// Appended on its closing tag, after all of its fields were read.
			if("user".equals(localName)){
				rankBean.itemBeans.add(currentItem);
			}
		}
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
			if("user".equals(localName)){
				currentItem = new RankItemBean();
			}
		}
	}
}
