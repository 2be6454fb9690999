/*
 * Maps dimension names to fixed int constants so other code refers to them by name; it is a holder
 * of static final fields with no logic. Because they are compile-time constants, Java copies their
 * values into each class that reads them, so editing one means recompiling those readers too.
 */
package unnamed;

/**
 * The 47 values are all distinct and cover 2131230720 to 2131230766 with no gaps, so any value
 * inside that range is already taken by some field.
 */
public final class DimenResIds {
   /**
    * Fields are sorted by name while values are not; this first field holds 2131230754, not the
    * lowest value, which belongs to photo_editor_caption_edit_text_margin.
    */
   public static final int photo_editor_back__next_button_padding_right_left= 2131230754;
   public static final int photo_editor_bar_height      = 2131230728;
   public static final int photo_editor_bottom_margin_caption= 2131230739;
   public static final int photo_editor_bottom_menu_text_size= 2131230753;
   public static final int photo_editor_button_back_next_padding= 2131230758;
   public static final int photo_editor_button_width    = 2131230729;
   public static final int photo_editor_caption_edit_text_margin= 2131230720;
   /**
    * The two focus radius entries sit next to each other in value, 2131230723 for the circle
    * centre radius and 2131230724 for the linear minimum.
    */
   public static final int photo_editor_circle_focus_center_radius= 2131230723;
   public static final int photo_editor_clipped_music_default_length= 2131230756;
   public static final int photo_editor_common_margin_layout= 2131230749;
   public static final int photo_editor_effect_menu_item_width= 2131230721;
   public static final int photo_editor_explorer_file_text_height= 2131230761;
   public static final int photo_editor_finger_width    = 2131230737;
   public static final int photo_editor_focus_stroke_width= 2131230725;
   public static final int photo_editor_guideline_text_size= 2131230765;
   public static final int photo_editor_left_margin     = 2131230735;
   public static final int photo_editor_left_right_margin_caption= 2131230740;
   public static final int photo_editor_marker_text_image_margin= 2131230762;
   public static final int photo_editor_menu_padding_top= 2131230755;
   public static final int photo_editor_min_linear_focus_radius= 2131230724;
   public static final int photo_editor_min_text_editor_height= 2131230730;
   public static final int photo_editor_note_text_size  = 2131230759;
   public static final int photo_editor_play_audio_height= 2131230744;
   public static final int photo_editor_play_audio_height_padding= 2131230743;
   public static final int photo_editor_play_audio_top_margin= 2131230741;
   public static final int photo_editor_record_play_text_size= 2131230763;
   public static final int photo_editor_sound_effect_menu_item_width= 2131230748;
   public static final int photo_editor_sound_effect_menu_width= 2131230764;
   public static final int photo_editor_sound_effect_padding_play_button= 2131230747;
   public static final int photo_editor_sound_effect_padding_right= 2131230746;
   public static final int photo_editor_sound_effect_padding_top_bottom= 2131230745;
   public static final int photo_editor_stroke_width    = 2131230736;
   public static final int photo_editor_text_size_caption= 2131230742;
   public static final int photo_editor_top_margin      = 2131230734;
   public static final int photo_editor_top_margin_caption= 2131230738;
   public static final int photo_editor_url_font_size   = 2131230722;
   public static final int photo_editor_url_icon_size   = 2131230752;
   public static final int photo_editor_url_link_font_size= 2131230751;
   public static final int photo_editor_url_shadow_size = 2131230727;
   public static final int photo_editor_url_size        = 2131230726;
   public static final int photo_editor_url_text_margin = 2131230757;
   public static final int photo_editor_url_title_font_size= 2131230750;
   /**
    * This field holds the highest value of the set, 2131230766, even though alphabetical order
    * places it near the end.
    */
   public static final int photo_editor_url_title_height= 2131230766;
   public static final int photo_editor_waveform_height = 2131230760;
   /**
    * The three text size fields take consecutive values, 2131230731 for default, 2131230732 for
    * max and 2131230733 for min, in that order rather than min to max.
    */
   public static final int text_default_size            = 2131230731;
   public static final int text_max_size                = 2131230732;
   public static final int text_min_size                = 2131230733;
}
