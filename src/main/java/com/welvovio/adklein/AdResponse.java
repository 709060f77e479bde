/*
 * Gson-mapped response body: a numeric ret code plus a nested data object carrying a destination
 * link and a click id, matched by their serialized names.
 */
package com.welvovio.adklein;

import com.google.gson.annotations.SerializedName;

public class AdResponse {

    @SerializedName("ret")
    public Integer ret;

    @SerializedName("data")
    public AdResponseData data;

    public static class AdResponseData {

        @SerializedName("dstlink")
        public String dstlink;

        @SerializedName("clickid")
        public String clickId;
    }
}
