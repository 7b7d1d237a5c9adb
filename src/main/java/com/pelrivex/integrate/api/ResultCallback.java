/*
 * Game-side callback that receives each SDK result as one string.
 */
package com.pelrivex.integrate.api;

/**
 * UI一体化回调类
 */
public interface ResultCallback {

    void result(String result);
}
