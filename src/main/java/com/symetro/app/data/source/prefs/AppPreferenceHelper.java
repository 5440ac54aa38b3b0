package com.symetro.app.data.source.prefs;

import android.content.SharedPreferences;

/**
 * [PreferenceHelper] implementation based on a [SharedPreferences] provided to the constructor.
 */
public final class AppPreferenceHelper implements PreferenceHelper {

    /**
     * Key to store the state of if the application intro has been shown.
     */
    public static final String APP_INTRO_SHOWN_STATUS = "app_intro_status";
    /**
     * Key to store if the english language was explicitly enabled by the user.
     */
    public static final String ENGLISH_ENABLED = "english_enabled";
    /**
     * Key to store if the app-wide HD quality was enabled by the user.
     */
    public static final String HD_ENABLED = "hd_enabled";
    /**
     * Key to store the last time the cache was cleared.
     */
    public static final String LAST_CACHE_CLEAN_UP = "last_cache_cleanup";
    /**
     * Key to store the last time a hint was shown to the user.
     */
    public static final String LAST_HINT_SHOWN = "last_hint_shown";
    /**
     * Key to store whether location permission has been requested by the user.
     */
    public static final String LOCATION_PERMISSION_ASKED = "location_permission_asked";
    /**
     * Key to store if the user has premium subscription.
     */
    public static final String PREMIUM_SUBSCRIBED = "premium_sub";
    /**
     * Key to store if the rate dialog has been shown to the user.
     */
    public static final String SHOWN_RATE_DIALOG = "shown_rate";
    /**
     * Key to store the number of videos the user has saved/shared.
     */
    public static final String SHOW_RATE_DIALOG_NUM_VIDEOS = "show_rate_num";
    /**
     * Key to store the currently active lens facing position of the camera.
     */
    public static final String CAMERA_LENS_POSITION = "lens_position";
    /**
     * Must stay volatile for the double-checked locking in Companion.getInstance, so other threads
     * never see a half-built instance.
     */
    private static volatile AppPreferenceHelper INSTANCE;
    public static final Companion Companion = new Companion();
    private final SharedPreferences mPrefs;

    /**
     * Create an instance based on the given [SharedPreferences].
     *
     * @param mPrefs The shared preferences to base the instance off of.
     */
    public AppPreferenceHelper(SharedPreferences mPrefs) {
        this.mPrefs = mPrefs;
    }

    /**
     * Load an instance tied to the given [SharedPreferences]. If one has already been created no new
     * instance will be created.
     *
     * @param sp The preferences object to base the instance off of.
     * @return The singleton instance.
     */
    public static final AppPreferenceHelper getInstance(SharedPreferences sp) {
        return Companion.getInstance(sp);
    }

    @Override
    public boolean getBoolean(String key) {
        return PrefsUtils.INSTANCE.getBooleanSharedPref(mPrefs, key);
    }

    @Override
    public int getInt(String key) {
        return PrefsUtils.INSTANCE.getIntSharedPref(mPrefs, key);
    }

    @Override
    public long getLastCacheCleanUp() {
        return PrefsUtils.INSTANCE.getLongSharedPref(mPrefs, LAST_CACHE_CLEAN_UP);
    }

    @Override
    public long getLastHintShown() {
        return PrefsUtils.INSTANCE.getLongSharedPref(mPrefs, LAST_HINT_SHOWN);
    }

    @Override
    public long getLong(String key) {
        return PrefsUtils.INSTANCE.getLongSharedPref(mPrefs, key);
    }

    @Override
    public String getString(String key) {
        String stringSharedPref = PrefsUtils.INSTANCE
                .getStringSharedPref(mPrefs, key);

        // A null from PrefsUtils comes back as an empty string, so callers never get null.
        return stringSharedPref == null ? "" : stringSharedPref;
    }

    /**
     * Reset the number of times the user has shared/saved videos to 0.
     */
    public final void resetRateNumVideosCount() {
        // After a reset, the next updateRateNumVideosCount call stores 1.
        setInt(SHOW_RATE_DIALOG_NUM_VIDEOS, 0);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        PrefsUtils.INSTANCE.setBooleanSharedPref(mPrefs, key, value);
    }

    @Override
    public void setInt(String key, int value) {
        PrefsUtils.INSTANCE.setIntSharedPref(mPrefs, key, value);
    }

    @Override
    public void setLastCacheCleanUp(long value) {
        PrefsUtils.INSTANCE.setLongSharedPref(mPrefs, LAST_CACHE_CLEAN_UP, value);

    }

    @Override
    public void setLastHintShown(long value) {
        PrefsUtils.INSTANCE.setLongSharedPref(mPrefs, LAST_HINT_SHOWN, value);

    }

    @Override
    public void setLong(String key, long value) {
        PrefsUtils.INSTANCE.setLongSharedPref(mPrefs, key, value);

    }

    /**
     * Set if the user has already seen the rate dialog.
     */
    public final void setShownStatus(boolean value) {
        setBoolean(SHOWN_RATE_DIALOG, value);
    }

    /**
     * Increment the number of times the user has shared/saved videos by 1.
     */
    public final void updateRateNumVideosCount() {
        // The read and the write are separate calls, so the increment is not atomic. Example: a
        // stored 4 becomes 5.
        int num = getInt(SHOW_RATE_DIALOG_NUM_VIDEOS);
        setInt(SHOW_RATE_DIALOG_NUM_VIDEOS, num + 1);
    }

    @Override
    public void setString(String key, String value) {
        PrefsUtils.INSTANCE.setStringSharedPref(mPrefs, key, value);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Load an instance tied to the given [SharedPreferences]. If one has already been created no new
         * instance will be created.
         *
         * @param sp The preferences object to base the instance off of.
         * @return The singleton instance.
         */
        public final AppPreferenceHelper getInstance(SharedPreferences sp) {
            // This is double-checked locking. Only the first call's SharedPreferences is used.
            // Later calls return that same instance and ignore their argument, even when it is a
            // different preferences object.
            AppPreferenceHelper instance = INSTANCE;
            if (instance == null) {
                // Checked again under the lock, because another thread may have created the
                // instance after the first check.
                synchronized (this) {
                    instance = INSTANCE;
                    if (instance == null) {
                        instance = new AppPreferenceHelper(sp);
                        INSTANCE = instance;
                    }
                }
            }
            return instance;
        }
    }
}
