/*
 * Reads and writes single values in a named SharedPreferences file opened in private mode. Each
 * get overload returns the stored value of its type, or the given default when the key is absent.
 * Each put writes one key and commits it with apply(), which updates the in-memory copy at once
 * and writes to disk in the background. The file is looked up on every call, so callers need no
 * setup and share only the file name and key.
 */
package com.pelvarel.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name: get(...) reads a value with its default, put(...) writes one.
 */
public class SharedPrefs {

    /**
     * Every overload goes through here, so each file is opened with MODE_PRIVATE and only this app
     * can read it.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static int get(Context context, String file, String key, int defValue) {
        // If the key holds a value of another type, the typed getter throws ClassCastException
        // instead of returning the default.
        return prefs(context, file).getInt(key, defValue);
    }

    public static long get(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static boolean get(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void put(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void put(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }
}
