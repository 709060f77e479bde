/*
 * Builds TiBean objects from test XML, whether it came from the server or from a saved copy. The
 * SAX handler keeps four open objects: test, question, option and answer. On each closing tag it
 * checks them from the innermost out: the open option first, then the question, the answer and the
 * test, and only when none is open the reply's status. A closing xx, ziti, daan or ti attaches the
 * finished object to its parent and clears it. Every test is stamped with isBenDi and loadPage.
 * Any exception sets status "-2" and keeps the tests finished before it.
 */
package com.galnovel.fortunepsy.beans;

import android.content.Context;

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

/**
 * A page of tests (psy_list, user_favpsyti) or of saved tests (DataHelper): status "3" ok, "1"
 * not logged in. Each test carries its questions, options and answers:
 * <ti><ti_id/><ti_type/><biaoti/><jianjie/><ti_pic/>
 * <ziti><ziti_id/><neirong/><xx><xx_id/><neirong/><fenzhi/><next_order/><daan_order/></xx>...</ziti>...
 * <daan><daan_id/><daan_order/><max_fen/><neirong/></daan>...</ti>
 */
public class TiLoader extends HttpRetBean {

	public Context context;
	public ArrayList<TiBean> tiBeans = new ArrayList<TiBean>();
	/** Read from the cache file, not from the server. */
	public boolean isBenDi;
	public int loadPage;

	public TiLoader(Context context, boolean isBenDi, int loadPage) {
		super();
		this.context = context;
		this.isBenDi = isBenDi;
		this.loadPage = loadPage;
	}

	@Override
	public void analyseBean(byte[] content) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			xr.setContentHandler(new TiParser());
			xr.parse(new InputSource(new StringReader(new String(content))));
		} catch (Exception e) {
			setStatus("-2");
			e.printStackTrace();
		}
	}

	public class TiParser extends PublicSaxHandler {
		private TiBean ti;
		private ZiTiBean ziti;
		private XuanXiangBean xx;
		private DaAnBean daan;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Only these four names open objects; the field elements between them only fill
			// whatever is open.
			if ("ti".equals(localName)) {
				ti = new TiBean();
				ti.isBenDi = isBenDi;
				ti.tiPage = loadPage;
			} else if ("ziti".equals(localName)) {
				ziti = new ZiTiBean();
			} else if ("xx".equals(localName)) {
				xx = new XuanXiangBean();
			} else if ("daan".equals(localName)) {
				daan = new DaAnBean();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String s = tempBuilder.toString();
			// The innermost open object wins, so the shared names neirong and daan_order go to the
			// option inside xx, and to the question or answer otherwise.
			if (xx != null) {
				if ("xx".equals(localName)) {
					// Options join the open question, so an xx must sit inside a ziti.
					ziti.xxList.add(xx);
					xx = null;
				} else if ("xx_id".equals(localName)) {
					xx.xxId = toInt(s);
				} else if ("neirong".equals(localName)) {
					xx.neirong = text(s);
				} else if ("fenzhi".equals(localName)) {
					xx.fenZhi = toInt(s);
				} else if ("next_order".equals(localName)) {
					xx.nextOrder = toInt(s);
				} else if ("daan_order".equals(localName)) {
					xx.daanOrder = toInt(s);
				}
			} else if (ziti != null) {
				if ("ziti".equals(localName)) {
					ti.zitiList.add(ziti);
					// Questions are kept both in order and by id; two questions with one id both
					// stay in zitiList, but the map keeps the later one.
					ti.zitis.put(ziti.zitiId, ziti);
					ziti = null;
				} else if ("ziti_id".equals(localName)) {
					ziti.zitiId = toInt(s);
				} else if ("neirong".equals(localName)) {
					ziti.neirong = text(s);
				}
			} else if (daan != null) {
				if ("daan".equals(localName)) {
					ti.daanList.add(daan);
					// Answers are keyed by daanOrder, so daan_order must come before the closing
					// daan.
					ti.daans.put(daan.daanOrder, daan);
					daan = null;
				} else if ("daan_id".equals(localName)) {
					daan.daAnId = toInt(s);
				} else if ("daan_order".equals(localName)) {
					daan.daanOrder = toInt(s);
				} else if ("max_fen".equals(localName)) {
					daan.maxFen = toInt(s);
				} else if ("neirong".equals(localName)) {
					daan.neirong = text(s);
				}
			} else if (ti != null) {
				if ("ti".equals(localName)) {
					tiBeans.add(ti);
					ti = null;
				} else if ("ti_id".equals(localName)) {
					ti.tiId = toInt(s);
				} else if ("ti_type".equals(localName)) {
					ti.type = toInt(s);
				} else if ("biaoti".equals(localName)) {
					ti.biaoti = text(s);
				} else if ("jianjie".equals(localName)) {
					ti.jianjie = text(s);
				} else if ("ti_pic".equals(localName)) {
					// An empty picture element becomes null, not "".
					ti.tiPic = "".equals(s) ? null : s;
				}
			} else if ("status".equals(localName)) {
				setStatus(s);
			} else if ("statusTxt".equals(localName)) {
				setStatusInfo(text(s));
			}
		}

		/**
		 * Trimmed first, so " 12 " gives 12; a non-number throws and ends the parse with status
		 * "-2".
		 */
		private int toInt(String s) {
			return Integer.parseInt(s.trim());
		}

		/**
		 * When PublicUtils.YUYAN is 0 the text goes through PublicUtils.toLong; ids and picture
		 * paths skip this step.
		 */
		private String text(String s) {
			return PublicUtils.YUYAN == 0 ? PublicUtils.toLong(s) : s;
		}
	}
}
