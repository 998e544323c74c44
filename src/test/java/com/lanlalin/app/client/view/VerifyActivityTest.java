/*
 * Tests phone verification under Robolectric. setUp takes the intent MainActivity starts for a
 * result, opens VerifyActivity with it, enters an 11-digit phone and asks for the call. Each test
 * then verifies in one way, by a ringing call or by a typed code. verifiedAndRecorded then hands
 * the result back to MainActivity and checks that it is stored, so that a new MainActivity starts
 * nothing.
 */
package com.lanlalin.app.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.alrilia.sdk.CIAService;

import com.lanlalin.app.client.Host;
import com.lanlalin.app.client.MainActivity;
import com.lanlalin.app.client.R;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone verification from VerifyActivity, and its result recorded by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

    private Host host;
    private MainActivity main;
    /**
     * This is the very intent MainActivity started: it launches VerifyActivity and is later passed
     * to receiveResult, which matches the result to that request.
     */
    private Intent request;
    private VerifyActivity verify;

    @Before
    public void setUp() throws Exception {
        host = new Host(Files.createTempDirectory("articles").toFile(), 1512180002L, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If MainActivity starts no activity for a result, this gives null and setUp fails.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Host.IMEI, request.getStringExtra("imei"));
        verify = Robolectric.buildActivity(VerifyActivity.class, request).setup().get();
        verify.phoneInput.setText("13800138000");
        verify.findViewById(R.id.btnSMSCodeReq).performClick();
        // Waits for the tip that announces the coming call, so that each test starts with a
        // verification already begun.
        Host.idleUntil(() -> verify.tipView.getText().toString().startsWith("即将有一个陌生来电"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void verifiedAndRecorded() {
        Host.idleUntil(verify::isFinishing);
        // This is the result code the finishing activity set, and the same value is then fed back
        // to MainActivity.
        assertEquals(0x0100, shadowOf(verify).getResultCode());
        shadowOf(main).receiveResult(request, 0x0100, null);
        assertTrue(main.getSharedPreferences("client_pref", Context.MODE_PRIVATE).getBoolean("verified", false));
        // Once verified, the main screen asks no more.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }

    @Test
    public void missedCallVerifies() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call whose incoming number is the SDK's expected caller serves as the missed
        // call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, CIAService.getRealSecurityCode());
        verifiedAndRecorded();
    }

    @Test
    public void typedCodeVerifiesAfterNoCall() {
        // No call arrives during these 8 seconds of main-looper time, and after them the code
        // input must be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.VISIBLE, verify.findViewById(R.id.layoutVerifyCodeInput).getVisibility());
        String caller = CIAService.getRealSecurityCode();
        assertTrue(verify.tipView.getText().toString().contains(CIAService.getSecurityCode()));

        // For an 11-digit caller, substring(7) is the last four digits, the code. A caller ending
        // 5678 gets 0000 typed and one ending 0000 gets 1111, so the typed code is always wrong.
        verify.codeInput.setText("0000".equals(caller.substring(7)) ? "1111" : "0000");
        verify.findViewById(R.id.btnDoVerify).performClick();
        Host.idleUntil(() -> verify.tipView.getText().toString().equals("验证码错误"));
        verify.codeInput.setText(caller.substring(7));
        verify.findViewById(R.id.btnDoVerify).performClick();
        verifiedAndRecorded();
    }
}
