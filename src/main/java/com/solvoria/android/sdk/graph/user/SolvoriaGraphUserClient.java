/*
 * Fetches one user from the graph API and hands the result or the failure to the listener through
 * SolvoriaHttp.runAsync. The access token is read from the manager on the calling thread. The
 * blank-token check, the GET, the JSON parse and the mapping into a User all run inside the
 * Callable.
 */
package com.solvoria.android.sdk.graph.user;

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
import org.json.JSONObject;

/**
 * Reads users from the platform's graph API with the login token.
 */
public class SolvoriaGraphUserClient {

    private static final String USER_PATH = "api/graph/user/";

    private final SolvoriaManager manager;

    public SolvoriaGraphUserClient(SolvoriaManager manager) {
        this.manager = manager;
    }

    /**
     * The user with this id ("me": the logged-in user). Without a login token, or when the server
     * refuses it, onFailure gets an UnauthorizedException.
     */
    public void getUser(final String id, final SolvoriaApiSetting setting,
            SolvoriaRequestListener<User> listener) {
        // The token is read before going async, so the request uses the token held at call time; a
        // later token change does not alter a request already started.
        final String token = manager.getAccessToken();
        SolvoriaHttp.runAsync(new Callable<User>() {
            @Override
            public User call() throws Exception {
                // A blank token is rejected inside the callable rather than by getUser itself, so
                // it reaches the listener by the same path as a failed request.
                if (StringUtil.isBlank(token)) {
                    throw new UnauthorizedException("not logged in");
                }
                // The id is URL-encoded so it stays one path segment, e.g. "a b" becomes "a+b" and
                // "x/y" becomes "x%2Fy".
                HttpGet get = new HttpGet(SolvoriaConst.FRONTEND_SERVER_URL + USER_PATH
                        + URLEncoder.encode(id, "UTF-8"));
                JSONObject json = new JSONObject(new String(
                        SolvoriaHttp.body(SolvoriaHttp.execute(get, token, setting)), "UTF-8"));
                User user = new User();
                // id and name use getString, so a response missing either throws and the call
                // fails; birthday, gender and locale use optString and come back as an empty
                // string when absent.
                user.id = json.getString("id");
                user.name = json.getString("name");
                user.birthday = json.optString("birthday");
                user.gender = json.optString("gender");
                user.locale = json.optString("locale");
                return user;
            }
        }, listener);
    }
}
