/*
 * Carries three push fields, two strings and an int pushtype, and can be serialized. It prints
 * through the JSON-based toString it inherits from BaseEntity.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

public class PushEntity extends BaseEntity implements Serializable {

    public String contentid;
    public String istouzi;
    /**
     * As a primitive int, pushtype is 0 when never set, while the two string fields stay null.
     */
    public int pushtype;

    public String getContentid() {
        return contentid;
    }

    public String getIstouzi() {
        return istouzi;
    }

    public int getPushtype() {
        return pushtype;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public void setIstouzi(String istouzi) {
        this.istouzi = istouzi;
    }

    public void setPushtype(int pushtype) {
        this.pushtype = pushtype;
    }

}
