/*
 * Holds one record with an int bianhao and the neirong and hanyi strings, and meets OriginalBean
 * by handing itself to Utils.getJieMengNeirong, which receives all three fields through the bean.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class JieMengBean implements OriginalBean {

	/**
	 * 编号
	 */
	public int bianhao;
	public String neirong;

	public String hanyi;

	public int getBianhao() {
		return bianhao;
	}

	public String getHanyi() {
		return hanyi;
	}

	public String getNeirong() {
		return neirong;
	}

	@Override
	public String produceContent() {
		return Utils.getJieMengNeirong(this);
	}

	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}

	public void setHanyi(String hanyi) {
		this.hanyi = hanyi;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

}
