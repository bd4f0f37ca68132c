package com.obvilor.anothercasesolved;

public final class R {
    public static final class anim {
        public static final int unipay_anim_in_from_left=0x7f040000;
        public static final int unipay_anim_in_from_right=0x7f040001;
        public static final int unipay_anim_out_to_left=0x7f040002;
        public static final int unipay_anim_out_to_right=0x7f040003;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int chartboost_should_be_shown=0x7f060003;
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
        public static final int tools_debug_mode=0x7f060002;
    }
    public static final class color {
        public static final int black=0x7f070000;
        public static final int bt_text_cancle_color=0x7f070003;
        public static final int e2w_blue=0x7f070002;
        public static final int white=0x7f070001;
    }
    public static final class dimen {
        public static final int widget_margin=0x7f080000;
    }
    public static final class drawable {
        public static final int auth_tip_button=0x7f020000;
        public static final int back=0x7f020001;
        public static final int background=0x7f020002;
        public static final int bottom_line=0x7f020003;
        public static final int close=0x7f020004;
        public static final int dialog_bg_round=0x7f020005;
        public static final int e2wsdk_announcement_bg=0x7f020006;
        public static final int e2wsdk_dialog_bg_config=0x7f020007;
        public static final int e2wsdk_top_close_button=0x7f020008;
        public static final int e2wsdk_top_close_normal=0x7f020009;
        public static final int e2wsdk_top_close_pressed=0x7f02000a;
        public static final int east_btn_bg_blue_shape=0x7f02000b;
        public static final int east_btn_bg_gray_shape=0x7f02000c;
        public static final int east_btn_bg_gray_shape_c9c9c9=0x7f02000d;
        public static final int east_btn_bg_green_shape=0x7f02000e;
        public static final int east_btn_bg_red_shape=0x7f02000f;
        public static final int east_btn_bg_white_shape=0x7f020010;
        public static final int east_btn_bg_yellow_shape=0x7f020011;
        public static final int east_common_dialog_bg=0x7f020012;
        public static final int east_ic_back=0x7f020013;
        public static final int east_ic_back_black=0x7f020014;
        public static final int east_ic_logo=0x7f020015;
        public static final int east_ic_permission_album=0x7f020016;
        public static final int east_ic_permission_bluetooth=0x7f020017;
        public static final int east_ic_permission_calendar=0x7f020018;
        public static final int east_ic_permission_camera=0x7f020019;
        public static final int east_ic_permission_contacts=0x7f02001a;
        public static final int east_ic_permission_location=0x7f02001b;
        public static final int east_ic_permission_microphone=0x7f02001c;
        public static final int east_ic_permission_notification=0x7f02001d;
        public static final int east_ic_permission_phone=0x7f02001e;
        public static final int east_ic_permission_photos=0x7f02001f;
        public static final int east_ic_permission_push=0x7f020020;
        public static final int east_ic_permission_sensor=0x7f020021;
        public static final int east_ic_permission_sms=0x7f020022;
        public static final int east_ic_permission_storage=0x7f020023;
        public static final int east_privacy_permission_cancle=0x7f020024;
        public static final int east_privacy_permission_choose=0x7f020025;
        public static final int icon=0x7f020026;
        public static final int loading=0x7f020027;
        public static final int lt_privacy_plicy=0x7f020028;
        public static final int shape_dialogtitlebg=0x7f020029;
    }
    public static final class id {
        public static final int Button3=0x7f0b0003;
        public static final int Button4=0x7f0b0004;
        public static final int Button5=0x7f0b0007;
        public static final int Button6=0x7f0b0008;
        public static final int Button7=0x7f0b0009;
        public static final int Button8=0x7f0b0005;
        public static final int Button9=0x7f0b0006;
        public static final int Buttondecode=0x7f0b000e;
        public static final int Buttontencode=0x7f0b000d;
        public static final int bt_guest_tip_enter=0x7f0b0017;
        public static final int bt_guest_tip_quit=0x7f0b0018;
        public static final int bt_guest_tip_real=0x7f0b0016;
        public static final int bt_submit=0x7f0b0020;
        public static final int ll_auth_tip=0x7f0b0021;
        public static final int ll_guest_tip_switch=0x7f0b0014;
        public static final int ll_real_container=0x7f0b0019;
        public static final int ll_tip_container=0x7f0b0011;
        public static final int restartButton=0x7f0b0010;
        public static final int shieldButton=0x7f0b000f;
        public static final int text_appid=0x7f0b0026;
        public static final int text_channel=0x7f0b0027;
        public static final int text_context=0x7f0b002a;
        public static final int text_filename=0x7f0b0029;
        public static final int text_load_filename=0x7f0b0023;
        public static final int text_openid=0x7f0b0025;
        public static final int tv_guest_tip_content=0x7f0b0013;
        public static final int tv_guest_tip_title=0x7f0b0012;
        public static final int tv_real_tip=0x7f0b0022;
        public static final int tv_switch=0x7f0b0015;
        public static final int webview=0x7f0b0040;
        public static final int e2wsdk_announcement_image=0x7f0b0031;
        public static final int e2wsdk_announcement_text=0x7f0b0030;
        public static final int e2wsdk_announcement_text0=0x7f0b000a;
        public static final int iv_auth_back=0x7f0b001a;
        public static final int iv_auth_close=0x7f0b001c;
        public static final int tv_real_title=0x7f0b001b;
        public static final int rl_layout=0x7f0b0032;
        public static final int rl_per=0x7f0b0038;
        public static final int rl_privacy_panel=0x7f0b003a;
        public static final int e2wsdk_permission=0x7f0b000c;
        public static final int e2wsdk_privcy=0x7f0b000b;
        public static final int button1=0x7f0b0000;
        public static final int button10=0x7f0b0001;
        public static final int button2=0x7f0b0002;
        public static final int e2wsdk_title=0x7f0b002d;
        public static final int e2wsdk_top_name=0x7f0b002e;
        public static final int e2wsdk_top_iv_close=0x7f0b002f;
        public static final int iv_per=0x7f0b0033;
        public static final int mainLayout=0x7f0b002c;
        public static final int tv_per_desc=0x7f0b0036;
        public static final int tv_per_flag=0x7f0b0035;
        public static final int tv_per_name=0x7f0b0034;
        public static final int iv_back=0x7f0b003b;
        public static final int iv_logo=0x7f0b003c;
        public static final int btn_login=0x7f0b0028;
        public static final int et_name=0x7f0b001d;
        public static final int et_phone=0x7f0b001f;
        public static final int et_identify=0x7f0b001e;
        public static final int btn_save_pop=0x7f0b002b;
        public static final int btn_load_pop=0x7f0b0024;
        public static final int ll_p=0x7f0b0037;
        public static final int btn_positive=0x7f0b0039;
        public static final int btn_ly=0x7f0b0045;
        public static final int tv_title=0x7f0b003d;
        public static final int ll_button_panel=0x7f0b003e;
        public static final int btn_negative=0x7f0b003f;
        public static final int lt_common_title_ly=0x7f0b0041;
        public static final int lt_common_title=0x7f0b0042;
        public static final int protocol_text=0x7f0b0046;
        public static final int privacy_policy_test_panel=0x7f0b0044;
        public static final int privacy_policy_tip_content=0x7f0b0043;
        public static final int tv_pop_count_content=0x7f0b0047;
        public static final int ib_pop_count_close=0x7f0b0048;
        public static final int title=0x7f0b0049;
        public static final int logo=0x7f0b004a;
    }
    public static final class integer {
        public static final int chartboost_show_interval=0x7f090001;
        public static final int chartboost_show_visit_times=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialog_limit_tip=0x7f030001;
        public static final int dialog_real_name=0x7f030002;
        public static final int e2w_cloudload=0x7f030003;
        public static final int e2w_cloudlogin=0x7f030004;
        public static final int e2w_cloudsave=0x7f030005;
        public static final int e2wsdk_activity_announcement=0x7f030006;
        public static final int east_privacy_permission_adapter=0x7f030007;
        public static final int east_privacy_permission_request_dialog=0x7f030008;
        public static final int east_privacy_policy=0x7f030009;
        public static final int east_privacy_policy_tip_dialog=0x7f03000a;
        public static final int pop_count_time_tip=0x7f03000b;
        public static final int egame_sdk_fee_layout=0x7f03000c;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int app_name=0x7f050019;
        public static final int apsalar_app_key=0x7f050004;
        public static final int apsalar_app_name=0x7f050003;
        public static final int chartboost_app_id=0x7f050001;
        public static final int chartboost_app_signature=0x7f050002;
        public static final int crittercism_api_key=0x7f050011;
        public static final int crittercism_app_id=0x7f050010;
        public static final int e2wsdk_announcement_title_name=0x7f05001a;
        public static final int facebook_app_id=0x7f050014;
        public static final int facebook_page_id=0x7f050015;
        public static final int facebook_page_url=0x7f050016;
        public static final int flurry_ad_space=0x7f05000f;
        public static final int flurry_app_id=0x7f05000d;
        public static final int flurry_app_key=0x7f05000e;
        public static final int ga_trackingId=0x7f050000;
        public static final int mobileapptracker_app_key=0x7f050006;
        public static final int mobileapptracker_app_name=0x7f050005;
        public static final int pocketchange_app_id=0x7f050012;
        public static final int pocketchange_purchase_sku=0x7f050013;
        public static final int rate_app_url=0x7f050018;
        public static final int store_url=0x7f050017;
        public static final int tapjoy_action_day4_reached=0x7f05000c;
        public static final int tapjoy_action_freemode_unlocked=0x7f05000b;
        public static final int tapjoy_app_id=0x7f050007;
        public static final int tapjoy_app_key=0x7f050008;
        public static final int tapjoy_currency_id=0x7f050009;
        public static final int tapjoy_currency_key=0x7f05000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int E2WSDKAnnouncementActivityStyle=0x7f0a0002;
        public static final int Theme_Dialog_Custom=0x7f0a0004;
        public static final int tipDialog=0x7f0a0003;
    }
}
