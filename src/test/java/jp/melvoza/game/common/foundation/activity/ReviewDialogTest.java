package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import jp.melvoza.game.common.foundation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The review dialog from the 11th boot (rate / later). */
@RunWith(RobolectricTestRunner.class)
public class ReviewDialogTest {

    static final String PREF = "jp.melvoza.game.common.foundation.manager.ReviewDialogManager.BOOT_PREF";
    static final String COUNT = "jp.melvoza.game.common.foundation.manager.ReviewDialogManager.BOOT_COUNT";

    @Test
    public void reviewDialogFromTheEleventhBoot() {
        SharedPreferences boots = Game.app().getSharedPreferences(PREF, Context.MODE_PRIVATE);
        boots.edit().putInt(COUNT, 9).commit();
        Game.start();
        assertNull(Game.dialog());

        // 11th boot: asked; "later" starts the count again
        MainActivity main = Game.start();
        AlertDialog dialog = Game.dialog();
        assertEquals(main.getString(R.string.reviewDialogMessage), shadowOf(dialog).getMessage());
        Game.press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, boots.getInt(COUNT, -1));

        // asked again; "rate" opens the store page and it never asks again
        boots.edit().putInt(COUNT, 10).commit();
        main = Game.start();
        Game.press(Game.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(VersionCheckTest.MARKET, shadowOf(main).getNextStartedActivity().getDataString());
        Game.start();
        assertNull(Game.dialog());

        // "rate" on a device without a store: a message, not a crash
        boots.edit().putInt(COUNT, 10).commit();
        shadowOf(Game.app()).checkActivities(true);
        main = Game.start();
        Game.press(Game.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.messageFailedStartOtherApp), ShadowToast.getTextOfLatestToast());
    }
}
