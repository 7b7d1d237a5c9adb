/*
 * Runs the Huawei channel example as a test under HuaweiChannelRunner. It starts StubServer,
 * builds HuaweiGameActivity, opens the login screen through IntegrateApi.login, and taps the
 * agreement and the Huawei row. It then answers the sign-in screen, which the SDK starts for a
 * result, with a successful AGConnectAuth result. Here GameActivity.printer only queues lines, and
 * printCallbacks prints them while idling the main looper, once after init and once after sign-in.
 * startedForResult and tap idle the looper themselves, so posted clicks and starts have run before
 * they look.
 */
package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.pelrivex.HuaweiChannelRunner;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The example on the Huawei channel (settings with SDK_CHANNEL=huawei): starts the stand-in server
 * and the game's Huawei build activity under Robolectric, signs in with Huawei ID on the login
 * screen and prints what the game hears. Run it with the README's second start command.
 */
@RunWith(HuaweiChannelRunner.class)
public class HuaweiExampleLauncher {
    /**
     * Fed by GameActivity.printer; only printCallbacks reads and prints it.
     */
    private final BlockingQueue<String> callbacks = new LinkedBlockingQueue<>();

    /**
     * Waits for the game's next callbacks (the game's listeners may hear several calls from one
     * result), running the main looper meanwhile, and prints them.
     */
    private void printCallbacks() throws Exception {
        String data = null;
        // First phase: up to 500 polls of 20 ms each, about 10 seconds, wait for the first line;
        // if none arrives, nothing is printed and the method returns.
        for (int i = 0; i < 500 && data == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            data = callbacks.poll(20, TimeUnit.MILLISECONDS);
        }
        // Second phase: printing continues while another line arrives within 300 ms, so a burst of
        // callbacks from one result comes out together and the wait ends after 300 ms of quiet.
        while (data != null) {
            System.out.println("callback: " + data);
            shadowOf(Looper.getMainLooper()).idle();
            data = callbacks.poll(300, TimeUnit.MILLISECONDS);
        }
    }

    /** The sign-in screen started for a result, once the SDK has asked for it. */
    private static Intent startedForResult(Activity activity, String action) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A started intent with another action is passed over, and the 20 ms sleep runs only
            // while nothing has been started.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) {
                Thread.sleep(20);
            } else if (action.equals(started.intent.getAction())) {
                System.out.println("started: " + started.intent + " " + started.intent.getExtras());
                return started.intent;
            }
        }
        // After 500 rounds the test fails here instead of waiting on.
        throw new IllegalStateException(action + " was not started");
    }

    /** Taps the login screen's row labelled channel. */
    private static void tap(PelriVexLoginActivity screen, String channel) {
        ViewGroup rows = screen.findViewById(R.id.rv_new_login);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a tv_channel label are skipped. Every row whose label text equals
            // channel is clicked, by clicking the label's parent view.
            TextView label = rows.getChildAt(i).findViewById(R.id.tv_channel);
            if (label != null && channel.contentEquals(label.getText())) {
                ((View) label.getParent()).performClick();
            }
        }
        // Runs the work the click posted, before the caller looks for the sign-in screen it
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());
        // Lines are only queued here; printCallbacks prints them.
        GameActivity.printer = callbacks::add;
        Activity game = Robolectric.buildActivity(HuaweiGameActivity.class).setup().get();
        printCallbacks();

        System.out.println("-- the login screen: the agreement, Huawei ID; the player signs in");
        IntegrateApi.getInstance().login(IntegrateApi.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        PelriVexLoginActivity screen = Robolectric.buildActivity(PelriVexLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.cb_agreement).performClick();
        tap(screen, "Huawei");
        // The Huawei row's click makes the SDK start the AGConnectAuth sign-in from the login
        // screen, and it is found by its action.
        Intent signIn = startedForResult(screen, AGConnectAuth.ACTION_SIGN_IN);
        // Hands the login screen a successful sign-in result as if the sign-in screen had returned
        // it, carrying a player id, name and mail address.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK,
                AGConnectAuth.signInResult("hw-player-1", "Hana", "hana@example.com"));
        printCallbacks();
    }
}
