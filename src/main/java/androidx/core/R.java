package androidx.core;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int alpha = 2130968620;

        public static final int font = 2130968815;

        public static final int fontProviderAuthority = 2130968817;

        public static final int fontProviderCerts = 2130968818;

        public static final int fontProviderFetchStrategy = 2130968819;

        public static final int fontProviderFetchTimeout = 2130968820;

        public static final int fontProviderPackage = 2130968821;

        public static final int fontProviderQuery = 2130968822;

        public static final int fontStyle = 2130968823;

        public static final int fontVariationSettings = 2130968824;

        public static final int fontWeight = 2130968825;

        public static final int ttcIndex = 2130969148;

        private attr() {
        }
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099818;

        public static final int notification_icon_bg_color = 2131099819;

        public static final int ripple_material_light = 2131099831;

        public static final int secondary_text_default_material_light = 2131099833;

        private color() {
        }
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165264;

        public static final int compat_button_inset_vertical_material = 2131165265;

        public static final int compat_button_padding_horizontal_material = 2131165266;

        public static final int compat_button_padding_vertical_material = 2131165267;

        public static final int compat_control_corner_material = 2131165268;

        public static final int compat_notification_large_icon_max_height = 2131165269;

        public static final int compat_notification_large_icon_max_width = 2131165270;

        public static final int notification_action_icon_size = 2131165397;

        public static final int notification_action_text_size = 2131165398;

        public static final int notification_big_circle_margin = 2131165399;

        public static final int notification_content_margin_start = 2131165400;

        public static final int notification_large_icon_height = 2131165401;

        public static final int notification_large_icon_width = 2131165402;

        public static final int notification_main_column_padding_top = 2131165403;

        public static final int notification_media_narrow_margin = 2131165404;

        public static final int notification_right_icon_size = 2131165405;

        public static final int notification_right_side_padding_top = 2131165406;

        public static final int notification_small_icon_background_padding = 2131165407;

        public static final int notification_small_icon_size_as_large = 2131165408;

        public static final int notification_subtext_size = 2131165409;

        public static final int notification_top_pad = 2131165410;

        public static final int notification_top_pad_large_text = 2131165411;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int notification_action_background = 2131230934;

        public static final int notification_bg = 2131230935;

        public static final int notification_bg_low = 2131230936;

        public static final int notification_bg_low_normal = 2131230937;

        public static final int notification_bg_low_pressed = 2131230938;

        public static final int notification_bg_normal = 2131230939;

        public static final int notification_bg_normal_pressed = 2131230940;

        public static final int notification_icon_background = 2131230941;

        public static final int notification_template_icon_bg = 2131230942;

        public static final int notification_template_icon_low_bg = 2131230943;

        public static final int notification_tile_bg = 2131230944;

        public static final int notify_panel_notification_icon_bg = 2131230945;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_container = 2131296270;

        public static final int action_divider = 2131296274;

        public static final int action_image = 2131296275;

        public static final int action_text = 2131296283;

        public static final int actions = 2131296286;

        public static final int async = 2131296297;

        public static final int blocking = 2131296301;

        public static final int chronometer = 2131296337;

        public static final int forever = 2131296400;

        public static final int icon = 2131296408;

        public static final int icon_group = 2131296410;

        public static final int info = 2131296414;

        public static final int italic = 2131296417;

        public static final int line1 = 2131296429;

        public static final int line3 = 2131296430;

        public static final int normal = 2131296450;

        public static final int notification_background = 2131296451;

        public static final int notification_main_column = 2131296452;

        public static final int notification_main_column_container = 2131296453;

        public static final int right_icon = 2131296475;

        public static final int right_side = 2131296476;

        public static final int tag_transition_group = 2131296524;

        public static final int tag_unhandled_key_event_manager = 2131296525;

        public static final int tag_unhandled_key_listeners = 2131296526;

        public static final int text = 2131296527;

        public static final int text2 = 2131296528;

        public static final int time = 2131296537;

        public static final int title = 2131296538;

        private id() {
        }
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class layout {

        public static final int notification_action = 2131492931;

        public static final int notification_action_tombstone = 2131492932;

        public static final int notification_template_custom_big = 2131492939;

        public static final int notification_template_icon_group = 2131492940;

        public static final int notification_template_part_chronometer = 2131492944;

        public static final int notification_template_part_time = 2131492945;

        private layout() {
        }
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131689666;

        private string() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131755302;

        public static final int TextAppearance_Compat_Notification_Info = 2131755303;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131755305;

        public static final int TextAppearance_Compat_Notification_Time = 2131755308;

        public static final int TextAppearance_Compat_Notification_Title = 2131755310;

        public static final int Widget_Compat_NotificationActionContainer = 2131755478;

        public static final int Widget_Compat_NotificationActionText = 2131755479;

        private style() {
        }
    }

    public static final class styleable {

        public static final int ColorStateListItem_alpha = 2;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int ColorStateListItem_android_color = 0;

        public static final int[] ColorStateListItem = new int[]{android.R.attr.color,
                android.R.attr.alpha, R.attr.alpha};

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

        public static final int[] FontFamilyFont = new int[]{android.R.attr.font,
                android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex,
                android.R.attr.fontVariationSettings, R.attr.font, R.attr.fontStyle,
                R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage,
                R.attr.fontProviderQuery};

        public static final int GradientColorItem_android_color = 0;

        public static final int GradientColorItem_android_offset = 1;

        public static final int[] GradientColorItem = new int[]{android.R.attr.color,
                android.R.attr.offset};

        public static final int GradientColor_android_centerColor = 7;

        public static final int GradientColor_android_centerX = 3;

        public static final int GradientColor_android_centerY = 4;

        public static final int GradientColor_android_endColor = 1;

        public static final int GradientColor_android_endX = 10;

        public static final int GradientColor_android_endY = 11;

        public static final int GradientColor_android_gradientRadius = 5;

        public static final int GradientColor_android_startColor = 0;

        public static final int GradientColor_android_startX = 8;

        public static final int GradientColor_android_startY = 9;

        public static final int GradientColor_android_tileMode = 6;

        public static final int GradientColor_android_type = 2;

        public static final int[] GradientColor = new int[]{android.R.attr.startColor,
                android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX,
                android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode,
                android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY,
                android.R.attr.endX, android.R.attr.endY};

        private styleable() {
        }
    }
}
