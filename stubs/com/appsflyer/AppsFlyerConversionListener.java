// Stand-in for com.appsflyer.AppsFlyerConversionListener (AppsFlyer AAR): the listener type of
// AppsFlyerLib.init; the SDK passes none, so none of its methods is here.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
