package com.ixlefen.overseaspay.business.bean;

/**
 * The pay server's subscription settings, handed to the caller as they came.
 */
public class SubscribeInfoBean {
}
