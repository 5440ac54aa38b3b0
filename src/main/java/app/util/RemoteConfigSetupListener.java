/*
 * Logs a debug line when a remote-config setup task completes, choosing the message by the stage
 * fixed at construction. Callers pass one of the two shared instances as a completion callback.
 * The task argument is never read, so a failed task logs the same line as a successful one.
 */
package app.util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * The two shared instances cover stages 0 and 1; any other stage throws a NullPointerException
 * when the callback arrives.
 */
public final class RemoteConfigSetupListener<TResult> implements OnCompleteListener<Void> {

    public static final RemoteConfigSetupListener SETTINGS = new RemoteConfigSetupListener(0);
    public static final RemoteConfigSetupListener DEFAULTS = new RemoteConfigSetupListener(1);

    public final int stage;

    @Override
    public final void onComplete(Task<Void> task) {
        switch (stage) {
            case 0:
                DebugLogKt.debug("FirebaseRemote", "---------- REMOTE CONFIG SETTINGS DONE!");
                return;
            case 1:
                DebugLogKt.debug("FirebaseRemote", "---------- REMOTE CONFIG DEFAULTS SETUP DONE!");
                return;
            default:
                throw null;
        }
    }

    /**
     * The kind argument is stored as stage unchecked, so a bad value only fails when the callback
     * runs.
     */
    public RemoteConfigSetupListener (int kind) {
        this.stage = kind;
    }
}
