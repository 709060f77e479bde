/*
 * onItemClick receives the chosen QiFuMenuItem, and beginSearch receives the entered text.
 */
package com.galnovel.qifu;

/**
 * 弹出菜单与搜索框的回调
 */
public interface QiFuPopMenuClickListener {
	void onItemClick(QiFuMenuItem item);

	void beginSearch(String content);
}
