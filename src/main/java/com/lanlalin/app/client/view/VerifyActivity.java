/*
 * Phone-number verification screen. onCreate reads the "imei" extra and wires two buttons: the
 * request button starts automatic verification and the verify button submits a typed code. The
 * listeners share state through this activity's package-private fields. Destroying the screen
 * cancels any pending CIAService verification.
 */
package com.lanlalin.app.client.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrilia.sdk.CIAService;

import com.lanlalin.app.client.R;
import com.lanlalin.app.client.net.VerifyTask;

public class VerifyActivity extends Activity {

    EditText phoneInput;
    EditText codeInput;
    TextView tipView;
    String phoneNumber;
    String imei;

    VerifyTask verifyTask;

    /**
     * Stays true until CIAService switches to security-code mode, and decides which waiting tip is
     * shown.
     */
    boolean autoVerifyPending;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idverify);
        autoVerifyPending = true;
        imei = getIntent().getStringExtra("imei");
        phoneInput = (EditText)findViewById(R.id.edtPhoneNumber);
        codeInput = (EditText)findViewById(R.id.edtSMSCode);
        Button btnAutoVerify = (Button)findViewById(R.id.btnSMSCodeReq);
        final Button btnVerify = (Button)findViewById(R.id.btnDoVerify);
        final LinearLayout verifyCodeInputLayout = (LinearLayout)findViewById(R.id.layoutVerifyCodeInput);
        tipView = (TextView) findViewById(R.id.labelVerifyTip);


        btnAutoVerify.setOnClickListener(new AutoVerifyClickListener(this, btnVerify, verifyCodeInputLayout));
        btnVerify.setOnClickListener(new ManualVerifyClickListener(this));


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any verification still in progress once the screen is destroyed.
        CIAService.cancelVerification();
    }
}
