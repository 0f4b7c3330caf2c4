/*
 * Fetches the bytes of a user's picture from the platform's graph API. getPicture reads the login
 * token from the SolvoriaManager on the caller's thread. SolvoriaHttp.runAsync then sends a GET
 * with that token as Bearer authorization on a worker thread and hands the bytes or the exception
 * to the listener on the main thread.
 */
package com.solvoria.android.sdk.graph.picture;

import com.solvoria.android.sdk.common.core.SolvoriaApiSetting;
import com.solvoria.android.sdk.common.core.SolvoriaConst;
import com.solvoria.android.sdk.common.core.SolvoriaHttp;
import com.solvoria.android.sdk.common.core.SolvoriaManager;
import com.solvoria.android.sdk.common.core.SolvoriaRequestListener;
import com.solvoria.android.sdk.common.exception.UnauthorizedException;
import com.solvoria.android.sdk.common.util.StringUtil;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpGet;

/**
 * Reads users' pictures from the platform's graph API with the login token.
 */
public class SolvoriaGraphPictureClient {

    private static final String PICTURE_PATH = "api/graph/picture/";

    private final SolvoriaManager manager;

    public SolvoriaGraphPictureClient(SolvoriaManager manager) {
        this.manager = manager;
    }

    /**
     * The image bytes of the user's picture, size pixels square ("me": the logged-in user).
     */
    public void getPicture(final String id, final int size, final SolvoriaApiSetting setting,
            SolvoriaRequestListener<byte[]> listener) {
        // The token is read once, when getPicture is called, so a login that finishes afterwards
        // is not used by this request.
        final String token = manager.getAccessToken();
        SolvoriaHttp.runAsync(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                // A blank token (none, or expired, since getAccessToken then returns "") fails
                // through the listener without any request.
                if (StringUtil.isBlank(token)) {
                    throw new UnauthorizedException("not logged in");
                }
                // The id is URL-encoded so it stays one path segment. For example, id "me" with
                // size 96 gives the base URL followed by "api/graph/picture/me?size=96".
                HttpGet get = new HttpGet(SolvoriaConst.FRONTEND_SERVER_URL + PICTURE_PATH
                        + URLEncoder.encode(id, "UTF-8") + "?size=" + size);
                // Only a 200 answer gives bytes: 401 throws UnauthorizedException, and any other
                // status throws BadResponseCodeException.
                return SolvoriaHttp.body(SolvoriaHttp.execute(get, token, setting));
            }
        }, listener);
    }
}
