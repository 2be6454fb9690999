/*
 * Runs a self-rescheduling poll on a Handler bound to the thread that creates the service. Each
 * start command clears any pending run and posts one at once. Each run queues the count request
 * through RequestManager and schedules the next run a minute later. Every value the request
 * reports is rebroadcast as a bare ACTION intent. Status changes, failures included, are ignored.
 * Destroying the service removes the pending run, which ends the loop.
 */
package com.renvavan.ubox.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import unnamed.EventListener;
import unnamed.RequestManager;

/**
 * While a signed-in screen is in front, asks for the notification counts every minute; each answer
 * (stored by the request) is announced with the GET_NOTIFICATION_COUNT broadcast that BaseActivity
 * listens for.
 */
public class UboxNotificationService extends Service implements EventListener, Runnable {
    public static final String ACTION = "com.renvavan.ubox.GET_NOTIFICATION_COUNT";
    private static final long INTERVAL = 60 * 1000;

    private final Handler handler = new Handler();

    public static void start(Context context) {
        context.startService(new Intent(context, UboxNotificationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, UboxNotificationService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated start calls from stacking several polling loops on the
        // same handler.
        handler.removeCallbacks(this);
        handler.post(this);
        // The system does not restart the service if its process is killed, so start has to be
        // called again.
        return START_NOT_STICKY;
    }

    @Override
    public void run() {
        RequestManager.getInstance().enqueue(ACTION, new Bundle(), this);
        // The next run is scheduled whether the request succeeds or not, so polling continues
        // through failures.
        handler.postDelayed(this, INTERVAL);
    }

    @Override
    public void onValueChanged(String action, Object resultValue) {
        // The intent carries no extras; receivers read the counts from wherever the request stored
        // them.
        sendBroadcast(new Intent(ACTION));
    }

    @Override
    public void onStatusChanged(String action, int status, String failMessage) {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
