/*
 * Guest-mode action bar. initView inflates the layout, finds the child views, registers this bar
 * as their click listener and applies the starting type. Type 0 shows the home title and logo, and
 * any other type shows the talk-room title and a back icon. The left area acts only outside type
 * 0: it opens the home activity when the hosting activity is the task root, and finishes the
 * activity when it does not show an action bar. Each login icon opens the terms screen with its
 * login type and resets the stored home last-update time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.start.StartTermsAndPolicyActivity;

public class GuestActionBar extends BaseActionBar implements View.OnClickListener {

	/**
	 * Written only by setType; onClick reads it to decide whether the left area navigates.
	 */
	private int currentType;
	private RelativeLayout leftLayout;
	private ImageView homeBackImage;
	private ImageView phoneImage;
	private ImageView facebookImage;
	private ImageView twitterImage;
	private TextView titleText;

	public GuestActionBar(Context context) {
		super(context);
	}

	@Override
	protected void initView() {

		inflate(getContext(), R.layout.action_bar_guest_layout, this);

		leftLayout = (RelativeLayout) findViewById(R.id.rlLeft);
		homeBackImage = (ImageView) findViewById(R.id.imgHomeBack);
		phoneImage = (ImageView) findViewById(R.id.imgPhone);
		facebookImage = (ImageView) findViewById(R.id.imgFacebook);
		twitterImage = (ImageView) findViewById(R.id.imgTwitter);
		titleText = (TextView) findViewById(R.id.tvTitle);

		bindClickListeners();

		// type still holds the base default of 8 here, so a new bar starts with the talk-room
		// title and back icon.
		setType(type);
	}

	private void bindClickListeners() {

		leftLayout.setOnClickListener(this);
		facebookImage.setOnClickListener(this);
		homeBackImage.setOnClickListener(this);
		phoneImage.setOnClickListener(this);
		twitterImage.setOnClickListener(this);
	}

	@Override
	public void setType(int type) {

		this.currentType = type;

		if (this.currentType == 0) {
			titleText.setText(R.string.guest_view_home_title);
			homeBackImage.setImageResource(R.drawable.img_icon_logo);
		} else {
			titleText.setText(R.string.guest_view_talk_room_title);
			homeBackImage.setImageResource(R.drawable.img_icon_back);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlLeft:

			if (currentType != 0) {
				// The cast throws ClassCastException unless the bar was created with a
				// BaseActivity as its context.
				BaseActivity baseActivity = (BaseActivity) getContext();
				if (baseActivity.isTaskRoot()) {
					Intent intent = new Intent(baseActivity, HomeNewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					baseActivity.startActivity(intent);
				}

				if (!baseActivity.shouldShowActionBar()) {
					baseActivity.finish();
				}
			}
			break;

		case R.id.imgPhone:
			startLogin("LOGIN_TYPE_PHONE");
			break;
		case R.id.imgFacebook:
			startLogin("LOGIN_TYPE_FACEBOOK");
			break;
		case R.id.imgTwitter:
			startLogin("LOGIN_TYPE_TWITTER");
			break;
		}
	}

	private void startLogin(String loginType) {
		Intent intent = new Intent(getContext(), StartTermsAndPolicyActivity.class);
		intent.putExtra("LOGIN_TYPE", loginType);
		getContext().startActivity(intent);

		SettingsStore.getInstance().setHomeLastUpdate(0L);
	}
}
