package com.pelrivex.twitter;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int load = 2131231094;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fl_container = 2131362124;
        public static final int loading = 2131362207;
        public static final int title = 2131362594;
        public static final int top = 2131362600;
        private id() {
        }
    }

    public static final class layout {
        public static final int activity_twitter = 2131558430;

        private layout() {
        }
    }

    public static final class string {
        public static final int com_twitter_sdk_android_CONSUMER_KEY = 2131886206;
        public static final int com_twitter_sdk_android_CONSUMER_SECRET = 2131886207;

        private string() {
        }
    }

    public static final class style {
        public static final int TwitterTheme = 2131952200;

        private style() {
        }
    }
}
