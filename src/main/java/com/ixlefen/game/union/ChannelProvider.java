/*
 * Routes the union SDK's API calls and Activity lifecycle calls to one channel implementation.
 * That implementation is chosen once, at construction, by looking up SDKBaseInit's channel name in
 * ChannelClassMap and loading the named class by reflection. Each method first checks that the
 * implementation was created, so a failed load makes later calls silent no-ops. Login has two
 * stages: the channel's own login returns a channelInfo string, and getLoginCredential trades it
 * through UnionSDKTask for a token that is stored in PelriVexUserData before CallBackFactory
 * reports success. Lifecycle and Huawei calls are forwarded only when the implementation also
 * implements IYWSDKLifecycle or IHuaweiPay, and pay reuses the callback that initHuaweiPay stored.
 */
package com.ixlefen.game.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrivex.api.channel.IChannelCallback;
import com.pelrivex.api.channel.IChannelLoginCallback;
import com.pelrivex.api.channel.IHuaweiPay;
import com.pelrivex.api.channel.IResultCallback;
import com.pelrivex.api.channel.IYWChannel;
import com.pelrivex.api.channel.IYWSDKLifecycle;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.tools.report.ReportUtils;
import com.ixlefen.game.union.callback.CallBackFactory;
import com.ixlefen.game.union.callback.OnResultCallback;
import com.ixlefen.game.union.config.ChannelClassMap;
import com.ixlefen.game.union.network.UnionSDKTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChannelProvider implements IChannelProvider {
    /**
     * Stays null when the reflective load in the constructor fails; checkApi tests this field
     * before every forward.
     */
    private IYWChannel ywChannelProvider;
    /**
     * Set only by initHuaweiPay and handed to the channel on each pay call; it is null until
     * initHuaweiPay has run, and a later initHuaweiPay call replaces it for all following
     * payments.
     */
    private IResultCallback payResultCallback;

    private ChannelProvider() {
        ChannelClassMap channelMap = new ChannelClassMap();
        String channelName = SDKBaseInit.getInstance().getChannelName();
        String channelProviderClassName = channelMap.get(channelName);
        try {
            // newInstance needs an accessible no-argument constructor on the mapped class, and the
            // cast requires that class to implement IYWChannel; if it does not, the
            // ClassCastException is caught by the last handler below.
            ywChannelProvider = (IYWChannel) Class.forName(channelProviderClassName).newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Catches anything else, such as the NullPointerException Class.forName throws for a
            // null name; every handler only prints the stack trace, which leaves ywChannelProvider
            // null.
            e.printStackTrace();
        }
    }

    /**
     * Class initialization creates the instance once, thread-safely, on the first getInstance() call.
     * SDKBaseInit must already know the channel name by then, because the lookup is never retried.
     */
    private static class Holder {
        private static ChannelProvider instance = new ChannelProvider();
    }

    public static ChannelProvider getInstance() {
        return Holder.instance;
    }

    /**
     * False when the constructor could not build the channel; each call into the channel is then
     * skipped, and no error is reported back to the caller.
     */
    private boolean checkApi() {
        return ywChannelProvider != null;
    }

    @Override
    public void init(Activity activity) {
        if (checkApi()) {
            // Both callback bodies are empty, so the channel's init outcome is not passed on to
            // the game.
            ywChannelProvider.init(activity, new IChannelCallback() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * 通过渠道方提供的channelInfo来向联运服务器请求玩家的登录票据
     * @param channelInfo
     */
    private void getLoginCredential(String channelInfo) {
        // Runs only after the channel login succeeds with non-empty channelInfo; both outcomes
        // reach the game only through CallBackFactory, with method id 1101.
        UnionSDKTask.getInstance().getLoginCredential(channelInfo, new OnResultCallback() {
            @Override
            public void onSuccess(String authenticationToken) {
                // setData runs before the report, so getLoginOrReg on the next line reads the user
                // data just set from this token.
                PelriVexUserData.getInstance().setData(authenticationToken, PelriVexSDK.getSDKActivity());
                ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
                CallBackFactory.notifyLoginSuccess(1101, "login success");
            }

            @Override
            public void onError(int code, String error) {
                // A server failure uses code 110107 and keeps the server's own code and message as
                // the third-party fields.
                CallBackFactory.notifyLoginError(1101,
                        110107, "login error", code, error);
            }
        });
    }

    @Override
    public void login(final Activity activity, final JSONObject extraJSONObj) {
        if (checkApi()) {
            PelriVexLog.i("ChannelProvider login " + extraJSONObj);
            ywChannelProvider.login(activity, extraJSONObj, new IChannelLoginCallback() {
                @Override
                public void onSuccess(String channelInfo) {
                    // Null or empty channelInfo is treated as a login failure, reported as 110102
                    // with third code 0, instead of being sent to the server.
                    if (!TextUtils.isEmpty(channelInfo)) {
                        getLoginCredential(channelInfo);
                    } else {
                        CallBackFactory.notifyLoginError(1101,
                                110102, "login error channelInfo is empty", 0, "");
                    }
                }

                @Override
                public void onError(int errorcode, String error) {
                    // Channel failures also use 110102; errorcode 12500 alone selects the Google
                    // Play services message, and the channel's code and text pass through as the
                    // third-party fields.
                    CallBackFactory.notifyLoginError(1101,
                            110102,
                            errorcode == 12500 ? "Google play service not work" : "login error",
                            errorcode, error);
                }
            });
        }
    }

    @Override
    public void logout(final Activity activity, final JSONObject extraJSONObj) {
        if (checkApi()) {
            ywChannelProvider.logout(activity, extraJSONObj, new IChannelCallback() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(String data) {

                }
            });
        }
    }

    @Override
    public void pay(final Activity activity, final JSONObject extraJSONObj) {
        if (checkApi()) {
            // Uses the stored payResultCallback, so payment results go to the callback given to
            // initHuaweiPay; nothing in this call's arguments selects the callback.
            ywChannelProvider.pay(activity, extraJSONObj, payResultCallback);
        }
    }

    @Override
    public void exit(Activity activity, JSONObject extraJSONObj) {
        if (checkApi()) {
            ywChannelProvider.exit(activity, extraJSONObj, new IChannelCallback() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(String data) {

                }
            });
        }
    }

    @Override
    public void setExtraData(Activity activity, HashMap<String, String> kv) {
        if (checkApi()) {
            ywChannelProvider.setExtraData(activity, kv);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each lifecycle hook below is forwarded only when the channel implements IYWSDKLifecycle;
        // other channels never see these events.
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onRestart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A channel that starts its own activities must implement IYWSDKLifecycle to receive their
        // results through this method.
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        if (checkApi() && ywChannelProvider instanceof IYWSDKLifecycle) {
            ((IYWSDKLifecycle) ywChannelProvider).onNewIntent(activity, newIntent);
        }
    }

    @Override
    public void getHuaWeiInAppItemsInfo(Activity activity, List<String> productIdList, IResultCallback resultCallback) {
        // If the channel does not implement IHuaweiPay, resultCallback is never invoked.
        if (checkApi() && ywChannelProvider instanceof IHuaweiPay) {
            ((IHuaweiPay) ywChannelProvider).getHuaWeiInAppItemsInfo(activity, productIdList, resultCallback);
        }
    }

    @Override
    public void initHuaweiPay(Activity activity, JSONObject extraJSONObj, IResultCallback resultCallback) {
        // The callback is stored before the API and type checks, so a later pay call still hands
        // it to the channel even when initPay is skipped because the channel is not an IHuaweiPay.
        payResultCallback = resultCallback;
        if (checkApi() && ywChannelProvider instanceof IHuaweiPay) {
            ((IHuaweiPay) ywChannelProvider).initPay(activity, extraJSONObj);
        }
    }

}
