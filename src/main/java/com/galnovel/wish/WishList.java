/*
 * Parses a server XML response into a list of WishItem objects plus status fields, as an
 * HttpRetBean result. analyseBean feeds the raw bytes through a SAX reader with the inner handler.
 * The handler opens a new WishItem at each wish element, fills its fields as child elements end,
 * and appends it to itemBeans when the wish element closes. Some tags update static values in
 * WishUtils instead of the item: server time, and the price and day count of each tier. isBenDi
 * and loadPage are carried for callers and are not read here.
 */
package com.galnovel.wish;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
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

public class WishList extends HttpRetBean {

	public static final String NO_WISH = "2";
	
	public static final String SUCC = "3";
	// 状态代码
	public static final String NO_ONEWISH = "4";
//	  当前是否加载的本地心愿
	public boolean isBenDi = false;
	public int loadPage = 1;
	public ArrayList<WishItem> itemBeans = 
			new ArrayList<WishItem>();
	public static final int TAG = 2;
	public WishList() {

	}

	public WishList(boolean isBenDi, int loadPage) {
		super();
		this.isBenDi = isBenDi;
		this.loadPage = loadPage;
	}

	@Override
	public void analyseBean(byte[] data) {

		WishListSaxHandler handler = new WishListSaxHandler(this);
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// new String(data) decodes the bytes with the platform default charset before parsing.
			StringReader read = new StringReader(new String(data));
			InputSource source = new InputSource(read);
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(source);

		} catch (Exception e) {
			// Any parser or number-format failure lands here and sets status -2; wishes already
			// added to itemBeans stay in the list.
			this.setStatus("-2");
			e.printStackTrace();
		}

	}

	public class WishListSaxHandler extends PublicSaxHandler {

		// 当前节点名
		public String currentTag = "";

		public WishList wishList = null;
		//当前心愿
		public WishItem currentWish=null;
		
		public WishListSaxHandler(WishList wishList) {
			super();
			this.wishList = wishList;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// This remembers the last opened element, which endElement uses to choose the field,
			// rather than the element being closed.
			currentTag = localName;

			if ("wish".equals(localName)) {
				// Each wish element starts a fresh item, and the child tags that follow fill that
				// item until the next wish starts.
				currentWish = new WishItem();
			}

		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {

			String value = tempBuilder.toString();

			if ("status".equals(currentTag)) {
				wishList.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				if(PublicUtils.YUYAN == 0){
					wishList.setStatusInfo(PublicUtils.toLong(value));
				}else{
					wishList.setStatusInfo(value);
				}
			} else if ("sysTime".equals(currentTag)) {
				// The server clock is stored globally; the adapter compares expireTime against it
				// to show the expired badge.
				WishUtils.sNowTime = Long.parseLong(value);
			}  else if ("id".equals(currentTag)) {
				currentWish.id = Integer.parseInt(value);
				// A negative id marks an empty entry; for example, id -1 sets isEmpty, and the
				// item is still added when its wish element closes.
				if (currentWish.id < 0) {
					currentWish.isEmpty = true;
				}

			} else if ("type".equals(currentTag)) {
				// The type is set after the constructor has already randomized the display values,
				// so it does not change rotation or alpha.
				currentWish.wishType = Integer.parseInt(value);

			} else if ("content".equals(currentTag)) {
				if(PublicUtils.YUYAN == 0){
					currentWish.content = PublicUtils.toLong(value);
				}else{
					currentWish.content = value;
				}
				
				} else if ("user_id".equals(currentTag)) {
				currentWish.userId = Integer.parseInt(value);
			} else if ("user_name".equals(currentTag)) {
				currentWish.userName = value;
			} else if ("u_face".equals(currentTag)) {
				StringBuffer userPic = new StringBuffer("http://");
				userPic.append(HttpUtils.sDomainName).append("/").append(value);
				currentWish.userPic = userPic.toString();
			} else if ("look_num".equals(currentTag)) {
				currentWish.lookNum = Integer.parseInt(value);
			} else if ("wish_num".equals(currentTag)) {
				currentWish.wishNum = Integer.parseInt(value);
			} else if ("wishstatus".equals(currentTag)) {
				currentWish.wishStatus = Integer.parseInt(value);
			} else if ("shuixing".equals(currentTag)) {
				currentWish.shuixing = Integer.parseInt(value);
			} else if ("jinxing".equals(currentTag)) {
				currentWish.jinxing = Integer.parseInt(value);
			} else if ("diqiu".equals(currentTag)) {
				currentWish.diqiu = Integer.parseInt(value);
			} else if ("huoxing".equals(currentTag)) {
				currentWish.huoxing = Integer.parseInt(value);
			} else if ("muxing".equals(currentTag)) {
				currentWish.muxing = Integer.parseInt(value);
			} else if ("tuxing".equals(currentTag)) {
				currentWish.tuxing = Integer.parseInt(value);
			} else if ("tianwangxing".equals(currentTag)) {
				currentWish.tianwangxing = Integer.parseInt(value);
			} else if ("haiwangxing".equals(currentTag)) {
				currentWish.haiwangxing = Integer.parseInt(value);
			} else if ("add_time".equals(currentTag)) {
				currentWish.addTime = Long.parseLong(value);
				// addTimeStr is derived right away so the adapter can show it without formatting
				// again.
				currentWish.addTimeStr = PublicUtils.getPrettyTimeForPHP(currentWish.addTime);
			} else if ("expire_time".equals(currentTag)) {
				currentWish.expireTime = Long.parseLong(value);

			} else if ("small_price".equals(currentTag)) {
				// Tier prices and day counts are global settings in WishUtils, not per-wish
				// fields, so each later response overwrites them.
				WishUtils.sSmallMoney = Integer.parseInt(value);
			} else if ("small_day".equals(currentTag)) {
				WishUtils.sSmallDay = Integer.parseInt(value);
			} else if ("junior_price".equals(currentTag)) {
				WishUtils.sJuniorMoney = Integer.parseInt(value);
			} else if ("junior_day".equals(currentTag)) {
				WishUtils.sJuniorDay = Integer.parseInt(value);
			} else if ("middle_price".equals(currentTag)) {
				WishUtils.sMiddleMoney = Integer.parseInt(value);
			} else if ("middle_day".equals(currentTag)) {
				WishUtils.sMiddleDay = Integer.parseInt(value);
			} else if ("senior_price".equals(currentTag)) {
				WishUtils.sSeniorMoney = Integer.parseInt(value);
			} else if ("senior_day".equals(currentTag)) {
				WishUtils.sSeniorDay = Integer.parseInt(value);
			}

			// This checks localName, not currentTag, so the item is appended when its own wish
			// element closes.
			if ("wish".equals(localName)) {
				wishList.itemBeans.add(currentWish);
			}
		}

	}

}
