/*
 * Calls MainActivity's WebViewClient.shouldOverrideUrlLoading with each kind of URL a game page
 * can send, then checks the effect through Robolectric shadows. The kinds are native-bridge calls,
 * a tapped browser link, the platform's login redirect, a game page, and other schemes. Every kind
 * returns true, meaning the app handles it, except the game page, which returns false so the web
 * view loads it itself. Later checks rely on state from earlier ones: which sounds have loaded,
 * and the change that makes startActivity fail.
 */
package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.service.BgmPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** What the game page's URLs do (shouldOverrideUrlLoading). */
@RunWith(RobolectricTestRunner.class)
public class UrlRulesTest {

    @Test
    public void urlRules() {
        MainActivity main = Game.start();
        WebView web = Game.webView(main);
        WebViewClient client = Game.client(main);

        // native-bridge: sound effects (each plays once loaded; a loaded one plays again at once), a fade (no BGM
        // playing: the page's callback at once), BGM by name
        String playSe = "native-bridge://{\"method\":\"playSoundEffect\",\"params\":{\"seId\":\"%s\"}}";
        // Raw BGM files serve as sound effect ids here, and nothing plays until the pool reports
        // each one loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, String.format(playSe, "bgm_intro")));
        assertTrue(client.shouldOverrideUrlLoading(web, String.format(playSe, "bgm_main")));
        // The SoundPool sits behind two private fields, seMgr and then soundPool, and is read by
        // reflection so its shadow can send the load callbacks.
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "seMgr"), "soundPool");
        // Only bgm_intro is loaded, so only it has played; bgm_main is still waiting for its own
        // load.
        shadowOf(pool).notifyResourceLoaded(Game.raw("bgm_intro"), true);
        assertTrue(shadowOf(pool).wasResourcePlayed(Game.raw("bgm_intro")));
        assertFalse(shadowOf(pool).wasResourcePlayed(Game.raw("bgm_main")));
        shadowOf(pool).notifyResourceLoaded(Game.raw("bgm_main"), true);
        // The load callback plays bgm_main exactly once.
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(Game.raw("bgm_main")).size());
        // bgm_intro is already loaded, so asking again plays it at once: 1 playback from loading
        // plus 1 now makes 2.
        assertTrue(client.shouldOverrideUrlLoading(web, String.format(playSe, "bgm_intro")));
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(Game.raw("bgm_intro")).size());
        assertTrue(client.shouldOverrideUrlLoading(web,
                "native-bridge://{\"method\":\"fadeBackgroundMusic\",\"params\":{\"toVolume\":\"0.2\",\"fadeTime\":\"1\"}}"));
        // With no BGM playing there is nothing to fade, so the page's callback is loaded right
        // away as a javascript: URL.
        assertEquals("javascript:nativeBridge.executeCallback()", Game.lastUrl(main));
        assertTrue(client.shouldOverrideUrlLoading(web,
                "native-bridge://{\"method\":\"playBackgroundMusic\",\"params\":{\"bgmId\":\"bgm_main\"}}"));
        Intent bgm = shadowOf(Game.app()).getNextStartedService();
        // The bgmId is turned into the raw resource id for the service, and this path sends
        // BGM_FADE as false.
        assertEquals(Game.raw("bgm_main"), bgm.getIntExtra(BgmPlayerService.BGM_RES_ID_MAIN, 0));
        assertFalse(bgm.getBooleanExtra(BgmPlayerService.BGM_FADE, true));

        // a tapped link to a browser domain opens the browser
        String help = "http://help.localhost/faq";
        // The SRC_ANCHOR_TYPE hit test result makes the URL count as a tapped link, which is
        // needed for the browser-domain rule to open it outside the app.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, help));
        assertTrue(client.shouldOverrideUrlLoading(web, help));
        assertEquals(help, shadowOf(main).getNextStartedActivity().getDataString());
        // the redirect after the platform's login goes back to the start URL; game pages stay in the web view
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:18080/platform/redirect?code=1"));
        // After the redirect, the web view loads the start URL instead of the redirect page.
        assertEquals(Game.START_URL, Game.lastUrl(main));
        assertFalse(client.shouldOverrideUrlLoading(web, Game.site("/game/quest")));

        // other schemes: the app that takes them
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:info@localhost"));
        // A mailto: URL is started as an activity with the URL as its data.
        assertEquals("mailto:info@localhost", shadowOf(main).getNextStartedActivity().getDataString());
        // none installed: its market page for a scheme URL_SCHEMA_MAP names, else a toast
        shadowOf(Game.app()).checkActivities(true);
        // the store takes market: URLs
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        // checkActivities(true) makes starting an intent that nothing resolves fail. Registering a
        // store activity with a market: filter means only market: URLs resolve from here on.
        ShadowPackageManager packages = shadowOf(Game.app().getPackageManager());
        packages.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        packages.addIntentFilterForActivity(store, filter);
        assertTrue(client.shouldOverrideUrlLoading(web, "twitter:post?message=hi"));
        Uri market = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("market", market.getScheme());
        // The twitter: scheme has no app to take it, so the market page is opened, with the
        // package id that URL_SCHEMA_MAP gives as its id parameter.
        assertEquals("com.twitter.android", market.getQueryParameter("id"));
        // A scheme with no installed app and no URL_SCHEMA_MAP entry shows the failure toast
        // instead of crashing.
        assertTrue(client.shouldOverrideUrlLoading(web, "unknown:x"));
        assertEquals(main.getString(R.string.messageFailedStartOtherApp), ShadowToast.getTextOfLatestToast());
    }
}
