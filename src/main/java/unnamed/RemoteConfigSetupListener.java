package unnamed;

import app.util.DebugLogKt;

/**
 * The two shared instances cover stages 0 and 1; any other stage throws a NullPointerException
 * when the callback arrives.
 */
public final class RemoteConfigSetupListener<TResult> implements d.f.a.c.g.c<Void> {

    public static final RemoteConfigSetupListener SETTINGS = new RemoteConfigSetupListener(0);
    public static final RemoteConfigSetupListener DEFAULTS = new RemoteConfigSetupListener(1);

    public final int stage;

    @Override
    public final void a(d.f.a.c.g.g<Void> it) {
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

    public RemoteConfigSetupListener (int id) {
        this.stage = id;
    }
}
