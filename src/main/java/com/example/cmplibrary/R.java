package com.example.cmplibrary;

public final class R {
    private R() {}

    public static final class id {
        public static final int accept_all_btn = 2131361809;
        public static final int cancel_btn = 2131361917;
        public static final int description_scrollview = 2131361968;
        public static final int msg_body_tv = 2131362172;
        public static final int native_message_v6 = 2131362197;
        public static final int reject_all_btn = 2131362253;
        public static final int show_options_btn = 2131362298;
        public static final int title_tv = 2131362376;

        private id() {}
    }

    public static final class layout {
        public static final int sample_native_message_v6 = 2131558563;

        private layout() {}
    }

    public static final class string {
        public static final int agree_label = 2131886113;
        public static final int cancel_label = 2131886122;
        public static final int default_message_body = 2131886154;
        public static final int default_title = 2131886156;
        public static final int reject_all_label = 2131886319;
        public static final int show_options_label = 2131886329;

        private string() {}
    }
}
