/*
 * Shows the signed-in user's profile from the local user table and lets the user edit it, then
 * sends changed values to the server as one queued update. On create, the views are bound, the
 * gender and country spinners are filled, the row is loaded, and snapshotForm records what the
 * form shows so that saveOrFinish can tell whether anything was edited. Picking an avatar or cover
 * goes through ImagePicker, then capture or gallery results, then cropping, all in
 * onActivityResult, which leaves the picked file path in avatarPath or coverPath. Facebook and
 * Twitter linking run through the AuthCallback and OAuthListener methods, each queuing its own
 * update. Every queued update reports back to updateCallback.
 */
package com.renvavan.ubox.activity.box.myprofile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvavan.ubox.R;
import com.renvavan.ubox.view.widgets.TwitterOAuthView;
import com.facebook.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.json.JSONObject;

import twitter4j.auth.AccessToken;

import unnamed.AccessTokenStore;
import unnamed.AppPaths;
import unnamed.AuthCallback;
import unnamed.BaseActivity;
import unnamed.ContactEntry;
import unnamed.ContactReader;
import unnamed.DialogHelper;
import unnamed.DisplayOptions2;
import unnamed.EventListener;
import unnamed.FacebookSessionHelper;
import unnamed.FileUtils;
import unnamed.ImageDownloader;
import unnamed.ImagePickListener;
import unnamed.ImagePicker;
import unnamed.OAuthListener;
import unnamed.OAuthResult;
import unnamed.ProfileLoadTask;
import unnamed.ProfileSpinnerAdapter;
import unnamed.ScreenUtils;
import unnamed.SettingsStore;
import unnamed.TwitterLoginTask2;
import unnamed.UboxLog;
import unnamed.User2;
import unnamed.UserTable;

/**
 * This activity loads and edits the profile of current user.
 * 
 * <p>
 * Any change to the displayed fields will be updated in this activity. When user
 * press Done button, the update will be sent to remote 
 * server. If the profile are not modified,
 * this activity will be finished immediately when the Done button is pressed.
 * </p>
 * 
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener,
        AuthCallback, OAuthListener {
	/**
	 * Log tag used by every UboxLog call in this class.
	 */
	static final String TAG = MyProfileActivity.class.getSimpleName();
	
    /**
     * Lower-case words that a display name may not contain anywhere, matched as substrings by
     * containsReservedName.
     */
    private static final String[] RESERVED_NAMES = new String[]{"ubox", "admin"};

    /** The shared image loader */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    private RelativeLayout changePasswordLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout twitterLayout;
    private TextView phoneText;
    private TextView facebookText;
    private TextView twitterText;
    TextView avatarInfoText;
    TextView avatarNameText;
    EditText displayNameEdit;
    private EditText emailEdit;
    private EditText noteEdit;
    private EditText cityEdit;
    TextView birthdayView;
    private Spinner genderSpinner;
    private Spinner countrySpinner;
    ImageView avatarView;
    ImageView coverView;
    boolean linkPending;

    private ArrayList<ContactEntry> countryList;
    private DialogHelper twitterHelper;
    private FacebookSessionHelper facebookHelper;
    private SettingsStore profileManager;
    private ImagePickListener photoDeleteCallback;

    /** The picked source: 0 avatar - 1 cover */
    private int photoSource = 0;
    String tempPhotoPath = null;
    private Uri photoUri = null;
    /**
     * Requested crop size. pickAvatar sets it to 256 by 256, and pickCover sets it to the screen's
     * width and height.
     */
    private int photoWidth = 256;
    private int photoHeight = 256;
    /**
     * Set true after a cropped avatar or cover is shown. buildUpdateBundle sends avatar and cover
     * paths only while it is true, and saveOrFinish treats it as an edit.
     */
    private boolean avatarChanged;

    /**
     * File path of the chosen avatar, or "delete" after the delete callback runs. It is only
     * filled in once the image loader has finished displaying the cropped file.
     */
    String avatarPath = null;
    String coverPath = null;

    /**
     * Trimmed form values taken by snapshotForm right after loading. saveOrFinish compares them
     * with the current form to decide between finishing and saving.
     */
    private String oldName;
    private String oldEmail;
    private String oldNote;
    private String oldCity;
    private String oldCountry;
    private String oldBirthday;    // format yyyy-MM-dd
    private String oldGender;
    /**
     * Set by shouldShowTitle so that both updateCallback paths close the activity when the server
     * answers.
     */
    boolean finishOnSave;

    /**
     * Static accessor that exposes the private Facebook label to code outside this class.
     */
    public static TextView getFacebookText(MyProfileActivity activity) {
        return activity.facebookText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any read of it during the base class's onCreate
        // already sees true.
        actionBarOverlayEnabled = true;
        super.onCreate(savedInstanceState);
        setActionBarType(9);
        setActionBarTitleRes(R.string.title_activity_my_profile);
        setRightActionText2(R.string.common_done);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_my_profile);

        // profileManager must be set before bindViews and loadProfile, because setPhone,
        // refreshLoginState and the click handlers read flags and ids from it.
        profileManager = SettingsStore.getInstance();
        facebookHelper = new FacebookSessionHelper(this, this);
        bindViews();
        // Spinners must be filled before loadProfile, because setLocation searches countryList and
        // snapshotForm reads the selected items.
        initSpinners();
        loadProfile();
    }

    private void bindViews() {
        phoneText = (TextView) findViewById(R.id.tvMyProfilePhoneId);
        facebookText = (TextView) findViewById(R.id.tvMyProfileFacebook);
        twitterText = (TextView) findViewById(R.id.tvMyProfileTwitter);
        avatarInfoText = (TextView) this.findViewById(R.id.tvMyProfileAvatarInfo);
        avatarNameText = (TextView) this.findViewById(R.id.tvMyProfileAvatarName);
        displayNameEdit = (EditText) this.findViewById(R.id.edtMyProfileDisplayName);
        emailEdit = (EditText) findViewById(R.id.edtEmail);
        noteEdit = (EditText) this.findViewById(R.id.edtMyProfileWhatsUp);
        cityEdit = (EditText) this.findViewById(R.id.edtMyProfileLocation);
        birthdayView = (TextView) this.findViewById(R.id.edtMyProfileBirthday);

        changePasswordLayout = (RelativeLayout) findViewById(R.id.rlChangePass);
        phoneLayout = (RelativeLayout) findViewById(R.id.rlMyProfilePhoneId);
        facebookLayout = (RelativeLayout) findViewById(R.id.rlMyProfileFacebook);
        twitterLayout = (RelativeLayout) findViewById(R.id.rlMyProfileTwitter);
        avatarView = (ImageView) this.findViewById(R.id.imgMyProfileAvatar);
        coverView = (ImageView) this.findViewById(R.id.imgMyProfileCover);

        twitterHelper = new DialogHelper(this);

        avatarView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        initPhotoCallback();

        // Mirrors the display name into the header label as it is typed, and clears any validation
        // error left by validateAndSave.
        this.displayNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                displayNameEdit.setError(null);
                avatarNameText.setText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirrors the status note into the header label while it is edited.
        this.noteEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                avatarInfoText.setText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.cityEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-up hides the keyboard and consumes the event. Any other key returns
                // false, so normal input handling continues.
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // hide virtual keyboard
                    ScreenUtils.hideKeyboard(v);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Called once at the end of loadProfile, even when no row was found, so every old* field holds
     * whatever the form shows at that point.
     */
    private void snapshotForm() {
    	// current information
        oldBirthday = birthdayView.getText().toString().trim();
        oldName = displayNameEdit.getText().toString().trim();
        oldEmail = emailEdit.getText().toString().trim();
        oldCity = cityEdit.getText().toString().trim();
        // The country value comes from the selected ContactEntry's name, not from the spinner's
        // text.
        oldCountry = ((ContactEntry) countrySpinner.getSelectedItem()).getName();
        oldNote = noteEdit.getText().toString().trim();
        oldGender = genderSpinner.getSelectedItem().toString().trim();
    }
    /**
     * Detect the reserved names : ubox, admin.
     * The profile is not able to contain these words in its name.
     */
    private boolean containsReservedName(String input) {
        boolean contain = false;
        String name = input.toLowerCase();
        for(String reservedName : RESERVED_NAMES) {
            if (name.contains(reservedName)) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Static bridge to the private Facebook name lookup. It performs a blocking HTTP request, so
     * it must be called off the main thread.
     */
    public static String fetchFacebookName(MyProfileActivity activity, String fbId) {
        return activity.requestFacebookName(fbId);
    }
    /**
     * Retrieve the name of user from its facebook id
     * @return The name or an empty string if it is not available or an error occurs.
     */
    private String requestFacebookName(String fbId) {
        // Defaults to an empty string, which is returned for an empty id and for any exception
        // during the request or the JSON parsing.
        String name = "";
        if (TextUtils.isEmpty(fbId)) {
            return name;
        }
        try {

            // Send request to Facebook service
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            // The Facebook id is inserted into the Graph API path as given, with no encoding.
            URI uri = new URI("http://graph.facebook.com/{id}?fields=name".replace("{id}", fbId));
            get.setURI(uri);
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            // Reading stops at the first empty line as well as at the end of the stream, so only
            // the text before any blank line is parsed.
            while ((line = reader.readLine()) != null && line.length() != 0) {
                stringBuilder.append(line);
            }
            reader.close();
            inputStream.close();

            JSONObject json = new JSONObject(stringBuilder.toString());
            // A missing or JSON-null name field leaves the result empty instead of throwing.
            if (!json.isNull("name")) {
                name = json.getString("name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Disables the Facebook and Twitter rows when the matching login flag is set. It also starts
     * ProfileLoadTask with the stored Facebook id and shows the stored Twitter value, which
     * onAuthorized saves as the numeric Twitter user id.
     */
    final void refreshLoginState() {
        if (profileManager.getFlag("LoginbyFacebook")) {
            facebookLayout.setEnabled(false);
        } else {
            facebookLayout.setEnabled(true);
        }
        ProfileLoadTask profileLoadTask = new ProfileLoadTask(this, profileManager.getMyFacebookId());
        profileLoadTask.execute();

        if (profileManager.getFlag("LoginByTwitter")) {
            twitterLayout.setEnabled(false);
        } else {
            twitterLayout.setEnabled(true);
        }
        String twitterId = profileManager.readString("MyTwitterEmail");
        this.twitterText.setText(twitterId);
    }
    
    private void loadProfile() {
        // Load information for profile and avatar
        String condition = "_id='" + profileManager.getMyId() + "'";
        Cursor cursor = getContentResolver().query(UserTable.contentUri, null, condition, null,
                null);
        // All fields are filled only when a row exists. Otherwise the form keeps its layout
        // defaults, and those defaults become the snapshot.
        if (cursor != null && cursor.moveToFirst()) {
            User2 user = new User2(cursor);
            String displayName = user.getName();
            String note = user.getNote();
            String userEmail = user.getEmail();

            // Runs before the other fields so that the country spinner has its selection before
            // snapshotForm reads it.
            setLocation(user.getCity(), user.getCountry());

            if (!TextUtils.isEmpty(user.getBirthday())) {
                birthdayView.setText(user.getBirthday());
            }

            avatarNameText.setText(displayName);
            displayNameEdit.setText(displayName);

            // Note of current user
            if (!TextUtils.isEmpty(note)) {
                avatarInfoText.setText(note);
                noteEdit.setText(note);
            } else {
                avatarInfoText.setVisibility(View.GONE);
            }

            // A stored email locks the field. validateAndSave then skips the email format check,
            // because oldEmail is non-empty.
            if (!TextUtils.isEmpty(userEmail)) {
                emailEdit.setText(userEmail);
                emailEdit.setEnabled(false);
            }

            refreshLoginState();
            // When the row has no phone, the phone and area code kept in SettingsStore are shown
            // instead.
            if (TextUtils.isEmpty(user.getPhone())) {
                setPhone(profileManager.getPhone(),profileManager.getAreaCode());
            } else {
                setPhone(user.getPhone(),user.getAreaCode());
            }            
            
            UboxLog.debug(TAG, "phone: " + user.getPhone() + " area: " + user.getAreaCode());
            // Set gender
            int gender = user.getSex();
            // Maps the stored sex value onto the spinner position in reverse order. A sex of 2
            // selects position 0, 1 selects position 1, and 0 selects position 2.
            genderSpinner.setSelection(2 - gender);

            String linkAvatar = user.getAvatar();
            String linkCover = user.getCover();
            UboxLog.debug(TAG, "link cover = " + linkCover + " link avatar = " + linkAvatar);
            // An empty link or the literal "delete" leaves the default image in place.
            if (!TextUtils.isEmpty(linkAvatar) && !"delete".equals(linkAvatar)) {
                imageLoader.displayImage(linkAvatar, avatarView, DisplayOptions2.avatarLargeOptions);
            }

            if (!TextUtils.isEmpty(linkCover) && !"delete".equals(linkCover)) {
                imageLoader.displayImage(linkCover, coverView, DisplayOptions2.resizedOptions);
            }
            cursor.close();
        }
        snapshotForm();
    }

    /**
     * The row stays tappable only while the "LoginbyPhone" flag is off. The label changes only
     * when both parts are present; for example, area code 84 gives "(+84)" followed by the number
     * formatted by ContactReader.
     */
    private void setPhone(String phone, String areaCode) {
        boolean phoneOff = profileManager.getFlag(
                "LoginbyPhone");
        phoneLayout.setEnabled(!phoneOff);

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(areaCode)) {
            String formatedPhone = "(+" + areaCode + ")"
                    + ContactReader.formatPhoneNumber(phone, areaCode);
            phoneText.setText(formatedPhone);
        }
    }

    /**
     * Load country, gender to spinner
     */
    private void initSpinners() {
        genderSpinner = (Spinner) findViewById(R.id.spnMyProfileGender);

        countrySpinner = (Spinner) findViewById(R.id.spnMyProfileCountry);

        // Gender spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_gender, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);

        // Country spinner
        countryList = FileUtils.loadCountryList(this);
        ProfileSpinnerAdapter countryAdapter = new ProfileSpinnerAdapter(this, countryList);
        countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        countryAdapter.setScreen("enter_profile_screen");
        countrySpinner.setAdapter(countryAdapter);
    }

    /**
     * Matches the stored country name against countryList without regard to case. When nothing
     * matches, for example with an empty name, it falls back to position 237.
     */
    private void setLocation(String city, String country) {
        cityEdit.setText(city);

        int position = 237; // default country position
        for (int i = 0; i < countryList.size(); i++) {
            String countryItem = countryList.get(i).getName();
            if (countryItem.equalsIgnoreCase(country)) {
                position = i;
                break;
            }
        }
        countrySpinner.setSelection(position);
    }

    /**
     * Init callback to remove photo from list quickly
     */
    private void initPhotoCallback() {
        if (photoDeleteCallback == null) {
            photoDeleteCallback = new ImagePickListener() {
                @Override
                public void onUriSelected(String photoPath) {
                    UboxLog.info(TAG, "Delete photo " + photoPath);
                    // Remove the temp avatar or temp cover
                    if (!TextUtils.isEmpty(photoPath) && photoPath.contains("temp_avatar")) {
                        // Set avatar path to delete mode
                        avatarPath = "delete";
                        avatarView.setImageResource(R.drawable.img_icon_avatar_large_default);
                        // Re-enables both images, which onClick disabled when the pick started.
                        avatarView.setEnabled(true);
                        coverView.setEnabled(true);
                    } else if (!TextUtils.isEmpty(photoPath)
                            && photoPath.contains("temp_cover")) {
                        // Set cover path to delete mode
                        coverPath = "delete";
                        coverView.setImageResource(R.color.common_text_blue);
                        avatarView.setEnabled(true);
                        coverView.setEnabled(true);
                    }
                }
            };
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgMyProfileCover:
                pickCover();
                // Both images stay disabled until onActivityResult, onReady or the delete callback
                // re-enables them, so no second pick can start while one is in progress.
                coverView.setEnabled(false);
                avatarView.setEnabled(false);
                break;
            case R.id.imgMyProfileAvatar:
                pickAvatar();
                coverView.setEnabled(false);
                avatarView.setEnabled(false);
                break;
            case R.id.rlChangePass:
                Intent intent = new Intent(this, MyProfileChangePassword.class);
                startActivity(intent);
                break;

            case R.id.rlMyProfilePhoneId:
                boolean phoneOff = profileManager.getFlag(
                        "LoginbyPhone");
                if (!phoneOff) { // phone allowed to edit
                    Intent intent1 = new Intent(this, MyProfileEditPhoneActivity.class);
                    // Request code 100 is matched in onActivityResult to refresh the phone label
                    // after editing.
                    startActivityForResult(intent1, 100);
                }
                break;
            case R.id.rlMyProfileFacebook:
                // Login starts only when no Facebook value is stored yet. Once linked, tapping the
                // row does nothing.
                if (TextUtils.isEmpty(profileManager
                        .readString("MyFacebookEmail"))) {
                    startFacebookLogin();
                }
                break;

            case R.id.rlMyProfileTwitter:
                // Login starts only when no Twitter value is stored yet. onAuthorized stores that
                // value after a successful sign-in.
                if (TextUtils.isEmpty(profileManager
                        .readString("MyTwitterEmail"))) {
                    startTwitterLogin();
                }
                break;
                
            case R.id.edtMyProfileBirthday:
            	showDatePicker();
            	break;

            default:
                break;
        }
    }
    
    /**
     * The dialog opens on the shared calendar, which starts at the current date and then keeps the
     * last date picked.
     */
    private void showDatePicker() {
    	DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    	datePickerDialog.show();
    }
    
    /**
     * Gives the yyyy-MM-dd form expected by oldBirthday. The picker's month is zero-based, so year
     * 1990, month 0, day 5 gives "1990-01-05".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			birthdayView.setText(dateFormat.format(calendar.getTime()));
		}    	
    };

    /**
     * Sign in to Twitter
     */
    private void startTwitterLogin() {
        twitterHelper.showTwitterLogin(this);
    }

    /**
     * Sign in to Facebook
     */
    private void startFacebookLogin() {
        // With no stored token, a fresh Facebook authentication starts. Otherwise the saved
        // session is restored and publish permissions are checked on it.
        String facebookToken = SettingsStore.getInstance().getStringOrEmpty(
                "MyFacebookToken");
        if (TextUtils.isEmpty(facebookToken)) {
            facebookHelper.authenticate();
        } else {
            FacebookSessionHelper.restoreSession(this);
            facebookHelper.ensurePublishPermissions(Session.getActiveSession(), this);
        }
    }

    /**
     * Pick a cover from Photo Album
     */
    private void pickCover() {
        // photoSource tells onActivityResult which view and crop settings the following results
        // belong to.
        photoSource = 1;
        // A timestamped name, so each pick writes a new file. The "temp_cover" part is what the
        // delete callback matches.
        tempPhotoPath = AppPaths.tempDir + "temp_cover" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        photoUri = Uri.fromFile(new File(tempPhotoPath));
        Display display = getWindowManager().getDefaultDisplay();
        photoWidth = display.getWidth();
        photoHeight = display.getHeight();
        ImagePicker.pickImage(photoUri, this, null,
                photoDeleteCallback, true, photoWidth, photoHeight, true,
                getResources().getString(
                        R.string.common_photo_dialog_title_change_cover));
    }

    private void pickAvatar() {
        photoSource = 0;
        // The "temp_avatar" part of the name is what the delete callback matches to reset the
        // avatar.
        tempPhotoPath = AppPaths.tempDir + "temp_avatar" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        photoUri = Uri.fromFile(new File(tempPhotoPath));
        photoWidth = 256;
        photoHeight = 256;
        ImagePicker.pickImage(photoUri, this, null,
                photoDeleteCallback, true, photoWidth, photoHeight, true,
                getResources().getString(
                        R.string.common_photo_dialog_title_change_avatar));
    }

    /**
     * Checks run in order and stop at the first failure: reserved word in the name, empty name,
     * email, city longer than 50 characters, country name longer than 50 characters. Only when all
     * pass is the full update queued on the session, with the result going to updateCallback.
     */
    private void validateAndSave() {
        String warningNameExist = getResources().getString(
                R.string.msg_warn_name_contain_ubox_admin);
        String displayName = displayNameEdit.getText().toString().trim();
        if(containsReservedName(displayName)) {
            displayNameEdit.setError(warningNameExist);
            displayNameEdit.requestFocus();
        } else { // name valid
            String warningEmptyName = getResources().getString(
                    R.string.msg_warn_need_display_name);
            // empty name
            if (TextUtils.isEmpty(displayName)) {
                displayNameEdit.setError(warningEmptyName);
                displayNameEdit.requestFocus();
            } else {
                String userEmail = emailEdit.getText().toString().trim();
                // The email error is shown only when no email was loaded and the field now holds
                // something different that is empty or fails the Android email pattern. For
                // example, old "" and new "abc" fails, while old "" and new "" passes, because the
                // two are equal.
                if (TextUtils.isEmpty(oldEmail) && !oldEmail.equals(userEmail) && (TextUtils.isEmpty(userEmail) || !android.util.Patterns.EMAIL_ADDRESS
                        .matcher(userEmail).matches())) {
                    emailEdit.setError(getResources().getString(R.string.msg_err_email_invalid));
                    emailEdit.requestFocus();
                } else if(cityEdit.getText().toString().trim().length() > 50){
                	showToastRes(R.string.start_update_profile_msg_city_max_length);
                } else {
                	String countryName = ((ContactEntry) countrySpinner.getSelectedItem()).getName().toString();
                	if (!TextUtils.isEmpty(countryName) && countryName.length() > 50) {
                		showToastRes(R.string.start_update_profile_msg_country_max_length);
                	} else {
                        displayNameEdit.setError(null);
                        Bundle bundle = buildUpdateBundle();
                        bundle.putString("MyProfileUpdate", "MyProfileUpdateAll");
                        showProgress(R.string.common_saving);
                        session.enqueue("com.renvavan.ubox.UPDATE_MY_PROFILE", bundle, updateCallback);
                	}
                }
                
            }
        }
    }

    /**
     * Empty name, note, city, country and birthday are left out, and the email is added only when
     * it differs from the loaded one. The sex code is always added.
     */
    private Bundle buildUpdateBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("myId", SettingsStore.getInstance()
                .getMyId());
        bundle.putString("token", AccessTokenStore
                .getInstance(MyProfileActivity.this).getAccessToken());
        String displayName = displayNameEdit.getText().toString();
        if (!TextUtils.isEmpty(displayName)) {
            bundle.putString("name", displayName);
        }

        String userEmail = emailEdit.getText().toString();
        if (!TextUtils.isEmpty(userEmail) && !userEmail.equals(oldEmail)) {
            bundle.putString("email", userEmail);
        }

        String note = noteEdit.getText().toString();
        if (!TextUtils.isEmpty(note)) {
            bundle.putString("note", note);
        }

        String city = cityEdit.getText().toString();
        if (!TextUtils.isEmpty(city)) {
            bundle.putString("city", city);
        }

        String country = ((ContactEntry) countrySpinner.getSelectedItem()).getName()
                .toString();
        if (!TextUtils.isEmpty(country)) {
            bundle.putString("country", country);
        }

        String gender = genderSpinner.getSelectedItem().toString();
        bundle.putInt("sex", getGenderCode(gender));
        
        String birthday = birthdayView.getText().toString();
        // A birthday equal to the hint string is treated as not set and is left out.
        if (!TextUtils.isEmpty(birthday) && !birthday.equals(getResources().getString(R.string.my_profile_hnt_birthday))) {
        	bundle.putString("birthday", birthday);
        }

        if (avatarChanged && !TextUtils.isEmpty(avatarPath)) {
            bundle.putString("avatar", avatarPath);
        }

        // The cover path is also gated by avatarChanged, which both crop paths in onActivityResult
        // set.
        if (avatarChanged && !TextUtils.isEmpty(coverPath)) {
            bundle.putString("cover", coverPath);
        }

        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UboxLog.debug(TAG, "onActivityResult requestCode" + requestCode + " resultCode " + resultCode);
        // Any returning result re-enables both images, which were disabled when a pick started.
        avatarView.setEnabled(true);
        coverView.setEnabled(true);

        // Crop if capture or gallery succeed
        if ((requestCode == 1 || requestCode == 0)
                && resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) { // get photo from gallery
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null) {
                    ImageDownloader.download(this, data.getAction(), tempPhotoPath);
                } else {
                    ImageDownloader.download(this, selectedImageUri, tempPhotoPath);
                }
            }
            // The avatar crop uses 100 by 100 with true for both flags, and the cover crop uses
            // zeros and false, so the two crops differ.
            if (photoSource == 0) {
                ImageDownloader.cropImage(photoUri, this, null, 100, 100, true);
            } else if (photoSource == 1) {
                ImageDownloader.cropImage(photoUri, this, null, 0, 0, false);
            }
        }

        // Request codes 6 and 11 are both taken as crop results, and photoSource decides which
        // image they update.
        boolean isValidRequestResult = requestCode == 6
                || requestCode == 11;

        // Handle the result after crop
        if (isValidRequestResult && photoSource == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = ImageDownloader.decodeBitmap(photoUri, this);
                if (bitmap != null) {
                    avatarChanged = true;
                    imageLoader.displayImage(photoUri.toString(), avatarView, DisplayOptions2.avatarLargeOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The cropped file is renamed to a fixed name only after the image has
							// been displayed, so avatarPath stays unset until loading completes.
							avatarPath = AppPaths.tempDir + "temp_selected_avatar.jpg";
							File tempFile = new File(tempPhotoPath);
							tempFile.renameTo(new File(avatarPath));
						}
                    });
                }
            }
        }
        if (isValidRequestResult && photoSource == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = ImageDownloader.decodeBitmap(photoUri, this);
                if (bitmap != null) {
                    avatarChanged = true;
                    imageLoader.displayImage(photoUri.toString(), coverView, DisplayOptions2.resizedOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							coverPath = AppPaths.tempDir + "temp_selected_cover.jpg";
							File tempFile = new File(tempPhotoPath);
							tempFile.renameTo(new File(coverPath));
						}                    	
                    });
                }
            }
        }
        
        // After the phone editor returns, the label is refreshed from SettingsStore, which holds
        // the new values.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setPhone(profileManager.getPhone(), profileManager.getAreaCode());
            UboxLog.debug(TAG, "Refresh phone text view");
        }

        // A successful result with request code 64206 is handed to the active Facebook Session,
        // and then publish permissions are checked.
        if (requestCode == 64206 && resultCode == Activity.RESULT_OK) {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(this, requestCode, resultCode, data);
                facebookHelper.ensurePublishPermissions(session, this);
            }
        }
        
        // The base class receives every result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveOrFinish() {
    	// Compares each trimmed field with the snapshot. If nothing changed and no image was
    	// changed, the activity closes without contacting the server; otherwise validation and
    	// saving run.
    	if (oldBirthday.equals(birthdayView.getText().toString().trim()) &&
                oldGender.equals(genderSpinner.getSelectedItem().toString().trim()) &&
                oldCity.equals(cityEdit.getText().toString().trim()) &&
                oldCountry.equals(((ContactEntry) countrySpinner.getSelectedItem()).getName()) &&
                oldName.equals(displayNameEdit.getText().toString().trim()) &&
                oldEmail.equals(emailEdit.getText().toString().trim()) &&
                oldNote.equals(noteEdit.getText().toString().trim())&&
                !avatarChanged) {
        	finish();
    	} else {
    		validateAndSave();
    	}
    }
    
    /**
     * Receives replies to every update this activity queues. Both paths hide the progress dialog
     * and, when finishOnSave is set, close the activity.
     */
    private EventListener updateCallback = new EventListener() {
        @Override
        public void onValueChanged(String action, Object portraitId) {
            hideProgress();
            // Only replies to a Facebook or Twitter link reload the login rows, and the flag is
            // cleared so that later updates do not reload them.
            if(linkPending) {
                refreshLoginState();
                linkPending = false;
            }

            if (finishOnSave) {
                finish();
            }
        }

        @Override
        public void onStatusChanged(String action, int result, String message) {
            UboxLog.debug(TAG, "onError");
            hideProgress();
            // Errors go to the base class handler before the optional finish, so the user still
            // sees the error when the activity closes.
            handleErrorCode(result, message);
            if (finishOnSave) {
                finish();
            }
        }
    };

	@Override
	public void onReady() {
        // Re-enables both images, which were disabled by onClick when a pick started.
        coverView.setEnabled(true);
        avatarView.setEnabled(true);
	}

	@Override
	public void onFailure() {
		
	}

	@Override
	public boolean shouldShowTitle() {
		// Sets finishOnSave before saveOrFinish, so the activity closes either straight away or
		// when the server replies. Returns true in both cases.
		finishOnSave = true;
		saveOrFinish();
		return true;
	}

	@Override
	public void onAuthorized(TwitterOAuthView view, AccessToken token) {
        // Closes the Twitter login dialog first, then saves the numeric user id under the
        // "MyTwitterEmail" key. refreshLoginState and onClick read that key.
        twitterHelper.dismissLoginDialog();
        
        // Set the email as found id.
        profileManager.storeString("MyTwitterEmail",
                String.valueOf(token.getUserId()));
        
        // Update the twitter id to server
        TwitterLoginTask2 twitterLoginTask = new TwitterLoginTask2(token, "");
        // Runs TwitterLoginTask2 with the token and an empty string, and separately queues a
        // profile update carrying only the Twitter id.
        twitterLoginTask.execute();

        // Reload view
        Bundle bundle = new Bundle();
        bundle.putString("twitter_id", String.valueOf(token.getUserId()));
        bundle.putString(
                "MyProfileUpdate", "MyProfileUpdateTwitterId");
        showProgress(R.string.common_saving);
        session.enqueue("com.renvavan.ubox.UPDATE_MY_PROFILE", bundle, updateCallback);
        // Marks the pending reply as a link, so updateCallback reloads the login rows when it
        // arrives.
        linkPending = true;
	}

	@Override
	public void onAuthFailed(TwitterOAuthView view, OAuthResult result) {
		// Closes the login dialog and shows a failure message. The stored Twitter value is left as
		// it was.
		twitterHelper.dismissLoginDialog();
		showToastRes(R.string.msg_err_login_failed);
	}
	@Override
	public void onSuccess() {
        // Reload view
        Bundle bundle = new Bundle();
        bundle.putString("facebook_id", profileManager.getMyFacebookId());
        bundle.putString("MyProfileUpdate", "MyProfileUpdateFacebookId");
        showProgress(R.string.common_saving);
        session.enqueue("com.renvavan.ubox.UPDATE_MY_PROFILE", bundle, updateCallback);
        linkPending = true;
	} 

}
