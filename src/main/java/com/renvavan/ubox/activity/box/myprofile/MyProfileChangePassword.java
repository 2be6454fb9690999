/*
 * Lets the signed-in user set or change a password. Loader 1 queries UserTable for the row whose
 * _id is the stored user id. When that row arrives, applyProfile records whether the user already
 * has a password and shows the old-password field only in that case. Tapping Done hides the
 * keyboard and validates every field. If all fields pass, it enqueues an UPDATE_MY_PROFILE request
 * on the session with updateCallback, which hides progress and either shows a success toast and
 * finishes or passes the error to handleErrorCode.
 */
package com.renvavan.ubox.activity.box.myprofile;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;

import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.SettingsStore;
import unnamed.User2;
import unnamed.UserTable;
import unnamed.UboxLog;

public class MyProfileChangePassword extends BaseActivity implements LoaderCallbacks<Cursor>, View.OnClickListener{
    static final String TAG = MyProfileChangePassword.class.getSimpleName();
    private RelativeLayout oldPasswordLayout;
    private EditText oldPasswordEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;
    private TextView doneView;
    /**
     * 1 means the user already has a password. It stays 0 until the profile row loads, so a submit
     * made before then skips the old-password check and sends no current_password.
     */
    private int hasPassword = 0;
    /**
     * Both paths hide the progress shown by submitPassword; only a successful update closes the
     * screen.
     */
    private EventListener updateCallback = new EventListener() {
        
        @Override
        public void onValueChanged(String profile, Object data) {
            hideProgress();
            showToastRes(R.string.my_profile_msg_change_pass_success);
            finish();
        }
        
        @Override
        public void onStatusChanged(String event, int status, String data) {
            UboxLog.debug(TAG, "onError");
            hideProgress();
            handleErrorCode(status, data);
        }
    };

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.handleProfileCursor(loader, data);
    }

    /**
     * Configure view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_profile_change_password);
        this.setActionBarType(10);
        this.initViews();
        // Id 1 matches the only case in onCreateLoader; any other id would get a null loader.
        this.getSupportLoaderManager().initLoader(1, null, this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(this.getCurrentFocus() != null){
            this.hideKeyboard(this.getCurrentFocus());
        }
    }

    /**
     * Init view
     */
    private void initViews(){
        this.oldPasswordLayout = (RelativeLayout) this.findViewById(R.id.rlOldPassword);
        this.oldPasswordEdit = (EditText) this.findViewById(R.id.etOldPassword);
        this.passwordEdit = (EditText) this.findViewById(R.id.etPassword);
        this.rePasswordEdit = (EditText) this.findViewById(R.id.etRePassword);
        doneView = (TextView) findViewById(R.id.tvDone);
        doneView.setOnClickListener(this);
    }
    
    /**
     * update view with current user
     * @param cu
     */
    private void applyProfile(User2 cu){
        if(cu != null){
            // Only the value 1 counts as having a password; any other value hides the old-password
            // field.
            this.hasPassword = cu.getHasPassword();
            if(this.hasPassword == 1){
                this.oldPasswordLayout.setVisibility(View.VISIBLE);
            }
            else{
                this.oldPasswordLayout.setVisibility(View.GONE);
            }
        }
    }

    /*
     * check submit password
     */
    private void submitPassword(){
        // Every field is checked before deciding, so all errors show at once. Each failing field
        // requests focus, so the last failing one keeps it. For example, with password "abc" and
        // retype "abd", both fields get errors and focus ends on the retype field.
        boolean check = true;
        String password = "";
        password = this.passwordEdit.getText().toString().trim();
        // The length is measured after trimming, so "  abcde " becomes five characters and fails.
        if(TextUtils.isEmpty(password) || password.length() < 6){
            this.passwordEdit.setError(this.getResources().getString(R.string.msg_err_password_invalid));
            this.passwordEdit.requestFocus();
            check = false;
        }
        
        String rePassword = this.rePasswordEdit.getText().toString().trim();
        if(TextUtils.isEmpty(rePassword)){
            this.rePasswordEdit.setError(this.getResources().getString(R.string.msg_err_password_invalid));
            this.rePasswordEdit.requestFocus();
            check = false;
        }
        else{
            // The retype is compared with the trimmed password even when that password itself
            // failed the check above.
            if(!rePassword.equals(password)){
                this.rePasswordEdit.setError(this.getResources().getString(R.string.msg_err_password_not_match));
                this.rePasswordEdit.requestFocus();
                check = false;
            }
        }
        
        String oldPassword = "";
        if(this.hasPassword == 1){
            oldPassword = this.oldPasswordEdit.getText().toString().trim();
            if(TextUtils.isEmpty(oldPassword) || oldPassword.length() < 6){
                this.oldPasswordEdit.setError(this.getResources().getString(R.string.msg_err_password_invalid));
                this.oldPasswordEdit.requestFocus();
                check = false;
            }
        }
        
        if(check){
            Bundle args = new Bundle();
            args.putString("password", password);
            // current_password is sent only when an existing password must be confirmed.
            if(this.hasPassword == 1){
                args.putString("current_password", oldPassword);
            }
            args.putString("MyProfileUpdate", "MyProfileChangePassword");
            this.showLoginProgress();
            // The request runs on the session queue; updateCallback handles its outcome.
            this.session.enqueue("com.renvavan.ubox.UPDATE_MY_PROFILE", args, this.updateCallback);
        }
    }

    /**
     * Handle action bar home
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        return true;
    }
    

    /**
     * Loader resource
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> cursorLoader = null;
        String selection = "";
        switch (id) {
            case 1:
                selection = "_id" + "=?";
                // The selection argument is the current user's id from SettingsStore, so at most
                // that user's row is expected.
                cursorLoader = new CursorLoader(this, UserTable.contentUri, null, selection, new String[]{SettingsStore.getInstance().getMyId()}, null);
                break;

            default:
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        
    }
    
    public void handleProfileCursor(Loader<Cursor> loader, Cursor cursor){
        // An empty or null cursor leaves hasPassword at 0 and the old-password field as the layout
        // defines it.
        if(cursor != null && cursor.moveToFirst()){
            //found current user
            User2 cu = new User2(cursor);
            this.applyProfile(cu);
        }
    }

    /**
     * click on button done
     */
    @Override
    public void onClick(View arg0) {
        // Only the Done view triggers a submit.
        if(arg0 == this.doneView){
            if(this.getCurrentFocus() != null){
                this.hideKeyboard(this.getCurrentFocus());
            }
            this.submitPassword();
        }
    }

}
