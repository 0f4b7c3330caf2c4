/*
 * STAND-IN, not the product's code: the Growth Push SDK (push notifications, event and tag
 * tracking), an outside SDK no registry serves. Only the members the app calls; each call logs
 * what it was given and sends nothing.
 */
package com.growthpush;

import android.content.Context;
import android.util.Log;

import com.growthpush.model.Environment;

public final class GrowthPush {

    private static final String TAG = "GrowthPush(stand-in)";
    private static final GrowthPush INSTANCE = new GrowthPush();

    private GrowthPush() {
    }

    public static GrowthPush getInstance() {
        return INSTANCE;
    }

    public GrowthPush initialize(Context context, int applicationId, String secret, Environment environment,
            boolean debug) {
        log("initialize(" + context.getPackageName() + ", " + applicationId + ", " + secret + ", " + environment
                + ", " + debug + ")");
        return this;
    }

    public void register(String senderId) {
        log("register(" + senderId + ")");
    }

    public void trackEvent(String name) {
        log("trackEvent(" + name + ")");
    }

    public void setDeviceTags() {
        log("setDeviceTags()");
    }

    public void setTag(String name, String value) {
        log("setTag(" + name + ", " + value + ")");
    }

    private static void log(String message) {
        Log.i(TAG, message);
        System.out.println("[" + TAG + "] " + message);
    }
}
