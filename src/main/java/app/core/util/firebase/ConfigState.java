package app.core.util.firebase;

/** Whether Remote Config is in use; set by MainApplication at start. */
public final class ConfigState {
    public static boolean enabled;
}
