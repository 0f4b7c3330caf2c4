/*
 * Exercises MainActivity's easy login on the platform login page through Robolectric. Each test
 * stores an SSO ticket or none, builds the activity, and calls the WebView client's onPageFinished
 * with the login URL as if that page had just loaded. The login finishes asynchronously, so each
 * test polls with Wait.until on the cookie store before checking the session the local server
 * recorded, the URL the WebView was sent to, and the user data and sidebar views. setUp empties
 * the static MelvozaUserData fields so the checks reflect only the current test's login.
 */
package com.solvoria.android.sdk.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.activity.MainActivity;
import jp.melvoza.game.common.foundation.data.MelvozaUserData;
import jp.melvoza.game.common.foundation.util.CookieUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import testsupport.Wait;

/** Easy login on the platform's login page with the device's SSO ticket. */
@RunWith(RobolectricTestRunner.class)
public class EasyLoginTest {

    /**
     * Cookies are set and read for this plain HTTP origin, while START_URL uses https on the same
     * host and port.
     */
    static final String SERVER = "http://localhost:18080";
    static final String LOGIN_PAGE = SERVER + "/platform/login?next=%2Fgame%2Fhome";
    /** The game site, over HTTPS. */
    static final String START_URL = "https://localhost:18080/game/home?frm_id=";

    /**
     * Its sessions map takes a session cookie value to a user id, which the first test reads.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Wait.server();
        // These fields are static and outlive a single test in the same JVM, so they are cleared
        // before each one.
        MelvozaUserData.id = "";
        MelvozaUserData.name = "";
    }

    @Test
    public void loginWithTheStoredSsoTicket() {
        // Written before the activity is built, so the ticket is already stored when the login
        // page finishes.
        new SSOTicketDao(RuntimeEnvironment.getApplication()).replaceSSOTicket("sso-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) main.findViewById(R.id.webView1);

        // Robolectric's WebView loads no real page, so the client's callback is called directly
        // with the login URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, LOGIN_PAGE);
        // Polling replaces a fixed sleep: the wait ends once the login has set a non-empty
        // MVSESSION cookie.
        Wait.until(() -> !"".equals(CookieUtil.getCookie("MVSESSION", SERVER)));
        // the platform's session for user 1001, where the game's pages read it
        assertEquals("1001", server.sessions.get(CookieUtil.getCookie("MVSESSION", SERVER)));
        // After login the WebView goes on to the game start page with an empty frm_id.
        assertEquals(START_URL, shadowOf(webView).getLastLoadedUrl());

        // the login's token answers "me": the side bar's user row gets the name and the picture
        final ImageView icon = (ImageView) main.findViewById(100).findViewById(R.id.sidebarIcon);
        // The picture is fetched asynchronously; waiting for a BitmapDrawable lets that work
        // finish before the static user data is read.
        Wait.until(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals("Melvoza Taro", MelvozaUserData.name);
        assertEquals("1001", MelvozaUserData.id);
        assertEquals("Melvoza Taro",
                ReflectionHelpers.getField(main.findViewById(100).findViewById(R.id.sidebarText), "txt"));
        assertEquals(50, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void failedLoginDeletesTheCookies() {
        // No ticket is stored before the first attempt in this test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final WebView webView = (WebView) main.findViewById(R.id.webView1);

        // no SSO ticket on the device
        CookieManager.getInstance().setCookie(SERVER, "MVSESSION=stale; Path=/");
        // The stale cookie is planted first, so the wait below can end only when the failure path
        // removes every cookie for SERVER.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, LOGIN_PAGE);
        Wait.until(() -> CookieManager.getInstance().getCookie(SERVER) == null);
        // Even without a ticket the WebView still goes on to the game start page.
        assertEquals(START_URL, shadowOf(webView).getLastLoadedUrl());

        // a ticket the platform refuses
        new SSOTicketDao(main).replaceSSOTicket("sso-unknown");
        // Planted again because the first attempt cleared it; otherwise the next wait would pass
        // at once.
        CookieManager.getInstance().setCookie(SERVER, "MVSESSION=stale; Path=/");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, LOGIN_PAGE);
        Wait.until(() -> CookieManager.getInstance().getCookie(SERVER) == null);
        // A refused ticket leaves no user ticket for 1001 and no user name.
        assertNull(new TicketDao(main).getTicketByUserId("1001"));
        assertEquals("", MelvozaUserData.name);
    }
}
