/*
 * Stand-in for Firebase Remote Config's settings, which no package registry here serves
 * (see FirebaseRemoteConfig). With no config server here, a fetch interval changes nothing,
 * so none is kept. Only the members the app calls.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
