package com.pelrivex.permission;

public final class R {
    private R() {
    }
}
