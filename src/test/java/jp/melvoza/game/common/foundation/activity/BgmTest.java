package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.melvoza.game.common.foundation.service.BgmPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.Wait;

/** Job 10: BGM per URL from assets/bgm.json through BgmPlayerService; stops on pause, resumes on unlock. */
@RunWith(RobolectricTestRunner.class)
public class BgmTest {

    @Test
    public void bgmOfTheHomePagePlaysIntroThenMainAndFollowsTheScreen() {
        Context app = Game.app();
        int intro = Game.raw("bgm_intro");
        int main = Game.raw("bgm_main");
        // the media the device reads from the raw files: a 1 s intro and a 5 s main track
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + intro),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + main),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<MainActivity> controller = Game.launch();
        BgmPlayerService service = Game.bgmService;
        MainActivity activity = controller.get();
        // from a page without BGM to the home page, which bgm.json gives one
        Game.client(activity).onPageFinished(Game.webView(activity), Game.site("/game/quest"));
        Game.client(activity).onPageStarted(Game.webView(activity), Game.START_URL, null);
        Intent start = shadowOf(Game.app()).getNextStartedService();
        assertEquals(intro, start.getIntExtra(BgmPlayerService.BGM_RES_ID_INTRO, 0));
        assertEquals(main, start.getIntExtra(BgmPlayerService.BGM_RES_ID_MAIN, 0));
        assertTrue(start.getBooleanExtra(BgmPlayerService.BGM_LOOP, false));
        assertEquals(0.4f, start.getFloatExtra(BgmPlayerService.BGM_VOLUME, 0), 0.001f);

        // the service as Android starts it: after its fade-out step the intro plays, the main track waits paused
        service.onStartCommand(start, 0, 1);
        Wait.until(() -> {
            Game.idle(100);
            return players.size() == 2;
        });
        assertTrue(players.get(0).isPlaying());
        assertFalse(players.get(1).isPlaying());
        Game.idle(1000);
        assertTrue(players.get(1).isPlaying());
        assertTrue(players.get(1).isLooping());

        // the screen goes away: the music stops
        controller.pause();
        assertFalse(players.get(1).isPlaying());
        // back behind the lock screen: nothing until the user unlocks
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        shadowOf(Game.app()).clearStartedServices();
        controller.resume();
        assertNull(shadowOf(Game.app()).getNextStartedService());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main, shadowOf(Game.app()).getNextStartedService().getIntExtra(BgmPlayerService.BGM_RES_ID_MAIN, 0));
    }
}
