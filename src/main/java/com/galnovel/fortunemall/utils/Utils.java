/*
 * Holds the mall's global state in static fields and runs its network loads. getLeiBies and
 * getChanPins each build a RequestParams and post it through load to a main_page URL on
 * HttpUtils.sDomainName. A fresh MallParser fills its lists from the XML, and the results are
 * copied into the caller's list along with a LOAD_* code. getChanPins also advances sPage and
 * sHaveMore, which itemDetailHuanYuan resets and which ListScrollListener and ScrollHandler read
 * together with sLoading.
 */
package com.galnovel.fortunemall.utils;

import android.content.Context;
import android.os.Environment;

import com.galnovel.fortunemall.beans.ChanPinItemBean;
import com.galnovel.fortunemall.beans.MallBean;
import com.galnovel.fortunemall.beans.ShangChenInfoBean;
import com.galnovel.fortunemall.beans.TaoBaoChanPin;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The mall's shared state and its loaders: the categories (main_page=mall_leibies) and a page of
 * a category's, a search's or the favourites' items (main_page=mall_items), answered as compact
 * XML; the favourites are kept in <databasesm>/mallsc<APP_TAG>.txt, ids joined by "#".
 */
public class Utils {
	/**
	 * LOAD_NO means the request worked but returned nothing.
	 */
	public static final int LOAD_SUCCESS = 1;
	public static final int LOAD_ERROR = 2;
	public static final int LOAD_NO = 3;
	public static final int PAGE_SIZE = 20;

	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static boolean USER_DEL_AD = false;
	public static float wordSize = 0;
	public static int wordSizeDefault = 0;
	public static int APP_TAG = 0;
	public static int YUYAN = PublicUtils.YUYAN;
	public static int sReadMode = 1;
	public static String sStorageDir = "";
	public static ShangChenInfoBean sShangChenInfo = null;
	/**
	 * Favourite ids are strings, for example "12" and "34" from a file holding "12#34", so
	 * contains checks must pass strings, not numbers.
	 */
	public static ArrayList sAllShouCang = new ArrayList();
	/** The item list's paging: the next page, whether the server has more, a load running. */
	public static int sPage = 1;
	public static boolean sHaveMore = true;
	public static boolean sLoading = false;

	public static void vlog(String value) {
	}

	public static String toLong(String value) {
		return PublicUtils.toLong(value);
	}

	public static void checkDir(Context context) {
		sStorageDir = PublicUtils.getFilePath(context, "databasesm");
	}

	/** The main screen starts afresh: the language and the favourites' list are read again. */
	public static void huanYuan() {
		// A new list is swapped in rather than the old one cleared, so any code still holding the
		// old list keeps its contents.
		YUYAN = PublicUtils.YUYAN;
		sAllShouCang = new ArrayList();
	}

	/** The item list starts afresh at page 1. */
	public static void itemDetailHuanYuan(boolean isShouCang) {
		sPage = 1;
		sHaveMore = true;
		sLoading = false;
	}

	/** Keeps the mall's info and reads its favourites. */
	public static void initShangChen(ShangChenInfoBean info) {
		sShangChenInfo = info;
		sAllShouCang.clear();
		File file = new File(sStorageDir, "mallsc" + APP_TAG + ".txt");
		String saved = file.exists() ? PublicUtils.readFile(file.getPath()) : null;
		// An absent, empty or blank file leaves the list empty. Trimming first keeps a trailing
		// newline out of the last id.
		if (saved != null && saved.trim().length() > 0) {
			sAllShouCang.addAll(Arrays.asList(saved.trim().split("#")));
		}
	}

	/** Writes the favourites' ids. */
	public static boolean saveShouCang() {
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < sAllShouCang.size(); i++) {
			// No separator goes before the first id, so "12" and "34" are written as "12#34", the
			// form initShangChen splits; an empty list writes an empty string.
			ids.append(i == 0 ? "" : "#").append(sAllShouCang.get(i));
		}
		return PublicUtils.writeFile(sStorageDir + File.separator + "mallsc" + APP_TAG + ".txt", ids.toString(), false);
	}

	/** New beans into shadow: an equal one is replaced in place, others are added. */
	public static void mergerList(ArrayList shadow, ArrayList beans) {
		for (Object bean : beans) {
			// indexOf uses the beans' equals, so a bean already in shadow keeps its position and
			// takes the new data. A duplicate within beans itself replaces its earlier copy too.
			int i = shadow.indexOf(bean);
			if (i >= 0) {
				shadow.set(i, bean);
			} else {
				shadow.add(bean);
			}
		}
	}

	public static void mergerTaoBaoList(ArrayList<TaoBaoChanPin> shadow, ArrayList<TaoBaoChanPin> beans) {
		mergerList(shadow, beans);
	}

	/** Copies a picture to the storage card; its new path, or "" when it can't. */
	public static String savePic(Context context, String path) {
		if (!PublicUtils.checkSDCard()) {
			return "";
		}
		// The file is named from the current time to the second, 14 digits plus ".png", in the
		// external storage root, and the bytes are copied unchanged.
		File dest = new File(Environment.getExternalStorageDirectory(),
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png");
		try {
			FileInputStream in = new FileInputStream(path);
			// Each stream has its own try/finally, so both close even when the copy throws; the
			// outer catch then turns any failure into "".
			try {
				FileOutputStream out = new FileOutputStream(dest);
				try {
					byte[] b = new byte[1024 * 5];
					// read returns -1 at the end, and each chunk writes only len bytes, so a last
					// partial buffer adds no stale data.
					for (int len = in.read(b); len != -1; len = in.read(b)) {
						out.write(b, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return dest.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The categories with their sub-categories, into beans. */
	public static int getLeiBies(ArrayList beans) {
		RequestParams params = new RequestParams();
		params.put("app", String.valueOf(APP_TAG));
		MallParser parser = new MallParser();
		int ret = load("mall_leibies", params, parser);
		// The results are copied even on failure, so beans may hold the categories parsed before
		// an error.
		beans.addAll(parser.leibies);
		// A parsed but empty answer becomes LOAD_NO, which MessageHandler shows as the
		// no-categories tip.
		return ret == LOAD_SUCCESS && parser.leibies.isEmpty() ? LOAD_NO : ret;
	}

	/** A page of a sub-category's (or, id -1, a keyword's) items, or of the favourites, into beans. */
	public static int getChanPins(ChanPinItemBean item, boolean isShouCang, ArrayList<TaoBaoChanPin> beans) {
		RequestParams params = new RequestParams();
		// Favourites are sent as one comma list, for example "12,34"; with no favourites the ids
		// value is empty.
		if (isShouCang) {
			StringBuffer ids = new StringBuffer();
			for (Object id : sAllShouCang) {
				ids.append(ids.length() == 0 ? "" : ",").append(id);
			}
			params.put("ids", ids.toString());
		} else if (item.getId() == -1) {
			params.put("keyword", item.getKeyword());
		} else {
			params.put("leibie_id", String.valueOf(item.getId()));
		}
		params.put("page", String.valueOf(sPage));
		MallParser parser = new MallParser();
		int ret = load("mall_items", params, parser);
		beans.addAll(parser.chanpins);
		// Paging moves only on success: sPage goes up by one and sHaveMore takes the parsed
		// havemore flag. A failed page is therefore asked for again with the same number.
		if (ret == LOAD_SUCCESS) {
			sHaveMore = parser.haveMore;
			sPage++;
			// A successful but empty page becomes LOAD_NO after sPage has already advanced.
			if (parser.chanpins.isEmpty()) {
				ret = LOAD_NO;
			}
		}
		return ret;
	}

	private static int load(String page, RequestParams params, final MallParser parser) {
		// A one-element array lets the anonymous handler set the result. It stays LOAD_ERROR when
		// the empty onFailure runs or when parsing throws.
		final int[] ret = { LOAD_ERROR };
		HttpUtils.postSync("http://" + HttpUtils.sDomainName + "/?main_page=" + page, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							SAXParserFactory factory = SAXParserFactory.newInstance();
							factory.setNamespaceAware(true);
							XMLReader xr = factory.newSAXParser().getXMLReader();
							xr.setContentHandler(parser);
							xr.parse(new InputSource(new StringReader(new String(responseBody))));
							// Reached only when the whole document parses; a bad number or
							// malformed XML goes to the catch.
							ret[0] = LOAD_SUCCESS;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
		return ret[0];
	}

	/** <leibie><id/><name/><tubiao/><item><id/><name/></item>...</leibie> and <chanpin>...</chanpin>. */
	static class MallParser extends PublicSaxHandler {
		ArrayList<MallBean> leibies = new ArrayList<MallBean>();
		ArrayList<TaoBaoChanPin> chanpins = new ArrayList<TaoBaoChanPin>();
		boolean haveMore = false;
		/**
		 * These hold the element now being built and are null outside it; the branches in
		 * endElement depend on each one being reset at its closing tag.
		 */
		MallBean leibie;
		ChanPinItemBean item;
		TaoBaoChanPin chanpin;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if ("leibie".equals(localName)) {
				leibie = new MallBean();
			} else if ("item".equals(localName)) {
				item = new ChanPinItemBean();
			} else if ("chanpin".equals(localName)) {
				chanpin = new TaoBaoChanPin();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String s = tempBuilder.toString();
			// The innermost open element is checked first. An <id> inside <item> sets the
			// sub-category's id, and an <id> after </item> sets the category's id.
			if (item != null) {
				if ("item".equals(localName)) {
					// This needs an open leibie, as the format nests each item inside a leibie.
					item.setLeibie(leibie.getMingzi());
					item.setLeibieid(leibie.getId());
					leibie.getItems().add(item);
					item = null;
				} else if ("id".equals(localName)) {
					// Ids are parsed after trimming; a value that is not a number throws and fails
					// the whole load.
					item.setId(Integer.parseInt(s.trim()));
				} else if ("name".equals(localName)) {
					item.setName(s);
				}
			} else if (leibie != null) {
				if ("leibie".equals(localName)) {
					leibies.add(leibie);
					leibie = null;
				} else if ("id".equals(localName)) {
					leibie.setId(Integer.parseInt(s.trim()));
				} else if ("name".equals(localName)) {
					leibie.setMingzi(s);
				} else if ("tubiao".equals(localName)) {
					leibie.setTubiao(s);
				}
			} else if (chanpin != null) {
				if ("chanpin".equals(localName)) {
					chanpins.add(chanpin);
					chanpin = null;
				} else if ("id".equals(localName)) {
					chanpin.setId(Long.parseLong(s.trim()));
				} else if ("title".equals(localName)) {
					chanpin.setTitle(s);
				} else if ("content".equals(localName)) {
					chanpin.setContent(s);
				} else if ("pic".equals(localName)) {
					chanpin.setPicURL(s);
				} else if ("url".equals(localName)) {
					chanpin.setClickURL(s);
				} else if ("sales".equals(localName)) {
					chanpin.setTotalSales(Long.parseLong(s.trim()));
				}
			} else if ("havemore".equals(localName)) {
				haveMore = "1".equals(s.trim());
			}
		}
	}
}
