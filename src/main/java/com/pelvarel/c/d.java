package com.pelvarel.c;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class d {

    public static void a(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
