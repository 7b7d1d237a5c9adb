package com.pelrivex.ghgameironsource;

public final class R {
      private R() {}
}
