package com.galnovel.fortunepsy.beans;

import java.io.Serializable;

/** An answer of a test; by score it is the first whose maxFen reaches the sum. */
public class DaAnBean implements Serializable {
	public int daAnId;
	public int daanOrder;
	public int maxFen;
	public String neirong;
}
