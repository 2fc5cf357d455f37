/*
 * Maps each name to a distinct int constant, and the 42 values fill 2131361792 through 2131361833
 * with no gaps or repeats. Each field is a static final int with a constant initializer, so the
 * compiler copies the number into every class that reads it. Changing a value here therefore has
 * no effect on callers that are already compiled until they are rebuilt. The class holds no state
 * and cannot be instantiated, so code only reads its fields.
 */
package com.cynedor.xware.rware;

public final class R$string {
    /**
     * The first value, 2131361792, is the lowest, and every other field lies at most 41 above it.
     */
    public static final int abc_action_bar_home_description = 2131361792;
    public static final int abc_action_bar_up_description = 2131361793;
    public static final int abc_action_menu_overflow_description = 2131361794;
    public static final int abc_action_mode_done = 2131361795;
    /**
     * The values here break declaration order: this entry is one above the next line's, so code
     * must look entries up by name, never by position or by assuming the values rise line by line.
     */
    public static final int abc_activitychooserview_choose_application = 2131361797;
    public static final int abc_activity_chooser_view_see_all = 2131361796;
    public static final int abc_capital_off = 2131361798;
    public static final int abc_capital_on = 2131361799;
    public static final int abc_font_family_body_1_material = 2131361800;
    public static final int abc_font_family_body_2_material = 2131361801;
    public static final int abc_font_family_button_material = 2131361802;
    public static final int abc_font_family_caption_material = 2131361803;
    public static final int abc_font_family_display_1_material = 2131361804;
    public static final int abc_font_family_display_2_material = 2131361805;
    public static final int abc_font_family_display_3_material = 2131361806;
    public static final int abc_font_family_display_4_material = 2131361807;
    public static final int abc_font_family_headline_material = 2131361808;
    public static final int abc_font_family_menu_material = 2131361809;
    public static final int abc_font_family_subhead_material = 2131361810;
    public static final int abc_font_family_title_material = 2131361811;
    public static final int abc_menu_alt_shortcut_label = 2131361812;
    public static final int abc_menu_ctrl_shortcut_label = 2131361813;
    public static final int abc_menu_delete_shortcut_label = 2131361814;
    public static final int abc_menu_enter_shortcut_label = 2131361815;
    public static final int abc_menu_function_shortcut_label = 2131361816;
    public static final int abc_menu_meta_shortcut_label = 2131361817;
    public static final int abc_menu_shift_shortcut_label = 2131361818;
    public static final int abc_menu_space_shortcut_label = 2131361819;
    public static final int abc_menu_sym_shortcut_label = 2131361820;
    public static final int abc_prepend_shortcut_label = 2131361821;
    public static final int abc_search_hint = 2131361822;
    public static final int abc_searchview_description_clear = 2131361823;
    public static final int abc_searchview_description_query = 2131361824;
    public static final int abc_searchview_description_search = 2131361825;
    public static final int abc_searchview_description_submit = 2131361826;
    public static final int abc_searchview_description_voice = 2131361827;
    public static final int abc_shareactionprovider_share_with = 2131361828;
    public static final int abc_shareactionprovider_share_with_application = 2131361829;
    public static final int abc_toolbar_collapse_description = 2131361830;
    public static final int app_name = 2131361831;
    public static final int search_menu_title = 2131361832;
    public static final int status_bar_notification_info_overflow = 2131361833;

    /**
     * The private constructor, with the final class, stops instantiation and subclassing, so the
     * constants are reached only as static fields.
     */
    private R$string() {}
}
