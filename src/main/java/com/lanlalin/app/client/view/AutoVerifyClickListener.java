/*
 * Starts automatic phone verification when the request button is pressed. It shows the verifying
 * tip, stores the typed number on the activity, and passes CIAService a state listener. That
 * listener can then reveal the code-entry button and layout held here.
 */
package com.lanlalin.app.client.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.alrilia.sdk.CIAService;

import com.lanlalin.app.client.R;

final class AutoVerifyClickListener implements View.OnClickListener {

    final VerifyActivity activity;
    final Button verifyButton;
    final LinearLayout inputLayout;
    AutoVerifyClickListener(VerifyActivity wrapperActivity, Button verifyButton, LinearLayout inputLayout)
    {
        activity = wrapperActivity;
        this.verifyButton = verifyButton;
        this.inputLayout = inputLayout;
    }
    @Override
    public final void onClick(View view)
    {
        activity.tipView.setText(activity.getString(R.string.message_verifying_auto));
        activity.phoneNumber = activity.phoneInput.getText().toString();
        CIAService.startVerification(activity.phoneNumber, new AutoVerifyStateListener(this));
    }
}
