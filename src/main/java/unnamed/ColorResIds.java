/*
 * Maps colour names to fixed int constants so other code can use a name instead of a literal; the
 * class has no instances or logic, only static final fields that are read directly.
 */
package unnamed;

/**
 * The 41 values are all distinct and together fill the run 2131165184 to 2131165224 with no gaps,
 * so any value inside that run already belongs to some field.
 */
public final class ColorResIds {
   /**
    * Fields are listed by name, not by value; bg_select_color holds the lower value of these first
    * two, so declaration order says nothing about numeric order.
    */
   public static final int bg_non_select_color          = 2131165205;
   public static final int bg_select_color              = 2131165204;
   public static final int default_screen_bg            = 2131165196;
   public static final int light_gray_header_color      = 2131165199;
   public static final int mask_color                   = 2131165195;
   public static final int non_select_color             = 2131165203;
   public static final int photo_editor_background_color= 2131165189;
   public static final int photo_editor_bg_caption      = 2131165200;
   public static final int photo_editor_focus_color     = 2131165190;
   public static final int photo_editor_guide_bg        = 2131165191;
   public static final int photo_editor_guideline_bg_color= 2131165201;
   public static final int photo_editor_menu_bg_color   = 2131165184;
   /**
    * The nine note colours hold consecutive values, 2131165212 for color1 up to 2131165220 for
    * color9, one apart in name order.
    */
   public static final int photo_editor_note_color1     = 2131165212;
   public static final int photo_editor_note_color2     = 2131165213;
   public static final int photo_editor_note_color3     = 2131165214;
   public static final int photo_editor_note_color4     = 2131165215;
   public static final int photo_editor_note_color5     = 2131165216;
   public static final int photo_editor_note_color6     = 2131165217;
   public static final int photo_editor_note_color7     = 2131165218;
   public static final int photo_editor_note_color8     = 2131165219;
   public static final int photo_editor_note_color9     = 2131165220;
   public static final int photo_editor_note_hint_color = 2131165186;
   public static final int photo_editor_note_time_color = 2131165221;
   public static final int photo_editor_play_audio_bg_progress= 2131165192;
   public static final int photo_editor_play_audio_progress_bar= 2131165193;
   public static final int photo_editor_record_time_text_color= 2131165224;
   public static final int photo_editor_selected_text   = 2131165210;
   public static final int photo_editor_sound_effect_bg = 2131165206;
   public static final int photo_editor_sticker_edit_text_bg= 2131165185;
   public static final int photo_editor_talk_room_audio_spectrum= 2131165208;
   public static final int photo_editor_talk_room_bg_attach_audio= 2131165209;
   public static final int photo_editor_talk_room_bg_btn_play_audio= 2131165207;
   public static final int photo_editor_talk_room_bg_url= 2131165211;
   /**
    * Callers must use this exact spelling, double underscore included, because the field is
    * referred to only by this name.
    */
   public static final int photo_editor_text__selected_color= 2131165188;
   public static final int photo_editor_text_unselected_color= 2131165187;
   public static final int photo_editor_url_color_bg     = 2131165194;
   public static final int photo_editor_volume_background_progress= 2131165222;
   public static final int photo_editor_volume_foreground_progress= 2131165223;
   public static final int rounded_container_bg         = 2131165197;
   public static final int rounded_container_border     = 2131165198;
   public static final int select_color                 = 2131165202;
}
