/*
 * Collects a phone number with a country area code, checks it, asks the user to confirm it, then
 * requests SMS verification and opens StartVerifyCodeActivity. A Continue click or the Enter key
 * runs validatePhone, which rebuilds phoneNumber and fullPhone from the input. A valid number
 * opens the confirm dialog, whose OK calls requestVerification, and verifyCallback then opens the
 * code screen. areaCode comes from the country spinner's listener, and the submitting flag is
 * shared between the button and the dialogs. The static sHandler lets other code finish this
 * screen with message 0.
 */
package com.renvavan.ubox.activity.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.ContactEntry;
import unnamed.EventListener;
import unnamed.FileUtils;
import unnamed.ProfileSpinnerAdapter;
import unnamed.ScreenUtils;
import unnamed.SettingsStore;
import unnamed.UboxLog;

public class StartEnterPhoneActivity extends BaseActivity {
    protected static final String TAG = StartEnterPhoneActivity.class.getSimpleName();

    /**
     * Set true on every Continue click and cleared only by the buttons of the error and confirm
     * dialogs. While it is true, a valid click opens no second confirm dialog. The Enter key path
     * does not read it.
     */
    protected boolean submitting = false;

    protected ProfileSpinnerAdapter countryAdapter;
    protected EditText phoneInput;
    /**
     * Digits of the chosen country's dialing code, set by the spinner listener. It is null until a
     * selection arrives and keeps its old value when the chosen entry has no number.
     */
    protected String areaCode;
    /**
     * areaCode followed by phoneNumber, such as "84912345678". It is empty whenever areaCode is
     * empty.
     */
    protected String fullPhone;
    /**
     * The trimmed input with leading zeros removed.
     */
    protected String phoneNumber;
    protected Button continueButton;
    protected Spinner countrySpinner;

    /**
     * On success, hides progress and opens the code screen. On error, a 400 whose JSON body has
     * code "2" also opens the code screen, while any other code shows a bad-request dialog. Other
     * request codes go to handleErrorCode.
     */
    protected EventListener verifyCallback = new EventListener() {

        @Override
        public void onValueChanged(String key, Object resultData) {
            UboxLog.debug(TAG, "onSuccess Verify phone");
            hideProgress();
            openVerifyCodeScreen();
        }

        @Override
        public void onStatusChanged(String key, int requestCode, String err) {
            UboxLog.debug(TAG, "onError Verify phone " + err + " request code " + requestCode);
            hideProgress();

            // The dialog is built for every error but shown only for a 400 whose code is not "2".
            // A null code or unparsable JSON shows nothing, and parse errors are only printed.
            AlertDialog.Builder builder = new AlertDialog.Builder(StartEnterPhoneActivity.this);
            builder.setTitle(R.string.common_error);
            builder.setCancelable(false).setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            if (requestCode == 400) {
                try {
                    JSONObject jObject3;
                    jObject3 = new JSONObject(err);
                    if (!jObject3.isNull("code")) {
                        String code = (String) jObject3.getString("code");
                        if ("2".equals(code)) {
                            openVerifyCodeScreen();
                        } else {
                            builder.setMessage(R.string.msg_err_bad_request);
                            builder.create().show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                handleErrorCode(requestCode, err);
            }

        }
    };

    /**
     * Static and replaced each time initViews runs. Message 0 finishes this activity and every
     * other value is ignored.
     */
    public static Handler sHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        actionBarEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_enter_phone);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    protected void initPhoneInput() {
        phoneInput = (EditText) findViewById(R.id.edtPhone);
        // Acts only on key up, and returns true then so the Enter press is consumed.
        // continueButton is looked up by initContinueButton, which initViews runs after this
        // method. The field is set by the time a key arrives.
        phoneInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // if enter is pressed, validate and confirm the phone number
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    UboxLog.debug(TAG, "on Enter ");
                    if (continueButton.isEnabled()) {
                        if (validatePhone()) {
                            showConfirmDialog(v);
                        }
                    } else {
                        Toast toast = Toast.makeText(StartEnterPhoneActivity.this, R.string.msg_warn_need_agree_terms,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        ScreenUtils.hideKeyboard(v);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    protected void initCountrySpinner() {
        countrySpinner = (Spinner) findViewById(R.id.spinner_country);
        ArrayList<ContactEntry> countries = FileUtils.loadCountryList(StartEnterPhoneActivity.this);
        countryAdapter = new ProfileSpinnerAdapter(StartEnterPhoneActivity.this, countries);
        countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);

        // select current country
        int position = 237;
        int count = countryAdapter.getCount();
        String cn = SettingsStore.getInstance().getUserCountry();
        if (!TextUtils.isEmpty(cn)) {
            for (int i = 0; i < count; i++) {
                ContactEntry profile = countryAdapter.getProfile(i);
                // Names match ignoring case, and the first matching entry wins.
                if (profile.getName().equalsIgnoreCase(cn)) {
                    position = i;
                    break;
                }
            }
        }
        countrySpinner.setSelection(position);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ContactEntry profile = countryAdapter.getProfile(position);
                // Entries with an empty phone number leave areaCode as it was.
                if (!TextUtils.isEmpty(profile.getPhoneNumber())) {
                    areaCode = stripPhoneSymbols(profile.getPhoneNumber());
                }
                UboxLog.debug(TAG, "mAreaCode " + areaCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** ex: +84-3 = 843 */
    protected String stripPhoneSymbols(String countryPhoneNumber) {
        StringBuilder sb = new StringBuilder(countryPhoneNumber);
        int index = sb.indexOf("+");
        if (index >= 0) {
            sb.deleteCharAt(index);
        }
        index = sb.indexOf("-");
        if (index >= 0) {
            sb.deleteCharAt(index);
        }
        return sb.toString();
    }

    protected void initContinueButton() {
        continueButton = (Button) findViewById(R.id.btnContinue);
        continueButton.setEnabled(true);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePhone()) {
                    if (!submitting) {
                        showConfirmDialog(v);
                    }
                }
                // Set after every click, including invalid ones. In that case the error dialog's
                // OK clears it.
                submitting = true;
            }
        });
    }

    /** Init views, called in onCreate */
    protected void initViews() {
        initPhoneInput();
        initCountrySpinner();
        initContinueButton();

        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 0: {
                    finish();
                }
                    break;

                default:
                    break;
                }
            }
        };
    }

    /**
     * Example: areaCode "84" and input " 0912345678 " give phoneNumber "912345678" and fullPhone
     * "84912345678". With no area code, fullPhone stays empty even when a number was typed.
     */
    protected void buildFullPhone() {
        extractPhoneNumber();
        StringBuilder p = new StringBuilder();
        if (!TextUtils.isEmpty(areaCode)) {
            p.append(areaCode);
            p.append(phoneNumber);
        }
        fullPhone = p.toString();
        UboxLog.debug(TAG, "verifyPhone mFullPhone " + fullPhone);
    }

    protected void requestVerification() {
        Bundle params = new Bundle();
        params.putString("area", areaCode);
        // "phone" already starts with the area code, which is also sent on its own as "area".
        params.putString("phone", fullPhone);

        showLoginProgress();
        session.enqueue("com.renvavan.ubox.PHONE_VERIFICATION", params, verifyCallback);
    }

    /**
     * Rebuilds the numbers first so the checks see the current input. The checks run in order:
     * empty number, then fullPhone under 9 characters, then over 15. Example: "84" plus "1234567"
     * is 9 characters and passes. With an empty areaCode, fullPhone has length 0 and fails as too
     * short. The error dialog's OK clears submitting.
     */
    protected boolean validatePhone() {
        boolean bOK = false;

        buildFullPhone();

        AlertDialog.Builder builder = new AlertDialog.Builder(StartEnterPhoneActivity.this);
        builder.setCancelable(false).setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                submitting = false;
            }
        });

        // validate
        if (TextUtils.isEmpty(phoneNumber)) {
            builder.setMessage(R.string.msg_warn_need_enter_phone);

        } else if (fullPhone.length() < 9) {
            builder.setMessage(R.string.msg_warn_phone_too_short);

        } else if (fullPhone.length() > 15) {
            builder.setMessage(R.string.msg_warn_phone_too_long);

        } else {
            bOK = true;
        }

        // show
        if (!bOK) {
            builder.setTitle(R.string.common_error);
            builder.create().show();
        }

        return bOK;
    }

    protected void extractPhoneNumber() {
        // phone
        String _phone = phoneInput.getText().toString().trim();

        // cut 0s from phone number
        int i = 0;
        // Counts leading zeros by testing for "0" at each next offset. "00123" gives "123" and
        // "000" gives "". Only outer whitespace is trimmed, so inner spaces or symbols stay.
        while (_phone.startsWith("0", i)) {
            i++;
        }
        phoneNumber = _phone.substring(i);
        UboxLog.debug(TAG, "getPhone mPhone " + phoneNumber);
    }

    /**
     * Sends the same area and full phone values that the verification request used. This screen
     * stays open underneath.
     */
    protected void openVerifyCodeScreen() {
        Intent togglechatActivity = new Intent(StartEnterPhoneActivity.this, StartVerifyCodeActivity.class);
        togglechatActivity.putExtra("area", areaCode);
        togglechatActivity.putExtra("phone", fullPhone);

        startActivity(togglechatActivity);
    }

    /** show confirmation popup */
    protected void showConfirmDialog(View view) {
        ScreenUtils.hideKeyboard(view);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_phone_for_sms);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        builder.setTitle(R.string.common_confirm);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent before the dialog closes, and submitting is cleared so
                // Continue works again.
                requestVerification();
                dialog.dismiss();
                submitting = false;
            }
        }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitting = false;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // The dialog text reads "+84 912345678", with a plus and a space, while the request sends
        // "84912345678". It is set after show() so the dialog's content view exists.
        StringBuilder fullPhone = new StringBuilder();
        fullPhone.append("+").append(areaCode).append(" ").append(phoneNumber);
        ((TextView) dialog.findViewById(R.id.tvFullPhoneConfirm)).setText(fullPhone.toString());
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home/up item finishes the screen. Every item is reported as handled, because the
        // method always returns true.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }

        return true;
    }
}
