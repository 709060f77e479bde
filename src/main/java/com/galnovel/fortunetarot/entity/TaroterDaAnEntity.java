/*
 * Groups ten String fields with plain getters and setters and inherits the JSON-based toString
 * from BaseEntity. No value is checked, parsed or defaulted, so each getter returns null until its
 * setter runs.
 */
package com.galnovel.fortunetarot.entity;

/**
 * Not Serializable, unlike PushEntity and RecordEntity, though it shares their BaseEntity parent.
 */
public class TaroterDaAnEntity  extends BaseEntity {

    /**
     * addtime is plain text, and nothing here parses or orders it.
     */
    public String addtime;
    public String content;
    public String faceicon;
    /**
     * The URL-named fields are kept as raw strings, and no format or scheme check happens here.
     */
    public String feedbackurl;
    public String id;
    public String jianjieurl;
    public String name;
    /**
     * soundtime is stored as text like every other field, so any arithmetic on it needs parsing by
     * the caller.
     */
    public String soundtime;
    public String soundurl;
    public String tarottype;

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public String getFaceicon() {
        return faceicon;
    }

    public String getFeedbackurl() {
        return feedbackurl;
    }

    public String getId() {
        return id;
    }

    public String getJianjieurl() {
        return jianjieurl;
    }

    public String getName() {
        return name;
    }

    public String getSoundtime() {
        return soundtime;
    }

    public String getSoundurl() {
        return soundurl;
    }

    public String getTarottype() {
        return tarottype;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFaceicon(String faceicon) {
        this.faceicon = faceicon;
    }

    public void setFeedbackurl(String feedbackurl) {
        this.feedbackurl = feedbackurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJianjieurl(String jianjieurl) {
        this.jianjieurl = jianjieurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSoundtime(String soundtime) {
        this.soundtime = soundtime;
    }

    public void setSoundurl(String soundurl) {
        this.soundurl = soundurl;
    }

    public void setTarottype(String tarottype) {
        this.tarottype = tarottype;
    }
}
