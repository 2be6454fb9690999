/*
 * Holds one compile-time int constant for each of 13 layout names, declared in name order with
 * values that rise with that order but skip numbers, from add_caption 2130903122 to voice_caption
 * 2130903329; a changed value reaches other classes only after they are rebuilt.
 */
package unnamed;

public final class LayoutIds {

    public static final int add_caption = 2130903122;

    public static final int add_caption_menu = 2130903123;

    public static final int add_center_caption_layout = 2130903124;

    public static final int browse_file_layout = 2130903131;

    public static final int clip_music_layout = 2130903133;

    public static final int crop_menu = 2130903160;

    public static final int edit_note = 2130903165;

    public static final int effect_menu = 2130903166;

    public static final int effect_menu_item = 2130903167;

    public static final int focus_menu = 2130903170;

    public static final int image_editor = 2130903219;

    public static final int pick_image = 2130903281;

    public static final int voice_caption = 2130903329;
}
