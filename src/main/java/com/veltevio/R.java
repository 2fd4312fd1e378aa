package com.veltevio;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130903184;
        public static final int fontProviderAuthority = 2130903186;
        public static final int fontProviderCerts = 2130903187;
        public static final int fontProviderFetchStrategy = 2130903188;
        public static final int fontProviderFetchTimeout = 2130903189;
        public static final int fontProviderPackage = 2130903190;
        public static final int fontProviderQuery = 2130903191;
        public static final int fontStyle = 2130903192;
        public static final int fontWeight = 2130903193;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }
    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 2131034214;

        public static final int notification_icon_bg_color = 2131034215;
        public static final int ripple_material_light = 2131034228;
        public static final int secondary_text_default_material_light = 2131034230;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099748;
        public static final int compat_button_inset_vertical_material = 2131099749;
        public static final int compat_button_padding_horizontal_material = 2131099750;
        public static final int compat_button_padding_vertical_material = 2131099751;
        public static final int compat_control_corner_material = 2131099752;
        public static final int notification_action_icon_size = 2131099806;
        public static final int notification_action_text_size = 2131099807;
        public static final int notification_big_circle_margin = 2131099808;
        public static final int notification_content_margin_start = 2131099809;
        public static final int notification_large_icon_height = 2131099810;
        public static final int notification_large_icon_width = 2131099811;
        public static final int notification_main_column_padding_top = 2131099812;
        public static final int notification_media_narrow_margin = 2131099813;
        public static final int notification_right_icon_size = 2131099814;
        public static final int notification_right_side_padding_top = 2131099815;
        public static final int notification_small_icon_background_padding = 2131099816;
        public static final int notification_small_icon_size_as_large = 2131099817;
        public static final int notification_subtext_size = 2131099818;
        public static final int notification_top_pad = 2131099819;
        public static final int notification_top_pad_large_text = 2131099820;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165317;
        public static final int notification_bg = 2131165318;
        public static final int notification_bg_low = 2131165319;
        public static final int notification_bg_low_normal = 2131165320;
        public static final int notification_bg_low_pressed = 2131165321;
        public static final int notification_bg_normal = 2131165322;
        public static final int notification_bg_normal_pressed = 2131165323;
        public static final int notification_icon_background = 2131165324;
        public static final int notification_template_icon_bg = 2131165325;
        public static final int notification_template_icon_low_bg = 2131165326;
        public static final int notification_tile_bg = 2131165327;
        public static final int notify_panel_notification_icon_bg = 2131165328;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131230740;
        public static final int action_divider = 2131230742;
        public static final int action_image = 2131230743;
        public static final int action_text = 2131230749;
        public static final int actions = 2131230750;
        public static final int async = 2131230760;
        public static final int blocking = 2131230768;
        public static final int chronometer = 2131230777;
        public static final int forever = 2131230835;
        public static final int icon = 2131230855;
        public static final int icon_group = 2131230856;
        public static final int info = 2131230860;
        public static final int italic = 2131230862;
        public static final int line1 = 2131230869;
        public static final int line3 = 2131230870;
        public static final int normal = 2131230893;
        public static final int notification_background = 2131230894;
        public static final int notification_main_column = 2131230895;
        public static final int notification_main_column_container = 2131230896;
        public static final int right_icon = 2131230938;
        public static final int right_side = 2131230939;
        public static final int tag_transition_group = 2131230975;
        public static final int text = 2131230976;
        public static final int text2 = 2131230977;
        public static final int time = 2131230981;
        public static final int title = 2131230983;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131296269;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131361824;
        public static final int notification_action_tombstone = 2131361825;
        public static final int notification_template_custom_big = 2131361832;
        public static final int notification_template_icon_group = 2131361833;
        public static final int notification_template_part_chronometer = 2131361837;
        public static final int notification_template_part_time = 2131361838;
    }

    public static final class string {
        private string() {}

        public static final int camera_select_failed = 2131558454;
        public static final int camera_snap_failed = 2131558455;
        public static final int confirm = 2131558505;

        public static final int datail = 2131558509;
        public static final int game_name = 2131558534;
        public static final int game_res_dir = 2131558535;
        public static final int hint = 2131558543;
        public static final int login_no_network = 2131558567;
        public static final int no_storage = 2131558577;
        public static final int quit = 2131558618;
        public static final int share_auth_failed = 2131558647;
        public static final int share_cancelled = 2131558648;
        public static final int share_failed = 2131558649;
        public static final int share_no_picture = 2131558650;
        public static final int share_success = 2131558651;
        public static final int status_bar_notification_info_overflow = 2131558653;
        public static final int update_connect_failed = 2131558661;
        public static final int update_create_file_error = 2131558662;
        public static final int update_download_error = 2131558663;
        public static final int update_msg = 2131558664;
        public static final int update_no_apk = 2131558665;
        public static final int update_prepare_error = 2131558666;
        public static final int update_title = 2131558667;
        public static final int update_url_error = 2131558668;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131624188;
        public static final int TextAppearance_Compat_Notification_Info = 2131624189;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624191;
        public static final int TextAppearance_Compat_Notification_Time = 2131624194;
        public static final int TextAppearance_Compat_Notification_Title = 2131624196;
        public static final int Widget_Compat_NotificationActionContainer = 2131624303;
        public static final int Widget_Compat_NotificationActionText = 2131624304;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = new int[] {
            2130903186,
            2130903187,
            2130903188,
            2130903189,
            2130903190,
            2130903191
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[] {
            16844082,
            16844083,
            16844095,
            2130903184,
            2130903192,
            2130903193
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
