package app.util;

import d.f.a.c.g.g;

import kotlin.jvm.internal.Intrinsics;

/**
 * Does something only when task.n() is true. Otherwise nothing is scheduled and nothing is logged.
 */
public final class RemoteConfigFetchListener<TResult> implements d.f.a.c.g.c<Void> {

    public final d.f.b.p.f remoteConfig;

    public RemoteConfigFetchListener(d.f.b.p.f remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void a(g<Void> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.n()){
            d.f.b.p.f config = this.remoteConfig;
            g<d.f.b.p.k.f> fetchedTask = config.d_5.b();
            g<d.f.b.p.k.f> activeTask = config.e.b();
            d.f.a.b.g1.g.i0(fetchedTask, activeTask).i(config.c_3, new d.f.b.p.b(config, fetchedTask, activeTask));
            // Logged in the same call that chains the follow-up work. It does not wait for that
            // work to finish.
            DebugLogKt.debug("FirebaseRemote", "-------------- REMOTE CONFIG FETCH DONE!");
        }
    }
}
