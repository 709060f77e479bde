/*
 * Holds one popup menu entry's label and selected flag; the no-argument form starts with an empty,
 * unselected entry.
 */
package com.galnovel.qifu;

/**
 * 弹出菜单的一项
 */
public class QiFuMenuItem {
	public String name = "";
	public boolean isSelected = false;

	public QiFuMenuItem() {
	}

	public QiFuMenuItem(String name, boolean isSelected) {
		this.name = name;
		this.isSelected = isSelected;
	}
}
