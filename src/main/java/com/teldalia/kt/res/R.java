package com.teldalia.kt.res;

public final class R {
    public static final class string {
        public static final int about_tv = 2131558431;

        public static final int about_us = 2131558432;

        public static final int ac_relation_dialog_hint = 2131558433;

        public static final int ac_relation_dialog_hint2 = 2131558434;

        public static final int ac_relation_dialog_hint3 = 2131558435;

        public static final int ac_relation_dialog_title = 2131558436;

        public static final int action_settings = 2131558437;

        public static final int actual_finished = 2131558438;

        public static final int add_child_hand = 2131558439;

        public static final int add_childsuccess = 2131558440;

        public static final int add_code_success_hint = 2131558441;

        public static final int add_device = 2131558442;

        public static final int add_family_number_hint = 2131558443;

        public static final int add_mobile_what_hint = 2131558444;

        public static final int add_qrcode_addhint = 2131558445;

        public static final int add_qrcode_fail = 2131558446;

        public static final int add_qrcode_hint = 2131558447;

        public static final int add_qrcode_photo = 2131558448;

        public static final int add_qrcode_selphoto = 2131558449;

        public static final int add_qrcode_title = 2131558450;

        public static final int add_tracker_max = 2131558451;

        public static final int add_tracker_mobile_hint = 2131558452;

        public static final int add_user_mobile_hint = 2131558453;

        public static final int add_watchmobile_what_hint = 2131558454;

        public static final int adding_child = 2131558455;

        public static final int addobject_birthday_hint = 2131558456;

        public static final int addobject_checkname_hint = 2131558457;

        public static final int addobject_code = 2131558458;

        public static final int addobject_code_hint = 2131558459;

        public static final int addobject_gender_hint = 2131558460;

        public static final int addobject_getcode_hint = 2131558461;

        public static final int addobject_height_hint = 2131558462;

        public static final int addobject_imei_hint = 2131558463;

        public static final int addobject_mphone_hint = 2131558464;

        public static final int addobject_name_hint = 2131558465;

        public static final int addobject_relation_hint = 2131558466;

        public static final int addobject_relation_hint2 = 2131558467;

        public static final int addobject_title = 2131558468;

        public static final int addobject_weight_hint = 2131558469;

        public static final int addobject_wphone_hint = 2131558470;

        public static final int adv_title = 2131558471;

        public static final int album_first_track = 2131558472;

        public static final int album_last_track = 2131558473;

        public static final int album_play_count = 2131558474;

        public static final int album_track_count = 2131558475;

        public static final int allsong = 2131558476;

        public static final int amend_loc_hint = 2131558477;

        public static final int amend_loc_select = 2131558478;

        public static final int amend_loc_success = 2131558479;

        public static final int amend_loc_title = 2131558480;

        public static final int amend_phonenum_code = 2131558481;

        public static final int amend_phonenum_codehint = 2131558482;

        public static final int amend_phonenum_getcode = 2131558483;

        public static final int amend_phonenum_hint = 2131558484;

        public static final int amend_phonenum_hint1 = 2131558485;

        public static final int amend_phonenum_hint2 = 2131558486;

        public static final int amend_phonenum_newnum = 2131558487;

        public static final int amend_phonenum_ok = 2131558488;

        public static final int amend_phonenum_oldnum = 2131558489;

        public static final int amend_phonenum_title = 2131558490;

        public static final int amendwifi_address = 2131558491;

        public static final int amendwifi_hint = 2131558492;

        public static final int amendwifi_title = 2131558493;

        public static final int app_add = 2131558494;

        public static final int app_child_in_use = 2131558495;

        public static final int app_child_use = 2131558496;

        public static final int app_child_use_none = 2131558497;

        public static final int app_install_control = 2131558498;

        public static final int app_install_hint = 2131558499;

        public static final int app_installed = 2131558500;

        public static final int app_name = 2131558501;

        public static final int app_time_control = 2131558502;

        public static final int app_title = 2131558503;

        public static final int app_title_hint = 2131558504;

        public static final int app_uninstall = 2131558505;

        public static final int app_uninstall_hint = 2131558506;

        public static final int app_usage_duration = 2131558507;

        public static final int app_usage_hint = 2131558508;

        public static final int app_usage_longest = 2131558509;

        public static final int app_usage_most = 2131558510;

        public static final int app_usage_recent = 2131558511;

        public static final int app_usage_times = 2131558512;

        public static final int app_usage_unit = 2131558513;

        public static final int app_usetime_hint = 2131558514;

        public static final int app_usetime_hint2 = 2131558515;

        public static final int app_usetime_left = 2131558516;

        public static final int app_usetime_set = 2131558517;

        public static final int apply = 2131558518;

        public static final int audition_dialog_no_track = 2131558519;

        public static final int audition_title = 2131558520;

        public static final int auth_failed = 2131558521;

        public static final int babyshow = 2131558522;

        public static final int bind_daode = 2131558523;

        public static final int bind_info_hint1 = 2131558524;

        public static final int bind_info_hint2 = 2131558525;

        public static final int bind_info_hint3 = 2131558526;

        public static final int bind_info_send = 2131558527;

        public static final int bind_info_send_hint = 2131558528;

        public static final int bind_ok = 2131558529;

        public static final int bind_success = 2131558530;

        public static final int bind_success_hint = 2131558531;

        public static final int ble_not_support = 2131558532;

        public static final int blu_ble_closed = 2131558533;

        public static final int blu_can_no_find = 2131558534;

        public static final int blu_connect_suess = 2131558535;

        public static final int blu_connecting = 2131558536;

        public static final int blu_dis_connect = 2131558537;

        public static final int blu_is_child_nearby = 2131558538;

        public static final int blu_not_open = 2131558539;

        public static final int blu_notify_connect_again = 2131558540;

        public static final int blu_notify_dis = 2131558541;

        public static final int btn_add = 2131558542;

        public static final int btn_back = 2131558543;

        public static final int btn_cancel = 2131558544;

        public static final int btn_choose = 2131558545;

        public static final int btn_clear = 2131558546;

        public static final int btn_complete = 2131558547;

        public static final int btn_del = 2131558548;

        public static final int btn_edit = 2131558549;

        public static final int btn_empty = 2131558550;

        public static final int btn_explain = 2131558551;

        public static final int btn_ok = 2131558552;

        public static final int btn_read = 2131558553;

        public static final int btn_save = 2131558554;

        public static final int btn_search = 2131558555;

        public static final int btn_send = 2131558556;

        public static final int btn_submit = 2131558557;

        public static final int btn_upgrade = 2131558558;

        public static final int call_answer = 2131558559;

        public static final int call_cancel = 2131558560;

        public static final int call_disable = 2131558561;

        public static final int call_duration = 2131558562;

        public static final int call_hand_free = 2131558563;

        public static final int call_hangup = 2131558564;

        public static final int call_headphone = 2131558565;

        public static final int call_headphone_hint = 2131558566;

        public static final int call_limit_hint = 2131558567;

        public static final int call_limit_hint2 = 2131558568;

        public static final int call_mute = 2131558569;

        public static final int call_mute_hint = 2131558570;

        public static final int call_recall = 2131558571;

        public static final int call_status_answerTimeout = 2131558572;

        public static final int call_status_bareaded = 2131558573;

        public static final int call_status_callCanceled = 2131558574;

        public static final int call_status_calleeOffline = 2131558575;

        public static final int call_status_calleeRefuse = 2131558576;

        public static final int call_status_callee_busy = 2131558577;

        public static final int call_status_callee_disconnect = 2131558578;

        public static final int call_status_calleepowerlowhint = 2131558579;

        public static final int call_status_calling = 2131558580;

        public static final int call_status_callover = 2131558581;

        public static final int call_status_canceledByCaller = 2131558582;

        public static final int call_status_connecting = 2131558583;

        public static final int call_status_exit = 2131558584;

        public static final int call_status_mainreaded = 2131558585;

        public static final int call_status_offer_fail = 2131558586;

        public static final int call_status_refused = 2131558587;

        public static final int call_status_timeout = 2131558588;

        public static final int call_time = 2131558589;

        public static final int call_time_setting = 2131558590;

        public static final int call_time_setting_hint = 2131558591;

        public static final int call_wallow_in = 2131558592;

        public static final int call_without_net = 2131558593;

        public static final int call_without_wifi = 2131558594;

        public static final int camera_loc_disable_hint = 2131558595;

        public static final int camera_loc_ring = 2131558596;

        public static final int camera_loc_ring_expl = 2131558597;

        public static final int camera_loc_ring_expl_title = 2131558598;

        public static final int camera_loc_ring_hint = 2131558599;

        public static final int camera_loc_send_hint = 2131558600;

        public static final int camera_loc_silent = 2131558601;

        public static final int camera_loc_silent_expl = 2131558602;

        public static final int camera_loc_silent_expl_title = 2131558603;

        public static final int cancel = 2131558604;

        public static final int cannot_cancel = 2131558605;

        public static final int cartoon = 2131558606;

        public static final int change_pass_hint = 2131558607;

        public static final int change_pass_newhint = 2131558608;

        public static final int change_pass_oldhint = 2131558609;

        public static final int change_pass_oldnew = 2131558610;

        public static final int change_pass_rehint = 2131558611;

        public static final int change_pass_renew = 2131558612;

        public static final int change_password = 2131558613;

        public static final int change_success = 2131558614;

        public static final int check_ble_update = 2131558615;

        public static final int check_new_update = 2131558616;

        public static final int check_update = 2131558617;

        public static final int check_update_cancel = 2131558618;

        public static final int check_update_ignore = 2131558619;

        public static final int check_update_no = 2131558620;

        public static final int check_update_nowifi = 2131558621;

        public static final int check_update_ok = 2131558622;

        public static final int check_update_overtime = 2131558623;

        public static final int child = 2131558624;

        public static final int childmessage_hint = 2131558625;

        public static final int choose_template = 2131558626;

        public static final int city_choose_hint = 2131558627;

        public static final int city_search_content = 2131558628;

        public static final int city_set = 2131558629;

        public static final int city_set_del_hint = 2131558630;

        public static final int city_set_hint = 2131558631;

        public static final int city_set_hint2 = 2131558632;

        public static final int city_set_hint3 = 2131558633;

        public static final int city_set_hint4 = 2131558634;

        public static final int clear_all_his_loc_dialog = 2131558635;
    }

    public static final class style {
        public static final int AnimBottom = 2131623939;

        public static final int AppBaseTheme = 2131623943;

        public static final int AppProgressBar = 2131623944;

        public static final int AppTheme = 2131623945;

        public static final int BigButtonText = 2131624104;

        public static final int BtnBlue_Gray_Text = 2131624105;

        public static final int BtnBlue_Gray_Text2 = 2131624106;

        public static final int BtnBlue_Gray_Text3 = 2131624107;

        public static final int BtnRed_Gray_Text = 2131624108;

        public static final int BtnWhite_Gray_Text = 2131624109;

        public static final int BtnWhite_Text = 2131624110;

        public static final int Btn_Login_QQ = 2131624111;

        public static final int Btn_Login_WB = 2131624112;

        public static final int Btn_Login_WX = 2131624113;

        public static final int CustomCheckboxInfoTheme = 2131624114;

        public static final int CustomCheckboxTheme = 2131624115;

        public static final int CustomDialog = 2131624116;

        public static final int CustomProgressDialog = 2131624117;

        public static final int CustomWindowTitleBackground = 2131624118;

        public static final int DatePickerDialog = 2131624119;

        public static final int Default = 2131624120;

        public static final int Default_NoTitleBar = 2131624121;

        public static final int Default_NoTitleBar_NoPreview = 2131624122;

        public static final int Default_NoTitleBar_NoPreview_FullScreen = 2131624123;

        public static final int Hint_Gray_Text = 2131624124;

        public static final int InputDialog = 2131624125;

        public static final int LittleButtonText = 2131624126;

        public static final int LittleButtonText2 = 2131624127;

        public static final int LittleButtonText3 = 2131624128;

        public static final int LittleButtonText4 = 2131624129;

        public static final int LittleButtonText5 = 2131624130;

        public static final int MyCheckBox = 2131624131;

        public static final int MyDialogStyleBottom = 2131624132;

        public static final int NPWidget_NumberPicker = 2131624133;

        public static final int RefreshProgressDialog = 2131624148;

        public static final int ShowBlack_15Text = 2131624163;

        public static final int ShowBlue_12Text = 2131624164;

        public static final int ShowBlue_15Text = 2131624165;

        public static final int ShowBlue_18Text = 2131624166;

        public static final int ShowBlue_20Text = 2131624167;

        public static final int ShowBtn_Text = 2131624168;

        public static final int ShowGray_12Text = 2131624169;

        public static final int ShowGray_14Text = 2131624170;

        public static final int ShowGray_15Text = 2131624171;

        public static final int ShowGray_16Text = 2131624172;

        public static final int ShowGray_18Text = 2131624173;

        public static final int ShowLocBlue_Text = 2131624174;

        public static final int ShowObjectGray_Text = 2131624175;

        public static final int ShowRed_15Text = 2131624176;

        public static final int ShowWhite_12Text = 2131624177;

        public static final int ShowWhite_15Text = 2131624178;

        public static final int ShowYellow_12Text = 2131624179;

        public static final int ShowYellow_15Text = 2131624180;

        public static final int StyleProgressBarMini = 2131624181;

        public static final int Text = 2131624182;

        public static final int Text2 = 2131624183;

        public static final int TextViewWithShadow = 2131624255;

        public static final int Theme_PageIndicatorDefaults = 2131624277;

        public static final int TitleBtn = 2131624287;

        public static final int TitleText = 2131624288;

        public static final int Track_Dialog = 2131624289;

        public static final int Transparent = 2131624290;

        public static final int Widget = 2131624291;

        public static final int Widget_GifMoviewView = 2131624366;

        public static final int Widget_IconPageIndicator = 2131624367;

        public static final int Widget_TabPageIndicator = 2131624368;

        public static final int actAnimation = 2131624369;

        public static final int alertdialog = 2131624370;

        public static final int blue_text_17sp = 2131624371;

        public static final int customListView = 2131624372;

        public static final int dialog = 2131624373;

        public static final int dialog2 = 2131624374;

        public static final int dialog_play_type = 2131624375;

        public static final int gray_text_18sp = 2131624376;

        public static final int main_blue_text_18sp = 2131624377;

        public static final int main_gray_text_14sp = 2131624378;

        public static final int main_gray_text_16sp = 2131624379;

        public static final int main_gray_text_18sp = 2131624380;

        public static final int v5_gray_text_15sp = 2131624388;

        public static final int white_text_18sp = 2131624389;

        public static final int white_text_20sp = 2131624390;
    }

    public static final class styleable {
        public static final int[] AbstractWheelView = { 2130903209, 2130903210, 2130903212, 2130903214, 2130903215,
                2130903324, 2130903325, 2130903326, 2130903407 };

        public static final int[] CircleImageView = { 2130903098, 2130903099, 2130903100, 2130903101 };

        public static final int[] CirclePageIndicator = { 16842948, 16842964, 2130903115, 2130903170, 2130903294,
                2130903308, 2130903335, 2130903345, 2130903346 };

        public static final int[] CustomTheme = { 2130903190 };

        public static final int[] GifMoviewView = { 2130903189, 2130903298 };

        public static final int[] LinePageIndicator = { 16842964, 2130903115, 2130903188, 2130903262, 2130903323,
                2130903346, 2130903405 };

        public static final int[] MultiDirectionSlidingDrawer = { 2130903079, 2130903083, 2130903103, 2130903136,
                2130903152, 2130903192, 2130903400 };

        public static final int[] NumberPicker = { 2130903204, 2130903205, 2130903206, 2130903207, 2130903208,
                2130903285, 2130903286, 2130903329, 2130903336, 2130903406 };

        public static final int[] RoundBGRelativeLayout = { 2130903145, 2130903147 };

        public static final int[] RoundMenuView = { 2130903280 };

        public static final int[] RoundProgressBar = { 2130903276, 2130903313, 2130903314, 2130903315, 2130903347,
                2130903369, 2130903372, 2130903373 };

        public static final int[] TagFlowLayout = { 2130903278, 2130903359 };

        public static final int[] TitlePageIndicator = { 16842901, 16842904, 16842964, 2130903118, 2130903181,
                2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903261, 2130903322, 2130903323,
                2130903391, 2130903401 };

        public static final int[] UnderlinePageIndicator = { 16842964, 2130903167, 2130903168, 2130903169,
                2130903323 };

        public static final int[] ViewPagerIndicator = { 2130903409, 2130903410, 2130903411, 2130903412, 2130903413,
                2130903414 };

        public static final int[] WheelHorizontalView = { 2130903328 };

        public static final int[] WheelVerticalView = { 2130903327 };

        public static final int AbstractWheelView_isAllVisible = 0;

        public static final int AbstractWheelView_isCyclic = 1;

        public static final int AbstractWheelView_itemOffsetPercent = 2;

        public static final int AbstractWheelView_itemsDimmedAlpha = 3;

        public static final int AbstractWheelView_itemsPadding = 4;

        public static final int AbstractWheelView_selectionDivider = 5;

        public static final int AbstractWheelView_selectionDividerActiveAlpha = 6;

        public static final int AbstractWheelView_selectionDividerDimmedAlpha = 7;

        public static final int AbstractWheelView_visibleItems = 8;

        public static final int CircleImageView_bg_color = 0;

        public static final int CircleImageView_border_color = 1;

        public static final int CircleImageView_border_overlay = 2;

        public static final int CircleImageView_border_width = 3;

        public static final int CirclePageIndicator_android_background = 1;

        public static final int CirclePageIndicator_android_orientation = 0;

        public static final int CirclePageIndicator_centered = 2;

        public static final int CirclePageIndicator_fillColor = 3;

        public static final int CirclePageIndicator_pageColor = 4;

        public static final int CirclePageIndicator_radius = 5;

        public static final int CirclePageIndicator_snap = 6;

        public static final int CirclePageIndicator_strokeColor = 7;

        public static final int CirclePageIndicator_strokeWidth = 8;

        public static final int CustomTheme_gifMoviewViewStyle = 0;

        public static final int GifMoviewView_gif = 0;

        public static final int GifMoviewView_paused = 1;

        public static final int LinePageIndicator_android_background = 0;

        public static final int LinePageIndicator_centered = 1;

        public static final int LinePageIndicator_gapWidth = 2;

        public static final int LinePageIndicator_lineWidth = 3;

        public static final int LinePageIndicator_selectedColor = 4;

        public static final int LinePageIndicator_strokeWidth = 5;

        public static final int LinePageIndicator_unselectedColor = 6;

        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 0;

        public static final int MultiDirectionSlidingDrawer_animateOnClick = 1;

        public static final int MultiDirectionSlidingDrawer_bottomOffset = 2;

        public static final int MultiDirectionSlidingDrawer_content = 3;

        public static final int MultiDirectionSlidingDrawer_direction = 4;

        public static final int MultiDirectionSlidingDrawer_handle = 5;

        public static final int MultiDirectionSlidingDrawer_topOffset = 6;

        public static final int NumberPicker_internalLayout = 0;

        public static final int NumberPicker_internalMaxHeight = 1;

        public static final int NumberPicker_internalMaxWidth = 2;

        public static final int NumberPicker_internalMinHeight = 3;

        public static final int NumberPicker_internalMinWidth = 4;

        public static final int NumberPicker_np_selectionDivider = 5;

        public static final int NumberPicker_np_selectionDividerHeight = 6;

        public static final int NumberPicker_selectionDividersDistance = 7;

        public static final int NumberPicker_solidColor = 8;

        public static final int NumberPicker_virtualButtonPressedDrawable = 9;

        public static final int RoundBGRelativeLayout_corner_radius = 0;

        public static final int RoundBGRelativeLayout_custom_background = 1;

        public static final int RoundMenuView_menuStart = 0;

        public static final int RoundProgressBar_max = 0;

        public static final int RoundProgressBar_roundColor = 1;

        public static final int RoundProgressBar_roundProgressColor = 2;

        public static final int RoundProgressBar_roundWidth = 3;

        public static final int RoundProgressBar_style = 4;

        public static final int RoundProgressBar_textColor = 5;

        public static final int RoundProgressBar_textIsDisplayable = 6;

        public static final int RoundProgressBar_textSize = 7;

        public static final int TagFlowLayout_max_select = 0;

        public static final int TagFlowLayout_tag_gravity = 1;

        public static final int TitlePageIndicator_android_background = 2;

        public static final int TitlePageIndicator_android_textColor = 1;

        public static final int TitlePageIndicator_android_textSize = 0;

        public static final int TitlePageIndicator_clipPadding = 3;

        public static final int TitlePageIndicator_footerColor = 4;

        public static final int TitlePageIndicator_footerIndicatorHeight = 5;

        public static final int TitlePageIndicator_footerIndicatorStyle = 6;

        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;

        public static final int TitlePageIndicator_footerLineHeight = 8;

        public static final int TitlePageIndicator_footerPadding = 9;

        public static final int TitlePageIndicator_linePosition = 10;

        public static final int TitlePageIndicator_selectedBold = 11;

        public static final int TitlePageIndicator_selectedColor = 12;

        public static final int TitlePageIndicator_titlePadding = 13;

        public static final int TitlePageIndicator_topPadding = 14;

        public static final int UnderlinePageIndicator_android_background = 0;

        public static final int UnderlinePageIndicator_fadeDelay = 1;

        public static final int UnderlinePageIndicator_fadeLength = 2;

        public static final int UnderlinePageIndicator_fades = 3;

        public static final int UnderlinePageIndicator_selectedColor = 4;

        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;

        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;

        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;

        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;

        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

        public static final int WheelHorizontalView_selectionDividerWidth = 0;

        public static final int WheelVerticalView_selectionDividerHeight = 0;
    }
}
