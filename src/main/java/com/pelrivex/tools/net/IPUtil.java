/*
 * Declares one static no-argument method, getIP, which returns nothing.
 */
package com.pelrivex.tools.net;

public class IPUtil {
    public static void getIP(){
    }
}
