// Stand-in for com.facebook.internal.CallbackManagerImpl (Facebook SDK AAR).
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /** The SDK's request codes start at 0xface. */
    public enum RequestCodeOffset {
        /**
         * Only Login is listed here; the real enum has more offsets, such as Share.
         */
        Login(0);

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return 0xface + offset;
        }
    }
}
