package com.solvoria.android.sdk.common.core;

/**
 * How an API call talks to the platform server: its connect and read timeouts.
 */
public class SolvoriaApiSetting {

    private static final int DEFAULT_TIMEOUT_MILLIS = 15000;

    private final int connectionTimeout;
    private final int socketTimeout;

    private SolvoriaApiSetting(int connectionTimeout, int socketTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.socketTimeout = socketTimeout;
    }

    /** 15 seconds to connect and 15 seconds to read. */
    public static SolvoriaApiSetting getDefault() {
        return new SolvoriaApiSetting(DEFAULT_TIMEOUT_MILLIS, DEFAULT_TIMEOUT_MILLIS);
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }
}
