package com.garmeVik.lib;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int facebook_app_id = 2131886285;

        public static final int facebook_client_token = 2131886286;

        public static final int fybuglytype = 2131886292;

        public static final int fygameCdn = 2131886293;

        public static final int fygameId = 2131886294;

        public static final int game_id = 2131886295;

        public static final int sdk_loadingpage = 2131886427;

        public static final int sdk_loginpage = 2131886428;

        public static final int sdk_splashscreen = 2131886429;

        public static final int admob_app_id = 2131886114;

        public static final int buildinKey = 2131886196;

        public static final int app_id = 2131886178;

        public static final int area_id = 2131886192;

        public static final int xsdk_splash_time = 2131886748;
    }

    public static final class raw {

        private raw() {
        }

        public static final int logo = 2131820550;
    }

}
