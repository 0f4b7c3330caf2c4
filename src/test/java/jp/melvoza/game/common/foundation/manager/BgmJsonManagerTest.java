/*
 * Checks BgmJsonManager, built from a Robolectric application context, against the bundled bgm
 * data: the enable flag and volume, mapping a page URL to a BGM id, and resolving that id to its
 * intro and main raw resources and its loop flag.
 */
package jp.melvoza.game.common.foundation.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BgmJsonManager's lookups in assets/bgm.json. */
@RunWith(RobolectricTestRunner.class)
public class BgmJsonManagerTest {

    @Test
    public void lookupsByUrlAndId() throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        BgmJsonManager bgm = new BgmJsonManager(context);

        assertTrue(bgm.getBgmEnable());
        // The 0.0001 delta lets the float volume match despite binary rounding of 0.4.
        assertEquals(0.4f, bgm.getVolume(), 0.0001f);
        // a URL on the game domain with a listed path -> its id; anything else -> -1
        assertEquals(0, bgm.getIdFromUrl("http://localhost:18080/game/home?frm_id=x"));
        assertEquals(-1, bgm.getIdFromUrl("http://localhost:18080/game/quest"));
        // The path is listed but the host differs, so the host decides as well as the path.
        assertEquals(-1, bgm.getIdFromUrl("http://elsewhere/game/home"));

        assertEquals(raw(context, "bgm_intro"), bgm.getIntroFileId(0));
        assertEquals(raw(context, "bgm_main"), bgm.getMainFileId(0));
        assertTrue(bgm.getLoop(0));
    }

    /**
     * getIdentifier returns 0 for an unknown name, so the assertion fails here with the name as
     * message instead of comparing against 0.
     */
    private static int raw(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        assertTrue(name, id != 0);
        return id;
    }
}
