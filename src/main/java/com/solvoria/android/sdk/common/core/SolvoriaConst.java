package com.solvoria.android.sdk.common.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The SDK's settings, read once from the "solvoria" bundle (solvoria.properties on the class path),
 * so a setting points the SDK at its platform server.
 */
public final class SolvoriaConst {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("solvoria");

    /** This app's client id at the platform. */
    public static final String CLIENT_ID = get("CLIENT_ID");
    /** The platform server's base URL; ends with "/". */
    public static final String FRONTEND_SERVER_URL = get("FRONTEND_SERVER_URL");
    /** Appended to the user agent of the SDK's requests. */
    public static final String USER_AGENT = get("USER_AGENT");
    /** The platform's authorize page (the game loads it before its start page under basic auth). */
    public static final String AUTHORIZE_URL = get("AUTHORIZE_URL");
    /** Where the platform sends the browser after a login. */
    public static final String REDIRECT_URL = get("REDIRECT_URL");
    /** Debug logging on or off. */
    public static final boolean IS_DEBUG = Boolean.parseBoolean(get("IS_DEBUG"));

    private SolvoriaConst() {
    }

    /** A missing key gives "". */
    private static String get(String key) {
        try {
            return BUNDLE.getString(key).trim();
        } catch (MissingResourceException e) {
            return "";
        }
    }
}
