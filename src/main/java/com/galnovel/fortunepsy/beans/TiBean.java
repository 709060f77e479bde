package com.galnovel.fortunepsy.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A test: its questions (zitiList, and zitis by question id), its answers (daanList, and daans by
 * daanOrder), and for a saved one the file name, time and text.
 */
public class TiBean implements Serializable {
	public int tiId;
	public int type;
	public String biaoti;
	public String jianjie;
	public String tiPic;
	public int tiPage;
	public boolean isBenDi = false;
	public String saveName;
	public String shijian;
	public String saveNeirong;
	public boolean isSave = false;
	public boolean shouCangIng = false;
	public int daanOrder = -1;
	public ArrayList<ZiTiBean> zitiList = new ArrayList<ZiTiBean>();
	public ArrayList<DaAnBean> daanList = new ArrayList<DaAnBean>();
	public HashMap<Integer, ZiTiBean> zitis = new HashMap<Integer, ZiTiBean>();
	public HashMap<Integer, DaAnBean> daans = new HashMap<Integer, DaAnBean>();
}
