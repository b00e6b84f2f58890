/*
 * Null-safe emptiness checks. The whitespace variant trims first, so " " counts as blank but not
 * as empty.
 */
package com.mg.usercentersdk.util.mix;

public class StringUtil {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrWhiteSpace(String text) {
        return text == null || text.trim().isEmpty();
    }
}
