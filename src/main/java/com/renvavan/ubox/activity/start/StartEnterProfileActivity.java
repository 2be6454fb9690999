/*
 * Runs a start-flow screen where the user fills in a profile (display name, note, gender, city,
 * country, birthday, avatar and cover) before moving on. On creation it restores any image pick
 * still in progress, inflates the views, wires the listeners and pre-fills the fields from the
 * user's row in UserTable. Tapping the avatar or the cover records photoMode and a new temp file
 * path, then opens ImagePicker. onActivityResult copies and crops the chosen image, shows it, and
 * stores its local path in avatarUrl or coverUrl. Next validates the name, builds a Bundle and
 * enqueues UPDATE_PROFILE; profileUpdateListener then opens StartFollowTagsActivity or shows an
 * error.
 */
package com.renvavan.ubox.activity.start;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvavan.ubox.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

import unnamed.AccessTokenStore;
import unnamed.AppPaths;
import unnamed.BaseActivity;
import unnamed.ContactEntry;
import unnamed.DisplayOptions2;
import unnamed.EventListener;
import unnamed.FileUtils;
import unnamed.ImageDownloader;
import unnamed.ImagePicker;
import unnamed.ImagePickListener;
import unnamed.ProfileSpinnerAdapter;
import unnamed.ScreenUtils;
import unnamed.UboxLog;
import unnamed.User2;
import unnamed.UserTable;

public class StartEnterProfileActivity extends BaseActivity {
	static final String logTag = StartEnterProfileActivity.class
			.getSimpleName();

	EditText edtProfileDisplayName;
	private EditText edtProfileWhatsUp;
	private EditText edtProfileCity;
	private Spinner spnProfileGender;
	private Spinner spnProfileCountry;
	private Button btnProfileNext;
	ImageView cover;
	ImageView avatar;
	/**
	 * Preview labels: the text watchers copy each change of the display name and note fields into
	 * them, and loadProfile also sets them directly.
	 */
	TextView userName;
	TextView userNote;
	TextView ttvBirthday;

	/**
	 * One shared static loader shows both remote profile images and freshly cropped local files.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Filled in setupSpinners; list indexes equal country spinner positions, which setLocation
	 * relies on, so it must be loaded before loadProfile runs.
	 */
	private ArrayList<ContactEntry> countries;

	/**
	 * Avatar link loaded from the stored profile
	 */
	private String avatarLink;

	/**
	 * Pattern of the birthday label text, which buildProfileBundle sends as is; for example 2
	 * March 1990 becomes "1990-03-02".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the chosen birthday; it starts at the current date, so the picker first opens on today
	 * and later reopens on the last chosen date.
	 */
	Calendar calendar = Calendar.getInstance();
	private DatePickerDialog.OnDateSetListener dateListener;

	/**
	 * 0 means the pending pick is for the avatar, 1 for the cover; set on tap, saved across
	 * recreation, and read in onActivityResult to pick the crop and the target view.
	 */
	int photoMode = 0;
	/**
	 * Static so that code holding no reference to this activity can post to it; each init replaces
	 * it, so it points at the latest instance.
	 */
	public static Handler finishHandler;

	/**
	 * String temp file path
	 */
	String tmpPath = null;

	/**
	 * Uri of image file
	 */
	Uri uri = null;

	/**
	 * Crop image size
	 */
	int cropWidth = 256;
	/**
	 * 256 by 256 is the avatar crop; a cover tap overwrites both with the screen size.
	 */
	int cropHeight = 256;

	/**
	 * Value sent as "avatar"/"cover": null means not sent, "delete" after the user removed the
	 * photo, or a local temp path after a crop.
	 */
	String avatarUrl = null;
	String coverUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBarEnabled = false;
		super.onCreate(savedInstanceState);

		// Restores the pick in progress, since the activity may be recreated while the external
		// picker or cropper is open; uri is rebuilt from the saved path, and missing ints read as
		// 0.
		if (savedInstanceState != null) {
			tmpPath = savedInstanceState
					.getString("image_path");
			if (!TextUtils.isEmpty(tmpPath)) {
				uri = Uri.fromFile(new File(tmpPath));
			}
			cropWidth = savedInstanceState.getInt("crop_width");
			cropHeight = savedInstanceState.getInt("crop_height");
			photoMode = savedInstanceState
					.getInt("photo_mode");
		}

		init();
	}

	private void init() {
		bindViews();
		setListeners();
		// Raises the start step to at least 1 but never lowers it, so reopening this screen keeps
		// later progress.
		if (prefs.getStartStep() < 1) {
			prefs.setStartStep(1);
		}
		finishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only message 0 is handled; any other value is ignored.
				switch (msg.what) {
				case 0:
					finish();
					UboxLog.debug(logTag, "finish activity");
					break;
				}
			}
		};
	}

	private void bindViews() {
		// setupSpinners must run before loadProfile, because setLocation needs the country list
		// and the spinner adapters.
		setContentView(R.layout.activity_start_enter_profile);
		setupSpinners();
		edtProfileDisplayName = (EditText) findViewById(R.id.edtProfileDisplayName);
		edtProfileWhatsUp = (EditText) findViewById(R.id.edtProfileWhatsUp);
		edtProfileCity = (EditText) findViewById(R.id.edtProfileCity);
		btnProfileNext = (Button) findViewById(R.id.btnProfileNext);

		cover = (ImageView) findViewById(R.id.imvEnterProfileCover);
		avatar = (ImageView) findViewById(R.id.imvEnterProfileAvatar);
		userName = (TextView) findViewById(R.id.tvUserName);
		userNote = (TextView) findViewById(R.id.tvUserNote);
		ttvBirthday = (TextView) findViewById(R.id.tvBirthday);
		ttvBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
		dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view,
					int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				ttvBirthday.setText(sdf.format(calendar.getTime()));
			}
		};
		// Watchers are added before loadProfile fills the fields, so the programmatic setText
		// calls also update the previews.
		addTextWatchers();
		loadProfile();
	}

	final void showDatePicker() {
		new DatePickerDialog(StartEnterProfileActivity.this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void addTextWatchers() {
		edtProfileDisplayName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userName.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edtProfileWhatsUp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userNote.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void loadProfile() {
		// Looks up the user's own row by id and uses only the first match; if the cursor is null
		// or empty, the fields stay blank.
		String myID = prefs.getMyId();
		Cursor cursor = this.getContentResolver().query(
				UserTable.contentUri,
				null,
				"_id=?",
				new String[] { myID }, null);
		if (cursor != null && cursor.moveToFirst()) {
			User2 userUbox = new User2(cursor);
			edtProfileDisplayName.setText(userUbox.getName());
			userName.setText(userUbox.getName());
			edtProfileWhatsUp.setText(userUbox.getNote());
			userNote.setText(userUbox.getNote());
			String city = userUbox.getCity();
			String country = userUbox.getCountry();
			setLocation(city, country);
			// Stored city and country are applied first; when the stored city is null the city
			// field is still empty, so the second call fills it from prefs and also reselects the
			// country from prefs.
			if (userUbox.getCity() == null) {
				city = prefs.getUserCity();
				country = prefs.getUserCountry();
				setLocation(city, country);
			}
			int genderCode = userUbox.getSex();
			// Spinner order is the reverse of the sex code: position is 2 minus the code, so code
			// 2 selects position 0 and code 0 selects position 2.
			spnProfileGender.setSelection(2 - genderCode);
			avatarLink = userUbox.getAvatar();
			// Local variable shadows the coverUrl field, so the field stays null and a stored
			// cover is not resent on update.
			String coverUrl = userUbox.getCover();

			UboxLog.debug(logTag, "link cover = " + coverUrl + " link avatar = "
					+ avatarLink);
			// "delete" marks a removed image, so nothing is loaded and the layout default stays.
			if (!TextUtils.isEmpty(avatarLink)
					&& !"delete".equals(avatarLink)) {
				imageLoader.displayImage(avatarLink, avatar,
						DisplayOptions2.avatarLargeOptions);
			}
			if (!TextUtils.isEmpty(coverUrl)
					&& !"delete".equals(coverUrl)) {
				imageLoader.displayImage(coverUrl, cover,
						DisplayOptions2.resizedOptions);
			}
			cursor.close();
		}

	}

	/**
	 * Result callback for the UPDATE_PROFILE request enqueued by the Next button.
	 */
	EventListener profileUpdateListener = new EventListener() {

		@Override
		public void onValueChanged(String action, Object value) {
			UboxLog.debug(logTag, "onSuccess update profile");
			hideProgress();
			// On success it opens the next start screen without finishing this one; finishHandler
			// can close it later.
			Intent i = new Intent(StartEnterProfileActivity.this,
					StartFollowTagsActivity.class);
			startActivity(i);
		}

		@Override
		public void onStatusChanged(String action, int status, String error) {
			UboxLog.debug(logTag, "onError update profile" + error
					+ " request code " + status);
			hideProgress();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					StartEnterProfileActivity.this);
			builder.setTitle(R.string.common_error);
			builder.setCancelable(false).setPositiveButton(
					R.string.common_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// 400 and 409 get their own messages in the dialog; every other status goes to
			// handleErrorCode.
			switch (status) {
			case 400:
				builder.setMessage(R.string.msg_err_bad_request);
				builder.create().show();
				break;
			case 409:
				builder.setMessage(R.string.msg_err_phone_registered);
				builder.create().show();
				break;
			default:
				handleErrorCode(status, error);
				break;
			}
		}
	};

	private void setListeners() {
		edtProfileCity.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Releasing Enter in the city field only hides the keyboard and consumes the key.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					ScreenUtils.hideKeyboard(v);
					return true;
				}
				return false;
			}
		});

		btnProfileNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String displayName = edtProfileDisplayName.getText().toString()
						.trim();
				String displayNameWarning = getResources().getString(
						R.string.msg_warn_need_display_name);
				// The name is trimmed first, so whitespace alone counts as empty and blocks the
				// update.
				if (TextUtils.isEmpty(displayName)) {
					edtProfileDisplayName.setError(displayNameWarning);
					edtProfileDisplayName.requestFocus();
				} else {
					edtProfileDisplayName.setError(null);
					Bundle data = buildProfileBundle();
					// Null means the city or country was too long; a toast has already been shown,
					// so nothing is sent.
					if (data != null) {
						showLoginProgress();
						session.enqueue("com.renvavan.ubox.UPDATE_PROFILE",
								data, profileUpdateListener);
					}
				}
			}
		});

		// Called by ImagePicker when the user chooses to remove a photo; the temp path names which
		// one, because avatar paths contain "temp_avatar" and cover paths contain "temp_cover".
		// The matching field becomes "delete" so the next update sends the removal.
		final ImagePickListener photoDeleteListener = new ImagePickListener() {

			@Override
			public void onUriSelected(String avatarCover) {
				UboxLog.info(logTag, "Delete photo " + avatarCover);
				if (!TextUtils.isEmpty(avatarCover)
						&& avatarCover.contains("temp_avatar")) {
					avatarUrl = "delete";
					avatar.setImageResource(R.drawable.img_icon_avatar_large_default);

				} else if (!TextUtils.isEmpty(avatarCover)
						&& avatarCover.contains("temp_cover")) {
					coverUrl = "delete";
					cover.setBackgroundResource(R.color.common_text_blue);
				}
			}
		};

		avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoMode = 0;
				// The timestamp makes each pick's file name unique.
				tmpPath = AppPaths.tempDir + "temp_avatar"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg";
				uri = Uri.fromFile(new File(tmpPath));
				cropWidth = 256;
				cropHeight = 256;
				ImagePicker
						.pickImage(
								uri,
								StartEnterProfileActivity.this,
								null,
								photoDeleteListener,
								true,
								cropWidth,
								cropHeight,
								true,
								getResources()
										.getString(
												R.string.common_photo_dialog_title_change_avatar));
			}
		});
		cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoMode = 1;
				tmpPath = AppPaths.tempDir + "temp_cover"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg";
				uri = Uri.fromFile(new File(tmpPath));

				// The cover is cropped to the full screen size rather than a fixed square.
				Display display = getWindowManager().getDefaultDisplay();
				cropWidth = display.getWidth();
				cropHeight = display.getHeight();
				ImagePicker
						.pickImage(
								uri,
								StartEnterProfileActivity.this,
								null,
								photoDeleteListener,
								true,
								cropWidth,
								cropHeight,
								true,
								getResources()
										.getString(
												R.string.common_photo_dialog_title_change_cover));
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These four values are read back in onCreate after recreation.
		outState.putString("image_path", tmpPath);
		outState.putInt("crop_width", cropWidth);
		outState.putInt("crop_height", cropHeight);
		outState.putInt("photo_mode", photoMode);

	}

	private void setupSpinners() {
		spnProfileGender = (Spinner) findViewById(R.id.spnProfileGender);
		spnProfileCountry = (Spinner) findViewById(R.id.spnProfileCountry);

		// Gender entries come from a resource array whose order must agree with the 2 minus code
		// mapping in loadProfile and with getGenderCode.
		ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter
				.createFromResource(this, R.array.array_gender,
						R.layout.simple_spinner_item);
		genderAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spnProfileGender.setAdapter(genderAdapter);

		countries = FileUtils.loadCountryList(this);
		ProfileSpinnerAdapter countryAdapter = new ProfileSpinnerAdapter(this,
				countries);
		countryAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		countryAdapter.setScreen("enter_profile_screen");
		spnProfileCountry.setAdapter(countryAdapter);
	}

	/**
	 * Collects the UPDATE_PROFILE parameters: the id, the token and sex always; the name, note,
	 * avatar, cover and birthday only when non-empty; the city always, even empty. Returns null
	 * after a toast when the city or country is over 50 characters.
	 */
	final Bundle buildProfileBundle() {
		Bundle bundle = new Bundle();

		String myId = prefs.getMyId();
		bundle.putString("myId", myId);
		bundle.putString("token", AccessTokenStore
				.getInstance(this).getAccessToken());

		// Display name
		String displayName = edtProfileDisplayName.getText().toString().trim();
		if (!TextUtils.isEmpty(displayName)) {
			bundle.putString("name", displayName);
		}

		// Note
		String note = edtProfileWhatsUp.getText().toString();
		if (!TextUtils.isEmpty(note)) {
			bundle.putString("note", note);
		}

		// Gender
		String gender = spnProfileGender.getSelectedItem().toString();
		bundle.putInt("sex", getGenderCode(gender));

		// Avatar
		if (!TextUtils.isEmpty(avatarUrl)) {
			bundle.putString("avatar", avatarUrl);
		}

		// Cover
		if (!TextUtils.isEmpty(coverUrl)) {
			bundle.putString("cover", coverUrl);
		}

		// City
		String city = edtProfileCity.getText().toString().trim();
		city = new StringBuilder(city).toString();
		// Checked after trimming: 50 characters pass, 51 are rejected.
		if (city.length() > 50) {
			showToastRes(R.string.start_update_profile_msg_city_max_length);
			return null;
		}
		bundle.putString("city", city);

		// Country
		String country = ((ContactEntry) spnProfileCountry.getSelectedItem())
				.getName().toString();
		if (!TextUtils.isEmpty(country)) {
			if (country.length() > 50) {
				showToastRes(R.string.start_update_profile_msg_country_max_length);
				return null;
			}
			bundle.putString("country", country);
		}

		// Birthday
		String birthday = ttvBirthday.getText().toString();
		// Until a date is chosen the label shows the hint text, which must not be sent as a
		// birthday.
		if (!TextUtils.isEmpty(birthday)
				&& !birthday.equals(getResources().getString(
						R.string.my_profile_hnt_birthday))) {
			bundle.putString("birthday", birthday);
		}

		return bundle;
	}

	/**
	 * Fills the city only when the field is empty, so text already there is kept. Selects the
	 * first country whose name matches case-insensitively; with no match, or a null name, the
	 * spinner falls back to position 237.
	 */
	private void setLocation(String city, String nationality) {
		// Default country position when no match is found
		int pos = 237;
		if (TextUtils.isEmpty(edtProfileCity.getText().toString().trim())) {
			edtProfileCity.setText(city);
		}
		for (int i = 0; i < countries.size(); i++) {
			if (countries.get(i).getName().equalsIgnoreCase(nationality)) {
				pos = i;
				break;
			}
		}
		spnProfileCountry.setSelection(pos);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release and simply finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UboxLog.debug(logTag, "onActivityResult requestCode" + requestCode
				+ " resultCode " + resultCode);

		// Codes 0 and 1 return from picking. For 0 the chosen image is copied into tmpPath, from
		// the data URI or else from the intent action. Cropping then uses the uri field (the temp
		// file), not the local uri declared inside this block.
		if ((requestCode == 1 || requestCode == 0)
				&& resultCode == Activity.RESULT_OK) {

			if (requestCode == 0) {
				Uri uri = data.getData();
				if (uri == null) {
					ImageDownloader.download(this, data.getAction(),
							tmpPath);
				} else {
					ImageDownloader.download(this, uri, tmpPath);
				}
			}

			// Avatar crops request 100 by 100 with the flag set; cover crops pass 0 by 0 with it
			// cleared.
			if (photoMode == 0) {
				ImageDownloader.cropImage(uri, this, null, 100, 100, true);

			} else if (photoMode == 1) {
				ImageDownloader.cropImage(uri, this, null, 0, 0, false);
			}
		}

		// Requests 6 and 11 return the cropped image
		boolean result = (requestCode == 6 || requestCode == 11);
		// After an avatar crop the temp file is shown first, and only once loading completes is it
		// renamed to a fixed name, so the loader still reads the original path. avatarUrl then
		// points at the renamed file for the update request.
		if (result && photoMode == 0
				&& resultCode == Activity.RESULT_OK) {
			File pictureFile = ImageDownloader.getImageFile(uri, this);
			if (pictureFile != null) {
				imageLoader.displayImage(uri.toString(), avatar,
						DisplayOptions2.avatarLargeOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);

								String avatarPath = AppPaths.tempDir
										+ "temp_selected_avatar.jpg";
								File oldFile = new File(tmpPath);
								File newFile = new File(avatarPath);
								avatarUrl = avatarPath;
								oldFile.renameTo(newFile);

							}
						});
			}
		}
		// Same flow for the cover: show the cropped temp file, then rename it to the fixed cover
		// name and store that path in coverUrl.
		if (result && photoMode == 1
				&& resultCode == Activity.RESULT_OK) {
			File pictureFile = ImageDownloader.getImageFile(uri, this);
			if (pictureFile != null) {
				imageLoader.displayImage(uri.toString(), cover,
						DisplayOptions2.resizedOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);

								String coverPath = AppPaths.tempDir
										+ "temp_selected_cover.jpg";
								File oldFile = new File(tmpPath);
								File newFile = new File(coverPath);
								coverUrl = coverPath;
								oldFile.renameTo(newFile);

							}
						});
			}
		}
		// Every result is also passed to the base class, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
