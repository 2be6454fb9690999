/*
 * Runs the next onboarding step: it requests suggested users, then treats SettingsStore.labels as
 * user ids and shows them one at a time. For each user it shows their profile, a question with
 * their name coloured, the tags they share with the signed-in user and up to eight of their talks.
 * Yes sends a follow request and No moves on. A successful follow or a 400 reply raises
 * loadedCount, and when that count reaches the number of labels openHome closes the earlier steps
 * through their finishHandlers and opens the home screen. A failed suggestion request goes home at
 * once.
 */
package com.renvavan.ubox.activity.start;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.view.widgets.NoteTextView;
import com.renvavan.ubox.view.widgets.UserInfoView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.CommonTags;
import unnamed.CommonTagsTwoUsersTable;
import unnamed.DisplayOptions2;
import unnamed.EventListener;
import unnamed.Friend;
import unnamed.ScreenUtils;
import unnamed.SettingsStore;
import unnamed.StartSuggestPeopleTable;
import unnamed.UboxUris;
import unnamed.UserTable;

public class StartFollowUsersActivity extends BaseActivity implements View.OnClickListener {

    private TextView commonTagsText, descriptionText, noButton, yesButton;

    private UserInfoView userInfoView;
    /**
     * Matches any {text}, shortest first, and captures the inner text; used to colour the common
     * tags.
     */
    private Pattern placeholderPattern = Pattern.compile("\\{(.*?)\\}",
            Pattern.CASE_INSENSITIVE);
    /**
     * Matches the "{name: X}" marker that showUser wraps around the user's name.
     */
    private Pattern namePattern = Pattern.compile("\\{name: (.*?)\\}", Pattern.CASE_INSENSITIVE);
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The last non-empty label shown; followUsers sends it as the user to follow.
     */
    private String currentUserId;
    /**
     * userIndex points at the next label to show; loadedCount counts follows that succeeded or
     * returned 400 in this instance only.
     */
    int userIndex, loadedCount;
    /**
     * Eight slots; for each index either the image or the note is shown.
     */
    private ImageView[] talkImages = new ImageView[8];
    private NoteTextView[] talkNotes = new NoteTextView[8];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarType(9);
        setRightActionText2(R.string.common_skip);
        setContentView(R.layout.activity_start_follow_users);
        setActionBarTitleRes(R.string.title_activity_start_follow_users);
        // The stored step is only raised, so a later step already recorded is kept.
        if (prefs.getStartStep() < 3) {
            prefs.setStartStep(3);
        }
        setupActionBar();
        // Starts at zero each time, unlike the tag step's total, which is kept in prefs.
        loadedCount = 0;
        requestSuggestUsers();
    }

    /**
     * Binds the views, sizes the talk grid and wires Yes and No.
     */
    private void setupActionBar() {
        userInfoView = (UserInfoView) findViewById(R.id.userInfoView);
        commonTagsText = (TextView) findViewById(R.id.tvCommonTagsTwoUsers);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        noButton = (TextView) findViewById(R.id.tvNo);
        yesButton = (TextView) findViewById(R.id.tvYes);

        talkImages[0] = (ImageView) findViewById(R.id.imgTalk1);
        talkImages[1] = (ImageView) findViewById(R.id.imgTalk2);
        talkImages[2] = (ImageView) findViewById(R.id.imgTalk3);
        talkImages[3] = (ImageView) findViewById(R.id.imgTalk4);
        talkImages[4] = (ImageView) findViewById(R.id.imgTalk5);
        talkImages[5] = (ImageView) findViewById(R.id.imgTalk6);
        talkImages[6] = (ImageView) findViewById(R.id.imgTalk7);
        talkImages[7] = (ImageView) findViewById(R.id.imgTalk8);
        talkNotes[0] = (NoteTextView) findViewById(R.id.tvNote1);
        talkNotes[1] = (NoteTextView) findViewById(R.id.tvNote2);
        talkNotes[2] = (NoteTextView) findViewById(R.id.tvNote3);
        talkNotes[3] = (NoteTextView) findViewById(R.id.tvNote4);
        talkNotes[4] = (NoteTextView) findViewById(R.id.tvNote5);
        talkNotes[5] = (NoteTextView) findViewById(R.id.tvNote6);
        talkNotes[6] = (NoteTextView) findViewById(R.id.tvNote7);
        talkNotes[7] = (NoteTextView) findViewById(R.id.tvNote8);
        layoutImages();

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    private void layoutImages() {
        // Fits four tiles per row with five margins, e.g. a width of 1080 with a margin of 24
        // gives (1080 - 120) / 4 = 240.
        int width = (ScreenUtils.getScreenSize(this)[0] - getResources()
                .getDimensionPixelOffset(R.dimen.common_margin_layout) * 5) / 4;
        setViewSize(talkImages[0], width, width);
        setViewSize(talkNotes[0], width, width);
        setViewSize(talkImages[1], width, width);
        setViewSize(talkNotes[1], width, width);
        setViewSize(talkImages[2], width, width);
        setViewSize(talkNotes[2], width, width);
        setViewSize(talkImages[3], width, width);
        setViewSize(talkNotes[3], width, width);

        setViewSize(talkImages[4], width, width);
        setViewSize(talkNotes[4], width, width);
        setViewSize(talkImages[5], width, width);
        setViewSize(talkNotes[5], width, width);
        setViewSize(talkImages[6], width, width);
        setViewSize(talkNotes[6], width, width);
        setViewSize(talkImages[7], width, width);
        setViewSize(talkNotes[7], width, width);
    }

    /**
     * Only resizes; showUser decides which view in each slot is visible.
     */
    private void setViewSize(View v, int width, int height) {
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = height;
    }

    private EventListener suggestListener = new EventListener() {

        // Starts from the first label; with no labels there is nobody to show, so the user is sent
        // home.
        @Override
        public void onValueChanged(String action, Object object) {
            hideMessageBar();
            hideProgress();
            userIndex = 0;
            if (SettingsStore.labels == null || SettingsStore.labels.length == 0) {
                openHome();
                return;
            }
            showUser();
        }

        @Override
        public void onStatusChanged(String action, int statusCode, String description) {
            // Any failure ends onboarding after the error is reported.
            hideProgress();
            handleErrorCode(statusCode, description);
            openHome();
        }
    };

    private void requestSuggestUsers() {
        showLoginProgress();
        String token = AccessTokenStore.getInstance(this).getAccessToken();
        Bundle data = new Bundle();
        data.putString("token", token);
        session.enqueue("com.renvavan.ubox.START_SUGGEST_FOLLOW_USERS",
                data, suggestListener);
    }

    private EventListener followListener = new EventListener() {

        @Override
        public void onValueChanged(String action, Object object) {
            // Moves to the next user before counting, so the home screen may open right after.
            nextUser();
            hideProgress();
            hideMessageBar();
            loadedCount++;
            finishIfAllLoaded();
        }

        @Override
        public void onStatusChanged(String action, int statusCode, String description) {
            nextUser();
            hideProgress();
            // 400 means the user is already followed
            if (statusCode == 400) {
                loadedCount++;
                finishIfAllLoaded();
            } else {
                handleErrorCode(statusCode, description);
            }
        }
    };

    /**
     * With no user id, Yes acts as a skip.
     */
    private void followUsers() {
        if (TextUtils.isEmpty(currentUserId)) {
            userIndex++;
            nextUser();
        } else {
            Bundle data = new Bundle();
            data.putString("token", AccessTokenStore.getInstance(
                    StartFollowUsersActivity.this)
                    .getAccessToken());
            data.putString("type", "follow");
            data.putString("user_ids", currentUserId);
            showLoginProgress();
            session.enqueue("com.renvavan.ubox.FOLLOW_USERS_ACTION",
                    data, followListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == noButton) {
            nextUser();
        } else if (v == yesButton) {
            followUsers();
        }
    }

    /**
     * Shows labels[userIndex], then advances userIndex. An empty label only advances the index and
     * leaves the previous user on screen. userIndex must be inside the array, which nextUser and
     * the suggestion listener ensure.
     */
    final void showUser() {
        if (TextUtils.isEmpty(SettingsStore.labels[userIndex])) {
            userIndex++;
        } else {
            currentUserId = SettingsStore.labels[userIndex];

            String[] projection = null;
            // The friend row with this _id and friend type 6, with the signed-in user's id passed
            // as the bound uid.
            String selection = UboxUris.joinWithUnderscore("friend_type_mapping", "friend_type") +
                    " = 6" +
                    " and _id = " + DatabaseUtils.sqlEscapeString(currentUserId) + " and " +
                    UboxUris.joinWithUnderscore("friendships", "uid") + " = ?";
            String[] selectionArgs = new String[]{prefs.getMyId()};
            String sortOrder = null;
            Cursor cursor = getContentResolver().query(UserTable.findFriendUri, projection,
                    selection,
                    selectionArgs, sortOrder);
            if (null != cursor && cursor.moveToFirst()) {
                Friend agent = new Friend(cursor, 0);
                userInfoView.bindUser(agent);
                userInfoView.refreshCover();
                // The name is wrapped in the marker so that, after the question is formatted,
                // namePattern can find it, strip it and colour it.
                String text = "{name: " + agent.getName() + "}";
                String sAllText = String.format(
                        getResources().getString(R.string.start_follow_user_lbl_question),
                        text);
                SpannableStringBuilder sb = new SpannableStringBuilder(sAllText);
                Matcher matcher = namePattern.matcher(sb);
                int matchCount = 0;
                // matchCount totals the characters already removed, so subtracting it maps match
                // offsets onto the shortened builder. E.g. in "Follow {name: Ann}?" the match
                // starts at 7 with length 11 and the group "Ann" has length 3, so matchCount
                // becomes 8, matchEnd is 18 - 8 = 10, and "Ann" at 7 to 10 is coloured.
                while (matcher.find()) {
                    int startIndex = matcher.start() - matchCount;
                    int length = matcher.group(0).length();
                    int endIndex = startIndex + length;

                    matchCount += length - matcher.group(1).length();
                    int matchEnd = matcher.end() - matchCount;

                    sb.replace(startIndex, endIndex, matcher.group(1));

                    sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_username)),
                            startIndex, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                descriptionText.setText(sb);
            }
            if (null != cursor) {
                cursor.close();
            }

            // Common tags are shown only when there are some and the user shown is not the
            // signed-in user. E.g. two shared tags give the label, " (2): " and the tag text,
            // where each {music}-style part loses its braces and turns blue. With no row, the view
            // keeps its previous visibility.
            String commonTagsselection = "uid = '"
                    + SettingsStore.getInstance().getMyId() + "' and " +
                    "fid = " + DatabaseUtils.sqlEscapeString(currentUserId);
            Cursor commonTagsCursor = getContentResolver().query(
                    CommonTagsTwoUsersTable.contentUri, null, commonTagsselection,
                    null, null);
            if (null != commonTagsCursor && commonTagsCursor.moveToFirst()) {
                CommonTags commonTags = new CommonTags(commonTagsCursor);
                if (commonTags.getTotalCommonTags() > 0
                        && !SettingsStore.getInstance().getMyId()
                        .equals(currentUserId)) {
                    String sCommonTags = getResources().getString(
                            R.string.box_btn_commontags);
                    sCommonTags += " ("
                            + commonTags.getTotalCommonTags() + "): ";
                    if (!TextUtils.isEmpty(commonTags.getCommonTags())) {
                        sCommonTags += commonTags.getCommonTags();
                    }
                    SpannableStringBuilder sb = new SpannableStringBuilder(sCommonTags);
                    Matcher matcher = placeholderPattern.matcher(sb);
                    int matchCount = 0;
                    while (matcher.find()) {
                        int startIndex = matcher.start() - matchCount;
                        int length = matcher.group(0).length();
                        int endIndex = startIndex + length;

                        matchCount += length - matcher.group(1).length();
                        int matchEnd = matcher.end() - matchCount;

                        sb.replace(startIndex, endIndex, matcher.group(1));

                        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_blue)),
                                startIndex, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    commonTagsText.setText(sb);
                    commonTagsText.setVisibility(View.VISIBLE);
                } else {
                    commonTagsText.setVisibility(View.GONE);
                }
            }
            if (null != commonTagsCursor) {
                commonTagsCursor.close();
            }

            // Each row fills one slot. A row with no note shows its image and a row with a note
            // shows the note; missing columns read as empty strings.
            String talkSelection = "uid=" + DatabaseUtils.sqlEscapeString(currentUserId);
            Cursor talkCursor = getContentResolver().query(
                    StartSuggestPeopleTable.contentUri, null, talkSelection,
                    null, null);
            int count = 0;
            if (null != talkCursor && talkCursor.moveToFirst()) {
                do {
                    String imageUrl = "";
                    String note = "";
                    String noteBgColor = "";
                    int noteImageIndex = talkCursor
                            .getColumnIndex("image_url");
                    int noteIndex = talkCursor
                            .getColumnIndex("note");
                    int noteBgColorIndex = talkCursor
                            .getColumnIndex("note_bgcolor");
                    if (noteImageIndex > -1) {
                        imageUrl = talkCursor.getString(noteImageIndex);
                    }
                    if (noteIndex > -1) {
                        note = talkCursor.getString(noteIndex);
                    }
                    if (noteBgColorIndex > -1) {
                        noteBgColor = talkCursor.getString(noteBgColorIndex);
                    }

                    if (TextUtils.isEmpty(note)) {
                        // image
                        imageLoader.displayImage(imageUrl,
                                talkImages[count],
                                DisplayOptions2.rectangleOptions);
                        talkImages[count].setVisibility(View.VISIBLE);
                        talkNotes[count].setVisibility(View.GONE);
                    } else {
                        // note
                        talkImages[count].setVisibility(View.GONE);
                        talkNotes[count].setVisibility(View.VISIBLE);
                        talkNotes[count].setText(note);
                        if (TextUtils.isEmpty(noteBgColor)) {
                            talkNotes[count].setBackgroundResource(R.color.common_background_note_default);
                        } else {
                            talkNotes[count].setBackgroundColor(Color.parseColor("#" + noteBgColor));
                        }
                    }
                    count++;
                } while (talkCursor.moveToNext() && count < 8);
            }

            // Hides the unused slots, e.g. three talks hide slots 3 to 7.
            if (count < 8) {
                for (int i = count; i < 8; i++) {
                    talkImages[i].setVisibility(View.GONE);
                    talkNotes[i].setVisibility(View.GONE);
                }
            }
            if (null != talkCursor) {
                talkCursor.close();
            }
            // Incremented only after a user is shown.
            userIndex++;
        }
    }

    /**
     * Wraps to the first label once past the end, then shows it; with no labels it does nothing.
     */
    final void nextUser() {
        if (null != SettingsStore.labels) {
            if (userIndex >= SettingsStore.labels.length) {
                userIndex = 0;
            }
            showUser();
        }
    }

    /**
     * E.g. with 4 labels the home screen opens after the fourth counted follow.
     */
    final void finishIfAllLoaded() {
        if (loadedCount >= SettingsStore.labels.length) {
            openHome();
        }
    }

    /**
     * Resets the stored start step to 0, asks each earlier step whose handler is set to finish via
     * message 0, then opens home and closes this screen.
     */
    final void openHome() {
        prefs.setStartStep(0);
        if (StartEnterProfileActivity.finishHandler != null) {
            StartEnterProfileActivity.finishHandler.sendEmptyMessage(0);
        }
        if (StartFollowTagsActivity.finishHandler != null) {
            StartFollowTagsActivity.finishHandler.sendEmptyMessage(0);
        }
        Intent i = new Intent(this, HomeNewActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes only this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean shouldShowActionBar() {
        // This override finishes the screen each time it is called and returns true.
        finish();
        return true;
    }

    @Override
    public boolean shouldShowTitle() {
        // This override ends onboarding through openHome and returns true.
        openHome();
        return true;
    }
}
