/*
 * Integer constants used as Android string resource ids; for example, SaveAudioTask passes them to
 * setTitle and getString. They are static final compile-time constants, so the Java compiler
 * copies their values into each class that uses them, and a changed value takes effect there only
 * after that class is recompiled. Each value must be a valid id in the app's compiled resources,
 * because getString throws Resources.NotFoundException for an unknown id.
 */
package unnamed;

public final class StringIds {
    public static final int photo_editor_tap_to_start_recording = 2131296360;
    public static final int bold = 2131296258;
    public static final int rotate = 2131296347;
    public static final int rotation_left = 2131296348;
    public static final int photo_editor_text = 2131296334;
    public static final int original = 2131296282;
    public static final int photo_editor_try_some_effect = 2131296359;
    public static final int pencil = 2131296283;
    public static final int brightness = 2131296260;
    public static final int photo_editor_meme = 2131296318;
    public static final int photo_editor_touch = 2131296335;
    public static final int photo_editor_cowboy_sound = 2131296292;
    public static final int photo_editor_dreamlike = 2131296296;
    public static final int no_focus = 2131296279;
    public static final int rotation_right = 2131296349;
    public static final int photo_editor_menu_settings = 2131296319;
    public static final int bold_italic = 2131296259;
    public static final int sepia = 2131296352;
    public static final int photo_editor_add_caption = 2131296285;
    public static final int photo_editor_center = 2131296289;
    public static final int sunrise = 2131296355;
    public static final int photo_editor_fail = 2131296299;
    public static final int ratio_4_5 = 2131296345;
    public static final int photo_editor_edit_photo = 2131296297;
    public static final int photo_editor_hiphop = 2131296301;
    public static final int done = 2131296266;
    public static final int color = 2131296263;
    public static final int photo_editor_slide_to_change_font = 2131296361;
    public static final int camera = 2131296261;
    public static final int photo_editor_remix_button = 2131296329;
    public static final int ratio_2_3 = 2131296342;
    public static final int square = 2131296354;
    public static final int photo_editor_sad = 2131296330;
    public static final int autumn = 2131296257;
    public static final int photo_editor_lookup_gundlach = 2131296313;
    public static final int custom = 2131296265;
    public static final int enter_center_caption = 2131296269;
    public static final int sharpness = 2131296353;
    public static final int photo_editor_sdcard_read_only = 2131296332;
    public static final int photo_editor_lookup_don = 2131296308;
    public static final int gallery = 2131296273;
    public static final int lomo = 2131296276;
    public static final int photo_editor_add_music_title = 2131296287;
    public static final int crop = 2131296264;
    public static final int ratio_5_6 = 2131296346;
    public static final int orientation = 2131296281;
    public static final int apply = 2131296256;
    public static final int frame2 = 2131296364;
    public static final int frame3 = 2131296365;
    public static final int photo_editor_lookup_ailine = 2131296304;
    public static final int nashville = 2131296278;
    public static final int photo_editor_lookup_eva = 2131296309;
    public static final int photo_editor_voice = 2131296336;
    public static final int radial = 2131296341;
    public static final int coffee = 2131296262;
    public static final int photo_editor_lookup_sting = 2131296316;
    public static final int text = 2131296356;
    public static final int enter_bottom_caption = 2131296268;
    public static final int linear = 2131296275;
    public static final int photo_editor_default_note_message = 2131296294;
    /**
     * Title of the progress dialog shown while SaveAudioTask runs.
     */
    public static final int photo_editor_save = 2131296331;
    public static final int photo_editor_lookup_memory = 2131296315;
    public static final int pick_image = 2131296340;
    public static final int normal = 2131296280;
    public static final int ratio_3_4 = 2131296343;
    public static final int photo_editor_guitar = 2131296300;
    public static final int photo_editor_lookup_kross = 2131296314;
    public static final int photo_editor_replay = 2131296362;
    public static final int saving = 2131296351;
    public static final int photo_editor_recording = 2131296328;
    public static final int photo_editor_image_progress_fail = 2131296339;
    public static final int vintage = 2131296357;
    public static final int enter_top_caption = 2131296270;
    public static final int photo_editor_lookup_bw = 2131296306;
    public static final int photo_editor_years = 2131296338;
    public static final int your_picture_save = 2131296358;
    public static final int photo_editor_lookup_foodp = 2131296310;
    public static final int photo_editor_chipmunk_sound = 2131296291;
    public static final int photo_editor_lookup_godham = 2131296312;
    public static final int photo_editor_normal_sound = 2131296323;
    public static final int photo_editor_loading = 2131296303;
    public static final int photo_editor_cancel = 2131296288;
    public static final int photo_editor_do_not_sdcard = 2131296295;
    public static final int photo_editor_characters_left = 2131296290;
    public static final int photo_editor_must_enter_caption = 2131296320;
    public static final int font = 2131296272;
    public static final int photo_editor_lookup_sweet = 2131296317;
    public static final int photo_editor_voice_caption = 2131296337;
    public static final int photo_editor_must_record = 2131296321;
    public static final int ratio_3_5 = 2131296344;
    public static final int photo_editor_pick_image_fail = 2131296325;
    public static final int photo_editor_note_is_empty = 2131296324;
    public static final int photo_editor = 2131296284;
    public static final int app_name = 2131296363;
    public static final int photo_editor_add_music = 2131296286;
    /**
     * Message of SaveAudioTask's progress dialog, resolved with getString.
     */
    public static final int photo_editor_please_wait = 2131296326;
    public static final int photo_editor_lookup_boost = 2131296305;
    public static final int focus = 2131296271;
    public static final int menu_settings = 2131296277;
    public static final int photo_editor_image_too_small = 2131296302;
    public static final int photo_editor_lookup_cabu = 2131296307;
    public static final int photo_editor_error = 2131296298;
    public static final int photo_editor_surreal = 2131296333;
    public static final int italic = 2131296274;
    public static final int effects = 2131296267;
    public static final int photo_editor_next = 2131296322;
    public static final int photo_editor_decoding = 2131296293;
    public static final int photo_editor_processing = 2131296327;
    public static final int photo_editor_lookup_gee99 = 2131296311;
    public static final int saturation = 2131296350;
}
