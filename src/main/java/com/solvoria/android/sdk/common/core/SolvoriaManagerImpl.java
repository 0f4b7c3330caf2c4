/*
 * Logs this app in to the platform with the device's SSO ticket and keeps what the server returns.
 * login reads the ticket through SSOTicketDao on the caller's thread, then posts it with the
 * client id and the caller's params on a worker thread through SolvoriaHttp. From the JSON answer
 * it stores the access token and its expiry in private preferences, the user id encrypted by
 * SolvoriaCryptor in a private file, and the user's ticket through TicketDao. It then copies the
 * Set-Cookie headers into the WebView's CookieManager on the main thread. getAccessToken reads the
 * same preferences.
 */
package com.solvoria.android.sdk.common.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.solvoria.android.sdk.common.exception.UnauthorizedException;
import com.solvoria.android.sdk.common.util.FileUtil;
import com.solvoria.android.sdk.common.util.LogUtil;
import com.solvoria.android.sdk.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The login against the platform server. The login token is kept in the SDK's preferences, so
 * every instance sees the last login.
 */
public class SolvoriaManagerImpl implements SolvoriaManager {

    private static final String TAG = SolvoriaManagerImpl.class.getSimpleName();

    /** The easy login: POST client_id, sso_ticket (+ the caller's params). */
    private static final String LOGIN_PATH = "api/native/login/easy";
    private static final String PREF_NAME = "solvoria_sdk";
    private static final String PREF_ACCESS_TOKEN = "accessToken";
    private static final String PREF_ACCESS_TOKEN_EXPIRE = "accessTokenExpire";
    /**
     * The id file's name is this prefix followed by the client id, and it holds the user id
     * encrypted by SolvoriaCryptor.
     */
    private static final String ID_FILE_NAME_PREFIX = "Id_";

    /** The host app's user agent for the SDK's requests; null: the system's http.agent. */
    public static String userAgent;

    private final Context context;

    public SolvoriaManagerImpl(Context context) {
        // Keeping the application context instead of the given one means this object does not hold
        // on to an Activity; preferences, files and the database belong to the application in any
        // case.
        this.context = context.getApplicationContext();
    }

    /** A new HTTP client for the platform server. */
    public HttpClient createHttpClient() {
        return SolvoriaHttp.createHttpClient(SolvoriaApiSetting.getDefault());
    }

    /**
     * Each map entry becomes one form pair, in the map's iteration order, which for the HashMap
     * built by login is unspecified.
     */
    public List<NameValuePair> convertParameterMapToNameValuePairArray(Map<String, String> map) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return list;
    }

    @Override
    public void login(final SolvoriaRequestListener<Void> listener, Map<String, String> params) {
        // This database read runs on the caller's thread, before the worker thread starts.
        final String ssoTicket = new SSOTicketDao(context).getSSOTicket();
        // With no ticket, login fails at once with UnauthorizedException, still delivered on the
        // main thread, and sends no request.
        if (StringUtil.isBlank(ssoTicket)) {
            SolvoriaHttp.deliver(listener, null, new UnauthorizedException("no SSO ticket"));
            return;
        }
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        // These two keys are set after the caller's params, so they replace any caller entries
        // with the same names.
        form.put("client_id", SolvoriaConst.CLIENT_ID);
        form.put("sso_ticket", ssoTicket);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpPost post = new HttpPost(SolvoriaConst.FRONTEND_SERVER_URL + LOGIN_PATH);
                    post.setEntity(new UrlEncodedFormEntity(
                            convertParameterMapToNameValuePairArray(form), "UTF-8"));
                    // No access token is passed, so no Authorization header goes out; the
                    // sso_ticket in the form is what the server checks.
                    HttpResponse response = SolvoriaHttp.execute(post, null, SolvoriaApiSetting.getDefault());
                    // body throws UnauthorizedException on 401 and BadResponseCodeException on any
                    // other non-200 status. A JSON answer without user_id, access_token,
                    // expires_in or ticket throws JSONException. Each of these ends in the catch
                    // below.
                    JSONObject json = new JSONObject(new String(SolvoriaHttp.body(response), "UTF-8"));
                    String userId = json.getString("user_id");

                    // expires_in is taken as seconds, so 3600 gives an expiry of now plus
                    // 3,600,000 ms. commit writes synchronously on this worker thread. The token
                    // is saved before the id file and the ticket, so a later exception leaves it
                    // stored while the listener gets onFailure.
                    context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                            .putString(PREF_ACCESS_TOKEN, json.getString("access_token"))
                            .putLong(PREF_ACCESS_TOKEN_EXPIRE,
                                    System.currentTimeMillis() + json.getLong("expires_in") * 1000L)
                            .commit();
                    // saveString returns false instead of throwing, so a failed write does not
                    // stop the login.
                    FileUtil.saveString(context, ID_FILE_NAME_PREFIX + SolvoriaConst.CLIENT_ID,
                            SolvoriaCryptor.encrypt(userId));
                    // Deletes this user's ticket row, then inserts the new one.
                    new TicketDao(context).replaceTicketByUserId(userId, json.getString("ticket"));

                    // The headers are read on the worker thread and handed to the main thread.
                    // onSuccess comes only after the cookies are set, so the listener can load the
                    // server's pages with the session.
                    final Header[] cookies = response.getHeaders("Set-Cookie");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // the platform's session, for the WebView's pages of the server
                            CookieManager cookieManager = CookieManager.getInstance();
                            for (Header cookie : cookies) {
                                cookieManager.setCookie(SolvoriaConst.FRONTEND_SERVER_URL, cookie.getValue());
                            }
                            // flush writes the cookies to persistent storage.
                            cookieManager.flush();
                            listener.onSuccess(null);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the request, the parsing or the storing reaches onFailure
                    // on the main thread.
                    LogUtil.e(TAG, "login failed", e);
                    SolvoriaHttp.deliver(listener, null, e);
                }
            }
        }, "solvoria-login").start();
    }

    @Override
    public String getAccessToken() {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing expiry reads as 0, so before any login this returns "". An expired token also
        // returns "" but stays in the preferences.
        if (pref.getLong(PREF_ACCESS_TOKEN_EXPIRE, 0L) < System.currentTimeMillis()) {
            return "";
        }
        return pref.getString(PREF_ACCESS_TOKEN, "");
    }
}
