package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import jp.melvoza.game.common.foundation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Wait;

/** The version check MainActivity makes when it starts (the server holds minimum 1.0, latest 1.1). */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    static final String MARKET = "market://details?id=jp.melvoza.game.common.foundation";

    @Test
    public void eachAnswerOfTheVersionCheck() {
        // up to date: the game page, no dialog
        MainActivity main = startAs("1.1");
        assertEquals(Game.START_URL, Game.lastUrl(main));
        assertNull(Game.dialog());

        // below the latest: the game page with the optional update dialog; update -> market, finish
        main = startAs("1.0");
        assertEquals(Game.START_URL, Game.lastUrl(main));
        AlertDialog dialog = Game.dialog();
        assertEquals(main.getString(R.string.alertDialogOptionUpdateMessage), shadowOf(dialog).getMessage());
        Game.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertMarketStarted(main);

        // below the minimum: only the force update dialog, which can't be put away
        main = startAs("0.9");
        assertNull(Game.lastUrl(main));
        dialog = Game.dialog();
        assertEquals(main.getString(R.string.alertDialogFourceUpdateMessage), shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        Game.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertMarketStarted(main);

        // the server down: a toast and the app closes
        StandInServer.stop();
        try {
            main = Game.open().get();
        } finally {
            Wait.server();
        }
        assertEquals(main.getString(R.string.messageFailedCheckVersion), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertNull(Game.lastUrl(main));
    }

    private static MainActivity startAs(String versionName) {
        shadowOf(Game.app().getPackageManager()).getInternalMutablePackageInfo(Game.app().getPackageName())
                .versionName = versionName;
        return Game.start();
    }

    private static void assertMarketStarted(MainActivity main) {
        Intent market = shadowOf(main).getNextStartedActivity();
        assertNotNull(market);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());
        assertTrue(main.isFinishing());
    }
}
