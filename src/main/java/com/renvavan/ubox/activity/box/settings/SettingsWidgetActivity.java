/*
 * Shows five on/off switches for widget sections and mirrors each switch in an int field holding 1
 * or 0. Those ints are written to SettingsStore when the screen is left. On create, the stored
 * values, each defaulting to 1, set both the fields and the switches, and a tap flips a switch and
 * updates its field. The up button saves and finishes, while back saves and calls exitToHome.
 */
package com.renvavan.ubox.activity.box.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;

import unnamed.BaseActivity;
import unnamed.SettingsStore;

public class SettingsWidgetActivity extends BaseActivity implements View.OnClickListener{

	private ImageView commonTagsSwitch;
	private ImageView newsFeedSwitch;
	private ImageView trendingSwitch;
	private ImageView hotTalkSwitch;
	private ImageView freshSwitch;
	/**
	 * These starting values are overwritten by applyPrefs during onCreate, so trendingOn's 0 never
	 * reaches storage; the real defaults come from the readInt calls.
	 */
	private int commonTagsOn = 1;
	private int newsFeedOn = 1;
	private int trendingOn = 0;
	private int hotTalkOn = 1;
	private int freshOn = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarType(10);
		initViews();
	}
	
	private void initViews(){
		setContentView(R.layout.activity_settings_widget);
		commonTagsSwitch = (ImageView) findViewById(R.id.imgSettingsCommonTagsOnOff);
		freshSwitch = (ImageView) findViewById(R.id.imgSettingsFreshOnOff);
		trendingSwitch = (ImageView) findViewById(R.id.imgSettingsTrendingOnOff);
		hotTalkSwitch = (ImageView) findViewById(R.id.imgSettingsHotTalkOnOff);
		newsFeedSwitch = (ImageView) findViewById(R.id.imgSettingsNewsFeedOnOff);
		commonTagsSwitch.setOnClickListener(this);
		freshSwitch.setOnClickListener(this);
		trendingSwitch.setOnClickListener(this);
		hotTalkSwitch.setOnClickListener(this);
		newsFeedSwitch.setOnClickListener(this);
		
		applyPrefs(SettingsStore.getInstance());
	}
	
	private void applyPrefs(SettingsStore prefs){
		freshOn =  prefs.readInt("settings_widget_fresh", 1);
		commonTagsOn =  prefs.readInt("settings_widget_common_tags", 1);
		trendingOn =  prefs.readInt("settings_widget_trending", 1);
		hotTalkOn =  prefs.readInt("settings_widget_hottalk", 1);
		newsFeedOn =  prefs.readInt("settings_widget_newsfeed", 1);

		// A switch is on only for a stored value of exactly 1. For any other number it shows off,
		// while its field keeps the raw number until the switch is tapped and 0 or 1 is stored.
		freshSwitch.setSelected(freshOn==1);
		commonTagsSwitch.setSelected(commonTagsOn==1);
		trendingSwitch.setSelected(trendingOn==1);
		hotTalkSwitch.setSelected(hotTalkOn==1);
		newsFeedSwitch.setSelected(newsFeedOn==1);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up button is handled. Any other item returns false without going to the
		// superclass.
		boolean res = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			savePrefs();
			finish();
			res = true;
			break;
		}
		return res;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			savePrefs();
			exitToHome();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Nothing is persisted on tap. Changes are kept only when the user leaves through up or back,
	 * which both call this.
	 */
	private void savePrefs(){
		SettingsStore prefs = SettingsStore.getInstance();
		prefs.saveInt("settings_widget_fresh", freshOn);
		prefs.saveInt("settings_widget_common_tags", commonTagsOn);
		prefs.saveInt("settings_widget_trending", trendingOn);
		prefs.saveInt("settings_widget_hottalk", hotTalkOn);
		prefs.saveInt("settings_widget_newsfeed", newsFeedOn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgSettingsCommonTagsOnOff:
			// Flips the switch first, then reads the new state back into the field, so the field
			// and the switch stay equal.
			v.setSelected(!v.isSelected());
			if(v.isSelected())commonTagsOn=1;else commonTagsOn=0;
			break;
		case R.id.imgSettingsNewsFeedOnOff:
			v.setSelected(!v.isSelected());
			if(v.isSelected())newsFeedOn=1;else newsFeedOn=0;
			break;
		case R.id.imgSettingsTrendingOnOff:
			v.setSelected(!v.isSelected());
			if(v.isSelected())trendingOn=1;else trendingOn=0;
			break;
		case R.id.imgSettingsHotTalkOnOff:
			v.setSelected(!v.isSelected());
			if(v.isSelected())hotTalkOn=1;else hotTalkOn=0;
			break;
		case R.id.imgSettingsFreshOnOff:
			v.setSelected(!v.isSelected());
			if(v.isSelected())freshOn=1;else freshOn=0;
			break;
		}
	}
}
