package com.pelrivex.ghgameappsflyer;

public final class R {
      private R() {}
}
