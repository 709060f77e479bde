/*
 * Holds one news item as strings: title, a content tip, title picture, content id and extra info.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

/** One news item (taluozixun_list). */
public class InfoEntity extends BaseEntity implements Serializable {

    public String title;
    public String content_tip;
    public String title_pic;
    /**
     * The content id is kept as text, and the extra info beside it is a plain string with no set
     * format.
     */
    public String contentid;
    public String extroinfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent_tip() {
        return content_tip;
    }

    public void setContent_tip(String content_tip) {
        this.content_tip = content_tip;
    }

    public String getTitle_pic() {
        return title_pic;
    }

    public void setTitle_pic(String title_pic) {
        this.title_pic = title_pic;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getExtroinfo() {
        return extroinfo;
    }

    public void setExtroinfo(String extroinfo) {
        this.extroinfo = extroinfo;
    }

}
