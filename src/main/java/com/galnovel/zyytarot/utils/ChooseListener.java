/*
 * Callbacks for Utils.showChoose: confirm for the positive button, cancel for the negative one.
 */
package com.galnovel.zyytarot.utils;

/**
 * 确认/取消对话框的回调 (Utils.showChoose)
 */
public interface ChooseListener {
	public void confirm();

	public void cancel();
}
