package com.pelvarel.c;

/**
 * String checks.
 */
public class c {

    /** True when the text is null or empty. */
    public static boolean a(String text) {
        return text == null || text.isEmpty();
    }
}
