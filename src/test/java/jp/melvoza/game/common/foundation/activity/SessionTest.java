package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.api.gamecommonapi.GameCommonApi;
import jp.melvoza.game.common.foundation.api.gamecommonapi.bean.GetSessionApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.Wait;

/** The game site's session cookie turned into the platform token the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void sessionCookieOnAGamePageBecomesTheSavedToken() {
        StandInServer server = Wait.server();
        MainActivity main = Game.start();
        WebViewClient client = Game.client(main);
        // the game site set its session cookie (the data's session of user 1001)
        CookieManager.getInstance().setCookie(Game.site(""), "MVSESSION=sess-1001");

        client.onPageFinished(Game.webView(main), Game.START_URL);
        SharedPreferences user = main.getSharedPreferences("userData", Context.MODE_PRIVATE);
        assertEquals(server.tokenFor("1001"), user.getString("accessToken", ""));
        assertEquals("1001", user.getString("asId", ""));
        assertTrue(user.getLong("accessTokenExpire", 0) > System.currentTimeMillis());
        assertTrue(main.findViewById(R.id.footerLinkButton1).isEnabled());

        // a page on the footer's disabled list greys it all the same
        client.onPageFinished(Game.webView(main), Game.site("/game/tutorial"));
        assertFalse(main.findViewById(R.id.footerLinkButton1).isEnabled());
    }

    @Test
    public void blankOrUnknownSessionGivesNoToken() {
        Wait.server();
        GetSessionApiResult blank = GameCommonApi.getSessionData("");
        assertNull(blank.getAccessToken());
        // the server refuses a session it doesn't hold
        assertNull(GameCommonApi.getSessionData("sess-unknown"));
    }
}
