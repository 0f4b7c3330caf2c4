package com.solvoria.android.sdk.common.core;

import android.os.Handler;
import android.os.Looper;

import com.solvoria.android.sdk.common.exception.BadResponseCodeException;
import com.solvoria.android.sdk.common.exception.UnauthorizedException;
import com.solvoria.android.sdk.common.util.LogUtil;
import com.solvoria.android.sdk.common.util.StringUtil;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * How the SDK calls its platform server: the HTTP client, the headers every call carries, and
 * running a call off the main thread with its answer handed back on the main thread.
 */
public final class SolvoriaHttp {

    private static final String TAG = SolvoriaHttp.class.getSimpleName();

    private SolvoriaHttp() {
    }

    /**
     * A new client with the setting's timeouts. It goes straight to the server (no proxy from
     * system properties).
     */
    @SuppressWarnings("deprecation")
    public static HttpClient createHttpClient(SolvoriaApiSetting setting) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, setting.getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(params, setting.getSocketTimeout());
        return new DefaultHttpClient(params);
    }

    /**
     * Sends the request with the SDK's user agent and, when given, the access token as a Bearer
     * authorization, and returns the answer with its body read. The caller checks the status.
     */
    public static HttpResponse execute(HttpRequestBase request, String accessToken,
            SolvoriaApiSetting setting) throws IOException {
        request.setHeader("User-Agent", userAgent());
        if (!StringUtil.isBlank(accessToken)) {
            request.setHeader("Authorization", "Bearer " + accessToken);
        }
        LogUtil.d(TAG, request.getMethod() + " " + request.getURI());
        HttpClient client = createHttpClient(setting);
        try {
            HttpResponse response = client.execute(request);
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            LogUtil.d(TAG, "status " + response.getStatusLine().getStatusCode());
            return response;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * The body of a 200 answer. 401 throws UnauthorizedException, any other status
     * BadResponseCodeException.
     */
    public static byte[] body(HttpResponse response) throws Exception {
        int status = response.getStatusLine().getStatusCode();
        if (status == HttpStatus.SC_UNAUTHORIZED) {
            throw new UnauthorizedException("unauthorized");
        }
        if (status != HttpStatus.SC_OK) {
            throw new BadResponseCodeException(status);
        }
        return response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
    }

    /**
     * Runs call on a new thread; its result or its exception goes to the listener on the main
     * thread.
     */
    public static <T> void runAsync(final Callable<T> call, final SolvoriaRequestListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(listener, call.call(), null);
                } catch (Throwable e) {
                    LogUtil.e(TAG, "request failed", e);
                    deliver(listener, null, e);
                }
            }
        }, "solvoria-request").start();
    }

    /** Calls onSuccess(result), or onFailure(error) when error is not null, on the main thread. */
    public static <T> void deliver(final SolvoriaRequestListener<T> listener, final T result,
            final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFailure(error);
                } else {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /** The host app's user agent (http.agent when it set none) followed by the SDK's. */
    private static String userAgent() {
        String userAgent = SolvoriaManagerImpl.userAgent;
        if (StringUtil.isBlank(userAgent)) {
            userAgent = System.getProperty("http.agent");
        }
        return StringUtil.isBlank(userAgent) ? SolvoriaConst.USER_AGENT
                : userAgent + " " + SolvoriaConst.USER_AGENT;
    }
}
