/*
 * Checks MainActivity's back key and options menu, using the Game helper to start the activity,
 * idle it, reach the WebView and work dialogs. Back goes through three stages in order: an open
 * sidebar is closed, then the WebView goes back while it can, and only with no history left does a
 * close confirmation appear. The menu test checks that item Menu.FIRST carries the rules title and
 * opens the rules page as a new activity with no dialog.
 */
package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;

import jp.melvoza.game.common.foundation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

/** The back key (sidebar, page history, close dialog) and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    @Test
    public void backKeyClosesSidebarGoesBackThenAsksToClose() {
        MainActivity main = Game.start();
        ShadowWebView web = shadowOf(Game.webView(main));
        // Robolectric's WebView keeps no history, so canGoBack is set by hand to choose which
        // branch back takes.
        web.setCanGoBack(true);

        // the sidebar open: back only closes it
        main.findViewById(R.id.sidebarButton).performClick();
        // Idling after opening and after the first back lets the sidebar settle before the next
        // step is checked.
        Game.idle(600);
        back(main);
        Game.idle(600);
        // No goBack yet: the first back was spent closing the sidebar.
        assertEquals(0, web.getGoBackInvocations());
        // then back goes to the previous page
        back(main);
        assertEquals(1, web.getGoBackInvocations());
        // no page left: asks first; "no" keeps the app, "yes" closes it
        web.setCanGoBack(false);
        back(main);
        AlertDialog dialog = Game.dialog();
        assertEquals(main.getString(R.string.alertDialogCloseConfirmMessage), shadowOf(dialog).getMessage());
        // The negative button is the "no" answer, so the activity keeps running and the next back
        // asks again.
        Game.press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        back(main);
        Game.press(Game.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsMenuRulesOpensTheRulesPage() {
        MainActivity main = Game.start();
        RoboMenu menu = new RoboMenu(main);
        // Building the menu on a RoboMenu lets the test read the item's title.
        main.onCreateOptionsMenu(menu);
        assertEquals(main.getString(R.string.optionMenuRules), menu.findItem(Menu.FIRST).getTitle());

        shadowOf(main).clickMenuItem(Menu.FIRST);
        // The rules page opens in a started activity rather than inside the WebView.
        assertEquals("http://localhost:18080/platform/rules", shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(Game.dialog());
    }

    private static void back(MainActivity main) {
        // onKeyDown is called directly with a down event for the back key.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
