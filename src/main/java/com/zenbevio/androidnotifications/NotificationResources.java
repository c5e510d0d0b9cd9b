/*
 * Holds named int constants grouped by name prefix: those starting with abc_, then notification_
 * and notify_, then tooltip_. There is no behaviour or mutable state, only these values. All but
 * one are compile-time constants, which the Java compiler copies into every class that reads them.
 * A value changed here therefore reaches other classes only when they are recompiled too.
 * default_icon differs because it is assigned in the static block and read at run time.
 */
package com.zenbevio.androidnotifications;

public final class NotificationResources {
    /**
     * Each value is a plain int literal, so this field and those like it count as constant
     * expressions. They can be used as switch case labels and in annotation arguments.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131099648;
    public static final int abc_action_bar_item_background_material = 2131099649;
    public static final int abc_btn_borderless_material = 2131099650;
    public static final int abc_btn_check_material = 2131099651;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131099653;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131099654;
    public static final int abc_btn_colored_material = 2131099655;
    public static final int abc_btn_default_mtrl_shape = 2131099656;
    public static final int abc_btn_radio_material = 2131099657;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131099659;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131099660;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131099661;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131099662;
    public static final int abc_cab_background_internal_bg = 2131099663;
    public static final int abc_cab_background_top_material = 2131099664;
    public static final int abc_cab_background_top_mtrl_alpha = 2131099665;
    public static final int abc_control_background_material = 2131099666;
    public static final int abc_dialog_material_background = 2131099667;
    public static final int abc_edit_text_material = 2131099668;
    public static final int abc_ic_ab_back_material = 2131099669;
    /**
     * Read in declaration order, the values rise, but there are gaps between some neighbours. A
     * value can't be worked out from a field's position, so look it up by name.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131099671;
    public static final int abc_ic_clear_material = 2131099672;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131099673;
    public static final int abc_ic_go_search_api_material = 2131099674;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131099675;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131099676;
    public static final int abc_ic_menu_overflow_material = 2131099677;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131099678;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131099679;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131099680;
    public static final int abc_ic_search_api_material = 2131099681;
    public static final int abc_ic_star_black_16dp = 2131099682;
    public static final int abc_ic_star_black_36dp = 2131099683;
    public static final int abc_ic_star_black_48dp = 2131099684;
    public static final int abc_ic_star_half_black_16dp = 2131099685;
    public static final int abc_ic_star_half_black_36dp = 2131099686;
    public static final int abc_ic_star_half_black_48dp = 2131099687;
    public static final int abc_ic_voice_search_api_material = 2131099688;
    public static final int abc_item_background_holo_dark = 2131099689;
    public static final int abc_item_background_holo_light = 2131099690;
    public static final int abc_list_divider_mtrl_alpha = 2131099692;
    public static final int abc_list_focused_holo = 2131099693;
    public static final int abc_list_longpressed_holo = 2131099694;
    public static final int abc_list_pressed_holo_dark = 2131099695;
    public static final int abc_list_pressed_holo_light = 2131099696;
    public static final int abc_list_selector_background_transition_holo_dark = 2131099697;
    public static final int abc_list_selector_background_transition_holo_light = 2131099698;
    public static final int abc_list_selector_disabled_holo_dark = 2131099699;
    public static final int abc_list_selector_disabled_holo_light = 2131099700;
    public static final int abc_list_selector_holo_dark = 2131099701;
    public static final int abc_list_selector_holo_light = 2131099702;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131099703;
    public static final int abc_popup_background_mtrl_mult = 2131099704;
    public static final int abc_ratingbar_indicator_material = 2131099705;
    public static final int abc_ratingbar_material = 2131099706;
    public static final int abc_ratingbar_small_material = 2131099707;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131099708;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131099709;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131099710;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131099711;
    public static final int abc_scrubber_track_mtrl_alpha = 2131099712;
    public static final int abc_seekbar_thumb_material = 2131099713;
    public static final int abc_seekbar_tick_mark_material = 2131099714;
    public static final int abc_seekbar_track_material = 2131099715;
    public static final int abc_spinner_mtrl_am_alpha = 2131099716;
    public static final int abc_spinner_textfield_background_material = 2131099717;
    public static final int abc_switch_thumb_material = 2131099718;
    public static final int abc_switch_track_mtrl_alpha = 2131099719;
    public static final int abc_tab_indicator_material = 2131099720;
    public static final int abc_tab_indicator_mtrl_alpha = 2131099721;
    public static final int abc_text_cursor_material = 2131099722;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131099723;
    public static final int abc_text_select_handle_left_mtrl_light = 2131099724;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131099725;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131099726;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131099727;
    public static final int abc_text_select_handle_right_mtrl_light = 2131099728;
    public static final int abc_textfield_activated_mtrl_alpha = 2131099729;
    public static final int abc_textfield_default_mtrl_alpha = 2131099730;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131099731;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131099732;
    public static final int abc_textfield_search_material = 2131099733;
    public static final int abc_vector_test = 2131099734;
    /**
     * A blank final with no initializer here, so the compiler does not treat it as a constant
     * expression. It can't be a switch case label, and reading it from another class loads this
     * class and runs its static block first. Its value sits in declaration order with the rest,
     * between the last abc_ field and the first notification_ field.
     */
    public static final int default_icon;
    /**
     * Starts the notification_ group. Like the abc_ fields these are literal constants, so code
     * that uses them keeps the value fixed at its own compile time.
     */
    public static final int notification_action_background = 2131099875;
    public static final int notification_bg = 2131099876;
    public static final int notification_bg_low = 2131099877;
    public static final int notification_bg_low_normal = 2131099878;
    public static final int notification_bg_low_pressed = 2131099879;
    public static final int notification_bg_normal = 2131099880;
    public static final int notification_bg_normal_pressed = 2131099881;
    public static final int notification_icon_background = 2131099882;
    public static final int notification_template_icon_bg = 2131099883;
    public static final int notification_template_icon_low_bg = 2131099884;
    public static final int notification_tile_bg = 2131099885;
    public static final int notify_panel_notification_icon_bg = 2131099886;
    /**
     * Last group, tooltip_. It follows the same rules as the other literal constants in this
     * class.
     */
    public static final int tooltip_frame_dark = 2131099924;
    public static final int tooltip_frame_light = 2131099925;

    static {
        // The only assignment of default_icon, made once when the class is initialized. Being
        // final, it can't be given another value afterwards.
        default_icon = 2131099777;
    }
}
