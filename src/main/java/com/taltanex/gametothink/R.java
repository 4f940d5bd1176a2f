package com.taltanex.gametothink;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f06003f;
        public static int purple_200 = 0x7f06038c;
        public static int purple_500 = 0x7f06038d;
        public static int purple_700 = 0x7f06038e;
        public static int teal_200 = 0x7f06039b;
        public static int teal_700 = 0x7f06039c;
        public static int white = 0x7f0603a0;

        private color() {}
    }

    public static final class id {
        public static int callbackName = 0x7f0a00ab;
        public static int callbacks_recycler_view = 0x7f0a00ac;
        public static int show_ad_button = 0x7f0a02df;

        private id() {}
    }

    public static final class layout {
        public static int activity_app_open_ad = 0x7f0d001c;
        public static int ad_callback_item = 0x7f0d001e;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_adaptive_back = 0x7f100001;
        public static int ic_launcher_adaptive_fore = 0x7f100002;

        private mipmap() {}
    }

    public static final class string {
        public static int activity_app_open = 0x7f13001c;
        public static int app_name = 0x7f130055;
        public static int default_notification_channel_id = 0x7f1300a0;
        public static int facebook_app_id = 0x7f1300b8;
        public static int facebook_client_token = 0x7f1300b9;
        public static int gcm_defaultSenderId = 0x7f1300be;
        public static int google_api_key = 0x7f1300bf;
        public static int google_app_id = 0x7f1300c0;
        public static int google_crash_reporting_api_key = 0x7f1300c1;
        public static int google_storage_bucket = 0x7f1300c2;
        public static int project_id = 0x7f130164;

        private string() {}
    }

    public static final class style {
        public static int Theme_MyApplication = 0x7f1402ae;

        private style() {}
    }

    public static final class xml {
        public static int ad_services_config = 0x7f160000;
        public static int backup_rules = 0x7f160002;
        public static int data_extraction_rules = 0x7f160003;

        private xml() {}
    }
}
