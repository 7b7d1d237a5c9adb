/*
 * Builds the ordered lists of sign-in and bind buttons for the channel view, and maps a saved
 * login method to its button label. Each call creates fresh NewLoginData objects, each with an
 * icon, a background drawable, a text color and a label. The label is what NewLoginAdapter
 * displays, compares with the last login and passes back on a tap. The order depends on
 * ChannelUtils.isHuaweiChannel(). In the full login list, a setting also picks which button shares
 * the Mail row.
 */
package com.pelrivex.integrate.view.n_login;

import android.graphics.Color;
import android.text.TextUtils;

import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.integrate.R;

import java.util.ArrayList;
import java.util.List;

public class LoginUtils2 {

    /**
     * Returns the unfolded login list. On a Huawei channel it is just Huawei then Google.
     * Otherwise it is Google, Facebook, Line and a Mail row that carries a second button, so the
     * adapter draws that row with the two-button layout.
     */
    public static List<NewLoginData> getAllChannel() {
        List<NewLoginData> newLoginDataList = new ArrayList<>();
        // Google
        NewLoginData googleLoginData = new NewLoginData(R.drawable.ic_google, R.drawable.drawable_google_login,
                Color.parseColor("#75000000"), "Google");
        // 华为
        NewLoginData huaweiLoginData = new NewLoginData(R.drawable.ic_huawei, R.drawable.drawable_google_login,
                Color.parseColor("#75000000"), "Huawei");
        // facebook
        NewLoginData facebookLoginData = new NewLoginData(R.drawable.ic_facebook, R.drawable.drawable_fb_login,
                Color.parseColor("#3E5C9A"), "Facebook");
        // Line
        NewLoginData lineLoginData = new NewLoginData(R.drawable.ic_line, R.drawable.drawable_line_login,
                Color.parseColor("#00BB00"), "Line");
        // EmailLogin
        NewLoginData emailLoginData = new NewLoginData(R.drawable.ic_mail, R.drawable.drawable_mail_login,
                Color.parseColor("#29A8E0"), "Mail");
        // GplayLogin  -- PlayGames
        NewLoginData gplayLoginData = new NewLoginData(R.drawable.ic_google_games, R.drawable.drawable_line_login,
                Color.parseColor("#B7CA64"), "Google Play");

        //游客登录
        NewLoginData guestLoginData = new NewLoginData(R.drawable.ic_guest, R.drawable.drawable_guest_login,
                Color.parseColor("#7EA7F6"), "Guest");

        // 设置 mail和gp样式
        if (SDKBaseInit.getInstance().isShowGPCButton()) {
            // With the Play Games button enabled, the Mail row pairs with Google Play. The adapter
            // then shows that icon in a separate ImageView, and a tap sends "Google Play", which
            // ThirdChannelView turns into "PlayGames".
            emailLoginData.setData(gplayLoginData);
        } else {
            // Otherwise the Mail row pairs with Guest, whose label reaches the login call
            // unchanged.
            emailLoginData.setData(guestLoginData);
        }

        // 不同渠道控制顺序
        if (ChannelUtils.isHuaweiChannel()) {
            newLoginDataList.add(huaweiLoginData);
            newLoginDataList.add(googleLoginData);
        } else {
            newLoginDataList.add(googleLoginData);
            newLoginDataList.add(facebookLoginData);
            newLoginDataList.add(lineLoginData);
            newLoginDataList.add(emailLoginData);
        }
        return newLoginDataList;
    }

    /**
     * Returns the folded login list: the same order as getAllChannel but without the Mail row, so
     * every row uses the one-button layout.
     */
    public static List<NewLoginData> getChannel() {
        List<NewLoginData> newLoginDataList = new ArrayList<>();
        // Google
        NewLoginData googleLoginData = new NewLoginData(R.drawable.ic_google, R.drawable.drawable_google_login,
                Color.parseColor("#75000000"), "Google");
        // 华为
        NewLoginData huaweiLoginData = new NewLoginData(R.drawable.ic_huawei, R.drawable.drawable_google_login,
                Color.parseColor("#75000000"), "Huawei");
        // facebook
        NewLoginData facebookLoginData = new NewLoginData(R.drawable.ic_facebook, R.drawable.drawable_fb_login,
                Color.parseColor("#3E5C9A"), "Facebook");
        // Line
        NewLoginData lineLoginData = new NewLoginData(R.drawable.ic_line, R.drawable.drawable_line_login,
                Color.parseColor("#00BB00"), "Line");

        if (ChannelUtils.isHuaweiChannel()) {
            newLoginDataList.add(huaweiLoginData);
            newLoginDataList.add(googleLoginData);
        } else {
            newLoginDataList.add(googleLoginData);
            newLoginDataList.add(facebookLoginData);
            newLoginDataList.add(lineLoginData);
        }
        return newLoginDataList;
    }

    /**
     * Returns the bind list, which is used both folded and unfolded. When the channel is Huawei,
     * Huawei comes first and the other four follow, e.g. Huawei, Google, Facebook, Line, Mail.
     * Mail has no partner here, so no two-button row appears.
     */
    public static List<NewLoginData> getBindAllChannel() {
        List<NewLoginData> newLoginDataList = new ArrayList<>();
        // Google
        NewLoginData googleLoginData = new NewLoginData(R.drawable.ic_google, R.drawable.drawable_google_login,
                Color.parseColor("#75000000"), "Google");
        // 华为
        NewLoginData huaweiLoginData = new NewLoginData(R.drawable.ic_huawei, R.drawable.drawable_google_login,
                Color.parseColor("#75000000"), "Huawei");
        // facebook
        NewLoginData facebookLoginData = new NewLoginData(R.drawable.ic_facebook, R.drawable.drawable_fb_login,
                Color.parseColor("#3E5C9A"), "Facebook");
        // Line
        NewLoginData lineLoginData = new NewLoginData(R.drawable.ic_line, R.drawable.drawable_line_login,
                Color.parseColor("#00BB00"), "Line");
        // EmailLogin
        NewLoginData emailLoginData = new NewLoginData(R.drawable.ic_mail, R.drawable.drawable_mail_login,
                Color.parseColor("#29A8E0"), "Mail");

        if (ChannelUtils.isHuaweiChannel()) {
            newLoginDataList.add(huaweiLoginData);
        }
        newLoginDataList.add(googleLoginData);
        newLoginDataList.add(facebookLoginData);
        newLoginDataList.add(lineLoginData);
        newLoginDataList.add(emailLoginData);
        return newLoginDataList;
    }

    // 将保存的登录方式转换为界面显示的渠道名
    public static String getLoginWayByChannel(String channel) {
        // "Customer" and "PlayGames" are the saved names for mail and Play Games logins. Mapping
        // them to "Mail" and "Google Play" lets the adapter match them against button labels. Any
        // other value, including null, comes back as given.
        if (TextUtils.equals("Customer", channel))
            return "Mail";
        if (TextUtils.equals("PlayGames", channel))
            return "Google Play";
        return channel;
    }

}
