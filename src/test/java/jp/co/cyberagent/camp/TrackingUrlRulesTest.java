/*
 * Pins down, with fixed inputs and exact expected strings, how the tracking SDK builds its URLs
 * and reads its keys and settings. ActionForFirstLaunch, ConversionForLtv and ActionForInfo each
 * turn their constructor arguments into one request URL, and bad input must end in
 * InvalidUrlException or CvUrlGenerateException instead of a malformed URL. AplKeyDecoder pulls
 * the number out of hex-encoded keys, JSONConverter must round-trip a map on a single line, and
 * UrlProcessor must append one encoded query parameter. Keys are hex-encoded with the helper
 * shared from CampCvTrackingTest.
 */
package jp.co.cyberagent.camp;

import static jp.co.cyberagent.camp.tracking.CampCvTrackingTest.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.camp.entity.ActionForFirstLaunch;
import jp.co.cyberagent.camp.entity.ActionForInfo;
import jp.co.cyberagent.camp.entity.ConversionForLtv;
import jp.co.cyberagent.camp.util.AplKeyDecoder;
import jp.co.cyberagent.camp.util.exception.AplKeyDecodeException;
import jp.co.cyberagent.camp.util.exception.CvUrlGenerateException;
import jp.co.cyberagent.camp.util.format.json.JSONConverter;
import jp.co.cyberagent.camp.util.format.json.exception.JSONDecodeException;
import jp.co.cyberagent.camp.util.format.url.UrlProcessor;
import jp.co.cyberagent.camp.util.format.url.exception.InvalidUrlException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the tracking SDK's URLs and saved settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class TrackingUrlRulesTest {

    @Test
    public void actionForFirstLaunchRejectsBadUrls() throws Exception {
        // Each fails for one reason: a scheme other than lowercase http or https, a non-numeric
        // port, a second ? or #, or a parameter with an empty name.
        String[] bad = {"ftp://h/p", "HTTP://h/p", "http://h:x/p", "http://h/p?a=1?b=2", "http://h/p#a#b",
                "http://h/p?=1", "http://h/p?a=1&=2"};
        for (String url : bad) {
            try {
                new ActionForFirstLaunch(url, "S", "A", "0", null).generateActionUrl();
                // The bad URL is the failure message, so a report names which case got through.
                fail(url);
            } catch (InvalidUrlException expected) {
            }
        }
        // the page's own query stays first, the fragment goes last
        assertEquals("http://h/p?x=1&i4au=A&a=0&i4sa=S&k=v+w#top",
                new ActionForFirstLaunch("http://h/p?x=1#top", "S", "A", "0", Collections.singletonMap("k", "v w"))
                        .generateActionUrl());
        // With an empty first id and 1 as the fourth argument, only i4au is added; a and i4sa both
        // drop out compared with the call above.
        assertEquals("https://h/p?i4au=A", new ActionForFirstLaunch("https://h/p", "", "A", "1", null).generateActionUrl());
        // the query and the fragment leave their own places only, not the same text in the path
        assertEquals("http://h/top?top&i4au=A&a=0&i4sa=S#top",
                new ActionForFirstLaunch("http://h/top?top#top", "S", "A", "0", null).generateActionUrl());
    }

    @Test
    public void conversionAndInfoUrlsCarryTheirParameters() throws Exception {
        // Parameter order is fixed: cv, i4sa, the extra options with encoded values (a&b becomes
        // a%26b), then ver, method, aplid, i4au, attype and apen; the second argument becomes the
        // path segment 12.
        assertEquals("http://pg.tracking.example/s/12/?cv=5&i4sa=S&ex1=a%26b&ver=v&method=m&aplid=34&i4au=A&attype=1&apen=1",
                new ConversionForLtv(5, "12", "S", "v", "m", Collections.singletonMap("ex1", "a&b"), "34", "A", "1", "1")
                        .generateCvUrl());
        // empty aplid, i4au and attype are left out; null values go empty
        assertEquals("http://pg.tracking.example/s/12/?cv=5&i4sa=&ver=&method=&apen=0",
                new ConversionForLtv(5, "12", null, null, null, null, "", null, "", "0").generateCvUrl());
        // The two ids become the path segments 12/34, and attr is form-encoded, a space turning
        // into +.
        assertEquals("http://act.tracking.example/if/12/34/?o=2&ov=15&av=2&b=0&attr=x+y&apen=1",
                new ActionForInfo("12", "34", "2", "15", "2", "0", "x y", "1").generateInfoUrl());
        // An empty attr is left out of the query, while b and apen echo their arguments.
        assertEquals("http://act.tracking.example/if/12/34/?o=2&ov=15&av=2&b=1&apen=0",
                new ActionForInfo("12", "34", "2", "15", "2", "1", "", "0").generateInfoUrl());
        // no client id or no application id: no URL
        try {
            // A null client id ends in CvUrlGenerateException rather than a URL containing null.
            new ConversionForLtv(5, null, "S", "v", "m", null, "34", "A", "1", "1").generateCvUrl();
            fail();
        } catch (CvUrlGenerateException expected) {
        }
        try {
            // A null application id fails the same way.
            new ActionForInfo("12", null, "2", "15", "2", "0", "", "1").generateInfoUrl();
            fail();
        } catch (CvUrlGenerateException expected) {
        }
    }

    @Test
    public void aplKeyDecoderAcceptsOnlyItsForm() throws Exception {
        // decode returns the number between camp_ and _apl with leading zeros dropped, 007 giving
        // 7; decode_appId reads the number between applicationId_ and _sdk.
        assertEquals("7", AplKeyDecoder.decode(hex("camp_007_apl")));
        assertEquals("34", AplKeyDecoder.decode_appId(hex("applicationId_34_sdk")));
        // Each key breaks the form in one place: trailing text, a non-digit number, a wrong
        // prefix, a wrong suffix, or the other decoder's form.
        String[] bad = {"camp_12_apl_", "camp_x_apl", "cam_12_apl", "camp_12_sdk", "applicationId_34_sdk"};
        for (String key : bad) {
            try {
                AplKeyDecoder.decode(hex(key));
                fail(key);
            } catch (AplKeyDecodeException expected) {
            }
        }
        try {
            // The two forms don't cross: decode_appId refuses a key that decode accepts.
            AplKeyDecoder.decode_appId(hex("camp_12_apl"));
            fail();
        } catch (AplKeyDecodeException expected) {
        }
    }

    @Test
    public void jsonConverterRoundTripsOnOneLine() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // The values hold a quote, a backslash, a non-ASCII character, a newline and an empty
        // string, each of which the encoder must escape or keep.
        map.put("i4sa", "a\"b\\c");
        map.put("url", "http://h/p?a=1&b=\u00fc");
        map.put("rf", "line1\nline2");
        map.put("empty", "");
        String json = JSONConverter.encode(map);
        // the settings files are read back by their first line only
        assertFalse(json, json.contains("\n"));
        // Map equality compares every key and value, so any escape that doesn't undo exactly fails
        // here.
        assertEquals(map, JSONConverter.decode(json));
        try {
            // Text that isn't JSON raises JSONDecodeException.
            JSONConverter.decode("not json");
            fail();
        } catch (JSONDecodeException expected) {
        }
    }

    @Test
    public void urlProcessorAddsOneQueryParameter() throws Exception {
        // Values are form-encoded: a space becomes + and & becomes %26.
        assertEquals("http://h/p?i4sa=a+b%26c", UrlProcessor.addQuery("http://h/p", "i4sa", "a b&c"));
        // The new parameter goes after the existing query and before the fragment.
        assertEquals("http://h/p?x=1&i4sa=S#top", UrlProcessor.addQuery("http://h/p?x=1#top", "i4sa", "S"));
        // A trailing ? with nothing after it doesn't produce ?& in the result.
        assertEquals("https://h/p?i4sa=S", UrlProcessor.addQuery("https://h/p?", "i4sa", "S"));
        // Empty and null URLs fail in the same way as a bad scheme or port.
        String[] bad = {"ftp://h/p", "", null, "http://h:x/p"};
        for (String url : bad) {
            try {
                UrlProcessor.addQuery(url, "i4sa", "S");
                fail(url);
            } catch (InvalidUrlException expected) {
            }
        }
    }
}
