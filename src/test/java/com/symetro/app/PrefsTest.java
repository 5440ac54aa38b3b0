/*
 * Tests the preference helpers against the test application's SharedPreferences. PrefsUtils must
 * round-trip each type, and AppPreferenceHelper's singleton must keep its first preferences.
 * resetPreferenceHelper is shared with IntroTest.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetro.app.data.source.prefs.AppPreferenceHelper;
import com.symetro.app.data.source.prefs.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    /**
     * Each name is its own private preferences file in the current test's application.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Forgets AppPreferenceHelper's singleton, which outlives one test's application. */
    static void resetPreferenceHelper() throws Exception {
        // INSTANCE is static, so the null first argument to set addresses the class. The next
        // getInstance call then starts from null.
        Field instance = AppPreferenceHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void prefsUtilsRoundTripsEachType() {
        SharedPreferences prefs = prefs("round_trip");
        PrefsUtils utils = PrefsUtils.INSTANCE;
        utils.setBooleanSharedPref(prefs, "b", true);
        utils.setIntSharedPref(prefs, "i", 7);
        // 2^40 is beyond int range, so a value squeezed through an int would not come back equal.
        utils.setLongSharedPref(prefs, "l", 1L << 40);
        utils.setStringSharedPref(prefs, "s", "text");
        assertTrue(utils.getBooleanSharedPref(prefs, "b"));
        assertEquals(7, utils.getIntSharedPref(prefs, "i"));
        assertEquals(1L << 40, utils.getLongSharedPref(prefs, "l"));
        assertEquals("text", utils.getStringSharedPref(prefs, "s"));
        assertNull(utils.getStringSharedPref(prefs, "missing"));
    }

    @Test
    public void helperKeepsTheFirstPrefsAndAnswersEmptyForAMissingString() throws Exception {
        resetPreferenceHelper();
        AppPreferenceHelper first = AppPreferenceHelper.getInstance(prefs("first"));
        // Once built, the helper ignores the preferences passed to later calls.
        assertSame(first, AppPreferenceHelper.getInstance(prefs("second")));
        first.setBoolean(AppPreferenceHelper.APP_INTRO_SHOWN_STATUS, true);
        assertTrue(prefs("first").getBoolean(AppPreferenceHelper.APP_INTRO_SHOWN_STATUS, false));
        // Unlike PrefsUtils, which answers null, the helper answers an empty string for a missing
        // key.
        assertEquals("", first.getString("never_set"));
        first.updateRateNumVideosCount();
        first.updateRateNumVideosCount();
        // Fresh preferences and two updates give 2: the count starts at 0 and rises by one per
        // call.
        assertEquals(2, first.getInt(AppPreferenceHelper.SHOW_RATE_DIALOG_NUM_VIDEOS));
    }
}
