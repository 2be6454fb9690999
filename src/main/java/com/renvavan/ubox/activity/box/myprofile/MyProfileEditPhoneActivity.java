/*
 * Reuses the phone-entry screen to change the profile phone number. It opens the profile
 * verify-code screen for a result and passes that outcome back to its own caller.
 */
package com.renvavan.ubox.activity.box.myprofile;

import android.content.Intent;

import com.renvavan.ubox.activity.start.StartEnterPhoneActivity;

public class MyProfileEditPhoneActivity extends StartEnterPhoneActivity {
    
    /**
     *Start verify code activity
     */
    @Override
    protected void openVerifyCodeScreen() {
        Intent i = new Intent(this, MyProfileVerifyCodeActivity.class);
        i.putExtra("area", this.areaCode);
        i.putExtra("phone", this.fullPhone);
        this.startActivityForResult(i, 100);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 returning RESULT_OK counts as success; anything else, including backing
        // out, reports RESULT_CANCELED, and the screen finishes either way.
        if(requestCode == 100 && resultCode == RESULT_OK){
            this.setResult(RESULT_OK);
        }
        else{
            this.setResult(RESULT_CANCELED);
        }
        this.finish();
    }
}
