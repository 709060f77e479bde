/*
 * Holds one dated history entry: id, title, year and title picture, all as strings.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

/** One entry of today in history (lssdjt_list). */
public class HistoryEntity extends BaseEntity implements Serializable {

    public String id;
    public String title;
    /**
     * The year is text, so any ordering by year compares strings unless it is parsed first.
     */
    public String year;
    public String title_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTitle_pic() {
        return title_pic;
    }

    public void setTitle_pic(String title_pic) {
        this.title_pic = title_pic;
    }

}
