/*
 * Keeps the login library's state in one private SharedPreferences file behind a lazily created
 * singleton. Each getter reads its key with a fixed default. Each setter writes through apply(),
 * which updates memory at once and saves to disk in the background. Edits that must move together,
 * in setFirstUseApp and clearLogin, go through a single editor. Login types are stored as enum
 * names and read back through LoginType.fromName.
 */
package com.privovio.loginlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType;

/**
 * The login library's stored values: the backend2 setting (domain, tokens, app values), the
 * accounts last used, the login types and the member profile. Java, so callers may use either the
 * getter or the property form.
 */
public class LoginLibrarySharedPreferenceManager {

    /**
     * Changing this file name or any key below leaves values saved under the old name unread on
     * installed apps.
     */
    private static final String PREFERENCES_NAME = "login_library_shared_preferences";

    private static final String KEY_DOMAIN_URL = "domain_url";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_IDENTITY_TOKEN = "identity_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_APP_VERSION_CODE = "app_version_code";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_USER_ACCOUNT = "user_account";
    private static final String KEY_USER_PASSWORD = "user_password";
    private static final String KEY_GUEST_ACCOUNT = "guest_account";
    private static final String KEY_GUEST_PASSWORD = "guest_password";
    private static final String KEY_SHOW_ACCOUNT = "show_account";
    private static final String KEY_SHOW_UID = "show_uid";
    private static final String KEY_LATEST_LOGIN_TYPE = "latest_login_type";
    private static final String KEY_NOW_LOGIN_TYPE = "now_login_type";
    private static final String KEY_IS_FIRST_USE_APP = "is_first_use_app";
    private static final String KEY_LAST_TIME_IS_FIRST_USE_APP = "last_time_is_first_use_app";
    private static final String KEY_MEMBER_PROFILE = "member_profile";

    /** Stored token value when there is none. */
    public static final String EMPTY_TOKEN = "{}";

    /**
     * volatile makes a fully built instance visible to other threads in the double-checked
     * creation below.
     */
    private static volatile LoginLibrarySharedPreferenceManager instance;

    private final SharedPreferences preferences;

    private LoginLibrarySharedPreferenceManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity past its life.
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static LoginLibrarySharedPreferenceManager getInstance(Context context) {
        // Reads the field once into a local, so the path taken once the instance exists costs one
        // volatile read. The second check inside the lock stops two threads from each creating an
        // instance.
        LoginLibrarySharedPreferenceManager local = instance;
        if (local == null) {
            synchronized (LoginLibrarySharedPreferenceManager.class) {
                local = instance;
                if (local == null) {
                    local = new LoginLibrarySharedPreferenceManager(context);
                    instance = local;
                }
            }
        }
        return local;
    }

    private String getString(String key, String defaultValue) {
        // An absent key yields defaultValue. The null check keeps the result non-null for any
        // non-null default, and every caller here passes one, so the String getters built on this
        // never return null.
        String value = preferences.getString(key, defaultValue);
        return value == null ? defaultValue : value;
    }

    private void putString(String key, String value) {
        // apply() reports no failure; a later read through the same SharedPreferences sees the new
        // value at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getDomainUrl() { return getString(KEY_DOMAIN_URL, ""); }

    public void setDomainUrl(String value) { putString(KEY_DOMAIN_URL, value); }

    /**
     * A missing token reads as EMPTY_TOKEN, the same value clearLogin writes, so a cleared store
     * and a fresh one look alike; the refresh token uses an empty string instead.
     */
    public String getAccessToken() { return getString(KEY_ACCESS_TOKEN, EMPTY_TOKEN); }

    public void setAccessToken(String value) { putString(KEY_ACCESS_TOKEN, value); }

    public String getIdentityToken() { return getString(KEY_IDENTITY_TOKEN, EMPTY_TOKEN); }

    public void setIdentityToken(String value) { putString(KEY_IDENTITY_TOKEN, value); }

    public String getRefreshToken() { return getString(KEY_REFRESH_TOKEN, ""); }

    public void setRefreshToken(String value) { putString(KEY_REFRESH_TOKEN, value); }

    public int getAppId() { return preferences.getInt(KEY_APP_ID, -1); }

    public void setAppId(int value) { preferences.edit().putInt(KEY_APP_ID, value).apply(); }

    public String getAppVersion() { return getString(KEY_APP_VERSION, "0.0.0"); }

    public void setAppVersion(String value) { putString(KEY_APP_VERSION, value); }

    public int getAppVersionCode() { return preferences.getInt(KEY_APP_VERSION_CODE, -1); }

    public void setAppVersionCode(int value) { preferences.edit().putInt(KEY_APP_VERSION_CODE, value).apply(); }

    public String getClientId() { return getString(KEY_CLIENT_ID, ""); }

    public void setClientId(String value) { putString(KEY_CLIENT_ID, value); }

    public String getPlatform() { return getString(KEY_PLATFORM, ""); }

    public void setPlatform(String value) { putString(KEY_PLATFORM, value); }

    public String getUserAccount() { return getString(KEY_USER_ACCOUNT, ""); }

    public void setUserAccount(String value) { putString(KEY_USER_ACCOUNT, value); }

    public String getUserPassword() { return getString(KEY_USER_PASSWORD, ""); }

    public void setUserPassword(String value) { putString(KEY_USER_PASSWORD, value); }

    public String getGuestAccount() { return getString(KEY_GUEST_ACCOUNT, ""); }

    public void setGuestAccount(String value) { putString(KEY_GUEST_ACCOUNT, value); }

    public String getGuestPassword() { return getString(KEY_GUEST_PASSWORD, ""); }

    public void setGuestPassword(String value) { putString(KEY_GUEST_PASSWORD, value); }

    /** The account shown to the member: the cellphone or account of the last member login. */
    public String getShowAccount() { return getString(KEY_SHOW_ACCOUNT, ""); }

    public void setShowAccount(String value) { putString(KEY_SHOW_ACCOUNT, value); }

    /** The uid of the anonymous sign-in a guest login was made with. */
    public String getShowUid() { return getString(KEY_SHOW_UID, ""); }

    public void setShowUid(String value) { putString(KEY_SHOW_UID, value); }

    /** The type of the last login that succeeded, kept after logout. */
    public LoginType getLatestLoginType() {
        // A key never written yields null, which fromName turns into DEFAULT, as it does for a
        // saved name that no constant has any more.
        return LoginType.fromName(preferences.getString(KEY_LATEST_LOGIN_TYPE, null));
    }

    /**
     * value.name() throws on a null value, so callers must pass a constant.
     */
    public void setLatestLoginType(LoginType value) { putString(KEY_LATEST_LOGIN_TYPE, value.name()); }

    /** The type of the current login; DEFAULT when logged out. */
    public LoginType getNowLoginType() {
        return LoginType.fromName(preferences.getString(KEY_NOW_LOGIN_TYPE, null));
    }

    public void setNowLoginType(LoginType value) { putString(KEY_NOW_LOGIN_TYPE, value.name()); }

    public boolean isFirstUseApp() { return preferences.getBoolean(KEY_IS_FIRST_USE_APP, true); }

    /** Marks the app used; the former value is kept as {@link #isLastTimeIsFirstUseApp()}. */
    public void setFirstUseApp(boolean value) {
        // Reads the current flag before writing and puts both keys in one editor. On a fresh
        // install, setFirstUseApp(false) stores last-time true and now false; a second call stores
        // false for both.
        preferences.edit()
                .putBoolean(KEY_LAST_TIME_IS_FIRST_USE_APP, isFirstUseApp())
                .putBoolean(KEY_IS_FIRST_USE_APP, value)
                .apply();
    }

    public boolean isLastTimeIsFirstUseApp() {
        // Defaults to true like isFirstUseApp, so before any setFirstUseApp call both read true.
        return preferences.getBoolean(KEY_LAST_TIME_IS_FIRST_USE_APP, true);
    }

    /** The member profile as JSON, or null when none is stored. */
    public String getMemberProfile() { return preferences.getString(KEY_MEMBER_PROFILE, null); }

    /**
     * A null json removes the key, as SharedPreferences treats a null string, and getMemberProfile
     * then returns null.
     */
    public void setMemberProfile(String json) { putString(KEY_MEMBER_PROFILE, json); }

    /** Forgets the current login: tokens, profile and login type. Accounts stay for the next login. */
    public void clearLogin() {
        // One editor and one apply, so the five changes land together. The user, guest and shown
        // accounts, the latest login type, and the app and domain values are left as they were.
        preferences.edit()
                .putString(KEY_ACCESS_TOKEN, EMPTY_TOKEN)
                .putString(KEY_IDENTITY_TOKEN, EMPTY_TOKEN)
                .putString(KEY_REFRESH_TOKEN, "")
                .remove(KEY_MEMBER_PROFILE)
                .putString(KEY_NOW_LOGIN_TYPE, LoginType.DEFAULT.name())
                .apply();
    }
}
