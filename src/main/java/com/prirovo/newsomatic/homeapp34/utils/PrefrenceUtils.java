/*
 * Stores app settings and per-profile data as key/value pairs in one private SharedPreferences
 * file, with a static setter and getter for each setting. Each accessor gets the file through
 * getAppPreference using the application instance, so callers need no Context. Setters write with
 * commit(), so the value is on disk before they return and a read straight after sees it. Some
 * keys belong to the active profile because the stored user id is appended to the key name. That
 * makes setUserID the switch that sends those reads and writes, and the saved-articles content
 * URI, to another profile.
 */
package com.prirovo.newsomatic.homeapp34.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.prirovo.newsomatic.homeapp34.NewsOMeticApplication;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;

import java.io.File;

/**
 * helper class to store several setting attribute on shared preference
 */
public class PrefrenceUtils {

    /**
     * The file name and the key strings below are the names stored on disk. Renaming any of them
     * leaves values saved under the old name unreachable, because the getters would then return
     * their defaults.
     */
    private static final String APP_PREFERENCE_NAME = "app_preference";
    private static final String KEY_SAVE_READ_COUNT = "read_count";
    private static final String KEY_GRADE = "grade";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_PROFILE_VIEW_POS = "profile_view_pos";
    private static final String KEY_SOUND_ON = "sound_on";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_COUNT= "user_count";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_BIRTH_DATE = "user_birth_date";
    private static final String KEY_PIC_ID = "picture_id";
    private static final String KEY_PIC_VIEW_ID = "picture_view_id";
    private static final String KEY_PIC_URL = "picture_url";
    private static final String KEY_CURRENT_PROFILE_PIC = "current_profile_pic";
    private static final String KEY_ENGLISH = "english_on";
    private static final String KEY_SPANISH = "spanish_on";
    private static final String KEY_FRENCH = "french_on";
    private static final String KEY_ARABIC = "arabic_on";
    private static final String KEY_SYNC_STATUS = "sync_status";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_PURCHASE = "ispurchased";
    private static final String KEY_PURCHASE_RENEW = "ispurchasedrenew";
    private static final String KEY_MASTER = "master";
    private static final String KEY_ARTICLE_UPDATE = "article_update";
    private static final String KEY_INDEX = "index";
    private static final String KEY_TIME = "time";
    private static final String KEY_USER = "user";
    private static final String KEY_START_APP = "app_start";
    private static final String KEY_USER_ADD = "useradd";
    private static final String KEY_USER_MOD = "usermod";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_PERIOD = "monthly";
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_CORONA_ACTIVE = "coronaactive";
    private static final String KEY_CORONA_RUNNING_API = "coronarunningapi";
    private static final String KEY_CORONA_END_MSG = "coronaendmsg";
    private static final String KEY_CORONA_END_BTN_MSG = "coronaendbtnmsg";
    private static final String KEY_CORONA_SAW_1_POPUP = "coronasaw1popup";
    private static final String KEY_CORONA_SAW_2_POPUP = "coronasaw2popup";
    private static final String KEY_PUZZLE_IMAGE1 = "puzzle_image1";
    private static final String KEY_PUZZLE_IMAGE2 = "puzzle_image2";

    private static final String KEY_STUDENT = "student";
    private static final String KEY_SKIPPED = "skip";
    private static final String KEY_CORONA_START_COUNT = "coronastartcount";
    private static final String KEY_USER_CHANGE="userchange";


    /**
     * Handle filled on first use by getAppPreference and then reused for the rest of the process.
     */
    private static SharedPreferences preferences = null;

    /**
     * Only the first call uses its context to open the file. Later calls return the cached handle
     * and never read their context argument.
     */
    private static SharedPreferences getAppPreference(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(APP_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * No of time user start's edition reading time
     * @param count
     */
    public static void setEditionCount(int count) {
        // commit() is synchronous, so a call to gettEditionCount right after this sees the new
        // count.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putInt(KEY_SAVE_READ_COUNT,count)
                .commit();
    }

    public static int gettEditionCount() {
        // Returns 0 until a count has been saved.
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_SAVE_READ_COUNT,0);
    }

    /**
     * Saves user selected newsOMetic grade.
     *
     * @param grade
     */
    public static void saveGrade(String grade) {
        // The key is scoped to the current profile: with user id "5" the grade is stored under
        // "grade5", so each profile keeps its own grade.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_GRADE + getUserID(), grade)
                .commit();
        // A grade change also sets the flag that getArticleUpdate reports, so the change shows
        // there as pending until something clears it.
        setArticleUpdate(true);
    }

    /**
     * return the user saved grade value
     *
     * @return
     */
    public static String getGrade() {
        // Falls back to GRADE2 ("34") when the current user has no saved grade.
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_GRADE + getUserID(),
                Constants.GRADE2);
    }

    /**
     * Puzzle image paths use fixed keys with no user id suffix, so every profile shares them. The
     * getters return null until a path is saved.
     */
    public static void savePuzzleImage1(String path) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_PUZZLE_IMAGE1, path)
                .commit();
    }

    public static String getPuzzleImage1() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_PUZZLE_IMAGE1,
                null);
    }

    public static void savePuzzleImage2(String path) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_PUZZLE_IMAGE2, path)
                .commit();
    }

    public static String getPuzzleImage2() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_PUZZLE_IMAGE2,
                null);
    }

    public static void setTeacher(boolean isTeacher) {
        // The teacher flag is stored under the key "master" and defaults to false, as the student
        // flag does. The two flags are independent, so this class allows both to be false or both
        // to be true.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_MASTER,isTeacher)
                .commit();
    }

    public static boolean getTeacher() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_MASTER,false);
    }

    public static void setStudent(boolean isStudent) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_STUDENT,isStudent)
                .commit();
    }

    public static boolean getStudent() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_STUDENT,false);
    }


    public static void setSkip(boolean isSkipped) {
        // Stored as given. getSkipped reads false until this has been called with true.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_SKIPPED,isSkipped)
                .commit();
    }

    public static boolean getSkipped() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_SKIPPED,false);
    }

    /**
     * saves the login token.
     *
     * @param loginToken
     */
    public static void saveLoginToken(String loginToken) {
        // SharedPreferences.Editor.putString treats a null value as a removal, so passing null
        // clears the token and getLoginToken returns null again.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_LOGIN_TOKEN, loginToken)
                .commit();
    }

    /**
     * Return the saved token
     *
     * @return
     */
    public static String getLoginToken() {
        // A null result means no token has been saved.
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_LOGIN_TOKEN,
                null);
    }


    /**
     * saves the login name, this is the name used for login
     *
     * @param name
     */
    public static void setLoginUserName(String name) {
        // Stored under a fixed key, not per profile, unlike the display name written by
        // saveUserInfo.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_LOGIN_NAME, name)
                .commit();
    }

    /**
     * Return the saved login name
     *
     * @return
     */
    public static String getLoginUserName() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_LOGIN_NAME,
                null);
    }

    /**
     * saves the profile view position.
     *
     * @param pagePos
     */
    public static void saveProfileViewPosition(String pagePos) {
        // The position is kept as a String, and getProfileViewPosition returns null if none was
        // saved.
        getAppPreference(NewsOMeticApplication.getInstance()).edit()
                .putString(KEY_PROFILE_VIEW_POS, pagePos).commit();
    }

    /**
     * return the saved profile view position
     *
     * @return
     */
    public static String getProfileViewPosition() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(
                KEY_PROFILE_VIEW_POS, null);
    }

    /**
     * saves the sound settings for the app.
     *
     * @param on
     */
    public static void setSoundOn(boolean on) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_SOUND_ON, on)
                .commit();
    }

    /**
     * return the saved sound status as enabled or disabled
     *
     * @return
     */
    public static boolean isSoundOn() {
        // Defaults to true, so sound is on until false is saved. SoundManager.playSound checks
        // this before each play.
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_SOUND_ON, true);
    }

    /**
     * Saves the name and birth date of the current user.
     *
     * @param name
     * @param dob
     */
    public static void saveUserInfo(String name, long dob) {
        // Both values go under keys suffixed with the current user id, which is read once for each
        // put. For id "2" they are "userName2" and "user_birth_date2".
        getAppPreference(NewsOMeticApplication.getInstance()).edit()
                .putString(KEY_USER_NAME + getUserID(), name).putLong(KEY_BIRTH_DATE + getUserID(), dob)
                .commit();
    }

    public static void saveUserProfilePicPath(String path) {
        // Like the other picture setters, this writes for the active profile. To write for another
        // profile, call setUserID first.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_PIC_URL + getUserID(), path)
                .commit();
    }


    public static void saveUserProfilePicId(int id) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putInt(KEY_PIC_ID + getUserID(), id)
                .commit();
    }

    public static void saveUserProfilePicViewId(int id) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit()
                .putInt(KEY_PIC_VIEW_ID + getUserID(), id).commit();
    }

    public static String getUserName() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_USER_NAME + getUserID(),
                null);
    }

    public static String getUserNameFromId(String id) {
        // Reads a given profile's name without switching the active user. For example, id "3"
        // reads "userName3", and the result is null if that profile has no saved name.
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_USER_NAME + id,
                null);
    }

    public static long getUserDOB() {
        // Returns 0 when no birth date has been stored for the current profile.
        return getAppPreference(NewsOMeticApplication.getInstance()).getLong(KEY_BIRTH_DATE + getUserID(),
                0);
    }

    /**
     * returns the path to user profile image url
     *
     * @return
     */
    public static String getUserPicUrl() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_PIC_URL + getUserID(),
                null);
    }


    public static String getUserPicUrlFromId(String id) {
        // Like getUserNameFromId, this reads another profile's picture path directly and returns
        // null when none is stored.
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_PIC_URL + id,
                null);
    }

    public static void setCurrentProfileViewFromRes(boolean value) {
        // Per-profile flag that defaults to false. It is stored separately from the picture ids
        // and path and is never derived from them.
        getAppPreference(NewsOMeticApplication.getInstance()).edit()
                .putBoolean(KEY_CURRENT_PROFILE_PIC+ getUserID(), value).commit();
    }

    public static boolean isCurrentProfileViewFromRes() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(
                KEY_CURRENT_PROFILE_PIC + getUserID(), false);
    }

    public static int getUserPicId() {
        // Returns -1 when no picture id is saved for the active profile. The FromId and view-id
        // variants below use the same -1 default.
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_PIC_ID + getUserID(),
                -1);
    }

    public static int getUserPicIdFromId(String id) {
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_PIC_ID + id,
                -1);
    }

    public static int getUserPicViewId() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_PIC_VIEW_ID + getUserID(),
                -1);
    }

    /**
     * sets newsOMetic edition will be in English
     *
     * @param enabled
     */
    public static void setEnglish(boolean enabled) {
        // Each language flag is a separate boolean under a fixed key, and all default to false.
        // Setting one does not clear the others, so several can be true at once or all can be
        // false.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_ENGLISH, enabled)
                .commit();
    }

    /**
     * returns true if current newsOMetic edition is in English
     *
     * @return
     */
    public static boolean isEnglish() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_ENGLISH, false);
    }


    /**
     * sets newsOMetic edition will be in Spanish
     *
     * @param enabled
     */
    public static void setSpanish(boolean enabled) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_SPANISH, enabled)
                .commit();
    }

    /**
     * returns true if current newsOMetic edition is in Spanish
     *
     * @return
     */
    public static boolean isSpanish() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_SPANISH, false);
    }


    /**
     * sets newsOMetic edition will be in French
     *
     * @param enabled
     */
    public static void setFrench(boolean enabled) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_FRENCH, enabled)
                .commit();
    }

    /**
     * returns true if current newsOMetic edition is in French
     *
     * @return
     */
    public static boolean isFrench() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_FRENCH, false);
    }


    /**
     * sets newsOMetic edition will be in Arabic
     *
     * @param enabled
     */
    public static void setArabic(boolean enabled) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_ARABIC, enabled)
                .commit();
    }

    /**
     * returns true if current newsOMetic edition is in Arabic
     *
     * @return
     */
    public static boolean isArabic() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_ARABIC, false);
    }

    /**
     * Sets if sync is done with server.
     *
     * @param done
     */
    public static void setSyncStatus(boolean done) {
        // A single app-wide flag, not scoped per profile, which defaults to false.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_SYNC_STATUS, done)
                .commit();
    }

    /**
     * returns true if sync is done
     *
     * @return
     */
    public static boolean isSyncDone() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_SYNC_STATUS,
                false);
    }

    public static void setLaunchCount(int count) {
        // Stored exactly as given. This class never increments the count itself.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putInt(KEY_LAUNCH_COUNT, count)
                .commit();
    }

    public static int getLaunchCount() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_LAUNCH_COUNT,
                0);
    }


    public static void savePurchaseState(String state) {
        // KEY_PURCHASE and KEY_PURCHASE_RENEW are separate entries, and each reads "no" until
        // something is saved.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_PURCHASE, state)
                .commit();
    }

    public static void savePurchaseStateRenew(String state) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_PURCHASE_RENEW, state)
                .commit();

    }

    public static String getPurchaseStateRenew() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_PURCHASE_RENEW,
                "no");
    }

    public static String getPurchaseState() {
        // Because getString falls back to "no", ret is never null, so the equals calls cannot
        // throw.
        String ret = getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_PURCHASE,
                "no");
        // Returns "yes" if either entry holds exactly "yes". For example, purchase "no" with renew
        // "yes" gives "yes", while "Yes" in both gives "no" because equals is case-sensitive.
        if (ret.equals("yes"))
            return "yes";
        ret = getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_PURCHASE_RENEW,
                "no");
        if (ret.equals("yes"))
            return "yes";
        return "no";
    }


    public static void setEditionIdForUpdate(int id) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putInt(KEY_INDEX, id)
                .commit();
    }

    public static int getEditionIdForUpdate() {
        // Returns -2 when no edition id has been stored.
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_INDEX,
                -2);
    }


    public static void setTime(long time) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putLong(KEY_TIME, time)
                .commit();
    }

    public static long getTime() {
        // Returns 0 when nothing has been saved. The value comes back in whatever unit the caller
        // stored.
        return getAppPreference(NewsOMeticApplication.getInstance()).getLong(KEY_TIME,
                0);
    }

    public static void setUserID(String id) {
        // The id is committed first so that getUserID, called below, already returns the new
        // value. After this, every per-user getter and setter points at the new profile.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_USER_ID, id)
                .commit();
        // The saved-articles URI is rebuilt with a per-profile path segment, so id "4" ends in
        // "Saved_Article4". Anything that kept the old URI object still points at the previous
        // profile.
        NewsOMeticContract.SavedArticles.CONTENT_URI = Uri.parse("content://com.prirovo.newsometics.homeapp34.app.content")
                .buildUpon()
                .appendPath("Saved_Article" + PrefrenceUtils.getUserID())
                .build();

        // mkdirs also creates any missing parent directories, and it does nothing if the directory
        // already exists.
        new File(FileStorage.getLOCATION()).mkdirs();

    }

    public static String getUserID() {
        // Defaults to "1" when no id has been stored, so per-user keys then read the "1" entries,
        // such as "grade1".
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_USER_ID,
                "1");
    }

    public static void setUser(int id) {
        // Independent of setUserID: this is an int under the key "user" with default 0, and it
        // plays no part in building the per-user keys.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putInt(KEY_USER, id)
                .commit();
    }

    public static int getUser() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_USER,
                0);
    }


    public static boolean getArticleUpdate() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_ARTICLE_UPDATE, false);
    }

    public static boolean setArticleUpdate(boolean update) {
        // Unlike most setters, this returns commit()'s result, which is true when the value
        // reached disk. setAppStarted does the same.
        return getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_ARTICLE_UPDATE, update)
                .commit();
    }

    public static boolean getAppStarted() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_START_APP, false);
    }

    public static boolean setAppStarted(boolean start) {
        return getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_START_APP, start)
                .commit();
    }

    public static boolean getAddUser() {
        // Defaults to true, so this reports true until false is saved.
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_USER_ADD, true);
    }

    public static void setAddUser(boolean add) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_USER_ADD, add)
                .commit();
    }

    public static void setCoronaActive(boolean add) {
        // The corona flags, messages, popup markers and start count all use fixed app-wide keys.
        // The booleans default to false, the two messages to "", and the count to 0.
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_CORONA_ACTIVE, add)
                .commit();
    }

    public static boolean getCoronaActive() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_CORONA_ACTIVE, false);
    }

    public static void setCoronaRunningApi(boolean add) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_CORONA_RUNNING_API, add)
                .commit();
    }

    public static boolean getCoronaRunningApi() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_CORONA_RUNNING_API, false);
    }

    public static void setCoronaEndMessage(String message) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_CORONA_END_MSG, message)
                .commit();
    }

    public static String getCoronaEndMessage() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_CORONA_END_MSG, "");
    }
    public static void setCoronaEndBtnMessage(String button_msg) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_CORONA_END_BTN_MSG, button_msg)
                .commit();
    }

    public static String getCoronaEndBtnMessage() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_CORONA_END_BTN_MSG, "");
    }

    public static void setSawFirstCoronaPopup(boolean saw_popup) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_CORONA_SAW_1_POPUP, saw_popup)
                .commit();
    }

    public static boolean getSawFirstCoronaPopup() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_CORONA_SAW_1_POPUP, false);
    }

    public static void setSawSecondCoronaPopup(boolean saw_popup) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_CORONA_SAW_2_POPUP, saw_popup)
                .commit();
    }

    public static boolean getSawSecondCoronaPopup() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_CORONA_SAW_2_POPUP, false);
    }

    public static void setCoronaStartCount(int count) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putInt(KEY_CORONA_START_COUNT,count)
                .commit();
    }

    public static int getCoronaStartCount() {
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_CORONA_START_COUNT,0);
    }

    public static int getModUser() {
        // Returns 0 until a value has been saved. Callers supply the value, and this class does
        // not interpret it.
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_USER_MOD, 0);
    }

    public static void setModUser(int mod) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putInt(KEY_USER_MOD, mod)
                .commit();
    }

    public static boolean isUserChanged() {
        // Defaults to false. The flag is only stored here, and setUserID does not change it.
        return getAppPreference(NewsOMeticApplication.getInstance()).getBoolean(KEY_USER_CHANGE, false);
    }

    public static void setUserChanged(boolean state) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putBoolean(KEY_USER_CHANGE, state)
                .commit();
    }

    public static int getUserCount() {
        // Stored as given, with a default of 0. It is not kept in step with the ids passed to
        // setUserID.
        return getAppPreference(NewsOMeticApplication.getInstance()).getInt(KEY_USER_COUNT, 0);
    }

    public static void setUserCount(int count) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putInt(KEY_USER_COUNT, count)
                .commit();
    }

    public static void setToken(String token) {
        // Separate from the login token: this is stored under "user_token".
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_USER_TOKEN,token)
                .commit();
    }


    public static String getToken() {
        // Returns the string "0" instead of null when unset, so a missing token reads as "0".
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_USER_TOKEN,
                "0");
    }

    public static void setPeriod(String period) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_PERIOD,period)
                .commit();
    }


    public static String getPeriod() {
        // Falls back to "monthly", which is also the text of the key itself, when no period is
        // stored.
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_PERIOD,
                "monthly");
    }

    public static void setEmail(String email) {
        getAppPreference(NewsOMeticApplication.getInstance()).edit().putString(KEY_EMAIL,email)
                .commit();
    }


    public static String getEmail() {
        // Returns an empty string, not null, when no email has been saved.
        return getAppPreference(NewsOMeticApplication.getInstance()).getString(KEY_EMAIL,
                "");
    }

}
