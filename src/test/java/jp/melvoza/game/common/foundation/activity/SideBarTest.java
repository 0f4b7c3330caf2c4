package jp.melvoza.game.common.foundation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.util.SoundEnableUtil;
import jp.melvoza.game.common.foundation.widget.SideBarCellView;
import jp.melvoza.game.common.foundation.widget.SideBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sidebar built from assets/sidebar.json. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    @Test
    public void menuRowsFromJsonAndSoundSwitches() {
        MainActivity main = Game.start();
        SideBarView bar = (SideBarView) main.findViewById(R.id.sideBarView);

        // user row, menu header, the three menu rows, sound header, sound switches
        assertEquals(7, bar.getChildCount());
        assertEquals(Game.site("/game/mypage"), ((SideBarCellView) bar.findViewById(0)).getUrl());
        assertEquals(SideBarView.COIN_URL, ((SideBarCellView) bar.findViewById(2)).getUrl());

        // the header button opens it; a menu row closes it and loads its page
        main.findViewById(R.id.sidebarButton).performClick();
        Game.idle(600);
        bar.findViewById(1).performClick();
        Game.idle(600);
        assertEquals(Game.site("/game/quest"), Game.lastUrl(main));

        // the switches start on and save what they are turned to
        View sound = bar.findViewById(103);
        View bgm = sound.findViewById(R.id.sidebarBgmSwitch);
        View se = sound.findViewById(R.id.sidebarSeSwitch);
        assertTrue(bgm.isSelected());
        bgm.performClick();
        se.performClick();
        assertFalse(SoundEnableUtil.getSoundEnable(main, SoundEnableUtil.KEY_BGM));
        assertFalse(SoundEnableUtil.getSoundEnable(main, SoundEnableUtil.KEY_SE));
        bgm.performClick();
        assertTrue(SoundEnableUtil.getSoundEnable(main, SoundEnableUtil.KEY_BGM));

        // a game whose sidebar has no sound switches: BGM and SE are turned off, none is left on unseen
        SoundEnableUtil.setSoundEnable(main, true, SoundEnableUtil.KEY_SE);
        SideBarView bare = new SideBarView(main, null) {
            @Override
            public String getJsonString() {
                return "{\"data\":[],\"bgm\":false,\"se\":false}";
            }
        };
        bare.viewInit(null, 100);
        assertFalse(SoundEnableUtil.getSoundEnable(main, SoundEnableUtil.KEY_BGM));
        assertFalse(SoundEnableUtil.getSoundEnable(main, SoundEnableUtil.KEY_SE));
    }
}
