/*
 * Tests the SDK layer that NDKLoad loads, through its Java entry points: RSA encryption that
 * StubServer decrypts, lookups in the config file, delivery of module results to observers, and
 * logging. Each test first initializes PelriVexSDK on a fresh Robolectric activity. The server is
 * started once for the whole class.
 */
package com.pelrivex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.PluginsCallbackManager;
import com.pelrivex.api.sdkutils.PelriVexSDKUtils;
import com.pelrivex.base.NDKLoad;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeLayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    private static void initialize() {
        PelriVexSDK.initialize(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void rsaOfSeveralBlocksDecryptsWithTheServerKey() {
        initialize();
        // Sixty items plus multi-byte characters make a long UTF-8 text, well over one RSA block.
        StringBuilder text = new StringBuilder("{\"name\":\"玩家\",\"items\":[");
        for (int i = 0; i < 60; i++) {
            text.append("\"item-").append(i).append("\",");
        }
        text.append("\"last\"]}");
        String es = PelriVexTools.getRsaEncrypt(text.toString());

        // The output must be longer than 1000 characters and contain only Base64 characters. The
        // server must also decrypt it back to exactly the input.
        assertTrue(es.length() > 1000);
        assertTrue(es.matches("[A-Za-z0-9+/=]+"));
        assertEquals(text.toString(), StubServer.decrypt(es));
    }

    @Test
    public void configValuesComeFromTheIniFile() {
        initialize();
        assertEquals("0", NotifyCallback.getConfigValue("Pay", "PAY_MODE"));
        assertEquals("example-ironsource-key", NotifyCallback.getConfigValue("IronSourceChannel", "IRON_SOURCE_APP_KEY"));
        // A missing key and a missing section both give an empty string, not null.
        assertEquals("", NotifyCallback.getConfigValue("Pay", "NO_SUCH_KEY"));
        assertEquals("", NotifyCallback.getConfigValue("NoSuchSection", "PAY_MODE"));
    }

    @Test
    public void resultsGoToTheRecordedObserverOnly() {
        initialize();
        List<String> got = new ArrayList<>();
        // Records 77 as the observer id. Module 1005's result then goes to the callback set for
        // 77, while 1006 has a callback set but no recorded observer.
        PelriVexSDKUtils.setSDKUtilsObserver(77);
        PluginsCallbackManager.setCallback(77, got::add);
        PluginsCallbackManager.setCallback(1006, data -> got.add("user:" + data));

        NotifyCallback.setPluginsCallbackResult(1005, 1401, "{\"methodId\":1401}");
        // No user observer was recorded, so module 1006's result reaches nobody.
        NotifyCallback.setPluginsCallbackResult(1006, 1603, "{\"methodId\":1603}");

        // Exactly one entry shows that only the recorded observer received a result.
        assertEquals(List.of("{\"methodId\":1401}"), got);
    }

    @Test
    public void logLinesGoThroughTheNativeLogger() {
        initialize();
        // Clears earlier logs so that entry 0 is this call's line.
        ShadowLog.clear();
        PelriVexLog.e("native hello");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag(PelriVexLog.TAG).get(0);
        // Confirms the native library was loaded, so the line went through the native logger.
        assertTrue(NDKLoad.isHaveloadBaseSo());
        // The message must follow a bracketed prefix holding a parenthesised name:number pair and
        // one more word. The number may be negative. The entry must be logged at ERROR level.
        assertTrue(item.msg, item.msg.matches("\\[ \\(\\S+:-?\\d+\\) \\S+\\] : native hello"));
        assertEquals(android.util.Log.ERROR, item.type);
    }
}
