/*
 * Runs the launcher screen, LoginViaKeyActivity, under Robolectric with native graphics against a
 * local StandInServer. It then prints every visible text in the window and saves a PNG of the
 * window. The server's URL is put in the venueiq.server system property before the activity is
 * built, so the property is in place when the activity starts. printTexts walks the view tree
 * depth first and skips hidden branches.
 */
package com.pelvarel.venueiq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvarel.venueiq.ui.activity.LoginViaKeyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the launcher under Robolectric, pointed at the stand-in server.
 * Prints the texts the screen shows and saves target/launcher.png. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start("stubs/standin-data.json");
        System.setProperty("venueiq.server", server.url());
        Activity activity = Robolectric.buildActivity(LoginViaKeyActivity.class).setup().get();
        // Runs the queued main-thread work, such as posted layout, before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // Uses the window's size from Robolectric's layout pass; createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launcher.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden group hides its children too, so the whole branch is skipped.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead of its text.
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
