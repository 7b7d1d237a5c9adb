/*
 * Builds the channel rows for LoginAdapter and marks the one saved as last_login_channel. In login
 * mode (opType 0) a Guest row comes first, followed by three fixed channels in a set order. Any
 * other opType gives only those three.
 */
package com.pelrivex.integrate.view;

import android.content.Context;
import android.text.TextUtils;

import com.pelrivex.base.sp.GHSPUtils;
import com.pelrivex.integrate.R;

import java.util.ArrayList;
import java.util.List;

public class LoginUtils {

    public static List<LoginData> getLoginList(int opType, Context context) {
        List<LoginData> loginDatas = new ArrayList<>();
        if (opType == 0) {
            // The Guest row gets -1 as its icon id; LoginAdapter shows it in the guest layout,
            // which never reads the icon.
            loginDatas.add(new LoginData(-1, isLastLogin("Guest", context), opType, "Guest"));
        }
        LoginData line = new LoginData(R.drawable.ic_line, isLastLogin("Line", context), opType, "Line");
        LoginData google = new LoginData(R.drawable.ic_google, isLastLogin("Google", context), opType, "Google");
        LoginData facebook = new LoginData(R.drawable.ic_facebook, isLastLogin("Facebook", context), opType, "Facebook");
        loginDatas.add(line);
        loginDatas.add(google);
        loginDatas.add(facebook);
        return loginDatas;
    }

    public static boolean isLastLogin(String channel, Context context) {
        // Reads the stored channel on every call; a row is marked only when its channel string
        // equals the stored one exactly, case included.
        String channelSP = GHSPUtils.getInstance().getString(context, "last_login_channel", "");
        if (TextUtils.equals(channel, channelSP)) {
            return true;
        } else {
            return false;
        }
    }

}
