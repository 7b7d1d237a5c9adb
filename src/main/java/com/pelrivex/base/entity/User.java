/*
 * Plain holder for a signed-in account, filled by PelriVexUserData.paraseUserData from the user
 * JSON. Keys missing there become empty strings or zero.
 */
package com.pelrivex.base.entity;

/**
 * 用户信息
 */
public class User {

    public String name;

    public String display_name;

    public String login_channel;

    public String first_name;

    public String last_name;

    /**
     * Filled from the JSON key "channel", not "platform", by PelriVexUserData.paraseUserData.
     */
    public String platform;

    public String game_id;

    public String system;

    public String uid;

    public long created_at;

    public String email;

    public String picture_url;

    public int del_account_status;

    public String channel_uid;

    public long last_login_time;

    public int id;

    /**
     * getLoginOrReg treats 1 as a registration and any other value as a login.
     */
    public int is_first_login;

    public long login_time;

    public String ip;

    public String region;

    public String region_id;
}
