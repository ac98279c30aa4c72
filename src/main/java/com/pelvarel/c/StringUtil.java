package com.pelvarel.c;

/**
 * String checks.
 */
public class StringUtil {

    /** True when the text is null or empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
