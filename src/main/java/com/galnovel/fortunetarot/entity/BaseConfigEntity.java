/*
 * Holds the config as plain String fields with getters and setters, so every flag, such as
 * isusefont, ishaoping, goodisok or checknotmember, is compared as text rather than as a boolean.
 * Fields that are never set stay null, and callers must allow for that.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

/** The tarot sub-app's config (webapps/tarot/config), kept as JSON in SP BaseConfig. */
public class BaseConfigEntity extends BaseEntity implements Serializable {

    /**
     * The first four fields are text flags, not booleans.
     */
    public String isusefont;
    public String ishaoping;
    public String goodisok;
    public String checknotmember;
    /**
     * Versioned index address and index icon address.
     */
    public String indexurlv2;
    public String indexiconurlv2;
    /**
     * Tip, address and record id for the taroter entry; the touzi fields below repeat the same
     * three-part shape.
     */
    public String tarotertip;
    public String taroterurl;
    public String taroterrecordid;
    public String touzitip;
    public String touziurl;
    public String touzirecordid;
    /**
     * Address and text of an ad entry.
     */
    public String adurl;
    public String adcontent;
    /**
     * Address of the store page.
     */
    public String storeurl;
    /**
     * A group number kept as text.
     */
    public String qqqun;
    /**
     * Update address and version text, both kept as plain strings.
     */
    public String updateurl;
    public String versioninfo;

    public String getIsusefont() {
        return isusefont;
    }

    public void setIsusefont(String isusefont) {
        this.isusefont = isusefont;
    }

    public String getIshaoping() {
        return ishaoping;
    }

    public void setIshaoping(String ishaoping) {
        this.ishaoping = ishaoping;
    }

    public String getGoodisok() {
        return goodisok;
    }

    public void setGoodisok(String goodisok) {
        this.goodisok = goodisok;
    }

    public String getChecknotmember() {
        return checknotmember;
    }

    public void setChecknotmember(String checknotmember) {
        this.checknotmember = checknotmember;
    }

    public String getIndexurlv2() {
        return indexurlv2;
    }

    public void setIndexurlv2(String indexurlv2) {
        this.indexurlv2 = indexurlv2;
    }

    public String getIndexiconurlv2() {
        return indexiconurlv2;
    }

    public void setIndexiconurlv2(String indexiconurlv2) {
        this.indexiconurlv2 = indexiconurlv2;
    }

    public String getTarotertip() {
        return tarotertip;
    }

    public void setTarotertip(String tarotertip) {
        this.tarotertip = tarotertip;
    }

    public String getTaroterurl() {
        return taroterurl;
    }

    public void setTaroterurl(String taroterurl) {
        this.taroterurl = taroterurl;
    }

    public String getTaroterrecordid() {
        return taroterrecordid;
    }

    public void setTaroterrecordid(String taroterrecordid) {
        this.taroterrecordid = taroterrecordid;
    }

    public String getTouzitip() {
        return touzitip;
    }

    public void setTouzitip(String touzitip) {
        this.touzitip = touzitip;
    }

    public String getTouziurl() {
        return touziurl;
    }

    public void setTouziurl(String touziurl) {
        this.touziurl = touziurl;
    }

    public String getTouzirecordid() {
        return touzirecordid;
    }

    public void setTouzirecordid(String touzirecordid) {
        this.touzirecordid = touzirecordid;
    }

    public String getAdurl() {
        return adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public String getAdcontent() {
        return adcontent;
    }

    public void setAdcontent(String adcontent) {
        this.adcontent = adcontent;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    public String getQqqun() {
        return qqqun;
    }

    public void setQqqun(String qqqun) {
        this.qqqun = qqqun;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getVersioninfo() {
        return versioninfo;
    }

    public void setVersioninfo(String versioninfo) {
        this.versioninfo = versioninfo;
    }

}
