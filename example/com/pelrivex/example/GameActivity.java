/*
 * Wires a host game into XSdk: onCreate stores the activity and one listener per XSdk listener
 * field, then calls initSdk and PelriVexAnalytics.init, and onActivityResult forwards every result
 * to XSdk. All listeners report through the static print, which joins the call name with
 * Arrays.toString of the arguments and hands the line to the static printer. Because of that,
 * replacing printer redirects every listener at once, and launchers do this before building the
 * activity.
 */
package com.pelrivex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrivex.api.analytics.PelriVexAnalytics;
import com.seldenix.XSdk;
import com.seldenix.base.XSdkBase;
import com.seldenix.base.listener.QueryNoticesListener;
import com.seldenix.base.listener.QueryProductsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The host game: when its activity is created it hands the SDK adapter XSdk its activity and
 * its listeners and starts the SDK through XSdk.initSdk (and the analytics libraries, which XSdk
 * leaves to the game); it hands activity results on to XSdk. Each listener call becomes one line
 * "listener.method arguments" for the printer.
 */
public class GameActivity extends Activity {

    /** Where the game's listeners report; the launcher prints the lines, tests keep them. */
    public static Consumer<String> printer = System.out::println;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XSdk sdk = XSdk.getInstance();
        // XSdk is one shared instance, so its activity and listener fields hold whatever the last
        // created GameActivity set.
        sdk.activity = this;
        // Each field gets its own Listener, and the name becomes the prefix of its lines; for
        // example, loginListener prints "login.onSuccess [...]".
        sdk.initListener = new Listener("init");
        sdk.loginListener = new Listener("login");
        sdk.logoutListener = new Listener("logout");
        sdk.regAccountListener = new Listener("regAccount");
        sdk.antiAddictionListener = new Listener("antiAddiction");
        sdk.bindAccountListener = new Listener("bindAccount");
        sdk.deleteAccountListener = new Listener("deleteAccount");
        sdk.payListener = new Listener("pay");
        sdk.customListener = new Listener("custom");
        sdk.rewardedVideoListener = new Listener("rewardedVideo");
        sdk.queryQuestionnaireListener = new Listener("queryQuestionnaire");
        sdk.shareListener = new Listener("share");
        // The push, notices and products listeners have signatures with lists, so they are written
        // out here instead of going through Listener.
        sdk.pushListener = new XSdkBase.PushListener() {
            @Override
            public void onSuccess(List<String> topics, String json) {
                print("push.onSuccess", topics, json);
            }

            @Override
            public void onFailed(String msg, String json) {
                print("push.onFailed", msg, json);
            }
        };
        sdk.queryNoticesListener = new QueryNoticesListener() {
            @Override
            public void onSuccess(List<Notice> notices, String json) {
                // Each notice turns into one "title: content" string, so the line shows every
                // notice in order as a bracketed list.
                List<String> titles = new ArrayList<>();
                for (Notice notice : notices) {
                    titles.add(notice.title + ": " + notice.content);
                }
                print("queryNotices.onSuccess", titles, json);
            }

            @Override
            public void onFailed(String msg, String json) {
                print("queryNotices.onFailed", msg, json);
            }
        };
        sdk.queryProductsListener = new QueryProductsListener() {
            @Override
            public void onSuccess(List<SdkProductInfo> products, String json) {
                // Each product becomes "productId price title"; an empty product list prints as
                // [].
                List<String> prices = new ArrayList<>();
                for (SdkProductInfo product : products) {
                    prices.add(product.productId + " " + product.price + " " + product.title);
                }
                print("queryProducts.onSuccess", prices, json);
            }

            @Override
            public void onFailed(String msg, String json) {
                print("queryProducts.onFailed", msg, json);
            }
        };
        // Every listener is in place before initSdk, so whatever init reports reaches
        // initListener.
        sdk.initSdk();
        PelriVexAnalytics.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then XSdk gets the result, so the results of screens that the SDK
        // started from this activity reach it.
        XSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For example, print("pay.onFailed", "o1", "p1", "no", "{}") hands "pay.onFailed [o1, p1, no,
     * {}]" to printer. The printer field is read at each call, so a later swap takes effect at
     * once.
     */
    private static void print(String call, Object... args) {
        printer.accept(call + " " + Arrays.toString(args));
    }

    /** One of the game's listeners, named after its XSdk field. */
    private static class Listener implements XSdkBase.ResultListener, XSdkBase.LoginListener,
            XSdkBase.AntiAddictionListener, XSdkBase.JsonListener, XSdkBase.BindAccountListener,
            XSdkBase.PayListener, XSdkBase.QueryQuestionnaireListener {
        /**
         * The prefix of every line this listener prints, such as "bindAccount".
         */
        private final String name;

        Listener(String name) {
            this.name = name;
        }

        /**
         * Each overload answers whichever listener interface declares that signature. One class
         * serves twelve XSdk fields, so only name tells their lines apart.
         */
        @Override
        public void onSuccess(String json) {
            print(name + ".onSuccess", json);
        }

        @Override
        public void onFailed(String msg, String json) {
            print(name + ".onFailed", msg, json);
        }

        @Override
        public void onSuccess(XSdkBase.UserInfo user) {
            // Only the user id goes into the line, as "user " followed by getUserId().
            print(name + ".onSuccess", "user " + user.getUserId());
        }

        @Override
        public void onSuccess(int userType, int age, String json) {
            // userType and age are printed as numbers, ahead of the json.
            print(name + ".onSuccess", userType, age, json);
        }

        @Override
        public void onResult(String json) {
            print(name + ".onResult", json);
        }

        @Override
        public void onSuccess(String channel, String json) {
            print(name + ".onSuccess", channel, json);
        }

        @Override
        public void onSuccess(String orderId, String productId, String msg, String json) {
            print(name + ".onSuccess", orderId, productId, msg, json);
        }

        @Override
        public void onFailed(String orderId, String productId, String msg, String json) {
            print(name + ".onFailed", orderId, productId, msg, json);
        }

        @Override
        public void onSuccess(int num, String json) {
            print(name + ".onSuccess", num, json);
        }
    }
}
