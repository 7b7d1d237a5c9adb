package com.pelrivex.line;

public final class R {
    private R() {
    }

}
