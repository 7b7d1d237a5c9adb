/*
 * A serializable holder; channel and extraJson start as "", so readers get empty text rather than
 * null unless a caller sets them otherwise.
 */
package com.pelrivex.core;

import java.io.Serializable;

/**
 * What the native layer hands a Java worker with each call: the method id that the result
 * carries, the channel (the login plugin's class name for third-party sign-in) and the call's
 * extra JSON.
 */
public class PelriVexBaseParams implements Serializable {
    public int methodId;
    public String channel = "";
    public String extraJson = "";
}
