/*
 * Shows three on/off toggles for notifications, sound and vibration, each held as a 1 or 0 int
 * that mirrors its image's selected state. Values are loaded from SettingsStore when the screen is
 * built and changed only in memory by taps. They are written back under the same three keys when
 * the back key is released or when shouldShowActionBar runs, and each of these also leaves the
 * screen.
 */
package com.renvavan.ubox.activity.box.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvavan.ubox.R;

import unnamed.BaseActivity;
import unnamed.SettingsStore;

public class SettingsNotificationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActionBarType(10);

        setupActionBar();
    }

    /**
     * Sets the layout and finds the toggles before calling loadSettings, which needs the views in
     * order to show the stored state.
     */
    private void setupActionBar() {
        setContentView(R.layout.activity_settings_notifications);

        notificationToggle = (ImageView) findViewById(R.id.imgSettingsNotificationOnOff);
        soundToggle = (ImageView) findViewById(R.id.imgSettingsSoundOnOff);
        vibrateToggle = (ImageView) findViewById(R.id.imgSettingsVibrateOnOff);

        notificationToggle.setOnClickListener(this);
        soundToggle.setOnClickListener(this);
        vibrateToggle.setOnClickListener(this);

        loadSettings(SettingsStore.getInstance());
    }

    private ImageView notificationToggle;
    private ImageView soundToggle;
    private ImageView vibrateToggle;

    /**
     * These starting values are overwritten by loadSettings during onCreate.
     */
    private int notificationEnabled = 1;
    private int vibrateEnabled = 1;
    private int soundEnabled = 0;

    /**
     * A missing key reads as 1, so on a first run all three toggles start on; for example, a
     * stored 0 under settings_sound deselects the sound image.
     */
    private void loadSettings(SettingsStore preferences) {
        notificationEnabled = preferences.readInt("settings_notification", 1);
        soundEnabled = preferences.readInt("settings_sound", 1);
        vibrateEnabled = preferences.readInt("settings_vibrate", 1);

        notificationToggle.setSelected(notificationEnabled == 1);
        soundToggle.setSelected(soundEnabled == 1);
        vibrateToggle.setSelected(vibrateEnabled == 1);
    }

	@Override
    public boolean shouldShowActionBar() {
        // Saves before finishing, so the current toggles are persisted each time this hook is
        // invoked.
        saveSettings();
        finish();
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Back is consumed: settings are saved first and exitToHome is called, so the back
        // handling in super does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            exitToHome();
            consumed = true;
        } else {
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    /**
     * Writes all three values whether they changed or not; these are the only writes of the keys
     * in this class.
     */
    private void saveSettings() {
        SettingsStore preferences = SettingsStore.getInstance();
        preferences.saveInt("settings_notification", notificationEnabled);
        preferences.saveInt("settings_sound", soundEnabled);
        preferences.saveInt("settings_vibrate", vibrateEnabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSettingsNotificationOnOff:
                // The image is flipped first and the int is derived from its new state: clicking a
                // selected image deselects it, giving 0.
                v.setSelected(!v.isSelected());
                notificationEnabled = !v.isSelected() ? 0 : 1;
                break;
            case R.id.imgSettingsVibrateOnOff:
                v.setSelected(!v.isSelected());
                vibrateEnabled = !v.isSelected() ? 0 : 1;
                break;
            case R.id.imgSettingsSoundOnOff:
                v.setSelected(!v.isSelected());
                soundEnabled = !v.isSelected() ? 0 : 1;
                break;
            default:
                break;
        }
    }

    private static final String TAG = SettingsNotificationActivity.class.getSimpleName();
}
