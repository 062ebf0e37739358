package com.mitanex.b12educator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.mitanex.b12educator.stub.backend.Backend;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared by the tests: the stand-in backend (started once per JVM, before any app class reads the
 * setting), a stored session for a staff user, and waiting for the app's asynchronous work.
 */
public final class TestSupport {
    public static final String PASSWORD = "Passw0rd!";
    public static final String PRINCIPAL = "sara.haddad@alnoor.example";
    public static final String TEACHER = "omar.khalil@alnoor.example";
    public static final String TWO_SCHOOLS = "lina.mansour@mail.example";

    static {
        Backend.start();
    }

    /** Starts the stand-in (once per JVM) and returns its base URL. */
    public static String backend() {
        return Backend.start();
    }

    /** Reloads the stand-in's data, so each test starts from the data file. */
    public static void resetBackend() {
        try {
            Backend.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the tokens that the stand-in gives the user (as a session restored from an earlier
     * sign-in would have them) and returns the access token.
     */
    public static String signIn(Context context, String email, int tenantId) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(backend() + "connect/token")
                .post(new FormBody.Builder().add("grant_type", "password").add("username", email)
                        .add("password", PASSWORD).add("tenant_id", String.valueOf(tenantId)).build())
                .build()).execute()) {
            JsonObject tokens = JsonParser.parseString(response.body().string()).getAsJsonObject();
            LocalPreferences.saveAccessToken(context, tokens.get("access_token").getAsString());
            LocalPreferences.saveRefreshToken(context, tokens.get("refresh_token").getAsString());
            LocalPreferences.saveTenantId(context, tenantId);
            LocalPreferences.saveIsLoggedInWithPassword(context, false);
            return tokens.get("access_token").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (network callbacks arrive through it). It gives up
     * after 1,500 rounds of at least 10 ms, so a slow machine gets more time rather than less.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int round = 0; ; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (round == 1500) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Forgets the snackbar that material's SnackbarManager (a static) holds, so that the next one shows at
     * once: one from an earlier test (its timeout went with that test's looper) would block it for good.
     */
    public static void resetSnackbars() {
        try {
            java.lang.reflect.Field f = com.google.android.material.snackbar.Snackbar.class.getClassLoader()
                    .loadClass("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits, if the day ends within ten minutes, until it has: the app, the stand-in and the tests each
     * read "today" at their own moment, so a test must not run across midnight.
     */
    static void awayFromMidnight() {
        long left = java.time.Duration.between(java.time.LocalTime.now(), java.time.LocalTime.MAX).toMillis();
        if (left < 600_000) {
            try {
                Thread.sleep(left + 1_000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private TestSupport() {
    }
}
