// Stand-in for com.google.android.gms.games.PlayGamesSdk (Play Games v2 AAR).
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    /** Nothing to set up: PlayGames holds the device's sign-in. */
    public static void initialize(Context context) {
    }
}
