package com.solvoria.android.sdk.purchase.core;

import android.content.Context;

import com.solvoria.android.sdk.common.core.SolvoriaOAuthToken;

/**
 * What a purchase needs: the app's context and the user's platform token.
 */
public class SolvoriaPurchaseManager {

    private final Context context;
    private SolvoriaOAuthToken oAuthToken;

    public SolvoriaPurchaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOAuthToken(SolvoriaOAuthToken oAuthToken) {
        this.oAuthToken = oAuthToken;
    }

    Context getContext() {
        return context;
    }

    /** The token's access token, or null when none was set. */
    String getAccessToken() {
        return oAuthToken == null ? null : oAuthToken.getAccessToken();
    }
}
