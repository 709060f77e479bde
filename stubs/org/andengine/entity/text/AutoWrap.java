package org.andengine.entity.text;

/** Stand-in for AndEngine's AutoWrap: no wrapping, or wrapping between letters. */
public enum AutoWrap {
	NONE, LETTERS
}
