/*
 * Drives the SDK's login activity from Robolectric tests. The constructor starts a host activity,
 * makes it the SDK's activity, waits for initialization, sets the game settings and sends every
 * login callback string into a queue. A test then makes an IntegrateApi call and calls open, which
 * builds the activity from the intent the host recorded. It acts through view, type, click and
 * tap, and reads each result with expect, which idles the main looper while it polls the queue.
 * Call close after each test so the activity that open built is torn down.
 */
package com.pelrivex.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivex.TestHost;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.integrate.activity.PelriVexLoginActivity;
import com.pelrivex.integrate.api.IntegrateApi;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The tests' hand on the login screen: the host with the game's login callback set through
 * IntegrateApi, the screen the last IntegrateApi call started, and taps on what it shows.
 */
public final class LoginScreen {
    public final Activity host;
    /**
     * Holds the login callback payloads in the order they arrive. A LinkedBlockingQueue lets poll
     * wait with a timeout. Each expect removes exactly one payload, so tests must expect callbacks
     * in the order they come, and an unconsumed one is seen by the next expect.
     */
    private final BlockingQueue<String> game = new LinkedBlockingQueue<>();
    /**
     * Holds the activity most recently built by open, or null before the first open and after
     * close.
     */
    private ActivityController<PelriVexLoginActivity> screen;

    public LoginScreen() throws Exception {
        host = TestHost.start();
        // The SDK keeps the activity of its first initialize; screens start from this test's.
        PelriVexSDK.setmActivity(host);
        // Blocks until SDKBaseInit has a non-null pay URL, so the settings below are applied only
        // after that point of initialization.
        TestHost.waitFor("game_init", () -> SDKBaseInit.getInstance().getPayUrl() != null);
        // Game settings: automatic login, and Guest beside Mail on the channel page.
        SDKBaseInit.getInstance().setAutoLogin(true);
        SDKBaseInit.getInstance().setShowGPCButton(false);
        // Each login result is queued as its raw JSON string for expect to parse later.
        IntegrateApi.getInstance().setLoginCallback(game::add);
    }

    /** Builds the screen the last IntegrateApi call started, as the system would. */
    public PelriVexLoginActivity open() {
        // Destroys the previous activity first, so each LoginScreen keeps at most one login
        // activity alive.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // getNextStartedActivity takes and removes the host's next recorded start intent, so each
        // IntegrateApi call backs a single open.
        screen = Robolectric.buildActivity(PelriVexLoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        return screen.get();
    }

    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    /** The game's next login callback, delivered on the main thread; checks its ids. */
    public JSONObject expect(int methodId, int retCode) throws Exception {
        String data = null;
        // Runs up to 200 rounds of idling the main looper and then waiting 50 ms, about ten
        // seconds in all. Work posted to the main thread therefore runs between polls, including
        // the delivery of the callback itself.
        for (int i = 0; i < 200 && data == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            data = game.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no login callback", data);
        JSONObject result = new JSONObject(data);
        // The raw payload is used as the assertion message, so a mismatch shows the whole
        // callback.
        assertEquals(data, methodId, result.getInt("methodId"));
        assertEquals(data, retCode, result.getInt("retCode"));
        return result;
    }

    public boolean noCallback() {
        // Runs pending main-thread work first, so a callback already posted is counted. The method
        // returns true only when nothing is queued after that.
        shadowOf(Looper.getMainLooper()).idle();
        return game.isEmpty();
    }

    /** The page the screen shows now. */
    public View page() {
        // Takes the first child of fl_container as the page. Tests compare its class to tell which
        // page the screen is showing.
        return ((ViewGroup) screen.get().findViewById(R.id.fl_container)).getChildAt(0);
    }

    public View view(int id) {
        return screen.get().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public void click(int id) {
        view(id).performClick();
        // Idles the main looper so work posted by the click has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String string(int id) {
        return host.getString(id);
    }

    /** Taps the channel page's button labelled channel. */
    public void tap(String channel) {
        // Searches the current page depth-first for a TextView whose text equals channel. The
        // click then goes to the label's parent, the button that holds it.
        View label = find(page(), channel);
        assertNotNull("no button " + channel, label);
        ((View) label.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The labels of the channel page's buttons, in order. */
    public List<String> channels() {
        List<String> labels = new ArrayList<>();
        // Each row of rv_new_login can hold two labels, tv_channel and tv_channel_2. A missing one
        // is skipped, so rows holding Google and Facebook, then Line, give those three labels in
        // that order.
        ViewGroup rows = (ViewGroup) view(R.id.rv_new_login);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[]{R.id.tv_channel, R.id.tv_channel_2}) {
                TextView label = rows.getChildAt(i).findViewById(id);
                if (label != null) {
                    labels.add(label.getText().toString());
                }
            }
        }
        return labels;
    }

    public static Dialog dialog() {
        // Returns the most recently shown dialog, which is not necessarily one that is still
        // showing. The assertion fails only when no dialog has been shown at all.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the text whatever CharSequence type the view holds.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched in order, and the first match found wins. The method returns null
        // when no TextView in the tree has the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
