package com.privovio.chipkstockholder;

public final class R {
  private R() {}

  public static final class anim {
    public static final int app_fade_in=0x7f01000c;

    public static final int app_fade_out=0x7f01000d;

    private anim() {}
  }

  public static final class array {
    public static final int app_forum_type_tab_names=0x7f030000;

    public static final int app_forum_type_tab_tags=0x7f030001;

    public static final int app_main_tab_names=0x7f030002;

    public static final int app_main_tab_tags=0x7f030003;

    public static final int app_market_main_tab_names=0x7f030004;

    public static final int app_market_main_tab_tags=0x7f030005;

    public static final int app_news_article_short_week_names=0x7f030006;

    public static final int app_news_tab_names=0x7f030007;

    public static final int app_news_tab_tags=0x7f030008;

    public static final int app_pick_stock_main_type_tab_names=0x7f030009;

    public static final int app_pick_stock_main_type_tab_tags=0x7f03000a;

    public static final int app_pick_stock_type_tab_tags=0x7f03000b;

    public static final int app_single_stock_tab_names=0x7f03000c;

    public static final int app_single_stock_tab_tags=0x7f03000d;

    public static final int app_taiwan_short_week_days=0x7f03000e;

    public static final int auto_size_stock_name_text_sizes=0x7f03000f;

    public static final int auto_size_stock_number_text_sizes=0x7f030010;

    private array() {}
  }

  public static final class bool {
    public static final int discuss_block_can_follow_channel_override=0x7f050004;

    private bool() {}
  }

  public static final class color {
    public static final int app_0000000_transparent=0x7f060024;

    public static final int app_060606_black=0x7f060025;

    public static final int app_0a0a0a_black=0x7f060026;

    public static final int app_0c0c0c_black=0x7f060027;

    public static final int app_171717_black=0x7f060028;

    public static final int app_343434_gray=0x7f060029;

    public static final int app_43d159_green=0x7f06002a;

    public static final int app_4a00bd48_green=0x7f06002b;

    public static final int app_5a93b4_blue=0x7f06002c;

    public static final int app_69ff4a41_red=0x7f06002d;

    public static final int app_8c8c8c_gray=0x7f06002e;

    public static final int app_95d7ff_blue=0x7f06002f;

    public static final int app_99000000_transparent=0x7f060030;

    public static final int app_99060606_block=0x7f060031;

    public static final int app_99343434_gray=0x7f060032;

    public static final int app_a3978f_brown=0x7f060033;

    public static final int app_d06da9_purple=0x7f060034;

    public static final int app_d20b0b0b_black=0x7f060035;

    public static final int app_d8d8d8_white=0x7f060036;

    public static final int app_ee5142_red=0x7f060037;

    public static final int app_f7b079_orange=0x7f060038;

    public static final int app_ff4a41_red=0x7f060039;

    public static final int app_ff7d7d_pink=0x7f06003a;

    public static final int app_ff9500_orange=0x7f06003b;

    public static final int app_ffffff_white=0x7f06003c;

    public static final int app_login_red=0x7f06003d;

    public static final int colorAccent=0x7f06008f;

    public static final int colorPrimary=0x7f060092;

    public static final int colorPrimaryDark=0x7f060093;

    public static final int loginlibrary_normal_backgroundColor=0x7f0601c6;

    private color() {}
  }

  public static final class dimen {
    public static final int app_announcement_radius=0x7f070053;

    public static final int app_custom_group_main_single_view_holder_height=0x7f070054;

    public static final int app_custom_main_tab_height=0x7f070055;

    public static final int app_login_button_unactive_borader_width=0x7f070056;

    public static final int app_login_editText_border_width=0x7f070057;

    public static final int app_main_tab_height=0x7f070058;

    public static final int app_market_tab_layout_height=0x7f070059;

    public static final int app_pick_stock_single_view_holder_height=0x7f07005a;

    public static final int app_stock_detail_tab_height=0x7f07005b;

    public static final int shareholder_stat_guideline_1_percent=0x7f070360;

    public static final int shareholder_stat_guideline_2_percent=0x7f070361;

    public static final int shareholder_stat_guideline_3_percent=0x7f070362;

    public static final int shareholder_stat_guideline_4_percent=0x7f070363;

    private dimen() {}
  }

  public static final class drawable {
    public static final int icon_add=0x7f0801f3;

    public static final int icon_app_login_remember_password_switch_off=0x7f0801f4;

    public static final int icon_app_login_remember_password_switch_on=0x7f0801f5;

    public static final int icon_app_logo=0x7f0801f6;

    public static final int icon_app_logo_fellow_learners=0x7f0801f7;

    public static final int icon_app_logo_futures=0x7f0801f8;

    public static final int icon_app_logo_k=0x7f0801f9;

    public static final int icon_app_logo_vertical=0x7f0801fa;

    public static final int icon_app_logo_vertical_login_top=0x7f0801fb;

    public static final int icon_app_share=0x7f0801fc;

    public static final int icon_arrow_back_ios=0x7f0801fd;

    public static final int icon_arrow_left=0x7f0801fe;

    public static final int icon_arrow_right=0x7f0801ff;

    public static final int icon_article_reply=0x7f080200;

    public static final int icon_article_send_active=0x7f080201;

    public static final int icon_article_send_un_active=0x7f080202;

    public static final int icon_article_suggestion=0x7f080203;

    public static final int icon_article_thumb=0x7f080204;

    public static final int icon_article_un_reply=0x7f080205;

    public static final int icon_article_un_thumb=0x7f080206;

    public static final int icon_back=0x7f080207;

    public static final int icon_black_star=0x7f080208;

    public static final int icon_change=0x7f080209;

    public static final int icon_chip_status_info=0x7f08020b;

    public static final int icon_close=0x7f08020c;

    public static final int icon_cmoeny_diamond=0x7f08020d;

    public static final int icon_company_name_with_diamond=0x7f08020e;

    public static final int icon_custom_group_checked=0x7f08020f;

    public static final int icon_custom_group_checking=0x7f080210;

    public static final int icon_custom_group_edit=0x7f080211;

    public static final int icon_custom_group_uncheck=0x7f080212;

    public static final int icon_dash=0x7f080213;

    public static final int icon_done=0x7f080215;

    public static final int icon_edit=0x7f080216;

    public static final int icon_eye=0x7f080217;

    public static final int icon_help_outline=0x7f08021b;

    public static final int icon_hot_search_fire=0x7f08021d;

    public static final int icon_launcher_background=0x7f08021e;

    public static final int icon_launcher_foreground=0x7f08021f;

    public static final int icon_left_back=0x7f080223;

    public static final int icon_login_key_empty=0x7f08023b;

    public static final int icon_login_person_empty=0x7f08023e;

    public static final int icon_main_tab_more=0x7f08023f;

    public static final int icon_main_tab_more_highlight=0x7f080240;

    public static final int icon_main_tab_my_watch_list=0x7f080241;

    public static final int icon_main_tab_my_watch_list_highlight=0x7f080242;

    public static final int icon_main_tab_news=0x7f080243;

    public static final int icon_main_tab_news_highlight=0x7f080244;

    public static final int icon_main_tab_pick_stock=0x7f080245;

    public static final int icon_main_tab_pick_stock_highlight=0x7f080246;

    public static final int icon_main_tab_search=0x7f080247;

    public static final int icon_main_tab_search_highlight=0x7f080248;

    public static final int icon_notification=0x7f08024a;

    public static final int icon_profile_thumbnail=0x7f08024b;

    public static final int icon_score_rocket=0x7f08024c;

    public static final int icon_search_edit_text_indicator=0x7f08024d;

    public static final int icon_search_text_clear=0x7f08024e;

    public static final int icon_sort_ascend=0x7f080252;

    public static final int icon_sort_base=0x7f080253;

    public static final int icon_sort_descend=0x7f080254;

    public static final int icon_speaker=0x7f080255;

    public static final int icon_star=0x7f080256;

    public static final int icon_stock_detail_add=0x7f080258;

    public static final int icon_stock_detail_has_add=0x7f080259;

    public static final int icon_stock_or_article_share=0x7f08025a;

    public static final int icon_to_top=0x7f08025c;

    public static final int icon_triangle_green=0x7f08025d;

    public static final int icon_triangle_red=0x7f08025e;

    public static final int icon_verify_success=0x7f08025f;

    public static final int icon_x=0x7f080260;

    public static final int image_launch_background=0x7f080261;

    public static final int image_launch_background_has_arrow=0x7f080262;

    public static final int layout_splash=0x7f08026b;

    public static final int logo=0x7f080288;

    public static final int logo_simplified=0x7f080289;

    public static final int selector_app_base_button_background=0x7f0802e9;

    public static final int selector_app_majar_share_holder_tab_text_color=0x7f0802ea;

    public static final int selector_app_pick_stock_main_type_tab_text_color=0x7f0802eb;

    public static final int selector_main_tab_icon_more=0x7f0802fd;

    public static final int selector_main_tab_icon_my_watch_list=0x7f0802fe;

    public static final int selector_main_tab_icon_news=0x7f0802ff;

    public static final int selector_main_tab_icon_pick_stock=0x7f080300;

    public static final int selector_main_tab_icon_search=0x7f080301;

    public static final int selector_main_tab_text_color=0x7f080302;

    public static final int selector_news_tab_text_color=0x7f080303;

    public static final int selector_news_type_tab_text_color=0x7f080304;

    public static final int selector_single_stock_tab_text_color=0x7f080309;

    public static final int shape_app_announcement_bottom_view_background=0x7f080311;

    public static final int shape_app_base_able_button_background=0x7f080312;

    public static final int shape_app_base_active_button_background=0x7f080313;

    public static final int shape_app_base_information_divider=0x7f080314;

    public static final int shape_app_chip_status_item_info_start_indicator=0x7f080315;

    public static final int shape_app_custom_group_main_tab_indicator=0x7f080316;

    public static final int shape_app_custom_group_single_divider=0x7f080317;

    public static final int shape_app_forum_type_tab_indicator=0x7f080318;

    public static final int shape_app_guest_frame_button_background=0x7f080319;

    public static final int shape_app_guest_solid_button_background=0x7f08031a;

    public static final int shape_app_major_shareholder_section_title_indicator=0x7f08031b;

    public static final int shape_app_major_shareholder_tab_background=0x7f08031c;

    public static final int shape_app_major_shareholder_tab_indicator=0x7f08031d;

    public static final int shape_app_market_default_background=0x7f08031e;

    public static final int shape_app_market_down_background=0x7f08031f;

    public static final int shape_app_market_main_tab_indicator=0x7f080320;

    public static final int shape_app_market_neutral_background=0x7f080321;

    public static final int shape_app_market_up_background=0x7f080322;

    public static final int shape_app_more_button_background=0x7f080323;

    public static final int shape_app_more_profile_nick_name_edittext_background=0x7f080324;

    public static final int shape_app_news_article_divider=0x7f080325;

    public static final int shape_app_news_main_tab_indicator=0x7f080326;

    public static final int shape_app_pick_stock_main_type_tab_indicator=0x7f080327;

    public static final int shape_app_pick_stock_main_type_tab_layout_background=0x7f080328;

    public static final int shape_app_pick_stock_single_divider=0x7f080329;

    public static final int shape_app_single_stock_tab_indicator=0x7f08032a;

    public static final int shape_avatar_frame=0x7f08032b;

    public static final int shape_btn_log_out=0x7f08032c;

    public static final int shape_chart_highlight_label_background=0x7f08032d;

    public static final int shape_chart_legend_indicator=0x7f08032e;

    public static final int shape_chip_status_introduction_background=0x7f08032f;

    public static final int shape_detail_trend_bar_chart_x_maker_view_background=0x7f080337;

    public static final int shape_fade_black=0x7f080347;

    public static final int shape_market_trend_highlight_marker_background=0x7f08035b;

    public static final int shareholder_stat_divider=0x7f08036d;

    private drawable() {}
  }

  public static final class id {
    public static final int app_action_share=0x7f0a007a;

    public static final int app_base_information_base_info_textView=0x7f0a007b;

    public static final int app_base_information_base_recyclerView=0x7f0a007c;

    public static final int app_base_information_base_value_textView=0x7f0a007d;

    public static final int app_base_information_browse_item_info_textView=0x7f0a007e;

    public static final int app_base_information_browse_item_value_textView=0x7f0a007f;

    public static final int app_base_information_browse_recyclerView=0x7f0a0080;

    public static final int app_base_information_browse_title_bottom_line_view=0x7f0a0081;

    public static final int app_base_information_browse_title_textView=0x7f0a0082;

    public static final int app_base_information_loading_progressBar=0x7f0a0083;

    public static final int app_block_constraintLayout=0x7f0a0084;

    public static final int app_block_progressBar=0x7f0a0085;

    public static final int app_bond_to_asset_ratio_info_title_textView=0x7f0a0086;

    public static final int app_change_and_change_rate_textView=0x7f0a0087;

    public static final int app_chip_status_introduction_dialog_content_recyclerView=0x7f0a0088;

    public static final int app_chip_status_introduction_touch_view=0x7f0a0089;

    public static final int app_chip_status_item_content_start_guideline=0x7f0a008a;

    public static final int app_chip_status_item_content_textView=0x7f0a008b;

    public static final int app_chip_status_item_info_start_indicator_view=0x7f0a008c;

    public static final int app_chip_status_item_info_textView=0x7f0a008d;

    public static final int app_chip_status_textView=0x7f0a008e;

    public static final int app_commKey_textView=0x7f0a008f;

    public static final int app_commName_textView=0x7f0a0090;

    public static final int app_custom_group_main_tabLayout=0x7f0a0091;

    public static final int app_custom_group_main_toolbar=0x7f0a0092;

    public static final int app_custom_group_right_button=0x7f0a0093;

    public static final int app_custom_group_single_content_end_guideline=0x7f0a0094;

    public static final int app_custom_group_single_content_start_guideline=0x7f0a0095;

    public static final int app_custom_group_single_empty_suggestion_button=0x7f0a0096;

    public static final int app_custom_group_single_empty_suggestion_group=0x7f0a0097;

    public static final int app_custom_group_single_empty_suggestion_textView=0x7f0a0098;

    public static final int app_custom_group_single_limit_edit_button=0x7f0a0099;

    public static final int app_custom_group_single_limit_group=0x7f0a009a;

    public static final int app_custom_group_single_limit_info_textView=0x7f0a009b;

    public static final int app_custom_group_single_recyclerView=0x7f0a009c;

    public static final int app_custom_group_single_title_sort_container_constrainLayout=0x7f0a009d;

    public static final int app_custom_group_viewPager2=0x7f0a009e;

    public static final int app_deal_price_textView=0x7f0a009f;

    public static final int app_detail_trend_barChart=0x7f0a00a0;

    public static final int app_detail_trend_bottom_line_view=0x7f0a00a1;

    public static final int app_detail_trend_changePrice_imageView=0x7f0a00a2;

    public static final int app_detail_trend_changePrice_textView=0x7f0a00a3;

    public static final int app_detail_trend_changeRate_textView=0x7f0a00a4;

    public static final int app_detail_trend_change_interface_imageView=0x7f0a00a5;

    public static final int app_detail_trend_closePrice_textView=0x7f0a00a6;

    public static final int app_detail_trend_closePrice_title_textView=0x7f0a00a7;

    public static final int app_detail_trend_highPrice_textView=0x7f0a00a8;

    public static final int app_detail_trend_highPrice_title_textView=0x7f0a00a9;

    public static final int app_detail_trend_left_line_view=0x7f0a00aa;

    public static final int app_detail_trend_lineChart=0x7f0a00ab;

    public static final int app_detail_trend_lowPrice_textView=0x7f0a00ac;

    public static final int app_detail_trend_lowPrice_title_textView=0x7f0a00ad;

    public static final int app_detail_trend_openPrice_textView=0x7f0a00ae;

    public static final int app_detail_trend_openPrice_title_textView=0x7f0a00af;

    public static final int app_detail_trend_right_line_view=0x7f0a00b0;

    public static final int app_detail_trend_top_line_view=0x7f0a00b1;

    public static final int app_detail_trend_trend_info_amount_textView=0x7f0a00b2;

    public static final int app_detail_trend_trend_info_constraintLayout=0x7f0a00b3;

    public static final int app_detail_trend_trend_info_price_textView=0x7f0a00b4;

    public static final int app_detail_trend_trend_info_time_textView=0x7f0a00b5;

    public static final int app_flash_view=0x7f0a00b6;

    public static final int app_main_constraintLayout=0x7f0a00b7;

    public static final int app_main_fragmentContainerView=0x7f0a00b8;

    public static final int app_main_tabLayout=0x7f0a00b9;

    public static final int app_main_tab_icon_imageView=0x7f0a00ba;

    public static final int app_main_tab_textView=0x7f0a00bb;

    public static final int app_major_share_holder_container_nestedScrollView=0x7f0a00bc;

    public static final int app_market_forum_container_fragmentContainerView=0x7f0a00bd;

    public static final int app_market_forum_fragmentContainerView_top_guideline=0x7f0a00be;

    public static final int app_market_forum_type_tabLayout=0x7f0a00bf;

    public static final int app_market_main_see_more_textView=0x7f0a00c0;

    public static final int app_market_main_tabLayout=0x7f0a00c1;

    public static final int app_market_main_title_textView=0x7f0a00c2;

    public static final int app_market_main_toolbar=0x7f0a00c3;

    public static final int app_market_main_viewPage2=0x7f0a00c4;

    public static final int app_market_marquee_background_view=0x7f0a00c5;

    public static final int app_market_marquee_textSwitcher=0x7f0a00c6;

    public static final int app_market_taiex_info_top_guideline=0x7f0a00c7;

    public static final int app_more_account_textView=0x7f0a00c8;

    public static final int app_more_article_suggestion_back_imageView=0x7f0a00c9;

    public static final int app_more_article_suggestion_imageView=0x7f0a00ca;

    public static final int app_more_article_suggestion_textView=0x7f0a00cb;

    public static final int app_more_article_suggestion_view=0x7f0a00cc;

    public static final int app_more_cmoney_imageView=0x7f0a00cd;

    public static final int app_more_copyright_policy_textView=0x7f0a00ce;

    public static final int app_more_feature_bottom_guideline=0x7f0a00cf;

    public static final int app_more_free_title_textView=0x7f0a00d0;

    public static final int app_more_free_title_view=0x7f0a00d1;

    public static final int app_more_investment_tools_textView=0x7f0a00d2;

    public static final int app_more_line_three_textView=0x7f0a00d3;

    public static final int app_more_line_two_textView=0x7f0a00d4;

    public static final int app_more_main_toolbar=0x7f0a00d5;

    public static final int app_more_nestedScrollView=0x7f0a00d6;

    public static final int app_more_nick_name_textView=0x7f0a00d7;

    public static final int app_more_privacy_policy_textView=0x7f0a00d8;

    public static final int app_more_profile_account_textView=0x7f0a00d9;

    public static final int app_more_profile_avatar_change_textView=0x7f0a00da;

    public static final int app_more_profile_avatar_change_view=0x7f0a00db;

    public static final int app_more_profile_avatar_frame_view=0x7f0a00dc;

    public static final int app_more_profile_avatar_imageView=0x7f0a00dd;

    public static final int app_more_profile_back_imageView=0x7f0a00de;

    public static final int app_more_profile_cancel_button=0x7f0a00df;

    public static final int app_more_profile_edit_avatar_cancel_imageView=0x7f0a00e0;

    public static final int app_more_profile_edit_avatar_done_textView=0x7f0a00e1;

    public static final int app_more_profile_edit_avatar_select_again_textView=0x7f0a00e2;

    public static final int app_more_profile_line_one_view=0x7f0a00e3;

    public static final int app_more_profile_line_three_view=0x7f0a00e4;

    public static final int app_more_profile_line_two_view=0x7f0a00e5;

    public static final int app_more_profile_log_out=0x7f0a00e6;

    public static final int app_more_profile_nick_name_editText=0x7f0a00e7;

    public static final int app_more_profile_nick_name_editText_end_guideline=0x7f0a00e8;

    public static final int app_more_profile_nick_name_edit_imageView=0x7f0a00e9;

    public static final int app_more_profile_nick_name_textView=0x7f0a00ea;

    public static final int app_more_profile_nick_name_title_textView=0x7f0a00eb;

    public static final int app_more_profile_picture_bottom_guideline=0x7f0a00ec;

    public static final int app_more_profile_save_button=0x7f0a00ed;

    public static final int app_more_profile_view=0x7f0a00ee;

    public static final int app_more_score_back_imageView=0x7f0a00ef;

    public static final int app_more_score_imageView=0x7f0a00f0;

    public static final int app_more_score_textView=0x7f0a00f1;

    public static final int app_more_score_view=0x7f0a00f2;

    public static final int app_more_setting_click_view=0x7f0a00f3;

    public static final int app_more_setting_textView=0x7f0a00f4;

    public static final int app_more_share_to_friends_back_imageView=0x7f0a00f5;

    public static final int app_more_share_to_friends_imageView=0x7f0a00f6;

    public static final int app_more_share_to_friends_textView=0x7f0a00f7;

    public static final int app_more_share_to_friends_view=0x7f0a00f8;

    public static final int app_more_terms_of_Service_textView=0x7f0a00f9;

    public static final int app_more_tools_fellow_learners_imageView=0x7f0a00fa;

    public static final int app_more_tools_fellow_learners_textView=0x7f0a00fb;

    public static final int app_more_tools_fellow_learners_view=0x7f0a00fc;

    public static final int app_more_tools_futures_imageView=0x7f0a00fd;

    public static final int app_more_tools_futures_textView=0x7f0a00fe;

    public static final int app_more_tools_futures_view=0x7f0a00ff;

    public static final int app_more_tools_k_imageView=0x7f0a0100;

    public static final int app_more_tools_k_textView=0x7f0a0101;

    public static final int app_more_tools_k_view=0x7f0a0102;

    public static final int app_more_user_info_start_guideline=0x7f0a0103;

    public static final int app_more_user_profile_imageView=0x7f0a0104;

    public static final int app_more_version_textView=0x7f0a0105;

    public static final int app_new_article_fetch_error_group=0x7f0a0106;

    public static final int app_news_article_empty_info_textView=0x7f0a0107;

    public static final int app_news_article_eye_imageView=0x7f0a0108;

    public static final int app_news_article_fetch_error_info_textView=0x7f0a0109;

    public static final int app_news_article_re_fetch_button=0x7f0a010a;

    public static final int app_news_article_recyclerView=0x7f0a010b;

    public static final int app_news_article_swipeRefreshLayout=0x7f0a010c;

    public static final int app_news_article_time_and_source_start_guideline=0x7f0a010d;

    public static final int app_news_article_time_and_source_textView=0x7f0a010e;

    public static final int app_news_article_title_textView=0x7f0a010f;

    public static final int app_news_article_view_count_textView=0x7f0a0110;

    public static final int app_news_forum_fragmentContainerView=0x7f0a0111;

    public static final int app_news_forum_fragmentContainerView_top_guideline=0x7f0a0112;

    public static final int app_news_forum_type_tabLayout=0x7f0a0113;

    public static final int app_news_main_toolbar=0x7f0a0114;

    public static final int app_news_tabLayout=0x7f0a0115;

    public static final int app_news_viewPager2=0x7f0a0116;

    public static final int app_other_tools_title_textView=0x7f0a0117;

    public static final int app_other_tools_toolbar=0x7f0a0118;

    public static final int app_other_tools_webView=0x7f0a0119;

    public static final int app_page_loading_progress_bar=0x7f0a011a;

    public static final int app_pick_stock_action_left_button=0x7f0a011b;

    public static final int app_pick_stock_main_tabLayout=0x7f0a011c;

    public static final int app_pick_stock_single_recyclerView=0x7f0a011d;

    public static final int app_pick_stock_single_title_sort_container_constrainLayout=0x7f0a011e;

    public static final int app_pick_stock_toolbar=0x7f0a011f;

    public static final int app_pick_stock_type_tabLayout=0x7f0a0120;

    public static final int app_pick_stock_type_viewPager2=0x7f0a0121;

    public static final int app_single_stock_container_constrainLayout=0x7f0a0122;

    public static final int app_single_stock_forum_fragmentContainerView_top_guideline=0x7f0a0123;

    public static final int app_single_stock_forum_page_container_fragmentContainerView=0x7f0a0124;

    public static final int app_single_stock_forum_type_tabLayout=0x7f0a0125;

    public static final int app_single_stock_news_page_container_fragmentContainerView=0x7f0a0126;

    public static final int app_stock_chip_status_help_icon_imageView=0x7f0a0127;

    public static final int app_stock_chip_status_info_title_sort_icon_imageView=0x7f0a0128;

    public static final int app_stock_chip_status_info_title_textView=0x7f0a0129;

    public static final int app_stock_chip_status_info_touch_view=0x7f0a012a;

    public static final int app_stock_detail_custom_group_status_imageView=0x7f0a012b;

    public static final int app_stock_detail_custom_group_status_touch_view=0x7f0a012c;

    public static final int app_stock_detail_next_imageView=0x7f0a012d;

    public static final int app_stock_detail_next_touch_view=0x7f0a012e;

    public static final int app_stock_detail_previous_imageView=0x7f0a012f;

    public static final int app_stock_detail_previous_touch_view=0x7f0a0130;

    public static final int app_stock_detail_realtime_amount_end_barrier=0x7f0a0131;

    public static final int app_stock_detail_realtime_amount_start_barrier=0x7f0a0132;

    public static final int app_stock_detail_realtime_baseline_textView=0x7f0a0133;

    public static final int app_stock_detail_realtime_bottom_guideline=0x7f0a0134;

    public static final int app_stock_detail_realtime_change_rate_textView=0x7f0a0135;

    public static final int app_stock_detail_realtime_change_textView=0x7f0a0136;

    public static final int app_stock_detail_realtime_deal_amount_textView=0x7f0a0137;

    public static final int app_stock_detail_realtime_deal_price_textView=0x7f0a0138;

    public static final int app_stock_detail_realtime_deal_time_textView=0x7f0a0139;

    public static final int app_stock_detail_realtime_end_guideline=0x7f0a013a;

    public static final int app_stock_detail_realtime_start_guideline=0x7f0a013b;

    public static final int app_stock_detail_realtime_total_amount_textView=0x7f0a013c;

    public static final int app_stock_detail_realtime_zone_flash_view=0x7f0a013d;

    public static final int app_stock_detail_see_more_textView=0x7f0a013e;

    public static final int app_stock_detail_share_imageView=0x7f0a013f;

    public static final int app_stock_detail_share_touch_view=0x7f0a0140;

    public static final int app_stock_detail_show_property_textView=0x7f0a0141;

    public static final int app_stock_detail_tabLayout=0x7f0a0142;

    public static final int app_stock_detail_title_textView=0x7f0a0143;

    public static final int app_stock_detail_title_zone_end_guideline=0x7f0a0144;

    public static final int app_stock_detail_title_zone_start_guideline=0x7f0a0145;

    public static final int app_stock_detail_toolbar=0x7f0a0146;

    public static final int app_stock_detail_viewPager2=0x7f0a0147;

    public static final int app_stock_holder_info_end_guideline=0x7f0a0148;

    public static final int app_stock_holder_info_title_end_guideline=0x7f0a0149;

    public static final int app_stock_holder_info_title_sort_icon_imageView=0x7f0a014a;

    public static final int app_stock_holder_info_title_textView=0x7f0a014b;

    public static final int app_stock_holder_info_touch_view=0x7f0a014c;

    public static final int app_stock_holder_near_one_week_change_textView=0x7f0a014d;

    public static final int app_stock_holder_textView=0x7f0a014e;

    public static final int app_stock_info_title_end_guideline=0x7f0a014f;

    public static final int app_stock_info_title_sort_icon_imageView=0x7f0a0150;

    public static final int app_stock_info_title_textView=0x7f0a0151;

    public static final int app_stock_info_touch_view=0x7f0a0152;

    public static final int app_stock_key_name_end_guideline=0x7f0a0153;

    public static final int app_stock_realtime_info_end_guideline=0x7f0a0154;

    public static final int app_stock_realtime_info_title_end_guideline=0x7f0a0155;

    public static final int app_stock_realtime_info_title_sort_icon_imageView=0x7f0a0156;

    public static final int app_stock_realtime_info_title_textView=0x7f0a0157;

    public static final int app_stock_realtime_info_touch_view=0x7f0a0158;

    public static final int app_web_view_fragmentContainerView=0x7f0a0159;

    public static final int app_web_view_toolbar=0x7f0a015a;

    public static final int barrier=0x7f0a0179;

    public static final int barrier10=0x7f0a017a;

    public static final int barrier2=0x7f0a017e;

    public static final int barrier3=0x7f0a0180;

    public static final int barrier4=0x7f0a0181;

    public static final int barrier5=0x7f0a0182;

    public static final int barrier6=0x7f0a0183;

    public static final int barrier7=0x7f0a0184;

    public static final int barrier8=0x7f0a0185;

    public static final int barrier9=0x7f0a0186;

    public static final int block_user=0x7f0a018d;

    public static final int bond_to_asset_ratio_lineChart=0x7f0a0191;

    public static final int bond_to_asset_ratio_textView=0x7f0a0192;

    public static final int bookmark_article=0x7f0a0194;

    public static final int cancel_bookmark_article=0x7f0a01ab;

    public static final int candle_chart_combinedChart=0x7f0a01b3;

    public static final int candle_stick_combinedChart=0x7f0a01b4;

    public static final int close_marquee_imageView=0x7f0a0222;

    public static final int close_price_first_chart_textView=0x7f0a0223;

    public static final int close_price_textView=0x7f0a0224;

    public static final int commodity_name_textView=0x7f0a023a;

    public static final int constraintLayout=0x7f0a0266;

    public static final int constraintLayout3=0x7f0a026d;

    public static final int date_first_chart_textView=0x7f0a02a0;

    public static final int date_second_chart_textView=0x7f0a02a2;

    public static final int date_textView=0x7f0a02a3;

    public static final int dealer_trade_barChart=0x7f0a02a4;

    public static final int dealer_trade_textView=0x7f0a02a5;

    public static final int dealer_trade_title_textView=0x7f0a02a6;

    public static final int delete_article=0x7f0a02ab;

    public static final int divider_first_chart_view=0x7f0a02c4;

    public static final int divider_second_chart_view=0x7f0a02c5;

    public static final int empty_article_constraintLayout=0x7f0a02ec;

    public static final int financing_change_textView=0x7f0a0337;

    public static final int financing_change_title_textView=0x7f0a0338;

    public static final int financing_combinedChart=0x7f0a0339;

    public static final int financing_textView=0x7f0a033a;

    public static final int financing_title_textView=0x7f0a033b;

    public static final int first_chart_combinedChart=0x7f0a033d;

    public static final int flash_view=0x7f0a0348;

    public static final int foreign_trade_barChart=0x7f0a0353;

    public static final int forien_trade_textView=0x7f0a035c;

    public static final int forien_trade_title_textView=0x7f0a035d;

    public static final int forum2_no_article_textView=0x7f0a035e;

    public static final int frameLayout=0x7f0a0367;

    public static final int growth_count_textView=0x7f0a0387;

    public static final int growth_count_title_textView=0x7f0a0388;

    public static final int guest_login_textView=0x7f0a038d;

    public static final int guideline=0x7f0a038e;

    public static final int guideline10=0x7f0a038f;

    public static final int guideline11=0x7f0a0390;

    public static final int guideline12=0x7f0a0391;

    public static final int guideline13=0x7f0a0392;

    public static final int guideline14=0x7f0a0393;

    public static final int guideline15=0x7f0a0394;

    public static final int guideline16=0x7f0a0395;

    public static final int guideline17=0x7f0a0396;

    public static final int guideline18=0x7f0a0397;

    public static final int guideline19=0x7f0a0398;

    public static final int guideline2=0x7f0a0399;

    public static final int guideline20=0x7f0a039a;

    public static final int guideline21=0x7f0a039b;

    public static final int guideline22=0x7f0a039c;

    public static final int guideline23=0x7f0a039d;

    public static final int guideline24=0x7f0a039e;

    public static final int guideline25=0x7f0a039f;

    public static final int guideline26=0x7f0a03a0;

    public static final int guideline27=0x7f0a03a1;

    public static final int guideline28=0x7f0a03a2;

    public static final int guideline29=0x7f0a03a3;

    public static final int guideline3=0x7f0a03a4;

    public static final int guideline4=0x7f0a03a5;

    public static final int guideline5=0x7f0a03a6;

    public static final int guideline6=0x7f0a03a7;

    public static final int guideline7=0x7f0a03a8;

    public static final int guideline8=0x7f0a03a9;

    public static final int guideline9=0x7f0a03aa;

    public static final int highest_price_textView=0x7f0a03b5;

    public static final int highest_price_title_textView=0x7f0a03b6;

    public static final int highlight_container_constraintLayout=0x7f0a03b7;

    public static final int highlight_date_textView=0x7f0a03b8;

    public static final int highlight_price_textView=0x7f0a03b9;

    public static final int investment_trust_trade_barChart=0x7f0a0403;

    public static final int investment_trust_trade_textView=0x7f0a0404;

    public static final int investment_trust_trade_title_textView=0x7f0a0405;

    public static final int legal_person_barChart=0x7f0a0431;

    public static final int legal_person_value_textView=0x7f0a0432;

    public static final int loading_include=0x7f0a0448;

    public static final int login_customTop_imageView=0x7f0a0458;

    public static final int login_materialBtn=0x7f0a045b;

    public static final int lowest_price_textView=0x7f0a0461;

    public static final int lowest_price_title_textView=0x7f0a0462;

    public static final int ma20_textView=0x7f0a0465;

    public static final int ma20_title_textView=0x7f0a0466;

    public static final int ma5_textView=0x7f0a0467;

    public static final int ma5_title_textView=0x7f0a0468;

    public static final int ma60_textView=0x7f0a0469;

    public static final int ma60_title_textView=0x7f0a046a;

    public static final int major_shareholder_count_textView=0x7f0a046d;

    public static final int major_shareholding_change_percentage_text_view=0x7f0a046e;

    public static final int major_shareholding_percent_first_chart_textView=0x7f0a046f;

    public static final int major_shareholding_percent_second_chart_textView=0x7f0a0470;

    public static final int major_shareholding_percentage_text_view=0x7f0a0471;

    public static final int market_trend_recyclerView=0x7f0a0481;

    public static final int marquee_frameLayout=0x7f0a0483;

    public static final int marquee_textView=0x7f0a0484;

    public static final int open_price_textView=0x7f0a051a;

    public static final int open_price_title_textView=0x7f0a051b;

    public static final int previous_close_price_textView=0x7f0a0563;

    public static final int previous_close_price_title_textView=0x7f0a0564;

    public static final int price_change_imageView=0x7f0a0565;

    public static final int price_change_textView=0x7f0a0566;

    public static final int price_trend_lineChart=0x7f0a0567;

    public static final int register_materialBtn=0x7f0a058d;

    public static final int report_article=0x7f0a05b4;

    public static final int retail_shareholding_percent_second_chart_textView=0x7f0a05b7;

    public static final int retail_shareholding_percent_textView=0x7f0a05b8;

    public static final int second_chart_lineChart=0x7f0a0601;

    public static final int securities_lending_CombinedChart=0x7f0a0603;

    public static final int securities_lending_balance_title_textView=0x7f0a0604;

    public static final int securities_lending_change_textView=0x7f0a0605;

    public static final int securities_lending_change_title_textView=0x7f0a0606;

    public static final int securities_lending_textView=0x7f0a0607;

    public static final int share_article=0x7f0a0619;

    public static final int shareholding_detail_recyclerView=0x7f0a0621;

    public static final int shrink_count_textView=0x7f0a0628;

    public static final int shrink_count_title_textView=0x7f0a0629;

    public static final int table_title_date_textView=0x7f0a0686;

    public static final int table_title_major_shareholder_textView=0x7f0a0687;

    public static final int table_title_major_shareholding_change_percent_textView=0x7f0a0688;

    public static final int table_title_major_shareholding_percent_textView=0x7f0a0689;

    public static final int table_title_retail_shareholding_percent_textView=0x7f0a068a;

    public static final int table_title_shareholding_change_detail_container_constraintLayout=0x7f0a068b;

    public static final int taiex_close_price_textView=0x7f0a069f;

    public static final int taiex_date_textView=0x7f0a06a0;

    public static final int taiex_price_change_textView=0x7f0a06a1;

    public static final int taiex_single_volume_textView=0x7f0a06a2;

    public static final int taiex_time_textView=0x7f0a06a3;

    public static final int taiex_total_volume_textView=0x7f0a06a4;

    public static final int textView10=0x7f0a06b0;

    public static final int textView11=0x7f0a06b1;

    public static final int textView12=0x7f0a06b2;

    public static final int textView13=0x7f0a06b3;

    public static final int textView14=0x7f0a06b4;

    public static final int textView16=0x7f0a06b5;

    public static final int textView17=0x7f0a06b7;

    public static final int textView18=0x7f0a06bb;

    public static final int textView19=0x7f0a06c2;

    public static final int textView2=0x7f0a06c3;

    public static final int textView22=0x7f0a06c5;

    public static final int textView3=0x7f0a06c7;

    public static final int textView4=0x7f0a06c9;

    public static final int textView5=0x7f0a06ca;

    public static final int textView6=0x7f0a06cc;

    public static final int textView7=0x7f0a06cd;

    public static final int textView8=0x7f0a06ce;

    public static final int textView9=0x7f0a06cf;

    public static final int threshold_major_tabLayout=0x7f0a06e3;

    public static final int threshold_retail_tabLayout=0x7f0a06e4;

    public static final int time_highligh_textView=0x7f0a06e9;

    public static final int time_highlight_title_textView=0x7f0a06ea;

    public static final int time_textView=0x7f0a06eb;

    public static final int title_close_price_first_chart_textView=0x7f0a06ee;

    public static final int title_major_shareholding_first_chart_textView=0x7f0a06ef;

    public static final int title_major_shareholding_second_chart_textView=0x7f0a06f0;

    public static final int title_major_threshold_textView=0x7f0a06f1;

    public static final int title_retail_shareholding_second_chart_textView=0x7f0a06f2;

    public static final int title_retail_threshold_textView=0x7f0a06f3;

    public static final int title_section_shareholding_change_detail_textView=0x7f0a06f4;

    public static final int title_section_shareholding_change_textView=0x7f0a06f5;

    public static final int total_volume_textView=0x7f0a0704;

    public static final int total_volume_title_textView=0x7f0a0705;

    public static final int twa00_indicator_textView=0x7f0a0715;

    public static final int twa00_price_highlight_textView=0x7f0a0716;

    public static final int twa00_price_highlight_title_textView=0x7f0a0717;

    public static final int txf1_indicator_textView=0x7f0a0718;

    public static final int txf1_price_highlight_textView=0x7f0a0719;

    public static final int txf1_price_highlight_title_textView=0x7f0a071a;

    public static final int ucrop_replace_frameLayout=0x7f0a071f;

    public static final int view=0x7f0a074c;

    public static final int viewPager2=0x7f0a0753;

    public static final int volume_barChart=0x7f0a0764;

    public static final int volume_highlight_textView=0x7f0a0765;

    public static final int volume_highlight_title_textView=0x7f0a0766;

    public static final int volume_trend_barChart=0x7f0a0767;

    public static final int x_time_makerView_textView=0x7f0a0781;

    public static final int app_first_use_bottom_guideline=0x7f0a0782;

    public static final int app_first_use_Top_guideline=0x7f0a0783;

    public static final int app_guest_guest_login_textView=0x7f0a0784;

    public static final int app_guest_login_textView=0x7f0a0785;

    public static final int app_guest_register_textView=0x7f0a0786;

    public static final int imageView=0x7f0a0787;

    public static final int app_announcement_bottom_guideline=0x7f0a0788;

    public static final int app_announcement_bottom_view=0x7f0a0789;

    public static final int app_announcement_center_guideline=0x7f0a078a;

    public static final int app_announcement_imageView=0x7f0a078b;

    public static final int app_announcement_negative_textView=0x7f0a078c;

    public static final int app_announcement_positive_textView=0x7f0a078d;

    private id() {}
  }

  public static final class integer {
    public static final int app_pick_stock_tab_selected_text_size=0x7f0b0003;

    public static final int app_pick_stock_tab_unselected_text_size=0x7f0b0004;

    private integer() {}
  }

  public static final class layout {
    public static final int activity_app_main=0x7f0d001d;

    public static final int activity_app_market=0x7f0d001e;

    public static final int activity_app_profile=0x7f0d001f;

    public static final int activity_app_stock_detail=0x7f0d0020;

    public static final int activity_app_web_view=0x7f0d0021;

    public static final int activity_edit_avatar=0x7f0d0026;

    public static final int activity_guest_login=0x7f0d0028;

    public static final int activity_other_tools_web_view=0x7f0d002d;

    public static final int activity_welcome=0x7f0d0033;

    public static final int fragment_app_base_information=0x7f0d00c1;

    public static final int fragment_app_custom_group_main=0x7f0d00c2;

    public static final int fragment_app_custom_group_single=0x7f0d00c3;

    public static final int fragment_app_detail_trend=0x7f0d00c4;

    public static final int fragment_app_detail_voucher=0x7f0d00c5;

    public static final int fragment_app_legal_person=0x7f0d00c6;

    public static final int fragment_app_lock=0x7f0d00c7;

    public static final int fragment_app_major_shareholder=0x7f0d00c8;

    public static final int fragment_app_market_forum=0x7f0d00c9;

    public static final int fragment_app_market_taiex_history=0x7f0d00ca;

    public static final int fragment_app_market_trend=0x7f0d00cb;

    public static final int fragment_app_more=0x7f0d00cc;

    public static final int fragment_app_news=0x7f0d00cd;

    public static final int fragment_app_news_article=0x7f0d00ce;

    public static final int fragment_app_news_forum_container=0x7f0d00cf;

    public static final int fragment_app_pick_stock_main=0x7f0d00d0;

    public static final int fragment_app_pick_stock_single=0x7f0d00d1;

    public static final int fragment_app_single_stock_forum_container=0x7f0d00d2;

    public static final int fragment_app_single_stock_news_artical_container=0x7f0d00d3;

    public static final int fragment_marquee=0x7f0d00dd;

    public static final int item_app_base_information_base_view_holder=0x7f0d00ee;

    public static final int item_app_base_information_browse_view_holder=0x7f0d00ef;

    public static final int item_app_custom_group_main_single_view_holder=0x7f0d00f0;

    public static final int item_app_news_article_view_holder=0x7f0d00f1;

    public static final int item_app_pick_stock_single_view_holder=0x7f0d00f2;

    public static final int item_chip_chip_status_introduction_detail_view_holder=0x7f0d00f4;

    public static final int item_market_trend=0x7f0d00fd;

    public static final int item_shareholding_stat=0x7f0d0106;

    public static final int layout_app_major_share_holder_tab=0x7f0d0109;

    public static final int layout_app_pick_stock_main_tab=0x7f0d010a;

    public static final int layout_chip_status_introduction=0x7f0d010d;

    public static final int layout_detail_trend_x_time_maker_view=0x7f0d0112;

    public static final int layout_login_top_customview_loginlibrary=0x7f0d011e;

    public static final int layout_main_tab=0x7f0d011f;

    public static final int layout_news_tab=0x7f0d0120;

    public static final int layout_no_article_custom_group=0x7f0d0121;

    public static final int textview_market_marquee=0x7f0d0194;

    public static final int activity_app_launch=0x7f0d0195;

    public static final int activity_first_use=0x7f0d0196;

    public static final int dialog_announcement=0x7f0d0197;

    private layout() {}
  }

  public static final class menu {
    public static final int menu_article=0x7f0f0003;

    public static final int menu_article_exclude=0x7f0f0004;

    public static final int web_view_share_menu=0x7f0f0008;

    private menu() {}
  }

  public static final class mipmap {
    public static final int icon_launcher=0x7f100000;

    public static final int icon_launcher_round=0x7f100001;

    private mipmap() {}
  }

  public static final class string {
    public static final int AdAppId=0x7f130000;

    public static final int app_advice_suggestion_url=0x7f13002d;

    public static final int app_amount_info=0x7f13002e;

    public static final int app_article_share=0x7f13002f;

    public static final int app_base_information_base_equity=0x7f130030;

    public static final int app_base_information_base_industry_classification=0x7f130031;

    public static final int app_base_information_base_latest_dividend=0x7f130032;

    public static final int app_base_information_base_net_worth=0x7f130033;

    public static final int app_base_information_browse_eps=0x7f130034;

    public static final int app_base_information_browse_gross_margin=0x7f130035;

    public static final int app_base_information_browse_net_interest_rate=0x7f130036;

    public static final int app_base_information_browse_net_worth_ratio=0x7f130037;

    public static final int app_base_information_browse_operating_rate=0x7f130038;

    public static final int app_base_information_browse_p_divide_e_ratio=0x7f130039;

    public static final int app_base_information_browse_roa=0x7f13003a;

    public static final int app_base_information_browse_roe=0x7f13003b;

    public static final int app_base_information_browse_title=0x7f13003c;

    public static final int app_base_information_browse_title_smaller_part=0x7f13003d;

    public static final int app_base_information_browse_yield_rate=0x7f13003e;

    public static final int app_before_score_dialog_title=0x7f13003f;

    public static final int app_before_suggest_dialog_message=0x7f130040;

    public static final int app_before_suggest_dialog_title=0x7f130041;

    public static final int app_bond_to_asset_ratio_info=0x7f130042;

    public static final int app_bookmark_text=0x7f130043;

    public static final int app_button_logout=0x7f130044;

    public static final int app_cancel=0x7f130045;

    public static final int app_cancel_bookmark_text=0x7f130046;

    public static final int app_change_and_change_rate_default=0x7f130047;

    public static final int app_change_and_change_rate_format=0x7f130048;

    public static final int app_chip_status_down=0x7f130049;

    public static final int app_chip_status_down_introduction=0x7f13004a;

    public static final int app_chip_status_stable=0x7f13004b;

    public static final int app_chip_status_stable_introduction=0x7f13004c;

    public static final int app_chip_status_up=0x7f13004d;

    public static final int app_chip_status_up_introduction=0x7f13004e;

    public static final int app_chipk_dynamic_link_domain_uri_prefix_and_link=0x7f13004f;

    public static final int app_chipk_dynamic_link_setting_parameters=0x7f130050;

    public static final int app_close_price=0x7f130051;

    public static final int app_copyright_policy=0x7f130052;

    public static final int app_copyright_policy_url=0x7f130053;

    public static final int app_credit_info=0x7f130054;

    public static final int app_custom_group_forum_no_article_hint=0x7f130055;

    public static final int app_custom_group_market_change_default=0x7f130056;

    public static final int app_custom_group_market_change_value_format=0x7f130057;

    public static final int app_custom_group_market_futures_format=0x7f130058;

    public static final int app_custom_group_market_index_format=0x7f130059;

    public static final int app_custom_group_single_empty_suggestion=0x7f13005a;

    public static final int app_custom_group_single_empty_suggestion_action=0x7f13005b;

    public static final int app_custom_group_single_limit_action=0x7f13005c;

    public static final int app_custom_group_single_limit_info=0x7f13005d;

    public static final int app_custom_group_title=0x7f13005e;

    public static final int app_dash=0x7f13005f;

    public static final int app_date_highlight_default=0x7f130060;

    public static final int app_date_table_title=0x7f130061;

    public static final int app_deal_price_info=0x7f130062;

    public static final int app_deal_price_unit=0x7f130063;

    public static final int app_dealer_info=0x7f130064;

    public static final int app_default_notification_channel_description=0x7f130065;

    public static final int app_default_notification_channel_id=0x7f130066;

    public static final int app_default_notification_channel_name=0x7f130067;

    public static final int app_dialog_confirm=0x7f130068;

    public static final int app_dialog_i_know_it=0x7f130069;

    public static final int app_dynamic_link_chipk_page=0x7f13006a;

    public static final int app_dynamic_link_chipk_stock_id=0x7f13006b;

    public static final int app_dynamic_link_chipk_subpage=0x7f13006c;

    public static final int app_edit_avatar_change_avatar_error=0x7f13006d;

    public static final int app_edit_avatar_select_again=0x7f13006e;

    public static final int app_empty=0x7f13006f;

    public static final int app_financing_balance_info=0x7f130070;

    public static final int app_financing_change_info=0x7f130071;

    public static final int app_financing_info=0x7f130072;

    public static final int app_five_minute_average_info=0x7f130073;

    public static final int app_foreign_trade_super_info=0x7f130074;

    public static final int app_forum_type_tab_latest_name=0x7f130075;

    public static final int app_forum_type_tab_latest_tag=0x7f130076;

    public static final int app_forum_type_tab_popular_name=0x7f130077;

    public static final int app_forum_type_tab_popular_tag=0x7f130078;

    public static final int app_growth_count_info=0x7f130079;

    public static final int app_guest_login=0x7f13007a;

    public static final int app_guest_login_error=0x7f13007b;

    public static final int app_guest_register_suggestion=0x7f13007c;

    public static final int app_high_price_info=0x7f13007d;

    public static final int app_highlight_time_info=0x7f13007e;

    public static final int app_hours_before_format=0x7f13007f;

    public static final int app_i_understand=0x7f130080;

    public static final int app_in_one_week_date_pattern=0x7f130081;

    public static final int app_investment_tools_fellow_learners=0x7f130082;

    public static final int app_investment_tools_fellow_learners_url=0x7f130083;

    public static final int app_investment_tools_futures=0x7f130084;

    public static final int app_investment_tools_futures_url=0x7f130085;

    public static final int app_investment_tools_k=0x7f130086;

    public static final int app_investment_tools_k_url=0x7f130087;

    public static final int app_investment_trust_dealer=0x7f130088;

    public static final int app_last_close_price_info=0x7f130089;

    public static final int app_low_price_info=0x7f13008a;

    public static final int app_main_next_time=0x7f13008b;

    public static final int app_main_ok=0x7f13008c;

    public static final int app_main_tab_custom_group=0x7f13008d;

    public static final int app_main_tab_custom_group_tag=0x7f13008e;

    public static final int app_main_tab_more=0x7f13008f;

    public static final int app_main_tab_more_tag=0x7f130090;

    public static final int app_main_tab_news=0x7f130091;

    public static final int app_main_tab_news_tag=0x7f130092;

    public static final int app_main_tab_pick_stock=0x7f130093;

    public static final int app_main_tab_pick_stock_tag=0x7f130094;

    public static final int app_main_tab_search=0x7f130095;

    public static final int app_main_tab_search_tag=0x7f130096;

    public static final int app_major_shareholder=0x7f130097;

    public static final int app_major_shareholder_tab_title=0x7f130098;

    public static final int app_major_shareholder_table_title=0x7f130099;

    public static final int app_major_shareholding=0x7f13009a;

    public static final int app_major_shareholding_change_percent_table_title=0x7f13009b;

    public static final int app_major_shareholding_percent_table_title=0x7f13009c;

    public static final int app_market_main_see_more=0x7f13009d;

    public static final int app_market_main_tab_candle_chart=0x7f13009e;

    public static final int app_market_main_tab_candle_chart_tag=0x7f13009f;

    public static final int app_market_main_tab_forum=0x7f1300a0;

    public static final int app_market_main_tab_forum_tag=0x7f1300a1;

    public static final int app_market_main_tab_trend=0x7f1300a2;

    public static final int app_market_main_tab_trend_tag=0x7f1300a3;

    public static final int app_market_title=0x7f1300a4;

    public static final int app_menu_block_user=0x7f1300a5;

    public static final int app_menu_delete_article=0x7f1300a6;

    public static final int app_menu_report_article=0x7f1300a7;

    public static final int app_menu_share_article=0x7f1300a8;

    public static final int app_minutes_before_format=0x7f1300a9;

    public static final int app_more_Investment_tools=0x7f1300aa;

    public static final int app_more_article_suggestion=0x7f1300ab;

    public static final int app_more_free_title=0x7f1300ac;

    public static final int app_more_guest_suggestion_button=0x7f1300ad;

    public static final int app_more_nick_name_format=0x7f1300ae;

    public static final int app_more_profile_change=0x7f1300af;

    public static final int app_more_profile_nick_name=0x7f1300b0;

    public static final int app_more_score_suggestion=0x7f1300b1;

    public static final int app_more_share_to_friends=0x7f1300b2;

    public static final int app_more_show_account_format=0x7f1300b3;

    public static final int app_more_title=0x7f1300b4;

    public static final int app_name=0x7f1300b5;

    public static final int app_news_article_empty_info=0x7f1300b6;

    public static final int app_news_article_error_info=0x7f1300b7;

    public static final int app_news_article_tab_name=0x7f1300b8;

    public static final int app_news_article_tab_tag=0x7f1300b9;

    public static final int app_news_article_time_and_source_format=0x7f1300ba;

    public static final int app_news_forum_tab_name=0x7f1300bb;

    public static final int app_news_forum_tab_tag=0x7f1300bc;

    public static final int app_news_ocean_title=0x7f1300bd;

    public static final int app_news_share_fail=0x7f1300be;

    public static final int app_open_price_info=0x7f1300bf;

    public static final int app_over_one_week_date_pattern=0x7f1300c0;

    public static final int app_percentage_format=0x7f1300c1;

    public static final int app_pick_stock_main_tab_long=0x7f1300c2;

    public static final int app_pick_stock_main_tab_long_tag=0x7f1300c3;

    public static final int app_pick_stock_main_tab_short=0x7f1300c4;

    public static final int app_pick_stock_main_tab_short_tag=0x7f1300c5;

    public static final int app_pick_stock_tab_type_one_tag=0x7f1300c6;

    public static final int app_pick_stock_tab_type_three_tag=0x7f1300c7;

    public static final int app_pick_stock_tab_type_two_tag=0x7f1300c8;

    public static final int app_play_store_format=0x7f1300c9;

    public static final int app_play_store_url_format=0x7f1300ca;

    public static final int app_please_login=0x7f1300cb;

    public static final int app_price_info=0x7f1300cc;

    public static final int app_privacy_policy=0x7f1300cd;

    public static final int app_profile_change_nick_name_error=0x7f1300ce;

    public static final int app_rate_format=0x7f1300cf;

    public static final int app_re_fetch=0x7f1300d0;

    public static final int app_retail_shareholder=0x7f1300d1;

    public static final int app_retail_shareholder_tab_title=0x7f1300d2;

    public static final int app_retail_shareholding_percent_table_title=0x7f1300d3;

    public static final int app_save=0x7f1300d4;

    public static final int app_search_title=0x7f1300d5;

    public static final int app_seconds_before_format=0x7f1300d6;

    public static final int app_securities_lending_balance_info=0x7f1300d7;

    public static final int app_securities_lending_change_info=0x7f1300d8;

    public static final int app_securities_lending_info=0x7f1300d9;

    public static final int app_setting=0x7f1300da;

    public static final int app_share_to_friends_template=0x7f1300db;

    public static final int app_shareholding_change_detail_section_title=0x7f1300dc;

    public static final int app_shareholding_change_section_title=0x7f1300dd;

    public static final int app_shrink_count_info=0x7f1300de;

    public static final int app_single_stock_share_failed=0x7f1300df;

    public static final int app_sixty_minute_average_info=0x7f1300e0;

    public static final int app_specific_notification_channel_description=0x7f1300e1;

    public static final int app_specific_notification_channel_id=0x7f1300e2;

    public static final int app_specific_notification_channel_name=0x7f1300e3;

    public static final int app_stock_chip_status_info_title=0x7f1300e4;

    public static final int app_stock_detail_property_day_trading=0x7f1300e5;

    public static final int app_stock_detail_property_format=0x7f1300e6;

    public static final int app_stock_detail_property_future=0x7f1300e7;

    public static final int app_stock_detail_property_otc=0x7f1300e8;

    public static final int app_stock_detail_property_tse=0x7f1300e9;

    public static final int app_stock_detail_property_warrant=0x7f1300ea;

    public static final int app_stock_detail_realtime_change_format=0x7f1300eb;

    public static final int app_stock_detail_realtime_change_rate_default=0x7f1300ec;

    public static final int app_stock_detail_realtime_change_rate_format=0x7f1300ed;

    public static final int app_stock_detail_realtime_deal_amount_default=0x7f1300ee;

    public static final int app_stock_detail_realtime_deal_amount_format=0x7f1300ef;

    public static final int app_stock_detail_realtime_deal_price_default=0x7f1300f0;

    public static final int app_stock_detail_realtime_deal_time_format=0x7f1300f1;

    public static final int app_stock_detail_realtime_total_amount_default=0x7f1300f2;

    public static final int app_stock_detail_realtime_total_amount_format=0x7f1300f3;

    public static final int app_stock_detail_see_more=0x7f1300f4;

    public static final int app_stock_detail_tab_base_information=0x7f1300f5;

    public static final int app_stock_detail_tab_base_information_tag=0x7f1300f6;

    public static final int app_stock_detail_tab_forum=0x7f1300f7;

    public static final int app_stock_detail_tab_forum_tag=0x7f1300f8;

    public static final int app_stock_detail_tab_news=0x7f1300f9;

    public static final int app_stock_detail_tab_news_tag=0x7f1300fa;

    public static final int app_stock_detail_tab_stock_holder=0x7f1300fb;

    public static final int app_stock_detail_tab_stock_holder_tag=0x7f1300fc;

    public static final int app_stock_detail_tab_top_three_legal_person=0x7f1300fd;

    public static final int app_stock_detail_tab_top_three_legal_person_tag=0x7f1300fe;

    public static final int app_stock_detail_tab_trend=0x7f1300ff;

    public static final int app_stock_detail_tab_trend_tag=0x7f130100;

    public static final int app_stock_detail_tab_voucher=0x7f130101;

    public static final int app_stock_detail_tab_voucher_tag=0x7f130102;

    public static final int app_stock_detail_title_format=0x7f130103;

    public static final int app_stock_holder_info_title=0x7f130104;

    public static final int app_stock_info_title=0x7f130105;

    public static final int app_stock_price=0x7f130106;

    public static final int app_stock_property_target_type_divide=0x7f130107;

    public static final int app_stock_realtime_info_title=0x7f130108;

    public static final int app_terms_of_Service=0x7f130109;

    public static final int app_time_info=0x7f13010a;

    public static final int app_top_three_legal_person=0x7f13010b;

    public static final int app_total_amount_info=0x7f13010c;

    public static final int app_total_volume_info=0x7f13010d;

    public static final int app_trade_super_info=0x7f13010e;

    public static final int app_twa00_full_name=0x7f13010f;

    public static final int app_twa00_short_name=0x7f130110;

    public static final int app_twenty_minute_average_info=0x7f130111;

    public static final int app_txf1_short_name=0x7f130112;

    public static final int app_version_title=0x7f130113;

    public static final int app_volume_highlight_info=0x7f130114;

    public static final int app_web_view_title_default=0x7f130115;

    public static final int app_yesterday_close_price=0x7f130116;

    public static final int bind_phone_url=0x7f130124;

    public static final int com_google_firebase_crashlytics_mapping_file_id=0x7f130183;

    public static final int data_server_url_debug=0x7f13024c;

    public static final int debug_setting_enabled=0x7f13024f;

    public static final int debug_skip_stock_trial_check=0x7f130250;

    public static final int debug_stock_websocket_enable=0x7f130251;

    public static final int default_web_client_id=0x7f130255;

    public static final int facebook_app_id=0x7f1302a4;

    public static final int facebook_client_token=0x7f1302a5;

    public static final int fb_login_protocol_scheme=0x7f1302a9;

    public static final int firebase_database_url=0x7f1302ab;

    public static final int gcm_defaultSenderId=0x7f1302b0;

    public static final int google_api_key=0x7f1302b1;

    public static final int google_app_id=0x7f1302b2;

    public static final int google_crash_reporting_api_key=0x7f1302b3;

    public static final int google_storage_bucket=0x7f1302b4;

    public static final int hundred_million_quantifier=0x7f1302b9;

    public static final int project_id=0x7f13040a;

    public static final int server_url_debug=0x7f13042a;

    public static final int sheet_format=0x7f13042c;

    public static final int usa_websocket_server_url_debug=0x7f130445;

    public static final int websocket_server_url_debug=0x7f1304d0;

    public static final int i_know=0x7f1304d1;

    private string() {}
  }

  public static final class style {
    public static final int App=0x7f14000a;

    public static final int AppNegativeButtonStyle=0x7f140035;

    public static final int AppTheme=0x7f140036;

    public static final int App_CustomGroup=0x7f14000b;

    public static final int App_CustomGroup_AutoSizeText=0x7f14000c;

    public static final int App_CustomGroup_ChipStatusDialog=0x7f14000d;

    public static final int App_CustomGroup_CommKey_AutoSizeTextAndTextAppearance=0x7f14000e;

    public static final int App_CustomGroup_CommName_AutoSizeText=0x7f14000f;

    public static final int App_CustomGroup_CommName_AutoSizeTextAndTextAppearance=0x7f140010;

    public static final int App_CustomGroup_MajorTextAppearance=0x7f140011;

    public static final int App_CustomGroup_SingleTitleTextAppearance=0x7f140012;

    public static final int App_CustomGroup_TabLayout=0x7f140013;

    public static final int App_CustomGroup_TabTextAppearance=0x7f140014;

    public static final int App_Dialog=0x7f140015;

    public static final int App_Main=0x7f140016;

    public static final int App_Main_PickStockTabLayout=0x7f140017;

    public static final int App_Main_TabLayout=0x7f140018;

    public static final int App_Market=0x7f140019;

    public static final int App_Market_Forum=0x7f14001a;

    public static final int App_Market_Forum_TabLayout=0x7f14001b;

    public static final int App_Market_Forum_TabTextAppearance=0x7f14001c;

    public static final int App_Market_TabLayout=0x7f14001d;

    public static final int App_Market_TabTextAppearance=0x7f14001e;

    public static final int App_More=0x7f14001f;

    public static final int App_More_Profile_TabTextAppearance=0x7f140020;

    public static final int App_News=0x7f140021;

    public static final int App_News_Forum=0x7f140022;

    public static final int App_News_Forum_TabLayout=0x7f140023;

    public static final int App_News_Forum_TabTextAppearance=0x7f140024;

    public static final int App_News_TabLayout=0x7f140025;

    public static final int App_News_TabTextAppearance=0x7f140026;

    public static final int App_PickStock=0x7f140027;

    public static final int App_PickStock_TabLayout=0x7f140028;

    public static final int App_PickStock_TabTextAppearance=0x7f140029;

    public static final int App_SingleStock=0x7f14002a;

    public static final int App_SingleStock_Forum=0x7f14002b;

    public static final int App_SingleStock_Forum_TabLayout=0x7f14002c;

    public static final int App_SingleStock_Forum_TabTextAppearance=0x7f14002d;

    public static final int App_SingleStock_MajorShareholder=0x7f14002e;

    public static final int App_SingleStock_MajorShareholder_TabLayout=0x7f14002f;

    public static final int App_SingleStock_TabLayout=0x7f140030;

    public static final int App_SingleStock_TabTextAppearance=0x7f140031;

    public static final int App_SingleStock_Trend=0x7f140032;

    public static final int App_SingleStock_Trend_TabTextAppearance=0x7f140033;

    public static final int App_TitleTextAppearance=0x7f140034;

    public static final int BaseAppPortraitTheme=0x7f140148;

    public static final int BaseAppTheme=0x7f140149;

    public static final int CustomLoginTheme=0x7f140281;

    public static final int DiscussBlockAppTheme_BookMarkConstraintLayout_Override=0x7f14028b;

    public static final int DiscussBlockAppTheme_ImageViewPhotoShare_Override=0x7f14028f;

    public static final int DiscussBlockAppTheme_ImageViewShare_Override=0x7f140291;

    public static final int DiscussBlockAppTheme_Override=0x7f140292;

    public static final int EditCustomGroupStockListTab=0x7f140298;

    public static final int EditCustomGroupTab=0x7f140299;

    public static final int NoAnimation=0x7f1402f3;

    public static final int SplashTheme=0x7f14036a;

    public static final int Theme_AppCompat_Translucent=0x7f140401;

    public static final int TransparentNoAnimation=0x7f1404c7;

    private style() {}
  }

  public static final class xml {
    public static final int network_security_config=0x7f170004;

    public static final int remote_config_defaults=0x7f170005;

    private xml() {}
  }
}
