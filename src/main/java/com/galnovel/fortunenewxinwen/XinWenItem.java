package com.galnovel.fortunenewxinwen;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news article: its title, time and parts (OneItem), and the list page it came from.
 */
public class XinWenItem implements Serializable {

	public int id;
	public int page = 1;
	public String zongBiaoTi = "";
	public String shijian = "";
	public ArrayList<OneItem> oneItems = new ArrayList<OneItem>();
	// a favourite request is on its way
	public boolean isShouCanging = false;

	@Override
	public boolean equals(Object o) {
		return o instanceof XinWenItem && ((XinWenItem) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * The first picture of the article, or null.
	 */
	public String firstPic() {
		for (OneItem oi : oneItems) {
			if (oi.havePic()) {
				return oi.tupian;
			}
		}
		return null;
	}
}
