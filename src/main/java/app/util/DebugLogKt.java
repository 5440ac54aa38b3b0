/*
 * Wraps Android Log behind a shared switch. Both methods drop null or empty messages, then write
 * at debug or error level only while enabled is true.
 */
package app.util;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class DebugLogKt {
    /**
     * Static and mutable: setting it to false silences both methods for the whole process.
     */
    public static boolean enabled = true;

    public static final void debug(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (message == null || message.length() == 0) {
            return;
        }
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static final void error(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (message == null || message.length() == 0) {
            return;
        }
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
