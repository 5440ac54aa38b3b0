/*
 * Runs at process start to clear the app's cache directory and set up Firebase Remote Config. It
 * walks the cache tree and deletes every file, then sets a one-hour minimum fetch interval and
 * in-app defaults read from an XML resource of entry, key and value tags. It then starts a fetch
 * whose completion and failure are handled by listener objects, and sets two static feature flags.
 * The settings, defaults and fetch calls are all asynchronous and are issued in that order,
 * without waiting on each other.
 */
package com.symetro.app.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.symetro.app.R;

import app.AppUtils;
import app.core.util.firebase.ConfigState;
import app.util.FetchFailureListener;
import app.util.RemoteConfigFetchListener;
import app.util.RemoteConfigSetupListener;
import app.core.util.firebase.analytics.Analytics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Primary base [Application] for the application. Used to configure initializations tasks and
 * services on application start.
 */
public final class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The cache directory is deleted bottom-up with each run
        File cacheDirectory = AppUtils.getCacheDirectory(this);
        // Bottom-up order visits a directory's children before the directory, because deleting a
        // directory fails while it still holds files; the walk includes the cache directory
        // itself.
        FileWalkDirection direction = FileWalkDirection.BOTTOM_UP;
        Iterator<File> iterator = FilesKt.walk(cacheDirectory, direction).iterator();
        boolean deleted = true;
        while (iterator.hasNext()) {
            File file = iterator.next();
            // delete() is called first so it runs for every file; the flag stays true only while
            // each file was deleted or was already gone.
            deleted = (file.delete() || !file.exists()) && deleted;
        }

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // 3600 seconds, so fetches are throttled to one per hour.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
        remoteConfig.setConfigSettingsAsync(configSettings).addOnCompleteListener(RemoteConfigSetupListener.SETTINGS);

        // Read the key/value entries of the defaults XML
        Context context = getApplicationContext();
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                // tagName is the currently open tag, so each text event can be attributed to it;
                // key and value collect the fields of the current entry.
                String tagName = null;
                String key = null;
                String value = null;
                // Event types: 1 end of document, 2 start tag, 3 end tag, 4 text
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // For <entry><key>a</key><value>b</value></entry>, the pair a=b is stored
                        // when </entry> closes; an entry missing either field is logged and
                        // dropped, and both fields are reset so they cannot carry over to the next
                        // entry.
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Clearing the tag on every end tag means whitespace between sibling tags
                        // is not taken as a key or value.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        // A repeated key or value tag in one entry overwrites the earlier text,
                        // and a repeated key across entries replaces the earlier map value.
                        switch (tagName) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException exception) {
            // Entries parsed before the error stay in the map and are still applied as defaults.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", exception);
        }

        // The copy widens the map's value type to Object for setDefaultsAsync; when parsing
        // yielded nothing, an empty map is set.
        remoteConfig.setDefaultsAsync(new HashMap<String, Object>(defaults))
                .addOnCompleteListener(RemoteConfigSetupListener.DEFAULTS);

        // fetch only downloads values and does not activate them; its completion goes to a
        // listener that is given the Remote Config instance.
        remoteConfig.fetch(3600L)
                .addOnCompleteListener(new RemoteConfigFetchListener<>(remoteConfig))
                .addOnFailureListener(FetchFailureListener.INSTANCE);
        Analytics.enabled = true;
        ConfigState.enabled = false;
    }

}
