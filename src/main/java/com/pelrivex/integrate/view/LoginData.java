/*
 * Describes one channel row for LoginAdapter: its icon drawable id, whether it was the last used
 * channel, the mode it was built for and the channel string sent on tap. Every field except
 * channel has a setter.
 */
package com.pelrivex.integrate.view;

public class LoginData {

    private int iconId;
    private boolean isLastLogin;
    private int type;
    private String channel;

    public LoginData(int iconId, boolean isLastLogin, int type, String channel) {
        this.iconId = iconId;
        this.isLastLogin = isLastLogin;
        this.type = type;
        this.channel = channel;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isLastLogin() {
        return isLastLogin;
    }

    public void setLastLogin(boolean lastLogin) {
        isLastLogin = lastLogin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }
}
