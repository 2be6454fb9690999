package com.renvavan.ubox.activity.box.myprofile;

import android.content.Intent;
import android.os.Bundle;

import com.renvavan.ubox.activity.start.StartVerifyCodeActivity;

public class MyProfileVerifyCodeActivity extends StartVerifyCodeActivity {

    @Override
    protected void onVerifySuccess() {
        // OK tells MyProfileEditPhoneActivity that the phone change succeeded.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected Bundle buildVerifyBundle() {
        Bundle bundle = new Bundle();
        Intent i = this.getIntent();
        this.code = this.codeInput.getText().toString().trim();
        bundle.putString("phone", i.getStringExtra("phone"));
        bundle.putString("code", this.code);
        bundle.putString("type", "change_phone");
        return bundle;
    }
}
