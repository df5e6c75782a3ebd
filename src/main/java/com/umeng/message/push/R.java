package com.umeng.message.push;

public final class R {
    private R() {}

    public static final class color {
        public static final int upush_notification_content_color = 0x7f010000;
        public static final int upush_notification_title_color = 0x7f010001;

        private color() {}
    }

    public static final class drawable {
        public static final int umeng_p_btn_blue = 0x7f02000b;
        public static final int umeng_p_fb_close = 0x7f02000c;
        public static final int umeng_p_fb_mark = 0x7f02000d;
        public static final int umeng_p_fi_close = 0x7f02000e;
        public static final int umeng_p_fi_mark = 0x7f02000f;
        public static final int umeng_p_interstitial_mark = 0x7f020010;
        public static final int umeng_p_sound_off = 0x7f020011;
        public static final int umeng_p_sound_on = 0x7f020012;

        private drawable() {}
    }

    public static final class id {
        public static final int um_interstitial_bottom = 0x7f03001a;
        public static final int um_interstitial_btn_detail = 0x7f03001b;
        public static final int um_interstitial_content = 0x7f03001c;
        public static final int um_interstitial_frame = 0x7f03001d;
        public static final int um_interstitial_iv_close = 0x7f03001e;
        public static final int um_interstitial_iv_logo = 0x7f03001f;
        public static final int um_interstitial_mark = 0x7f030020;
        public static final int um_interstitial_tv_content = 0x7f030021;
        public static final int um_interstitial_tv_title = 0x7f030022;
        public static final int umeng_fi_close = 0x7f030023;
        public static final int umeng_fi_img = 0x7f030024;
        public static final int umeng_fi_mark = 0x7f030025;
        public static final int upush_notification_app_name = 0x7f030026;
        public static final int upush_notification_banner = 0x7f030027;
        public static final int upush_notification_content = 0x7f030028;
        public static final int upush_notification_content_layout = 0x7f030029;
        public static final int upush_notification_date = 0x7f03002a;
        public static final int upush_notification_large_iv = 0x7f03002b;
        public static final int upush_notification_shade_iv = 0x7f03002c;
        public static final int upush_notification_small_icon = 0x7f03002d;
        public static final int upush_notification_title = 0x7f03002e;
        public static final int upush_notification_top_layout = 0x7f03002f;

        private id() {}
    }

    public static final class layout {
        public static final int umeng_p_fi_layout = 0x7f040005;
        public static final int umeng_p_interstitial_btm_layout = 0x7f040006;
        public static final int umeng_p_interstitial_layout = 0x7f040007;
        public static final int upush_notification_banner_layout = 0x7f040008;
        public static final int upush_notification_shade_layout = 0x7f040009;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int umeng_p_btn_detail = 0x7f06000a;

        private string() {}
    }
}
