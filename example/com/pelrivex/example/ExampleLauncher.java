/*
 * Runs the example as a JUnit test under Robolectric: it starts StubServer, sets the server's game
 * settings, builds GameActivity so XSdk initialises, then calls XSdk's login, clicks the agreement
 * and the guest row on PelriVexLoginActivity, and waits for the game's login listener to report
 * success. GameActivity.printer feeds every listener line into the heard queue. The until method
 * reads that queue while idling the main looper, so callbacks posted to the main thread get to run
 * between polls.
 */
package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrivex.integrate.R;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.stubserver.StubServer;
import com.seldenix.XSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server and the game's activity under Robolectric, the example's Android
 * host, logs in as a guest through XSdk's login screen, and prints what the game's listeners
 * hear up to the logged-in user. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    /**
     * Filled by GameActivity.printer and drained by until; it is a blocking queue so until can
     * wait up to 20 ms for each next line.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    /**
     * Waits, running the main looper, until the game hears this listener call (e.g.
     * "login.onSuccess"); what it hears is printed as it comes.
     */
    private void until(String call) throws Exception {
        // 500 rounds of at most 20 ms polling bound the wait to about 10 seconds plus idle time.
        // Lines that do not match are taken off and dropped, since the printer has already printed
        // them.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String line = heard.poll(20, TimeUnit.MILLISECONDS);
            // The trailing space keeps "login.onSuccess" from matching a longer call name, because
            // print writes the call, a space, then the bracketed arguments.
            if (line != null && line.startsWith(call + " ")) {
                return;
            }
        }
        // Gives up without throwing, so run goes on to its next step.
        System.out.println("(the game heard no " + call + ")");
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        System.out.println("stand-in server on " + server.getBaseUrl());
        // Game settings from the server: no automatic login, the guest button on the login screen.
        StubServer.gameInit.put("login_method", 1);
        StubServer.gameInit.put("gpc_button", 0);
        // Set before the activity is built, because onCreate registers the listeners and starts
        // the SDK at once.
        GameActivity.printer = line -> {
            System.out.println("game heard: " + line);
            heard.add(line);
        };
        System.out.println("-- the game starts: its activity hands XSdk the activity and its listeners, XSdk.initSdk");
        // setup() runs create, start and resume, so GameActivity.onCreate has registered the
        // listeners and called initSdk before until starts waiting.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        until("init.onSuccess");

        System.out.println("-- XSdk login: the login screen opens; tick the agreement, press guest login");
        // The login screen is started from the game's activity, so the next line builds it from
        // the intent that the game's shadow recorded.
        XSdk.getInstance().call("login", new JSONObject());
        ActivityController<PelriVexLoginActivity> screen = Robolectric.buildActivity(PelriVexLoginActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup();
        // The agreement is ticked before the channel row is pressed, the order a player follows.
        screen.get().findViewById(R.id.cb_agreement).performClick();
        // The row whose second button is Guest (beside Mail).
        screen.get().findViewById(R.id.ll_channel_2).performClick();
        // The login listener's onSuccess prints only the user id, so the line matched here reads
        // "login.onSuccess [user ...]".
        until("login.onSuccess");
    }
}
