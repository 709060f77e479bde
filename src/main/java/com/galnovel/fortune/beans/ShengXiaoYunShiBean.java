/*
 * Carries a result for one shengXiaoId: a neirong text and a success flag. Unlike the other
 * OriginalBean types here, produceContent returns neirong as stored without calling Utils.
 */
package com.galnovel.fortune.beans;

/**
 * 与生肖相关的
 */
public class ShengXiaoYunShiBean implements OriginalBean {
	/**
	 * 生肖id
	 */
	public int shengXiaoId;

	/**
	 * 是否成功
	 */
	public boolean success = true;

	/**
	 * 内容
	 */
	public String neirong;

	public String getNeirong() {
		return neirong;
	}

	public int getShengXiaoId() {
		return shengXiaoId;
	}

	/**
	 * success starts true, so a bean reports success unless setSuccess(false) has been called.
	 */
	public boolean isSuccess() {
		return success;
	}

	@Override
	public String produceContent() {
		// Returns null if setNeirong was never called, since there is no default text.
		return neirong;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setShengXiaoId(int shengXiaoId) {
		this.shengXiaoId = shengXiaoId;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
