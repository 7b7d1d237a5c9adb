/*
 * Carries out three user-module requests: sharing through Android's share sheet, a message through
 * the SMS or e-mail composer, and the friends list from the backend. share and sendMessage run on
 * the caller's thread and report as soon as startActivity returns. getFriendsList reports from the
 * HTTP callback instead. All three end in notifyResult or an equivalent call, so the game gets
 * exactly one result per call on channel 1006.
 */
package com.pelrivex.core.user;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.user.FriendsListResult;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.ghgamecore.R;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user module's jobs: sharing through the system's share sheet, a message through the
 * system's SMS or e-mail composer, and the user's friends from the backend. Every outcome goes
 * out through NotifyCallback.setPluginsCallbackResult with 1006 and the caller's methodId; a
 * screen that could be started counts as success.
 */
public class PelriVexUserUtils {

    /**
     * data: {"title", "content", "imagePath"}, imagePath a content uri the receiving app may read.
     * The player picks the app in the system's chooser; channelName is only logged.
     */
    public static void share(PelriVexBaseParams baseParams, String channelName, String data) {
        PelriVexLog.i("share to " + channelName + " : " + data);
        try {
            JSONObject json = new JSONObject(data);
            // ACTION_SEND with a null chooser title lets the player choose the receiving app;
            // missing JSON keys become empty strings through optString.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, json.optString("title"));
            intent.putExtra(Intent.EXTRA_TEXT, json.optString("content"));
            String image = json.optString("imagePath");
            // An empty imagePath makes a text-only share; any other value is parsed as a uri
            // without checking it.
            if (TextUtils.isEmpty(image)) {
                intent.setType("text/plain");
            } else {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
                // The flag lets the chosen app read the content uri; without it the receiving app
                // could fail to open the image.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            PelriVexSDK.getSDKActivity().startActivity(Intent.createChooser(intent, null));
            notifyResult(baseParams.methodId, 0, "share success");
        } catch (Exception e) {
            PelriVexLog.e("share error : " + e);
            notifyResult(baseParams.methodId, -100000, e.toString());
        }
    }

    /**
     * data: {"title", "content"}; messageType "SMS", "EMAIL" or several, e.g. ["SMS","EMAIL"],
     * of which the player picks one.
     */
    public static void sendMessage(PelriVexBaseParams baseParams, String data, String messageType) {
        try {
            JSONObject json = new JSONObject(data);
            List<Intent> composers = new ArrayList<>();
            // contains is a plain substring test, so "SMS", "SMS,EMAIL" and ["SMS","EMAIL"] all
            // match. A null messageType throws and is reported through the catch.
            if (messageType.contains("SMS")) {
                composers.add(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                        .putExtra("sms_body", json.optString("content")));
            }
            if (messageType.contains("EMAIL")) {
                composers.add(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, json.optString("title"))
                        .putExtra(Intent.EXTRA_TEXT, json.optString("content")));
            }
            // A type naming neither composer, for example "WHATSAPP", gets the localized parameter
            // error and starts no screen.
            if (composers.isEmpty()) {
                notifyResult(baseParams.methodId, -100000, StringLanguageUtil.getString(R.string.str_code_param_error));
                return;
            }
            // The first composer becomes the main intent. For "SMS,EMAIL" the SMS composer is the
            // chooser's target and the e-mail composer is added through EXTRA_INITIAL_INTENTS, so
            // both are offered.
            Intent intent = composers.remove(0);
            // With a single composer the chooser is skipped and that composer starts directly.
            if (!composers.isEmpty()) {
                intent = Intent.createChooser(intent, null)
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS, composers.toArray(new Intent[0]));
            }
            PelriVexSDK.getSDKActivity().startActivity(intent);
            notifyResult(baseParams.methodId, 0, "send success");
        } catch (Exception e) {
            PelriVexLog.e("send message error : " + e);
            notifyResult(baseParams.methodId, -100000, e.toString());
        }
    }

    /**
     * The logged-in user's friends: GET user/v1/friends with the token. The reply's data object
     * goes out as "friends".
     */
    public static void getFriendsList(final PelriVexBaseParams baseParams) {
        // game_id is appended straight onto the URL that HttpConfig returns for GET_FRIENDS.
        String url = HttpConfig.getInstance().getUserUrl(HttpConstant.GET_FRIENDS) + "game_id=" + PelriVexConfig.GAME_ID;
        HttpFactory.getInstance().getRequest(url, baseParams.methodId, 1006, new NetResponeCallback() {
            @Override
            public void onSuccess(String data) {
                PelriVexLog.i("friends : " + data);
                FriendsListResult result = new FriendsListResult();
                result.methodId = baseParams.methodId;
                result.retCode = 0;
                result.retMsg = StringLanguageUtil.getString(R.string.str_code_friend_success);
                // The reply text is passed through as it is, without being parsed.
                result.friends = data;
                NotifyCallback.setPluginsCallbackResult(1006, baseParams.methodId, result.getJson());
            }

            @Override
            public void onFailed(int code, String msg) {
                PelriVexLog.e("friends error : " + code + " : " + msg);
                // The failure keeps the code from HttpFactory as retCode but replaces its message
                // with the localized text; the original message only reaches the log.
                notifyResult(baseParams.methodId, code, StringLanguageUtil.getString(R.string.str_code_friend_fail));
            }
        });
    }

    /**
     * Sends only the base fields (methodId, retCode, retMsg) on channel 1006, tagged with the
     * caller's methodId so the game can match the reply to its call.
     */
    private static void notifyResult(int methodId, int retCode, String retMsg) {
        PelriVexResult result = new PelriVexResult();
        result.methodId = methodId;
        result.retCode = retCode;
        result.retMsg = retMsg;
        NotifyCallback.setPluginsCallbackResult(1006, methodId, result.getBaseJsonObject().toString());
    }
}
