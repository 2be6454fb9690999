/*
 * Holds one compile-time int constant per view name, declared in name order but valued by a
 * separate sequence, so neighbouring fields are often far apart in value. Related views still tend
 * to have adjacent values, which helps in spotting groups: the caption rows, the Frame/TextView
 * option pairs, the colour image views and the sound effect text views each occupy short runs.
 * Nothing enforces these runs, so each view must be looked up by its own field. As with any static
 * final int that has a literal value, callers keep the compiled-in number until they are rebuilt.
 */
package unnamed;

public final class ViewIds {

    public static final int addCaptionLayout = 2131427821;

    public static final int addMusicEffectTextView = 2131428387;

    public static final int audioLayout = 2131427838;

    public static final int backImageButton = 2131427816;

    public static final int baseAlignButton = 2131427843;

    /**
     * Each caption row takes three consecutive values: top from 2131427829 to 2131427831, center
     * from 2131427832 to 2131427834, and bottom from 2131427835 to 2131427837. In the top row the
     * EditText comes before the character-left view (2131427830, then 2131427831), while center
     * and bottom put the character-left view first.
     */
    public static final int bottomCaptionLayout = 2131427835;

    public static final int bottomCharacterLeftTextView = 2131427836;

    public static final int bottomEditText = 2131427837;

    public static final int cameraTextView = 2131428329;

    public static final int cancelTextView = 2131427886;

    public static final int captionImageView = 2131427855;

    public static final int centerCaptionLayout = 2131427832;

    public static final int centerCharacterLeftTextView = 2131427833;

    public static final int centerEditText = 2131427834;

    public static final int centerTextView = 2131427850;

    public static final int chipmunkEffectTextView = 2131428393;

    /**
     * color1ImageView to color9ImageView run from 2131427971 to 2131427979, so each equals
     * 2131427970 plus its digit (color4ImageView is 2131427974); 2131427970 itself is
     * horizontalScrollView1, which the run follows directly.
     */
    public static final int color1ImageView = 2131427971;

    public static final int color2ImageView = 2131427972;

    public static final int color3ImageView = 2131427973;

    public static final int color4ImageView = 2131427974;

    public static final int color5ImageView = 2131427975;

    public static final int color6ImageView = 2131427976;

    public static final int color7ImageView = 2131427977;

    public static final int color8ImageView = 2131427978;

    public static final int color9ImageView = 2131427979;

    public static final int containerLayout = 2131427820;

    public static final int cowboyEffectTextView = 2131428394;

    /**
     * effectImageButton, cropImageButton and focusImageButton take 2131428163, 2131428164 and
     * 2131428165 in that order, which is not their name order.
     */
    public static final int cropImageButton = 2131428164;

    /**
     * cropImageView and focusImageView take 2131428159 and 2131428160, directly after gpuimage at
     * 2131428158.
     */
    public static final int cropImageView = 2131428159;

    /**
     * Each Frame/TextView option pair takes two consecutive values, with the Frame first:
     * original, square, custom and rotate span 2131427950 to 2131427957, and noFocus, radial and
     * linear span 2131427982 to 2131427987.
     */
    public static final int customFrame = 2131427954;

    public static final int customTextView = 2131427955;

    public static final int domainLayout = 2131428369;

    public static final int domainTextView = 2131428371;

    /**
     * doneTextView, cameraTextView and galleryTextView hold the three consecutive values
     * 2131428328 to 2131428330.
     */
    public static final int doneTextView = 2131428328;

    public static final int editText = 2131427856;

    public static final int editUrlTextView = 2131427853;

    public static final int effectImageButton = 2131428163;

    public static final int fakeWaveformView = 2131427889;

    public static final int focusImageButton = 2131428165;

    public static final int focusImageView = 2131428160;

    public static final int galleryTextView = 2131428330;

    public static final int gpuimage = 2131428158;

    public static final int guideAddCaptionLayout = 2131427841;

    public static final int guideChangeFontBottomLayout = 2131427854;

    public static final int guideChangeFontCenterLayout = 2131427844;

    public static final int guideChangeFontTextView = 2131427845;

    public static final int guideChangeFontTopLayout = 2131427819;

    public static final int guideRecordingTextView = 2131427842;

    public static final int guideReplayTextView = 2131428382;

    public static final int guidelineBottomLayout = 2131428166;

    public static final int guidelineCenterLayout = 2131428161;

    public static final int guidelineLayout = 2131428381;

    public static final int guidelineTextView = 2131428162;

    public static final int guidelineTopLayout = 2131428156;

    public static final int guidelineUseEffect = 2131428383;

    public static final int guitarEffectTextView = 2131428390;

    public static final int hiphopEffectTextView = 2131428389;

    public static final int horizontalScrollView1 = 2131427970;

    public static final int iconDomainImageView = 2131428370;

    public static final int imageURLLayout = 2131428367;

    /**
     * imageView (2131427822) and imageView1 (2131428373) are separate constants despite their
     * similar names, and code that confuses them still compiles.
     */
    public static final int imageView = 2131427822;

    public static final int imageView1 = 2131428373;

    public static final int imgUrlIcon = 2131427826;

    public static final int linearFrame = 2131427986;

    public static final int linearTextView = 2131427987;

    public static final int listView = 2131427882;

    public static final int markerImageView = 2131427890;

    public static final int memeMenuLayout = 2131427847;

    public static final int memeTextView = 2131427849;

    public static final int menuFrame = 2131427846;

    public static final int menuLayout = 2131427949;

    /**
     * The only name here with an underscore, and at 2131428400 the highest value in the class.
     */
    public static final int menu_settings = 2131428400;

    public static final int nextButton = 2131427818;

    public static final int nextImageButton = 2131427967;

    public static final int noFocusFrame = 2131427982;

    public static final int noFocusTextView = 2131427983;

    /**
     * The nine effect text views run from 2131428386 for normal through addMusic, remix, hiphop,
     * guitar, touch, sad and chipmunk to 2131428394 for cowboy, an order unlike their declaration
     * order.
     */
    public static final int normalEffectTextView = 2131428386;

    public static final int noteLayout = 2131427968;

    public static final int originalFrame = 2131427950;

    public static final int originalTextView = 2131427951;

    public static final int paintLayout = 2131428157;

    /**
     * pathTextView 2131427881 and listView 2131427882 are adjacent; cancel, save, play,
     * fakeWaveform and marker then follow at 2131427886 to 2131427890.
     */
    public static final int pathTextView = 2131427881;

    public static final int playImageButton = 2131428380;

    public static final int playLayout = 2131428379;

    public static final int playTextView = 2131427888;

    public static final int radialFrame = 2131427984;

    public static final int radialTextView = 2131427985;

    public static final int recordButton = 2131427840;

    public static final int recordImageView = 2131427839;

    public static final int recordLayout = 2131428375;

    public static final int recordTextView = 2131428378;

    public static final int rectImageView = 2131428376;

    public static final int rectTimeTextView = 2131428377;

    public static final int remixEffectTextView = 2131428388;

    public static final int rlUrl = 2131427825;

    /**
     * At 2131427815 this is the lowest value in the class, followed directly by backImageButton,
     * titleTextView and nextButton.
     */
    public static final int rootView = 2131427815;

    /**
     * Starts the unbroken run from 2131428364 to 2131428385 that covers the title bar, url,
     * domain, volume, record, play, guideline and sound effect views, ending at
     * soundEffectMenuLayout just before the effect text views.
     */
    public static final int rootVoiceCaptionLayout = 2131428364;

    public static final int rotateFrame = 2131427956;

    public static final int rotateTextView = 2131427957;

    public static final int sadEffectTextView = 2131428392;

    public static final int saveTextView = 2131427887;

    public static final int soundEffectMenuLayout = 2131428385;

    public static final int soundEffectScrollView = 2131428384;

    public static final int soundFrameLayout = 2131428366;

    public static final int squareFrame = 2131427952;

    public static final int squareTextView = 2131427953;

    public static final int thumbnailImageView = 2131427980;

    public static final int timeTextView = 2131427969;

    public static final int titleBarLayout = 2131428365;

    public static final int titleTextView = 2131427817;

    public static final int topCaptionLayout = 2131427829;

    public static final int topCharacterLeftTextView = 2131427831;

    public static final int topEditText = 2131427830;

    public static final int touchEffectTextView = 2131428391;

    public static final int tvTitleUrl = 2131427824;

    public static final int tvUrl = 2131427827;

    public static final int urlEditView = 2131427828;

    /**
     * urlLayout, tvTitleUrl, rlUrl, imgUrlIcon, tvUrl and urlEditView take 2131427823 to
     * 2131427828 in that order, directly before the caption rows.
     */
    public static final int urlLayout = 2131427823;

    public static final int urlMenuLayout = 2131427851;

    public static final int urlTitleEditText = 2131428368;

    public static final int voiceTextView = 2131427848;

    public static final int voiceUrlTextView = 2131427852;

    public static final int volumeLayout = 2131428372;

    /**
     * Separated from volumeLayout at 2131428372 by imageView1 at 2131428373.
     */
    public static final int volumeSeekBar = 2131428374;
}
