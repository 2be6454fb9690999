/*
 * Maps an action string to a new request object of the class that handles it, passing the context
 * through. Every call builds a fresh instance, so callers never share state between requests. All
 * keys are distinct, so the order of the branches never changes which class is returned.
 */
package unnamed;

import android.content.Context;

public class RequestFactory {
    /**
     * reqType must not be null, because the first comparison calls equals on it; an action with no
     * match returns null, so callers must check for that.
     */
    public static ApiRequest<?> createRequest(Context context, String reqType) {
        // Each branch compares the full action string, and all keys share one package-style
        // prefix, so only the exact string matches.
        if (reqType.equals("com.renvavan.ubox.PHONE_VERIFICATION")) {
            return new RequestVerificationCodeTask(context);
        } else if (reqType.equals("com.renvavan.ubox.UPDATE_SETTING_PRIVACY")) {
            return new SettingsUpdateRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_SETTING_PRIVACY")) {
            return new SettingsFetchRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.UPDATE_MY_PROFILE")) {
            // UPDATE_MY_PROFILE maps to ProfileUpdateRequest, while UPDATE_PROFILE below maps to a
            // different class, so the two names are not interchangeable.
            return new ProfileUpdateRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.SEARCH_TAGS")) {
            // TagListLoader serves five actions: SEARCH_TAGS here, GET_COMMON_TAGS_ACTION,
            // GET_TRENDING_ACTION, SUGGEST_FOLLOW_TAGS and START_SUGGEST_FOLLOW_TAGS, so that
            // class receives the action itself as input.
            return new TagListLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.TAG_AUTOCOMPLETE")) {
            return new TagAutoCompleteLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.REGISTER_WITH_FACEBOOK")) {
            return new FacebookLoginTask(context);
        } else if (reqType.equals("com.renvavan.ubox.REGISTER_WITH_TWITTER")) {
            return new TwitterLoginTask(context);
        } else if (reqType.equals("com.renvavan.ubox.CODE_VERIFICATION_ACTION")) {
            return new VerifyCodeTask(context);
        } else if (reqType.equals("com.renvavan.ubox.RESEND_VERIFICATION_CODE")) {
            return new ResendVerificationCodeTask(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_USER")) {
            return new UserLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.UPDATE_PROFILE")) {
            return new UpdateProfileTask(context);
        } else if (reqType.equals("com.renvavan.ubox.LIKE_TALK") || reqType.equals("com.renvavan.ubox.LIKE_COMMENT")) {
            return new StarToggler(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_TIMELINE")) {
            return new TimelineLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.FOLLOWERS")) {
            return new FriendListLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_NOTIFICATIONS") || reqType.equals("com.renvavan.ubox.GET_CONNECTION_NOTIFICATIONS")) {
            return new TalkNotificationLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.SEARCH_PEOPLE")) {
            return new PeopleSearchLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.RESPONSE_ADD_FRIEND")) {
            return new FriendshipResponseLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.FOLLOW_TAG")) {
            return new FollowTagRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.ADD_FRIEND")) {
            return new AddFriendRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_TALK_ROOM")) {
            return new TalkRoomLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.POST_TALK_COMMENT")) {
            return new PostSender(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_STICKERLIST")) {
            return new StickerCollectionProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.CREATE_TALK_ROOM")) {
            return new CreateTalkTask(context);
        } else if (reqType.equals("com.renvavan.ubox.RE_TALK")) {
            return new ReTalkSender(context);
        } else if (reqType.equals("com.renvavan.ubox.FOLLOW_USERS_ACTION")) {
            return new FollowUserTask(context);
        } else if (reqType.equals("com.renvavan.ubox.CANCEL_REQUEST")) {
            return new DeleteFriendshipRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_FIRST_POST")) {
            return new TalkRoomInfoProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.SHARE_TALK")) {
            return new ConferenceShareLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.SIGN_OUT")) {
            // SIGN_OUT gives SignOutRequest, whose applyExtras deletes local files, so creating
            // and configuring it has side effects.
            return new SignOutRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.FOLLOW_UNFOLLOW_TALKROOM_ACTION")) {
            return new FollowTalkRoomProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.DELETE_POST_TALK_ROOM")) {
            return new DeletePostProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_COMMON_TAGS_ACTION")) {
            return new TagListLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_TRENDING_ACTION")) {
            return new TagListLoader(context);
        } else if (reqType.equals(("com.renvavan.ubox.SUGGEST_FOLLOW_TAGS"))) {
            return new TagListLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_HOT_TALKS") || reqType.equals("com.renvavan.ubox.GET_NEARBY_ACTION")
                || reqType.equals("com.renvavan.ubox.GET_NEWS_FEEDS_ACTION") || reqType.equals("com.renvavan.ubox.GET_FRESH_ACTION")
                || reqType.equals("com.renvavan.ubox.GET_TAGS_BOARD")) {
            return new TalkListLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.REPORT_POST")) {
            return new ReportPostRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.REPORT_TALKROOM")) {
            return new ReportTalkRoomRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.DELETE_TALKROOM")) {
            return new DeleteTalkRoomProcessor(context);
        } else if ("com.renvavan.ubox.READ_TALK_NOTIFICATION".equals(reqType) || "com.renvavan.ubox.READ_CONNECTION_NOTIFICATION".equals(reqType)) {
            return new NotificationReadTask(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_TALKROOM_FOLLOWING_STATUS")) {
            return new FollowStatusUpdater(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_HOME_WIDGET_COUNT")) {
            // GET_HOME_WIDGET_COUNT and GET_NOTIFICATION_COUNT below are separate keys with
            // separate classes.
            return new NotificationCountRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_LIST_NON_FACEBOOK_USERS")) {
            return new NonFriendFbIdsLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_LIST_USER_ONLINE")) {
            // GET_LIST_USER_ONLINE and GET_FRIEND_ONLINE map to two different classes.
            return new WhoOnlineProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_SUGGEST_TAG_ACTION")) {
            return new SuggestTagProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.UN_FRIEND")) {
            return new FriendshipDeleter(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_HOME_NEWS_FEED_ACTION") || reqType.equals("com.renvavan.ubox.GET_HOME_COMMON_TAGS_ACTION")
                || reqType.equals("com.renvavan.ubox.GET_HOME_TRENDING_ACTION") || reqType.equals("com.renvavan.ubox.GET_HOME_HOT_TALKS")
                || reqType.equals("com.renvavan.ubox.GET_HOME_FRESH_ACTION") || reqType.equals("com.renvavan.ubox.GET_HOME_NEARBY_ACTION")) {
            return new HomeTalkLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_LIVE_ACTION")) {
            return new FeedStreamLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_TAG_INFO_ACTION")) {
            return new TagInfoLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_TAG_FOLLOWERS_ACTION")) {
            return new TagFollowersLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.TALK_ROOM_ADD_PEOPLE")) {
            return new InvitationSender(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_HOME_SUGGEST_TAGS_ACTION")) {
            return new HomeSuggestTagsLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.TALK_ROOM_GET_LIST_JOINERS")) {
            return new TalkRoomJoinersProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.BOX_ADDRESS_BOOK")) {
            // BOX_ADDRESS_BOOK gives AddressBookRequest, which posts the "phones" and optional
            // "name" extras.
            return new AddressBookRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.BOX_SEARCH_FRIEND_FACEBOOK")) {
            return new FacebookFriendsRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.BOX_SEARCH_FRIEND_TWITTER")) {
            return new TwitterFriendsRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.BOX_SUGGEST_FRIEND_INTEREST")) {
            return new SuggestUsersRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.COMMON_TAGS_TWO_USERS")) {
            return new CommonTagsLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.TALK_ROOM_GET_LIST_LIKERS")) {
            return new LikersProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_NOTIFICATION_PUBLIC")) {
            return new PublicNotificationLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_NOTIFICATION_PRIVATE")) {
            return new PrivateNotificationLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_FRIEND_ONLINE")) {
            return new WhoOnlineRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_TALK_ROOM_ACTIVITY_LOG")) {
            return new ActivityLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_NOTIFICATION_TAG")) {
            return new TagNotificationLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.MUTE_UNMUTE_TALK")) {
            return new ConferenceMuteLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_PRIVATE_TALK_TWO_USERS_ACTION")) {
            return new PrivateTalkIdProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.LOGIN_REGISTER_WITH_EMAIL")) {
            return new RegisterOrSignInTask(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_NOTIFICATION_COUNT")) {
            return new NotificationCountLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.START_SUGGEST_FOLLOW_TAGS")) {
            // START_SUGGEST_FOLLOW_TAGS reuses TagListLoader, while the matching users action gets
            // its own class.
            return new TagListLoader(context);
        } else if (reqType.equals("com.renvavan.ubox.START_SUGGEST_FOLLOW_USERS")) {
            return new SuggestedUsersTask(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_FIRST_TIMELINE_TALK_ACTION")) {
            return new FirstTimelineProcessor(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_GOOGLE_PLAY_APP_INFO_ACTION")) {
            return new GooglePlayInfoRequest(context);
        } else if (reqType.equals("com.renvavan.ubox.GET_NEAR_PLACE_LIST_ACTION")) {
            return new UrlLoader(context);
        }
        // Reached only when no key matched.
        return null;
    }
}
