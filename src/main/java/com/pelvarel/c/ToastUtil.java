/*
 * Shows a message as a toast; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.pelvarel.c;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class ToastUtil {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
