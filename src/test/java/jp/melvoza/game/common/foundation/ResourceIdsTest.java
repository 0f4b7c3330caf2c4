/*
 * Cross-checks the compiled R class against the resource table Robolectric loads. For each field
 * of each nested R type, outside the UNUSED list, the resource's entry name and type name must
 * equal the field and class names. The loop counts what it checked and requires more than 90, so
 * an empty or broken reflection pass can't succeed quietly. Raw audio is then looked up by name
 * and must sit at fixed ids.
 */
package jp.melvoza.game.common.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources (res/values/public.xml) carry the ids that the committed R.java gives them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** R entries that neither the code nor the layouts use, so they are not packaged. */
    private static final List<String> UNUSED = Arrays.asList(
            "array.bgm_endpoints", "array.bgm_startpoints", "array.bgm_urls",
            "dimen.activity_horizontal_margin", "dimen.activity_vertical_margin",
            "menu.main", "layout.top", "id.action_settings", "id.main_view",
            "drawable.footlink_background_repeat", "string.imageViewContentDescription",
            "color.button_active_text_color", "color.button_inactive_color",
            "color.button_inactive_text_color", "color.button_off_color", "color.button_on_color");

    @Test
    public void everyUsedResourceResolvesToItsCommittedId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        // getClasses yields the public nested types such as R.string and R.id; getInt(null) works
        // here because R's fields are static.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                String key = type.getSimpleName() + "." + field.getName();
                // Skipped entries aren't in the packaged resources, so their ids would have no
                // entry to look up.
                if (UNUSED.contains(key)) {
                    continue;
                }
                int id = field.getInt(null);
                // The key is the failure message, naming the R entry whose id doesn't match.
                assertEquals(key, field.getName(), res.getResourceEntryName(id));
                assertEquals(key, type.getSimpleName(), res.getResourceTypeName(id));
                checked++;
            }
        }
        assertTrue("R entries checked: " + checked, checked > 90);

        // Raw audio is looked up by name (bgm.json); it sits at type 0x7f04, outside R.java.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // bgm_intro and bgm_main take the first two ids of the raw type, in that order.
        assertEquals(0x7f040000, res.getIdentifier("bgm_intro", "raw", pkg));
        assertEquals(0x7f040001, res.getIdentifier("bgm_main", "raw", pkg));
        // getIdentifier answers 0 when no resource has the name, so op_se must not be packaged.
        assertEquals(0, res.getIdentifier("op_se", "raw", pkg));
    }
}
