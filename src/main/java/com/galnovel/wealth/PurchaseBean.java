/*
 * Parses an XML purchase reply into a status, a status text and a list of PurchaseItemBean
 * objects. analyseBean runs the raw bytes through a SAX parser, and the inner handler writes into
 * this bean as elements close. The handler remembers the most recently opened element name in
 * currentTag. Each item start creates a fresh PurchaseItemBean, and the matching end appends it to
 * itemBeans. Any exception during parsing sets the status to "-2".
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
 * 道具购买中间临时解析对象
 */
public class PurchaseBean extends HttpRetBean {
	
	public static final String SUCC = "1";
	public static final int TAG = 1;
	public boolean isBenDi = false;
	
	public PurchaseBean(boolean isBenDi){
		this.isBenDi = isBenDi;
	}

	
	/**
	 * Filled in document order. A parse failure partway through leaves the items read before it in
	 * the list.
	 */
	public ArrayList<PurchaseItemBean> itemBeans = new ArrayList<PurchaseItemBean>();
	
	@Override
	public void analyseBean(byte[] ret) {
		PurchaseSaxHandler contentHandler = new PurchaseSaxHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// The bytes are decoded with the platform default charset, so the reply is expected in
			// that encoding.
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
			// An exception can happen after some items were already appended, so callers should
			// check the status before trusting itemBeans.
			setStatus("-2");
		}
	}
	
	public class PurchaseSaxHandler extends PublicSaxHandler{
		public String currentTag = "";
		public PurchaseBean purchaseBean = null;
		public PurchaseItemBean currentItem;
		public PurchaseSaxHandler(PurchaseBean bean){
			purchaseBean = bean;
		}
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// tempBuilder is the base handler's text buffer, and its contents become the value of
			// the element being closed.
			String info = tempBuilder.toString();
			// Matching uses currentTag, the last element opened, rather than the closing name. So
			// the closing tag of a parent is matched against the name of its last child as well.
			if("status".equals(currentTag)){
				purchaseBean.setStatus(info);
			}else if("statusTxt".equals(currentTag)){
				purchaseBean.setStatusInfo(info);
			}
			
			// currentItem stays null until the first item starts, so one of these tags outside an
			// item throws. Non-numeric text makes parseInt throw. In both cases parsing stops with
			// status "-2".
			if("id".equals(currentTag)){
				currentItem.id = Integer.parseInt(info);
			}else if("name".equals(currentTag)){
				// When YUYAN is 0 the name goes through PublicUtils.toLong; any other value keeps
				// the raw text.
				if(PublicUtils.YUYAN == 0)
					currentItem.name = PublicUtils.toLong(info);
				else
					currentItem.name = info;
			}else if("realmoney".equals(currentTag)){
				currentItem.realMoney = Integer.parseInt(info);
			}else if("money".equals(currentTag)){
				currentItem.money = Integer.parseInt(info);
			}else if("points".equals(currentTag)){
				currentItem.points = Integer.parseInt(info);
			}else if("picurl".equals(currentTag)){
				currentItem.picURL = info;
			}else if("picroot".equals(currentTag)){
				currentItem.picRoot = info;
			}else if("realmoneytip_zh".equals(currentTag)){
				currentItem.realMoneyTipZH = info;
			}else if("realmoneytip_en".equals(currentTag)){
				currentItem.realMoneyTipEN = info;
			}else if("is_membertype".equals(currentTag)){
				currentItem.isMemberType = Integer.parseInt(info);
			}else if("is_freetype".equals(currentTag)){
				currentItem.isFreeType = Integer.parseInt(info);
			}else if("base_money".equals(currentTag)){
				currentItem.baseMoney = Integer.parseInt(info);
			}else if("otherpay_tip".equals(currentTag)){
				currentItem.otherTipContent = info;
			}
			
			// Items are appended only on their own closing tag, after every field has been filled.
			if("item".equals(localName)){
				purchaseBean.itemBeans.add(currentItem);
			}
		}

		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
			if("item".equals(localName)){
				// A new object per item keeps one item's fields from carrying into the next.
				currentItem = new PurchaseItemBean();
			}
		}
	}
}
