/*
 * Checks what MainApplication.onCreate does at start. The first test plants files in the cache
 * folder, runs onCreate on the test application, and expects an empty cache, active Remote Config
 * defaults and analytics switched on. The second builds a fresh MainApplication whose resources
 * return a handwritten defaults XML, to pin down how incomplete and repeated entries are read.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.symetro.app.base.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.core.util.firebase.analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts a MainApplication whose resources answer the given defaults XML. */
    private static void startWithDefaults(String xml) throws Exception {
        Application real = RuntimeEnvironment.getApplication();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Calls from XmlPullParser go to the plain pull parser. close is answered with null,
        // because the plain parser has no such method and invoking it there would throw.
        XmlResourceParser resourceParser = (XmlResourceParser) Proxy.newProxyInstance(
                XmlResourceParser.class.getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                (proxy, method, args) -> method.getName().equals("close") ? null : method.invoke(parser, args));
        Resources resources = new Resources(real.getAssets(), real.getResources().getDisplayMetrics(),
                real.getResources().getConfiguration()) {
            // Every resource id yields the same parser, so whichever XML resource the application
            // loads, it reads the test's string.
            @Override
            public XmlResourceParser getXml(int id) {
                return resourceParser;
            }
        };
        Context base = new ContextWrapper(real) {
            // Returns the wrapper itself, so code going through the application context still sees
            // the overridden resources.
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
        MainApplication app = new MainApplication();
        // attachBaseContext is protected, so reflection sets the base context before onCreate, the
        // same order the framework uses.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, base);
        app.onCreate();
    }

    @Test
    public void startWipesCacheAndActivatesTheDefaults() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File nested = new File(cache, "old/deeper");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "left.jpg").createNewFile());
        assertTrue(new File(cache, "top.jpg").createNewFile());

        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();

        // The nested folder is removed as well, so the wipe is recursive and not limited to
        // top-level files.
        assertFalse(new File(cache, "old").exists());
        assertFalse(new File(cache, "top.jpg").exists());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertTrue(config.getBoolean("enable_product_display"));
        assertEquals("http://api.example/symetro/remove_bg", config.getString("bg_remover_url"));
        assertEquals("SymeTro", config.getString("app_name"));
        assertTrue(Analytics.enabled);
    }

    @Test
    public void defaultsParserSkipsBrokenEntriesAndKeepsTheLastValue() throws Exception {
        startWithDefaults("<defaultsMap>"
                + "<entry><key>only_key</key></entry>"
                + "<entry><value>orphan</value></entry>"
                + "<entry><key>repeated</key><value>first</value></entry>"
                + "<entry><key>repeated</key><value>last</value></entry>"
                + "<entry><key>enable_product_display</key><value>false</value></entry>"
                + "</defaultsMap>");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Example: only_key has no value and reads as empty, the orphan value has no key and is
        // dropped, and repeated keeps last.
        assertEquals("", config.getString("only_key"));
        assertEquals("last", config.getString("repeated"));
        assertFalse(config.getBoolean("enable_product_display"));
        // app_name is absent from this XML, so it reads as empty: the only defaults are the ones
        // in the given XML.
        assertEquals("", config.getString("app_name"));
    }
}
