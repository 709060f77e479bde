/*
 * Holds one entry with an int bianhao, a set of text fields and qianleixing, which is passed along
 * when the text is built. Identity rests on bianhao alone: equals and hashCode both use it, so in
 * hash-based collections beans act as keys by number. produceContent hands the bean and its
 * qianleixing to Utils.getQianNeirong.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class QianBean implements OriginalBean {
    /**
     * 此彩签的编号
     */
    public int bianhao;
    public String qianshu;
    /**
     * 此彩签的最简单描述。如下为例：女 五星法
     *
     */
    public String mingzi;

    public String zhuti;
    public String shiju;
    public String shiyi;
    public String jieyun;
    public String xiongji;
    public String gongwei;
    public String gushi;
    public String neirong;
    /**
     * 还是彩签所在文件的文件名。
     */
    public String qianleixing;

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses and is false for null, so equals(null) returns false
        // before any cast.
        if (!(o instanceof QianBean)) return false;
        QianBean FQ = (QianBean) o;

        // qianleixing is ignored here, so entries numbered 12 from two different files compare
        // equal and a HashSet would keep only one of them.
        return this.bianhao == FQ.getBianhao();
    }

    @Override
    public int hashCode() {
        // Returning bianhao keeps hashCode in step with equals, since equal beans always share the
        // same number.
        return bianhao;
    }

    public int getBianhao() {
        return bianhao;
    }

    public String getGongwei() {
        return gongwei;
    }

    public String getGushi() {
        return gushi;
    }

    public String getJieyun() {
        return jieyun;
    }

    public String getMingzi() {
        return mingzi;
    }

    public String getNeirong() {
        return neirong;
    }

    public String getQianleixing() {
        return qianleixing;
    }

    public String getQianshu() {
        return qianshu;
    }

    public String getShiju() {
        return shiju;
    }

    public String getShiyi() {
        return shiyi;
    }

    public String getXiongji() {
        return xiongji;
    }

    public String getZhuti() {
        return zhuti;
    }

    @Override
    public String produceContent() {
        // The field is read at call time; if setQianleixing was never called, null is passed as
        // the second argument.
        return Utils.getQianNeirong(this, this.qianleixing);
    }

    public void setBianhao(int bianhao) {
        this.bianhao = bianhao;
    }

    public void setGongwei(String gongwei) {
        this.gongwei = gongwei;
    }

    public void setGushi(String gushi) {
        this.gushi = gushi;
    }

    public void setJieyun(String jieyun) {
        this.jieyun = jieyun;
    }

    public void setMingzi(String mingzi) {
        this.mingzi = mingzi;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public void setQianleixing(String qianleixing) {
        this.qianleixing = qianleixing;
    }

    public void setQianshu(String qianshu) {
        this.qianshu = qianshu;
    }

    public void setShiju(String shiju) {
        this.shiju = shiju;
    }

    public void setShiyi(String shiyi) {
        this.shiyi = shiyi;
    }

    public void setXiongji(String xiongji) {
        this.xiongji = xiongji;
    }

    public void setZhuti(String zhuti) {
        this.zhuti = zhuti;
    }

    @Override
    public String toString() {
        // The label reads ItemBean and only bianhao, mingzi, neirong, qianshu, shiju and zhuti are
        // printed; the other six fields are left out.
        return "ItemBean [bianhao=" + bianhao + ", mingzi=" + mingzi
                + ", neirong=" + neirong + ", qianshu=" + qianshu + ", shiju="
                + shiju + ", zhuti=" + zhuti + "]";
    }
}
