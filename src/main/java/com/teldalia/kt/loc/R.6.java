package com.teldalia.kt.loc;

public final class R {

	public static final class drawable {
        public static final int action_move_cancel_bg;
        public static final int btn_check_selector;
        public static final int btn_checked;
        public static final int btn_function_arrival_n;
        public static final int btn_function_ble_p;
        public static final int btn_function_call_n;
        public static final int btn_function_collision_n;
        public static final int btn_function_drop_on;
        public static final int btn_function_game_n;
        public static final int btn_function_history_n;
        public static final int btn_function_loc_n;
        public static final int btn_function_loctionalert_on;
        public static final int btn_function_monitor_n;
        public static final int btn_function_railings_on;
        public static final int btn_function_record_n;
        public static final int btn_function_sport_n;
        public static final int btn_unchecked;
        public static final int call_hand_free_icon_normal;
        public static final int call_hand_free_icon_pressed;
        public static final int call_mute_icon_normal;
        public static final int call_mute_icon_pressed;
        public static final int calltime;
        public static final int choose_con;
        public static final int collisiondetection;
        public static final int common_recorder_voice_1;
        public static final int common_recorder_voice_2;
        public static final int common_recorder_voice_3;
        public static final int common_recorder_voice_4;
        public static final int common_recorder_voice_5;
        public static final int common_recorder_voice_6;
        public static final int communicatefilter;
        public static final int defalt_pic;
        public static final int default_img;
        public static final int default_img_girl;
        public static final int default_loc_my;
        public static final int dingwei;
        public static final int falloff;
        public static final int header_bar_shadow;
        public static final int history_kid_run1;
        public static final int history_kid_run2;
        public static final int history_kid_run3;
        public static final int ic_action_full_screen;
        public static final int ic_action_return_from_full_screen;
        public static final int ic_aloes_logo;
        public static final int ic_amoi_logo;
        public static final int ic_b200_p;
        public static final int ic_babyband_logo;
        public static final int ic_haipai_logo;
        public static final int ic_hoot_logo;
        public static final int ic_more_shuoming;
        public static final int ic_setting_sms_receive;
        public static final int ic_share;
        public static final int ic_share_logo;
        public static final int ic_t1503c_p;
        public static final int ic_t1506_p;
        public static final int ic_t1601_p;
        public static final int ic_v118_p;
        public static final int ic_wear3_p;
        public static final int ic_wear4_p;
        public static final int ic_wifi_connected_1506;
        public static final int ic_wifi_connected_b200;
        public static final int ic_x2_p;
        public static final int icon_blu_friends;
        public static final int icon_new_fn0;
        public static final int icon_new_fn1;
        public static final int icon_new_fn10;
        public static final int icon_new_fn11;
        public static final int icon_new_fn12;
        public static final int icon_new_fn2;
        public static final int icon_new_fn3;
        public static final int icon_new_fn4;
        public static final int icon_new_fn5;
        public static final int icon_new_fn6;
        public static final int icon_new_fn7;
        public static final int icon_new_fn8;
        public static final int icon_new_fn9;
        public static final int icon_power_0;
        public static final int icon_power_1;
        public static final int icon_power_2;
        public static final int icon_power_3;
        public static final int icon_setting_alarm;
        public static final int icon_setting_anti_addition;
        public static final int icon_setting_app_mode;
        public static final int icon_setting_callreminder;
        public static final int icon_setting_connectmode;
        public static final int icon_setting_family_meber;
        public static final int icon_setting_find;
        public static final int icon_setting_gohome;
        public static final int icon_setting_jingyin;
        public static final int icon_setting_qinqing;
        public static final int icon_setting_receive;
        public static final int icon_setting_theme;
        public static final int icon_setting_time_reset;
        public static final int icon_setting_updata_ota;
        public static final int icon_setting_watch_flip;
        public static final int icon_setting_whitelist;
        public static final int icon_setting_wifi;
        public static final int icon_signal_0;
        public static final int icon_signal_1;
        public static final int icon_signal_2;
        public static final int icon_signal_3;
        public static final int icon_signal_4;
        public static final int img_family_1;
        public static final int img_family_2;
        public static final int img_family_3;
        public static final int img_family_4;
        public static final int img_family_5;
        public static final int img_family_6;
        public static final int img_family_7;
        public static final int img_family_8;
        public static final int img_family_9;
        public static final int indicator_dot;
        public static final int jiantou;
        public static final int kaiguan_guan;
        public static final int kaiguan_kai;
        public static final int left_in;
        public static final int left_out;
        public static final int line_vertical;
        public static final int lock_wifi_1;
        public static final int lock_wifi_2;
        public static final int lock_wifi_3;
        public static final int logo;
        public static final int music;
        public static final int new_img_family_1;
        public static final int new_img_family_2;
        public static final int new_img_family_3;
        public static final int new_img_family_4;
        public static final int new_img_family_5;
        public static final int new_img_family_6;
        public static final int new_img_family_7;
        public static final int new_img_family_8;
        public static final int new_img_family_9;
        public static final int new_localert_iconb_06;
        public static final int no_choose;
        public static final int page_point_gray;
        public static final int page_point_red;
        public static final int pause_video;
        public static final int pic_allsong;
        public static final int pic_babyshow;
        public static final int pic_cartoon;
        public static final int pic_child;
        public static final int pic_ear;
        public static final int pic_enlighten;
        public static final int pic_knowledge;
        public static final int pic_mother;
        public static final int pic_pocket;
        public static final int pic_school;
        public static final int picture_c;
        public static final int play_video;
        public static final int posetoremind;
        public static final int public_head_cat;
        public static final int public_head_defaultboy;
        public static final int public_head_defaultgirl;
        public static final int public_head_defaultsecrit;
        public static final int public_head_dog;
        public static final int public_head_father;
        public static final int public_head_grandma;
        public static final int public_head_grandpa;
        public static final int public_head_mother;
        public static final int public_head_nainai;
        public static final int public_head_yeye;
        public static final int refresh_normal;
        public static final int register_getcode;
        public static final int register_isgetcode;
        public static final int round_yellow_bg4;
        public static final int start_of_scrore_fill;
        public static final int start_of_scrore_not_fill;
        public static final int stat_dfu;
        public static final int story_progress_button = 2131166189;
        public static final int story_progress_layer = 2131166190;
        public static final int story_progress_percent = 2131166191;
        public static final int taunt_bt_icon = 2131166192;
        public static final int taunt_icon = 2131166193;
        public static final int textview_bg = 2131166194;
        public static final int thub_play = 2131166195;
        public static final int thumb_bg = 2131166196;
        public static final int time = 2131166197;
        public static final int title = 2131166198;
        public static final int title_arrow_down = 2131166199;
        public static final int title_arrow_up = 2131166200;
        public static final int title_bg = 2131166201;
        public static final int to_agree = 2131166202;
        public static final int track_default_load;
        public static final int transparent_selector = 2131166206;
        public static final int umeng_socialize_back_icon = 2131166207;
        public static final int umeng_socialize_btn_bg = 2131166208;
        public static final int umeng_socialize_copy = 2131166209;
        public static final int umeng_socialize_copyurl = 2131166210;
        public static final int umeng_socialize_delete = 2131166211;
        public static final int umeng_socialize_edit_bg = 2131166212;
        public static final int umeng_socialize_fav = 2131166213;
        public static final int umeng_socialize_menu_default = 2131166214;
        public static final int umeng_socialize_more = 2131166215;
        public static final int umeng_socialize_qq = 2131166216;
        public static final int umeng_socialize_qzone = 2131166217;
        public static final int umeng_socialize_share_music = 2131166218;
        public static final int umeng_socialize_share_video = 2131166219;
        public static final int umeng_socialize_share_web = 2131166220;
        public static final int umeng_socialize_sina = 2131166221;
        public static final int umeng_socialize_wechat = 2131166222;
        public static final int umeng_socialize_wxcircle = 2131166223;
        public static final int un_bind = 2131166224;
        public static final int un_cur_watch = 2131166225;
        public static final int unsinglechoose = 2131166226;
        public static final int v328b_bg;
        public static final int v5_loc_address_bg = 2131166228;
        public static final int v5_loc_child = 2131166229;
        public static final int v5_loc_child_back = 2131166230;
        public static final int v5_loc_default = 2131166231;
        public static final int v5_loc_family = 2131166232;
        public static final int v5_loc_family_back = 2131166233;
        public static final int v5_loc_mobile = 2131166234;
        public static final int v5_loc_mobile_back = 2131166235;
        public static final int v5_loc_title_bg = 2131166236;
        public static final int v5_loc_update = 2131166237;
        public static final int v5_loc_update1 = 2131166238;
        public static final int video_icon = 2131166239;
        public static final int video_limit_hint = 2131166240;
        public static final int videolist = 2131166241;
        public static final int wait1 = 2131166242;
        public static final int wait2 = 2131166243;
        public static final int wait3 = 2131166244;
        public static final int wait4 = 2131166245;
        public static final int walktodisable;
        public static final int watch_icon = 2131166247;
        public static final int welcome_page = 2131166248;
        public static final int what = 2131166249;
        public static final int wifi_1;
        public static final int wifi_2;
        public static final int wifi_3;
        public static final int xd_send = 2131166253;
        public static final int xd_send_item_selector = 2131166254;
        public static final int xd_send_select = 2131166255;

        static {
            action_move_cancel_bg = 2131165267;
            btn_check_selector = 2131165327;
            btn_checked = 2131165328;
            btn_function_arrival_n = 2131165382;
            btn_function_ble_p = 2131165388;
            btn_function_call_n = 2131165389;
            btn_function_collision_n = 2131165392;
            btn_function_drop_on = 2131165396;
            btn_function_game_n = 2131165399;
            btn_function_history_n = 2131165403;
            btn_function_loc_n = 2131165405;
            btn_function_loctionalert_on = 2131165408;
            btn_function_monitor_n = 2131165410;
            btn_function_railings_on = 2131165417;
            btn_function_record_n = 2131165419;
            btn_function_sport_n = 2131165421;
            btn_unchecked = 2131165474;
            call_hand_free_icon_normal = 2131165507;
            call_hand_free_icon_pressed = 2131165508;
            call_mute_icon_normal = 2131165509;
            call_mute_icon_pressed = 2131165510;
            calltime = 2131165511;
            choose_con = 2131165534;
            collisiondetection = 2131165539;
            common_recorder_voice_1 = 2131165540;
            common_recorder_voice_2 = 2131165541;
            common_recorder_voice_3 = 2131165542;
            common_recorder_voice_4 = 2131165543;
            common_recorder_voice_5 = 2131165544;
            common_recorder_voice_6 = 2131165545;
            communicatefilter = 2131165547;
            defalt_pic = 2131165565;
            default_img = 2131165568;
            default_img_girl = 2131165569;
            default_loc_my = 2131165570;
            dingwei = 2131165584;
            falloff = 2131165613;
            header_bar_shadow = 2131165643;
            history_kid_run1 = 2131165661;
            history_kid_run2 = 2131165662;
            history_kid_run3 = 2131165663;
            ic_action_full_screen = 2131165673;
            ic_action_return_from_full_screen = 2131165674;
            ic_aloes_logo = 2131165675;
            ic_amoi_logo = 2131165677;
            ic_b200_p = 2131165682;
            ic_babyband_logo = 2131165683;
            ic_haipai_logo = 2131165706;
            ic_hoot_logo = 2131165708;
            ic_more_shuoming = 2131165718;
            ic_setting_sms_receive = 2131165728;
            ic_share = 2131165729;
            ic_share_logo = 2131165730;
            ic_t1503c_p = 2131165732;
            ic_t1506_p = 2131165734;
            ic_t1601_p = 2131165736;
            ic_v118_p = 2131165745;
            ic_wear3_p = 2131165747;
            ic_wear4_p = 2131165749;
            ic_wifi_connected_1506 = 2131165751;
            ic_wifi_connected_b200 = 2131165752;
            ic_x2_p = 2131165756;
            icon_blu_friends = 2131165757;
            icon_new_fn0 = 2131165773;
            icon_new_fn1 = 2131165774;
            icon_new_fn10 = 2131165775;
            icon_new_fn11 = 2131165776;
            icon_new_fn12 = 2131165777;
            icon_new_fn2 = 2131165778;
            icon_new_fn3 = 2131165779;
            icon_new_fn4 = 2131165780;
            icon_new_fn5 = 2131165781;
            icon_new_fn6 = 2131165782;
            icon_new_fn7 = 2131165783;
            icon_new_fn8 = 2131165784;
            icon_new_fn9 = 2131165785;
            icon_power_0 = 2131165788;
            icon_power_1 = 2131165789;
            icon_power_2 = 2131165790;
            icon_power_3 = 2131165791;
            icon_setting_alarm = 2131165796;
            icon_setting_anti_addition = 2131165797;
            icon_setting_app_mode = 2131165798;
            icon_setting_callreminder = 2131165800;
            icon_setting_connectmode = 2131165801;
            icon_setting_family_meber = 2131165803;
            icon_setting_find = 2131165804;
            icon_setting_gohome = 2131165806;
            icon_setting_jingyin = 2131165809;
            icon_setting_qinqing = 2131165816;
            icon_setting_receive = 2131165817;
            icon_setting_theme = 2131165821;
            icon_setting_time_reset = 2131165822;
            icon_setting_updata_ota = 2131165824;
            icon_setting_watch_flip = 2131165825;
            icon_setting_whitelist = 2131165827;
            icon_setting_wifi = 2131165828;
            icon_signal_0 = 2131165832;
            icon_signal_1 = 2131165833;
            icon_signal_2 = 2131165834;
            icon_signal_3 = 2131165835;
            icon_signal_4 = 2131165836;
            img_family_1 = 2131165845;
            img_family_2 = 2131165846;
            img_family_3 = 2131165847;
            img_family_4 = 2131165848;
            img_family_5 = 2131165849;
            img_family_6 = 2131165850;
            img_family_7 = 2131165851;
            img_family_8 = 2131165852;
            img_family_9 = 2131165853;
            indicator_dot = 2131165855;
            jiantou = 2131165872;
            kaiguan_guan = 2131165873;
            kaiguan_kai = 2131165874;
            left_in = 2131165879;
            left_out = 2131165880;
            line_vertical = 2131165883;
            lock_wifi_1 = 2131165906;
            lock_wifi_2 = 2131165907;
            lock_wifi_3 = 2131165908;
            logo = 2131165925;
            music = 2131165936;
            new_img_family_1 = 2131165957;
            new_img_family_2 = 2131165958;
            new_img_family_3 = 2131165959;
            new_img_family_4 = 2131165960;
            new_img_family_5 = 2131165961;
            new_img_family_6 = 2131165962;
            new_img_family_7 = 2131165963;
            new_img_family_8 = 2131165964;
            new_img_family_9 = 2131165965;
            new_localert_iconb_06 = 2131165988;
            no_choose = 2131166001;
            page_point_gray = 2131166022;
            page_point_red = 2131166023;
            pause_video = 2131166029;
            pic_allsong = 2131166034;
            pic_babyshow = 2131166035;
            pic_cartoon = 2131166036;
            pic_child = 2131166037;
            pic_ear = 2131166038;
            pic_enlighten = 2131166039;
            pic_knowledge = 2131166041;
            pic_mother = 2131166042;
            pic_pocket = 2131166043;
            pic_school = 2131166044;
            picture_c = 2131166045;
            play_video = 2131166052;
            posetoremind = 2131166069;
            public_head_cat = 2131166074;
            public_head_defaultboy = 2131166076;
            public_head_defaultgirl = 2131166077;
            public_head_defaultsecrit = 2131166078;
            public_head_dog = 2131166079;
            public_head_father = 2131166080;
            public_head_grandma = 2131166081;
            public_head_grandpa = 2131166082;
            public_head_mother = 2131166084;
            public_head_nainai = 2131166085;
            public_head_yeye = 2131166088;
            refresh_normal = 2131166108;
            register_getcode = 2131166110;
            register_isgetcode = 2131166111;
            round_yellow_bg4 = 2131166136;
            start_of_scrore_fill = 2131166181;
            start_of_scrore_not_fill = 2131166182;
            stat_dfu = 2131166183;
            track_default_load = 2131166205;
            v328b_bg = 2131166227;
            walktodisable = 2131166246;
            wifi_1 = 2131166250;
            wifi_2 = 2131166251;
            wifi_3 = 2131166252;
        }
    }

	public static final class dimen {

		/**
		 * 循环指示 半径
		 */
		public final static int default_circle_indicator_radius = 2131099736;
		public final static int default_circle_indicator_stroke_width = 2131099737;
		/**
		 * 循环指示 单行宽度
		 */
		public final static int default_line_indicator_line_width = 2131099739;
		/**
		 * 循环指示 单行的间隔
		 */
		public final static int default_line_indicator_gap_width = 2131099738;
		/**
		 * 循环指示 横线高度
		 */
		public final static int default_line_indicator_stroke_width = 2131099740;
		/**
		 * 页面指示 padding
		 */
		public final static int default_title_indicator_clip_padding = 2131099741;
		/**
		 * 页面指示 Indicator 高度
		 */
		public final static int default_title_indicator_footer_indicator_height = 2131099742;
		/**
		 * 页面指示 Indicator Padding
		 */
		public final static int default_title_indicator_footer_indicator_underline_padding = 2131099743;
		/**
		 * 页面指示 FooterLine 高度
		 */
		public final static int default_title_indicator_footer_line_height = 2131099744;
		/**
		 * 页面指示 Footer Padding
		 */
		public final static int default_title_indicator_footer_padding = 2131099745;
		/**
		 * 页面指示 标题填充长度
		 */
		public final static int default_title_indicator_title_padding = 2131099747;
		/**
		 * 页面指示 顶部Padding
		 */
		public final static int default_title_indicator_top_padding = 2131099748;

		/**
		 * Recycleview拖动移动的最大速度
		 */
		public final static int item_touch_helper_max_drag_scroll_per_frame = 2131099763;

		/**
		 * 滑动的临界速度
		 */
		public final static int item_touch_helper_swipe_escape_max_velocity = 2131099764;

		public final static int item_touch_helper_swipe_escape_velocity = 2131099765;
		/**
		 * 页面指示 字体大小
		 */
		public final static int default_title_indicator_text_size = 2131099746;

		public final static int activity_horizontal_margin = 2131099722;
		public final static int activity_vertical_margin = 2131099723;
		/**
		 * 超巨大号字体
		 */
		public final static int super_huge_tx_size = 2131099796;
		/**
		 * 巨大号字体
		 */
		public final static int huge_tx_size = 2131099762;
		/**
		 * 超大号字体
		 */
		public final static int super_large_tx_size = 2131099797;
		/**
		 * 大号字体
		 */
		public final static int large_tx_size = 2131099766;
		/**
		 * 中号字体
		 */
		public final static int medium_tx_size = 2131099772;
		/**
		 * 小号字体
		 */
		public final static int small_tx_size = 2131099795;
		/**
		 * 标题
		 */
		public final static int loction_title_size = 2131099767;
		/**
		 * 位置的每一项的字体
		 */
		public final static int position_item_size = 2131099788;
		/**
		 * 位置的地址标题的字体
		 */
		public final static int position_maptitle_size = 2131099789;
		public final static int seting_item_size = 2131099791;
		public final static int seting_item_size2 = 2131099792;
		public final static int seting_item_size3 = 2131099793;
		public final static int seting_qcharge_size = 2131099794;
		public static final int title_bar_offset = 2131099799;
		public static final int undline_height = 2131099810;
		public final static int loging_image_top = 2131099768;
		public static final int border_width = 2131099725;
		public static final int alphabet_size = 2131099724;
		public static final int border_width1 = 2131099726;
		public static final int undline_height_heavy = 2131099811;
		/**
		 * 一般的 默认 表单UI高度
		 */
		public final static int edittext_height = 2131099753;
		public final static int searchbox_height = 2131099790;
		public static final int title_bar_height;
		public final static int bottom_bar_height = 2131099727;
		public static final int button_height = 2131099728;
		public final static int edittext_32_height = 2131099751;
		public final static int common_item_size = 2131099730;
		public final static int edittext_med_height = 2131099754;
		public final static int common_btn_size = 2131099729;
		public static final int edittext_34_height = 2131099752;
		public static final int umeng_socialize_pad_window_height = 2131099808;
		public static final int umeng_socialize_pad_window_width = 2131099809;
		/**
		 * 登录等界面的 边界距离
		 */
		public final static int loging_margin = 2131099769;
		public static final int loging_margin_default_larger = 2131099771;
		public static final int loging_margin_default = 2131099770;

		static {
			title_bar_height = 2131099798;
		}
	}


}
