/*
 * Callback contract notified with a refreshed push token string.
 */
package com.pelrivex.core.push;

public interface IRefreshToken
{
    void onRefreshToken(String token);
}
