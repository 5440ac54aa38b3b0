/*
 * Wraps FirebaseAnalytics behind the static enabled switch: while it is false both logging methods
 * do nothing, and while it is true they send the event and write a debug line. get builds a new
 * wrapper on each call, fetching the Firebase instance for the given context.
 */
package app.core.util.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.DebugLogKt;

/** The app's analytics events, sent to Firebase Analytics only while enabled. */
public final class Analytics {
    /** Set by MainApplication at start. */
    public static boolean enabled;
    public final FirebaseAnalytics firebaseAnalytics;

    private Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static Analytics get(Context context) {
        return new Analytics(context);
    }

    public void logAction(String name) {
        if (enabled) {
            firebaseAnalytics.logEvent(name, new Bundle());
            DebugLogKt.debug("FirebaseANA", "Event =  " + name);
        }
    }

    /**
     * The value travels under the ITEM_ID parameter of the event bundle.
     */
    public void logEvent(String name, String value) {
        if (enabled) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, value);
            firebaseAnalytics.logEvent(name, bundle);
            DebugLogKt.debug("FirebaseANA", "Event =  " + name + ", Value = " + value);
        }
    }
}
