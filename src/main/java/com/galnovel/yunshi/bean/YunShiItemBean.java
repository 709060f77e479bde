/*
 * Stores one forecast type's id, date tip and ordered text paragraphs, which the parser in
 * YunShiBean fills in.
 */
package com.galnovel.yunshi.bean;

import java.util.ArrayList;

public class YunShiItemBean {
	private int itemId;
	private int type;

	private String dateTip;

	private ArrayList<String> contents = null;

	public YunShiItemBean(int type) {
		super();
		contents = new ArrayList<String>();
		this.type = type;
	}

	public int getId() {
		return itemId;
	}

	public void setId(int id) {
		this.itemId = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDateTip() {
		return dateTip;
	}

	public void setDateTip(String dateTip) {
		this.dateTip = dateTip;
	}

	public ArrayList<String> getContents() {
		return contents;
	}

	public void setContents(ArrayList<String> contents) {
		this.contents = contents;
	}

	/**
	 * Joins the paragraphs with two newlines after each and then adds eight more newlines; for
	 * ["a","b"] that gives a, two newlines, b, two newlines, then eight newlines, and an empty
	 * list gives only the eight.
	 */
	public String getStrContent() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < contents.size(); i++) {
			sb.append(contents.get(i)).append("\n\n");
		}

		sb.append("\n\n\n\n\n\n\n\n");

		return sb.toString();
	}

}
