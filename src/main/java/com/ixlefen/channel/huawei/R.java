package com.ixlefen.channel.huawei;

/**
 * Contains defined resource IDs.
 */
public final class R {
    private R() {}

    /** This class is used to define string values used by the SDK. */
    public static final class string {
        private string() {}

        /** The google client id. */
        public static final int google_client_id = 2131886301;

        /** The google app id. */
        public static final int google_app_id = 2131886300;
    }

    public static final class id {
        private id(){}

        public static final int progressBar = 2131362456;
    }

    public static final class layout {
        private layout(){}

        public static final int activity_pay = 2131558429;
    }
}
