/*
 * Holds named int constants, one per drawable image name, so other code can refer to an image
 * through a readable field rather than a raw number. Each field is public static final with a
 * literal value, which makes it a compile-time constant that javac copies into every class that
 * reads it, so a changed value reaches callers only once they are recompiled as well. There are no
 * methods and no mutable state. Nothing but the field names ties one constant to another, such as
 * an _off name to its _on partner or a _thumb name to a lookup_ name.
 */
package unnamed;

/**
 * Final and holding only static fields, so its values are read through the class name and cannot
 * be changed by a subclass.
 */
public final class DrawableIds {

    /**
     * The thumbnail names do not share one prefix: autumn, coffee, normal and vintage thumbs sit
     * at top level, while the rest are named photo_editor_..._thumb, so searching by a single
     * prefix misses some of them.
     */
    public static final int autumn_thumb = 2130837617;

    public static final int circle_small = 2130837786;

    public static final int coffee_thumb = 2130837788;

    /**
     * Each edit_photo_ option has an _off and an _on constant whose values differ by one, for
     * example custom_off 2130837879 and custom_on 2130837880; the pairing lives only in the names,
     * so code that switches between the two states must name both fields.
     */
    public static final int edit_photo_custom_off = 2130837879;

    public static final int edit_photo_custom_on = 2130837880;

    public static final int edit_photo_original_off = 2130837881;

    public static final int edit_photo_original_on = 2130837882;

    public static final int edit_photo_rotate_off = 2130837883;

    public static final int edit_photo_rotate_on = 2130837884;

    public static final int edit_photo_square_off = 2130837885;

    public static final int edit_photo_square_on = 2130837886;

    public static final int ic_launcher = 2130837918;

    /**
     * The linear_, no_ and radial_ focus icons follow the same plain/_on naming, with the _on
     * value one above the plain one, here 2130838396 then 2130838397.
     */
    public static final int linear_focus_icon = 2130838396;

    public static final int linear_focus_icon_on = 2130838397;

    /**
     * The lookup_ constants form one unbroken block of 21 values, from 2130838413 for
     * lookup_ailine to 2130838433 for lookup_years2, in the same order as their names; surreal and
     * years each have two lookup_ entries but only one photo_editor thumb, and
     * photo_editor_dreamlike_thumb has no lookup_ partner here, so the two sets do not match one
     * to one.
     */
    public static final int lookup_ailine = 2130838413;

    public static final int lookup_autumn = 2130838414;

    public static final int lookup_boost = 2130838415;

    public static final int lookup_bw = 2130838416;

    public static final int lookup_cabu = 2130838417;

    public static final int lookup_coffee = 2130838418;

    public static final int lookup_don = 2130838419;

    public static final int lookup_eva = 2130838420;

    public static final int lookup_foodp = 2130838421;

    public static final int lookup_gee99 = 2130838422;

    public static final int lookup_godham = 2130838423;

    public static final int lookup_gundlach = 2130838424;

    public static final int lookup_kross = 2130838425;

    public static final int lookup_memory = 2130838426;

    public static final int lookup_sting = 2130838427;

    public static final int lookup_surreal1 = 2130838428;

    public static final int lookup_surreal2 = 2130838429;

    public static final int lookup_sweet = 2130838430;

    public static final int lookup_vintage = 2130838431;

    public static final int lookup_years1 = 2130838432;

    public static final int lookup_years2 = 2130838433;

    /**
     * Only cabu and foodp have a mask_ constant, and the two take the values directly after the
     * lookup_ block, 2130838434 and 2130838435.
     */
    public static final int mask_cabu = 2130838434;

    public static final int mask_foodp = 2130838435;

    public static final int no_focus_icon = 2130838442;

    public static final int no_focus_icon_on = 2130838443;

    public static final int normal_thumb = 2130838444;

    public static final int orientation_action = 2130838454;

    /**
     * From here to photo_editor_years_thumb at 2130838546, the values rise by exactly one per
     * field in declaration order, except for the fields placed in the separate 2130838700 to
     * 2130838712 block, such as grid_line and timecode.
     */
    public static final int photo_editor_add_music_play = 2130838457;

    public static final int photo_editor_add_music_stop = 2130838458;

    public static final int photo_editor_ailine_thumb = 2130838459;

    public static final int photo_editor_bg_top_bar_white = 2130838460;

    public static final int photo_editor_bg_voice_play = 2130838461;

    public static final int photo_editor_bg_voice_stop = 2130838462;

    public static final int photo_editor_blue_scrubber_control = 2130838463;

    public static final int photo_editor_blue_scrubber_progress = 2130838464;

    public static final int photo_editor_boost_thumb = 2130838465;

    public static final int photo_editor_btn_add_music_off = 2130838466;

    public static final int photo_editor_btn_add_music_on = 2130838467;

    /**
     * The sound effect buttons chipmunk, cowboy, guitar, hiphop, sad and touching keep the same
     * rule, with each _on value one above its _off value, for example chipmunk 2130838468 and
     * 2130838469.
     */
    public static final int photo_editor_btn_chipmunk_off = 2130838468;

    public static final int photo_editor_btn_chipmunk_on = 2130838469;

    public static final int photo_editor_btn_control_volumn = 2130838470;

    public static final int photo_editor_btn_cowboy_off = 2130838471;

    public static final int photo_editor_btn_cowboy_on = 2130838472;

    public static final int photo_editor_btn_edit_crop_off = 2130838473;

    public static final int photo_editor_btn_edit_crop_on = 2130838474;

    public static final int photo_editor_btn_edit_effect_off = 2130838475;

    public static final int photo_editor_btn_edit_effect_on = 2130838476;

    public static final int photo_editor_btn_edit_focus_off = 2130838477;

    public static final int photo_editor_btn_edit_focus_on = 2130838478;

    public static final int photo_editor_btn_normal_off = 2130838479;

    public static final int photo_editor_btn_normal_on = 2130838480;

    /**
     * The three record button states (again, start and stop) have no _on/_off variants and take
     * the consecutive values 2130838481 to 2130838483.
     */
    public static final int photo_editor_btn_record_again = 2130838481;

    public static final int photo_editor_btn_record_start = 2130838482;

    public static final int photo_editor_btn_record_stop = 2130838483;

    public static final int photo_editor_bw_thumb = 2130838484;

    public static final int photo_editor_cabu_thumb = 2130838485;

    public static final int photo_editor_center_caption = 2130838486;

    public static final int photo_editor_center_caption_on = 2130838487;

    public static final int photo_editor_customprogressbar = 2130838488;

    public static final int photo_editor_don_thumb = 2130838489;

    public static final int photo_editor_dreamlike_thumb = 2130838490;

    public static final int photo_editor_eva_thumb = 2130838491;

    public static final int photo_editor_focused_holo = 2130838492;

    public static final int photo_editor_folder_icon = 2130838493;

    public static final int photo_editor_font_guide = 2130838494;

    public static final int photo_editor_foodp_thumb = 2130838495;

    public static final int photo_editor_gee99_thumb = 2130838496;

    public static final int photo_editor_godham_thumb = 2130838497;

    /**
     * Declared in alphabetical place but valued 2130838705, out of step with its neighbours
     * 2130838497 and 2130838498, so the order of the fields here is no guide to the order of their
     * values.
     */
    public static final int photo_editor_grid_line = 2130838705;

    public static final int photo_editor_guideline_arrow_big = 2130838498;

    public static final int photo_editor_guideline_arrow_small = 2130838499;

    public static final int photo_editor_guitar_off = 2130838500;

    public static final int photo_editor_guitar_on = 2130838501;

    public static final int photo_editor_gundlach_thumb = 2130838502;

    public static final int photo_editor_hiphop_off = 2130838503;

    public static final int photo_editor_hiphop_on = 2130838504;

    public static final int photo_editor_icon_back = 2130838505;

    public static final int photo_editor_icon_check = 2130838506;

    public static final int photo_editor_icon_nex = 2130838507;

    public static final int photo_editor_kross_thumb = 2130838508;

    public static final int photo_editor_longpressed_holo = 2130838509;

    public static final int photo_editor_marker_left_off = 2130838510;

    public static final int photo_editor_marker_left_on = 2130838511;

    public static final int photo_editor_marker_right_off = 2130838512;

    public static final int photo_editor_marker_right_on = 2130838513;

    public static final int photo_editor_meme_caption = 2130838514;

    public static final int photo_editor_meme_caption_on = 2130838515;

    public static final int photo_editor_memory_thumb = 2130838516;

    public static final int photo_editor_music = 2130838517;

    public static final int photo_editor_next_button_selector = 2130838518;

    /**
     * Belongs to the 2130838700 block like grid_line, though its name sorts it among the
     * 2130838518 to 2130838519 fields.
     */
    public static final int photo_editor_playback_indicator = 2130838704;

    public static final int photo_editor_pressed_holo_dark = 2130838519;

    public static final int photo_editor_red_scrubber_control_disabled_holo = 2130838520;

    public static final int photo_editor_red_scrubber_control_focused_holo = 2130838521;

    public static final int photo_editor_red_scrubber_control_normal_holo = 2130838522;

    public static final int photo_editor_red_scrubber_control_pressed_holo = 2130838523;

    public static final int photo_editor_red_scrubber_primary_holo = 2130838524;

    public static final int photo_editor_red_scrubber_secondary_holo = 2130838525;

    public static final int photo_editor_red_scrubber_track_holo_light = 2130838526;

    public static final int photo_editor_rotate_button_selector = 2130838527;

    public static final int photo_editor_rotate_texview_selector = 2130838528;

    public static final int photo_editor_sad_off = 2130838529;

    public static final int photo_editor_sad_on = 2130838530;

    public static final int photo_editor_selection_border = 2130838703;

    public static final int photo_editor_selector_disabled_holo_dark = 2130838531;

    public static final int photo_editor_sound_icon = 2130838532;

    public static final int photo_editor_sound_wave_form = 2130838533;

    public static final int photo_editor_sound_wave_form_blue = 2130838534;

    public static final int photo_editor_sting_thumb = 2130838535;

    public static final int photo_editor_surreal_thumb = 2130838536;

    public static final int photo_editor_sweet_thumb = 2130838537;

    public static final int photo_editor_timecode = 2130838706;

    public static final int photo_editor_timecode_shadow = 2130838707;

    public static final int photo_editor_touching_off = 2130838538;

    public static final int photo_editor_touching_on = 2130838539;

    /**
     * The five type_bkgnd_ values are not in name order: alarm 2130838708, ringtone 2130838709,
     * notification 2130838710, music 2130838711 and unsupported 2130838712, so mapping a type to
     * one of them by an offset from alarm picks the wrong field.
     */
    public static final int photo_editor_type_bkgnd_alarm = 2130838708;

    public static final int photo_editor_type_bkgnd_music = 2130838711;

    public static final int photo_editor_type_bkgnd_notification = 2130838710;

    public static final int photo_editor_type_bkgnd_ringtone = 2130838709;

    public static final int photo_editor_type_bkgnd_unsupported = 2130838712;

    public static final int photo_editor_url_edit = 2130838540;

    public static final int photo_editor_url_text_menu_off = 2130838541;

    public static final int photo_editor_url_text_menu_on = 2130838542;

    public static final int photo_editor_voice_caption = 2130838543;

    public static final int photo_editor_voice_caption_on = 2130838544;

    public static final int photo_editor_volume_customprogressbar = 2130838545;

    /**
     * Opens the block 2130838700 to 2130838712, which holds the waveform, selection_border,
     * playback_indicator, grid_line, timecode and type_bkgnd_ fields; every value in it lies above
     * 2130838691, the value of vintage_thumb.
     */
    public static final int photo_editor_waveform_selected = 2130838700;

    public static final int photo_editor_waveform_unselected = 2130838701;

    public static final int photo_editor_waveform_unselected_bkgnd_overlay = 2130838702;

    public static final int photo_editor_years_thumb = 2130838546;

    /**
     * Has no point_on counterpart, unlike every other _off name in this class.
     */
    public static final int point_off = 2130838547;

    public static final int radial_focus_icon = 2130838568;

    public static final int radial_focus_icon_on = 2130838569;

    /**
     * Its value 2130838691 is the highest below the 2130838700 block, even though it is the last
     * field declared.
     */
    public static final int vintage_thumb = 2130838691;
}
