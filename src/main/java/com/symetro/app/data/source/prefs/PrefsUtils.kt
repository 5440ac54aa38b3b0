/*
 * Wraps reads and writes of a SharedPreferences instance the caller passes in. Each setter commits
 * through apply, so a following read sees the value at once while the disk write happens in the
 * background.
 */
package com.symetro.app.data.source.prefs

import android.content.SharedPreferences

/** Typed reads and writes of one SharedPreferences key; a missing key reads as false, 0 or null. */
object PrefsUtils {
    fun getBooleanSharedPref(prefs: SharedPreferences, key: String) = prefs.getBoolean(key, false)

    fun setBooleanSharedPref(prefs: SharedPreferences, key: String, value: Boolean) =
            prefs.edit().putBoolean(key, value).apply()

    fun getIntSharedPref(prefs: SharedPreferences, key: String) = prefs.getInt(key, 0)

    fun setIntSharedPref(prefs: SharedPreferences, key: String, value: Int) =
            prefs.edit().putInt(key, value).apply()

    fun getLongSharedPref(prefs: SharedPreferences, key: String) = prefs.getLong(key, 0L)

    fun setLongSharedPref(prefs: SharedPreferences, key: String, value: Long) =
            prefs.edit().putLong(key, value).apply()

    fun getStringSharedPref(prefs: SharedPreferences, key: String): String? = prefs.getString(key, null)

    /**
     * A null value removes the key, so the string getter returns null afterwards.
     */
    fun setStringSharedPref(prefs: SharedPreferences, key: String, value: String?) =
            prefs.edit().putString(key, value).apply()
}
