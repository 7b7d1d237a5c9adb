/*
 * Gives the tests one way to start: a reset stub server, a fresh activity with the SDK
 * initialized, and a queue per observer id that fills with results in arrival order. next blocks
 * on a queue, nextStarted and startNext read what the SDK started, and waitFor polls for
 * conditions that other threads meet.
 */
package com.pelrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.common.PluginsCallbackManager;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The tests' host: the stand-in server, the SDK set up in an activity as a game does it, and the
 * results of each observer kept in order.
 */
public final class TestHost {
    /**
     * A concurrent map, because the SDK may deliver results from threads other than the test's.
     */
    private static final Map<Integer, BlockingQueue<String>> results = new ConcurrentHashMap<>();

    public static Activity start() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // The server is started on every call and then reset, so state left by an earlier test is
        // cleared.
        StubServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PelriVexSDK.initialize(activity);
        // Cleared after initialize, so whatever the SDK reported while starting up is dropped,
        // along with the previous test's results.
        results.clear();
        // Has login results reported on id 1001, which observe then queues.
        PelriVexLogin.setLoginObserver(1001);
        observe(1001);
        return activity;
    }

    public static void observe(int id) {
        PluginsCallbackManager.setCallback(id, data -> queue(id).add(data));
    }

    private static BlockingQueue<String> queue(int id) {
        // computeIfAbsent lets observe and next run in either order and still share one queue.
        return results.computeIfAbsent(id, k -> new LinkedBlockingQueue<>());
    }

    /** The observer's next result, waiting up to 10 s. */
    public static JSONObject next(int id) throws Exception {
        // Waits up to 10 s; a result that does not arrive fails the test with the observer's id.
        String data = queue(id).poll(10, TimeUnit.SECONDS);
        assertNotNull("no result on observer " + id, data);
        return new JSONObject(data);
    }

    /**
     * The intent the SDK last started from its activity: that of the class's first test, whose
     * own instrumentation records it.
     */
    public static Intent nextStarted() {
        // Reads the SDK activity's instrumentation by reflection; getNextStartedActivity removes
        // the entry it returns.
        Object instrumentation = ReflectionHelpers.getField(PelriVexSDK.getSDKActivity(), "mInstrumentation");
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
    }

    /** Starts, as Android would, the activity the SDK last asked for. */
    public static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s. Unlike idleUntil in the Huawei test, this never idles
     * the main looper, so it only suits conditions met off that thread.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
