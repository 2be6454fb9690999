/* Stand-in for the GCM helper library's GCMBroadcastReceiver (com.google.android.gcm, not served): hands GCM's
 * intents to the app's <package>.GCMIntentService. */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        String packageName = context.getPackageName();
        service.setComponent(new ComponentName(packageName, packageName + ".GCMIntentService"));
        context.startService(service);
    }
}
