/*
 * Mirrors RecordEntity's shape with fewer fields: a header of five strings, a list of Card entries
 * without desc, and a list of Result entries without infos. Unlike RecordEntity it is not
 * Serializable and keeps the default identity-based equals and hashCode, so two instances with the
 * same content are still unequal. All three nested classes are non-static inner classes, so each
 * header, card or result needs an enclosing RecordHandlerEntity to be created. Its toString comes
 * from BaseEntity.
 */
package com.galnovel.fortunetarot.entity;

import java.util.ArrayList;

public class RecordHandlerEntity extends BaseEntity {

    /**
     * This header has no id, so nothing here can key or compare records the way RecordEntity does.
     */
    public Baseinfos baseinfos;
    /**
     * Neither list is created here, and both stay null until their setters run.
     */
    public ArrayList<Card> cards;
    public ArrayList<Result> result;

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
     * Has no id, status or other flag fields and no boolean helpers, and every getter returns its
     * value exactly as stored, null included.
     */
    public class Baseinfos {

        public String leibie;
        public String matrixid;
        public String modetype;
        public String name;
        public String time;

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
    }

    /**
     * An inner class built as handler.new Card(). It holds idx, remark, tips, x and y as strings
     * but has no desc field.
     */
    public class Card {

        public String idx;
        public String remark;
        public String tips;
        public String x;
        public String y;

        public String getIdx() {
            return idx;
        }

        public String getRemark() {
            return remark;
        }

        public String getTips() {
            return tips;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setX(String x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }
    }

    /**
     * An inner class with the same six string fields as RecordEntity.Result but no list of
     * InfoItem entries.
     */
    public class Result {

        public String content;
        public String idx;
        public String index;
        public String name;
        public String position;
        public String title;

        public String getContent() {
            return content;
        }

        public String getIdx() {
            return idx;
        }

        public String getIndex() {
            return index;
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
}
