package com.galnovel.fortunepsy.beans;

/**
 * What a TiListView asks PsyUtils.getTis for: style (PsyUtils.S_*), type (category, -1 all),
 * page (from 1), zhuanye (1 professional tests), bianhao (a test's number), isDelSave (delete mode
 * of the saved list).
 */
public class TiLoaderConfig {
	public int style = 0;
	public int type = -1;
	public int page = 1;
	public int zhuanye = 0;
	public int bianhao = 0;
	public boolean isDelSave = false;
}
