package im.yixin.geo;

public final class R {

    public static final class array {
        public static final int letters_at_star_abc = 2130903044;
        public static final int letters_end_sharp_abc = 2130903045;
        public static final int letters_fun_at_abc = 2130903046;
        public static final int letters_fun_sharp_abc = 2130903047;
        public static final int letters_fun_star_abc = 2130903048;
        public static final int letters_fun_star_at_sharp_abc = 2130903049;
        public static final int letters_fun_star_sharp_abc = 2130903050;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968736;
        public static final int font = 2130968807;
        public static final int fontProviderAuthority = 2130968809;
        public static final int fontProviderCerts = 2130968810;
        public static final int fontProviderFetchStrategy = 2130968811;
        public static final int fontProviderFetchTimeout = 2130968812;
        public static final int fontProviderPackage = 2130968813;
        public static final int fontProviderQuery = 2130968814;
        public static final int fontStyle = 2130968815;
        public static final int fontWeight = 2130968816;
        public static final int ha_debug = 2130968839;
        public static final int ha_targetId = 2130968840;
        public static final int keylines = 2130968883;
        public static final int layout_anchor = 2130968907;
        public static final int layout_anchorGravity = 2130968908;
        public static final int layout_behavior = 2130968909;
        public static final int layout_dodgeInsetEdges = 2130968956;
        public static final int layout_insetEdge = 2130968966;
        public static final int layout_keyline = 2130968967;
        public static final int liv_background_touch = 2130968987;
        public static final int liv_character_padding = 2130968988;
        public static final int liv_character_textSize = 2130968989;
        public static final int liv_textColor_normal = 2130968990;
        public static final int liv_textColor_touch = 2130968991;
        public static final int ri_ratio_height = 2130969115;
        public static final int ri_ratio_width = 2130969116;
        public static final int ri_standard = 2130969117;
        public static final int statusBarBackground = 2130969217;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100141;
        public static final int notification_icon_bg_color = 2131100142;
        public static final int notification_material_background_media_default_color = 2131100143;
        public static final int primary_text_default_material_dark = 2131100159;
        public static final int ripple_material_light = 2131100172;
        public static final int secondary_text_default_material_dark = 2131100174;
        public static final int secondary_text_default_material_light = 2131100175;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165365;
        public static final int compat_button_inset_vertical_material = 2131165366;
        public static final int compat_button_padding_horizontal_material = 2131165367;
        public static final int compat_button_padding_vertical_material = 2131165368;
        public static final int compat_control_corner_material = 2131165369;
        public static final int notification_action_icon_size = 2131165925;
        public static final int notification_action_text_size = 2131165926;
        public static final int notification_big_circle_margin = 2131165927;
        public static final int notification_content_margin_start = 2131165928;
        public static final int notification_large_icon_height = 2131165929;
        public static final int notification_large_icon_width = 2131165930;
        public static final int notification_main_column_padding_top = 2131165931;
        public static final int notification_media_narrow_margin = 2131165932;
        public static final int notification_right_icon_size = 2131165933;
        public static final int notification_right_side_padding_top = 2131165934;
        public static final int notification_small_icon_background_padding = 2131165935;
        public static final int notification_small_icon_size_as_large = 2131165936;
        public static final int notification_subtext_size = 2131165937;
        public static final int notification_top_pad = 2131165938;
        public static final int notification_top_pad_large_text = 2131165939;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231628;
        public static final int notification_bg = 2131231629;
        public static final int notification_bg_low = 2131231630;
        public static final int notification_bg_low_normal = 2131231631;
        public static final int notification_bg_low_pressed = 2131231632;
        public static final int notification_bg_normal = 2131231633;
        public static final int notification_bg_normal_pressed = 2131231634;
        public static final int notification_icon_background = 2131231635;
        public static final int notification_template_icon_bg = 2131231636;
        public static final int notification_template_icon_low_bg = 2131231637;
        public static final int notification_tile_bg = 2131231638;
        public static final int notify_panel_notification_icon_bg = 2131231639;
    }

    public static final class id {
        public static final int action0 = 2131296289;
        public static final int action_container = 2131296300;
        public static final int action_divider = 2131296302;
        public static final int action_image = 2131296304;
        public static final int action_text = 2131296315;
        public static final int actions = 2131296318;
        public static final int async = 2131296367;
        public static final int blocking = 2131296403;
        public static final int bottom = 2131296405;
        public static final int cancel_action = 2131296450;
        public static final int chronometer = 2131296470;
        public static final int end = 2131296665;
        public static final int end_padder = 2131296666;
        public static final int forever = 2131296750;
        public static final int height = 2131296826;
        public static final int icon = 2131296844;
        public static final int icon_group = 2131296848;
        public static final int info = 2131296888;
        public static final int italic = 2131296941;
        public static final int left = 2131297019;
        public static final int line1 = 2131297029;
        public static final int line3 = 2131297030;
        public static final int media_actions = 2131297102;
        public static final int none = 2131297207;
        public static final int normal = 2131297208;
        public static final int notification_background = 2131297212;
        public static final int notification_main_column = 2131297214;
        public static final int notification_main_column_container = 2131297215;
        public static final int right = 2131297397;
        public static final int right_icon = 2131297401;
        public static final int right_side = 2131297402;
        public static final int start = 2131297538;
        public static final int status_bar_latest_event_content = 2131297544;
        public static final int tag_transition_group = 2131297576;
        public static final int text = 2131297596;
        public static final int text2 = 2131297597;
        public static final int time = 2131297645;
        public static final int title = 2131297656;
        public static final int top = 2131297673;
        public static final int width = 2131297931;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361806;
    }

    public static final class layout {
        public static final int notification_action = 2131427971;
        public static final int notification_action_tombstone = 2131427972;
        public static final int notification_media_action = 2131427975;
        public static final int notification_media_cancel_action = 2131427976;
        public static final int notification_template_big_media = 2131427977;
        public static final int notification_template_big_media_custom = 2131427978;
        public static final int notification_template_big_media_narrow = 2131427979;
        public static final int notification_template_big_media_narrow_custom = 2131427980;
        public static final int notification_template_custom_big = 2131427981;
        public static final int notification_template_icon_group = 2131427982;
        public static final int notification_template_lines_media = 2131427983;
        public static final int notification_template_media = 2131427984;
        public static final int notification_template_media_custom = 2131427985;
        public static final int notification_template_part_chronometer = 2131427986;
        public static final int notification_template_part_time = 2131427987;
    }

    public static final class string {
        public static final int permission_audio = 2131690407;
        public static final int permission_camera = 2131690408;
        public static final int permission_contact = 2131690409;
        public static final int permission_default = 2131690410;
        public static final int permission_location = 2131690411;
        public static final int permission_phone_state = 2131690418;
        public static final int permission_sms = 2131690420;
        public static final int permission_storage = 2131690421;
        public static final int status_bar_notification_info_overflow = 2131690718;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755309;
        public static final int TextAppearance_Compat_Notification_Info = 2131755310;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755311;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755312;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755313;
        public static final int TextAppearance_Compat_Notification_Media = 2131755314;
        public static final int TextAppearance_Compat_Notification_Time = 2131755315;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755316;
        public static final int TextAppearance_Compat_Notification_Title = 2131755317;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755318;
        public static final int Widget_Compat_NotificationActionContainer = 2131755453;
        public static final int Widget_Compat_NotificationActionText = 2131755454;
        public static final int Widget_Support_CoordinatorLayout = 2131755466;
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = new int[]{
                2130968883,
                2130969217};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = new int[]{
                16842931,
                2130968907,
                2130968908,
                2130968909,
                2130968956,
                2130968966,
                2130968967};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = new int[]{
                2130968809,
                2130968810,
                2130968811,
                2130968812,
                2130968813,
                2130968814};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{
                16844082,
                16844083,
                16844095,
                2130968807,
                2130968815,
                2130968816};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] HitArea = new int[]{
                2130968839,
                2130968840};
        public static final int HitArea_ha_debug = 0;
        public static final int HitArea_ha_targetId = 1;
        public static final int[] LetterIndexView = new int[]{
                2130968987,
                2130968988,
                2130968989,
                2130968990,
                2130968991};
        public static final int LetterIndexView_liv_background_touch = 0;
        public static final int LetterIndexView_liv_character_padding = 1;
        public static final int LetterIndexView_liv_character_textSize = 2;
        public static final int LetterIndexView_liv_textColor_normal = 3;
        public static final int LetterIndexView_liv_textColor_touch = 4;
        public static final int[] RatioImage = new int[]{
                2130969115,
                2130969116,
                2130969117};
        public static final int RatioImage_ri_ratio_height = 0;
        public static final int RatioImage_ri_ratio_width = 1;
        public static final int RatioImage_ri_standard = 2;
    }
}
