package com.privovio.hoverlog;

public final class R {
    private R() {}

    public static final class attr {
        public static final int dockPosition = 2130969026;
        public static final int dockSide = 2130969027;

        private attr() {}
    }

    public static final class color {
        public static final int color_3196c1 = 2131099805;
        public static final int color_39b54a = 2131099807;
        public static final int color_666666 = 2131099816;
        public static final int color_80000000 = 2131099820;
        public static final int color_9c27b0 = 2131099822;
        public static final int color_b3b3b3 = 2131099827;
        public static final int color_cc000000 = 2131099830;
        public static final int color_fe99b6 = 2131099842;
        public static final int color_ff9023 = 2131099845;

        private color() {}
    }

    public static final class drawable {
        public static final int hover_icon = 2131231148;
        public static final int log_gradient_black_to_transparent = 2131231358;
        public static final int log_ic_arrow_back = 2131231359;
        public static final int log_ic_delete = 2131231360;
        public static final int log_round_rect_white = 2131231361;
        public static final int log_shape_toast_background = 2131231362;

        private drawable() {}
    }

    public static final class dimen {
        public static final int flurry_log_toast_margin = 2131165446;
        public static final int hover_exit_icon_size = 2131165458;
        public static final int hover_exit_radius = 2131165459;
        public static final int hover_navigator_corner_radius = 2131165460;
        public static final int hover_tab_margin = 2131165461;
        public static final int hover_tab_size = 2131165462;
        public static final int toast_background_corner_radius = 2131166053;

        private dimen() {}
    }

    public static final class id {
        public static final int apps_flyer_enable_checkbox = 2131362139;
        public static final int check_box_linearLayout = 2131362322;
        public static final int container = 2131362416;
        public static final int content_container = 2131362421;
        public static final int firebase_enable_checkbox = 2131362620;
        public static final int hover_drag_view = 2131362764;
        public static final int left = 2131362861;
        public static final int log_event_constraintLayout = 2131362892;
        public static final int log_event_eventInfo_textView = 2131362893;
        public static final int log_event_paramsInfo_textView = 2131362894;
        public static final int log_event_params_textView = 2131362895;
        public static final int log_event_textView = 2131362896;
        public static final int log_exist_time_seekBar = 2131362897;
        public static final int log_params_constraintLayout = 2131362898;
        public static final int log_show_item_recyclerView = 2131362899;
        public static final int right = 2131363261;
        public static final int seekBar_progress_indicator_textView = 2131363336;
        public static final int seekBar_progress_minus_button = 2131363337;
        public static final int seekBar_progress_plus_button = 2131363338;
        public static final int tabselector = 2131363468;
        public static final int textview_title = 2131363551;
        public static final int toolbar = 2131363578;
        public static final int trial_check_enable_checkbox = 2131363603;
        public static final int user_behavior_enable_checkbox = 2131363626;
        public static final int view_content_container = 2131363668;
        public static final int view_exit = 2131363672;
        public static final int view_exit_gradient = 2131363673;

        private id() {}
    }

    public static final class layout {
        public static final int item_event_notification_toast = 2131558649;
        public static final int layout_hover_show_content = 2131558682;
        public static final int layout_log_show_container = 2131558685;
        public static final int view_hover_menu_content = 2131558812;
        public static final int view_hover_menu_exit = 2131558813;
        public static final int view_menu_item = 2131558814;
        public static final int view_shade = 2131558815;
        public static final int view_toolbar_navigator = 2131558816;

        private layout() {}
    }

    public static final class string {
        public static final int check_five_text = 2131951991;
        public static final int check_four_text = 2131951992;
        public static final int check_one_text = 2131951993;
        public static final int check_three_text = 2131951994;
        public static final int check_two_text = 2131951995;
        public static final int custom_plugin_name = 2131952202;
        public static final int default_imageView_contentDescription = 2131952211;
        public static final int event_param_template = 2131952233;
        public static final int flurry_eventInfo_text = 2131952301;
        public static final int flurry_event_title_template = 2131952302;
        public static final int flurry_params_info_text = 2131952303;
        public static final int hover_start_text = 2131952312;
        public static final int log_exist_time_minus_button_text = 2131952337;
        public static final int log_exist_time_plus_button_text = 2131952338;
        public static final int seekBar_Info_end_text = 2131952677;
        public static final int seekBar_Info_start_text = 2131952678;
        public static final int seekBar_default_text = 2131952679;
        public static final int seekBar_using_info_text = 2131952680;

        private string() {}
    }

    public static final class styleable {
        public static final int[] HoverView = {2130969026, 2130969027};
        public static final int HoverView_dockPosition = 0;
        public static final int HoverView_dockSide = 1;

        private styleable() {}
    }
}
