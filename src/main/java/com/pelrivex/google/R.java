package com.pelrivex.google;

public final class R {
    private R() {}
}
