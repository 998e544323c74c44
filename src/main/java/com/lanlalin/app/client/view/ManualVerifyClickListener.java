/*
 * Shows the manual-verifying tip and submits the typed security code to CIAService. Results go to
 * a ManualVerifyStateListener, which reaches the activity through this listener.
 */
package com.lanlalin.app.client.view;

import android.view.View;

import cn.alrilia.sdk.CIAService;

import com.lanlalin.app.client.R;

final class ManualVerifyClickListener implements View.OnClickListener {
    final VerifyActivity activity;
    ManualVerifyClickListener(VerifyActivity wrapperActivity)
    {
        activity = wrapperActivity;
    }
    @Override
    public final void onClick(View view)
    {
        activity.tipView.setText(activity.getString(R.string.message_verifying_manual));
        CIAService.verifySecurityCode(activity.codeInput.getText().toString(), new ManualVerifyStateListener(this));
    }
}
