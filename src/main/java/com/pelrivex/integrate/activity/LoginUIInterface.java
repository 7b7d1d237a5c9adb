/*
 * Lets the login screen receive login result strings before the game does.
 */
package com.pelrivex.integrate.activity;

public interface LoginUIInterface {
    void loginResult(String result);
}
