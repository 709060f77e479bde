package com.galnovel.fortunetarot.entity;

/**
 * An item of a wheel list: its text.
 */
public class BaseSelectItemEntity {

    public String text;

    public String getText() {
        return text;
    }
}
