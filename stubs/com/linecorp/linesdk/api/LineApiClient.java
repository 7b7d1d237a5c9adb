// Stand-in for com.linecorp.linesdk.api.LineApiClient (LINE SDK AAR): records each logout.
package com.linecorp.linesdk.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LineApiClient {
    /** The channel ID of each logout, oldest first. */
    public static final List<String> logouts = new CopyOnWriteArrayList<>();

    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Returns nothing and contacts no server, unlike LINE's logout.
     */
    public void logout() {
        logouts.add(channelId);
    }
}
