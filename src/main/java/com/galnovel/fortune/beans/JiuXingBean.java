/*
 * Holds one record made of an id, neirong text and an int type; it does not implement
 * OriginalBean, so it has no produceContent.
 */
package com.galnovel.fortune.beans;

public class JiuXingBean {
	/**
	 * id and type both start at -1, so a bean whose setters were never called reports -1 for each.
	 */
	public int id = -1; // 星的编号

	public String neirong; // 此星的内容

	public int type = -1; // 此星的性格类型

	/**
	 * Equality rests on id alone, so two beans with id 3 but different neirong are equal, and
	 * hashCode returns id to stay consistent with that.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof JiuXingBean)) {
			return false;
		}
		JiuXingBean JX = (JiuXingBean) o;

		return JX.id == this.id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public int getId() {
		return id;
	}

	public String getNeirong() {
		return neirong;
	}

	public int getType() {
		return type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setType(int type) {
		this.type = type;
	}

}
