package com.symetro.app.data.source.prefs;

/**
 * Key-based preference access. getLastCacheCleanUp and getLastHintShown take no key and use a
 * fixed one.
 */
public interface PreferenceHelper {

    boolean getBoolean(String key);

    int getInt(String key);

    long getLastCacheCleanUp();

    /**
     * Gets the last time a hint was shown to the user.
     */
    long getLastHintShown();

    long getLong(String key);

    String getString(String key);

    void setString(String key, String value);

    void setBoolean(String key, boolean value);

    void setInt(String key, int value);

    void setLastCacheCleanUp(long value);

    /**
     * Sets the last time a hint was shown to the user.
     */
    void setLastHintShown(long value);

    void setLong(String key, long value);
}
