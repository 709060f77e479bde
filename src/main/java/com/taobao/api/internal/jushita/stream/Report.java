/*
 * Holds two offset lists, sOffset and fOffset, each starting empty, and turns itself into a JSON
 * string with JSONWriter through asJson.
 */
package com.taobao.api.internal.jushita.stream;

import com.taobao.api.internal.util.json.JSONWriter;

import java.util.ArrayList;
import java.util.List;

public class Report {
	private List sOffset = new ArrayList();
	private List fOffset = new ArrayList();

	public String asJson() {
		return new JSONWriter().write(this);
	}

	public List getfOffset() {
		return fOffset;
	}

	public List getsOffset() {
		return sOffset;
	}

	public void setfOffset(List fOffset) {
		this.fOffset = fOffset;
	}

	public void setsOffset(List sOffset) {
		this.sOffset = sOffset;
	}

}
