/*
 * Checks BaseSetting's static readers against one PropertyResourceBundle parsed from in-memory
 * properties text, so no resource file is involved. Each reader takes a key and the bundle; the
 * test covers present keys, missing keys and a malformed map item.
 */
package jp.melvoza.game.common.foundation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings' value rules: trimmed strings, space-separated lists, key:value maps, flags. */
@RunWith(RobolectricTestRunner.class)
public class BaseSettingTest {

    @Test
    public void stringsListsMapsAndFlags() throws IOException {
        // The values carry trailing and doubled spaces, a repeated map key and an item with two
        // colons, so trimming, splitting and overwriting each show up in the results.
        ResourceBundle bundle = new PropertyResourceBundle(new StringReader(
                "NAME= value  \nLIST=a  b c \nMAP=x:1 y:2:3 x:4\nFLAG=TRUE\nBAD=k:v nocolon\n"));

        assertEquals("value", BaseSetting.getString("NAME", bundle));
        assertEquals(Arrays.asList("a", "b", "c"), BaseSetting.getList("LIST", bundle));
        LinkedHashMap<String, String> map = BaseSetting.getMap("MAP", bundle);
        // Insertion order is kept: x stays first although its later 4 replaces 1, and "y:2:3"
        // keeps only 2, the text between its first and second colons.
        assertEquals(Arrays.asList("x", "y"), new ArrayList<String>(map.keySet()));
        assertEquals(Arrays.asList("4", "2"), new ArrayList<String>(map.values()));
        // An uppercase TRUE reads as true, while other text such as NAME's "value" reads as false.
        assertTrue(BaseSetting.getBoolean("FLAG", bundle));
        assertFalse(BaseSetting.getBoolean("NAME", bundle));

        // a missing key is empty, not an error
        assertEquals("", BaseSetting.getString("NONE", bundle));
        assertEquals(Collections.emptyList(), BaseSetting.getList("NONE", bundle));
        assertTrue(BaseSetting.getMap("NONE", bundle).isEmpty());
        assertFalse(BaseSetting.getBoolean("NONE", bundle));
        // a map item without its colon is not accepted
        try {
            // The exact exception type is asserted, so changing how a bad item fails breaks this
            // test.
            BaseSetting.getMap("BAD", bundle);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
