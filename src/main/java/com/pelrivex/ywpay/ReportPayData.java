/*
 * Flat event record for one pay outcome, turned into JSON by Gson in YWPay.reportPayData, so its
 * private field names are the keys sent, including vip_leve as spelled. Numeric role values arrive
 * already converted to strings, while the two times stay long. Fields are set once in the
 * constructor and the class has no getters.
 */
package com.pelrivex.ywpay;

public class ReportPayData {
    private long create_time;
    private String event;
    private long event_time;
    private String event_type;
    private String fighting_capacity;
    private String game_language;
    private String language;
    private String occupation;
    private String order_id;
    private String pay_channel;
    private String pay_currency;
    private String pay_price;
    private String payment_name;
    private String product_id;
    private String pt_game_order_id;
    private String res_ver;
    private String role_grade;
    private String role_id;
    private String role_level_id1;
    private String role_level_id2;
    private String role_name;
    private String server_id;
    private String vip_leve;
    private String ver;

    /**
     * Parameter order differs from field order; YWPay passes the pay library's order id as
     * pt_game_order_id and the game's cpOrderId as order_id, so arguments must be matched by
     * position with care.
     */
    public ReportPayData(String event, String event_type, long event_time, String pay_price, String pay_currency, String role_id, String role_grade, String fighting_capacity, String occupation, String vip_leve, String product_id, String pay_channel, String payment_name, String pt_game_order_id, String role_level_id1, String role_level_id2, String language, String order_id, String server_id, String role_name, String ver, String res_ver, long create_time, String game_language) {
        this.event = event;
        this.event_type = event_type;
        this.event_time = event_time;
        this.pay_price = pay_price;
        this.pay_currency = pay_currency;
        this.role_id = role_id;
        this.role_grade = role_grade;
        this.fighting_capacity = fighting_capacity;
        this.occupation = occupation;
        this.vip_leve = vip_leve;
        this.product_id = product_id;
        this.pay_channel = pay_channel;
        this.payment_name = payment_name;
        this.pt_game_order_id = pt_game_order_id;
        this.role_level_id1 = role_level_id1;
        this.role_level_id2 = role_level_id2;
        this.language = language;
        this.order_id = order_id;
        this.server_id = server_id;
        this.role_name = role_name;
        this.ver = ver;
        this.res_ver = res_ver;
        this.create_time = create_time;
        this.game_language = game_language;
    }
}
