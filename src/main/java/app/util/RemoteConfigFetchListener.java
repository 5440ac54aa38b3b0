/*
 * Completion callback for a remote config fetch. On success, it activates the fetched values on
 * the held FirebaseRemoteConfig and logs a debug line.
 */
package app.util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.jvm.internal.Intrinsics;

/**
 * Does something only when task.isSuccessful() is true. Otherwise nothing is scheduled and nothing is logged.
 */
public final class RemoteConfigFetchListener<TResult> implements OnCompleteListener<Void> {

    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigFetchListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()){
            // activate returns a Task that is not observed here. The log line therefore marks only
            // a successful fetch, not a finished activation.
            this.remoteConfig.activate();
            DebugLogKt.debug("FirebaseRemote", "-------------- REMOTE CONFIG FETCH DONE!");
        }
    }
}
