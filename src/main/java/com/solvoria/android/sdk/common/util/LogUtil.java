package com.solvoria.android.sdk.common.util;

import android.util.Log;

import com.solvoria.android.sdk.common.core.SolvoriaConst;

/**
 * The SDK's log. Debug lines are written only when IS_DEBUG is set in the settings; errors always.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * The lowest android.util.Log level written: Log.DEBUG with IS_DEBUG, else Log.INFO.
     */
    public static int getLogLevel() {
        return SolvoriaConst.IS_DEBUG ? Log.DEBUG : Log.INFO;
    }

    public static void d(String tag, String msg) {
        if (getLogLevel() <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
