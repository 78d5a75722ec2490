package com.norvarel.qu.open.mdownload;

public final class R {
    public static final class attr {
        public static final int font = 2130968804;
        public static final int fontProviderAuthority = 2130968806;
        public static final int fontProviderCerts = 2130968807;
        public static final int fontProviderFetchStrategy = 2130968808;
        public static final int fontProviderFetchTimeout = 2130968809;
        public static final int fontProviderPackage = 2130968810;
        public static final int fontProviderQuery = 2130968811;
        public static final int fontStyle = 2130968812;
        public static final int fontWeight = 2130968814;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099857;
        public static final int notification_icon_bg_color = 2131099858;
        public static final int ripple_material_light = 2131099919;
        public static final int secondary_text_default_material_light = 2131099921;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165259;
        public static final int compat_button_inset_vertical_material = 2131165260;
        public static final int compat_button_padding_horizontal_material = 2131165261;
        public static final int compat_button_padding_vertical_material = 2131165262;
        public static final int compat_control_corner_material = 2131165263;
        public static final int notification_action_icon_size = 2131165849;
        public static final int notification_action_text_size = 2131165850;
        public static final int notification_big_circle_margin = 2131165851;
        public static final int notification_content_margin_start = 2131165852;
        public static final int notification_large_icon_height = 2131165853;
        public static final int notification_large_icon_width = 2131165854;
        public static final int notification_main_column_padding_top = 2131165855;
        public static final int notification_media_narrow_margin = 2131165856;
        public static final int notification_right_icon_size = 2131165857;
        public static final int notification_right_side_padding_top = 2131165858;
        public static final int notification_small_icon_background_padding = 2131165859;
        public static final int notification_small_icon_size_as_large = 2131165860;
        public static final int notification_subtext_size = 2131165861;
        public static final int notification_top_pad = 2131165862;
        public static final int notification_top_pad_large_text = 2131165863;
        public static final int qdown_dialog_btn_height = 2131165865;
        public static final int qdown_dialog_btn_width = 2131165866;
        public static final int qdown_dialog_height = 2131165867;
        public static final int qdown_dialog_pb_height = 2131165868;
        public static final int qdown_dialog_pb_width = 2131165869;
        public static final int qdown_dialog_top_ic_height = 2131165870;
        public static final int qdown_dialog_top_ic_width = 2131165871;
        public static final int qdown_dialog_width = 2131165872;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230990;
        public static final int notification_bg = 2131230991;
        public static final int notification_bg_low = 2131230992;
        public static final int notification_bg_low_normal = 2131230993;
        public static final int notification_bg_low_pressed = 2131230994;
        public static final int notification_bg_normal = 2131230995;
        public static final int notification_bg_normal_pressed = 2131230996;
        public static final int notification_icon_background = 2131230997;
        public static final int notification_template_icon_bg = 2131230998;
        public static final int notification_template_icon_low_bg = 2131230999;
        public static final int notification_tile_bg = 2131231000;
        public static final int notify_panel_notification_icon_bg = 2131231001;
        public static final int qdown_corner_btn_bg = 2131231022;
        public static final int qdown_corner_white = 2131231023;
        public static final int qdown_dialog_custom_progressbar = 2131231024;
    }

    public static final class id {
        public static final int action_container = 2131296288;
        public static final int action_divider = 2131296290;
        public static final int action_image = 2131296291;
        public static final int action_text = 2131296297;
        public static final int actions = 2131296298;
        public static final int async = 2131296321;
        public static final int blocking = 2131296332;
        public static final int chronometer = 2131296376;
        public static final int forever = 2131296496;
        public static final int icon = 2131296530;
        public static final int icon_group = 2131296531;
        public static final int info = 2131296589;
        public static final int italic = 2131296592;
        public static final int line1 = 2131296641;
        public static final int line3 = 2131296642;
        public static final int normal = 2131296744;
        public static final int notification_background = 2131296745;
        public static final int notification_main_column = 2131296746;
        public static final int notification_main_column_container = 2131296747;
        public static final int qdown_notification_id = 2131296796;
        public static final int qdown_progressbar = 2131296797;
        public static final int qdown_tv_check_background = 2131296798;
        public static final int qdown_tv_progress = 2131296799;
        public static final int right_icon = 2131296853;
        public static final int right_side = 2131296854;
        public static final int tag_transition_group = 2131296933;
        public static final int text = 2131296939;
        public static final int text2 = 2131296940;
        public static final int time = 2131296965;
        public static final int title = 2131296970;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class layout {
        public static final int notification_action = 2131427511;
        public static final int notification_action_tombstone = 2131427512;
        public static final int notification_template_custom_big = 2131427519;
        public static final int notification_template_icon_group = 2131427520;
        public static final int notification_template_part_chronometer = 2131427524;
        public static final int notification_template_part_time = 2131427525;
        public static final int qdown_dialog_downloader = 2131427552;
    }

    public static final class mipmap {
        public static final int qdown_ic_downloader = 2131493042;
        public static final int qdown_ic_small = 2131493043;
    }

    public static final class string {
        public static final int app_name = 2131623989;
        public static final int qdown_downloader_btn_desc = 2131624162;
        public static final int qdown_downloader_desc = 2131624163;
        public static final int status_bar_notification_info_overflow = 2131624197;
    }

    public static final class style {
        public static final int QDownAlphaDialog = 2131689662;
        public static final int TextAppearance_Compat_Notification = 2131689737;
        public static final int TextAppearance_Compat_Notification_Info = 2131689738;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689740;
        public static final int TextAppearance_Compat_Notification_Time = 2131689743;
        public static final int TextAppearance_Compat_Notification_Title = 2131689745;
        public static final int Widget_Compat_NotificationActionContainer = 2131689875;
        public static final int Widget_Compat_NotificationActionText = 2131689876;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968804,
                2130968812, 2130968813, 2130968814, 2130969268};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
