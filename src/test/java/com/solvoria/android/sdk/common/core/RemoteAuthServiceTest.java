package com.solvoria.android.sdk.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import testsupport.Wait;

/** Another app binds RemoteAuthService and shares the SSO and user tickets after the platform's verify. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAuthServiceTest {

    /** The certificate the stand-in platform holds for this app (its SHA-1 is in standin.properties). */
    static final String KNOWN_CERT = hex("standin-signing-certificate");
    static final String CLIENT = SolvoriaConst.CLIENT_ID;

    @Test
    public void verifiedCallerSharesTickets() throws Exception {
        IRemoteAuthService service = bindAs(KNOWN_CERT);

        assertOk(service.setSsoTicket(CLIENT, "sso-1001"));
        assertEquals("sso-1001", assertOk(service.getSsoTicket(CLIENT)).get("ticket"));

        assertOk(service.setTicket(CLIENT, "2002", "ticket-2002"));
        assertEquals("ticket-2002", assertOk(service.getTicket(CLIENT, "2002")).get("ticket"));
        assertOk(service.removeTicket(CLIENT, "2002"));
        assertNull(assertOk(service.getTicket(CLIENT, "2002")).get("ticket"));

        // nobody logged in: no current ticket
        assertNull(assertOk(service.getCurrentTicket(CLIENT)).get("ticket"));
        // the easy login with the shared SSO ticket keeps the user (1001) and the user's ticket
        login();
        Object current = assertOk(service.getCurrentTicket(CLIENT)).get("ticket");
        assertNotNull(current);
        assertEquals(current, service.getTicket(CLIENT, "1001").get("ticket"));
        assertOk(service.removeCurrentTicket(CLIENT));
        assertNull(assertOk(service.getCurrentTicket(CLIENT)).get("ticket"));
    }

    @Test
    public void verifyOutcomes() throws Exception {
        // a caller whose signature the platform doesn't hold: NG, and no ticket is given out
        IRemoteAuthService service = bindAs(hex("someone-else"));
        Map answer = service.getSsoTicket(CLIENT);
        assertEquals(RemoteAuthService.VERIFY_NG, answer.get("status"));
        assertFalse(answer.containsKey("ticket"));
        // an unknown client id: NG
        service = bindAs(KNOWN_CERT);
        assertEquals(RemoteAuthService.VERIFY_NG, service.setSsoTicket("other-client", "x").get("status"));
        assertNull(service.getSsoTicket(CLIENT).get("ticket"));
        // no client id: error, the server isn't asked
        assertEquals(RemoteAuthService.VERIFY_ERROR, service.getTicket("", "1001").get("status"));
        assertEquals(RemoteAuthService.VERIFY_ERROR, service.getTicket(null, "1001").get("status"));

        // another app, which the running processes don't list (as on current Android): its package, found from its
        // uid, is what the platform verifies
        PackageInfo other = new PackageInfo();
        other.packageName = "jp.melvoza.game.other";
        other.signatures = new Signature[] { new Signature(KNOWN_CERT) };
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(10123, other.packageName);
        ShadowBinder.setCallingPid(4242);
        ShadowBinder.setCallingUid(10123);
        assertEquals(RemoteAuthService.VERIFY_NG, service.getSsoTicket(CLIENT).get("status"));
        assertTrue(Wait.server().requests.toString().contains("identifier=jp.melvoza.game.other"));
    }

    @Test
    public void cryptorRoundTrip() throws Exception {
        String sealed = SolvoriaCryptor.encrypt("1001");
        assertFalse(sealed.contains("1001"));
        assertEquals("1001", SolvoriaCryptor.decrypt(sealed));
        try {
            SolvoriaCryptor.decrypt("1001");
            throw new AssertionError("plain text decrypted");
        } catch (java.security.GeneralSecurityException expected) {
        }
    }

    /** The service as a caller with this signing certificate binds it (Robolectric's caller is this app). */
    static IRemoteAuthService bindAs(String certHex) {
        Wait.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature(certHex) };
        Intent intent = new Intent(IRemoteAuthService.class.getName());
        RemoteAuthService service = Robolectric.setupService(RemoteAuthService.class);
        return IRemoteAuthService.Stub.asInterface(service.onBind(intent));
    }

    static void login() {
        final AtomicReference<Object> outcome = new AtomicReference<Object>();
        new SolvoriaManagerImpl(RuntimeEnvironment.getApplication()).login(new SolvoriaRequestListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                outcome.set("ok");
            }

            @Override
            public void onFailure(Throwable throwable) {
                outcome.set(throwable);
            }
        }, null);
        Wait.until(() -> outcome.get() != null);
        assertEquals("ok", outcome.get());
    }

    private static Map assertOk(Map answer) {
        assertEquals(RemoteAuthService.VERIFY_OK, answer.get("status"));
        return answer;
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
