package com.galnovel.fortunexinwen.beans;

/**
 * A news category: its id (equals by id, from OriginalBean) and name.
 */
public class XinWenLeiBie extends OriginalBean {

	private String name = "";

	public XinWenLeiBie() {
		super();
	}

	public XinWenLeiBie(int id, String name) {
		setId(id);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
