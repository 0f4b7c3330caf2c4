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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** BGM per URL from assets/bgm.json through BgmPlayerService; stops on pause, resumes on unlock. */
@RunWith(RobolectricTestRunner.class)
public class BgmTest {

    /** The players the service creates, in order, from the media the device reads in the raw files: a 1 s intro, a 5 s main track. */
    private static List<MediaPlayer> players() {
        Context app = Game.app();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + Game.raw("bgm_intro")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + Game.raw("bgm_main")), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    @Test
    public void bgmOfTheHomePagePlaysIntroThenMainAndFollowsTheScreen() {
        Context app = Game.app();
        int intro = Game.raw("bgm_intro");
        int main = Game.raw("bgm_main");
        List<MediaPlayer> players = players();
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

        // the service as Android starts it: nothing plays yet, so the intro plays at once, the main track waits paused
        service.onStartCommand(start, 0, 1);
        assertEquals(2, players.size());
        assertTrue(players.get(0).isPlaying());
        assertFalse(players.get(1).isPlaying());
        Game.idle(1000);
        assertTrue(players.get(1).isPlaying());
        assertTrue(players.get(1).isLooping());

        // the screen goes away: the music stops and the service is let go
        controller.pause();
        assertFalse(players.get(1).isPlaying());
        assertTrue(shadowOf(Game.app()).getBoundServiceConnections().isEmpty());
        // back behind the lock screen: nothing until the user unlocks
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        shadowOf(Game.app()).clearStartedServices();
        controller.resume();
        assertNull(shadowOf(Game.app()).getNextStartedService());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main, shadowOf(Game.app()).getNextStartedService().getIntExtra(BgmPlayerService.BGM_RES_ID_MAIN, 0));
    }

    @Test
    public void aNewBgmReleasesThePlayersItReplaces() {
        List<MediaPlayer> players = players();
        BgmPlayerService service = Robolectric.buildService(BgmPlayerService.class).create().get();
        Intent withIntro = new Intent().putExtra(BgmPlayerService.BGM_RES_ID_INTRO, Game.raw("bgm_intro"))
                .putExtra(BgmPlayerService.BGM_RES_ID_MAIN, Game.raw("bgm_main"))
                .putExtra(BgmPlayerService.BGM_FADE, false);
        service.onStartCommand(withIntro, 0, 1);
        service.onStartCommand(withIntro, 0, 2);
        assertEquals(4, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        // a BGM without intro replaces the main player alone
        Intent mainOnly = new Intent(withIntro);
        mainOnly.removeExtra(BgmPlayerService.BGM_RES_ID_INTRO);
        service.onStartCommand(mainOnly, 0, 3);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(3)).getState());
        assertTrue(players.get(4).isPlaying());
    }
}
