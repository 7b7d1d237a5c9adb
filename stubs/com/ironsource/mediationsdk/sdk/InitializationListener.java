// Stand-in for com.ironsource.mediationsdk.sdk.InitializationListener (IronSource AAR).
package com.ironsource.mediationsdk.sdk;

/**
 * Given to IronSource.init.
 */
public interface InitializationListener {

    void onInitializationComplete();
}
