package com.galnovel.fortune.beans;

/**
 * A result of a local lookup: it renders itself as the text the lookup screens show.
 */
public interface OriginalBean {
	String produceContent();
}
