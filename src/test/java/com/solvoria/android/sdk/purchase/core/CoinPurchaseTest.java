/*
 * Checks how MainActivity settles coin purchases with the platform through a local test server.
 * The test first saves a payload with PayloadDao, as if a purchase had been left over, then sets
 * an MVSESSION cookie and creates the activity. Finishing the game home page makes the client ask
 * the platform about that payload and delete it. A coin purchase URL is then passed to
 * shouldOverrideUrlLoading, and the test counts WebView reloads and POST requests to see the
 * purchase go to billing once, come back unpaid and leave the payload table empty.
 */
package com.solvoria.android.sdk.purchase.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvoria.android.sdk.purchase.db.PayloadDao;
import com.solvoria.android.sdk.purchase.db.PayloadEntity;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import testsupport.Wait;

/** A coin purchase URL in the game page goes to the platform's billing with the session's token. */
@RunWith(RobolectricTestRunner.class)
public class CoinPurchaseTest {

    static final String SERVER = "http://localhost:18080";

    @Test
    public void purchaseIsUnpaidAndLeavesNoPayload() {
        StandInServer server = Wait.server();
        final PayloadDao dao = new PayloadDao(RuntimeEnvironment.getApplication());
        PayloadEntity leftOver = new PayloadEntity();
        leftOver.setPayload("left-over");
        // Saved before the activity exists, so the page-finished handling finds it already in the
        // table.
        dao.insertOrUpdate(leftOver);

        // a logged-in user's game page: its session gives MainActivity the platform token
        CookieManager.getInstance().setCookie(SERVER, "MVSESSION=sess-1001; Path=/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) main.findViewById(R.id.webView1);
        final ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        // Robolectric loads no page, so the client is told directly that the game home page
        // finished; this starts the left-over check.
        client.onPageFinished(webView, SERVER + "/game/home?frm_id=");
        // the purchase left from before is settled with the platform (unpaid) and dropped
        Wait.until(() -> dao.selectAll().isEmpty());
        // The request line the server recorded carries the payload in its path.
        assertTrue(server.requests.contains("GET /platform/api/purchase/coin/left-over"));

        // Both counts are taken before the purchase, so reloads and requests from the earlier step
        // don't skew the checks below.
        final int reloads = shadow.getReloadInvocations();
        int posts = count(server, "POST /platform/api/purchase/coin");
        // True means the client handles the purchase URL itself rather than letting the WebView
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, SERVER + "/platform/coin/buy?appId=app-1&frmId=f1"));
        // reloaded at once, and again when the billing has answered unpaid
        Wait.until(() -> shadow.getReloadInvocations() == reloads + 2);
        // Exactly one new POST: the purchase went to billing once.
        assertEquals(posts + 1, count(server, "POST /platform/api/purchase/coin"));
        // The unpaid purchase leaves no payload behind.
        assertTrue(dao.selectAll().isEmpty());
    }

    /**
     * Counts exact matches of a whole request line while holding the list's own lock, so the count
     * sees a stable list.
     */
    private static int count(StandInServer server, String request) {
        int n = 0;
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.equals(request)) {
                    n++;
                }
            }
        }
        return n;
    }
}
