/*
 * Checks the static helpers of Util and CookieUtil under Robolectric: adding a query parameter,
 * building market URLs, reading a raw parameter from a URL, the getter-based toString, and finding
 * a cookie by name in the WebView CookieManager. Each test builds its inputs inline and asserts
 * exact strings.
 */
package jp.melvoza.game.common.foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.CookieManager;

import jp.melvoza.game.common.foundation.api.gamecommonapi.bean.GetSessionApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Util's URL helpers and toString, CookieUtil's cookie lookup. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void urlHelpers() {
        // The value is form-encoded, so a space becomes + and & becomes %26, and ? starts the
        // query when there is none; the next line joins with & onto an existing query.
        assertEquals("http://h/p?a=x+y%26z", Util.addParamToUrl("http://h/p", "a", "x y&z"));
        assertEquals("http://h/p?a=1&b=2", Util.addParamToUrl("http://h/p?a=1", "b", "2"));

        // Parsing the result back with Uri pins the scheme and parameters rather than the whole
        // string.
        Uri market = Uri.parse(Util.getMarketUrl("com.x"));
        assertEquals("market", market.getScheme());
        assertEquals("com.x", market.getQueryParameter("id"));
        assertNull(market.getQueryParameter("referrer"));
        assertEquals("r=1", Uri.parse(Util.getMarketUrl("com.x", "r=1")).getQueryParameter("referrer"));

        // the first pair with that key, raw; fragment pairs count; "key=" is no value
        String url = "http://h/p?appId=12&frmId=ab%20c&appId=13#t=2";
        assertEquals("12", Util.getParamFromUrl(url, "appId"));
        assertEquals("ab%20c", Util.getParamFromUrl(url, "frmId"));
        assertEquals("2", Util.getParamFromUrl(url, "t"));
        // A key that is absent gives the empty string, not null.
        assertEquals("", Util.getParamFromUrl(url, "code"));
        // The empty first value is passed over, so the later id=5 is returned.
        assertEquals("5", Util.getParamFromUrl("http://h/p?id=&id=5", "id"));
    }

    @Test
    public void toStringListsTheGetters() {
        // Each getter is listed as Name:value followed by a space, and an unset field prints as
        // null.
        GetSessionApiResult result = new GetSessionApiResult();
        result.setAccessToken("tok");
        result.setAsUserId(5);
        String text = result.toString();
        assertTrue(text, text.contains("AccessToken:tok "));
        assertTrue(text, text.contains("AsUserId:5 "));
        assertTrue(text, text.contains("AsId:null "));
        assertEquals("null", Util.toString(null));
        // a getter that leads back to the object is not listed again
        Node node = new Node();
        node.next = node;
        // The cycle through getNext prints as {...} instead of recursing without end.
        assertEquals("Next:{...} ", Util.toString(node));
    }

    /** An object whose getter can lead back to it. */
    static class Node {
        Node next;

        public Node getNext() {
            return next;
        }
    }

    @Test
    public void cookieByName() {
        // Cookies are scoped by this site's host; the last assertion shows another host sees none
        // of them.
        String site = "http://cookie.localhost";
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(site, "a=1");
        cookies.setCookie(site, "MVSESSION=xyz");
        cookies.setCookie(site, "empty=");
        cookies.setCookie(site, "padded=YWI=");

        assertEquals("xyz", CookieUtil.getCookie("MVSESSION", site));
        assertEquals("", CookieUtil.getCookie("empty", site));
        // A value that itself contains '=' comes back whole.
        assertEquals("YWI=", CookieUtil.getCookie("padded", site));
        // An unknown or empty name gives the empty string, the same as a cookie set with no value.
        assertEquals("", CookieUtil.getCookie("none", site));
        assertEquals("", CookieUtil.getCookie("", site));
        assertEquals("", CookieUtil.getCookie("MVSESSION", "http://other.localhost"));
    }
}
