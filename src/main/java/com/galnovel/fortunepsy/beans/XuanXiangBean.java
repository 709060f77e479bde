package com.galnovel.fortunepsy.beans;

import java.io.Serializable;

/**
 * An option of a question: nextOrder is the id of the next question (-1 ends the test), daanOrder
 * the answer it leads to (-1: the answer is picked by the sum of fenZhi).
 */
public class XuanXiangBean implements Serializable {
	public int xxId;
	public String neirong;
	public int fenZhi;
	public int nextOrder = -1;
	public int daanOrder = -1;
	public boolean isSelected = false;
}
