package com.solvoria.android.sdk.purchase.core;

import android.content.Intent;

import com.solvoria.android.sdk.common.core.SolvoriaApiSetting;
import com.solvoria.android.sdk.common.core.SolvoriaConst;
import com.solvoria.android.sdk.common.core.SolvoriaHttp;
import com.solvoria.android.sdk.common.core.SolvoriaRequestListener;
import com.solvoria.android.sdk.common.exception.UnauthorizedException;
import com.solvoria.android.sdk.common.util.LogUtil;
import com.solvoria.android.sdk.common.util.StringUtil;
import com.solvoria.android.sdk.purchase.db.PayloadDao;
import com.solvoria.android.sdk.purchase.db.PayloadEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Coin purchases through the platform's billing. Each purchase gets a payload that is kept in the
 * payload table until the platform has answered for it; a purchase whose answer never came is
 * settled later by purchaseStartSetup.
 */
public class SolvoriaPurchaseClient {

    private static final String TAG = SolvoriaPurchaseClient.class.getSimpleName();
    /** POST payload (+ the caller's params): 200 paid (body: the receipt), 402 unpaid. */
    private static final String COIN_PATH = "api/purchase/coin";

    private final SolvoriaPurchaseManager manager;

    public SolvoriaPurchaseClient(SolvoriaPurchaseManager manager) {
        this.manager = manager;
    }

    /**
     * Buys coins. onSuccess gets the platform's receipt; unpaid, refused or unreachable gives
     * onFailure.
     */
    public void purchaseCoin(SolvoriaRequestListener<String> listener, final Map<String, String> params) {
        final String token = manager.getAccessToken();
        final String payload = UUID.randomUUID().toString();
        if (!StringUtil.isBlank(token)) {
            keep(payload);
        }
        SolvoriaHttp.runAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (StringUtil.isBlank(token)) {
                    throw new UnauthorizedException("no access token");
                }
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
                form.add(new BasicNameValuePair("payload", payload));
                HttpPost post = new HttpPost(SolvoriaConst.FRONTEND_SERVER_URL + COIN_PATH);
                post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
                HttpResponse response = SolvoriaHttp.execute(post, token, SolvoriaApiSetting.getDefault());
                // the platform has answered for this payload: paid or not, it is settled
                new PayloadDao(manager.getContext()).deleteByPayload(payload);
                return new String(SolvoriaHttp.body(response), "UTF-8");
            }
        }, listener);
    }

    /**
     * Settles the payloads still kept: asks the platform for each one's purchase and drops it once
     * the platform has answered (paid or unpaid). Runs off the main thread.
     */
    public void purchaseStartSetup() {
        final String token = manager.getAccessToken();
        if (StringUtil.isBlank(token)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayloadDao dao = new PayloadDao(manager.getContext());
                for (PayloadEntity entity : dao.selectAll()) {
                    String payload = entity.getPayload();
                    try {
                        HttpGet get = new HttpGet(SolvoriaConst.FRONTEND_SERVER_URL + COIN_PATH + "/"
                                + URLEncoder.encode(payload, "UTF-8"));
                        int status = SolvoriaHttp.execute(get, token, SolvoriaApiSetting.getDefault())
                                .getStatusLine().getStatusCode();
                        if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PAYMENT_REQUIRED) {
                            dao.deleteByPayload(payload);
                        }
                        LogUtil.d(TAG, "payload settled by status " + status);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "payload kept", e);
                    }
                }
            }
        }, "solvoria-purchase-setup").start();
    }

    /**
     * A purchase here asks the platform server directly and starts no activity, so no activity
     * result is this client's: always false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void keep(String payload) {
        PayloadEntity entity = new PayloadEntity();
        entity.setPayload(payload);
        new PayloadDao(manager.getContext()).insertOrUpdate(entity);
    }
}
