package com.galnovel.fortunepsy.beans;

import java.io.Serializable;
import java.util.ArrayList;

/** A question of a test with its options. */
public class ZiTiBean implements Serializable {
	public int zitiId;
	public String neirong;
	public ArrayList<XuanXiangBean> xxList = new ArrayList<XuanXiangBean>();
}
