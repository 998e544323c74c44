/*
 * Drives CIAService end to end under Robolectric against a VerificationService served by an
 * in-process HttpServer on a free local port. The server's address reaches the SDK through the
 * cia_config preferences. Each test binds the service, then starts, checks or cancels a
 * verification and reads outcomes from the recorder. The recorder logs every listener callback
 * with its message and the real security code at that moment. next() waits for the next callback,
 * so results are read strictly in order.
 */
package cn.alrilia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alrilia.sdk.request.DeviceInfoCollector;
import com.lanlalin.app.client.Host;
import stubs.server.VerificationService;

/** The SDK's jobs, run through CIAService as the app uses it, against the stand-in verification service. */
@RunWith(RobolectricTestRunner.class)
public class CIAServiceTest {

    private static final String PHONE = "13800138000";
    private static final String IMSI = "460001234567890";

    /**
     * Three parallel lists: index i in each belongs to the same callback.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> codesSeen = new ArrayList<>();
    private final VerificationListener recorder = (type, message, transId) -> {
        states.add(type);
        messages.add(message);
        // Read inside the callback to capture which code the service exposed at the moment it
        // reported.
        codesSeen.add(CIAService.getRealSecurityCode());
    };

    private HttpServer server;
    private VerificationService verification;
    private Application app;
    private SharedPreferences prefs;
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        verification = new VerificationService();
        verification.registerApp("app1", "key1");
        verification.putSetting("hold_mode_exception_delay", 300L);
        verification.putSetting("often_verify_check_enable", false);
        // Port 0 lets the OS pick a free port, which is read back below for the preferences.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cia/", verification);
        server.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("cia_config", 0);
        // commit writes synchronously, so the host and port are in place before bind() starts the
        // service.
        prefs.edit().putString("server_host", "127.0.0.1").putInt("server_port", server.getAddress().getPort()).commit();
        telephony = app.getSystemService(TelephonyManager.class);
        // The tests later look up the uploaded device by this IMSI.
        shadowOf(telephony).setSubscriberId(IMSI);
        // static state kept from an earlier test's application
        Field collector = DeviceInfoCollector.class.getDeclaredField("instance");
        collector.setAccessible(true);
        // Nulling the static field makes the SDK build a new DeviceInfoCollector for this test's
        // application; verifyTask is cleared for the same reason.
        collector.set(null, null);
        CIAService.verifyTask = null;
    }

    @After
    public void tearDown() {
        // Only a test that started a verification leaves a task to stop.
        if (CIAService.verifyTask != null) {
            CIAService.verifyTask.stop();
        }
        server.stop(0);
    }

    /** Creates and binds the service as App does, and waits for onCreate's upload and settings. */
    private CIAService bind() {
        Intent intent = new Intent(app, CIAService.class).putExtra("appId", "app1").putExtra("authKey", "key1");
        CIAService service = Robolectric.buildService(CIAService.class, intent).create().get();
        // Makes the bindService call made from init receive this service's binder, as Robolectric
        // does not bind services by itself.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CIAService.class), service.onBind(intent));
        CIAService.init(app, "app1", "key1");
        // Polls until the upload time, both settings and the messenger are all present, which
        // means onCreate's work and the binding are done.
        Host.idleUntil(() -> prefs.getLong("last_upload_device_time", 0) > 0 && prefs.contains("hold_mode_exception_delay")
                && prefs.contains("often_verify_check_enable")
                && CIAService.serviceMessenger != null);
        return service;
    }

    private int next() {
        // The count is taken before waiting, so a callback that arrives during the wait is still
        // the one returned.
        int seen = states.size();
        Host.idleUntil(() -> states.size() > seen);
        return states.get(seen);
    }

    private int check(String code) {
        CIAService.verifySecurityCode(code, recorder);
        return next();
    }

    private void holdTimesOut() {
        int seen = states.size();
        // Advances the main looper by exactly the 300 ms delay set in setUp; exactly one
        // SECURITY_CODE_MODE callback must come out of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConfigStore.getHoldModeExceptionDelay()));
        assertEquals(List.of(CIAService.SECURITY_CODE_MODE), states.subList(seen, states.size()));
    }

    private static String wrong(String code) {
        // Flips the first digit between 0 and 1, e.g. 5678 to 0678 and 0678 to 1678, so the result
        // always differs but keeps its length.
        return (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
    }

    @Test
    public void serviceStartUploadsDeviceStoresSettingsAndNeedsCredentials() {
        CIAService service = bind();

        assertNotNull(verification.getDevice(IMSI));
        assertEquals(300L, ConfigStore.getHoldModeExceptionDelay());
        assertFalse(ConfigStore.getBooleanPref("often_verify_check_enable", true));
        // An intent without authKey makes onBind throw.
        assertThrows(CiaException.class, () -> service.onBind(new Intent().putExtra("appId", "app1")));
    }

    @Test
    public void missedCallFromCatchCodeVerifies() {
        bind();
        CIAService.startVerification(PHONE, recorder);
        assertEquals(CIAService.REQUEST_WAIT_CODE, next());

        // Simulates an incoming call from the number the service is waiting for.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, CIAService.getRealSecurityCode());
        assertEquals(CIAService.VERIFICATION_SUCCESS, next());
        assertTrue(verification.isVerified(PHONE));
    }

    @Test
    public void typedCodeIsChecked() {
        bind();
        CIAService.startVerification(PHONE, recorder);
        assertEquals(CIAService.REQUEST_WAIT_CODE, next());
        holdTimesOut();
        String caller = CIAService.getRealSecurityCode();
        // The shown code masks the last four digits: for 13912345678 it is 139-1234****, and the
        // user types 5678.
        assertEquals(caller.substring(0, 3) + "-" + caller.substring(3, 7) + "****", CIAService.getSecurityCode());
        String code = caller.substring(7);
        assertEquals(CIAService.SECURITY_CODE_WRONG, check(wrong(code)));
        assertEquals(CIAService.VERIFICATION_SUCCESS, check(code));
        assertTrue(verification.isVerified(PHONE));
        // Once the code is verified, entering it again is reported as expired.
        assertEquals(CIAService.SECURITY_CODE_EXPIRED, check(code));

        CIAService.startVerification(PHONE, recorder);
        assertEquals(CIAService.REQUEST_WAIT_CODE, next());
        // the listener already sees the new call's number
        assertEquals(CIAService.verifyTask.getCatchCode(), codesSeen.get(codesSeen.size() - 1));
        code = CIAService.verifyTask.getCatchCode().substring(7);
        // After three wrong tries, even the right code is refused as over the input limit.
        for (int i = 0; i < 3; i++) {
            assertEquals(CIAService.SECURITY_CODE_WRONG, check(wrong(code)));
        }
        assertEquals(CIAService.SECURITY_CODE_EXPIRED_INPUT_OVERRUN, check(code));

        // With the server gone, the check ends as a request exception rather than as a wrong code.
        server.stop(0);
        assertEquals(CIAService.REQUEST_EXCEPTION, check(code));
    }

    @Test
    public void cancelEndsTheTask() throws Exception {
        bind();
        CIAService.startVerification(PHONE, recorder);
        assertEquals(CIAService.REQUEST_WAIT_CODE, next());
        String caller = CIAService.getRealSecurityCode();

        CIAService.cancelVerification();
        // Lets the cancel be handled before the call and the code arrive.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, caller);
        CIAService.verifySecurityCode(caller.substring(7), recorder);
        // About 300 ms of wall time and 3 s of looper time, so that any late callback would have
        // shown up.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only the REQUEST_WAIT_CODE from before the cancel was reported.
        assertEquals(1, states.size());
        assertFalse(verification.isVerified(PHONE));
    }

    @Test
    public void refusedStartGivesReason() {
        bind();
        // A five-digit number is refused, with the reason given in the message.
        CIAService.startVerification("12345", recorder);
        assertEquals(CIAService.VERIFICATION_FAIL, next());
        assertEquals("phone number must have 11 digits", messages.get(0));
    }
}
