/*
 * Shared failure callback that logs a task's exception under the FirebaseRemote tag. A null
 * localized message is dropped by DebugLogKt.error.
 */
package app.util;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

public final class FetchFailureListener implements OnFailureListener {
    public static final FetchFailureListener INSTANCE = new FetchFailureListener();

    @Override
    public final void onFailure(Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        DebugLogKt.error("FirebaseRemote", e.getLocalizedMessage());
    }
}
