package com.pelrivex.base;

public final class R {

    private R() {
    }

}
