package com.galnovel.pusher;

public final class R {
    public static final class drawable {
        public static final int ic_richpush_actionbar_back=0x7f080102;
        public static final int ic_richpush_actionbar_divider=0x7f080103;
        public static final int jpush_ic_richpush_actionbar_back=0x7f080129;
        public static final int jpush_ic_richpush_actionbar_divider=0x7f08012a;
        public static final int jpush_richpush_btn_selector=0x7f08012b;
        public static final int jpush_richpush_progressbar=0x7f08012c;
        public static final int richpush_btn_selector=0x7f080224;
    }
    public static final class id {
        public static final int actionbarLayoutId=0x7f09001d;
        public static final int fullWebView=0x7f090164;
        public static final int imgRichpushBtnBack=0x7f0901b2;
        public static final int imgView=0x7f0901b3;
        public static final int popLayoutId=0x7f090317;
        public static final int pushPrograssBar=0x7f090347;
        public static final int rlRichpushTitleBar=0x7f090394;
        public static final int tvRichpushTitle=0x7f0905f2;
        public static final int wvPopwin=0x7f09068c;
    }
    public static final class layout {
        public static final int jpush_popwin_layout=0x7f0c00d3;
        public static final int jpush_webview_layout=0x7f0c00d4;
    }
    public static final class string {
        public static final int app_name=0x7f0f0061;
        public static final int fotune_tuisong_close=0x7f0f0100;
        public static final int fotune_tuisong_itemtip=0x7f0f0101;
        public static final int fotune_tuisong_mute=0x7f0f0102;
        public static final int fotune_tuisong_nodis=0x7f0f0103;
        public static final int fotune_tuisong_nodis_tip=0x7f0f0104;
        public static final int fotune_tuisong_open=0x7f0f0105;
        public static final int fotune_tuisong_title=0x7f0f0106;
        public static final int fotune_tuisong_vibrate=0x7f0f0107;
        public static final int push_message_default_content=0x7f0f02ef;
        public static final int push_message_default_title=0x7f0f02f0;
    }
    public static final class style {
        public static final int MyDialogStyle=0x7f1000cd;
    }
}
