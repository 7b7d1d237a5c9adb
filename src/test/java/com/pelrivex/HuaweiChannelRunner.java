/*
 * Replaces Robolectric's resource package with the one built for the Huawei channel, so a test
 * class run with this runner sees the Huawei channel's settings.
 */
package com.pelrivex;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/**
 * Runs a class as the Huawei channel's build: with the resources the build packs with the shipped
 * settings but SDK_CHANNEL=huawei (target/resources-huawei.ap_, see pom.xml).
 */
public class HuaweiChannelRunner extends RobolectricTestRunner {

    public HuaweiChannelRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        // The base properties are copied first and only the resource path is overridden, so every
        // other build setting stays as Robolectric found it.
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk", "target/resources-huawei.ap_");
        return properties;
    }
}
