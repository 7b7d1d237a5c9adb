package com.pelrivex.google.play.games;

/**
 * Google play games resources
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        /** Resource for Google Play Games project id. */
        public static final int game_services_project_id = 2131886296;
    }
}
