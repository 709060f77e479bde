/*
 * Models one record as three parts: a Baseinfos header, a list of Card entries and a list of
 * Result entries, where each Result can carry InfoItem title and content pairs. Identity comes
 * only from the header's id, so equals and hashCode agree, and sets or maps treat two records with
 * the same id as one whatever their cards or results. Baseinfos and InfoItem are inner classes
 * tied to an enclosing RecordEntity, while Card and Result are static and stand alone. The header
 * also has boolean checks that compare some of its string codes with fixed values.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 结果页实体
 */

public class RecordEntity extends BaseEntity implements Serializable {

    /**
     * This header's id drives equals and hashCode, so changing the id after the record is put into
     * a HashSet or HashMap leaves it filed under the old hash.
     */
    public Baseinfos baseinfos;
    /**
     * No list is created here, so this stays null until setCards runs, unlike ArcanaCardGroup's
     * cards.
     */
    public ArrayList<Card> cards;
    public ArrayList<Result> result;

    /**
     * Two records are equal when their baseinfos ids match, and every other field is ignored. A
     * null obj or another type is unequal; a RecordEntity obj must have its baseinfos and id set,
     * and this record needs a baseinfos, or a lookup throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RecordEntity)) {
            return false;
        }
        RecordEntity entity = (RecordEntity) obj;
        return entity.getBaseinfos().getId().equals(getBaseinfos().getId());
    }

    /**
     * Hashes only the header id, which keeps it in line with equals. A missing header or id gives
     * 0, so such records share one bucket, and two records with id "7" both hash to
     * "7".hashCode().
     */
    @Override
    public int hashCode() {
        if (baseinfos == null || baseinfos.getId() == null) {
            return 0;
        }
        return baseinfos.getId().hashCode();
    }

    public Baseinfos getBaseinfos() {
        return baseinfos;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setBaseinfos(Baseinfos baseinfos) {
        this.baseinfos = baseinfos;
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    /**
     * As a non-static inner class, each Baseinfos holds a reference to an enclosing RecordEntity,
     * so creating one needs an outer instance, as in record.new Baseinfos().
     */
    public class Baseinfos implements Serializable {

        /**
         * True only when matrixid is exactly "92". Comparing from the constant side means a null
         * matrixid simply gives false.
         */
        public boolean isTouZi() {
            return "92".equals(matrixid);
        }

        /**
         * True only for a status of exactly "1"; null, "0" or " 1" all give false.
         */
        public boolean isJieDa() {
            return "1".equals(status);
        }

        /**
         * Every header value is kept as a String, including status and iswode, so the boolean
         * checks here compare text rather than numbers.
         */
        public String biji;
        public String id;
        public String leibie;
        public String matrixid;
        public String modetype;
        public String name;
        public String time;
        public String question;
        public String ispay;
        public String status;
        public String statustip;
        public String isfullmode;
        public String timezh;
        public String tip01;
        public String tip02;
        public String tip03;
        public String iswode;
        public String tarottypename;
        public String tarottype;


        /**
         * Unlike the other getters, this one turns a null biji into the empty string, so callers
         * need no null check; the field itself stays null.
         */
        public String getBiji() {
            return biji == null ? "" : biji;
        }

        public String getId() {
            return id;
        }

        public String getLeibie() {
            return leibie;
        }

        public String getMatrixid() {
            return matrixid;
        }

        public String getModetype() {
            return modetype;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getQuestion() {
            return question;
        }

        public String getIsfullmode() {
            return isfullmode;
        }

        public String getTarottypename() {
            return tarottypename;
        }

        public String getTarottype() {
            return tarottype;
        }

        public String getIspay() {
            return ispay;
        }

        public String getStatus() {
            return status;
        }

        public String getStatustip() {
            return statustip;
        }

        public String getTimezh() {
            return timezh;
        }

        public String getTip01() {
            return tip01;
        }

        public String getTip02() {
            return tip02;
        }

        public String getTip03() {
            return tip03;
        }

        public String getIswode() {
            return iswode;
        }

        /**
         * Reads iswode through its getter and is true only for exactly "1"; a null value gives
         * false.
         */
        public boolean isWoDe() {
            return "1".equals(this.getIswode());
        }

        public void setBiji(String biji) {
            this.biji = biji;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLeibie(String leibie) {
            this.leibie = leibie;
        }

        public void setMatrixid(String matrixid) {
            this.matrixid = matrixid;
        }

        public void setModetype(String modetype) {
            this.modetype = modetype;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setIsfullmode(String isfullmode) {
            this.isfullmode = isfullmode;
        }

        public void setTarottypename(String tarottypename) {
            this.tarottypename = tarottypename;
        }

        public void setTarottype(String tarottype) {
            this.tarottype = tarottype;
        }

        public void setIspay(String ispay) {
            this.ispay = ispay;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatustip(String statustip) {
            this.statustip = statustip;
        }

        public void setTimezh(String timezh) {
            this.timezh = timezh;
        }

        public void setTip01(String tip01) {
            this.tip01 = tip01;
        }

        public void setTip02(String tip02) {
            this.tip02 = tip02;
        }

        public void setTip03(String tip03) {
            this.tip03 = tip03;
        }

        public void setIswode(String iswode) {
            this.iswode = iswode;
        }
    }

    /**
     * Static nested, so a Card can be created without any RecordEntity; x and y are stored as
     * strings and nothing here parses them.
     */
    public static class Card implements Serializable {

        public String desc;
        public String idx;
        public String remark;
        public String x;
        public String y;
        public String tips;

        public String getDesc() {
            return desc;
        }

        public String getIdx() {
            return idx;
        }

        public String getRemark() {
            return remark;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public String getTips() {
            return tips;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setX(String x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Static nested like Card, so it stands alone, but each element of its infos list is an inner
     * InfoItem that needs an enclosing RecordEntity to be created.
     */
    public static class Result implements Serializable {

        public String content;
        public String idx;
        public String index;
        public String name;
        public String position;
        public String title;
        /**
         * Has no initializer, so getInfos returns null until setInfos fills it.
         */
        public ArrayList<InfoItem> infos;

        public String getContent() {
            return content;
        }

        public String getIdx() {
            return idx;
        }

        public String getIndex() {
            return index;
        }

        public ArrayList<InfoItem> getInfos() {
            return infos;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setInfos(ArrayList<InfoItem> infos) {
            this.infos = infos;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Holds a title and content pair. As a non-static inner class it is built as record.new
     * InfoItem() and keeps a reference to that record, even when it is stored inside a static
     * Result.
     */
    public class InfoItem implements Serializable {

        public String content;
        public String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
