package com.pelvarel.venueiq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.pelvarel.d.a.AppRequestQueue;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server, a bounded wait for answers on the main looper, whether
 * every request has been answered, a signed-in delegate, and the alert on screen.
 */
public final class TestSupport {

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start("stubs/standin-data.json");
        System.setProperty("venueiq.server", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The URLs of the requests in the app's queue whose answers are still to be delivered on the
     * main looper.
     */
    public static List<String> queued() {
        try {
            Field field = AppRequestQueue.class.getDeclaredField("sQueue");
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(null);
            List<String> urls = new ArrayList<>();
            if (queue != null) // the filter sees each request still in the queue; answering false cancels none
                queue.cancelAll(request -> !urls.add(request.getUrl()));
            return urls;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** True once every request has been answered. A test ends only then, so that no answer lands in the next test. */
    public static boolean answered() {
        return queued().isEmpty();
    }

    /** Stores the login of the seeded delegate 1 as the sign-in screen does. */
    public static void signIn(Context context, String type) {
        context.getSharedPreferences("spf_user_data", Context.MODE_PRIVATE).edit()
                .putInt("spk_delegate_id", 1).putString("user_name", "Dana Reyes")
                .putString("email", "delegate@example.com").putString("type", type)
                .putString("chat_login", "dana.reyes").putString("chat_id", "71001")
                .putString("spk_beacon_uuid", "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6")
                .putString("spk_beacon_major", "100").putString("access_token", "tok-dana-7f3a").commit();
    }

    /** The class name of the next screen the activity started, permission requests aside. */
    public static String nextScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The message of the newest alert on screen (progress dialogs aside), or null when none shows. */
    public static String alertMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing())
                return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
        return null;
    }
}
