/*
 * Describes one sign-in button: icon drawable, background drawable, text color, label and an
 * optional partner in data. Rows built by LoginUtils2 use the four-argument constructor.
 * NewLoginAdapter reads icon, wordColor, channel and data.
 */
package com.pelrivex.integrate.view.n_login;

/**
 * 新登陆数据样式
 */
public class NewLoginData {
    /**
     * 图标
     */
    public int icon;
    /**
     * 背景色
     */
    public int bgColor;
    /**
     * 字体颜色
     */
    public int wordColor;
    /**
     * 类型
     */
    public int type;
    /**
     * 渠道
     */
    public String channel;

    /**
     * Second button drawn in the same row; null means a one-button row.
     */
    public NewLoginData data;

    /**
     * Leaves channel null.
     */
    public NewLoginData(int icon, int bgColor, int wordColor) {
        this.icon = icon;
        this.bgColor = bgColor;
        this.wordColor = wordColor;
    }

    public NewLoginData(int icon, int bgColor, int wordColor, String channel) {
        this.icon = icon;
        this.bgColor = bgColor;
        this.wordColor = wordColor;
        this.channel = channel;
    }

    public NewLoginData(int icon, int bgColor, int wordColor, String channel, int type) {
        this.icon = icon;
        this.bgColor = bgColor;
        this.wordColor = wordColor;
        this.channel = channel;
        this.type = type;
    }

    public NewLoginData getData() {
        return data;
    }

    public void setData(NewLoginData data) {
        this.data = data;
    }
}
