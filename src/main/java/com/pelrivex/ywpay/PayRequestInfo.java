/*
 * Plain data for one purchase, filled by Gson from the pay-params JSON in YWPay.realPay, so each
 * field name is the JSON key it reads. Its values are copied into YWGameGoods for the purchase and
 * again into ReportPayData for the success or failure report. Keys absent from the JSON leave null
 * or 0, and a value that does not fit a numeric field makes parsing fail, which YWPay reports as a
 * parameter error.
 */
package com.pelrivex.ywpay;

public class PayRequestInfo {
    public String amount;
    public String channel;
    public String channelName;
    public String country;
    public String cpOrderId;
    public String currency;
    public long create_time;
    public int fighting_capacity;
    public String game_language;
    public int gameId;
    public String itemType;
    public String occupation;
    public String productId;
    public String productName;
    public int role_grade;
    public int role_level_id1;
    public int role_level_id2;
    public String roleId;
    public String roleName;
    public String res_ver;
    public String serverId;
    public String serverName;
    public String subChannel;
    public int type;
    /**
     * Set only from JSON, never by the constructor; when non-empty and different from the
     * logged-in uid it becomes the goods open id and an error report is sent.
     */
    public String uid;
    public String ver;
    public int vip_level;

    public PayRequestInfo(int type, int gameId, String productId, String itemType, String amount, String currency, String channelName, String country, String productName, String serverId, String serverName, String roleId, String roleName, String channel, String subChannel, String cpOrderId, String ver, String res_ver, long create_time, int role_grade, int fighting_capacity, String occupation, int vip_level, int role_level_id1, int role_level_id2, String game_language) {
        this.type = type;
        this.gameId = gameId;
        this.productId = productId;
        this.itemType = itemType;
        this.amount = amount;
        this.currency = currency;
        this.channelName = channelName;
        this.country = country;
        this.productName = productName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.channel = channel;
        this.subChannel = subChannel;
        this.cpOrderId = cpOrderId;
        this.ver = ver;
        this.res_ver = res_ver;
        this.create_time = create_time;
        this.role_grade = role_grade;
        this.fighting_capacity = fighting_capacity;
        this.occupation = occupation;
        this.vip_level = vip_level;
        this.role_level_id1 = role_level_id1;
        this.role_level_id2 = role_level_id2;
        this.game_language = game_language;
    }
}
