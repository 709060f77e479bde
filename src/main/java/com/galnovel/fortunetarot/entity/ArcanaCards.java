/*
 * Holds one tarot card's Chinese name, icon name, English name, Roman numeral and constellation
 * for the card-meaning list. The same type serves as a header row when group is set through
 * setGroup; group is false unless set.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

/**
 * One of the 78 cards for the card-meaning list (or a group row when group is set).
 */
public class ArcanaCards implements Serializable {

    public String name;
    public String name_for_icon;
    public String name_eng;
    public String roma_num;
    public String constellation;
    public boolean group;

    public ArcanaCards() {
    }

    /**
     * Leaves group false, so cards built this way are plain card rows.
     */
    public ArcanaCards(String name, String name_for_icon, String name_eng, String roma_num, String constellation) {
        this.name = name;
        this.name_for_icon = name_for_icon;
        this.name_eng = name_eng;
        this.roma_num = roma_num;
        this.constellation = constellation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getName_for_icon() {
        return name_for_icon;
    }

    public String getName_eng() {
        return name_eng;
    }

    public String getRoma_num() {
        return roma_num;
    }

    public String getConstellation() {
        return constellation;
    }
}
