/*
 * Runs GCM server registration off the main thread and clears the activity's registerTask when
 * done. If registerOnServer returns false, the device is also unregistered from GCM.
 */
package com.renvavan.ubox.activity.home;

import android.os.AsyncTask;

import com.renvavan.ubox.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

class HomeNewActivity$6 extends AsyncTask {
    final HomeNewActivity activity;

    HomeNewActivity$6(HomeNewActivity homenewactivity) {
        this.activity = homenewactivity;
    }

    protected Void runInBackground(Void... params) {
        if (!GCMIntentService.registerOnServer(this.activity.getApplicationContext())) {
            GCMRegistrar.unregister(this.activity.getApplicationContext());
        }
        return null;
    }

    protected void clearRegisterTask(Void result) {
        this.activity.registerTask = null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // doInBackground and onPostExecute take raw Object types and cast to Void before
        // delegating to the typed helpers.
        return runInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask skips onPostExecute for a cancelled task, as when onDestroy cancels it, so
        // registerTask then keeps its reference.
        clearRegisterTask((Void) result);
    }
}
