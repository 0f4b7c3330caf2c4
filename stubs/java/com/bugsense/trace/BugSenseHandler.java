/*
 * STAND-IN, not the product's code: the BugSense crash reporting SDK, an outside SDK no registry
 * serves. Only the member the app calls; it logs what it was given and reports nothing.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public final class BugSenseHandler {

    private static final String TAG = "BugSense(stand-in)";

    private BugSenseHandler() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        String message = "initAndStartSession(" + context.getPackageName() + ", " + apiKey + ")";
        Log.i(TAG, message);
        System.out.println("[" + TAG + "] " + message);
    }
}
