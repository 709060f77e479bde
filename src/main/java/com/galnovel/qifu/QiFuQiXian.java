/*
 * Parses a server response that lists lamp duration options and stores each one in the shared map
 * QiFuUtils.sItemQiXians, keyed by its id. The map is created on first use. The bytes are decoded
 * with the default charset, and text is routed by the most recently opened tag. A fresh
 * QiFuQiXianInfo is opened at each qixian_info element and stored when it closes. Failures set the
 * status to "-2", and options stored before the failure stay in the shared map.
 */
package com.galnovel.qifu;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class QiFuQiXian extends HttpRetBean
{
	/**
	 * Success is "0" for this response, whereas QiFuList uses "3".
	 */
	public static final String SUCC = "0";
	public static final int TAG = 11;
	@Override
	public void analyseBean(byte[] retObj)
	{
		QiFuQiXianParser handler = new QiFuQiXianParser(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			InputSource is = new InputSource(new StringReader(new String(retObj)));
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(is);
		} catch (Exception e) {
			// Catches XML errors and also NumberFormatException from the integer fields below.
			super.setStatus("-2");
			e.printStackTrace();
		}
		
	}
	
	public class QiFuQiXianParser extends PublicSaxHandler
	{
		public String currentTag = "";
		public QiFuQiXian qiXian = null;
		public QiFuQiXianInfo currentInfo = null;
		public QiFuQiXianParser(QiFuQiXian qiXian)
		{
			this.qiXian = qiXian;
		}
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
			if("qixian_info".equals(localName))
			{
				currentInfo = new QiFuQiXianInfo();
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException
		{
			String content = tempBuilder.toString();
			if("status".equals(currentTag))
			{
				qiXian.setStatus(content);
			}else if("statusTxt".equals(currentTag))
			{
				// When YUYAN is 0 the text passes through PublicUtils.toLong; any other value
				// stores it as received. Each text field below does the same.
				if(PublicUtils.YUYAN == 0)
				{
					qiXian.setStatusInfo(PublicUtils.toLong(content));
				}else
				{
					qiXian.setStatusInfo(content);
				}
			}
			
			else if("qixian_id".equals(currentTag))
			{
				// currentInfo is null before the first qixian_info element, so this and the
				// following tags must sit inside one.
				currentInfo.id = Integer.parseInt(content);
			}else if("qixian_name".equals(currentTag))
			{
				if(PublicUtils.YUYAN == 0)
				{
					currentInfo.name = PublicUtils.toLong(content);
				}else
				{
					currentInfo.name = content;
				}
			}else if("qixian_day".equals(currentTag))
			{
				currentInfo.day = Integer.parseInt(content);
			}else if("qixian_money".equals(currentTag))
			{
				currentInfo.money = Integer.parseInt(content);
			}else if("qixian_tip".equals(currentTag))
			{
				if(PublicUtils.YUYAN == 0)
				{
					currentInfo.tip = PublicUtils.toLong(content);
				}else
				{
					currentInfo.tip = content;
				}
			}else if("yanqi_tip".equals(currentTag))
			{
				if(PublicUtils.YUYAN == 0)
				{
					currentInfo.yanQiTip = PublicUtils.toLong(content);
				}else
				{
					currentInfo.yanQiTip = content;
				}
			}
			
			if("qixian_info".equals(localName))
			{
				// The map is static and nothing here clears it, so options from earlier responses
				// stay unless a later one has the same id.
				if(QiFuUtils.sItemQiXians == null)
				{
					QiFuUtils.sItemQiXians = new HashMap<Integer, QiFuQiXianInfo>();
				}
				// An id seen again, in this response or an earlier one, replaces the stored
				// option, so the last one parsed wins.
				if(QiFuUtils.sItemQiXians.containsKey(currentInfo.id))
				{
					QiFuUtils.sItemQiXians.remove(currentInfo.id);
				}
				QiFuUtils.sItemQiXians.put(currentInfo.id, currentInfo);
			}
		}
	}
}
