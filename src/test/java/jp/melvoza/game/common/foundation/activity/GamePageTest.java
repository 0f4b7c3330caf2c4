package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;

import jp.melvoza.game.common.foundation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The game page's start URL and user agent, header and footer buttons. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    @Test
    public void startUrlCarriesTheReferrersFrmIdAndTheAppsUserAgent() {
        // the store's install referrer broadcast, to the receiver the manifest names
        Game.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store&frm_id=ad%2B7&x=y"));
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = Game.start();
        assertEquals(Game.site("/game/home?frm_id=ad%2B7"), Game.lastUrl(main));
        String userAgent = Game.webView(main).getSettings().getUserAgentString();
        assertTrue(userAgent, userAgent.endsWith(" MelvozaGame(jp.melvoza.game.common.foundation;1.1;en;)"));
    }

    @Test
    public void headerAndFooterButtons() {
        MainActivity main = Game.start();
        WebView web = Game.webView(main);
        ShadowWebView shadowWeb = shadowOf(web);
        shadowWeb.pushEntryToHistory(Game.site("/game/mypage"));
        shadowWeb.pushEntryToHistory(Game.site("/game/quest"));

        main.findViewById(R.id.imageButton2).performClick();
        main.findViewById(R.id.imageButton3).performClick();
        main.findViewById(R.id.imageButton4).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertEquals(1, shadowWeb.getGoForwardInvocations());
        assertEquals(1, shadowWeb.getReloadInvocations());

        // footer links 1-4 from the settings; the 5th is not set, so its button is gone
        assertNull(main.findViewById(R.id.footerLinkButton5));
        main.findViewById(R.id.footerLinkButton3).performClick();
        assertEquals(Game.site("/game/gacha"), Game.lastUrl(main));
        main.findViewById(R.id.imageButton1).performClick();
        assertEquals(Game.START_URL, Game.lastUrl(main));
        // once a page is there without a session, the footer is greyed
        Game.client(main).onPageFinished(web, Game.START_URL);
        assertFalse(main.findViewById(R.id.footerLinkButton1).isEnabled());
        assertFalse(main.findViewById(R.id.footerLinkButton4).isEnabled());

        // the keyboard (the layout squeezed by more than 200 px) hides the footer; its closing shows it again
        View layout = main.findViewById(R.id.mainlayout);
        View footer = main.findViewById(R.id.layoutFooterLink);
        squeeze(layout, 300);
        assertEquals(View.GONE, footer.getVisibility());
        squeeze(layout, 100);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    private static void squeeze(View layout, int by) {
        layout.measure(MeasureSpec.makeMeasureSpec(layout.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layout.getHeight() - by, MeasureSpec.EXACTLY));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
