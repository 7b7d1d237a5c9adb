/*
 * Loads the PelriVexBase native library, caching success in a static flag so later calls return
 * true at once. A failure is logged and returns false, and the next call tries again.
 */
package com.pelrivex.base;

public class NDKLoad {


    public static final String SO_NAME = "PelriVexBase";
    /**
     * Set only after System.loadLibrary returns normally. Any exception or UnsatisfiedLinkError
     * leaves it false.
     */
    private static boolean isLoadBaseSo = false;

    public static boolean loadBaseSO(){

        if (isLoadBaseSo) {
            return true;
        }
        try {
            System.loadLibrary(SO_NAME);
            isLoadBaseSo = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            PelriVexLog.e("load base so error . msg : " + e.getMessage());
            return false;
        }

        return true;
    }


    public static boolean isHaveloadBaseSo() {
        return isLoadBaseSo;
    }
}
