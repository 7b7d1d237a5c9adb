package com.pelrivex.instagram;

/**
 * IG sdk resource
 */
public final class R {
    private R() {}
}
