package com.seldenix.yw.adapter.com;

public final class R {
    private R() {}
}
