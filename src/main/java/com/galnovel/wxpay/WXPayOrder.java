/*
 * Holds one WeChat payment order as the server returns it, together with the purchase context the
 * caller started with. analyseBean decodes the response bytes and runs them through a SAX parser
 * with the inner OrderXmlHandler. That handler writes each element's text straight into this
 * order, both into the plain fields and into the matching fields of mPayReq. After a good parse,
 * mPayReq is therefore ready to hand to WeChat. Any parse failure sets status "-2", and toString
 * prints only the seven PayReq signing fields.
 */
package com.galnovel.wxpay;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 微信支付订单信息
 */

public class WXPayOrder extends HttpRetBean{
	
	/**
	 * Compared with the parsed "status" element; WXPayer.handleMessage treats only this value as a
	 * successful order.
	 */
	public static final String SUCC="1";
	
	public int orderId;
	
	public int money;
	
	public int points;
	
	public String price;
	
	public String name;
	
	public String detail;
	
	public String orderNo;
	
	public String appid;
	
	public String partnerid;
	
	public String packageValue;
	
	public String prepayid;
	
	public String noncestr;
	
	public String timestamp;
	
	public String sign;
	
	/**
	 * Created in the constructor so the handler can fill appId, partnerId, packageValue, prepayId,
	 * nonceStr, timeStamp and sign without null checks.
	 */
	public PayReq mPayReq=null;
	
	public int purchaseId;
	
	public int buyItemId;
	
	public boolean directly = false;
	
	public int orderFlag=0;//订单的类型
	
	public int userId;//订单用户

	//帮助者用户id
	public int helperId;
	
	public static final int TAG=0x01;
	
	/**
	 * 订单类
	 */
	public WXPayOrder(boolean directly,int purchaseId,int buyItemId)
	{
		super();
		mPayReq=new PayReq();
		this.directly = directly;
		this.purchaseId = purchaseId;
		this.buyItemId = buyItemId;
	}
	
	/**
	 * 解析获取指定类型的返回bean
	 */
	@Override
	public void analyseBean(byte[] byres)
	{
		
		// The handler keeps a reference to this order, so parsing fills this object in place
		// rather than returning a new one.
		OrderXmlHandler orderXmlHandler=new OrderXmlHandler(this);
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance(); 
			System.out.println("@@@wxaddorder-->>"+new String(byres));
			//创建SAXParser对象 
			SAXParser parser = factory.newSAXParser(); 
			//创建reader对象 
			StringReader reader=new StringReader(new String(byres));
			InputSource source = new InputSource(reader);
			XMLReader xr=parser.getXMLReader();
			xr.setContentHandler(orderXmlHandler);
			xr.parse(source);
		}catch(Exception e){
			// Any exception lands here, including a NumberFormatException thrown from endElement
			// for a non-numeric order_id, money, points, order_flag or helper_id. Fields parsed
			// before the failure stay set, but status becomes "-2", even if it was already "1".
			setStatus("-2");
			e.printStackTrace();
		}
		

	}
	
	/**
	 * 订单处理解析类
	 *
	 */
	public class OrderXmlHandler extends PublicSaxHandler{
		
		//保存当前标签
		public String currentTag="";
		
		//保存支付订单信息bean对象
		public WXPayOrder order=null;
		
		public OrderXmlHandler(WXPayOrder order)
		{
			this.order=order;
		}
		
		/**
		 * Reads the text the base handler gathered in tempBuilder and stores it by the tag last
		 * seen in startElement.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			//解析出的字符
			String curChar=this.tempBuilder.toString();
			
			// Only the first matching tag applies, and elements with any other name are ignored.
			if("status".equals(currentTag))
			 order.setStatus(curChar);
			else if("statusTxt".equals(currentTag))
			 order.setStatusInfo(curChar);
			else if("appid".equals(currentTag))
			{
				order.appid=curChar;
				order.mPayReq.appId=curChar;
			}
			else if("partnerid".equals(currentTag))
			{
			   order.partnerid=curChar;
			   order.mPayReq.partnerId=curChar;
			}
			else if("package".equals(currentTag))
		    {
			   order.packageValue=curChar;
			   order.mPayReq.packageValue=curChar;
		    }
			else if("prepayid".equals(currentTag))
			{
			   order.prepayid=curChar;
			   order.mPayReq.prepayId=curChar;
			}
			else if("noncestr".equals(currentTag))
		    {
				order.noncestr=curChar;
				order.mPayReq.nonceStr=curChar;
		    }
			else if("timestamp".equals(currentTag))
		    {
				order.timestamp=curChar;
				order.mPayReq.timeStamp=curChar;
		    }
			else if("sign".equals(currentTag))
		    {
				order.sign=curChar;
				order.mPayReq.sign=curChar;
		    }
			else if("order_id".equals(currentTag))
			{
			  // parseInt throws on empty or non-numeric text; that ends the whole parse and the
			  // order gets status "-2".
			  order.orderId=Integer.parseInt(curChar);
			}
			else if("money".equals(currentTag))
			{
			  order.money=Integer.parseInt(curChar);
			}
			else if("points".equals(currentTag))
			{
			  order.points=Integer.parseInt(curChar);
			}
			else if("ordername".equals(currentTag))
			{
			  // When YUYAN is 0 the name goes through PublicUtils.toLong before it is stored; any
			  // other value stores the text unchanged.
			  if(PublicUtils.YUYAN==0)//按语言设置转换文字
			    order.name=PublicUtils.toLong(curChar);
			  else
				order.name=curChar;
			}
			else if("orderdetail".equals(currentTag))
			{
				if(PublicUtils.YUYAN==0)//按语言设置转换文字
				  order.detail=PublicUtils.toLong(curChar);
				else
				 order.detail=curChar;
			}	
			else if("total_fee".equals(currentTag))
			{
				// total_fee is kept as the raw string and is never parsed as a number.
				order.price=curChar;
			}
			//此处需要记录一下订单号
			else if("out_trade_no".equals(currentTag))
			{
				order.orderNo=curChar;
			}
			else if("order_flag".equals(currentTag))
			{
				order.orderFlag=Integer.parseInt(curChar);
			}
			else if("helper_id".equals(currentTag))
			{
			  order.helperId=Integer.parseInt(curChar);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// The base call runs first, then the element's local name is recorded so the next
			// endElement knows which field the text belongs to.
			currentTag=localName;
		}
		
	}

    /**
     * Fields not parsed yet print as "null"; for example, a fresh order yields
     * "appid:null>>>partnerid:null>>>..." through all seven entries.
     */
    @Override
    public String toString(){
		
		StringBuffer reqInfoSb=new StringBuffer();
		reqInfoSb.append("appid:").append(mPayReq.appId).append(">>>");
		reqInfoSb.append("partnerid:").append(mPayReq.partnerId).append(">>>");
		reqInfoSb.append("package:").append(mPayReq.packageValue).append(">>>");
		reqInfoSb.append("prepayid:").append(mPayReq.prepayId).append(">>>");
		reqInfoSb.append("noncestr:").append(mPayReq.nonceStr).append(">>>");
		reqInfoSb.append("timestamp:").append(mPayReq.timeStamp).append(">>>");
		reqInfoSb.append("sign:").append(mPayReq.sign).append(">>>");
		
		return reqInfoSb.toString();
	}
}
