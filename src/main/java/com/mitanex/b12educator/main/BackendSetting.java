package com.mitanex.b12educator.main;

import java.net.HttpURLConnection;
import java.net.URL;

import net.openid.appauth.AppAuthConfiguration;

/**
 * The one setting that points the app at another backend: the JVM system property
 * "b12.backend.url", a base URL ending in "/" (the tests and the start command set it to the
 * stand-in in stubs/backend). Without it every URL stays as the code gives it.
 */
public final class BackendSetting {
    private static final String BASE = System.getProperty("b12.backend.url");

    /** The setting's base URL plus path when the setting is given, else the given URL. */
    public static String url(String path, String given) {
        return BASE == null ? given : BASE + path;
    }

    /**
     * AppAuth's default configuration; with the setting, one whose connections may also use plain
     * http (AppAuth's own connection builder refuses anything but https).
     */
    public static AppAuthConfiguration appAuth() {
        return BASE == null ? AppAuthConfiguration.DEFAULT : new AppAuthConfiguration.Builder()
                .setConnectionBuilder(uri -> (HttpURLConnection) new URL(uri.toString()).openConnection())
                .build();
    }

    private BackendSetting() {
    }
}
