/*
 * Holds one record of five strings, xingzuo, nixingzuo, taxingzuo, youqing and neirong, with no
 * numeric id. produceContent passes the bean to Utils.getXingZuoNeirong, which receives all five
 * fields through it. There is no equals or hashCode override, so two beans with the same xingzuo
 * are still distinct objects to any collection.
 */
package com.galnovel.fortune.beans;

import com.galnovel.fortune.util.Utils;

public class XingZuoBean implements OriginalBean {
    public String xingzuo;
    public String nixingzuo;
    public String taxingzuo;
    public String youqing;
    public String neirong;

    public String getNeirong() {
        return neirong;
    }

    public String getNixingzuo() {
        return nixingzuo;
    }

    public String getTaxingzuo() {
        return taxingzuo;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public String getYouqing() {
        return youqing;
    }

    @Override
    public String produceContent() {
        return Utils.getXingZuoNeirong(this);
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public void setNixingzuo(String nixingzuo) {
        this.nixingzuo = nixingzuo;
    }

    public void setTaxingzuo(String taxingzuo) {
        this.taxingzuo = taxingzuo;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public void setYouqing(String youqing) {
        this.youqing = youqing;
    }

}
