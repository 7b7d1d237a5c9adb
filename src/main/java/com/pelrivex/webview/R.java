package com.pelrivex.webview;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_back = 2131231055;
        public static final int ic_exit = 2131231065;
        public static final int ic_forward = 2131231068;
        public static final int ic_not_back = 2131231082;
        public static final int ic_not_forward = 2131231083;
        public static final int ic_refresh = 2131231085;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_back = 2131361981;
        public static final int btn_exit = 2131361982;
        public static final int btn_go = 2131361984;
        public static final int btn_refresh = 2131361986;
        public static final int fl_container = 2131362124;
        public static final int ic_refresh = 2131362151;
        public static final int im_back = 2131362158;
        public static final int im_forward = 2131362159;
        public static final int loding = 2131362208;
        public static final int tool_bar = 2131362598;

        private id() {
        }
    }

    public static final class layout {
        public static final int pelrivex_webview_activity = 2131558480;

        private layout() {
        }
    }

    public static final class string {
        public static final int str_copy = 2131886560;

        private string() {
        }
    }

    public static final class style {
        public static final int WebViewTheme = 2131952203;

        private style() {
        }
    }
}
