package com.pelrivex.api.common;

import android.content.Intent;

/**
 * Receives results that PelriVexSDK.onActivityResult routes by request code.
 */
public interface LifecycleCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
