package com.solvoria.android.sdk.common.core;

/**
 * A platform access token handed to the SDK by the app.
 */
public class SolvoriaOAuthToken {

    private final String accessToken;
    private final String refreshToken;
    private final long expire;

    public SolvoriaOAuthToken(String accessToken, String refreshToken, long expire) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expire = expire;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
