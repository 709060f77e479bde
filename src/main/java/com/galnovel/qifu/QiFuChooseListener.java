package com.galnovel.qifu;

/**
 * 选灯的回调，index 从 0 开始
 */
public interface QiFuChooseListener {
	void onChoose(int index);
}
