package com.galnovel.ad;

import android.content.Context;

/**
 * 信息流广告: an ad that takes the place of one item of a list (the joke list marks them by flowAdType);
 * it keeps the item's time text, shown on the ad row.
 */
public class FlowAdBean {

    public Context context;
    public String timeStr = "";

    public FlowAdBean(Context context) {
        this.context = context;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
