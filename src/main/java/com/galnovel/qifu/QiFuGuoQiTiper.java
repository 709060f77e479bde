/*
 * Implemented by QiFuActivity, which shows a banner for a positive count and hides it otherwise.
 */
package com.galnovel.qifu;

/**
 * 已熄灭（过期）灯数量的提示
 */
public interface QiFuGuoQiTiper {
	void guoQiTip(int count);
}
