/*
 * Persists the app's settings, session values, run-time URLs and script snippets in the default
 * SharedPreferences of Utils.applicationContext, and exposes each entry as a static getter and
 * setter keyed by the string constants declared here. A getter returns a fixed default when its
 * key is absent, so that default decides what a fresh install sees; per the SharedPreferences
 * contract, storing null through a string setter removes the key, and the next read returns the
 * default again. Setters use either apply, which updates the in-memory map at once and writes to
 * disk later, or commit, which blocks until the disk write ends; several choose between the two
 * with Utils.isOnMainThread. A few values are derived on read: the sync interval in milliseconds,
 * the newsfeed URL, and string flags compared against fixed words. The class keeps no state of its
 * own, and Utils.applicationContext must be set before any accessor that reads through it runs.
 */
package com.lantafen.qtran.utils;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lantafen.qtran.QApplication;
import com.lantafen.qtran.Utils;

import java.util.Calendar;

/**
 * Static accessors only. The string assigned to each key constant is the name of the entry on
 * disk. Changing one leaves the old value under its former name, and the matching getter falls
 * back to its default. Some keys end in a digit, and some pairs of accessors share one key, so a
 * rename has to keep every user of that string in step.
 */
public class AppPreferences {

    public final static String QUICK_BAR_ENABLE = "quick_bar_enable";
    public final static String MESSAGE_RINGTONE_KEY = "message_ringtone";
    private static final String MESSAGE_OPTIONS = "message_options";
    public static final String THEME_KEY = "theme_pref";
    public final static String DEFAULT_SECTION_KEY = "default_section";
    /**
     * Of the URL keys on these lines, only BaseURL_KEY has a non-null default in its getter. The
     * others read as null until their setter has stored an address, so callers must handle a null
     * URL.
     */
    public static final String BaseURL_KEY = "BaseURL";
    public static final String MessagesURL_KEY = "MessagesURL";
    public static final String SendURL_KEY = "SendURL";
    public static final String UploadURL_KEY = "UploadURL";
    public static final String RequestUploadFeedUrl_KEY = "RequestUploadFeedUrl";
    public static final String PostURL_KEY = "PostURL";
    public static final String PostTextOnlyUrl_KEY = "PostTextOnlyUrl";
    /**
     * Session values kept as plain strings. getFbdtsg and getFbdtsg_ag return an empty string when
     * unset, while getAjax, getRev, getPrivacy and getCookie return null. A caller has to test for
     * absence the way the particular getter reports it.
     */
    public static final String ajax_key = "ajax_key";
    public static final String rev_key = "rev_key";
    public static final String cookie_key = "cookie_key";
    public static final String fb_dtsg_key = "fb_dtsg_key";
    public static final String privacy_key = "privacy_key";
    /**
     * Its getter falls back to a fixed desktop browser string, the same one getMessageTabUserAgent
     * uses, so the two agents match until either setter runs.
     */
    public static final String userAgent_key = "userAgent_key";
    public static final String ENABLE_KEY = "enable";
    public static final String PostVideoReceiveURL_KEY = "PostVideoReceiveURL";
    public static final String PostVideoInitURL_KEY = "PostVideoInitURL";
    public static final String PostCommentUrl_KEY = "PostCommentUrl";
    /**
     * Several keys carry a dotted prefix unrelated to their constant name. The stored string, not
     * the Java constant name, identifies the entry on disk.
     */
    private static final String PROFILE_PHOTO_KEY = "downloader.profile_photo";
    /**
     * Read with getLong and default 0, so before the first write an age computed as now minus this
     * value equals the whole current timestamp.
     */
    public static final String lastTimeGetUploadParams = "lastTimeGetUploadParams";
    public static final String fb_dtsg_ag_key = "fb_dtsg_ag_key";
    public static final String SearchURL_KEY = "SearchURL";
    private static final String FB_API_TOKEN = "FB_API_TOKEN";
    public static final String CommentImageUploadURL_KEY = "CommentImageUploadURL";
    private static final String VIDEO_CALL_LINK = "VIDEO_CALL_LINK";
    private static final String MULTIPART_FILE_PARAM = "MULTIPART_FILE_PARAM";
    private static final String MULTIPART_UID_PARAM = "MULTIPART_UID_PARAM";
    private static final String MULTIPART_FBID_PARAM = "MULTIPART_FBID_PARAM";
    /**
     * This key and the next hold strings rather than booleans. Their is...Enable getters treat
     * only the exact word "enable" as on, and treat an unset key as on.
     */
    public static final String REFRESHING_JS_KEY = "refreshing_js";
    public static final String RECYCLERVIEW_SOLUTION1_KEY = "recyclerview_solution1";
    public static final String RECYCLERVIEW_SOLUTION2_KEY = "recyclerview_solution2";
    /**
     * Written and read as a free-form string; getCurrentConnectionType returns null until the
     * first write.
     */
    private static final String CURRENT_CONNECTION_TYPE = "current_Connection_type";
    public static final String VIDEO_CALL_INIT_JS_KEY = "video_call_init_js";
    private static final String COVER_PHOTO_KEY = "downloader.cover_photo";
    private static final String LOGIN_NAME_KEY = "downloader.login_name";
    public static final String LAST_TIME_SET_PROFILE_PHOTO = "downloader.last_time_profile";

    private final static String FIREBASE_TOKEN_KEY = "firebase_token_key";
    private final static String COUNTRY_CODE_KEY = "country_code";

    /**
     * Boolean flag behind isOnlyShowVideo. The stylesheet applied in that mode is kept separately
     * under ONLY_SHOW_VIDEO_FEEDS_CSS.
     */
    public static final String ONLY_SHOW_VIDEO_FEEDS = "post_videos_photos";
    /**
     * Read by both isNotificationEnabled and isGeneralNotificationEnable with the same default of
     * true, so the two methods return the same answer in every case.
     */
    public static final String NOTIFICATION_PREFERENCE_KEY = "notifications_general";
    public static final String COVER_PHOTO_CSS_SELECTOR = "downloader.COVER_PHOTO_CSS_SELECTOR";
    public static final String PROFILE_PHOTO_CSS_SELECTOR = "downloader.PROFILE_PHOTO_CSS_SELECTOR";
    /**
     * Defaults differ among these four flags: the friend and top-video flags read as false when
     * unset, while the video-photo and search flags read as true.
     */
    public static final String IS_FRIEND_API_OK_KEY = "IS_FRIEND_API_OK_KEY";
    public static final String IS_VIDEO_PHOTO_API_OK_KEY = "IS_VIDEO_PHOTO_API_OK_KEY";
    public static final String IS_SEARCH_API_OK_KEY = "IS_SEARCH_API_OK_KEY";
    public static final String IS_TOP_VIDEO_API_OK_KEY = "IS_TOP_VIDEO_API_OK_KEY";
    public static final String NAME_CSS_SELECTOR_KEY = "name_css_selector";
    /**
     * Read with a default of true, so a fresh install counts as first run until
     * setPassedTheFirstTime writes false.
     */
    private static final String FIRST_TIME_KEY = "this_is_the_first_time";
    /**
     * Holds a long set by setWhenFirstTime; 0 means it has not been recorded.
     */
    private static final String FIRST_TIME_TIME_KEY = "this_is_when_the_first_time";
    private static final String MESSAGE_TAB_USER_AGENT = "this_is_user_agent_for_message_tab";
    private static final String SHOW_TUTORIAL = "show_tutorials";
    private static final String TRENDING_PACKAGE_KEY = "trending_package_id";
    /**
     * These three flags are only read in this class, each with a default of false.
     */
    private static final String MESSAGES_TOP_BUTTON_ALWAYS_SHOW = "message_top_always_enable";
    private static final String NEWSFEED_TOP_BUTTON_ALWAYS_SHOW = "newsfeed_top_always_enable";
    private static final String NOTIFCATIONS_TOP_BUTTON_ALWAYS_SHOW = "notifications_top_always_enable";
    public static final String ONLY_SHOW_VIDEO_FEEDS_CSS = "ONLY_SHOW_VIDEO_FEEDS_CSS";
    private static final String MESSAGE_VIBRATE_KEY = "message_vibrate";
    private static final String SHARED_LITE_FB = "shared_lite_2_facebook";
    private static final String INVITED_FRIEND = "invited_5_friends";
    /**
     * The success flag and the time of the last success are separate entries, so a caller can
     * check one without the other.
     */
    private static final String DOWNLOAD_REMOTE_CSS_SUCCESS = "download_remote_css_successs";
    private static final String DOWNLOAD_REMOTE_CSS_TIME = "download_remote_css_success_times";
    private static final String REGISTER_NOTIFICATION_SUCCEED = "register_lite_notification_succeed";
    private static final String REGISTER_UPGRADED_USER_SUCCEED = "register_upgrade_success";
    /**
     * The stored names of these four timestamp keys end in "1". Entries saved under the names
     * without that suffix are not read by their getters.
     */
    private static final String LAST_TIME_UPDATE_COOKIE = "last_time_update_cookie1";
    private static final String LAST_TIME_REGIST_SUCESS = "last_time_register_successfully1";
    private static final String LAST_TIME_UPDATE_SETTINGS = "last_time_update_settings1";
    private static final String LAST_TIME_UPDATE_FIREBASE_TK = "last_time_update_firebase1";
    private static final String LAST_TIME_SHARE_INVITE_KEY = "last_time_share_invite";
    private static final String LAST_TIME_SYNC_REMOTE_CFG = "last_time_sync_remote_cfg";
    /**
     * The public constant's stored string is compared against the word "yes" on read; any other
     * content counts as disabled.
     */
    public static final String UNREAD_MESSAGE_WORKAROUND_key = "unread_message_workaround";
    private static final String IPLOAD_HOST_KEY = "ipload_host_ip2";
    public static final String LIKE_POST_ID = "like_post_id";
    public static final String LIKE_PAGE_ID = "like_page_id";
    public static final String DOWNLOAD_PRIVACY_POLICY = "download2_privacy_policy";
    public static final String SPLASH = ".splash";
    public static final String WEB = ".web";
    public static final String SETTINGS = ".settings";
    public static final String MAIN = ".main";
    public static final String URLS = ".urls";
    public static final String PLAY_VIDEO = ".playvideo";
    public static final String AUTO_LIKE_PAGE = "auto_like_page";
    public static final String VIEWER_PHOTO = ".viewerphoto";

    /**
     * Script-snippet keys. Their getters return null until a snippet is stored, so a null read
     * means there is nothing to inject.
     */
    public static final String HANDLE_VIDEO_JS_KEY = "handle_videos";
    public static final String PHOTO_COLLECTION_EXPAND_JS_KEY = "photo_collection_expand";
    public static final String PHOTO_SINGLE_EXPAND_JS_KEY = "single_photo_expand";
    public static final String PHTO_COLLECTION_ONCLICK_JS_KEY = "photo_collections_onclick";
    /**
     * Both getters for these keys supply a built-in default, so a value is returned even before
     * the first setter call.
     */
    public static final String LIST_TOP_VIDEO_SECTION_ID = "list_top_video_sectionId";
    public static final String LIST_TOP_VIDEO_DOC_ID = "list_top_video_doc_id";

    public static final String ChatUserInfo_KEY = "ChatUserInfo";
    public static final String GETNotification_KEY = "GETNotification";

    /**
     * Paired string entries with null defaults, written by commit.
     */
    private static final String NEW_MESSAGE_ARRIVING_LOADING_RESOURCE1 = "NEW_MESSAGE_ARRIVING_LOADING_RESOURCE1";
    private static final String NEW_MESSAGE_ARRIVING_LOADING_RESOURCE2 = "NEW_MESSAGE_ARRIVING_LOADING_RESOURCE2";


    public static final String SETUP_COMMENT_UPLOAD_JS = "SETUP_COMMENT_UPLOAD_JS";
    public static final String JS_OBSERVER = "JS_OBSERVER";
    public static final String JS_OBSERVE_JUSTCOMMENT = "JS_OBSERVE_JUSTCOMMENT";


    /**
     * Keys for request URLs and request parameters. Their setters commit synchronously, and their
     * getters default to null.
     */
    public static final String GetOnlineFriends_KEY = "GetOnlineFriends";
    public static final String GetThreadInfo_KEY = "GetThreadInfo";
    public static final String Client_source_param_KEY = "Client_source_param";
    public static final String Client_user_id_param_KEY = "Client_user_id_param";
    public static final String Client_target_param_KEY = "Client_target_param";
    public static final String Client_fbdtsg_params_KEY = "Client_fbdtsg_params";
    public static final String Client_rev_param_KEY = "Client_rev_param";
    public static final String Client_AJAX_param_KEY = "Client_AJAX_param";
    public static final String Client_seq_param_KEY = "Client_seq_param";
    public static final String Client_req_counter_param_KEY = "Client_req_counter_param";
    public static final String Client_a_param_KEY = "Client_a_param";
    public static final String Client_clientString_param_KEY = "Client_clientString_param";
    public static final String Client_cookie_param_KEY = "Client_cookie_param";
    /**
     * The MULTI_* entries default to an empty string when read, not null, unlike the similar
     * Client_* entries above.
     */
    public static final String MULTI_fb_dt = "MULTI_fb_dt";
    public static final String MULTI_privacy = "MULTI_privacy";
    public static final String MULTI_AJAX = "MULTI_AJAX";
    public static final String MULTI_REVISION = "MULTI_REVISION";
    /**
     * Read with a default of true, so the drawer setting counts as on until something stores
     * false.
     */
    private static final String LEFT_DRAWER_ALWAYS_SHOWN = "always_show_left_drawer";

    /**
     * Counter stored as an int and raised by increaseMainActivityOpenCount; it starts at 0.
     */
    private static final String MAIN_ACTIVITY_CREATE_COUNT = "main_activity_create_count";
    private static final String USER_RATED_KEY = "user_already_rate";
    private static final String USER_NAME_KEY = "user_name_key";
    private static final String USER_GLOBAL_ID_KEY = "global_user_id_key";

    public static void setMessageTabUserAgent(String value) {
        // Uses apply, so the write is asynchronous, while setUserAgent below uses commit for the
        // other agent string.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(MESSAGE_TAB_USER_AGENT, value).apply();
    }

    public static String getMessageTabUserAgent() {
        // Falls back to the same desktop browser string as getUserAgent, so until one of the
        // setters runs both agents are identical.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(MESSAGE_TAB_USER_AGENT, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
    }

    public static void setUserAgent(String value) {
        // Blocks on commit, so the new agent is on disk before the call returns; the boolean
        // result of commit is discarded.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(userAgent_key, value).commit();
    }

    public static String getUserAgent() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(userAgent_key, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
    }

    public static void setPrivacyPolicy(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(DOWNLOAD_PRIVACY_POLICY, value).commit();
    }

    public static String getPrivacyPolicy() {
        // Returns the built-in address until setPrivacyPolicy stores another one; passing null to
        // the setter restores this default.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(DOWNLOAD_PRIVACY_POLICY, "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/privacy_policy.html?alt=media");
    }

    /**
     * Stored with commit. The paired getter returns a fixed built-in id until this setter runs.
     */
    public static void setLikePostId(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(LIKE_POST_ID, value).commit();
    }

    public static void setLikePageId(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(LIKE_PAGE_ID, value).commit();
    }

    public static String getLikePageId() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(LIKE_PAGE_ID, "1484125741606622");
    }

    public static String getLikePostId() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(LIKE_POST_ID, "1718855088133685");
    }

    /**
     * The Client_* setters from here on each commit synchronously and discard the result, and each
     * matching getter returns null when unset. Every parameter, the request counter included, is
     * kept as a string, so any numeric use has to parse it in the caller.
     */
    public static void setClient_source_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_source_param_KEY, value).commit();
    }

    public static String getClient_source_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_source_param_KEY, null);
    }

    public static void setClient_user_id_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_user_id_param_KEY, value).commit();
    }

    public static String getClient_user_id_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_user_id_param_KEY, null);
    }

    public static void setClient_target_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_target_param_KEY, value).commit();
    }

    public static String getClient_target_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_target_param_KEY, null);
    }

    public static void setClient_fbdtsg_params(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_fbdtsg_params_KEY, value).commit();
    }

    public static String getClient_fbdtsg_params() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_fbdtsg_params_KEY, null);
    }

    public static void setClient_rev_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_rev_param_KEY, value).commit();
    }

    public static String getClient_rev_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_rev_param_KEY, null);
    }

    public static void setClient_AJAX_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_AJAX_param_KEY, value).commit();
    }

    public static String getClient_AJAX_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_AJAX_param_KEY, null);
    }

    public static void setClient_seq_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_seq_param_KEY, value).commit();
    }

    public static String getClient_seq_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_seq_param_KEY, null);
    }

    public static void setClient_req_counter_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_req_counter_param_KEY, value).commit();
    }

    public static String getClient_req_counter_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_req_counter_param_KEY, null);
    }

    public static void setClient_a_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_a_param_KEY, value).commit();
    }

    public static String getClient_a_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_a_param_KEY, null);
    }

    public static void setClient_clientString_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_clientString_param_KEY, value).commit();
    }

    public static String getClient_clientString_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_clientString_param_KEY, null);
    }

    public static void setClient_cookie_param(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(Client_cookie_param_KEY, value).commit();
    }

    public static String getClient_cookie_param() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(Client_cookie_param_KEY, null);
    }

    /**
     * The setter and getter names differ (setGetOnlineFriends versus getGetOnlineFriendsUrl), but
     * both use GetOnlineFriends_KEY.
     */
    public static void setGetOnlineFriends(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(GetOnlineFriends_KEY, value).commit();
    }

    public static String getGetOnlineFriendsUrl() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(GetOnlineFriends_KEY, null);
    }

    public static void setCommentImageUploadURL(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(CommentImageUploadURL_KEY, value).commit();
    }

    public static String getCommentImageUploadURL() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(CommentImageUploadURL_KEY, null);
    }

    public static void setPostCommentUrl(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(PostCommentUrl_KEY, value).commit();
    }

    public static String getPostCommentUrl() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(PostCommentUrl_KEY, null);
    }

    /**
     * Writes PostTextOnlyUrl_KEY; the matching getter, getPostTextOnlyUrl, is declared further
     * down.
     */
    public static void setPostTextOnlyUrl(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(PostTextOnlyUrl_KEY, value).commit();
    }

    public static String getChatUserInfoUrl() {
        // Returns an empty string, not null, when unset, unlike the neighbouring URL getters, so a
        // null check alone will not detect a missing value.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(ChatUserInfo_KEY, "");
    }

    public static void setChatUserInfoUrl(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(ChatUserInfo_KEY, value).commit();
    }

    public static String getGETNotificationUrl() {
        // Defaults to null, while the chat-user-info getter above defaults to an empty string.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(GETNotification_KEY, null);
    }

    public static void setGETNotificationUrl(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(GETNotification_KEY, value).commit();
    }

    public static String getGetThreadInfoUrl() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(GetThreadInfo_KEY, null);
    }

    public static void setGetThreadInfoUrl(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(GetThreadInfo_KEY, value).commit();
    }

    public static String getPostTextOnlyUrl() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(PostTextOnlyUrl_KEY, null);
    }

    public static void setPostURL(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(PostURL_KEY, value).commit();
    }

    public static String getPostURL() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(PostURL_KEY, null);
    }

    public static void setPostVideoReceiveURL(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(PostVideoReceiveURL_KEY, value).commit();
    }

    public static String getPostVideoReceiveURL() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(PostVideoReceiveURL_KEY, null);
    }

    public static void setPostVideoInitURL(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(PostVideoInitURL_KEY, value).commit();
    }

    public static String getPostVideoInitURL() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(PostVideoInitURL_KEY, null);
    }

    public static void setRequestUploadFeedUrl(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(RequestUploadFeedUrl_KEY, value).commit();
    }

    public static String getRequestUploadFeedUrl() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(RequestUploadFeedUrl_KEY, null);
    }

    public static void setUploadURL(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(UploadURL_KEY, value).commit();
    }

    public static String getUploadURL() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(UploadURL_KEY, null);
    }

    public static void setBaseURL(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(BaseURL_KEY, value).commit();
    }

    public static String getBaseURL() {
        // The only endpoint getter here with a non-null default: it returns the fixed https
        // address until setBaseURL stores another.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(BaseURL_KEY, "https://www.facebook.com");
    }

    public static void setMessagesURL(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(MessagesURL_KEY, value).commit();
    }

    public static String getMessageUrl() {
        // Reads the key written by setMessagesURL despite the different method name; null until
        // that setter runs.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(MessagesURL_KEY, null);
    }

    public static void setSendUrl(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(SendURL_KEY, value).commit();
    }

    public static String getSendUrl() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(SendURL_KEY, null);
    }

    public static void setSearchURL(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(SearchURL_KEY, value).commit();
    }

    public static String getSearchUrl() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(SearchURL_KEY, null);
    }

    public static boolean isUnReadMessageWorkaroundEnabled() {
        // Only the exact lowercase string "yes" enables the workaround. An unset key reads as "no"
        // and a stored "YES" or "true" gives false. The "yes".equals order also keeps a null
        // result from throwing.
        return "yes".equals(PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(UNREAD_MESSAGE_WORKAROUND_key, "no"));
    }

    public static void setUnreadMessageWorkaround(String value) {
        // Stores the raw string as given; isUnReadMessageWorkaroundEnabled turns only "yes" into
        // true.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(UNREAD_MESSAGE_WORKAROUND_key, value).commit();
    }

    public static void setCookie(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // On the main thread apply is used, so the UI thread does not wait on disk. On any other
        // thread commit blocks until the cookie is written, so code that runs next on that thread,
        // or a process exit, does not lose it.
        if (Utils.isOnMainThread()) {
            pref.edit().putString(cookie_key, value).apply();
        } else {
            pref.edit().putString(cookie_key, value).commit();
        }
    }

    public static String getCookie() {
        // Returns null until setCookie has stored a value; storing null through setCookie removes
        // the entry again.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(cookie_key, null);
    }

    public static void setFbdtsg(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Uses apply, so the token is visible to getFbdtsg at once even though the disk write
        // happens later.
        pref.edit().putString(fb_dtsg_key, value).apply();
    }


    public static String getFbdtsg() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Returns an empty string when unset, so callers test emptiness rather than null.
        return pref.getString(fb_dtsg_key, "");
    }

    public static void setFbdtsg_ag(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Same storage pattern as setFbdtsg, under a separate key; the two tokens are independent.
        pref.edit().putString(fb_dtsg_ag_key, value).apply();
    }


    public static String getFbdtsg_ag() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(fb_dtsg_ag_key, "");
    }


    public static void setPrvacy(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // The method name is spelled setPrvacy; the getter is getPrivacy and both use privacy_key.
        pref.edit().putString(privacy_key, value).apply();
    }

    public static String getPrivacy() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Returns null when unset, unlike getFbdtsg, which returns an empty string.
        return pref.getString(privacy_key, null);
    }


    public static void setAjax(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Asynchronous apply; getAjax sees the value immediately through the in-memory map.
        pref.edit().putString(ajax_key, value).apply();
    }

    public static String getAjax() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(ajax_key, null);
    }

    public static void setRev(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // When Utils.isEmpty reports the value as empty, nothing is written and the previously
        // stored revision stays. A revision, once stored, cannot be cleared through this method.
        if (!Utils.isEmpty(value))
            pref.edit().putString(rev_key, value).apply();
    }

    public static String getRev() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Null until a value that Utils.isEmpty does not treat as empty has been stored through
        // setRev.
        return pref.getString(rev_key, null);
    }


    public static long getLastTimeGetUploadParams() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Default 0 means the parameters have not been fetched yet. Any age computed against the
        // current time is then the full timestamp.
        return pref.getLong(lastTimeGetUploadParams, 0);
    }

    public static void setLastTimeGetUploadParams(final long time) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Written with apply; the caller passes the time in whatever unit it later compares
        // against.
        pref.edit().putLong(lastTimeGetUploadParams, time).apply();
    }

    public static String getVideoCallInitJs() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);

        // Defaults to an empty string rather than null, unlike most script getters in this class.
        return pref.getString(VIDEO_CALL_INIT_JS_KEY, "");
    }

    public static void setVideoCallInitJs(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Commits synchronously, so the script is on disk when this returns.
        pref.edit().putString(VIDEO_CALL_INIT_JS_KEY, code).commit();
    }

    public static String getNameCssSelector() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);

        // The default selector applies until setNameCssSelector stores a replacement. Storing null
        // removes the entry and brings this default back.
        return pref.getString(NAME_CSS_SELECTOR_KEY, "#cover-name-root h3");
    }

    public static void setNameCssSelector(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(NAME_CSS_SELECTOR_KEY, code).commit();
    }

    public static String getProfilePhotoCssSelector() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);

        // Shares its prefix with the cover selector, but the final i.profpic part matches only
        // elements carrying the profpic class. The cover default matches i elements without it, so
        // under the same link path the two defaults select disjoint elements.
        return pref.getString(PROFILE_PHOTO_CSS_SELECTOR, "#m-timeline-cover-section [data-sigil=timeline-cover] a[href*=photo] i.profpic");
    }

    public static void setProfilePhotoCssSelector(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(PROFILE_PHOTO_CSS_SELECTOR, code).commit();
    }

    public static String getCoverPhotoCssSelector() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);

        // The :not(.profpic) part excludes exactly the elements the profile-photo default selects,
        // so the same node is never picked as both cover and profile photo while both defaults are
        // in use.
        return pref.getString(COVER_PHOTO_CSS_SELECTOR, "#m-timeline-cover-section [data-sigil=timeline-cover] a[href*=photo] i:not(.profpic)");
    }

    public static void setCoverPhotoCssSelector(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(COVER_PHOTO_CSS_SELECTOR, code).commit();
    }

    public static void setMULTI_fb_dt(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // The four MULTI setters commit synchronously, and their getters below default to an empty
        // string.
        pref.edit().putString(MULTI_fb_dt, code).commit();
    }

    public static void setMULTI_privacy(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(MULTI_privacy, code).commit();
    }

    public static void setMultiAjax(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(MULTI_AJAX, code).commit();
    }

    public static void setMultiRevision(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(MULTI_REVISION, code).commit();
    }

    public static String getMULTI_fb_dt() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // An empty string, not null, means unset, so callers test with an emptiness check.
        return pref.getString(MULTI_fb_dt, "");
    }

    public static String getMULTI_privacy() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(MULTI_privacy, "");
    }

    public static String getMultiAjax() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(MULTI_AJAX, "");
    }

    public static String getMultiRevision() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(MULTI_REVISION, "");
    }

    public static void setRefreshingJs(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Commits synchronously; getRefreshingJs returns null until this has stored a script.
        pref.edit().putString(REFRESHING_JS_KEY, code).commit();
    }

    public static String getRefreshingJs() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // A null return means no refresh script has been stored, so there is nothing to run.
        return pref.getString(REFRESHING_JS_KEY, null);
    }

    public static void setHandleVideoJs(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(HANDLE_VIDEO_JS_KEY, code).commit();
    }

    /**
     * The getter and setter names keep the "Phto" spelling but read and write
     * PHOTO_COLLECTION_EXPAND_JS_KEY.
     */
    public static String getPhtoCollectionExpandJs() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(PHOTO_COLLECTION_EXPAND_JS_KEY, null);
    }

    public static void setPhtoCollectionExpandJs(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(PHOTO_COLLECTION_EXPAND_JS_KEY, code).commit();
    }

    /**
     * Uses the PHTO_COLLECTION_ONCLICK_JS_KEY constant, whose stored name is
     * photo_collections_onclick.
     */
    public static String getPhtoCollectionOnclickJs() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(PHTO_COLLECTION_ONCLICK_JS_KEY, null);
    }

    public static void setPhtoCollectionOnclickJs(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(PHTO_COLLECTION_ONCLICK_JS_KEY, code).commit();
    }

    public static void setPhotoSingleExpandJs(final String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(PHOTO_SINGLE_EXPAND_JS_KEY, code).commit();
    }

    public static String getPhotoSingleExpandJs() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Null until setPhotoSingleExpandJs has run; no built-in fallback script exists here.
        return pref.getString(PHOTO_SINGLE_EXPAND_JS_KEY, null);
    }

    public static String getHandleVideoJs() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Paired with setHandleVideoJs above; null when no script has been stored.
        return pref.getString(HANDLE_VIDEO_JS_KEY, null);
    }

    public static void setSetupCommentUploadJs(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Unlike the script setters above, this one and the two observer setters below use apply,
        // so the disk write is asynchronous but reads see the value at once.
        pref.edit().putString(SETUP_COMMENT_UPLOAD_JS, value).apply();
    }

    public static String getSetupCommentUploadJs() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(SETUP_COMMENT_UPLOAD_JS, null);
    }

    public static void setJsObserver(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(JS_OBSERVER, value).apply();
    }

    public static String getJsObserver() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Null until setJsObserver has stored a script.
        return pref.getString(JS_OBSERVER, null);
    }

    public static void setJsObserveJustcomment(String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(JS_OBSERVE_JUSTCOMMENT, value).apply();
    }

    public static String getJsObserveJustcomment() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        return pref.getString(JS_OBSERVE_JUSTCOMMENT, null);
    }

    /**
     * Declared between methods; the position has no effect, since Java resolves static constants
     * regardless of where they appear in the class.
     */
    public static final String DEFAULT_JS = "DEFAULT_JS";

    public static void setDefaultJs(String value) {
        // Commits synchronously; getDefaultJs returns null until this runs.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(DEFAULT_JS, value).commit();
    }

    public static String getDefaultJs() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(DEFAULT_JS, null);
    }

    public static void setFbApiTokenKey(String value) {
        // The key constant is private, so other classes reach this token only through these two
        // methods.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(FB_API_TOKEN, value).commit();
    }

    public static String getFbApiTokenKey() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(FB_API_TOKEN, null);
    }

    public static void setMultipartFileParam(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(MULTIPART_FILE_PARAM, value).commit();
    }

    public static String getMultipartFileParam() {
        // The three multipart parameter getters default to an empty string, so an unset name
        // yields an empty form-field name rather than null.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(MULTIPART_FILE_PARAM, "");
    }

    public static String getMultipartUidParam() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(MULTIPART_UID_PARAM, "");
    }

    public static String getMultipartFbidParam() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(MULTIPART_FBID_PARAM, "");
    }

    public static void setMultipartUidParam(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(MULTIPART_UID_PARAM, value).commit();
    }

    public static void setMultipartFbidParam(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(MULTIPART_FBID_PARAM, value).commit();
    }

    public static void setVideoCallLink(String videoCallLink) {
        // The single and group call links use separate keys but share the same default address.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(VIDEO_CALL_LINK, videoCallLink).commit();
    }

    /**
     * The stored name ends in "2", so values saved under the name without it are not read by the
     * getter below.
     */
    private static final String FACEBOOK_GROUP_VIDEO_CALL_LINK = "FACEBOOK_GROUP_VIDEO_CALL_LINK2";

    public static void setGroupVideoCallLink(String groupVideoCallLink) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(FACEBOOK_GROUP_VIDEO_CALL_LINK, groupVideoCallLink).commit();
    }

    public static String getVideoCallLink() {
        // Returns the fixed mobile-site address until setVideoCallLink stores a link.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(VIDEO_CALL_LINK, "https://m.facebook.com/");
    }

    public static String getGroupVideoCallLink() {
        // Falls back to the same address as getVideoCallLink when no group link is stored.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(FACEBOOK_GROUP_VIDEO_CALL_LINK, "https://m.facebook.com/");
    }

    /**
     * The constant and the setter keep the PERMSSION spelling, while the getter is named
     * getPermissionJs; both use this one key.
     */
    public static final String PERMSSION_JS = "PERMSSION_JS";

    public static String getPermissionJs() {
        // Null until setPermssionJs has stored a script.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(PERMSSION_JS, null);
    }

    public static void setPermssionJs(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(PERMSSION_JS, value).commit();
    }

    public static String getTrendingPackage() {
        // Returns the built-in package name until setTrendingPackage stores another.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(TRENDING_PACKAGE_KEY, "hfast.facebook.lite");
    }

    public static String getNewMessageArrivingLoadingResource1() {
        // Both resource getters default to null and are written by commit in the setters below.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(NEW_MESSAGE_ARRIVING_LOADING_RESOURCE1, null);
    }

    public static String getNewMessageArrivingLoadingResource2() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(NEW_MESSAGE_ARRIVING_LOADING_RESOURCE2, null);
    }

    public static void setNewMessageArrivingLoadingResource1(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(NEW_MESSAGE_ARRIVING_LOADING_RESOURCE1, value).commit();
    }

    public static void setNewMessageArrivingLoadingResource2(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(NEW_MESSAGE_ARRIVING_LOADING_RESOURCE2, value).commit();
    }

    public static void setTrendingPackage(String value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(TRENDING_PACKAGE_KEY, value).commit();
    }

    public static boolean isNotificationEnabled() {
        // Default true: notifications count as on until something stores false under
        // NOTIFICATION_PREFERENCE_KEY.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(NOTIFICATION_PREFERENCE_KEY, true);
    }

    public static void setNotificationSettings(boolean value) {
        // Writes the same key that isGeneralNotificationEnable reads, so it switches both checks
        // together.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(NOTIFICATION_PREFERENCE_KEY, value).apply();
    }

    /**
     * Private keys grouped mid-class; the notification ones are read by the ringtone and vibrate
     * getters further down.
     */
    private final static String ENABLE_LOAD_IMAGES_PREFERENCE_KEY = "images_enable";
    private final static String LAST_NOTIFICATION_TIME = "last_notification_time";
    public final static String NOTIFICATION_MESSAGE_KEY = "notifications_new_message";
    private final static String NOTIFICATION_VIBRATE_KEY = "general_vibrate";
    private final static String NOTIFICATION_RINGTONE_KEY = "general_ringtone";

    public static boolean isEnableLoadImage() {
        // Defaults to true, so images load until setEnableLoadImage(false) has run.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(ENABLE_LOAD_IMAGES_PREFERENCE_KEY, true);
    }

    public static void setEnableLoadImage(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(ENABLE_LOAD_IMAGES_PREFERENCE_KEY, value).apply();
    }

    public static void setLastNotificationTime(final long lastTime) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // apply on the main thread keeps the UI from waiting on disk; on other threads commit
        // blocks until the time is written.
        if (Utils.isOnMainThread())
            pref.edit().putLong(LAST_NOTIFICATION_TIME, lastTime).apply();
        else
            pref.edit().putLong(LAST_NOTIFICATION_TIME, lastTime).commit();
    }

    public static long getLastNotificationTime() {
        // 0 means no notification time has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_NOTIFICATION_TIME, 0);
    }

    private static final String LAST_NUMBER_MESSAGE = "last_number_message";
    private static final String LAST_MESSSAGE_TIME = "last_MESSAGE_time";

    /**
     * Same thread-dependent choice between apply and commit as setLastNotificationTime.
     */
    public static void setLastNumberMessage(final int number) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        if (Utils.isOnMainThread())
            pref.edit().putInt(LAST_NUMBER_MESSAGE, number).apply();
        else
            pref.edit().putInt(LAST_NUMBER_MESSAGE, number).commit();
    }

    public static long getLastMessageTime() {
        // Read with default 0 from the key that setLastMessageTime writes.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_MESSSAGE_TIME, 0);
    }

    public static void setLastMessageTime(final long time) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Logs every call at error level, whether or not the app is in debug mode, before storing
        // the time.
        Log.e(AppPreferences.class.getSimpleName(), " set lastMessageTime: " + time);
        if (Utils.isOnMainThread())
            pref.edit().putLong(LAST_MESSSAGE_TIME, time).apply();
        else
            pref.edit().putLong(LAST_MESSSAGE_TIME, time).commit();
    }

    public static int getLastNumberMessage() {
        // Count stored as an int; 0 when nothing has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getInt(LAST_NUMBER_MESSAGE, 0);
    }

    public static boolean isMessageNotificationEnable() {
        // Default true for message notifications, read from a public key.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(NOTIFICATION_MESSAGE_KEY, true);
    }

    public static boolean isMessageVibrateEnable() {
        // Default true; the class has only this getter for the message vibrate key.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(MESSAGE_VIBRATE_KEY, true);
    }

    public static String getMessageRingtone() {
        // The default URI is computed by RingtoneManager on every call, even when a ringtone
        // string is stored, because Java evaluates the argument before getString runs.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(MESSAGE_RINGTONE_KEY, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    public static boolean isGeneralNotificationEnable() {
        // Reads the same key, with the same default, as isNotificationEnabled.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(NOTIFICATION_PREFERENCE_KEY, true);
    }

    public static boolean isGeneralNotificationVibrateEnable() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(NOTIFICATION_VIBRATE_KEY, true);
    }

    public static String getNotificationRingtone() {
        // Same pattern as getMessageRingtone, under the general ringtone key; both default to the
        // system notification sound URI.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(NOTIFICATION_RINGTONE_KEY, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    private static final String ENABLE_TAB_SWITCHING = "enable_swipe";

    public static boolean isEnableTabsSwipe() {
        // Default false for the three UI flags here; each is read from its own key.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(ENABLE_TAB_SWITCHING, false);
    }

    private static final String USING_VIDEO_PLAYER = "open_player";

    public static boolean isUsingCustomVideoPlayer() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(USING_VIDEO_PLAYER, false);
    }

    private final static String HIDE_ACTIONBAR_KEY = "action_bar_hide";

    public static boolean isActionBarHidden() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(HIDE_ACTIONBAR_KEY, false);
    }

    private final static String NUMBER_BACK_COUNT = "number_user_back";

    public static void increaseBackCount() {
        // Reads the current count and writes count plus one with apply. Because apply updates the
        // in-memory map at once, a second call right after sees the new value: starting at 0, two
        // calls leave 2.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putInt(NUMBER_BACK_COUNT, getNumberBackCount() + 1).apply();
    }

    public static int getNumberBackCount() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getInt(NUMBER_BACK_COUNT, 0);
    }

    public static boolean isRated() {
        // Default false; once setUserAlreadyRated has run, the class offers no method that resets
        // it.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(USER_RATED_KEY, false);
    }

    public static void setUserAlreadyRated() {
        // Writes true with apply; there is no parameter, so the flag can only be raised here.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(USER_RATED_KEY, true).apply();
    }

    private final static String SYNC_NOTIFICATION_INTERVAL = "sync_frequency";

    // Stored in minutes, returned in milliseconds.
    public static long getSyncInterval() {
        // The stored value is a string of minutes, parsed and multiplied in int arithmetic before
        // widening to long: the default "30" gives 30 × 60 × 1000 = 1,800,000 ms. Non-numeric
        // content makes parseInt throw NumberFormatException, which is not caught here. A stored
        // minute count above 35,791 exceeds the int range during the multiplication and wraps.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(SYNC_NOTIFICATION_INTERVAL, "30")) * 60 * 1000;
    }

    public static void setSyncInterval() {
        // Takes no argument and stores "120", which getSyncInterval turns into 120 × 60 × 1000 =
        // 7,200,000 ms.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(SYNC_NOTIFICATION_INTERVAL, "120").apply();
    }

    public static boolean isQuickBarEnabled() {
        // Default false; the matching setter below uses apply.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(QUICK_BAR_ENABLE, false);
    }

    public static void setQuickBarEnabled(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(QUICK_BAR_ENABLE, value).apply();
    }

    public static boolean isThisTheFirstTime() {
        // Default true, so a fresh install reports first run.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(FIRST_TIME_KEY, true);
    }

    public static void setPassedTheFirstTime() {
        // Stores false, ending the first-run state until setBackTheFirstTime restores it.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(FIRST_TIME_KEY, false).apply();
    }

    public static void setBackTheFirstTime() {
        // Stores true, so isThisTheFirstTime reports first run again on the next read.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(FIRST_TIME_KEY, true).apply();
    }


    public static void setWhenFirstTime(long time) {
        // The time is stored as given; getWhenFirstTime returns 0 until this has run.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putLong(FIRST_TIME_TIME_KEY, time).apply();
    }

    public static long getWhenFirstTime() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(FIRST_TIME_TIME_KEY, 0);
    }

    public static void setUpgradedRemovedAds() {
        // The key is a string literal repeated in isUpgraded, not a constant, so both literals
        // must change together.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean("com.lantafen.qtran.upgrade", true).apply();
    }

    public static boolean isUpgraded() {
        // Default false; true only after setUpgradedRemovedAds has stored the flag under the
        // literal key.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean("com.lantafen.qtran.upgrade", false);
    }

    public static void setShowedTutorial(boolean showed) {
        // Stores the given boolean, so the tutorial flag can be cleared as well as set.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(SHOW_TUTORIAL, showed).apply();
    }

    public static void setUserName(String name) {
        // Written with apply; getUSerName returns null until this runs.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(USER_NAME_KEY, name).apply();
    }

    private final static String USER_ID_KEY = "downloader.user_id_key";

    public static String getUSerID() {
        // Null until setUserId has stored an id.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(USER_ID_KEY, null);
    }

    public static void setUserId(String userId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // On the main thread apply avoids blocking; elsewhere commit makes the id durable before
        // returning.
        if (Utils.isOnMainThread())
            pref.edit().putString(USER_ID_KEY, userId).apply();
        else
            pref.edit().putString(USER_ID_KEY, userId).commit();
    }

    public static String getGlobalId() {
        // Null until setGlobalUserId runs; the setter's parameter is named name but holds the
        // global id.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(USER_GLOBAL_ID_KEY, null);
    }

    public static void setGlobalUserId(String name) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(USER_GLOBAL_ID_KEY, name).apply();
    }

    public static String getUSerName() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(USER_NAME_KEY, null);
    }

    public static boolean isShowedTutorial() {
        // Default false, so the tutorial counts as not shown on a fresh install.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(SHOW_TUTORIAL, false);
    }

    public static int getMessageOptions() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        try {
            // Logs the raw stored string at error level on every call before parsing it.
            Log.e(AppPreferences.class.getName(), prefs.getString(MESSAGE_OPTIONS, "1"));
            // The option is stored as a string and parsed here. A missing key gives "1", and
            // non-numeric content such as "abc" throws NumberFormatException, which the catch
            // below turns into 1.
            return Integer.parseInt(prefs.getString(MESSAGE_OPTIONS, "1"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure falls back to option 1, the same value an unset key yields.
            return 1;
        }
    }

    public static void setMessageOptions(int option) {
        // Converted to a string so that getMessageOptions can parse it; for example 2 is stored as
        // "2".
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(MESSAGE_OPTIONS, String.valueOf(option)).apply();
    }

    /**
     * Reads FONT_SIZE_KEY, the key that setFont writes.
     */
    public static String getFont() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);


        // Returns the word default_font when no font has been chosen.
        return prefs.getString(FONT_SIZE_KEY, "default_font");
    }

    public static void setFont(String font) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(FONT_SIZE_KEY, font).apply();
    }

    /**
     * Declared after the methods that use it, which Java permits for static fields referenced
     * inside method bodies.
     */
    private final static String FONT_SIZE_KEY = "font_pref";

    public static String getTheme() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Defaults to "0"; isNightMode treats only "1" as the night theme.
        return pre.getString(THEME_KEY, "0");

    }

    public static void setTheme(String theme) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(THEME_KEY, theme).apply();
    }

    private final static String FAB_ENABLE_KEY = "fab_enable";

    public static boolean isFabEnable() {
        // Default false for the floating button flag.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(FAB_ENABLE_KEY, false);
    }

    public static String getDefaultSection() {
        // The default section is kept as the string "1", not as an int.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(DEFAULT_SECTION_KEY, "1");
    }

    public static boolean isSharedLite2Facebook() {
        // Default false; the setter below overwrites the flag with whatever it is given.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(SHARED_LITE_FB, false);
    }

    public static void setSharedLiteFb(boolean isSharedLiteFb) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(SHARED_LITE_FB, isSharedLiteFb).apply();
    }

    public static boolean isInvited5Friends() {
        // Default false; stored under the key whose stored name is invited_5_friends.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(INVITED_FRIEND, false);
    }

    public static void setInvitedFriend(boolean isInvited5Friends) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(INVITED_FRIEND, isInvited5Friends).apply();
    }

    public static String getFirebaseToken() {
        // Null until setFirebaseToken stores a token.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(FIREBASE_TOKEN_KEY, null);
    }

    public static void setFirebaseToken(String fbToken) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(FIREBASE_TOKEN_KEY, fbToken).apply();
    }

    public static String getCountryCode() {
        // Null until setCountryCode runs; the value is kept as given.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(COUNTRY_CODE_KEY, null);
    }

    public static void setCountryCode(String countryCode) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(COUNTRY_CODE_KEY, countryCode).apply();
    }

    public static void setShareAppUnixTimeStamp(long unixTimeStamp) {
        // Stores the caller's timestamp unchanged; getLastTimeShareApp returns 0 until then.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putLong(LAST_TIME_SHARE_INVITE_KEY, unixTimeStamp).apply();
    }

    public static long getLastTimeShareApp() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_SHARE_INVITE_KEY, 0);
    }

    public static void setRegisterLiteNotificationSucceed(boolean isSucceed) {
        // Commits synchronously, so the flag is durable before the call returns.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(REGISTER_NOTIFICATION_SUCCEED, isSucceed).commit();
    }

    public static boolean isRegisterLiteNotificationSucceed() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(REGISTER_NOTIFICATION_SUCCEED, false);
    }

    public static void setRegisterUpgradedUserSucceed(boolean isSucceed) {
        // Commits like the registration flag above; isRegisterUpgradedUserSucceed reads it back
        // with default false.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(REGISTER_UPGRADED_USER_SUCCEED, isSucceed).commit();
    }

    public static void setLastTimeRegistSuccess(long unixtime) {
        // Commits the timestamp; getLastTimeRegistSuccess returns 0 until this runs.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putLong(LAST_TIME_REGIST_SUCESS, unixtime).commit();
    }

    public static long getLastTimeRegistSuccess() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_REGIST_SUCESS, 0);
    }

    public static void setLastTimeUpdateFirebaseTk(long unixtime) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Chooses apply on the main thread and commit on others, as setCookie does.
        if (Utils.isOnMainThread())
            pref.edit().putLong(LAST_TIME_UPDATE_FIREBASE_TK, unixtime).apply();
        else
            pref.edit().putLong(LAST_TIME_UPDATE_FIREBASE_TK, unixtime).commit();
    }


    public static long getLastTimeUpdateFirebaseTk() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_UPDATE_FIREBASE_TK, 0);
    }

    public static void setLastTimeUpdateSettings(long unixtime) {
        // Commits synchronously; getLastTimeUpdateSettings defaults to 0.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putLong(LAST_TIME_UPDATE_SETTINGS, unixtime).commit();
    }

    public static long getLastTimeUpdateSettings() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_UPDATE_SETTINGS, 0);
    }

    public static boolean isRegisterUpgradedUserSucceed() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(REGISTER_UPGRADED_USER_SUCCEED, false);
    }

    public static void setLastTimeUpdateCookie(long unixtime) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Same thread-dependent write as setLastTimeUpdateFirebaseTk, under the cookie timestamp
        // key.
        if (Utils.isOnMainThread())
            pref.edit().putLong(LAST_TIME_UPDATE_COOKIE, unixtime).apply();
        else
            pref.edit().putLong(LAST_TIME_UPDATE_COOKIE, unixtime).commit();
    }

    public static long getLastTimeUpdateCookie() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_UPDATE_COOKIE, 0);
    }

    public static void setLastTimeSyncRemoteCfg() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Uses the current wall-clock time in milliseconds since the epoch, so callers must
        // compare it against milliseconds.
        long currenttimestamp = Calendar.getInstance().getTimeInMillis();
        pref.edit().putLong(LAST_TIME_SYNC_REMOTE_CFG, currenttimestamp).apply();
    }

    // Debug builds always report no previous sync.
    public static long getLastTimeSyncRemoteCfg() {
        // The stored timestamp is left untouched, so once the debugging flag is off, the last
        // recorded sync time is returned again.
        if (QApplication.isDebugging) return 0;
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_SYNC_REMOTE_CFG, 0);
    }

    private final static String ASK_DOWNLOAD_VDIEO_KEY = "ask_download_video";

    public static boolean isDownloadVideoEnabled() {
        // Default true, so video download counts as enabled until false is stored.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(ASK_DOWNLOAD_VDIEO_KEY, true);
    }

    private final static String PAGE_FINISH_COUNT = "page_finished_count";

    public static int getPageFinishedTimes() {
        // Counter read with default 0.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getInt(PAGE_FINISH_COUNT, 0);
    }

    public static void increasePageFinishedTimes() {
        // Read-then-write increment using apply; the in-memory map makes the new count visible to
        // the next read at once.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putInt(PAGE_FINISH_COUNT, getPageFinishedTimes() + 1).apply();
    }

    public static void setDownloadRemoteCssSuccess(boolean isSuccess) {
        // Written with apply; paired with the timestamp stored by setLastTimeDownloadCssRemotely.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(DOWNLOAD_REMOTE_CSS_SUCCESS, isSuccess).apply();
    }

    public static boolean isDownloadRemoteCssSuccess() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(DOWNLOAD_REMOTE_CSS_SUCCESS, false);
    }

    public static void setLastTimeDownloadCssRemotely(long lasttime) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putLong(DOWNLOAD_REMOTE_CSS_TIME, lasttime).apply();
    }

    public static long getLastTimeDownloadCss() {
        // 0 means no remote download time has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(DOWNLOAD_REMOTE_CSS_TIME, 0);
    }

    public static boolean isMessageTopButtonAlwaysShown() {
        // These three getters default to false and have no setters in this class.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(MESSAGES_TOP_BUTTON_ALWAYS_SHOW, false);

    }

    public static boolean isNewsfeedTopButtonAlwaysShown() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(NEWSFEED_TOP_BUTTON_ALWAYS_SHOW, false);

    }

    public static boolean isNotificationsTopButtonAlwaysShown() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(NOTIFCATIONS_TOP_BUTTON_ALWAYS_SHOW, false);

    }

    // The mute flag is stored under the thread id itself.
    public static boolean isThisThreadMuted(String threadId) {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(threadId, false);
    }

    /**
     * The thread id is used directly as the key, so an id equal to another stored key name, such
     * as enable_swipe, would overwrite that setting.
     */
    public static void changeMuteAChat(String threadId, boolean isMute) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Logging happens only while QApplication.isDebugging is true.
        if (QApplication.isDebugging)
            Log.e("changeMuteAChat", threadId + " isMute: " + isMute);
        pref.edit().putBoolean(threadId, isMute).apply();
    }

    private final static String OPEN_LINK_IN_BROWSER = "open_links_in_browser";

    public static boolean isOpenLinkInBrowser() {
        // Default false: links stay inside the app until true is stored.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(OPEN_LINK_IN_BROWSER, false);

    }

    public static void setOpenLinkInBrowser(boolean isOpenInBrowser) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(OPEN_LINK_IN_BROWSER, isOpenInBrowser).apply();
    }

    private final static String ENABLE_OPEN_POST_NEW_TAB = "open_post_new_tab";

    public static boolean isOpenPostInNewTab() {
        // Default true, unlike most flags here, so posts open in a new tab until false is stored.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(ENABLE_OPEN_POST_NEW_TAB, true);
    }

    public static void setOpenPostInNewTab(boolean isOpenInNewTab) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(ENABLE_OPEN_POST_NEW_TAB, isOpenInNewTab).apply();
    }

    public static void setNotificationHost(String host) {
        // NOTIFICATION_HOST_KEY is declared further down; the stored name ends in "3".
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(NOTIFICATION_HOST_KEY, host).apply();
    }

    public static void setIploadHost(String host) {
        // The stored name of IPLOAD_HOST_KEY ends in "2".
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(IPLOAD_HOST_KEY, host).apply();
    }

    public static boolean isLogoutEnable() {
        // Reads LOGOUT_BUTTON_ENABLE, declared further down, with default false.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(LOGOUT_BUTTON_ENABLE, false);
    }

    public static boolean isShowLeftDrawerEnable() {
        // Default true, so the left drawer setting counts as on for a fresh install.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(LEFT_DRAWER_ALWAYS_SHOWN, true);
    }

    public static int getMainActivityCreateCount() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getInt(MAIN_ACTIVITY_CREATE_COUNT, 0);
    }

    public static void increaseMainActivityOpenCount() {
        // Adds one to the stored count with apply; starting from 0, three calls leave 3.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putInt(MAIN_ACTIVITY_CREATE_COUNT, getMainActivityCreateCount() + 1).apply();
    }

    /**
     * Declared after setNotificationHost uses it, which is legal for static fields referenced in
     * method bodies.
     */
    private final static String NOTIFICATION_HOST_KEY = "notifications_host_ip3";

    public static boolean isMessageClickEnable() {
        // Default false; reads MESSAGE_CLICK_KEY, declared just below.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(MESSAGE_CLICK_KEY, false);
    }

    private final static String MESSAGE_CLICK_KEY = "message_onclick";
    private final static String LOGOUT_BUTTON_ENABLE = "logout_enable";
    /**
     * Public key whose stored value is a string choice between "0" and other values.
     */
    public final static String DEFAULT_NEWSFEED_KEY = "download_default_newsfeed_options";

    public static String getDefaultNewsfeedUrl() {
        String newsFeedUrl;
        // Only the exact string "0" selects FB_RECENT_STORY. An unset key reads as "0" and also
        // selects it, and any other stored value selects FB_TOP_STORY, so "1" and "2" give the
        // same result.
        if ("0".equals(PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(DEFAULT_NEWSFEED_KEY, "0")))
            newsFeedUrl = QApplication.FB_RECENT_STORY;
        else
            newsFeedUrl = QApplication.FB_TOP_STORY;

        return newsFeedUrl;
    }

    public static String getDefaultSectionKey() {
        // Reads DEFAULT_NEWSFEED_KEY with default "0", the same entry getDefaultNewsfeedUrl maps
        // to a URL, and not DEFAULT_SECTION_KEY.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(DEFAULT_NEWSFEED_KEY, "0");
    }

    public static String getCurrentConnectionType() {
        // Null until setCurrentConnectionType stores a value.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(CURRENT_CONNECTION_TYPE, null);
    }

    public static void setCurrentConnectionType(String type) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(CURRENT_CONNECTION_TYPE, type).apply();
    }

    private final static String LONG_PRESS_PROMPT = "long_press_suggestion";

    private final static String UPLOAD_GRAPH_KEY = "upload_by_graph";

    public static void setShowedLongPressSuggestion(boolean isShowLongPress) {
        // Stores the given boolean, so the suggestion flag can be reset to false.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(LONG_PRESS_PROMPT, isShowLongPress).apply();
    }

    public static boolean isShowedLongPressSuggestion() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(LONG_PRESS_PROMPT, false);
    }

    public static boolean isUploadByGraphAPIEnable() {
        // Default false; setEnableUploadByGraphAPI below writes it with apply.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(UPLOAD_GRAPH_KEY, false);
    }

    public static void setEnableUploadByGraphAPI(boolean isEnableUploadByGraph) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(UPLOAD_GRAPH_KEY, isEnableUploadByGraph).apply();
    }

    public static void setProfilePhoto(String url) {
        // The profile and cover photo addresses are stored as strings with apply and read back as
        // null when unset.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(PROFILE_PHOTO_KEY, url).apply();
    }

    public static String getProfilePhoto() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(PROFILE_PHOTO_KEY, null);
    }

    public static void setCoverPhoto(String url) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(COVER_PHOTO_KEY, url).apply();
    }

    public static String getCoverPhoto() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(COVER_PHOTO_KEY, null);
    }

    public static void setLoginName(String name) {
        // Null until setLoginName runs; kept separate from the user name key.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(LOGIN_NAME_KEY, name).apply();
    }

    public static String getLoginName() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(LOGIN_NAME_KEY, null);
    }

    private final static String USERS_LOGIN_INFO = "downloader.users_login_objects";

    public static void setLastTimeProfilePhoto(long time) {
        // Commits synchronously; getLastTimeProfilePhoto reads it back with default 0.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putLong(LAST_TIME_SET_PROFILE_PHOTO, time).commit();
    }

    public static long getLastTimeProfilePhoto() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_SET_PROFILE_PHOTO, 0);
    }

    private static final String HD_PLAYBACK = "hd_playback";

    public static boolean isHdPlayback() {
        // Default false for HD playback.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(HD_PLAYBACK, false);
    }

    public static boolean isLikedPage() {
        // Default false; setLikedPage below commits the flag under AUTO_LIKE_PAGE.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(AUTO_LIKE_PAGE, false);
    }

    public static void setLikedPage(boolean isLikedPage) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(AUTO_LIKE_PAGE, isLikedPage).commit();
    }

    public static boolean isNightModeEnabled() {
        // Reads a dedicated boolean key; isNightMode below instead checks whether the theme string
        // is "1", so the two methods can disagree.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(ENABLE_NIGHT_MODE, false);
    }

    private static final String ENABLE_NIGHT_MODE = "enable_night_mode";

    public static boolean isNightMode() {
        // getTheme returns "0" when unset, so this never sees null and an unset theme reads as not
        // night mode.
        return getTheme().equals("1");
    }

    private static final String TESTED_API_UPLOAD = "tested_api_upload";

    public static void setTestedApiUpload(boolean done) {
        // Records that the upload test has run; whether it passed is a separate flag,
        // TEST_API_UPLOAD_OK.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(TESTED_API_UPLOAD, done).commit();
    }

    private static final String TEST_API_UPLOAD_OK = "tested_api_upload_ok";

    public static boolean isTestedUploadAPI() {
        // Default false. Read together with isUploadAPIOK, it tells "not yet tested" (false) apart
        // from "tested and failed" (true here, false there).
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(TESTED_API_UPLOAD, false);
    }

    public static void setApiUploadOK(boolean ok) {
        // Commits the test result; isUploadAPIOK reads it with default false.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(TEST_API_UPLOAD_OK, ok).commit();
    }

    public static boolean isUploadAPIOK() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(TEST_API_UPLOAD_OK, false);
    }

    public static String getCssOnlyShowVideo() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Returns the built-in stylesheet until setCssOnlyShowVideo stores another; storing null
        // restores this default.
        return pref.getString(ONLY_SHOW_VIDEO_FEEDS_CSS, "#MComposer,article:not([data-store*=video]):not(._55wm):not([photo_marked]){display:none!important}");
    }

    public static void setCssOnlyShowVideo(String css) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        pref.edit().putString(ONLY_SHOW_VIDEO_FEEDS_CSS, css).commit();
    }

    public static boolean isOnlyShowVideo() {
        // Default false; the flag is separate from the stylesheet stored under
        // ONLY_SHOW_VIDEO_FEEDS_CSS.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(ONLY_SHOW_VIDEO_FEEDS, false);
    }

    public static void setOnlyShowVideo(boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(ONLY_SHOW_VIDEO_FEEDS, enable).commit();
    }

    public static void setLastTimeCacheFriends(long time) {
        // LAST_TIME_CACHE_FRIENDS_KEY is declared just below this method; written with apply.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putLong(LAST_TIME_CACHE_FRIENDS_KEY, time).apply();
    }

    public static long getLastTimeCacheFriends() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_CACHE_FRIENDS_KEY, 0);
    }

    public static final String LAST_TIME_CACHE_FRIENDS_KEY = "last_time_cache_friends";
    public static final String LAST_TIME_CHECK_API = "last_time_check_api";

    public static void setLastTimeCheckApi(long time) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putLong(LAST_TIME_CHECK_API, time).apply();
    }

    public static long getLastTimeCheckApi() {
        // 0 means no API check time has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getLong(LAST_TIME_CHECK_API, 0);
    }

    public static boolean isFriendApiOk() {
        // Default false, so the friend API counts as not working until true is stored.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(IS_FRIEND_API_OK_KEY, false);
    }

    public static void setFriendApiOk(boolean ok) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(IS_FRIEND_API_OK_KEY, ok).apply();
    }

    public static boolean isVideoPhotoApiOk() {
        // Default true, so the video-photo API counts as working until false is stored.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(IS_VIDEO_PHOTO_API_OK_KEY, true);
    }

    public static void setVideoPhotoApiOk(boolean ok) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(IS_VIDEO_PHOTO_API_OK_KEY, ok).apply();
    }

    public static boolean isTopVideoApiOk() {
        // Default false, like the friend API flag.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(IS_TOP_VIDEO_API_OK_KEY, false);
    }

    public static void setTopVideoApiOk(boolean ok) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(IS_TOP_VIDEO_API_OK_KEY, ok).apply();
    }

    public static boolean isSearchApiOk() {
        // Default true, like the video-photo API flag.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(IS_SEARCH_API_OK_KEY, true);
    }

    public static void setSearchApiOk(boolean ok) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putBoolean(IS_SEARCH_API_OK_KEY, ok).apply();
    }

    public static final String LIKE_SOUND = "download_like_sound";

    public static boolean isLikeSound() {
        // Default false; read from a public key.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getBoolean(LIKE_SOUND, false);
    }

    private final static String OPEN_APP = "download.count.open.apps";

    public static void increaseOpenApps(String appName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Reads the current count for this app name, adds one and commits it. Starting at 0, two
        // calls for the same name leave 2.
        int countOpen = getCountOpenApps(appName);
        countOpen++;
        // The key is OPEN_APP followed directly by the app name with no separator: for appName
        // "chat" the stored name is download.count.open.appschat.
        pref.edit().putInt(OPEN_APP + appName, countOpen).commit();
    }

    public static int getCountOpenApps(String appName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext);
        // Builds the same concatenated key as increaseOpenApps, so both must use identical app
        // name strings.
        return pref.getInt(OPEN_APP + appName, 0);
    }

    public static void setRecyclerviewSolution1(String solution) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(RECYCLERVIEW_SOLUTION1_KEY, solution).apply();
    }

    public static boolean isRecyclerViewSolution1Enable() {
        // An unset key reads as "enable" and so as true; any other stored string, including
        // "Enable", gives false.
        return "enable".equals(PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(RECYCLERVIEW_SOLUTION1_KEY, "enable"));
    }

    public static void setRecyclerviewSolution2(String solution) {
        // Stores the raw string; only the exact word "enable" switches this solution on.
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(RECYCLERVIEW_SOLUTION2_KEY, solution).apply();
    }

    public static boolean isRecyclerViewSolution2Enable() {
        return "enable".equals(PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(RECYCLERVIEW_SOLUTION2_KEY, "enable"));
    }

    public static void setListTopVideoDocId(String docId) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(LIST_TOP_VIDEO_DOC_ID, docId).apply();
    }

    public static String getListTopVideoDocId() {
        // Returns the built-in id until setListTopVideoDocId stores another one.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(LIST_TOP_VIDEO_DOC_ID, "2978255868858574");
    }

    public static void setListTopVideoSectionId(String sectionId) {
        PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).edit().putString(LIST_TOP_VIDEO_SECTION_ID, sectionId).apply();
    }

    public static String getListTopVideoSectionId() {
        // Returns the built-in section string until setListTopVideoSectionId stores a replacement;
        // it is handed back as stored, without any decoding.
        return PreferenceManager.getDefaultSharedPreferences(Utils.applicationContext).getString(LIST_TOP_VIDEO_SECTION_ID, "dmg6MTgzODE5NjMxOTgxNzg5Ng==");
    }
}
