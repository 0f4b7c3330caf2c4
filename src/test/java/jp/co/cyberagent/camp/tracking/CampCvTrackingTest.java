/*
 * Runs the tracking SDK's public CampCvTracking calls in a Robolectric app against a local server,
 * and checks the exact request lines the server records or the browser intents the calls start.
 * setUp installs the hex-encoded keys and the two tracker URLs before every test, because the
 * other calls read them. Sends made through CampCvTracking complete in the background, so tests
 * wait on server.requests with Wait.until; calls made through CampCvTrackingProc run on the test
 * thread, so their effect, or its absence, is settled when they return. sentWith collects the
 * requests naming a device id, which is how the tests show that a call sent nothing.
 */
package jp.co.cyberagent.camp.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.camp.constant.TrackingConst;
import jp.co.cyberagent.camp.util.format.json.JSONConverter;
import jp.co.cyberagent.camp.util.io.ApplicationFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.Wait;

/** The tracking SDK's calls, made as a game makes them, against the stand-in tracking servers. */
@RunWith(RobolectricTestRunner.class)
public class CampCvTrackingTest {

    /**
     * The conversion tracker's base URL; browser launches open it with i4au and other parameters
     * added.
     */
    private static final String URL = "http://sf.tracker.example/s/abc";
    /**
     * Already carries a query, so the device's id query is appended after &.
     */
    private static final String UPDATE_URL = "http://sp.tracker.example/update?from=app";

    private StandInServer server;
    private Application app;

    /** The key files hold the keys as hex of their UTF-8 text. */
    public static String hex(String plain) {
        // Each byte of the text's UTF-8 encoding becomes two lowercase hex digits: "A" gives 41,
        // and a two-byte character such as ü gives four digits.
        StringBuilder sb = new StringBuilder();
        for (byte b : plain.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Before
    public void setUp() {
        server = Wait.server();
        app = RuntimeEnvironment.getApplication();
        // The assertion makes a rejected configuration fail here in setUp instead of later in each
        // test.
        assertTrue(CampCvTracking.setConfigData(app, hex("camp_12_apl"), hex("applicationId_34_sdk"), URL, UPDATE_URL));
    }

    /** This device's id, as the SDK keeps it. */
    private String i4sa() {
        // getAplIdQuery answers i4sa=<id>; cutting the prefix leaves the bare id.
        return CampCvTracking.getAplIdQuery(app).substring("i4sa=".length());
    }

    /** The requests the stand-in got that name this id. */
    private List<String> sentWith(String id) {
        List<String> found = new ArrayList<String>();
        // The list's lock is held while iterating, so the scan sees a stable list.
        synchronized (server.requests) {
            for (String request : server.requests) {
                if (request.contains(id)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** A game calls the browser launches from its activity (the SDK starts the browser without FLAG_ACTIVITY_NEW_TASK). */
    private Activity gameActivity() {
        // A created, started activity, so the SDK's startActivity calls come from an activity
        // context.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent nextStartedActivity() {
        final Intent[] started = new Intent[1];
        // The launch may happen off the test thread, so this polls the started-activity queue; the
        // one-element array lets the lambda hand back what it found.
        Wait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void getAplIdQueryKeepsOneNewId() {
        String query = CampCvTracking.getAplIdQuery(app);
        // The id is at least sixteen word characters.
        assertTrue(query, query.matches("i4sa=\\w{16,}"));
        // A second call returns the same query: the id is made once and kept.
        assertEquals(query, CampCvTracking.getAplIdQuery(app));
    }

    @Test
    public void setAdvertisingEnabledChangesApen() {
        String id = i4sa();
        // apen follows this setting: false sends apen=0, and true below sends apen=1.
        CampCvTracking.setAdvertisingEnabled(app, false);
        CampCvTracking.sendConversion(app, 5);
        Wait.until(() -> server.requests.contains("GET http://pg.tracking.example/s/12/?cv=5&i4sa=" + id
                + "&ver=a3.2.2&method=sendConversion&aplid=34&apen=0"));
        CampCvTracking.setAdvertisingEnabled(app, true);
        CampCvTracking.sendConversion(app, 6);
        Wait.until(() -> server.requests.contains("GET http://pg.tracking.example/s/12/?cv=6&i4sa=" + id
                + "&ver=a3.2.2&method=sendConversion&aplid=34&apen=1"));
    }

    @Test
    public void firstLaunchConversionIsSentOnce() {
        String id = i4sa();
        assertFalse(CampCvTracking.isAlreadyLaunched(app));
        // The option map is encoded into the URL, "a b" becoming a+b.
        CampCvTracking.sendConversionForFirstLaunchWithOptions(app, 3, Collections.singletonMap("ex1", "a b"));
        Wait.until(() -> server.requests.contains("GET http://pg.tracking.example/s/12/?cv=3&sbr=&i4sa=" + id
                + "&i4u=&rf=&ex1=a+b&ver=a3.2.2&method=sendConversionForFirstLaunchWithOptions"));
        assertTrue(CampCvTracking.isAlreadyLaunched(app));

        // already launched: the next first-launch call (run here on this thread) sends nothing
        CampCvTrackingProc.sendConversionForFirstLaunch(app, 3);
        // One request names the id, the first-launch one; the second call added none.
        assertEquals(1, sentWith(id).size());
    }

    @Test
    public void conversionIsSentOnlyInsideThePeriodForValidIds() throws Exception {
        String id = i4sa();
        CampCvTracking.sendConversionWithOptions(app, 7, Collections.singletonMap("prc", "100"));
        Wait.until(() -> server.requests.contains("GET http://pg.tracking.example/s/12/?cv=7&i4sa=" + id
                + "&prc=100&ver=a3.2.2&method=sendConversionWithOptions&aplid=34&apen=1"));

        // the calls below run on this thread: none of them sends
        CampCvTrackingProc.sendConversion(app, 0);
        // 1000, like 0 above, sends nothing.
        CampCvTrackingProc.sendConversion(app, 1000);
        Map<String, String> downloadedLongAgo = new HashMap<String, String>();
        downloadedLongAgo.put("i4sa", id);
        // A download date far in the past puts the device outside the period in which conversions
        // are sent.
        downloadedLongAgo.put(TrackingConst.KEY_APL_DL_DATE, "20000101");
        // Overwrites the saved file holding the id and download date, so the next call reads this
        // map.
        ApplicationFileManager.saveApplicationContext(app, TrackingConst.KEY_LTV_PARAM,
                JSONConverter.encode(downloadedLongAgo));
        // Same id and value as the conversion sent earlier; only the date differs, so the missing
        // request comes from the period check.
        CampCvTrackingProc.sendConversion(app, 7);
        // Still one request: only the first conversion went out.
        assertEquals(1, sentWith(id).size());
    }

    @Test
    public void unreadableSavedFilesDoNotStopTheConversion() throws Exception {
        // the advertising setting and the device's id and download date were saved, but can't be read back
        ApplicationFileManager.saveApplicationContext(app, TrackingConst.KEY_ADVERTISING_ENABLED_PARAM, "{");
        ApplicationFileManager.saveApplicationContext(app, TrackingConst.KEY_LTV_PARAM, "{");
        // apen=1 in the result shows the unreadable setting falls back to enabled.
        CampCvTracking.sendConversion(app, 8);
        // The match is on the cv=8 part, because the device id can't be read back to search by.
        Wait.until(() -> sentWith("?cv=8&").size() == 1);
        assertTrue(sentWith("?cv=8&").get(0).endsWith("&method=sendConversion&aplid=34&apen=1"));
    }

    @Test
    public void cvThenLtvTrackingLaunchTheBrowser() {
        Activity activity = gameActivity();
        CampCvTracking.launchBrowserForCvTracking(activity);
        Intent cv = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cv.getAction());
        String cvUrl = cv.getDataString();
        // The browser opens the tracker URL with i4au and a=0 added, and that same URL was also
        // requested from the server.
        assertTrue(cvUrl, cvUrl.matches("http://sf\\.tracker\\.example/s/abc\\?i4au=\\w+&a=0"));
        assertTrue(server.requests.contains("GET " + cvUrl));
        // The CV launch also counts as the first launch.
        assertTrue(CampCvTracking.isAlreadyLaunched(app));

        // once launched, the LTV launch goes to the update URL with this device's id
        CampCvTracking.launchBrowserForLtvTracking(activity);
        Intent ltv = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ltv.getAction());
        assertEquals(UPDATE_URL + "&" + CampCvTracking.getAplIdQuery(app), ltv.getDataString());
    }

    @Test
    public void sendActionLaunchesTheBrowserWithOptions() {
        CampCvTracking.launchBrowserForSendActionWithOptions(gameActivity(), Collections.singletonMap("ex2", "x y"));
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String url = intent.getDataString();
        // The device's i4sa query comes right after i4au, and the option ex2 comes last,
        // form-encoded.
        assertTrue(url, url.matches("http://sf\\.tracker\\.example/s/abc\\?i4au=\\w+&"
                + CampCvTracking.getAplIdQuery(app) + "&ex2=x\\+y"));
    }
}
