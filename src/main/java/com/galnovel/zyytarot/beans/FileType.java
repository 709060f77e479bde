package com.galnovel.zyytarot.beans;

/**
 * 牌组中的一个图片文件, isSaved 表示已存在本地 (Utils.checkExist)
 */
public class FileType {
	public String fileName = null;
	public boolean isSaved = false;
}
