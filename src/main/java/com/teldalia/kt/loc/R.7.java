package com.teldalia.kt.loc;

/**
 * This excerpt of the resource-identifier class holds the color, bool, attr,
 * array and anim constants. The remaining resource groups are declared elsewhere
 * in the class.
 */
public final class R {

    public static final class array {

        public static final int insurance_array = 2130837504;

        public static final int insure_provinces = 2130837505;//省份

        public static final int month_text;

        public static final int relations_array;

        public static final int relations_array2;

        public static final int relations_public;

        public static final int week;//星期列表

        public static final int week_text;

        public static final int week_text2;
        static {
            month_text=2130837506;
            relations_array=2130837507;
            relations_array2=2130837508;
            relations_public=2130837509;
            week=2130837510;
            week_text=2130837511;
            week_text2=2130837512;
        }
    }

    public static final class anim {

        public static final int km_activity_back = 2130771978;

        public static final int km_activity_finish = 2130771979;

        public static final int km_activity_new = 2130771980;

        public static final int km_activity_out = 2130771981;

        public static final int km_anim_round = 2130771982;

        public static final int km_push_bottom_in = 2130771983;

        public static final int km_push_bottom_out = 2130771984;

        public static final int km_push_left_in = 2130771985;

        public static final int km_push_left_out = 2130771986;

        public static final int km_push_right_in = 2130771987;

        public static final int km_push_right_out = 2130771988;

        public static final int km_round_loading;
        static {
            km_round_loading=2130771989;
        }
    }

    public static final class attr {

        public static final int abstractWheelViewStyle;

        public static final int allowSingleTap = 2130903079;

        public static final int animateOnClick = 2130903083;

        public static final int bg_color = 2130903098;

        public static final int border_color = 2130903099;

        public static final int border_overlay = 2130903100;

        public static final int border_width = 2130903101;

        public static final int bottomOffset = 2130903103;

        public static final int centered = 2130903115;

        public static final int clipPadding = 2130903118;

        public static final int content = 2130903136;

        public static final int corner_radius = 2130903145;

        public static final int custom_background = 2130903147;

        public static final int datePickerStyle;

        public static final int direction = 2130903152;

        public static final int fadeDelay = 2130903167;

        public static final int fadeLength = 2130903168;

        public static final int fades = 2130903169;

        public static final int fillColor = 2130903170;

        public static final int footerColor = 2130903181;

        public static final int footerIndicatorHeight = 2130903182;

        public static final int footerIndicatorStyle = 2130903183;

        public static final int footerIndicatorUnderlinePadding = 2130903184;

        public static final int footerLineHeight = 2130903185;

        public static final int footerPadding = 2130903186;

        public static final int gapWidth = 2130903188;

        public static final int gif = 2130903189;

        public static final int gifMoviewViewStyle = 2130903190;

        public static final int handle = 2130903192;

        public static final int internalLayout = 2130903204;

        public static final int internalMaxHeight = 2130903205;

        public static final int internalMaxWidth = 2130903206;

        public static final int internalMinHeight = 2130903207;

        public static final int internalMinWidth = 2130903208;

        public static final int isAllVisible = 2130903209;

        public static final int isCyclic = 2130903210;

        public static final int itemOffsetPercent = 2130903212;

        public static final int itemsDimmedAlpha = 2130903214;

        public static final int itemsPadding = 2130903215;

        public static final int layoutManager = 2130903217;

        public static final int linePosition = 2130903261;

        public static final int lineWidth = 2130903262;

        public static final int max = 2130903276;

        public static final int max_select = 2130903278;

        public static final int menuStart = 2130903280;

        public static final int np_selectionDivider = 2130903285;

        public static final int np_selectionDividerHeight = 2130903286;

        public static final int numberPickerStyle;

        public static final int pageColor = 2130903294;

        public static final int paused = 2130903298;

        public static final int radius = 2130903308;

        public static final int reverseLayout = 2130903312;

        public static final int roundColor = 2130903313;

        public static final int roundProgressColor = 2130903314;

        public static final int roundWidth = 2130903315;

        public static final int selectedBold = 2130903322;

        public static final int selectedColor = 2130903323;

        public static final int selectionDivider = 2130903324;

        public static final int selectionDividerActiveAlpha = 2130903325;

        public static final int selectionDividerDimmedAlpha = 2130903326;

        public static final int selectionDividerHeight = 2130903327;

        public static final int selectionDividerWidth = 2130903328;

        public static final int selectionDividersDistance = 2130903329;

        public static final int snap = 2130903335;

        public static final int solidColor = 2130903336;

        public static final int spanCount = 2130903337;

        public static final int stackFromEnd = 2130903343;

        public static final int strokeColor = 2130903345;

        public static final int strokeWidth = 2130903346;

        public static final int style = 2130903347;

        public static final int tag_gravity = 2130903359;

        public static final int textColor = 2130903369;

        public static final int textIsDisplayable = 2130903372;

        public static final int textSize = 2130903373;

        public static final int titlePadding = 2130903391;

        public static final int topOffset = 2130903400;

        public static final int topPadding = 2130903401;

        public static final int unselectedColor = 2130903405;

        public static final int virtualButtonPressedDrawable = 2130903406;

        public static final int visibleItems = 2130903407;

        // vpi 指示器

        public static final int vpiCirclePageIndicatorStyle = 2130903409;

        public static final int vpiIconPageIndicatorStyle;

        public static final int vpiLinePageIndicatorStyle = 2130903411;

        public static final int vpiTabPageIndicatorStyle = 2130903412;

        public static final int vpiTitlePageIndicatorStyle = 2130903413;

        public static final int vpiUnderlinePageIndicatorStyle = 2130903414;
        static {
            abstractWheelViewStyle=2130903040;
            datePickerStyle=2130903148;
            numberPickerStyle=2130903287;
            vpiIconPageIndicatorStyle=2130903410;
        }
    }

    public static final class bool {

        public static final int default_circle_indicator_centered = 2130968581;

        public static final int default_circle_indicator_snap = 2130968582;

        public static final int default_line_indicator_centered = 2130968583;

        public static final int default_title_indicator_selected_bold = 2130968584;

        public static final int default_underline_indicator_fades = 2130968585;
    }

    public static final class color {

        public static final int abardeen_blue;

        public static final int abardeen_red;

        public static final int abardeen_yellow;

        public static final int album_oter = 2131034141;

        public static final int album_title_color = 2131034142;

        public static final int audition_text_cl = 2131034143;

        public static final int black;

        public static final int blu_friends_color1 = 2131034149;

        public static final int blu_friends_color2 = 2131034150;

        public static final int blu_friends_color3 = 2131034151;

        public static final int blu_friends_color4 = 2131034152;

        public static final int btn_login_qq_change = 2131034159;

        public static final int btn_login_wb_change = 2131034160;

        public static final int btn_login_wx_change = 2131034161;

        //大button背景

        public static final int btn_red_bg = 2131034162;

        public static final int btn_text_blue_change = 2131034163;

        public static final int btn_text_blue_change2;

        public static final int btn_text_blue_change3 = 2131034165;

        public static final int btn_text_red_change = 2131034166;

        public static final int btn_text_white_change = 2131034167;

        public static final int color_37A9F8;

        public static final int color_808080;

        public static final int color_999999;

        public static final int color_F15A24;

        public static final int color_F2F2F2;

        public static final int color_FE6D0F = 2131034175;

        public static final int color_area;

        public static final int color_area1;

        public static final int color_babyband;

        public static final int color_back = 2131034179;

        public static final int color_blackgray_text;

        public static final int color_blue_text = 2131034181;

        public static final int color_bottom = 2131034182;

        public static final int color_child_msg_bg = 2131034183;

        public static final int color_circle = 2131034184;

        public static final int color_circle1 = 2131034185;

        public static final int color_f2f2f2;

        public static final int color_ff4631 = 2131034187;

        public static final int color_gray_bg = 2131034188;

        public static final int color_gray_line;

        public static final int color_gray_text;

        public static final int color_gray_text2 = 2131034191;

        public static final int color_green_text = 2131034192;

        public static final int color_home_select = 2131034193;

        public static final int color_line = 2131034194;

        public static final int color_loc_title_bg = 2131034195;

        public static final int color_localert_text = 2131034196;

        //登录

        public static final int color_login_tv = 2131034197;

        public static final int color_login_tv1 = 2131034198;

        public static final int color_main_bg;

        public static final int color_notice_item = 2131034200;

        public static final int color_red_text = 2131034201;

        public static final int color_relation_select;

        public static final int color_relation_select1;

        public static final int color_text_device_name = 2131034204;

        public static final int color_text_device_type = 2131034205;

        public static final int color_title;

        public static final int color_transparent = 2131034207;

        public static final int color_yellow_line = 2131034208;

        public static final int color_yellow_text = 2131034209;

        public static final int contact_circle_border = 2131034210;

        public static final int default_circle_indicator_fill_color = 2131034211;

        public static final int default_circle_indicator_page_color = 2131034212;

        public static final int default_circle_indicator_stroke_color = 2131034213;

        public static final int default_line_indicator_selected_color = 2131034214;

        public static final int default_line_indicator_unselected_color = 2131034215;

        public static final int default_title_indicator_footer_color = 2131034216;

        public static final int default_title_indicator_selected_color = 2131034217;

        public static final int default_title_indicator_text_color = 2131034218;

        public static final int default_underline_indicator_selected_color = 2131034219;

        public static final int flow_item_bg_cl = 2131034225;

        public static final int gray_item = 2131034228;

        public static final int gray_white_item = 2131034229;

        public static final int km_bar_text = 2131034232;

        public static final int loc_circle_agps;

        public static final int loc_circle_bg = 2131034234;

        public static final int loc_circle_gps;

        public static final int loc_circle_wifi;

        public static final int loc_line_agps;

        public static final int loc_line_gps;

        public static final int loc_line_wifi;

        public static final int ota_updata_text = 2131034255;

        public static final int public_blue = 2131034264;

        public static final int record_text_cl = 2131034265;

        public static final int selector_hand_free_button_text = 2131034272;

        public static final int selector_hand_free_checkbox_text = 2131034273;

        public static final int tabbar_item = 2131034280;

        public static final int textview_bg = 2131034281;

        public static final int title_bg = 2131034282;

        public static final int transparent;

        public static final int umeng_socialize_color_group = 2131034286;

        public static final int umeng_socialize_comments_bg = 2131034287;

        public static final int umeng_socialize_divider = 2131034288;

        public static final int umeng_socialize_edit_bg = 2131034289;

        public static final int umeng_socialize_grid_divider_line = 2131034290;

        public static final int umeng_socialize_list_item_bgcolor = 2131034291;

        public static final int umeng_socialize_list_item_textcolor = 2131034292;

        public static final int umeng_socialize_shareactivity = 2131034293;

        public static final int umeng_socialize_shareactivitydefault = 2131034294;

        public static final int umeng_socialize_text_friends_list = 2131034295;

        public static final int umeng_socialize_text_share_content = 2131034296;

        public static final int umeng_socialize_text_time = 2131034297;

        public static final int umeng_socialize_text_title = 2131034298;

        public static final int umeng_socialize_text_ucenter = 2131034299;

        public static final int umeng_socialize_ucenter_bg = 2131034300;

        public static final int umeng_socialize_web_bg = 2131034301;

        public static final int v5_common_blue_color;

        public static final int v5_common_text_color = 2131034303;
        //            title背景颜色
        public static final int v5_common_title_bg = 2131034304;

        public static final int vpi__background_holo_dark = 2131034305;

        public static final int vpi__background_holo_light = 2131034306;

        public static final int vpi__bright_foreground_disabled_holo_dark = 2131034307;

        public static final int vpi__bright_foreground_disabled_holo_light = 2131034308;

        public static final int vpi__bright_foreground_holo_dark = 2131034309;

        public static final int vpi__bright_foreground_holo_light = 2131034310;

        public static final int vpi__bright_foreground_inverse_holo_dark = 2131034311;

        public static final int vpi__bright_foreground_inverse_holo_light = 2131034312;

        public static final int white;

        public static final int white_item;
        static {
            abardeen_blue=2131034112;
            abardeen_red=2131034113;
            abardeen_yellow=2131034114;
            black=2131034148;
            btn_text_blue_change2=2131034164;
            color_37A9F8=2131034170;
            color_808080=2131034171;
            color_999999=2131034172;
            color_F15A24=2131034173;
            color_F2F2F2=2131034174;
            color_area=2131034176;
            color_area1=2131034177;
            color_babyband=2131034178;
            color_blackgray_text=2131034180;
            color_f2f2f2=2131034186;
            color_gray_line=2131034189;
            color_gray_text=2131034190;
            color_main_bg=2131034199;
            color_relation_select=2131034202;
            color_relation_select1=2131034203;
            color_title=2131034206;
            loc_circle_agps=2131034233;
            loc_circle_gps=2131034235;
            loc_circle_wifi=2131034236;
            loc_line_agps=2131034237;
            loc_line_gps=2131034238;
            loc_line_wifi=2131034239;
            transparent=2131034285;
            v5_common_blue_color=2131034302;
            white=2131034313;
            white_item=2131034314;
        }
    }
}
