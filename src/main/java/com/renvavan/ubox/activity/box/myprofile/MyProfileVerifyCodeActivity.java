/*
 * Confirms a phone change: sends the launching intent's phone with the entered code and type
 * "change_phone", then returns RESULT_OK and closes on success.
 */
package com.renvavan.ubox.activity.box.myprofile;

import android.content.Intent;
import android.os.Bundle;

import com.renvavan.ubox.activity.start.StartVerifyCodeActivity;

public class MyProfileVerifyCodeActivity extends StartVerifyCodeActivity {

    @Override
    protected void onVerifySuccess() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected Bundle buildRequestBundle() {
        Bundle bundle = new Bundle();
        Intent i = this.getIntent();
        // The trimmed code is also stored in the inherited field before it goes into the bundle.
        this.verificationCode = this.codeInput.getText().toString().trim();
        bundle.putString("phone", i.getStringExtra("phone"));
        bundle.putString("code", this.verificationCode);
        bundle.putString("type", "change_phone");
        return bundle;
    }
}
