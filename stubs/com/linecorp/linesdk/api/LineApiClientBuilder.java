// Stand-in for com.linecorp.linesdk.api.LineApiClientBuilder (LINE SDK AAR).
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    private final String channelId;

    /**
     * The context is ignored; LINE's builder uses it.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient(channelId);
    }
}
