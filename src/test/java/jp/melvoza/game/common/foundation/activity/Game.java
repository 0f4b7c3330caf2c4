package jp.melvoza.game.common.foundation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.service.BgmPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Wait;

/** What the game's activity tests share: starting MainActivity as Android does, and reaching its web view. */
final class Game {

    static final String START_URL = site("/game/home?frm_id=");

    private Game() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The game site's pages, over HTTPS. */
    static String site(String path) {
        return "https://localhost:18080" + path;
    }

    /** The BGM service that the last launch binds to. */
    static BgmPlayerService bgmService;

    static ActivityController<MainActivity> launch() {
        Wait.server();
        return open();
    }

    /** Starts MainActivity whether or not the stand-in server runs. */
    static ActivityController<MainActivity> open() {
        // BgmPlayerService answers MainActivity's bind as Android would
        bgmService = Robolectric.buildService(BgmPlayerService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BgmPlayerService.class), bgmService.onBind(null));
        // as on Android, unbinding doesn't call onServiceDisconnected
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity start() {
        return launch().get();
    }

    static WebView webView(MainActivity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    static WebViewClient client(MainActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    static String lastUrl(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Lets the main looper's clock run on (delayed posts, view animations). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The dialog on screen, or null. */
    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int raw(String name) {
        return app().getResources().getIdentifier(name, "raw", app().getPackageName());
    }
}
