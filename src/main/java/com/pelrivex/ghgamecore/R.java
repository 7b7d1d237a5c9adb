package com.pelrivex.ghgamecore;

public final class R {
      private R() {}

        public static final class string {
            public static final int app_name = 0x7f120063;
            public static final int star_code_guest_bind = 0x7f120194;
            public static final int str_account_logoff = 0x7f12019a;
            public static final int str_code_account_bind = 0x7f1201b0;
            public static final int str_code_account_pwd_error = 0x7f1201b1;
            public static final int str_code_account_used = 0x7f1201b2;
            public static final int str_code_auto_login_fail = 0x7f1201b3;
            public static final int str_code_auto_login_success = 0x7f1201b4;
            public static final int str_code_bind_data_not = 0x7f1201b5;
            public static final int str_code_bind_fail = 0x7f1201b6;
            public static final int str_code_bing_success = 0x7f1201b7;
            public static final int str_code_check_pwd = 0x7f1201b8;
            public static final int str_code_data_null = 0x7f1201b9;
            public static final int str_code_friend_add_success = 0x7f1201ba;
            public static final int str_code_friend_fail = 0x7f1201bb;
            public static final int str_code_friend_success = 0x7f1201bc;
            public static final int str_code_guest_bind_fail = 0x7f1201bd;
            public static final int str_code_guest_login_fail = 0x7f1201be;
            public static final int str_code_guest_login_success = 0x7f1201bf;
            public static final int str_code_guest_not_exist = 0x7f1201c0;
            public static final int str_code_login_fail = 0x7f1201c2;
            public static final int str_code_loginout_fail = 0x7f1201c3;
            public static final int str_code_loginout_success = 0x7f1201c4;
            public static final int str_code_mail_login_success = 0x7f1201c5;
            public static final int str_code_mail_reset_fail = 0x7f1201c6;
            public static final int str_code_mail_reset_success = 0x7f1201c7;
            public static final int str_code_need_login = 0x7f1201c8;
            public static final int str_code_no_login = 0x7f1201c9;
            public static final int str_code_param_error = 0x7f1201ca;
            public static final int str_code_phone_error = 0x7f1201cb;
            public static final int str_code_pwd_login_success = 0x7f1201cc;
            public static final int str_code_re_login = 0x7f1201cd;
            public static final int str_code_regis_fail = 0x7f1201ce;
            public static final int str_code_regis_success = 0x7f1201cf;
            public static final int str_code_send_fail = 0x7f1201d0;
            public static final int str_code_send_more = 0x7f1201d1;
            public static final int str_code_send_success = 0x7f1201d2;
            public static final int str_code_sms_reset_fail = 0x7f1201d3;
            public static final int str_code_sms_reset_success = 0x7f1201d4;
            public static final int str_code_submit_error = 0x7f1201d5;
            public static final int str_code_system_error = 0x7f1201d6;
            public static final int str_code_unknow_error = 0x7f1201d7;
            public static final int str_code_user_data_success = 0x7f1201d8;
            public static final int str_code_user_disable = 0x7f1201d9;
            public static final int str_code_user_not_exist = 0x7f1201da;
            public static final int str_code_user_not_guest = 0x7f1201db;
            public static final int str_code_verify_error = 0x7f1201dc;
            public static final int str_code_verify_many = 0x7f1201dd;
            public static final int str_code_verify_success = 0x7f1201de;
            public static final int str_code_video_play_error = 0x7f1201df;

            private string() {}
        }
}
