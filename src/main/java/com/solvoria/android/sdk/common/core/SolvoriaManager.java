package com.solvoria.android.sdk.common.core;

import java.util.Map;

/**
 * The platform login of this app.
 */
public interface SolvoriaManager {

    /**
     * Easy login with the device's SSO ticket. On success the login token, the user id and the
     * user's ticket are kept and the platform's session cookie is in the WebView's CookieManager.
     *
     * @param params extra parameters for the platform (e.g. frm_id)
     */
    void login(SolvoriaRequestListener<Void> listener, Map<String, String> params);

    /** The login token, or "" when there is none or it has expired. */
    String getAccessToken();
}
