/*
 * Lets the user put a text caption on an image in one of three modes: top and bottom "meme" text,
 * a single center text, or a voice mode that hides all text fields. When started with the
 * "hasURLCaption" extra, it shows an editable link title with a favicon plus bottom text instead.
 * onCreate loads the source bitmap, builds a display-size copy for captionImageView, wires the
 * edit texts, menus and layout listeners, then restores earlier caption state from intent extras.
 * Touches on the image go through changeDirectionListener to touchCaptionArea, which moves text
 * between the image and the top, center or bottom EditText, and addText commits it back. The
 * committed caption strings, currentMenuItem, isMeme and hasUrlCaption together decide which
 * fields are visible. The next button commits the text, getCaptionMode renders it onto
 * sourceBitmap and sets the result, and SaveImageTask saves that bitmap.
 */
package cnc.image.editor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnc.image.editor.custom.CaptionImageView;

import unnamed.AnimationResIds;
import unnamed.BitmapUtils;
import unnamed.ColorResIds;
import unnamed.DebugLog;
import unnamed.DialogUtils;
import unnamed.DimenResIds;
import unnamed.DrawableIds;
import unnamed.FavIconTask;
import unnamed.IndexedValueListener;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.PointAndIndexListener;
import unnamed.SaveImageTask;
import unnamed.ViewIds;

public class AddCaptionActivity extends Activity {

    /**
     * Display-size copy of sourceBitmap shown in captionImageView. The container's first layout
     * pass recycles it and replaces it with a copy sized to the measured container.
     */
    Bitmap scaledBitmap;
    /**
     * Static, so it outlives this activity instance. getCaptionMode recycles it and replaces it
     * with the rendered result. loadSourceBitmap decodes it again from imageUri whenever it is
     * null or recycled.
     */
    static Bitmap sourceBitmap = null;
    /**
     * Character counters that show "length/limit" for whichever caption field is being typed in.
     * Every commit path hides all three.
     */
    TextView topCharLeftCounter;
    TextView centerCharLeftCounter;
    TextView bottomCharLeftCounter;
    /**
     * Mode menu buttons. currentMenuItem is compared to them by reference to decide the active
     * mode.
     */
    TextView memeTextView;
    TextView centerTextView;
    TextView editUrlTextView;
    EditText centerEditText;
    /**
     * The EditText that keyboard, cursor and commit actions apply to. onCreate sets it before the
     * first layout pass, and touches, clicks and the text watcher move it later.
     */
    EditText activeEditText;

    /**
     * Mirrors VoiceCaptionActivity.captionAudioPath and is exposed through getCaptionTag.
     */
    private static final String captionTag = VoiceCaptionActivity.captionAudioPath;
    /**
     * Set at the start of onCreate so other classes can reach the running activity through
     * getInstance.
     */
    private static AddCaptionActivity captionActivityInstance;
    /**
     * As used here, setText/getText carry the top or center caption and setText2/getText2 carry
     * the bottom caption.
     */
    private CaptionImageView captionImageView;
    private EditText topEditText;
    private EditText bottomEditText;
    private TextView voiceTextView;
    private TextView voiceUrlTextView;
    private EditText urlTitleEditText;
    private TextView urlTextView;
    private ImageView imgUrlIcon;
    private LinearLayout topCaptionLayout;
    private LinearLayout centerCaptionLayout;
    FrameLayout containerLayout;
    /**
     * Holds the top and center caption layouts. In URL mode onCreate removes both from it.
     */
    private FrameLayout addCaptionLayout;
    LinearLayout urlLayout;
    private LinearLayout memeMenuLayout;
    private LinearLayout urlMenuLayout;
    private FrameLayout audioLayout;
    /**
     * Read from the "imageUri" extra. Used to decode the source when no cached bitmap is
     * available, and passed to SaveImageTask.
     */
    private Uri imageUri;
    /**
     * Selected mode button, compared by reference. getCaptionMode derives the returned captionMode
     * from it, and several handlers hide the text fields while it is a voice button.
     */
    private TextView currentMenuItem;

    /**
     * Guide overlays, looked up lazily the first time showRecordGuide or showFontGuide runs.
     */
    RelativeLayout guideAddCaptionLayout;
    RelativeLayout guideChangeFontTopLayout;
    RelativeLayout guideChangeFontCenterLayout;
    RelativeLayout guideChangeFontBottomLayout;

    /**
     * Font files passed to captionImageView.setFontName. fontIndex walks this array in both
     * directions with wrap-around.
     */
    final String[] fontNames = { "impact.ttf",
            "Chunkfive.otf", "ComfortaaBold.ttf",
            "OpenSansCondBold.ttf",
            "SailRegular.otf", "UVFTypewriterhand.ttf",
            "VNFAbrilFatfaceRegular.ttf", "VNFLobster.ttf", "VNFOMM.ttf",
            "VNFSofia Regular.ttf" };
    /**
     * Stays within 0 to fontNames.length - 1, which is 0 to 9 for the ten names above.
     */
    int fontIndex = 0;
    /**
     * Link title shown in urlTitleEditText. In URL mode onCreate takes it from the restored "text"
     * extra, or from the "urlTitle" extra on a fresh start.
     */
    private String previousUrlTitle = "";
    /**
     * True for top/bottom captions, false for a single center caption. It starts true and is
     * changed only by restoreCaptionInfos and menu clicks.
     */
    private boolean isMeme = true;
    /**
     * Read from the "captionMode" extra and set by menu clicks. onCreate uses it to choose the
     * first highlighted menu, and getCaptionMode recomputes it from currentMenuItem before putting
     * it in the result.
     */
    private int captionMode = 0;
    /**
     * Set from outside through setSkipExitAnimation. When true, finish leaves out the slide-out
     * transition.
     */
    private boolean skipExitAnimation = false;
    /**
     * Committed caption text for each slot. An empty or null value means the slot has nothing on
     * the image, so its EditText is shown as a cursorless placeholder.
     */
    String topCaptionText = "";
    private String centerCaptionText = "";
    String bottomCaptionText = "";
    /**
     * Taken from the "hasURLCaption" extra in onCreate and not changed afterwards. In this mode
     * there is no top or center caption, and the image's top text is kept empty.
     */
    private boolean hasUrlCaption = false;
    /**
     * Read from the "domainKey" extra in URL mode. It feeds FavIconTask and the displayed address,
     * and is passed to VoiceCaptionActivity as "domainName".
     */
    private String domainKey = "";
    private String urlTitle = "";
    /**
     * Only stored and read through the accessors below; nothing else in this class uses it.
     */
    private Bitmap pendingBitmap = null;
    private long timestamp = 0;
    /**
     * Read from the "isSticker" extra. It turns the container white, removes the center-text menu
     * item and tints the top and bottom fields.
     */
    private boolean isSticker = false;

    /**
     * Registered on captionImageView through setChangeDirection. onPointMoved receives touch
     * coordinates, and onItemSelected receives 0 or 1 for a font step.
     */
    private PointAndIndexListener changeDirectionListener = new PointAndIndexListener() {

        // Hands the touch to touchCaptionArea, then hides the counters. touchCaptionArea has early
        // returns that skip its own voice-mode hiding, so the fields are hidden again here
        // whenever a voice button is selected.
        @Override
        public void onPointMoved(float x, float y) {
            DebugLog.log("AddCaptionActivity.clickAt", "touchCaptionAread");
            touchCaptionArea(x, y);

            topCharLeftCounter.setVisibility(View.INVISIBLE);
            centerCharLeftCounter.setVisibility(View.INVISIBLE);
            bottomCharLeftCounter.setVisibility(View.INVISIBLE);

            if (currentMenuItem == voiceTextView
                    || currentMenuItem == voiceUrlTextView) {
                DebugLog.log("AddCaptionActivity.clickAt", "lastMenuVoice");
                topEditText.setVisibility(View.INVISIBLE);
                bottomEditText.setVisibility(View.INVISIBLE);
                centerEditText.setVisibility(View.INVISIBLE);
            }
        }

        // Font cycling is ignored in URL mode. Index 1 moves to the next font and 0 to the
        // previous one; any other index leaves the font as it is but still reapplies the typeface
        // below.
        @Override
        public void onItemSelected(int index) {

            if (hasUrlCaption)
                return;
            /**
             * Change to next font.
             */
            if (index == 1) {
                // Pre-increment, then wrap. From 9 with ten fonts: ++ gives 10, and 10 % 10 gives
                // 0.
                fontIndex = ++fontIndex % fontNames.length;
                captionImageView.setFontName(
                        fontNames[fontIndex]);
            }
            /**
             * Change to previous font.
             */
            else if (index == 0) {
                // Backward step with wrap. From 0 this gives -1, which becomes 9.
                fontIndex--;
                if (fontIndex < 0) {
                    fontIndex = fontNames.length - 1;
                }
                captionImageView.setFontName(
                        fontNames[fontIndex]);
            }

            // Copies the view's current typeface to all three fields so text being typed matches
            // the text drawn on the image.
            topEditText.setTypeface(
                    captionImageView.getFontTf());
            centerEditText.setTypeface(captionImageView
                    .getFontTf());
            bottomEditText.setTypeface(
                    captionImageView.getFontTf());
        }
    };

    /**
     * Handles keyboard action keys. Top "next" commits the top text and moves to the bottom field.
     * Center "done" commits the center text. Bottom "done" commits the bottom and any typed top
     * text. Link-title "next" drops a trailing newline and moves to the bottom field. Returning
     * false leaves the event unconsumed, so the default action still runs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView arg0, int actionId,
                KeyEvent event) {
            DebugLog.log("AddCaptionActivity.onEditorActionListener",
                    "actionId = " + actionId);
            if (arg0 == topEditText && actionId == EditorInfo.IME_ACTION_NEXT) {
                addText(topEditText);
                // hideKeyboard brings the menu buttons back, and the following showKeyboard hides
                // them again for the bottom field.
                hideKeyboard(topEditText);
                showKeyboard(bottomEditText);
                bottomEditText.setCursorVisible(true);
            } else if (arg0 == centerEditText
                    && actionId == EditorInfo.IME_ACTION_DONE) {
                addText(centerEditText);
            } else if (arg0 == bottomEditText
                    && actionId == EditorInfo.IME_ACTION_DONE) {
                addText(bottomEditText);
                bottomEditText.setCursorVisible(false);
                // The top field may still hold uncommitted text, so it is pushed onto the image
                // along with the bottom caption.
                String topText = topEditText.getText().toString().trim();

                DebugLog.log("AddCaptionActivity.editTextTouchListener",
                        "action down at bottom edit text.");
                if (topText != null && topText.length() > 0) {
                    captionImageView.setText(topText);
                    topCaptionText = topText;
                    topEditText.setVisibility(View.INVISIBLE);

                    DebugLog.log("AddCaptionActivity.onTouchEditText",
                            "bottom touch. has text");
                }

                // URL mode has no top caption, so the image's top text is cleared after the commit
                // above.
                if (hasUrlCaption) {
                    captionImageView.setText(""); // for url caption.
                }
            } else if (arg0 == urlTitleEditText
                    && actionId == EditorInfo.IME_ACTION_NEXT) {

                hideKeyboard(urlTitleEditText);
                String str = urlTitleEditText.getText().toString();
                if (str != null && str.endsWith("\n")) {
                    str = str.substring(0, str.length() - 1);
                    urlTitleEditText.setText(str);
                }
                showKeyboard(bottomEditText);
                bottomEditText.setCursorVisible(true);
            }
            return false;
        }
    };
    /**
     * Registered on captionImageView through setDrawCaption. The two values are only logged. It
     * shows the image_too_small error dialog and makes activeEditText visible again so the text
     * can be edited.
     */
    private IndexedValueListener drawCaptionListener = new IndexedValueListener() {

        @Override
        public void onValueChanged(int lineCount, float textSize) {
            DebugLog.log("AddCaptionActivity.textTooLong", "characterCount="
                    + lineCount + ", textSize = " + textSize);
            DialogUtils.showResourceDialog(AddCaptionActivity.this,
                    StringIds.photo_editor_error,
                    StringIds.photo_editor_image_too_small);
            activeEditText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * One watcher shared by the top, center and bottom fields. It tells them apart by comparing
     * the changed Editable by reference with each field's editable.
     */
    private TextWatcher captionTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
                int paramInt2, int paramInt3) {
        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence,
                int paramInt1, int paramInt2, int paramInt3) {
        }

        @Override
        public void afterTextChanged(Editable paramEditable) {
            // In URL mode the top and center fields are not tracked, so activeEditText keeps its
            // current value for them.
            if (paramEditable == topEditText.getEditableText() && !hasUrlCaption) {
                DebugLog.log("AddCaptionActivity.afterTextChange", "topEditor");
                activeEditText = topEditText;
            } else if (paramEditable == centerEditText.getEditableText() && !hasUrlCaption) {
                DebugLog.log("AddCaptionActivity.afterTextChange",
                        "centerEditor");
                activeEditText = centerEditText;
            } else if (paramEditable == bottomEditText.getEditableText()) {
                DebugLog.log("AddCaptionActivity.afterTextChange",
                        "bottomEditor");
                activeEditText = bottomEditText;
            } else if (paramEditable == urlTitleEditText.getEditableText()) {
                activeEditText = urlTitleEditText;
                DebugLog.log("AddCaptionActivity.afterTextChange", "mUrlTitle");
            }

            // The limit shown matches each field's LengthFilter. For example, 37 characters in the
            // center field show "37/256", and in the top field "37/128".
            if (paramEditable != null) {
                String str = paramEditable.toString();
                if (str.length() > 0) {
                    String text = str.length() + "/128";
                    if (activeEditText == centerEditText) {
                        text = str.length() + "/256";
                    }

                    DebugLog.log("AddCaptionActivity.textWatcher", "text="
                            + text);

                    // A typed newline counts as a commit: the counters are hidden, the field's
                    // text goes to the image and the menu returns. The return skips the voice-URL
                    // check at the end.
                    if (str.contains("\n")) {
                        DebugLog.log("AddCaptionAcitivity.textWatcher",
                                "enter press str=" + str);
                        topCharLeftCounter.setVisibility(View.INVISIBLE);
                        centerCharLeftCounter.setVisibility(View.INVISIBLE);
                        bottomCharLeftCounter.setVisibility(View.INVISIBLE);

                        // addText only handles the top, center and bottom fields, so the link
                        // title is skipped here.
                        if (activeEditText != urlTitleEditText) {
                            addText(activeEditText);
                        }

                        if (hasUrlCaption) {
                            hideKeyboard(urlTitleEditText);
                            urlTitleEditText.setCursorVisible(false);
                        }

                        if (hasUrlCaption) {
                            urlLayout.setVisibility(View.VISIBLE);
                            editUrlTextView.setVisibility(View.VISIBLE);
                            voiceUrlTextView.setVisibility(View.VISIBLE);
                        } else {
                            memeTextView.setVisibility(View.VISIBLE);
                            centerTextView.setVisibility(View.VISIBLE);
                            voiceTextView.setVisibility(View.VISIBLE);
                        }

                        return;

                    } else if (activeEditText == topEditText && !hasUrlCaption) {
                        topCharLeftCounter.setText(text);
                        topCharLeftCounter.setVisibility(View.VISIBLE);

                        centerCharLeftCounter.setText("");
                        centerCharLeftCounter.setVisibility(View.INVISIBLE);

                        bottomCharLeftCounter.setText("");
                        bottomCharLeftCounter.setVisibility(View.INVISIBLE);

                    } else if (activeEditText == centerEditText && !hasUrlCaption) {
                        topCharLeftCounter.setText("");
                        centerCharLeftCounter.setText(text);
                        bottomCharLeftCounter.setText("");

                        topCharLeftCounter.setVisibility(View.INVISIBLE);
                        centerCharLeftCounter.setVisibility(View.VISIBLE);
                        bottomCharLeftCounter.setVisibility(View.INVISIBLE);
                    } else if (activeEditText == bottomEditText) {
                        topCharLeftCounter.setText("");
                        centerCharLeftCounter.setText("");
                        bottomCharLeftCounter.setText(text);

                        topCharLeftCounter.setVisibility(View.INVISIBLE);
                        centerCharLeftCounter.setVisibility(View.INVISIBLE);
                        bottomCharLeftCounter.setVisibility(View.VISIBLE);
                    }
                }
            }

            // In voice-URL mode the bottom field stays hidden even while its text changes.
            if (currentMenuItem == voiceUrlTextView) {
                DebugLog.log("AddCaptionActivity.textWatcher",
                        "lastMenu = voiceUrl");
                bottomEditText.setVisibility(View.INVISIBLE);
            } else {
                DebugLog.log("AddCaptionActivity.textWatcher",
                        "lastMenu != voiceUrl");
            }
        }
    };

    /**
     * Only ACTION_DOWN is handled; other actions return false so the field processes them
     * normally. Touching the bottom field commits the typed top text to the image, and touching
     * the top field commits the bottom text. The touched view then becomes visible and active, the
     * keyboard opens, and returning true consumes the down event.
     */
    public View.OnTouchListener editTextTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            DebugLog.log("AddCaptionActivity.editTextTouchListener", "action down");
            if (!hasUrlCaption) {
                if (view == bottomEditText) {
                    // move the typed top text onto the image before editing the bottom text.
                    String topText = topEditText.getText().toString().trim();
                    DebugLog.log("AddCaptionActivity.editTextTouchListener",
                            "action down at bottom edit text.");
                    if (topText != null && topText.length() > 0) {
                        captionImageView.setText(topText);
                        topCaptionText = topText;
                        topEditText.setVisibility(View.INVISIBLE);
                        DebugLog.log("AddCaptionActivity.onTouchEditText",
                                "bottom touch. has text");
                    }
                    showKeyboard(bottomEditText);
                } else if (view == topEditText) {
                    // Mirror of the bottom-field branch: the typed bottom text becomes the image's
                    // second line and its field is hidden.
                    String bottomText = bottomEditText.getText().toString().trim();
                    if (bottomText != null && bottomText.length() > 0) {
                        captionImageView.setText2(bottomText);
                        bottomCaptionText = bottomText;
                        bottomEditText.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if (view == urlTitleEditText && hasUrlCaption) {
                ((EditText) view).setCursorVisible(true);
            }

            // In URL mode every touch trims the link title, which also removes a trailing newline
            // left by Enter.
            if (hasUrlCaption) {
                String urlText = urlTitleEditText.getText().toString().trim();
                urlTitleEditText.setText(urlText);
            }

            view.setVisibility(View.VISIBLE);
            // The cast requires that this listener is attached only to EditText views.
            activeEditText = (EditText) view;
            showKeyboard(view);
            return true;
        }
    };

    /**
     * Shared by all five mode buttons. menuButtonClick tells them apart by view id.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            menuButtonClick(view);
        }
    };

    public static String getCaptionTag() {
        return captionTag;
    }

    /**
     * Static accessors that let other classes read private fields of a given instance. The
     * instance must be non-null.
     */
    public static EditText getTopEditText(AddCaptionActivity instance) {
        return instance.topEditText;
    }

    public static EditText getBottomEditText(AddCaptionActivity instance) {
        return instance.bottomEditText;
    }

    public static TextView getVoiceTextView(AddCaptionActivity instance) {
        return instance.voiceTextView;
    }

    public static TextView getVoiceUrlTextView(AddCaptionActivity instance) {
        return instance.voiceUrlTextView;
    }

    public static EditText getUrlTitleEditText(AddCaptionActivity instance) {
        return instance.urlTitleEditText;
    }

    public static ImageView getImgUrlIcon(AddCaptionActivity instance) {
        return instance.imgUrlIcon;
    }

    public static CaptionImageView getCaptionImageView(AddCaptionActivity instance) {
        return instance.captionImageView;
    }

    public static boolean isMeme(AddCaptionActivity instance) {
        return instance.isMeme;
    }

    /**
     * Makes finish leave out the slide-out transition for this instance.
     */
    public static void setSkipExitAnimation(AddCaptionActivity instance,
            boolean skip) {
        instance.skipExitAnimation = skip;
    }

    public static TextView getCurrentMenuItem(AddCaptionActivity instance) {
        return instance.currentMenuItem;
    }

    public static boolean isUrlCaption(AddCaptionActivity instance) {
        return instance.hasUrlCaption;
    }

    public static void setPendingBitmap(AddCaptionActivity instance,
            Bitmap value) {
        instance.pendingBitmap = value;
    }

    public static Bitmap getPendingBitmap(AddCaptionActivity instance) {
        return instance.pendingBitmap;
    }

    public static long getTimestamp(AddCaptionActivity instance) {
        return instance.timestamp;
    }

    public static boolean isSticker(AddCaptionActivity instance) {
        return instance.isSticker;
    }

    /**
     * Instance form of the static getPendingBitmap accessor.
     */
    public Bitmap getPendingBitmap() {
        return pendingBitmap;
    }

    /**
     * Reloads the source first if it is null or recycled. It still returns null if decoding fails,
     * because loadSourceBitmap swallows the exception.
     */
    public Bitmap getSourceBitmap() {
        loadSourceBitmap();
        return sourceBitmap;
    }

    /**
     * Returns whichever instance last ran onCreate.
     */
    public static AddCaptionActivity getInstance() {
        return captionActivityInstance;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition and window feature must be set before setContentView.
        // requestWindowFeature has no effect once content is set.
        overridePendingTransition(AnimationResIds.slice_in_right, AnimationResIds.slice_out_left);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.add_caption);
        // Published before any view lookups. A caller of getInstance during onCreate therefore
        // sees view fields that may still be null.
        captionActivityInstance = this;
        showRecordGuideIfNeeded();

        // The image source and URL mode are read first, because the field setup below branches on
        // hasUrlCaption.
        imageUri = getIntent().getParcelableExtra("imageUri");
        hasUrlCaption = getIntent().getBooleanExtra(
                "hasURLCaption", false);

        containerLayout = (FrameLayout) findViewById(ViewIds.containerLayout);
        isSticker = getIntent().getBooleanExtra("isSticker", false);
        /**
         * Caption done button process.
         */
        TextView nextButton = (TextView) findViewById(ViewIds.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextButtonClick(v);
            }
        });

        topCaptionLayout = (LinearLayout) findViewById(ViewIds.topCaptionLayout);
        centerCaptionLayout = (LinearLayout) findViewById(ViewIds.centerCaptionLayout);
        memeMenuLayout = (LinearLayout) findViewById(ViewIds.memeMenuLayout);
        urlMenuLayout = (LinearLayout) findViewById(ViewIds.urlMenuLayout);
        urlLayout = (LinearLayout) findViewById(ViewIds.urlLayout);
        imgUrlIcon = (ImageView) findViewById(ViewIds.imgUrlIcon);
        urlTitleEditText = (EditText) findViewById(ViewIds.tvTitleUrl);
        urlTextView = (TextView) findViewById(ViewIds.tvUrl);

        // Shared by the URL row and the title field. It makes the title the active field, hides
        // the bottom field, removes every newline character from the title, moves the cursor to
        // the end and opens the keyboard. For example, "My\nTitle" becomes "MyTitle" with the
        // cursor at position 7.
        View.OnClickListener urlListenener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activeEditText = urlTitleEditText;
                urlLayout.setVisibility(View.VISIBLE);
                urlTitleEditText.setVisibility(View.VISIBLE);
                urlTitleEditText.setCursorVisible(true);
                bottomEditText.setVisibility(View.INVISIBLE);
                DebugLog.log("AddCaptionActivity.onClick", "set visisble url");

                String str = urlTitleEditText.getText().toString().trim();
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) != '\n')
                        result.append(str.charAt(i));
                }

                // set result to view and move cursor to the end of text.
                urlTitleEditText.setText(result.toString());
                urlTitleEditText.setSelection(result.toString().length());

                urlTitleEditText.setCursorVisible(true);

                DebugLog.log("AddCaptionActivity.listener", "text="
                        + result.toString());
                showKeyboard(urlTitleEditText);
            }
        };
        urlLayout.setOnClickListener(urlListenener);
        urlTitleEditText.setOnClickListener(urlListenener);

        // This 128-character filter array is shared by the top and bottom fields. The variable is
        // later pointed at a new 80-character array for the link title, which leaves these two
        // fields unaffected.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(128 );

        addCaptionLayout = (FrameLayout) findViewById(ViewIds.addCaptionLayout);
        topEditText = (EditText) findViewById(ViewIds.topEditText);

        // In URL mode the top and center fields get no listeners or filters; they stay hidden.
        if (hasUrlCaption) {
            topEditText.setVisibility(View.INVISIBLE);
        } else {
            topEditText.setOnTouchListener(editTextTouchListener);
            topEditText.addTextChangedListener( captionTextWatcher);
            topEditText.setFilters(FilterArray); // set filter
            topEditText.setOnEditorActionListener(editorActionListener);
        }

        centerEditText = (EditText) findViewById(ViewIds.centerEditText);
        if (hasUrlCaption) {
            centerEditText.setVisibility(View.INVISIBLE);
        } else {
            centerEditText.setOnTouchListener(editTextTouchListener);
            centerEditText.addTextChangedListener(captionTextWatcher);

            InputFilter[] centerFilterArray = new InputFilter[1];
            centerFilterArray[0] = new InputFilter.LengthFilter(256);
            centerEditText.setFilters(centerFilterArray);
            centerEditText.setOnEditorActionListener(editorActionListener);
        }

        // The bottom field is wired in every mode, because URL captions use it too.
        bottomEditText = (EditText) findViewById(ViewIds.bottomEditText);
        bottomEditText.addTextChangedListener(captionTextWatcher);
        bottomEditText.setFilters(FilterArray); // set filter
        bottomEditText.setOnEditorActionListener(editorActionListener);

        // Enter in the title field hides the cursor and keyboard. The newline itself is removed
        // later by the no-keyboard layout branch or the URL click listener.
        urlTitleEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                    int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                    int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                String str = paramEditable.toString();
                DebugLog.log("AddCaptionActivity.afterTextChangeURLTitle",
                        "Text=" + str);
                if (str.endsWith("\n")) {
                    urlTitleEditText.setCursorVisible(false);
                    hideKeyboard(urlTitleEditText);
                }
            }
        });

        FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(80);
        urlTitleEditText.setFilters(FilterArray);

        /**
         * set default active edittext.
         */
        if (!hasUrlCaption) {
            activeEditText = topEditText;
        } else {
            if (isMeme)
                activeEditText = bottomEditText;
            else if (!isMeme)
                activeEditText = centerEditText;
        }

        captionImageView = (CaptionImageView) findViewById(ViewIds.imageView);
        memeTextView = (TextView) findViewById(ViewIds.memeTextView);
        memeTextView.setOnClickListener(menuClickListener);

        centerTextView = (TextView) findViewById(ViewIds.centerTextView);
        centerTextView.setOnClickListener(menuClickListener);

        voiceTextView = (TextView) findViewById(ViewIds.voiceTextView);
        voiceTextView.setOnClickListener(menuClickListener);

        editUrlTextView = (TextView) findViewById(ViewIds.editUrlTextView);
        editUrlTextView.setOnClickListener(menuClickListener);

        voiceUrlTextView = (TextView) findViewById(ViewIds.voiceUrlTextView);
        voiceUrlTextView.setOnClickListener(menuClickListener);

        topCharLeftCounter = (TextView) findViewById(ViewIds.topCharacterLeftTextView);
        centerCharLeftCounter = (TextView) findViewById(ViewIds.centerCharacterLeftTextView);
        bottomCharLeftCounter = (TextView) findViewById(ViewIds.bottomCharacterLeftTextView);
        audioLayout = (FrameLayout) findViewById(ViewIds.audioLayout);

        // Takes the bitmap cached by EditImageActivity. loadSourceBitmap then decodes from
        // imageUri only if that cache is null or recycled.
        sourceBitmap = EditImageActivity.getCachedScaledBitmap();
        loadSourceBitmap();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int displayWidth = displaymetrics.widthPixels;
        // Twice photo_editor_bar_height is taken off the screen height to estimate the room left
        // for the image.
        int barHeight = (int) (getResources().getDimension(
                DimenResIds.photo_editor_bar_height) * 2);
        int displayHeight = displaymetrics.heightPixels - barHeight;
        DebugLog.log("AddCaptionActivity.onCreate", "display width="
                + displayWidth + ", height=" + displayHeight);

        // Uses the larger shrink factor so the image fits both ways, unless a "thumbnailScale"
        // extra overrides it. For example, a 1280x960 source on a 720-wide, 1100-high area gives
        // max(1.778, 0.873) = 1.778, so the display copy is 720x540.
        float scaleRatio = Math.max(sourceBitmap.getWidth() / (float) displayWidth,
                sourceBitmap.getHeight() / (float) displayHeight);
        scaleRatio = getIntent().getFloatExtra(
                "thumbnailScale", scaleRatio);

        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                (int) (sourceBitmap.getWidth() / scaleRatio),
                (int) (sourceBitmap.getHeight() / scaleRatio), true);
        // createScaledBitmap may return the source itself; draw a separate copy then.
        if (scaledBitmap == sourceBitmap) {
            // A separate copy is needed because the container layout listener recycles
            // scaledBitmap. If both fields referred to one bitmap, that would also recycle
            // sourceBitmap, which getCaptionMode later renders from.
            scaledBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(sourceBitmap, 0f, 0f, paint);
        }

        // The same ratio used to shrink the display copy is handed to the view, together with the
        // touch and too-long-text listeners.
        captionImageView.setScaleRatio(scaleRatio);
        captionImageView.setChangeDirection(changeDirectionListener);
        captionImageView.setDrawCaption(drawCaptionListener);
        captionImageView.setImageBitmap(scaledBitmap);

        // scale size of caption text follow by size of image.
        float textSize = (float) (getResources().getDimension(
                DimenResIds.text_default_size) * Math.sqrt((float) scaledBitmap
                .getWidth() / 480));
        captionImageView.setTextSize(textSize);

        // calculate text with if image border as left and right border
        int spacingStartToText = (int) getResources().getDimension(
                DimenResIds.photo_editor_caption_edit_text_margin);
        int spacingTopToText = (int) getResources().getDimension(
                DimenResIds.photo_editor_caption_edit_text_margin);

        int textWidth = scaledBitmap.getWidth() - spacingStartToText;
        topEditText.setWidth(textWidth);
        centerEditText.setWidth(textWidth);
        bottomEditText.setWidth(textWidth);
        /**
         * Set width of urlLayout = width of image
         */
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                scaledBitmap.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        urlLayout.setLayoutParams(params);
        urlTitleEditText.setWidth(scaledBitmap.getWidth() - spacingStartToText);

        // fix view position
        captionImageView.setCaptionBounds(spacingStartToText, spacingTopToText,
                spacingStartToText, scaledBitmap.getHeight()
                        - dpToPx(45));

        /**
         * Restore content of caption.
         */
        boolean isStateRestored = restoreCaptionInfos();

        /**
         * Update layout.
         */
        if (isStateRestored || hasUrlCaption) {
            if (captionMode == 0) {
                updateMenuState(voiceTextView);
                currentMenuItem = voiceTextView;
            } else if (captionMode == 1) {
                updateMenuState(memeTextView);
                currentMenuItem = memeTextView;
            } else if (captionMode == 2) {
                updateMenuState(centerTextView);
                currentMenuItem = centerTextView;
            }
        } else {
            updateMenuState(voiceTextView);
            currentMenuItem = voiceTextView;
        }

        // URL mode swaps in the URL menu, reads the domain and title extras, and starts
        // FavIconTask for the domain.
        if (hasUrlCaption) {
            memeMenuLayout.setVisibility(View.INVISIBLE);
            urlMenuLayout.setVisibility(View.VISIBLE);
            topEditText.setVisibility(View.INVISIBLE);

            domainKey = getIntent().getStringExtra("domainKey");
            urlTitle = getIntent().getStringExtra("urlTitle");

            if (isStateRestored) {
                topCaptionText = previousUrlTitle;
            } else {
                topCaptionText = urlTitle;
                previousUrlTitle = urlTitle;
            }

            new FavIconTask(this, domainKey).execute();
            String text = domainKey;
            if (text.startsWith("http://")) {
                text = text.substring(7);
            }

            if (text.startsWith("https://")) {
                text = text.substring(8);
            }

            urlTextView.setText(text);
            urlTitleEditText.setText(previousUrlTitle);
            bottomEditText.setVisibility(View.INVISIBLE);
        } else {
            urlLayout.setVisibility(View.INVISIBLE);
        }

        // Keyboard detection on every layout pass. A gap under 100 px between the root view and
        // this layout is treated as keyboard closed: the menus return, fields for committed
        // captions are hidden, newlines are removed from the title and cursors are hidden. A
        // larger gap is treated as keyboard open: the menus are hidden and the active cursor is
        // shown.
        final View root = findViewById(ViewIds.rootView);
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = root.getRootView().getHeight()
                                - root.getHeight();
                        if (heightDiff < 100) {
                            DebugLog.log(
                                    "AddCaptionActivity.onGlobalLayout",
                                    "no keyboard.");

                            if (hasUrlCaption) {
                                urlLayout.setVisibility(View.VISIBLE);
                                editUrlTextView.setVisibility(View.VISIBLE);
                                voiceUrlTextView.setVisibility(View.VISIBLE);

                                // In URL mode the bottom placeholder reappears only while the
                                // image has no bottom text and voice-URL mode is not selected.
                                if (captionImageView.getText2() == null
                                        || captionImageView.getText2().trim().length() == 0) {
                                    if (currentMenuItem != voiceUrlTextView) {
                                        bottomEditText.setVisibility(
                                                View.VISIBLE);
                                    }
                                }
                            } else {
                                memeTextView.setVisibility(View.VISIBLE);
                                centerTextView.setVisibility(View.VISIBLE);
                                voiceTextView.setVisibility(View.VISIBLE);
                            }

                            if (captionImageView.getText() != null
                                    && captionImageView.getText().length() > 0) {
                                topEditText.setVisibility(View.INVISIBLE);
                            }

                            if (captionImageView.getText2() != null
                                    && captionImageView.getText2().length() > 0) {
                                bottomEditText.setVisibility(View.INVISIBLE);
                            }

                            DebugLog.log(
                                    "AddCaptionActivity.onGlobalLayout",
                                    "no keyboard.");
                            String str = urlTitleEditText.getText()
                                    .toString()
                                    .trim();

                            // set result to view and move cursor to the end of
                            // text.
                            StringBuilder result = new StringBuilder();
                            for (int i = 0; i < str.length(); i++) {
                                if (str.charAt(i) != '\n')
                                    result.append(str.charAt(i));
                            }

                            // setText runs only when the text actually changed. Calling it on
                            // every layout pass would fire the title's TextWatcher and reset the
                            // text each time.
                            if (!result.toString().equals(urlTitleEditText.getText().toString())) {
                                urlTitleEditText.setText(result.toString());
                            }
                            urlTitleEditText.setSelection(
                                    result.toString().length());

                            urlTitleEditText.setCursorVisible(false);
                            DebugLog.log(
                                    "VoiceCaptionActivity.listener",
                                    "text=" + result.toString());

                            activeEditText.setCursorVisible(false);

                        } else {
                            DebugLog.log("AddCaptionActivity.onGlobalLayout",
                                    "has keyboard.");
                            // With the keyboard open in URL mode, the bottom field replaces the
                            // URL row unless the title itself is being edited.
                            if (hasUrlCaption) {
                                if (activeEditText != urlTitleEditText) {
                                    urlLayout.setVisibility(View.INVISIBLE);
                                    bottomEditText.setVisibility(
                                            View.VISIBLE);
                                    DebugLog.log(
                                            "AddCaptionActivity.onGlobalLayout",
                                            "set bottom edit text visible.");
                                }

                                editUrlTextView.setVisibility(View.INVISIBLE);
                                voiceUrlTextView.setVisibility(
                                        View.INVISIBLE);

                                if (currentMenuItem == voiceUrlTextView) {
                                    bottomEditText.setVisibility(
                                            View.INVISIBLE);
                                }

                            } else {
                                memeTextView.setVisibility(View.INVISIBLE);
                                centerTextView.setVisibility(View.INVISIBLE);
                                voiceTextView.setVisibility(View.INVISIBLE);
                            }

                            activeEditText.setCursorVisible(true);
                        }
                    }
                });

        /**
         * If we have captionURL, remove the top and center caption layouts.
         */
        if (hasUrlCaption) {
            // URL captions have no top or center slot, so their layouts are removed from the
            // hierarchy, and voice-URL becomes the starting mode.
            addCaptionLayout.removeView(topCaptionLayout);
            addCaptionLayout.removeView(centerCaptionLayout);
            bottomEditText.setVisibility(View.INVISIBLE);
            currentMenuItem = voiceUrlTextView;
        }

        // Runs once, after the container has real dimensions. It recomputes the ratio from the
        // measured size, replacing the screen estimate and any "thumbnailScale" extra. It rebuilds
        // the display copy and the field widths, then unregisters itself.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        float scaleRatio = Math.max(sourceBitmap.getWidth()
                                / (float) containerLayout.getWidth(),
                                sourceBitmap.getHeight()
                                        / (float) containerLayout.getHeight());

                        // create small bitmap
                        scaledBitmap.recycle();
                        scaledBitmap = Bitmap
                                .createScaledBitmap(
                                        sourceBitmap,
                                        (int) (sourceBitmap.getWidth() / scaleRatio),
                                        (int) (sourceBitmap.getHeight() / scaleRatio),
                                        true);

                        captionImageView.setScaleRatio(scaleRatio);
                        captionImageView.setImageBitmap(scaledBitmap);

                        DebugLog.log("AddCaptionActivity.onTouch", "width="
                                + scaledBitmap.getWidth() + ", height="
                                + scaledBitmap.getHeight());

                        int spacingStartToText = (int) getResources()
                                .getDimension(
                                        DimenResIds.photo_editor_caption_edit_text_margin);

                        int textWidth = scaledBitmap.getWidth()
                                - spacingStartToText;
                        topEditText.setWidth(textWidth);
                        centerEditText.setWidth(textWidth);
                        bottomEditText.setWidth(textWidth);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                scaledBitmap.getWidth(),
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        urlLayout.setLayoutParams(params);
                        urlTitleEditText.setWidth(textWidth);

                        // The listener-removal method has the old misspelled name below API 16.
                        if (Build.VERSION.SDK_INT >= 16) {
                            containerLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            containerLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        // Sticker mode uses a white background, drops the center-caption option and tints the top
        // and bottom fields.
        if (isSticker) {
            containerLayout.setBackgroundColor(Color.WHITE);
            memeMenuLayout.removeView(centerTextView);
            topEditText.setBackgroundColor(getResources().getColor(ColorResIds.photo_editor_sticker_edit_text_bg));
            bottomEditText.setBackgroundColor(getResources().getColor(ColorResIds.photo_editor_sticker_edit_text_bg));
            
        }
    }

    /**
     * Does nothing while sourceBitmap is usable. Otherwise it decodes imageUri and scales it to
     * 640 px wide, keeping the aspect ratio. For example, 1920x1080 gives a ratio of 3, so the
     * result is 640x360; a 320x240 image is scaled up to 640x480. Any exception is printed and
     * leaves sourceBitmap unchanged.
     */
    public void loadSourceBitmap() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            try {
                Bitmap bitmap = BitmapUtils.decodeBitmapFromUri(this, imageUri);
                float scaleRatio = bitmap.getWidth()
                        / 640f;
                Bitmap smallBitmap = Bitmap
                        .createScaledBitmap(
                                bitmap,
                                640,
                                (int) (bitmap.getHeight() / scaleRatio), true);
                sourceBitmap = smallBitmap;

                // createScaledBitmap can return its input when the size already matches. The
                // decoded bitmap is recycled only when it is a different object.
                if (bitmap != smallBitmap) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The overlays are looked up and wired on the first call only. Tapping any of the three writes
     * false to the preference that menuButtonClick checks, so the guide stops appearing, and hides
     * all three.
     */
    public void showFontGuide(boolean show) {
        if (guideChangeFontTopLayout == null) {
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    prefs.edit()
                            .putBoolean(
                                    "photo_editor_guideChangeFont_AddCaptionActivity",
                                    false).commit();
                    guideChangeFontTopLayout.setVisibility(View.INVISIBLE);
                    guideChangeFontCenterLayout.setVisibility(View.INVISIBLE);
                    guideChangeFontBottomLayout.setVisibility(View.INVISIBLE);
                }
            };

            guideChangeFontTopLayout = (RelativeLayout) findViewById(ViewIds.guideChangeFontTopLayout);
            guideChangeFontTopLayout.setOnClickListener(listener);
            guideChangeFontCenterLayout = (RelativeLayout) findViewById(ViewIds.guideChangeFontCenterLayout);
            guideChangeFontCenterLayout.setOnClickListener(listener);
            guideChangeFontBottomLayout = (RelativeLayout) findViewById(ViewIds.guideChangeFontBottomLayout);
            guideChangeFontBottomLayout.setOnClickListener(listener);
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/VNF-Lobster.ttf");
            TextView guideText = (TextView) findViewById(ViewIds.guideChangeFontTextView);
            guideText.setTypeface(tf);
        }

        if (show) {
            guideChangeFontTopLayout.setVisibility(View.VISIBLE);
            guideChangeFontCenterLayout.setVisibility(View.VISIBLE);
            guideChangeFontBottomLayout.setVisibility(View.VISIBLE);
        } else {
            guideChangeFontTopLayout.setVisibility(View.INVISIBLE);
            guideChangeFontCenterLayout.setVisibility(View.INVISIBLE);
            guideChangeFontBottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same lazy setup as the font guide. Tapping the overlay hides it and writes false to the
     * preference that showRecordGuideIfNeeded reads.
     */
    public void showRecordGuide(boolean show) {
        if (guideAddCaptionLayout == null) {
            guideAddCaptionLayout = (RelativeLayout) findViewById(ViewIds.guideAddCaptionLayout);
            guideAddCaptionLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    guideAddCaptionLayout.setVisibility(View.INVISIBLE);
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    prefs.edit()
                            .putBoolean(
                                    "photo_editor_show_guideline_recording_AddCaptionActivity",
                                    false).commit();
                }
            });
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/VNF-Lobster.ttf");
            TextView guideText = (TextView) findViewById(ViewIds.guideRecordingTextView);
            guideText.setTypeface(tf);
        }

        if (show) {
            guideAddCaptionLayout.setVisibility(View.VISIBLE);
        } else {
            guideAddCaptionLayout.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isSticker() {
        return isSticker;
    }

    /**
     * The preference defaults to true, so the recording guide shows on every launch until it is
     * dismissed once.
     */
    public void showRecordGuideIfNeeded() {

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        boolean show = prefs.getBoolean(
                "photo_editor_show_guideline_recording_AddCaptionActivity", true);

        showRecordGuide(show);
    }

    /**
     * Restores caption state only when "restoreCaptionKey" is true, reading the same extras
     * getCaptionMode writes. This includes the "textCorlor" key, which both sides must spell
     * identically. It hides all fields, then shows placeholders only for empty slots.
     */
    private boolean restoreCaptionInfos() {
        Intent intent = getIntent();

        boolean restoreCaptionKey = intent.getBooleanExtra(
                "restoreCaptionKey", false);
        DebugLog.log("AddCaptionActivity.restoreCaptionInfos", "restore="
                + restoreCaptionKey);
        if (restoreCaptionKey) {
            isMeme = intent.getBooleanExtra("isMeme", true);
            captionMode = intent.getIntExtra("captionMode", 0);
            DebugLog.log("AddCaptionActivity.restoreCaptionInfos", "isMeme="
                    + isMeme + ", mCaptionMode=" + captionMode);

            int textColor = intent.getIntExtra("textCorlor",
                    0xFFFFFFFF);
            String fontName = intent.getStringExtra("fontName");
            String text = intent.getStringExtra("text");
            String text2 = intent.getStringExtra("text2");

            // In URL mode the restored "text" is the link title, which onCreate copies into
            // topCaptionText and the title field.
            previousUrlTitle = text;

            captionImageView.setIsMeme(isMeme);
            captionImageView.setTextColor(textColor);

            // In URL mode the first text goes to the title field and is not drawn on the image.
            if (!hasUrlCaption) {
                captionImageView.setText(text);
            } else {
                urlTitleEditText.setText(text);
            }

            captionImageView.setText2(text2);
            if (fontName != null && fontName.length() > 0) {
                captionImageView.setFontName(fontName);
            }

            bottomEditText.setVisibility(View.INVISIBLE);
            centerEditText.setVisibility(View.INVISIBLE);
            topEditText.setVisibility(View.INVISIBLE);

            // mark a focus edit text
            if (!isMeme && !hasUrlCaption) {
                activeEditText = centerEditText;
                updateMenuState(centerTextView);
                currentMenuItem = centerTextView;
            }

            // update for edit caption
            if (isMeme) {
                topCaptionText = text;
                bottomCaptionText = text2;
            } else {
                centerCaptionText = text;
            }

            if (isMeme) {
                if ((topCaptionText == null || topCaptionText.length() == 0)
                        && !hasUrlCaption) {
                    topEditText.setVisibility(View.VISIBLE);
                }
                if (bottomCaptionText == null || bottomCaptionText.length() == 0) {
                    bottomEditText.setVisibility(View.VISIBLE);
                }
            } else {
                if (centerCaptionText == null || centerCaptionText.length() == 0) {
                    centerEditText.setVisibility(View.VISIBLE);
                }
            }

            // VOICE CAPTION
            if (captionMode == 0) {
                topEditText.setVisibility(View.INVISIBLE);
                bottomEditText.setVisibility(View.INVISIBLE);
                centerEditText.setVisibility(View.INVISIBLE);
                currentMenuItem = voiceTextView;

                captionImageView.setText("");
                captionImageView.setText2("");

                // update layout for voice menu
                audioLayout.setVisibility(View.VISIBLE);
            }
        }
        return restoreCaptionKey;
    }

    /**
     * Despite its name, this finalizes the caption. For each slot it uses the committed string, or
     * the trimmed field text when that string is empty or the field is visible. In URL mode the
     * title is stored but the image's top text is cleared. It renders onto sourceBitmap, replaces
     * it, sets the result intent and returns RESULT_OK in every case. sourceBitmap must be valid
     * when it is called.
     */
    public int getCaptionMode() {
        // get string from editable
        String topText = topCaptionText;
        if (topText == null
                || topText.length() == 0
                || topEditText.getVisibility() == View.VISIBLE) {
            // Example: topCaptionText is "" and the field holds " Hi ", so "Hi" is used.
            topText = topEditText.getText().toString().trim();
        }

        String bottomText = bottomCaptionText;
        if (bottomText == null
                || bottomText.length() == 0
                || bottomEditText.getVisibility() == View.VISIBLE) {
            bottomText = bottomEditText.getText().toString().trim();
        }

        String urlText = urlTitleEditText.getText().toString();

        if (urlText != null)
            urlText = urlText.trim();

        // In URL mode the "text" extra carries the link title, matching how restoreCaptionInfos
        // puts "text" back into the title field.
        if (hasUrlCaption)
            topText = urlText;

        captionImageView.setText(topText);
        captionImageView.setText2(bottomText);

        if (hasUrlCaption)
            captionImageView.setText("");

        // Center mode draws one caption from the center slot. The bottom text is still sent as
        // "text2".
        if (!isMeme) {
            topText = centerCaptionText;
            if (centerEditText.getVisibility() == View.VISIBLE) {
                topText = centerEditText.getText().toString().trim();
            }

            captionImageView.setText(topText);
            captionImageView.setText2("");
            captionImageView.setIsMeme(false);
        }

        captionImageView.updateCaption();

        // Draw the caption into the source bitmap.
        Bitmap resultBitmap = captionImageView.renderCaption(sourceBitmap);
        // The pre-render bitmap is recycled, and the static field now holds the rendered image.
        // Later getSourceBitmap calls return it without decoding again.
        sourceBitmap.recycle();
        sourceBitmap = null;
        sourceBitmap = resultBitmap;

        Intent intent = new Intent();
        intent.putExtra("textSize", captionImageView.getTextSize());
        intent.putExtra("textCorlor", captionImageView.getTextColor());
        intent.putExtra("fontName", captionImageView.getFontName());
        intent.putExtra("text", topText);
        intent.putExtra("text2", bottomText);
        intent.putExtra("isMeme", captionImageView.isMeme());
        intent.putExtra("urlTitle", urlText);
        // mode = 0: Voice caption
        // mode = 1: meme
        // mode = 2: text caption
        if (currentMenuItem == voiceTextView
                || currentMenuItem == voiceUrlTextView) {
            captionMode = 0;
        } else if (currentMenuItem == memeTextView) {
            captionMode = 1;
        } else if (currentMenuItem == centerTextView) {
            captionMode = 2;
        }

        intent.putExtra("captionMode", captionMode);
        DebugLog.log("AddCaptionActivity.finishAddCaption", "mCaptionMode="
                + captionMode);
        setResult(RESULT_OK, intent);

        return RESULT_OK;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The container and keyboard are hidden before finishing. overridePendingTransition must
     * follow super.finish() to replace the exit transition.
     */
    @Override
    public void finish() {
        containerLayout.setVisibility(View.INVISIBLE);
        hideKeyboard(activeEditText);
        super.finish();
        if (!skipExitAnimation) {
            overridePendingTransition(AnimationResIds.slice_out_right,
                    AnimationResIds.slice_out_right);
        }
    }

    /**
     * Event handlers
     */
    public void backButtonClick(View view) {
        // Cancels with an empty intent; nothing is rendered or saved.
        setResult(RESULT_CANCELED, new Intent());
        finish();

    }

    /**
     * Commits the field texts into captionImageView and the caption strings, falling back to the
     * image's current text when a field is empty. It then renders and sets the result through
     * getCaptionMode. SaveImageTask reads sourceBitmap only after that call, so it receives the
     * rendered bitmap.
     */
    public void nextButtonClick(View view) {
        hideKeyboard(activeEditText);

        // update bitmap with new text.
        if (!hasUrlCaption) {
            // Voice mode skips committing, since its fields are hidden and the image texts are
            // already cleared.
            if (currentMenuItem != voiceTextView) {
                String str;
                if (isMeme) {
                    str = topEditText.getText().toString().trim();
                    if (str == null || str.length() == 0)
                        str = captionImageView.getText();
                    String str2 = bottomEditText.getText().toString()
                            .trim();
                    if (str2 == null || str2.length() == 0)
                        str2 = captionImageView.getText2();
                    DebugLog.log("AddCaptionActivity.nextButtonClick", "text="
                            + str + ", text2=" + str2);

                    if (hasUrlCaption)
                        str = "";

                    captionImageView.setText(str);
                    captionImageView.setText2(str2);

                    topCaptionText = str;
                    bottomCaptionText = str2;
                } else {
                    str = centerEditText.getText().toString().trim();
                    captionImageView.setText(str);
                    centerCaptionText = str;
                }
            }
        } else {
            // for url captions
            if (currentMenuItem != voiceUrlTextView) {
                captionImageView.setText(""); // hasurl, not show topEditText
                String str = bottomEditText.getText().toString().trim();
                if (str == null || str.length() == 0)
                    str = captionImageView.getText2();
                captionImageView.setText2(str);
                bottomCaptionText = str;
            }
        }

        containerLayout.setVisibility(View.INVISIBLE);
        getCaptionMode();

        new SaveImageTask(this, sourceBitmap, imageUri).execute();
    }

    /**
     * Any key press, such as back closing the keyboard, brings back the current mode's menu
     * buttons before default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.log("AddCaptionActivity", "onkeydown");
        if (hasUrlCaption) {
            urlLayout.setVisibility(View.VISIBLE);
            editUrlTextView.setVisibility(View.VISIBLE);
            voiceUrlTextView.setVisibility(View.VISIBLE);
        } else {
            memeTextView.setVisibility(View.VISIBLE);
            centerTextView.setVisibility(View.VISIBLE);
            voiceTextView.setVisibility(View.VISIBLE);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the user touches the CaptionImageView. Shows the edit text
     * of the touched caption area, or commits the text being edited.
     */
    private void touchCaptionArea(float x, float y) {
        // Handles a tap on the image in three stages. The first tap with nothing committed or
        // typed only shows empty placeholders. Later taps pick a band by y position and move that
        // caption from the image into its field for editing. A tap outside the edited band commits
        // the active field. Placeholders are then restored and voice modes hidden again.
        boolean inTopRect = false;
        boolean inBottomRect = false;
        boolean inCenterRect = false;

        topEditText.setCursorVisible(true);
        bottomEditText.setCursorVisible(true);
        centerEditText.setCursorVisible(true);

        String topText = topEditText.getText().toString();
        String bottomText = bottomEditText.getText().toString();

        // CASE 1 : MEME MODE, SHOW FOR FIRST TIME.
        if (isMeme) {
            // True only when neither the top nor the bottom caption has been committed. Both
            // operands are side-effect free, so the non-short-circuit & acts like &&.
            boolean isEditTextInvisibile = (topCaptionText == null || topCaptionText
                    .length() == 0)
                    & (bottomCaptionText == null || bottomCaptionText.length() == 0);
            DebugLog.log("AddCaptionActivity.touchCaptionArea", "state="
                    + isEditTextInvisibile);
            if (isEditTextInvisibile) {
                if (topText == null || topText.trim().length() == 0) {
                    if (bottomText == null || bottomText.trim().length() == 0) {
                        if (!hasUrlCaption) {
                            topEditText.setVisibility(View.VISIBLE);
                        }
                        bottomEditText.setVisibility(View.VISIBLE);
                        topEditText.setCursorVisible(false);
                        bottomEditText.setCursorVisible(false);
                        centerEditText.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
            }
            // CASE 2: CENTER MODE, SHOW FOR FIRST TIME.
        } else {
            // Despite its name, this is true when a center caption has been committed.
            boolean isEditTextInvisibile = !(centerCaptionText == null
                    || centerCaptionText.length() == 0);

            String str = centerEditText.getText().toString();
            if (!isEditTextInvisibile
                    && (str == null || str.length() == 0)) {
                topEditText.setVisibility(View.INVISIBLE);
                bottomEditText.setVisibility(View.INVISIBLE);
                centerEditText.setVisibility(View.VISIBLE);
                centerEditText.setCursorVisible(false);
                return;
            }
        }

        topCharLeftCounter.setVisibility(View.INVISIBLE);
        bottomCharLeftCounter.setVisibility(View.INVISIBLE);
        centerCharLeftCounter.setVisibility(View.INVISIBLE);

        // CASE 3: TOUCH TO A VISIBLE EDIT TEXT
        int height = captionImageView.getHeight();
        // The bands are fractions of the view height. At 800 px: top is y up to 150, center is
        // strictly between 300 and 500, bottom is y from 650. Taps in 150 to 300 or 500 to 650
        // select no band. A tap in a band whose field is already visible returns early.
        if (y <= height * 3 / 16f) {
            // check for touch on top meme text
            // if current top edittext is visible then return
            if (topEditText.getVisibility() == View.VISIBLE) {
                return;
            } else {
                inTopRect = true;
            }
        } else if (y > height * 6 / 16f && y < height * 10 / 16f) {
            // check for touch on center text
            // if current edittext is visible then return
            if (centerEditText.getVisibility() == View.VISIBLE) {
                return;
            } else {
                inCenterRect = true;
            }
        } else if (y >= height * 13 / 16f) {
            // check for touch on bottom meme text
            // if current bottom edittext is visible then return
            if (bottomEditText.getVisibility() == View.VISIBLE) {
                return;
            } else {
                inBottomRect = true;
            }
        }

        DebugLog.log("AddCaptionActivity.touchCaptionArea", "inTopRect="
                + inTopRect + ", inCenterRect=" + inCenterRect
                + ", inBottomRect=" + inBottomRect + ", isMeme=" + isMeme);
        // Center-band taps in meme mode and top/bottom taps in center mode fall through without
        // opening a field.
        if (isMeme && (inTopRect == true || inBottomRect == true)) {
            bottomEditText.setVisibility(View.INVISIBLE);
            centerEditText.setVisibility(View.INVISIBLE);
            topEditText.setVisibility(View.INVISIBLE);

            if (inTopRect) {
                topEditText.setVisibility(View.VISIBLE);
                topEditText.setText(captionImageView.getText());

                captionImageView.setText("");
                activeEditText = topEditText;
                showKeyboard(activeEditText);
            } else if (inBottomRect) {
                bottomEditText.setVisibility(View.VISIBLE);
                bottomEditText.setText(captionImageView.getText2());

                // Before editing the bottom caption, the top field's text, read at the start of
                // this method, is committed to the image.
                captionImageView.setText(topText);
                topCaptionText = topText;
                captionImageView.setText2("");
                activeEditText = bottomEditText;
                showKeyboard(activeEditText);
            }
        } else if (!isMeme && inCenterRect) {
            topEditText.setVisibility(View.INVISIBLE);
            bottomEditText.setVisibility(View.INVISIBLE);

            centerEditText.setVisibility(View.VISIBLE);
            centerEditText.setText(captionImageView.getText());

            captionImageView.setText("");

            activeEditText = centerEditText;
            showKeyboard(activeEditText);
        }

        DebugLog.log("AddCaptionActivity.touchCaption", "current Visible="
                + activeEditText.getVisibility() + ", visible="
                + View.VISIBLE + ", invisible=" + View.INVISIBLE);
        // In meme mode a tap outside the top and bottom bands commits the active field. In center
        // mode the center field is committed whenever the active field is visible.
        if (isMeme) {
            if (!inTopRect && !inBottomRect) {
                if (activeEditText.getVisibility() == View.VISIBLE) {
                    addText(activeEditText);
                    hideKeyboard(activeEditText);
                }

            }
        } else {
            if (!inCenterRect) {
                if (activeEditText.getVisibility() == View.VISIBLE) {
                    addText(centerEditText);
                }
            }
        }

        // if not touch on url text and back to default url layout -> hide
        // keyboard.
        if (!inTopRect && !inBottomRect) {
            if (hasUrlCaption) {
                hideKeyboard(urlTitleEditText);
                urlTitleEditText.setCursorVisible(false);
            }
        }

        // Empty slots for the current mode get their placeholder field back, without a cursor.
        if (isMeme) {
            if (!hasUrlCaption
                    && (topCaptionText == null || topCaptionText.length() == 0)) {
                topEditText.setVisibility(View.VISIBLE);
                topEditText.setCursorVisible(false);
            }
            if (bottomCaptionText == null || bottomCaptionText.length() == 0) {
                bottomEditText.setVisibility(View.VISIBLE);
                bottomEditText.setCursorVisible(false);

            }
        } else {
            if (!hasUrlCaption
                    && (centerCaptionText == null || centerCaptionText.length() == 0)) {
                centerEditText.setVisibility(View.VISIBLE);
                centerEditText.setCursorVisible(false);
            }
        }

        if (hasUrlCaption) {
            topEditText.setVisibility(View.INVISIBLE);
            captionImageView.setText("");
        }

        // Voice modes override everything above: all fields are hidden and both image texts
        // cleared.
        if (currentMenuItem == voiceTextView) {
            bottomEditText.setVisibility(View.INVISIBLE);
            topEditText.setVisibility(View.INVISIBLE);
            centerEditText.setVisibility(View.INVISIBLE);
            captionImageView.setText("");
            captionImageView.setText2("");
        }

        if (currentMenuItem == voiceUrlTextView) {
            bottomEditText.setVisibility(View.INVISIBLE);
            topEditText.setVisibility(View.INVISIBLE);
            centerEditText.setVisibility(View.INVISIBLE);
            captionImageView.setText("");
            captionImageView.setText2("");
        }
    }

    /**
     * Hides the mode buttons while typing. In URL mode it swaps the URL row and the bottom field
     * so only the one being typed in shows. The view must be an EditText because of the cast
     * below. The cursor moves to the end before the soft keyboard is requested.
     */
    public void showKeyboard(View view) {
        if (hasUrlCaption) {
            if (view == bottomEditText) {
                urlLayout.setVisibility(View.INVISIBLE);
                bottomEditText.setVisibility(View.VISIBLE);
                DebugLog.log("AddCaptionActivity.showKeyboard",
                        "bottom edittext");
            } else if (view == urlTitleEditText) {
                urlLayout.setVisibility(View.VISIBLE);
                bottomEditText.setVisibility(View.INVISIBLE);
                DebugLog.log("AddCaptionActivity.showKeyboard",
                        "url title edittext");
            }

            editUrlTextView.setVisibility(View.INVISIBLE);
            voiceUrlTextView.setVisibility(View.INVISIBLE);
        } else {
            memeTextView.setVisibility(View.INVISIBLE);
            centerTextView.setVisibility(View.INVISIBLE);
            voiceTextView.setVisibility(View.INVISIBLE);
        }

        if (view == bottomEditText)
            DebugLog.log("AddCaptionActivity.TouchListener",
                    "bottom visible="
                            + bottomEditText.getVisibility());

        EditText item = (EditText) view;

        if (item.getText().toString() != null) {
            item.setSelection(item.getText().toString().length());
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Counterpart of showKeyboard: it brings back the current mode's menu buttons, then closes the
     * soft keyboard using the view's window token.
     */
    public void hideKeyboard(View view) {
        if (hasUrlCaption) {
            urlLayout.setVisibility(View.VISIBLE);
            editUrlTextView.setVisibility(View.VISIBLE);
            voiceUrlTextView.setVisibility(View.VISIBLE);
        } else {
            memeTextView.setVisibility(View.VISIBLE);
            centerTextView.setVisibility(View.VISIBLE);
            voiceTextView.setVisibility(View.VISIBLE);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Commits one caption field. The trimmed text goes to the image, and a nonempty result hides
     * the field and is stored as the committed string. An empty result clears the field and leaves
     * it visible as a placeholder. For example, "  Hello " becomes "Hello" on the image. Other
     * views change only the counters and the URL-mode clearing.
     */
    final void addText(View view) {
        DebugLog.log("AddCaptionActivity.addTexts", "addText");
        topCharLeftCounter.setVisibility(View.INVISIBLE);
        centerCharLeftCounter.setVisibility(View.INVISIBLE);
        bottomCharLeftCounter.setVisibility(View.INVISIBLE);

        if (view == topEditText) {
            String str = topEditText.getText().toString().trim();
            if (str.length() > 0 && str.endsWith("\n")) {
                str = str.substring(0, str.length() - 1);
            }

            captionImageView.setText(str);

            if (str.length() > 0) {
                topEditText.setVisibility(View.INVISIBLE);
                topCaptionText = str;
            } else {
                topCaptionText = "";
                topEditText.setText("");
            }

            DebugLog.log("AddCaptionActivity.addTexts", "from TopEditText");
            if (topCaptionText == null || topCaptionText.length() == 0) {
                topEditText.setVisibility(View.VISIBLE);
                topEditText.setCursorVisible(false);
            }
        } else if (view == centerEditText) {
            String str = centerEditText.getText().toString().trim();
            if (str.length() > 0 && str.endsWith("\n")) {
                str = str.substring(0, str.length() - 1);
            }

            captionImageView.setText(str);
            if (str != null && str.length() > 0) {
                centerEditText.setVisibility(View.INVISIBLE);
            }

            centerCaptionText = str;

            hideKeyboard(centerEditText);

            if (centerCaptionText == null || centerCaptionText.length() == 0) {
                centerEditText.setVisibility(View.VISIBLE);
                centerEditText.setCursorVisible(false);
            }
            if (str == null || str.length() == 0) {
                centerEditText.setText("");
            }

            DebugLog.log("AddCaptionActivity.addTexts", "from centerEditText");
        } else if (view == bottomEditText) {
            String str = bottomEditText.getText().toString().trim();
            if (str.length() > 0 && str.endsWith("\n")) {
                str = str.substring(0, str.length() - 1);
            }
            captionImageView.setText2(str);
            if (str != null && str.length() > 0) {
                bottomEditText.setVisibility(View.INVISIBLE);
            }

            bottomCaptionText = str;

            hideKeyboard(bottomEditText);

            DebugLog.log("AddCaptionActivity.addTexts", "from bottomEditText");
            if (bottomCaptionText == null || bottomCaptionText.length() == 0) {
                bottomEditText.setVisibility(View.VISIBLE);
                bottomEditText.setCursorVisible(false);
            }
            if (str == null || str.length() == 0)
                bottomEditText.setText("");
        }

        // URL mode never keeps a top caption, whichever field was committed.
        if (hasUrlCaption) {
            topEditText.setVisibility(View.INVISIBLE);
            captionImageView.setText("");
        }
    }

    /**
     * Switches caption mode. Tapping the already-selected meme or center button again clears that
     * mode's captions. The committed strings are then loaded into the fields and the image,
     * placeholders are shown for empty slots, and URL and voice adjustments follow.
     * currentMenuItem is updated last because the check for a repeated tap reads the previous
     * selection.
     */
    public void menuButtonClick(View view) {
        boolean showGuide = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getBoolean(
                "photo_editor_guideChangeFont_AddCaptionActivity", true);
        if (showGuide) {
            showFontGuide(showGuide);
        }

        updateMenuState(view);

        hideKeyboard(activeEditText);

        int id = view.getId();

        audioLayout.setVisibility(View.INVISIBLE);
        if (id == ViewIds.memeTextView) {
            addCaptionLayout.setVisibility(View.VISIBLE);
            isMeme = true;
            captionImageView.setIsMeme(isMeme);

            captionMode = 1;
            audioLayout.setVisibility(View.INVISIBLE);
        } else if (id == ViewIds.centerTextView) {
            addCaptionLayout.setVisibility(View.VISIBLE);
            isMeme = false;
            captionImageView.setIsMeme(isMeme);

            captionMode = 2;
            audioLayout.setVisibility(View.INVISIBLE);
        } else if (id == ViewIds.editUrlTextView) {
            isMeme = true;
            captionImageView.setIsMeme(isMeme);

            addCaptionLayout.setVisibility(View.VISIBLE);
            urlLayout.setVisibility(View.VISIBLE);
            urlTitleEditText.setVisibility(View.VISIBLE);
            captionMode = 0;
        } else {
            topEditText.setVisibility(View.INVISIBLE);
            bottomEditText.setVisibility(View.INVISIBLE);
            centerEditText.setVisibility(View.INVISIBLE);
            audioLayout.setVisibility(View.VISIBLE);
        }

        // voiceUrlTextView also passes this check, since only voiceTextView is excluded. The
        // voice-URL branch below then hides the fields again and clears the image.
        if (id != ViewIds.voiceTextView) {
            if (currentMenuItem == view) {
                if (view == memeTextView) {
                    topCaptionText = "";
                    bottomCaptionText = "";
                } else if (view == centerTextView) {
                    centerCaptionText = "";
                }
            }

            // Fields are refilled from the committed strings so a mode switch restores text typed
            // earlier in that mode.
            topEditText.setText(topCaptionText);
            bottomEditText.setText(bottomCaptionText);
            centerEditText.setText(centerCaptionText);

            if (view == centerTextView) {
                captionImageView.setText(centerCaptionText);
            } else {
                captionImageView.setText(topCaptionText);
                captionImageView.setText2(bottomCaptionText);
            }

            topEditText.setVisibility(View.INVISIBLE);
            bottomEditText.setVisibility(View.INVISIBLE);
            centerEditText.setVisibility(View.INVISIBLE);

            topCharLeftCounter.setVisibility(View.INVISIBLE);
            centerCharLeftCounter.setVisibility(View.INVISIBLE);
            bottomCharLeftCounter.setVisibility(View.INVISIBLE);

            if (isMeme) {
                if (topCaptionText == null || topCaptionText.length() == 0) {
                    topEditText.setVisibility(View.VISIBLE);
                    topEditText.setCursorVisible(false);
                }
                if (bottomCaptionText == null || bottomCaptionText.length() == 0) {
                    bottomEditText.setVisibility(View.VISIBLE);
                    bottomEditText.setCursorVisible(false);
                }
            } else {
                if (centerCaptionText == null || centerCaptionText.length() == 0) {
                    centerEditText.setVisibility(View.VISIBLE);
                    centerEditText.setCursorVisible(false);
                }
            }
        }

        if (hasUrlCaption) {
            topEditText.setVisibility(View.INVISIBLE);
        }

        topEditText.setCursorVisible(false);
        centerEditText.setCursorVisible(false);
        bottomEditText.setCursorVisible(false);
        urlTitleEditText.setCursorVisible(false);

        if (view == voiceUrlTextView) {
            if (hasUrlCaption) {
                addCaptionLayout.setVisibility(View.VISIBLE);
                urlLayout.setVisibility(View.VISIBLE);
                urlTitleEditText.setVisibility(View.VISIBLE);
                topEditText.setVisibility(View.INVISIBLE);
                bottomEditText.setVisibility(View.INVISIBLE);
                centerEditText.setVisibility(View.INVISIBLE);
                captionImageView.setText("");
                captionImageView.setText2("");
                DebugLog.log("AddCaptionActivity.menuButtonClick",
                        "has url caption.");
            }
        } else if (view == editUrlTextView) {
            bottomEditText.setVisibility(View.VISIBLE);
            captionImageView.setVisibility(View.VISIBLE);
        }

        if (hasUrlCaption) {
            topEditText.setVisibility(View.INVISIBLE); // remove top caption
                                                       // view.
            captionImageView.setText("");
        }

        if (view == voiceTextView || view == voiceUrlTextView) {
            captionImageView.setText("");
            captionImageView.setText2("");
        }

        currentMenuItem = (TextView) view;
        DebugLog.log("AddCaptionActivity.menuButtonClick", "end click menu");
    }

    /**
     * Opens VoiceCaptionActivity with the URL mode, trimmed title and domain, but only when
     * checkStorageState reports writable storage.
     */
    public void recordButtonClick(View view) {
        if (checkStorageState()) {
            Intent intent = new Intent(this, VoiceCaptionActivity.class);
            intent.putExtra("hasURLCaption", hasUrlCaption);
            intent.putExtra("urlTitle", urlTitleEditText.getText().toString().trim());
            intent.putExtra("domainName", domainKey);
            startActivity(intent);
        }
    }

    /**
     * Returns true only when external storage is mounted read-write. A read-only or any other
     * state shows an error dialog and returns false.
     */
    public boolean checkStorageState() {
        String state = Environment.getExternalStorageState();
        boolean hasPermission = true;
        boolean success = true;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            success = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            success = true;
            hasPermission = false;
            DialogUtils.showResourceDialog(this, StringIds.photo_editor_error,
                    StringIds.photo_editor_sdcard_read_only);
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need
            // to know is we can neither read nor write
            success = false;
            DialogUtils.showResourceDialog(this, StringIds.photo_editor_error,
                    StringIds.photo_editor_do_not_sdcard);
        }
        return success & hasPermission;

    }

    /**
     * Utility method
     */

    private void updateMenuState(View view) {
        // Resets all five buttons to the normal color and icon, then highlights the given one. Any
        // other view leaves all five unhighlighted. Meme and center also hide the recording area,
        // and voice-URL also hides the bottom field.
        int highlightColor = getResources().getColor(
                ColorResIds.photo_editor_text__selected_color);
        int normalColor = getResources().getColor(
                ColorResIds.photo_editor_text_unselected_color);

        // revert all color
        memeTextView.setTextColor(normalColor);
        centerTextView.setTextColor(normalColor);
        voiceTextView.setTextColor(normalColor);
        editUrlTextView.setTextColor(normalColor);
        voiceUrlTextView.setTextColor(normalColor);

        // revert all icon
        memeTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                DrawableIds.photo_editor_meme_caption, 0, 0);
        centerTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                DrawableIds.photo_editor_center_caption, 0, 0);
        voiceTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                DrawableIds.photo_editor_voice_caption, 0, 0);

        editUrlTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                DrawableIds.photo_editor_url_text_menu_off, 0, 0);
        voiceUrlTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                DrawableIds.photo_editor_voice_caption, 0, 0);

        if (view == memeTextView) {
            // change color for focus option
            memeTextView.setTextColor(highlightColor);
            // change icon of focus option
            memeTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    DrawableIds.photo_editor_meme_caption_on, 0, 0);
            DebugLog.log("AddCaptionActivity.changeState", "meme");
            audioLayout.setVisibility(View.INVISIBLE);
        } else if (view == centerTextView) {
            centerTextView.setTextColor(highlightColor);
            centerTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    DrawableIds.photo_editor_center_caption_on, 0, 0);
            DebugLog.log("AddCaptionActivity.changeState", "center");
            audioLayout.setVisibility(View.INVISIBLE);
        } else if (view == voiceTextView) {
            voiceTextView.setTextColor(highlightColor);
            voiceTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    DrawableIds.photo_editor_voice_caption_on, 0, 0);
        } else if (view == editUrlTextView) {
            editUrlTextView.setTextColor(highlightColor);
            editUrlTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    DrawableIds.photo_editor_url_text_menu_on, 0, 0);
            DebugLog.log("AddCaptionActivity.changeState", "text url");
        } else if (view == voiceUrlTextView) {
            voiceUrlTextView.setTextColor(highlightColor);
            voiceUrlTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    DrawableIds.photo_editor_voice_caption_on, 0, 0);
            DebugLog.log("AddCaptionActivity.changeState", "voice url");
            bottomEditText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 45 dp at density
     * 1.5 is 67.5 + 0.5 = 68 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Instance form of the static getUrlTitleEditText accessor.
     */
    public EditText getUrlTitleInput() {
        return urlTitleEditText;
    }
}
