package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class FetchFailureListener implements d.f.a.c.g.d_2 {
    /**
     * Holds no state, so this one shared instance serves every registration.
     */
    public static final FetchFailureListener instance = new FetchFailureListener();

    @Override
    public final void b(Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // A null or empty localized message is dropped by DebugLogKt.error.
        DebugLogKt.error("FirebaseRemote", e.getLocalizedMessage());
    }
}
