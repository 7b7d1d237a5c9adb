package com.pelrivex.ywpay;

public final class R {
    private R() {
    }
}
