/*
 * Builds a sticker through the host CreateTalkActivity from an image, a URL preview or a note.
 * onCreate reads the intent extras and, for note, image and url chats, opens an editor activity
 * with request code 11; onActivityResult copies that editor's note, captions or audio into the
 * host and calls submit(false). For url chats the image is also shown inline, where captions can
 * be typed or audio recorded before OK. The int mode field (0 default, 1 edit, 2 record) is set
 * only by the three show...Mode methods and decides what OK and discard do in confirmOrDiscard.
 * The image fields and showAviary are saved so a recreated image or url fragment does not open its
 * editor again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnc.image.editor.EditImageActivity;
import cnc.image.editor.note.EditNoteActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkActivity;
import com.renvavan.ubox.view.createtalk.AudioContentView;
import com.renvavan.ubox.view.widgets.TextViewWithOutline;

import java.io.File;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.EditText;

public class CreateTalkPhotoFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = CreateTalkPhotoFragment.class.getSimpleName();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Host activity, cast once in onCreate; it receives the image, captions, audio and URL set
     * here, then submit(false).
     */
    private CreateTalkActivity talkStickerBuilder;
    private String chatType;

    private RelativeLayout topMessageLayout;

    AudioContentView audioPreview = null;

    private String urlTitle;
    private String urlPath;
    private TextView urlTitleView, urlView;
    private ImageView urlIconView;
    private ImageView contentImage;
    private View urlLayout;

    /**
     * Display width in pixels, used by showUrlImage to scale the image view height to the image's
     * aspect ratio.
     */
    private int screenWidth;
    /**
     * Stays 0 until showUrlImage sizes a decoded image with a positive width; updateUrlTitle does
     * nothing while it is 0.
     */
    private int imageViewHeight;
    /**
     * Maximum URL title length from resources; it trims long incoming titles and caps the top edit
     * text in url chats.
     */
    private int urlTitleMaxLength;

    private Handler recordHandler;

    /**
     * Character limit used to compute the remaining-characters message for both caption fields.
     */
    int memeMaxLength;

    RelativeLayout bottomMessageLayout;

    /**
     * Outlined labels that show caption text over the image while the matching editor is hidden;
     * tapping one reopens its editor.
     */
    private TextViewWithOutline topAttachView = null;
    TextViewWithOutline bottomAttachView = null;

    private ImageButton okButton = null;
    private ImageButton discardButton = null;
    ImageButton recordButton = null;
    EditText topEditText = null;
    EditText bottomEditText = null;

    private boolean audioReady = false;

    /**
     * Recorded length in whole seconds; while it is not positive, confirming in record mode is
     * refused.
     */
    long audioDuration = 0;
    /**
     * Wall-clock milliseconds when recording started; setAudioReady resets it to -1.
     */
    private long recordStartTime = 0;

    private int mode = 0;   // 0: default mode, 1: edit mode, 2: record mode
    /**
     * Set once an editor activity has been opened; it is saved in the instance state so image and
     * url editors are not opened again after recreation.
     */
    private boolean showAviary;

    /**
     * Path of the image file; imageUri is derived from it, and the path is restored after
     * recreation.
     */
    private String imagePath = null;
    private Uri imageUri = null;
    private int imageWidth;
    private int imageHeight;


    /**
     * Passed to the image editor as its fromCamera extra.
     */
    private boolean imageRotation;



    /**
     * Note chats go straight to the note editor without reading any image extras. Other chats read
     * the image from the extras, let saved state override them, trim the URL title, and open the
     * image or url editor only while showAviary is still false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity) getHost()).setActionBarType(10);
        super.onCreate(savedInstanceState);
        UboxLog.debug(TAG, "onCreate");
        talkStickerBuilder = (CreateTalkActivity) getHost();

        Bundle extras = getHost().getIntent().getExtras();
        chatType = getHost().getIntent().getStringExtra("chat_type");
        if (!showAviary && "note".equals(chatType)) {
            showAviary = true;
            launchEditNote();
        } else {
            if (extras.containsKey("image_path")) {
                imagePath = extras.getString("image_path");
                imageUri = Uri.fromFile(new File(imagePath));
            }

            imageWidth = extras.getInt("image_width", 0);
            imageHeight = extras.getInt("image_height", 0);
            imageRotation = extras.getBoolean("image_rotation", false);

            // Saved state wins over the intent extras, so showAviary and the image values from
            // before recreation are kept.
            if (savedInstanceState != null) {
                imagePath = savedInstanceState.getString("image_path");
                imageUri = Uri.fromFile(new File(imagePath));
                showAviary = savedInstanceState.getBoolean("show_aviary");
                imageWidth = savedInstanceState.getInt("image_width", 0);
                imageHeight = savedInstanceState.getInt("image_height", 0);
                imageRotation = savedInstanceState.getBoolean("image_rotation", false);
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;

            urlPath = getHost().getIntent().getStringExtra("url_path");
            urlTitle = getHost().getIntent().getStringExtra("url_title");
            memeMaxLength = getResources().getInteger(R.integer.input_meme_max_length);
            urlTitleMaxLength = getResources().getInteger(R.integer.input_url_title_max_length);
            // Trims an overlong title to exactly the limit: with a limit of 40, a 60-character
            // title keeps 37 characters plus three dots.
            if (!showAviary && "url".equals(chatType) &&  !TextUtils.isEmpty(urlTitle) && urlTitle.length() > urlTitleMaxLength) {
                urlTitle = urlTitle.substring(0, urlTitleMaxLength - 3) + "...";
            }

            if (!showAviary && "image".equals(chatType)) {
                showAviary = true;
                launchEditImage();
            } else if (!showAviary && "url".equals(chatType)){
                showAviary = true;
                launchEditUrl();
            }
        }
    }

    /**
     * All three editors share request code 11, so onActivityResult handles them in one branch.
     */
    private void launchEditImage() {
        Intent aviary = new Intent(getHost(), EditImageActivity.class);
        aviary.putExtra("imageUri", imageUri);
        aviary.putExtra("fromCamera", this.imageRotation);
        startActivityForResult(aviary, 11);
    }

    /**
     * Same editor as for images, but it also gets a URL caption built from the link's domain and
     * the trimmed title.
     */
    private void launchEditUrl() {
        Intent aviary = new Intent(getHost(), EditImageActivity.class);
        aviary.putExtra("imageUri", imageUri);
        aviary.putExtra("hasURLCaption", true);
        aviary.putExtra("domainKey", ScreenUtils.getDomain(urlPath));
        aviary.putExtra("urlTitle", urlTitle);
        startActivityForResult(aviary, 11);
    }

    private void launchEditNote() {
        Intent aviary = new Intent(getHost(), EditNoteActivity.class);
        startActivityForResult(aviary, 11);
    }

    /**
     * Url chats also show the chosen image inline; other chat types only bind views and set
     * listeners here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UboxLog.debug(TAG, "onCreateView");

        rootView = inflater.inflate(R.layout.fragment_create_talk_photo, container, false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(R.string.title_activity_create_talk);
        bindViews();
        setListeners();

        if ("url".equals(chatType)) {
            showUrlImage();
        }
        return rootView;
    }

    /**
     * Saves the fields that onCreate reads back from saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UboxLog.debug(TAG, "save instance state");
        outState.putString("image_path", imagePath);
        outState.putBoolean("show_aviary", showAviary);
        outState.putInt("image_width", imageWidth);
        outState.putInt("image_height", imageHeight);
        outState.putBoolean("image_rotation", imageRotation);
    }

    /**
     * Any result other than RESULT_OK, including a cancelled editor, finishes the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UboxLog.debug(TAG, "result " + data + ", requestCode: " + resultCode + ", requestCode: " + requestCode);


        if (resultCode != Activity.RESULT_OK) {
            getHost().finish();
            return;
        }

        if (requestCode == 11) {
            // A non-empty note text means the note editor answered; the note is submitted alone
            // and no image is decoded.
            String textNote = data.getStringExtra("textNote");
            String colorNote = data.getStringExtra("colorNote");
            if(!TextUtils.isEmpty(textNote)){
                talkStickerBuilder.setNote(textNote, colorNote);
                talkStickerBuilder.submit(false);
                return;
            }
            String topCaption = data.getStringExtra("topCaption");
            String bottomCaption = data.getStringExtra("bottomCaption");
            String centerCaption = data.getStringExtra("centerCaption");
            String audioPath = data.getStringExtra("audioPath");
            long audioLength = data.getLongExtra("audioLength", 0);

            // Width and height are taken from the file decoded at imageUri rather than from the
            // extras; if decoding fails the host is finished.
            Bitmap bmp = BitmapUtils.decodeBitmapFromUri(getHost(), imageUri);
            if (bmp != null) {
                this.imageWidth = bmp.getWidth();
                this.imageHeight = bmp.getHeight();
                talkStickerBuilder.setImage(imagePath, imageWidth, imageHeight);

                // URL stickers keep their top caption and add either the audio or the bottom
                // caption. Other stickers prefer audio, then a center caption stored as the top
                // caption, then separate top and bottom captions.
                if (!TextUtils.isEmpty(urlPath)) {
                    talkStickerBuilder.setUrl(urlPath);
                    talkStickerBuilder.setTopCaption(topCaption);
                    if (!TextUtils.isEmpty(audioPath)) {
                        talkStickerBuilder.setAudio(true, audioPath, audioLength);
                    } else {
                        talkStickerBuilder.setBottomCaption(bottomCaption);
                    }
                } else {
                    if (!TextUtils.isEmpty(audioPath)) {
                        talkStickerBuilder.setAudio(true, audioPath, audioLength);
                    } else {
                        if (TextUtils.isEmpty(centerCaption)) {
                            talkStickerBuilder.setTopCaption(topCaption);
                            talkStickerBuilder.setBottomCaption(bottomCaption);
                        } else {
                            talkStickerBuilder.setTopCaption(centerCaption);
                        }
                    }
                }
                talkStickerBuilder.submit(false);
            } else {
                getHost().finish();
            }
        }

    }

    /**
     * Decodes the image at imageUri, sizes the image view to the screen width, records the size on
     * the host and shows the image, or finishes the host if decoding fails.
     */
    private void showUrlImage() {
        UboxLog.debug(TAG, "after crop now " + imageUri);
        Bitmap bmp = BitmapUtils.decodeBitmapFromUri(activity, imageUri);
        if (bmp != null) {
            this.imageWidth = bmp.getWidth();
            this.imageHeight = bmp.getHeight();

            rootView.setVisibility(View.VISIBLE);

            if (imageWidth > 0) {
                // Integer scaling that multiplies before dividing: an 800x600 image on a
                // 1080-pixel screen gives 600*1080/800 = 810. A wide 1000x200 image gives 216,
                // which is below 350, so the full screen height is used instead.
                imageViewHeight = imageHeight * screenWidth / imageWidth;
                UboxLog.debug(TAG, "Image View height: " + imageViewHeight);
                if (imageViewHeight < 350) {
                    imageViewHeight = getResources().getDisplayMetrics().heightPixels;
                }

                ViewGroup.LayoutParams layoutParams = this.contentImage.getLayoutParams();
                layoutParams.height = imageViewHeight;
            }
            UboxLog.debug(TAG, " load image: " + imageUri.toString());
            talkStickerBuilder.setImage(imagePath, imageWidth, imageHeight);
            imageLoader.displayImage(imageUri.toString(), contentImage, DisplayOptions2.resizedOptions);
            showDefaultMode();
        } else {
            getHost().finish();
        }
    }

    /**
     * Looks up every view, hides the audio preview, and wires the recording handler and editor
     * actions; rootView must already be inflated.
     */
    private void bindViews() {
        this.audioPreview = (AudioContentView) rootView.findViewById(R.id.vAudioPreview);

        urlTitleView = (TextView) rootView.findViewById(R.id.tvTitleUrl);
        urlView = (TextView) rootView.findViewById(R.id.tvUrl);
        urlIconView = (ImageView) rootView.findViewById(R.id.imgUrlIcon);
        urlLayout = rootView.findViewById(R.id.rlUrl);

        this.topAttachView = (TextViewWithOutline) rootView.findViewById(R.id.tvAttachMessageTop);
        this.bottomAttachView = (TextViewWithOutline) rootView.findViewById(R.id.tvAttachMessageBottom);

        this.contentImage = (ImageView) rootView.findViewById(R.id.imgContent);

        this.topEditText = (EditText) rootView.findViewById(R.id.etMessageTop);
        this.bottomEditText = (EditText) rootView.findViewById(R.id.etMessageBottom);
        this.topMessageLayout = (RelativeLayout) rootView.findViewById(R.id.rlMessageTop);
        this.bottomMessageLayout = (RelativeLayout) rootView.findViewById(R.id.rlMessageBottom);
        this.recordButton = (ImageButton) rootView.findViewById(R.id.btnRecord);
        this.discardButton = (ImageButton) rootView.findViewById(R.id.btnBottomDiscard);
        this.okButton = (ImageButton) rootView.findViewById(R.id.btnBottomOk);

        rootView.findViewById(R.id.tvAttachAudioContent).setVisibility(View.GONE);
        audioPreview.setVisibility(View.GONE);

        if ("url".equals(chatType)) {
            topEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(urlTitleMaxLength)});
        }

        this.okButton.setVisibility(View.GONE);
        topAttachView.setClickable(true);
        bottomAttachView.setClickable(true);


        // Created on the main thread, so handleMessage runs there. A message with what 0 marks
        // recording as finished: it turns the preview's duration from milliseconds into whole
        // seconds and marks the audio ready.
        recordHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    audioDuration = audioPreview.getAudioDuration() / 1000;
                    setAudioReady(true);
                    recordButton.setImageResource(R.drawable.img_btn_record_again);
                }
            }
        };

        audioPreview.setHandlerRecord(recordHandler);

        //set text for url
        if ("url".equals(chatType)) {
            topEditText.setHint(R.string.create_talk_pick_url_link_title);
            bottomEditText.setHint(R.string.create_talk_pick_url_text_caption);
        }
        //fix focus header.
        recordButton.setFocusable(true);
        recordButton.setFocusableInTouchMode(true);
        // Keeps both edit texts unfocused at start, since focus on either one switches to edit
        // mode in onFocusChange.
        recordButton.requestFocus();

        // The domain of urlPath is shown on the link card and passed to a public favicon service
        // to load the site icon.
        String url = ScreenUtils.getDomain(urlPath);
        urlView.setText(url);
        String urlIcon = "http://www.google.com/s2/favicons?domain=" + url;
        imageLoader.displayImage(urlIcon, urlIconView, DisplayOptions2.resizedOptions);

        topEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next on the top field opens the bottom editor; returning false lets the default
                // IME handling still run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    bottomMessageLayout.setVisibility(View.VISIBLE);
                    bottomAttachView.setVisibility(View.GONE);
                    bottomEditText.requestFocus();
                }
                return false;
            }
        });

        bottomEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done shows non-empty bottom text as its overlay label, and hides the keyboard
                // only while the top field is empty.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(bottomEditText.getText())) {
                        bottomMessageLayout.setVisibility(View.GONE);
                        bottomAttachView.setText(bottomEditText.getText());
                        bottomAttachView.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(topEditText.getText())) {
                        ((BaseActivity) getHost()).hideKeyboard(bottomEditText);
                    }
                }
                return false;
            }
        });
    }

    private void setListeners() {
        recordButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        topAttachView.setOnClickListener(this);
        bottomAttachView.setOnClickListener(this);
        urlTitleView.setOnClickListener(this);
        topEditText.setOnClickListener(this);
        topEditText.setOnFocusChangeListener(this);
        bottomEditText.setOnClickListener(this);
        bottomEditText.setOnFocusChangeListener(this);

        final String singularText = getResources().getString(R.string.create_talk_character_left);
        final String pluralText = getResources().getString(R.string.create_talk_characters_left);
        // Both fields share one watcher, so the count reflects whichever field changed. With a
        // limit of 60, 58 characters leave 2 and pick the plural text; 59 leave 1 and pick the
        // singular, as does any count of 1 or less.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (memeMaxLength - s.length() > 1) {
                    // The %d placeholder is replaced as plain text, not through String.format.
                    activity.showMessageBar(pluralText.replace("%d", String.valueOf(memeMaxLength - s.length())), 0);
                } else {
                    activity.showMessageBar(singularText.replace("%d", String.valueOf(memeMaxLength - s.length())), 0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };

        topEditText.addTextChangedListener(textWatcher);
        bottomEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Stops the preview's recording with the given outcome and resets recordStartTime; false also
     * clears audioDuration, so record mode cannot be confirmed.
     */
    public void setAudioReady(boolean audioReady) {
        this.audioReady = audioReady;
        this.audioPreview.stopRecording(audioReady);

        if (this.audioReady) {
            this.okButton.setEnabled(true);
        } else {
            this.audioDuration = 0;
        }

        recordStartTime = -1;
    }

    /**
     * Discard backs out one step: record mode drops the audio, edit mode clears both captions, and
     * default mode deletes the image file and finishes the host. Confirm checks the current mode's
     * input, copies it into the host and submits; in default mode it submits without setting
     * anything here.
     */
    public void confirmOrDiscard(boolean isConfirm) {
        if (!isConfirm) {// discard
            if (mode == 2) {
                setAudioReady(false);
                showDefaultMode();
            } else if (mode == 1) {
                topEditText.setText("");
                bottomEditText.setText("");
                showDefaultMode();
            } else {
                try {
                    new File(imagePath).delete();
                } catch (Exception e) {
                    UboxLog.error(TAG, e.getMessage());
                }
                getHost().finish();
            }
        } else {// OK
            if (mode == 2) {
                // audioDuration is in whole seconds and stays 0 until a recording has ended.
                if (this.audioDuration <= 0) {
                    showMessage(getResources().getString(R.string.talk_room_response_voice_sticker_photo_lbl_must_record));
                    return;
                }
                talkStickerBuilder.setTopCaption(urlTitle);
                talkStickerBuilder.setAudio(this.audioReady, audioPreview.getFilePath(), audioDuration);
                talkStickerBuilder.setUrl(urlPath);
            } else if (mode == 1) {
                // Fields holding only whitespace count as empty.
                if (topEditText.getText().toString().trim().length() == 0 && bottomEditText.getText().toString().trim().length() == 0) {
                    showMessage(R.string.talk_room_response_text_sticker_photo_lbl_must_enter_meme);
                    return;
                }
                topAttachView.setText(topEditText.getText());
                bottomAttachView.setText(bottomEditText.getText());
                // In a url chat an empty top field falls back to the page title.
                if(TextUtils.isEmpty(topEditText.getText().toString()) && "url".equals(chatType)) {
                    talkStickerBuilder.setTopCaption(urlTitle);
                } else{
                    talkStickerBuilder.setTopCaption(topEditText.getText().toString());
                }
                talkStickerBuilder.setBottomCaption(bottomEditText.getText().toString());
                talkStickerBuilder.setUrl(urlPath);

                // In url chats the bottom caption is drawn into the image file; if saving fails,
                // nothing is submitted.
                if ("url".equals(chatType) && !TextUtils.isEmpty(bottomEditText.getText().toString())) {
                    boolean saved = ImageUtils.saveCaptionedImage(activity, imageUri, bottomEditText.getText().toString());
                    if (!saved) {
                        showMessage(R.string.msg_err_draw_meme_error);
                        return;
                    }
                    BitmapUtils.decodeBitmapFromUri(activity, imageUri);
                }
            }

            talkStickerBuilder.submit(false);
        }

    }

    /**
     * Guarded by mode, so repeated clicks or focus changes do not undo the label layout that
     * onFocusChange has just set.
     */
    private void showTopEditMode() {
        if (mode != 1) {
            this.recordButton.setVisibility(View.GONE);
            this.audioPreview.setVisibility(View.GONE);

            this.bottomMessageLayout.setVisibility(View.VISIBLE);
            this.topMessageLayout.setVisibility(View.VISIBLE);
            this.urlTitleView.setVisibility(View.GONE);
            this.urlLayout.setVisibility(View.GONE);
            this.topAttachView.setVisibility(View.GONE);
            this.bottomAttachView.setVisibility(View.GONE);
            this.okButton.setVisibility(View.VISIBLE);

            mode = 1;
        }
    }

    /**
     * Not guarded, so each call clears the overlay labels again; url chats keep the top label
     * because the page title takes its place.
     */
    private void showRecordingMode() {
        this.recordButton.setVisibility(View.VISIBLE);
        this.audioPreview.setVisibility(View.VISIBLE);

        topMessageLayout.setVisibility(View.GONE);
        bottomMessageLayout.setVisibility(View.GONE);
        if ("url".equals(chatType)) {
            this.urlTitleView.setVisibility(View.VISIBLE);
            this.urlLayout.setVisibility(View.VISIBLE);
            updateUrlTitle();
            bottomAttachView.setText("");
        } else {
            topAttachView.setText("");
            bottomAttachView.setText("");
        }

        this.okButton.setVisibility(View.VISIBLE);

        mode = 2;
    }

    /**
     * Returns to the start layout: caption editors for plain chats, the title and link card for
     * url chats, with the overlay labels and OK hidden.
     */
    private void showDefaultMode() {
        recordButton.setVisibility(View.VISIBLE);
        audioPreview.setVisibility(View.GONE);

        if ("url".equals(chatType)) {
            topMessageLayout.setVisibility(View.GONE);
            urlTitleView.setVisibility(View.VISIBLE);
            urlLayout.setVisibility(View.VISIBLE);
            updateUrlTitle();
        } else {
            topMessageLayout.setVisibility(View.VISIBLE);
            urlTitleView.setVisibility(View.GONE);
            urlLayout.setVisibility(View.GONE);
        }
        topAttachView.setVisibility(View.GONE);
        bottomMessageLayout.setVisibility(View.VISIBLE);
        bottomAttachView.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);

        mode = 0;
    }


    /**
     * Swaps the top overlay label for its editor and forces the soft keyboard open before focusing
     * it; focusBottomText does the same for the bottom field.
     */
    private void focusTopText() {
        topMessageLayout.setVisibility(View.VISIBLE);
        topAttachView.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(this.topEditText.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);

        topEditText.requestFocus();
    }

    private void focusBottomText() {
        bottomMessageLayout.setVisibility(View.VISIBLE);
        bottomAttachView.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(this.bottomEditText.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);

        bottomEditText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAttachMessageTop:
                focusTopText();
                break;
            case R.id.tvAttachMessageBottom:
                focusBottomText();
                break;
            case R.id.btnBottomOk:
                confirmOrDiscard(true);
                break;
            case R.id.btnBottomDiscard:
                confirmOrDiscard(false);
                break;
            // Tapping the page title swaps it for the top editor and moves focus there from the
            // bottom field.
            case R.id.tvTitleUrl:
                topMessageLayout.setVisibility(View.VISIBLE);
                urlTitleView.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(this.topEditText.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);

                topEditText.requestFocus();
                bottomEditText.clearFocus();
                break;
            // The button's selected state tracks whether a recording is running; a tap flips it
            // before the branch.
            case R.id.btnRecord:
                recordButton.setSelected(!v.isSelected());
                if (recordButton.isSelected()) {
                    recordStartTime = System.currentTimeMillis();
                    audioDuration = 0;
                    audioPreview.startRecording();
                    recordButton.setImageResource(R.drawable.img_btn_record_stop);

                    showRecordingMode();
                } else {
                    // Stopping before 2000 ms is refused with a warning; longer recordings store
                    // whole seconds, so 3500 ms gives 3.
                    long duration = System.currentTimeMillis() - recordStartTime;
                    if (duration < 2000) {
                        UboxLog.info(TAG, "Stop record because user did not press enough 1 second:" + duration);
                        // too short: keep the button in its recording state
                        recordButton.setSelected(!recordButton.isSelected());
                        showMessage(getResources().getString(R.string.msg_warn_audio_record_short));
                        return;
                    } else {
                        UboxLog.info(TAG, "Finish recording:" + duration);
                        audioDuration = duration / 1000;
                        setAudioReady(true);
                        recordButton.setImageResource(R.drawable.img_btn_record_again);
                    }

                }
                break;

            // In url chats an empty top field is prefilled with the page title, so the user edits
            // it.
            case R.id.etMessageTop:
                showTopEditMode();
                if ("url".equals(chatType) && topEditText.getText().length() == 0) {
                    topEditText.setText(urlTitle);
                }
                break;
            // Tapping the bottom field also enters edit mode, since mode 1 covers both captions.
            case R.id.etMessageBottom:
                showTopEditMode();
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            // Gaining focus enters edit mode and shows the bottom text as its label if there is
            // any. Losing focus with text hides the editor; only non-url chats copy the text into
            // the top label.
            case R.id.etMessageTop:
                if (hasFocus) {
                    showTopEditMode();
                    if ("url".equals(chatType) && topEditText.getText().length() == 0) {
                        topEditText.setText(urlTitle);
                    }
                    if (!TextUtils.isEmpty(bottomEditText.getText())) {
                        bottomMessageLayout.setVisibility(View.GONE);
                        bottomAttachView.setVisibility(View.VISIBLE);
                    } else {
                        bottomMessageLayout.setVisibility(View.VISIBLE);
                        bottomAttachView.setVisibility(View.GONE);
                    }
                } else if (!hasFocus && !TextUtils.isEmpty(topEditText.getText())) {
                    if (!"url".equals(chatType)) {
                        topAttachView.setText(topEditText.getText());
                        topAttachView.setVisibility(View.VISIBLE);
                    }
                    topMessageLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.etMessageBottom:
                // In url chats focusing the bottom field shows the link card instead of the top
                // editor, and refreshes the title from the top text first.
                if (hasFocus) {
                    showTopEditMode();
                    if ("url".equals(chatType)) {
                        updateUrlTitle();
                        urlLayout.setVisibility(View.VISIBLE);
                        topMessageLayout.setVisibility(View.GONE);
                    }
                } else if (!hasFocus && !TextUtils.isEmpty(bottomEditText.getText())) {
                    bottomAttachView.setText(bottomEditText.getText());
                    bottomAttachView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Shows the typed top text, or the original page title when it is empty, but only once
     * showUrlImage has set a positive image height.
     */
    private void updateUrlTitle() {
        if (imageViewHeight > 0) {
            String title = topEditText.getText().length() == 0 ? urlTitle : topEditText.getText().toString();
            urlTitleView.setText(title);
            urlTitleView.setVisibility(View.VISIBLE);
        }
    }
}
