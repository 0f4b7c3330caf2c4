package com.solvoria.android.sdk.common.util;

/**
 * 文字列のユーティリティ。
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Returns true for null, "" and a string of only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
