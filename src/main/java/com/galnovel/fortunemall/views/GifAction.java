package com.galnovel.fortunemall.views;

/**
 * Gif动画辅助类
 */
public interface GifAction {
	/**
	 * 解析结束时调用
	 * 
	 * @param parseStatus
	 *            解析结果
	 * @param frameIndex
	 *            帧序号
	 */
	public void parseOk(boolean parseStatus, int frameIndex);
}
