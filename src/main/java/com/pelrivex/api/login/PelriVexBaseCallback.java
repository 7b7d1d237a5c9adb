/*
 * Single-method callback that receives a result as a String through onResultNofity.
 */
package com.pelrivex.api.login;

/**
 * 基本回调
 */
public interface PelriVexBaseCallback {
    void onResultNofity(String data);
}
