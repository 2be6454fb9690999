/*
 * Runs an onboarding step that asks the session for suggested tags, reads them back from the
 * content provider and shows one tag at a time with up to four sample talks plus its room and
 * follower counts. Yes follows the shown tag and No skips it; both move tagIndex forward and wrap
 * it to zero past the end. A successful follow, or a 400 reply, adds one to a followed-tag total
 * kept in prefs, and once that total reaches the number of suggested tags the user-following step
 * opens. The static finishHandler lets that later step close this screen by sending message 0.
 */
package com.renvavan.ubox.activity.start;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;
import com.renvavan.ubox.view.widgets.NoteTextView;

import java.util.ArrayList;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.DisplayOptions2;
import unnamed.EventListener;
import unnamed.HomeSection;
import unnamed.HomeTalk;
import unnamed.HomeTalkTable;
import unnamed.PopularTags;
import unnamed.ScreenUtils;
import unnamed.SearchTag;
import unnamed.SocialSharer;
import unnamed.TagInfoTable;
import unnamed.UboxLog;
import unnamed.UboxUris;

public class StartFollowTagsActivity extends BaseActivity implements View.OnClickListener {

    final static String TAG = StartFollowTagsActivity.class.getSimpleName();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Static, so it holds the handler of the most recently created instance;
     * StartFollowUsersActivity.openHome sends it message 0.
     */
    public static Handler finishHandler;

    /**
     * Each array has four slots, indexed 0 to 3, matching the layout's four talk positions.
     */
    private ImageView[] contentImages, avatarImages;
    private NoteTextView[] noteViews;
    private TextView noButton, yesButton, chatRoomsText, fansText, centerTagText;
    private TextView[] tagTexts;
    /**
     * Stays null until loadTagsFromDb finds a row; showCurrentTag and showNextTag do nothing while
     * it is null.
     */
    private HomeSection tagData;
    private String defaultNote;
    /**
     * Points at the next tag to display, because showCurrentTag shows tags[tagIndex] and then
     * increments it.
     */
    private int tagIndex;
    /**
     * itemWidth is half the screen width after one margin, e.g. a width of 1080 with a margin of
     * 40 gives 520.
     */
    private int screenWidth, itemWidth;

    TextView noDataText;
    Button retryButton;
    RelativeLayout contentLayout;

    /**
     * The tag on screen; followCurrentTag sends it and the follow listener shares it.
     */
    String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarType(9);
        setRightActionText2(R.string.common_skip);
        setContentView(R.layout.activity_start_follow_tags);
        setActionBarTitleRes(R.string.title_activity_start_follow_tags);
        // Skip stays disabled until a follow succeeds or returns 400, when the follow listener
        // enables it.
        setRightActionEnabled(false);
        // The stored step is only raised, so a later step already recorded is kept.
        if (prefs.getStartStep() < 2) {
            prefs.setStartStep(2);
        }
        initViews();
        // Runs after initViews because both listeners touch the views it binds.
        requestSuggestTags();
    }

    private void initViews() {
        // init views
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        noButton = (TextView) findViewById(R.id.tvNo);
        yesButton = (TextView) findViewById(R.id.tvYes);
        chatRoomsText = (TextView) findViewById(R.id.tvChatRoomsNum);
        fansText = (TextView) findViewById(R.id.tvFansNum);
        noDataText = (TextView) findViewById(R.id.tvNoData);
        retryButton = (Button) findViewById(R.id.btnRetry);

        noteViews = new NoteTextView[4];
        noteViews[0] = (NoteTextView) findViewById(R.id.tvNote1);
        noteViews[1] = (NoteTextView) findViewById(R.id.tvNote2);
        noteViews[2] = (NoteTextView) findViewById(R.id.tvNote3);
        noteViews[3] = (NoteTextView) findViewById(R.id.tvNote4);
        contentImages = new ImageView[4];
        contentImages[0] = (ImageView) findViewById(R.id.imgContent1);
        contentImages[1] = (ImageView) findViewById(R.id.imgContent2);
        contentImages[2] = (ImageView) findViewById(R.id.imgContent3);
        contentImages[3] = (ImageView) findViewById(R.id.imgContent4);
        avatarImages = new ImageView[4];
        avatarImages[0] = (ImageView) findViewById(R.id.imgAvatar1);
        avatarImages[1] = (ImageView) findViewById(R.id.imgAvatar2);
        avatarImages[2] = (ImageView) findViewById(R.id.imgAvatar3);
        avatarImages[3] = (ImageView) findViewById(R.id.imgAvatar4);
        tagTexts = new TextView[4];
        tagTexts[0] = (TextView) findViewById(R.id.tvTagTopic1);
        tagTexts[1] = (TextView) findViewById(R.id.tvTagTopic2);
        tagTexts[2] = (TextView) findViewById(R.id.tvTagTopic3);
        tagTexts[3] = (TextView) findViewById(R.id.tvTagTopic4);
        centerTagText = (TextView) findViewById(R.id.tvTagTopicCenter);

        // Content stays hidden until the suggestion request succeeds.
        contentLayout.setVisibility(View.GONE);

        // set listener
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // Element 0 of the returned size is used as the screen width.
        screenWidth = ScreenUtils.getScreenSize(this)[0];
        itemWidth = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.common_margin_layout)) / 2;

        defaultNote = getResources().getString(R.string.create_talk_btn_note);
        // Built on the thread running onCreate; message 0 finishes this screen and every other
        // code is ignored.
        finishHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        finish();
                        UboxLog.debug(TAG, "finish activity");
                        break;

                    default:
                        break;
                }
            }

        };
    }

    private void showRoomsCount(long total) {
        String roomsStr = getResources().getString(R.string.start_follow_tag_lbl_rooms);
        String roomStr = getResources().getString(R.string.start_follow_tag_lbl_room);
        // Totals below 2 take the singular label, so 0 and 1 give "0 room" and "1 room" while 5
        // gives "5 rooms".
        if (total < 2) {
            roomsStr = roomStr;
        }
        roomsStr = total + " " + roomsStr;
        chatRoomsText.setText(roomsStr);
    }

    private void showFansCount(long total) {
        String fansStr = getResources().getString(R.string.common_fans);
        String fanStr = getResources().getString(R.string.common_fan);
        if (total < 2) {
            fansStr = fanStr;
        }
        fansStr = total + " " + fansStr;
        fansText.setText(fansStr);
    }

    /**
     * Reads, adds one and writes back the followed-tag total in prefs, so the count carries over
     * to later launches.
     */
    final void incrementStepCount() {
        int stepCount = prefs.getTotalTagsFollowed();
        stepCount += 1;
        prefs.setTotalTagsFollowed(stepCount);
    }

    /**
     * Success ignores the callback object and reloads the suggestions from the content provider;
     * failure hides the content and offers retry.
     */
    private EventListener suggestListener = new EventListener() {

        @Override
        public void onValueChanged(String action, Object object) {
            hideProgress();
            hideMessageBar();
            contentLayout.setVisibility(View.VISIBLE);
            loadTagsFromDb();
        }

        @Override
        public void onStatusChanged(String action, int statusCode, String description) {
            hideProgress();
            handleErrorCode(statusCode, description);
            contentLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Both paths advance to the next tag, whether the follow succeeded or not, so the user is
     * never stuck on one tag.
     */
    private EventListener followListener = new EventListener() {

        @Override
        public void onValueChanged(String action, Object object) {
            SocialSharer.postToFacebookWall(StartFollowTagsActivity.this, currentTag,
                    "me/YOUR_APP_NAMESPACE:followed",
                    "tag", false, 0.0, 0.0);
            // Advancing comes before counting, so goToUsersIfDone can open the next step while a
            // new tag is already shown.
            showNextTag();
            hideProgress();
            hideMessageBar();
            incrementStepCount();
            goToUsersIfDone();
            setRightActionEnabled(true);
        }

        @Override
        public void onStatusChanged(String action, int statusCode, String description) {
            showNextTag();
            hideProgress();
            // 400 means the tag is already followed
            if (statusCode == 400) {
                incrementStepCount();
                goToUsersIfDone();
                setRightActionEnabled(true);
            } else {
                handleErrorCode(statusCode, description);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Retry hides the error views and repeats the request; No only advances, with no request
        // sent.
        if (v == retryButton) {
            noDataText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            requestSuggestTags();
        } else if (v == noButton) {
            showNextTag();
        } else if (v == yesButton) {
            followCurrentTag();
        }
    }

    private void requestSuggestTags() {
        showLoginProgress();

        Bundle data = new Bundle();
        data.putString("type", "start_suggest_follow_tags");
        session.enqueue("com.renvavan.ubox.START_SUGGEST_FOLLOW_TAGS",
                data, suggestListener);
    }

    private void followCurrentTag() {
        // With no tag shown yet, Yes does nothing.
        if (!TextUtils.isEmpty(currentTag)) {
            Bundle data = new Bundle();
            data.putString("token", AccessTokenStore.getInstance(
                    StartFollowTagsActivity.this)
                    .getAccessToken());
            data.putString("tag", currentTag);
            data.putString("type", "follow");
            data.putString("post_type", "tag");

            showLoginProgress();

            session.enqueue("com.renvavan.ubox.FOLLOW_TAG",
                    data, followListener);
        }
    }

    /**
     * Resets tagIndex, then builds tagData from only the first row whose tags_boards.type is the
     * suggestion type; with no row tagData keeps its old value. The cursor is closed either way.
     */
    final void loadTagsFromDb() {
        tagIndex = 0;
        String[] projection = null;
        String selection = UboxUris.joinWithDot("tags_boards", "type") + "='start_suggest_follow_tags'";

        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor cursor = getContentResolver().query(HomeTalkTable.contentUri, projection, selection,
                selectionArgs,
                sortOrder);
        if (null != cursor && cursor.moveToFirst()) {
            tagData = new HomeSection(cursor, 6);
            showCurrentTag();
        }
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * Lays out the talks of tags[tagIndex] in the four slots, fills in the tag's counts, then
     * advances tagIndex.
     */
    private void showCurrentTag() {
        if (null != tagData) {
            PopularTags data = tagData.getTags();
            // tagIndex must be inside the list here; loadTagsFromDb resets it to 0 and showNextTag
            // wraps it before calling.
            currentTag = data.tags.get(tagIndex);
            showView(centerTagText);

            // Every slot is hidden and centred first, so nothing from the previous tag stays
            // visible.
            for (int i = 0; i < 4; i++) {
                hideView(tagTexts[i]);
                hideView(avatarImages[i]);
                hideView(contentImages[i]);
                hideView(noteViews[i]);
                noteViews[i].setCenterVertical(true);
            }
            // show tag center
            centerTagText.setText(currentTag);
            centerTagText.setTag(currentTag);

            ArrayList<HomeTalk> talks = data.talksByTag.get(currentTag);
            int max = 1;
            // One talk fills slot 0 as a full-width square; two fill slots 0 and 2 as wide strips;
            // three use squares 0 and 1 over wide slot 2; four or more use four squares and ignore
            // the rest. setViewSize also makes each sized view visible.
            if (talks.size() == 1) {
                setViewSize(contentImages[0], screenWidth, screenWidth);
                setViewSize(noteViews[0], screenWidth, screenWidth);
                max = 1;
            } else if (talks.size() == 2) {
                setViewSize(contentImages[0], itemWidth * 2, itemWidth);
                setViewSize(contentImages[2], itemWidth * 2, itemWidth);
                setViewSize(noteViews[0], itemWidth * 2, itemWidth);
                setViewSize(noteViews[2], itemWidth * 2, itemWidth);
                max = 2;
            } else if (talks.size() == 3) {
                setViewSize(contentImages[0], itemWidth, itemWidth);
                setViewSize(contentImages[1], itemWidth, itemWidth);
                setViewSize(contentImages[2], itemWidth * 2, itemWidth);
                setViewSize(noteViews[0], itemWidth, itemWidth);
                setViewSize(noteViews[1], itemWidth, itemWidth);
                setViewSize(noteViews[2], itemWidth * 2, itemWidth);
                max = 3;
            } else {
                setViewSize(contentImages[0], itemWidth, itemWidth);
                setViewSize(contentImages[1], itemWidth, itemWidth);
                setViewSize(contentImages[2], itemWidth, itemWidth);
                setViewSize(contentImages[3], itemWidth, itemWidth);
                setViewSize(noteViews[0], itemWidth, itemWidth);
                setViewSize(noteViews[1], itemWidth, itemWidth);
                setViewSize(noteViews[2], itemWidth, itemWidth);
                setViewSize(noteViews[3], itemWidth, itemWidth);
                max = 4;
            }

            // max caps how many talks are drawn, matching the slots sized above.
            for (int i = 0; i < max; i++) {
                HomeTalk talk = talks.get(i);
                // with two talks the second one goes into the lower full-width slot
                if (max == 2 && i == 1) {
                    // The talk was already read from index 1; after this pass i becomes 3, which
                    // ends the loop.
                    i = 2;
                }
                String type = talk.getType();
                String note = talk.note;
                String noteBgColor = talk.noteBgColor;
                String imageMediumUrl = talk.getImageMediumUrl();
                String uri = talk.getAvatarThumb();

                // A note talk shows its text, or the default note when empty, over the stored
                // colour or the default note colour.
                if ("note".equals(type)) {
                    noteViews[i].setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(note)) {
                        noteViews[i].setText(defaultNote);
                    } else {
                        noteViews[i].setText(note);
                    }

                    if (TextUtils.isEmpty(noteBgColor)) {
                        noteViews[i].setBackgroundResource(R.color.common_background_note_default);
                    } else {
                        // The colour is stored without a leading '#', e.g. "ffcc00" becomes
                        // "#ffcc00".
                        noteViews[i].setBackgroundColor(Color.parseColor("#" + noteBgColor));
                    }
                    // Clears the image view, which is reused between tags, so an earlier picture
                    // does not show under the note.
                    contentImages[i].setImageResource(R.color.transparent);
                } else {
                    noteViews[i].setVisibility(View.GONE);
                    imageLoader.displayImage(imageMediumUrl, contentImages[i],
                            DisplayOptions2.rectangleOptions);
                    contentImages[i].setVisibility(View.VISIBLE);
                }
                // Every drawn talk also gets its author's avatar.
                imageLoader.displayImage(uri, avatarImages[i],
                        DisplayOptions2.avatarNormalOptions);
                showView(avatarImages[i]);
            }

            // sqlEscapeString quotes the tag and doubles inner quotes, e.g. rock'n'roll becomes
            // 'rock''n''roll'. With no matching row the counts from the previous tag remain.
            String tagSelection = "tag = " + DatabaseUtils.sqlEscapeString(currentTag);
            Cursor cursor = getContentResolver().query(TagInfoTable.contentUri, null, tagSelection,
                    null, null);
            if (null != cursor && cursor.moveToFirst()) {
                SearchTag tagInfo = new SearchTag(cursor);
                showRoomsCount(tagInfo.totalTalkRooms);
                showFansCount(tagInfo.totalFollowers);
            }
            if (null != cursor) {
                cursor.close();
            }

            // Incremented only after a tag is shown.
            tagIndex++;
        }
    }

    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Besides resizing, this makes the view visible.
     */
    private void setViewSize(View v, int width, int height) {
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = height;
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps to 0 when tagIndex has run past the list or the list is missing, e.g. with 3 tags,
     * after index 2 is shown tagIndex is 3 and wraps to 0.
     */
    final void showNextTag() {
        if (null != tagData) {
            if (tagData.getTags() != null && this.tagData.getTags().tags != null) {
                if (tagIndex >= tagData.getTags().tags.size()) {
                    tagIndex = 0;
                }
            } else {
                tagIndex = 0;
            }
            showCurrentTag();
        }
    }

    /**
     * Compares the saved total with the current list size, e.g. 5 suggested tags open the user
     * step after the fifth counted follow. This screen stays open until openHome sends message 0.
     */
    final void goToUsersIfDone() {
        if (prefs.getTotalTagsFollowed() >= tagData.getTags().tags.size()) {
            openFollowUsers();
        }
    }

    private void openFollowUsers() {
        Intent i = new Intent(this, StartFollowUsersActivity.class);
        startActivity(i);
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
        finish();
        return super.shouldShowActionBar();
    }

    @Override
    public boolean shouldShowTitle() {
        // This override opens the user-following step and returns true.
        openFollowUsers();
        return true;
    }
}
