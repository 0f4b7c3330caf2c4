/*
 * STAND-IN for the host (Android), used by the README's Run command only: under Robolectric it
 * starts the stand-in server, launches the app's launcher activity as Android would, follows each
 * activity the app starts, runs the services it starts or binds, plays the WebView's page callbacks
 * for each URL the app loads (Robolectric's WebView fetches nothing), and prints what a user would
 * see: the screens, the URLs, the dialogs, the toasts and the services.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Set<Dialog> dialogsSeen = new HashSet<>();
    private final Set<Toast> toastsSeen = new HashSet<>();
    private final List<Service> services = new ArrayList<>();
    private String lastUrl;

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // The device plays every raw sound: 1 s of audio each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        String pkg = app.getPackageName();
        // Every service the manifest declares is created here, before the launcher opens, unlike
        // Android, which creates a service only when it is started or bound.
        for (android.content.pm.ServiceInfo si : app.getPackageManager().getPackageInfo(pkg, android.content.pm.PackageManager.GET_SERVICES).services) {
            service(new ComponentName(pkg, si.name));
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        open(launcher);

        // The run ends after eight rounds in a row with no change, each round advancing the main
        // looper by 500 ms, whereas Android keeps the app running until the user leaves it.
        for (int quiet = 0; quiet < 8; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            quiet = report() ? 0 : quiet + 1;
        }
        say("done: " + top().get().getClass().getSimpleName() + (top().get().isFinishing() ? " closed" : " on screen"));
    }

    /** Prints what changed since the last look; true when anything did. */
    private boolean report() throws Exception {
        boolean changed = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (dialogsSeen.add(d) && d instanceof AlertDialog) {
                say("dialog: " + shadowOf((AlertDialog) d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage());
                changed = true;
            }
        }
        for (Toast t : shadowOf(app).getShownToasts()) {
            if (toastsSeen.add(t)) {
                say("toast: " + ShadowToast.getTextOfLatestToast());
                changed = true;
            }
        }
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; changed = true) {
            say("service started: " + s.getComponent().getShortClassName());
            // The start id passed is the number of services created so far, and the flags are
            // always 0, unlike Android, which gives each start request its own rising id.
            service(s.getComponent()).onStartCommand(s, 0, services.size());
        }
        Activity top = top().get();
        View view = top.findViewById(jp.melvoza.game.common.foundation.R.id.webView1);
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && !url.equals(lastUrl)) {
                lastUrl = url;
                say("WebView loads: " + url);
                shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks();
                changed = true;
            }
        }
        if (top.isFinishing() && screens.size() > 1) {
            finish(top);
            changed = true;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            changed = true;
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                open(next);
            } else {
                say("other app asked to handle: " + next);
            }
        }
        return changed;
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        say("screen: " + cls.getSimpleName());
        screens.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** A finished activity hands its result to the one below it, as Android does. */
    private void finish(Activity done) {
        ActivityController<? extends Activity> controller = screens.remove(screens.size() - 1);
        say("screen closed: " + done.getClass().getSimpleName());
        controller.pause().stop().destroy();
        Activity below = top().get();
        if (below.isFinishing()) {
            return;
        }
        shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    /** The app's service, created once and bound for the app's bindService calls. */
    private Service service(ComponentName name) throws Exception {
        for (Service s : services) {
            if (s.getClass().getName().equals(name.getClassName())) {
                return s;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name.getClassName());
        Service s = Robolectric.buildService(cls).create().get();
        android.os.IBinder binder = s.onBind(new Intent().setComponent(name));
        if (binder != null) {
            shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        }
        services.add(s);
        return s;
    }

    private static void say(String line) {
        System.out.println("[run] " + line);
    }
}
