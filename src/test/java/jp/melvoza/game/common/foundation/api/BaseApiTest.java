package jp.melvoza.game.common.foundation.api;

import static org.junit.Assert.fail;

import java.io.IOException;

import jp.melvoza.game.common.foundation.setting.GamePlatformSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Wait;

/** The rule the game's API calls (version check, session) rest on: an answer other than 200 is an IOException. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    @Test
    public void anAnswerOtherThan200IsAnIOException() throws Exception {
        Wait.server();
        try {
            BaseApi.getJsonObj(GamePlatformSetting.GAME_NATIVE_API_URL + "/unknown");
            fail("no exception");
        } catch (IOException expected) {
        }
    }
}
