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
    AutoVerifyClickListener(VerifyActivity wrapperActivity, Button b, LinearLayout l)
    {
        activity = wrapperActivity;
        verifyButton = b;
        inputLayout = l;
    }
    @Override
    public final void onClick(View view)
    {
        activity.tipView.setText(activity.getString(R.string.message_verifying_auto));
        activity.phoneNumber = activity.phoneInput.getText().toString();
        CIAService.startVerification(activity.phoneNumber, new AutoVerifyStateListener(this));
    }
}
