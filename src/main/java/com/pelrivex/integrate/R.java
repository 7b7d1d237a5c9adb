package com.pelrivex.integrate;

public final class R {
	private R() {}

    public static final class drawable {
        public static final int bg_cancel_20r = 2131230959;
        public static final int bg_et = 2131230960;
        public static final int bg_get_code = 2131230961;
        public static final int bg_login_item_tip = 2131230962;
        public static final int bg_selector_google_login = 2131230963;
        public static final int bg_selector_login = 2131230964;
        public static final int bg_sure_20r = 2131230965;
        public static final int bg_white_10r = 2131230966;
        public static final int btn_google_signin_light_disabled_xxhdpi = 2131230971;
        public static final int btn_google_signin_light_focus_xxhdpi = 2131230972;
        public static final int btn_google_signin_light_normal_xxhdpi = 2131230973;
        public static final int btn_google_signin_light_pressed_xxhdpi = 2131230974;
        public static final int code_time_bg = 2131230985;
        public static final int drawable_act_bg = 2131231035;
        public static final int drawable_blue_20dp = 2131231036;
        public static final int drawable_blue_9dp = 2131231037;
        public static final int drawable_channel = 2131231038;
        public static final int drawable_fb_login = 2131231039;
        public static final int drawable_google_login = 2131231040;
        public static final int drawable_guest_login = 2131231041;
        public static final int drawable_line_login = 2131231042;
        public static final int drawable_mail_login = 2131231043;
        public static final int drawable_next_focus = 2131231044;
        public static final int drawable_next_unfocus = 2131231045;
        public static final int drawable_twitter_login = 2131231046;
        public static final int drawable_view_bg = 2131231047;
        public static final int drawable_white_login = 2131231048;
        public static final int gh_ic_back = 2131231050;
        public static final int ic_arrow = 2131231054;
        public static final int ic_bg_account = 2131231056;
        public static final int ic_bind = 2131231057;
        public static final int ic_change_account = 2131231058;
        public static final int ic_channel_login = 2131231059;
        public static final int ic_close = 2131231061;
        public static final int ic_contact = 2131231062;
        public static final int ic_custom_service = 2131231063;
        public static final int ic_email = 2131231064;
        public static final int ic_facebook = 2131231066;
        public static final int ic_fly = 2131231067;
        public static final int ic_google = 2131231069;
        public static final int ic_google_games = 2131231070;
        public static final int ic_guest = 2131231071;
        public static final int ic_huawei = 2131231072;
        public static final int ic_last_login_way = 2131231074;
        public static final int ic_line = 2131231075;
        public static final int ic_logo = 2131231076;
        public static final int ic_mail = 2131231077;
        public static final int ic_phone = 2131231084;
        public static final int ic_twitter = 2131231086;
        public static final int ic_white_close = 2131231087;
        public static final int iv_new_close = 2131231089;
        public static final int logoff_cancel = 2131231095;
        public static final int shape_bg_login_focus = 2131231250;
        public static final int shape_bg_login_normal = 2131231251;
        public static final int shape_bg_login_pressed = 2131231252;
        public static final int swich_account = 2131231253;

        private drawable() {}
    }

    public static final class id {
        public static final int bt_cancel = 2131361979;
        public static final int bt_ok = 2131361980;
        public static final int btn_get_code = 2131361983;
        public static final int btn_next = 2131361985;
        public static final int cb_agreement = 2131361999;
        public static final int cl_channel = 2131362016;
        public static final int cl_last_login = 2131362017;
        public static final int cl_last_login_2 = 2131362018;
        public static final int et_account = 2131362102;
        public static final int et_code = 2131362103;
        public static final int fl_container = 2131362124;
        public static final int ic_channel = 2131362148;
        public static final int ic_channel_2 = 2131362149;
        public static final int ic_channel_2_2 = 2131362150;
        public static final int iv_close = 2131362175;
        public static final int iv_fly = 2131362176;
        public static final int iv_func = 2131362177;
        public static final int iv_line_service = 2131362178;
        public static final int iv_logoff_cancel = 2131362179;
        public static final int iv_service = 2131362180;
        public static final int iv_switch = 2131362181;
        public static final int iv_type = 2131362182;
        public static final int ll_agreement = 2131362201;
        public static final int ll_channel_2 = 2131362202;
        public static final int ll_custom = 2131362203;
        public static final int ll_func = 2131362204;
        public static final int ll_more_type = 2131362205;
        public static final int ll_view = 2131362206;
        public static final int rv_area = 2131362477;
        public static final int rv_login = 2131362478;
        public static final int rv_new_login = 2131362479;
        public static final int tv_agreement = 2131362613;
        public static final int tv_agreement_five = 2131362614;
        public static final int tv_agreement_four = 2131362615;
        public static final int tv_agreement_one = 2131362616;
        public static final int tv_agreement_three = 2131362617;
        public static final int tv_agreement_two = 2131362618;
        public static final int tv_alert_bind = 2131362619;
        public static final int tv_alert_text = 2131362620;
        public static final int tv_alert_title = 2131362621;
        public static final int tv_channel = 2131362622;
        public static final int tv_channel_2 = 2131362623;
        public static final int tv_code = 2131362624;
        public static final int tv_destroy = 2131362625;
        public static final int tv_func = 2131362626;
        public static final int tv_guest = 2131362627;
        public static final int tv_id = 2131362628;
        public static final int tv_last_login = 2131362629;
        public static final int tv_login_type = 2131362630;
        public static final int tv_more = 2131362631;
        public static final int tv_more_type = 2131362632;
        public static final int tv_name = 2131362633;
        public static final int tv_op_type = 2131362634;
        public static final int tv_service = 2131362635;
        public static final int tv_tip_type = 2131362636;
        public static final int tv_xy = 2131362637;
        public static final int tv_zc = 2131362638;
        public static final int view_fl = 2131362649;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_agreement = 2131558473;
        public static final int dialog_bind_logoff = 2131558474;
        public static final int dialog_email = 2131558475;
        public static final int dialog_logoff_cancel = 2131558476;
        public static final int dialog_logoff_done = 2131558477;
        public static final int pelrivex_login_activity = 2131558479;
        public static final int item_area = 2131558481;
        public static final int item_custom_login = 2131558482;
        public static final int item_login = 2131558483;
        public static final int item_new_login = 2131558484;
        public static final int item_new_login_2 = 2131558485;
        public static final int pop_area = 2131558612;
        public static final int view_channel = 2131558633;
        public static final int view_login_bind = 2131558634;
        public static final int view_user = 2131558635;

        private layout() {}
    }

    public static final class string {
        public static final int str_account = 2131886486;
        public static final int str_account_bind = 2131886487;
        public static final int str_account_has_bind = 2131886488;
        public static final int str_account_login = 2131886489;
        public static final int str_account_switch = 2131886491;
        public static final int str_agreement_five = 2131886492;
        public static final int str_agreement_five_read = 2131886493;
        public static final int str_agreement_four = 2131886494;
        public static final int str_agreement_one = 2131886495;
        public static final int str_agreement_one_read = 2131886496;
        public static final int str_agreement_three = 2131886497;
        public static final int str_agreement_three_read = 2131886498;
        public static final int str_agreement_two = 2131886499;
        public static final int str_alert_bind = 2131886500;
        public static final int str_bind_failed = 2131886501;
        public static final int str_bind_immediately = 2131886502;
        public static final int str_bind_logoff = 2131886503;
        public static final int str_bind_success = 2131886504;
        public static final int str_bind_type = 2131886505;
        public static final int str_btn_agree = 2131886506;
        public static final int str_btn_cancel = 2131886507;
        public static final int str_btn_copy = 2131886508;
        public static final int str_btn_disagree = 2131886509;
        public static final int str_cancel_logoff = 2131886510;
        public static final int str_change_account = 2131886511;
        public static final int str_code_has_send = 2131886529;
        public static final int str_fold_bind = 2131886561;
        public static final int str_fold_login = 2131886562;
        public static final int str_get_captcha_failed = 2131886563;
        public static final int str_get_code = 2131886564;
        public static final int str_guest = 2131886565;
        public static final int str_had_logoff = 2131886566;
        public static final int str_have_konw = 2131886567;
        public static final int str_hint_input_email = 2131886568;
        public static final int str_input_code = 2131886569;
        public static final int str_input_correct_captcha = 2131886570;
        public static final int str_input_email_please = 2131886571;
        public static final int str_last_login = 2131886572;
        public static final int str_last_login_method = 2131886573;
        public static final int str_login_failed_relogin = 2131886574;
        public static final int str_login_immediately = 2131886575;
        public static final int str_login_type = 2131886576;
        public static final int str_logoff_account = 2131886577;
        public static final int str_logoff_alert = 2131886578;
        public static final int str_mail_bind = 2131886579;
        public static final int str_mail_has_bind = 2131886580;
        public static final int str_mail_login = 2131886581;
        public static final int str_more_bind = 2131886582;
        public static final int str_more_bind_type = 2131886583;
        public static final int str_more_login = 2131886584;
        public static final int str_more_login_type = 2131886585;
        public static final int str_please_input_correct_email = 2131886586;
        public static final int str_please_input_email_code = 2131886587;
        public static final int str_regis_logoff = 2131886588;
        public static final int str_resend = 2131886589;
        public static final int str_see_agreement_please = 2131886590;
        public static final int str_service_title = 2131886591;
        public static final int str_user_agreement_alert = 2131886592;
        public static final int str_yhxy = 2131886593;
        public static final int str_yszc = 2131886594;

        private string() {}
    }

    public static final class style {
        public static final int CheckBoxTheme = 2131951884;
        public static final int MyTransparent = 2131951916;
        public static final int WebViewTheme = 2131952203;

        private style() {}
    }

    public static final class font {
        public static final int roboto_medium = 2131296257;

        private font() {}
    }

}
