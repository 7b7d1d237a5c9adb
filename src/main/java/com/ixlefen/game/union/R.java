package com.ixlefen.game.union;

public final class R {

    private R() {
    }
}
