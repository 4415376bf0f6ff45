package com.branelin.sdk;

public final class R {
    private R() {}

    public static final class attr {
        public static final int lansaNiaAdSize = 0x7f03009f;

        private attr() {}
    }

    public static final class styleable {
        public static final int LansaNiaView_lansaNiaAdSize = 0;
        public static final int[] LansaNiaView = {0x7f03009f};

        private styleable() {}
    }

    public static final class array {
        public static final int options = 0x7f020000;

        private array() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f06004e;
        public static final int activity_vertical_margin = 0x7f06004f;

        public static final int padding_large = 0x7f0600b6;
        public static final int margin_large = 0x7f060094;

        public static final int mopub_logo_width = 0x7f0600a3;
        public static final int mopub_logo_height = 0x7f0600a2;

        public static final int banner_width = 0x7f06005b;
        public static final int banner_height = 0x7f06005a;
        public static final int medium_rectangle_width = 0x7f060096;
        public static final int medium_rectangle_height = 0x7f060095;

        public static final int sample_text_size = 0x7f0600b7;

        public static final int small_text_size = 0x7f0600b8;

        public static final int button_height = 0x7f06005e;

        public static final int button_text_size = 0x7f06005f;

        public static final int native_main_image_height = 0x7f0600a4;

        public static final int nav_header_height = 0x7f0600a5;
        public static final int nav_header_vertical_spacing = 0x7f0600a6;

        public static final int branelin__ask_to_rate_content_text_size = 0x7f0600bd;

        public static final int branelin_play_ask_to_rate_content_width = 0x7f0600d1;
        public static final int branelin_play_ask_to_rate_content_height = 0x7f0600cc;

        public static final int branelin_play_ask_to_rate_content_margin = 0x7f0600cd;
        public static final int branelin_play_ask_to_rate_content_padding = 0x7f0600d0;
        public static final int branelin_play_ask_to_rate_content_marginTop = 0x7f0600cf;
        public static final int branelin_play_ask_to_rate_content_marginBottom = 0x7f0600ce;

        public static final int branelin_play_ask_to_rate_rating_margin = 0x7f0600db;
        public static final int branelin_play_ask_to_rate_rating_content_margin = 0x7f0600d7;

        public static final int branelin_play_ask_to_rate_image_height = 0x7f0600d6;

        public static final int branelin_play_ask_to_rate_title_height = 0x7f0600dd;

        public static final int branelin_play_ask_to_rate_rating_height = 0x7f0600d8;

        public static final int branelin_play_ask_to_rate_rating_marginTop = 0x7f0600dc;

        public static final int branelin_play_ask_to_rate_btn_width = 0x7f0600c6;
        public static final int branelin_play_ask_to_rate_btn_height = 0x7f0600c1;
        public static final int branelin_play_ask_to_rate_btns_text_size = 0x7f0600c8;
        public static final int branelin_play_ask_to_rate_btn_padding = 0x7f0600c3;

        public static final int branelin_play_ask_to_rate_btns_container_margin = 0x7f0600c7;

        public static final int branelin_play_ask_to_rate_feedback_edt_height = 0x7f0600d2;
        public static final int branelin_play_ask_to_rate_feedback_edt_margin = 0x7f0600d3;
        public static final int branelin_play_ask_to_rate_feedback_edt_padding = 0x7f0600d4;
        public static final int branelin_play_ask_to_rate_feedback_edt_text_size = 0x7f0600d5;

        public static final int branelin_play_ask_to_rate_btn_margin = 0x7f0600c2;
        public static final int branelin_play_ask_to_rate_rating_image_marginTop = 0x7f0600da;
        public static final int branelin_play_ask_to_rate_rating_image_marginBottom = 0x7f0600d9;

        public static final int branelin_play_ask_to_rate_btn_submit_height = 0x7f0600c4;
        public static final int branelin_play_ask_to_rate_btn_submit_text_size = 0x7f0600c5;

        public static final int branelin_play_ask_to_rate_back_size = 0x7f0600be;
        public static final int branelin_play_ask_to_rate_close_size = 0x7f0600c9;
        public static final int branelin_play_ask_to_rate_back_translateX = 0x7f0600bf;
        public static final int branelin_play_ask_to_rate_back_translateY = 0x7f0600c0;

        public static final int branelin_play_ask_to_rate_close_translateX = 0x7f0600ca;
        public static final int branelin_play_ask_to_rate_close_translateY = 0x7f0600cb;

        public static final int branelin_play_reg_login_btn_height = 0x7f0600de;
        public static final int branelin_play_reg_login_btn_textsize = 0x7f0600df;

        private dimen() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f0f0005;
        public static final int AppTheme_NoActionBar = 0x7f0f0007;
        public static final int AppTheme_AppBarOverlay = 0x7f0f0006;
        public static final int gm_dialog_ask_rate_btn = 0x7f0f0197;
        public static final int AppTheme_PopupOverlay = 0x7f0f0008;

        public static final int MoButton = 0x7f0f00b9;
        public static final int MoButtonBarButtonStyle = 0x7f0f00ba;

        public static final int wt_wr = 0x7f0f01a4;

        private style() {}
    }

    public static final class xml {
        public static final int appsflyer_backup_rules = 0x7f110000;
        public static final int branelin_customer_file_paths = 0x7f110003;

        private xml() {}
    }

    public static final class string {
        public static final int app_title = 0x7f0e0035;
        public static final int app_name = 0x7f0e0034;
        public static final int save = 0x7f0e009b;
        public static final int production = 0x7f0e0090;
        public static final int staging = 0x7f0e009f;

        public static final int no_network_adapters_found = 0x7f0e008c;
        public static final int network_adapters = 0x7f0e008b;

        public static final int ads_permission_allow = 0x7f0e0029;
        public static final int ads_permission_for = 0x7f0e002a;
        public static final int ads_permission_for_load_ads = 0x7f0e002b;
        public static final int ads_permission_refuse = 0x7f0e002c;
        public static final int ads_permission_setting_cancel = 0x7f0e002d;
        public static final int ads_permission_setting_content = 0x7f0e002e;
        public static final int ads_permission_setting_deauthorize = 0x7f0e002f;
        public static final int ads_permission_setting_retry = 0x7f0e0030;
        public static final int ads_permission_title = 0x7f0e0031;

        public static final int grant_consent = 0x7f0e0073;
        public static final int revoke_consent = 0x7f0e0093;
        public static final int consent_change_status = 0x7f0e0063;
        public static final int consent_denied = 0x7f0e0064;
        public static final int consent_whitelisted = 0x7f0e0065;
        public static final int force_gdpr_applicable = 0x7f0e006c;
        public static final int mopub_logo_descr = 0x7f0e0082;
        public static final int ad_type = 0x7f0e001c;
        public static final int load_ad = 0x7f0e007a;
        public static final int refresh_ad = 0x7f0e0092;
        public static final int show_ad = 0x7f0e009e;
        public static final int ad_unit_hint = 0x7f0e001d;

        public static final int add_ad_unit_button = 0x7f0e0027;
        public static final int add_ad_unit_title = 0x7f0e0028;
        public static final int ad_unit_id = 0x7f0e001e;
        public static final int ad_unit_id_banner = 0x7f0e001f;
        public static final int ad_unit_id_interstitial = 0x7f0e0020;

        public static final int custom_data = 0x7f0e0066;

        public static final int ad_unit_id_medium_rectangle = 0x7f0e0021;
        public static final int ad_unit_id_native = 0x7f0e0022;
        public static final int ad_unit_id_rewarded_video = 0x7f0e0024;
        public static final int ad_unit_id_rewarded_rich_media = 0x7f0e0023;

        public static final int ad_unit_name = 0x7f0e0025;
        public static final int ad_unit_name_hint = 0x7f0e0026;

        public static final int donottrack_text = 0x7f0e0068;

        public static final int api_endpoint = 0x7f0e0032;
        public static final int checkmark = 0x7f0e0037;
        public static final int clear_logs = 0x7f0e0038;
        public static final int close = 0x7f0e0039;
        public static final int empty_list = 0x7f0e0069;
        public static final int filter_ads = 0x7f0e006a;
        public static final int info = 0x7f0e0075;
        public static final int information = 0x7f0e0076;
        public static final int keywords = 0x7f0e0077;
        public static final int learn_more = 0x7f0e0078;
        public static final int list_fragment_not_found = 0x7f0e0079;
        public static final int native_icon_image = 0x7f0e0083;
        public static final int native_main_image = 0x7f0e0084;
        public static final int native_privacy_information_icon_image = 0x7f0e0085;
        public static final int nav_header_desc = 0x7f0e0086;
        public static final int nav_header_subtitle = 0x7f0e0087;
        public static final int nav_header_title = 0x7f0e0088;
        public static final int navigation_drawer_close = 0x7f0e0089;
        public static final int navigation_drawer_open = 0x7f0e008a;
        public static final int pim_is_not_available = 0x7f0e008e;
        public static final int privacy = 0x7f0e008f;
        public static final int share_impression = 0x7f0e009d;
        public static final int switch_layout = 0x7f0e00ca;
        public static final int user_data_keywords = 0x7f0e0140;

        public static final int impressions_text = 0x7f0e0074;

        public static final int branelinUnzipLoadingHint = 0x7f0e00a1;

        public static final int branelin_loading_hint = 0x7f0e00ac;
        public static final int branelin_apkupdate_download_tips = 0x7f0e00a6;
        public static final int branelin_apkupdate_cancel = 0x7f0e00a4;
        public static final int branelin_apkupdate_confirm = 0x7f0e00a5;
        public static final int branelin_nomaket_tips = 0x7f0e00ad;

        /* Permission dialogue */
        public static final int branelin_install_permission_message = 0x7f0e00aa;
        public static final int branelin_install_permission_btn = 0x7f0e00a9;
        public static final int branelin_install_permission_title = 0x7f0e00ab;

        public static final int branelin_play_dialog_rate_msg = 0x7f0e00c2;
        public static final int branelin_play_dialog_rate_bt_rate_main = 0x7f0e00bf;
        public static final int branelin_play_dialog_rate_bt_feedback_main = 0x7f0e00be;
        public static final int branelin_play_dialog_rate_bt_cancel_main = 0x7f0e00bd;
        public static final int branelin_play_dialog_rate_bt_submit_main = 0x7f0e00c0;
        public static final int branelin_play_dialog_rate_tip_more_than = 0x7f0e00c4;
        public static final int branelin_play_dialog_rate_tip_input_msg = 0x7f0e00c3;
        public static final int branelin_play_dialog_rate_tip_sent_suc = 0x7f0e00c6;
        public static final int branelin_play_dialog_rate_tip_sent_failed= 0x7f0e00c5;

        public static final int branelin_play_dialog_rate_et_hint = 0x7f0e00c1;
        public static final int branelin_play_dialog_choose_file_title = 0x7f0e00bc;

        /* Permission dialogue */
        public static final int branelin_permission_for = 0x7f0e00af;
        public static final int branelin_permission_for_load_game = 0x7f0e00b2;
        public static final int branelin_permission_for_save_shoot = 0x7f0e00b3;
        public static final int branelin_permission_for_visitor_login = 0x7f0e00b5;
        public static final int branelin_permission_for_select_account = 0x7f0e00b4;
        public static final int branelin_permission_for_kefu_send_pic = 0x7f0e00b1;
        public static final int branelin_permission_for_force_update = 0x7f0e00b0;

        public static final int branelin_permission_title = 0x7f0e00bb;

        public static final int branelin_permission_allow = 0x7f0e00ae;
        public static final int branelin_permission_refuse = 0x7f0e00b6;

        public static final int branelin_permission_setting_cancel = 0x7f0e00b7;
        public static final int branelin_permission_setting_content = 0x7f0e00b8;

        public static final int branelin_permission_setting_retry = 0x7f0e00ba;
        public static final int branelin_permission_setting_deauthorize = 0x7f0e00b9;

        public static final int branelin_ali_pay_item_description = 0x7f0e00a2;
        public static final int branelin_ali_pay_title = 0x7f0e00a3;
        public static final int branelin_google_pay_item_description = 0x7f0e00a7;
        public static final int branelin_google_pay_title = 0x7f0e00a8;
        public static final int branelin_wechat_pay_item_description = 0x7f0e00c7;
        public static final int branelin_wechat_pay_item_title = 0x7f0e00c8;

        public static final int action_settings = 0x7f0e001b;
        public static final int swipe_text = 0x7f0e00c9;

        private string() {}
    }

    public static final class layout {

        public static final int branelin_activity_cser_webview = 0x7f0b0055;
        public static final int branelin_activity_loading_view = 0x7f0b0056;
        public static final int branelin_activity_payment_info = 0x7f0b0057;
        public static final int branelin_payment_list_item = 0x7f0b0059;

        public static final int branelin_play_dialog_ask_to_rate = 0x7f0b005a;

        public static final int branelin_apkupdate_float_landscape = 0x7f0b0058;

        private layout() {}
    }

    public static final class id {
        public static final int branelin_play_dialog_ask_rate_rating_bar = 0x7f08013e;
        public static final int branelin_play_dialog_ask_rate_et_feedback = 0x7f08013c;
        public static final int branelin_play_dialog_ask_rate_container = 0x7f08013b;
        public static final int branelin_play_dialog_ask_rate_btns_container = 0x7f08013a;
        public static final int branelin_play_dialog_ask_rate_img_star = 0x7f08013d;
        public static final int branelin_play_bt_ask_rate_feedback = 0x7f080139;
        public static final int height_250 = 0x7f080095;
        public static final int height_90 = 0x7f080098;
        public static final int height_280 = 0x7f080096;
        public static final int height_50 = 0x7f080097;
        public static final int branelin_unzip_below_landscape = 0x7f08013f;
        public static final int branelin_unzip_progress_landscape = 0x7f080140;

        public static final int match_view = 0x7f0800b4;

        public static final int iv_red_dot = 0x7f0800aa;

        public static final int bt_asktorate_feedback_back = 0x7f080056;
        public static final int bt_asktorate_feedback_cancel = 0x7f080057;
        public static final int bt_asktorate_feedback_submit = 0x7f080058;
        public static final int bt_asktorate_torate = 0x7f080059;
        public static final int tv_asktobingaccount_title = 0x7f0801d2;
        public static final int tv_asktorate_content = 0x7f0801d3;

        public static final int btn_pay_back = 0x7f08005b;
        public static final int btn_ensure_pay = 0x7f08005a;
        public static final int cus_ser_btn_close = 0x7f08007a;
        public static final int cus_ser_web_view = 0x7f08007b;

        public static final int item_container = 0x7f0800a7;
        public static final int iv_logo = 0x7f0800a8;
        public static final int iv_recommend = 0x7f0800a9;
        public static final int tv_order_price = 0x7f0801d6;
        public static final int tv_pay_choice = 0x7f0801d7;
        public static final int tv_des = 0x7f0801d4;
        public static final int tv_order_details = 0x7f0801d5;
        public static final int tv_title = 0x7f0801d8;

        public static final int title_bar = 0x7f080154;

        public static final int scroll_view = 0x7f08011b;

        private id() {}
    }

    public static final class drawable {

        public static final int logo = 0x7f0700c9;

        public static final int spacer = 0x7f070113;
        public static final int icon = 0x7f0700c8;

        public static final int ic_checkmark = 0x7f0700b7;
        public static final int ic_checkmark_circle = 0x7f0700b8;
        public static final int ic_globe_stroke = 0x7f0700b9;
        public static final int ic_information_circle = 0x7f0700ba;
        public static final int ic_menu_grant = 0x7f0700be;
        public static final int ic_menu_force_gdpr = 0x7f0700bd;
        public static final int ic_mopub = 0x7f0700c3;
        public static final int ic_no = 0x7f0700c4;
        public static final int ic_menu_info = 0x7f0700bf;
        public static final int ic_menu_production = 0x7f0700c0;
        public static final int ic_menu_revoke = 0x7f0700c1;
        public static final int ic_menu_staging = 0x7f0700c2;
        public static final int ic_lock = 0x7f0700bb;
        public static final int ic_revoke_consent = 0x7f0700c5;
        public static final int ic_menu_adapters = 0x7f0700bc;
        public static final int ic_share_android = 0x7f0700c6;
        public static final int ic_trashcan_stroke = 0x7f0700c7;

        public static final int mopub_button_disabled = 0x7f070100;
        public static final int mopub_button = 0x7f0700fe;
        public static final int mopub_button_custom = 0x7f0700ff;
        public static final int mopub = 0x7f0700fd;
        public static final int nav_header_shadow = 0x7f070102;
        public static final int nav_item_custom = 0x7f070103;

        public static final int branelin_play_btn_ask_rate = 0x7f070121;
        public static final int branelin_play_background_shape_transparent = 0x7f070120;
        public static final int branelin_play_ask_rate_ev_background = 0x7f07011e;
        public static final int branelin_play_askrate_border_background_shape = 0x7f07011f;
        public static final int ask_rate_title_background = 0x7f07007f;

        public static final int baseline_cancel_black_36 = 0x7f070080;
        public static final int ask_rate_close = 0x7f07007c;
        public static final int ask_rate_back = 0x7f07007b;
        public static final int ask_rate_star_green = 0x7f07007e;
        public static final int ask_rate_feedback_title_background = 0x7f07007d;

        public static final int branelin_bg_recommend = 0x7f070116;
        public static final int branelin_wechatpay_logo = 0x7f070126;

        public static final int branelin_alipay_logo = 0x7f070114;
        public static final int branelin_google_pay_logo = 0x7f07011b;

        public static final int branelin_web_notice = 0x7f070125;

        public static final int branelin_pay_btn_bg = 0x7f07011c;
        public static final int branelin_circle_unselected = 0x7f07011a;
        public static final int branelin_red_dot_selected = 0x7f070123;

        public static final int branelin_btn_quit_cancel = 0x7f070119;
        public static final int branelin_btn_notice_confirm = 0x7f070118;

        public static final int branelin_stroke_progress_bar = 0x7f070124;
        public static final int branelin_pgb_welcome = 0x7f07011d;
        public static final int branelin_btn_customer_close = 0x7f070117;
        public static final int branelin_background_shape_white = 0x7f070115;

        public static final int branelin_play_default_text_color = 0x7f070122;

        private drawable() {}
    }

    public static final class color {
        public static final int colorPrimary = 0x7f050041;
        public static final int colorAccent = 0x7f05003c;
        public static final int colorStatusBar = 0x7f050043;
        public static final int callbacks_text_view_color = 0x7f050037;

        public static final int colorText = 0x7f050044;
        public static final int colorTextSecondary = 0x7f050045;
        public static final int colorDivider = 0x7f05003f;
        public static final int colorLightGray = 0x7f050040;
        public static final int colorButton = 0x7f05003d;
        public static final int colorButtonText = 0x7f05003e;
        public static final int colorWhite = 0x7f050046;
        public static final int listLight = 0x7f050077;
        public static final int listDark = 0x7f050076;

        public static final int button_text_color = 0x7f050036;

        public static final int branelin_play_link = 0x7f0500ae;
        public static final int branelin_play_f_b = 0x7f0500ac;
        public static final int branelin_play_f_w = 0x7f0500ad;
        public static final int branelin_play_btn_txt_gray = 0x7f0500ab;
        public static final int branelin_play_bg_transparent_black = 0x7f0500aa;

        private color() {}
    }
}
