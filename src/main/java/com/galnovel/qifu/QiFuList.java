/*
 * Parses a wish-list server response from XML into QiFuItem objects. analyseBean decodes the bytes
 * and runs one SAX pass with the inner QiFuListParser. The parser writes status text into this
 * bean and the server clock into the shared QiFuUtils.sNowTime. For each record, it opens a fresh
 * item at every qifu element and appends it to itemBeans when that element closes. isBenDi and
 * loadPage are only stored here, for callers to read.
 */
package com.galnovel.qifu;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class QiFuList extends HttpRetBean
{
	public static final int TAG = 2;
	public static final String SUCC = "3";
	public static final String NOT_LOGIN = "0";
	public static final String NO_QIFU = "2";
	public static final String NO_ONEQIFU = "4";
	public ArrayList<QiFuItem> itemBeans = new ArrayList<QiFuItem>();
	public boolean isBenDi = false;
	public int loadPage = 1;

	public QiFuList(){}
	public QiFuList(boolean isBenDi, int loadPage)
	{
		this.isBenDi = isBenDi;
		this.loadPage = loadPage;
	}
	
	@Override
	public void analyseBean(byte[] retObj)
	{
		QiFuListParser handler = new QiFuListParser(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// new String(retObj) decodes with the platform default charset, so the response bytes
			// must be in that encoding for Chinese text to come through intact.
			InputSource is = new InputSource(new StringReader(new String(retObj)));
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(is);
		} catch (Exception e) {
			// This catches XML errors and also NumberFormatException from the handler's parseInt
			// and parseLong calls. Items appended before the failure stay in itemBeans.
			super.setStatus("-2");
			e.printStackTrace();
		}
	}
	
	public class QiFuListParser extends PublicSaxHandler
	{
		/**
		 * Holds the most recently opened element, and endElement routes text by it rather than by
		 * the element that is closing.
		 */
		public String currentTag = "";
		public QiFuList list = null;
		public QiFuItem currentItem = null;
		
		public QiFuListParser(QiFuList listBean)
		{
			this.list = listBean;
		}
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
			if("qifu".equals(localName))
			{
				currentItem = new QiFuItem();
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException
		{
			String content = tempBuilder.toString();
			if("status".equals(currentTag))
			{
				list.setStatus(content);
			}else if("statusTxt".equals(currentTag))
			{
				// When YUYAN is 0 the text passes through PublicUtils.toLong before it is stored;
				// any other value stores it as received. The same split repeats for every text
				// field below.
				if(PublicUtils.YUYAN == 0)
				{
					list.setStatusInfo(PublicUtils.toLong(content));
				}else
				{
					list.setStatusInfo(content);
				}
			}else if("sysTime".equals(currentTag)) //系统时间
			{
				// Sets the process-wide clock that QiFuItem.updateTime measures against; a later
				// sysTime element in the same document overwrites it.
				QiFuUtils.sNowTime = Long.parseLong(content);
			}
			
			else if("id".equals(currentTag))
			{
				// This and the following branches write into currentItem, which is null before the
				// first qifu element, so these tags must sit inside one.
				currentItem.id = Integer.parseInt(content);
			}else if("type".equals(currentTag))
			{
				currentItem.type = Integer.parseInt(content);
			}else if("expire_time".equals(currentTag))
			{
				currentItem.expireTime = Long.parseLong(content);
				
				// -1 marks a lamp that never expires. It gets a fixed label instead of a formatted
				// date, matching the -1 branch in QiFuItem.updateTime.
				if(currentItem.expireTime == -1)
				{
					if(PublicUtils.YUYAN == 0)
					{
						currentItem.expireTimeStr = PublicUtils.toLong("永久点亮");
					}else
					{
						currentItem.expireTimeStr = "永久点亮";
					}
				}else
				{
					currentItem.expireTimeStr = QiFuUtils.phpTimeStampToDate(currentItem.expireTime,"yyyy年MM月dd日 HH:mm");
				}
				
			}else if("user_id".equals(currentTag))
			{
				currentItem.userId = Integer.parseInt(content);
			}else if("user_name".equals(currentTag))
			{
				if(PublicUtils.YUYAN == 0)
				{
					currentItem.userName = PublicUtils.toLong(content);
				}else
				{
					currentItem.userName = content;
				}
			}else if("user_birthday".equals(currentTag))
			{
				if(PublicUtils.YUYAN == 0)
				{
					currentItem.userBirthday = PublicUtils.toLong(content);
				}else
				{
					currentItem.userBirthday = content;
				}
			}else if("user_sex".equals(currentTag))
			{
				currentItem.userSex = Integer.parseInt(content);
			}else if("content".equals(currentTag))
			{
				if(PublicUtils.YUYAN == 0)
				{
					currentItem.content = PublicUtils.toLong(content);
				}else
				{
					currentItem.content = content;
				}
			}else if("qifustatus".equals(currentTag))
			{
				currentItem.qiFuStatus = Integer.parseInt(content);
			}else if("look_num".equals(currentTag))
			{
				currentItem.lookNum = Integer.parseInt(content);
			}else if("jiachi_num".equals(currentTag))
			{
				currentItem.jiaChiNum = Integer.parseInt(content);
			}else if("zhufu_num".equals(currentTag))
			{
				currentItem.zhuFuNum = Integer.parseInt(content);
			}else if("addtime".equals(currentTag))
			{
				currentItem.addTime = Long.parseLong(content);
				// Two renderings of the same seconds timestamp: a short date and a date with hour
				// and minute.
				currentItem.addTimeStr = PublicUtils.getPrettyTimeForPHP(currentItem.addTime, "yyyy-MM-dd");
				currentItem.addTimeDetailStr = PublicUtils.getPrettyTimeForPHP(currentItem.addTime, "yyyy年MM月dd日 HH:mm");
			}
			
			// This test uses localName rather than currentTag, so the item is appended exactly
			// when its qifu element closes. Nothing here removes duplicates, so a repeated id is
			// appended again.
			if("qifu".equals(localName))
			{
				list.itemBeans.add(currentItem);
			}
		}
	}
}
