/*
 * Holds int request codes numbered consecutively from 1001 to 1013, each one distinct.
 */
package com.galnovel.fortunetarot.http.request;

public class RequestCode {
    /* 历史上的今天列表 */
    public static final int REQUEST_HISTORY = 1001;

    /* 资讯首页列表 */
    public static final int REQUEST_INFO_LIST = 1002;

    /* 记录列表首页 */
    public static final int REQUEST_RECORD_LIST = 1003;

    /* 记录清空 */
    public static final int REQUEST_RECORD_CLEAR = 1004;

    /* 记录修改 */
    public static final int REQUEST_RECORD_MODIFY = 1005;

    /* 运势首页列表 */
    public static final int REQUEST_YUNSHI = 1006;

    /* 开始占卜 */
    public static final int REQUEST_TAROTER_PREPARE = 1007;

    /* 请求塔罗师的答案列表 */
    public static final int REQUEST_TAROTER_DAAN = 1008;

    /* 请求某一条塔罗记录 */
    public static final int REQUEST_RECORD_ONE = 1009;

    /* 开始占卜 */
    public static final int REQUEST_TOUZIER_PREPARE = 1010;

    /**
     * The last three codes carry no description and simply continue the sequence; a new code
     * should take the next unused value so that every code stays distinct.
     */
    public static final int REQUEST_UPDATE_TOUZI = 1011;

    public static final int REQUEST_TOUZI_ADDORDER = 1012;

    public static final int REQUEST_TAROT_ADDORDER = 1013;
}
