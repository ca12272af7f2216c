/*
 * Receives a broadcast that carries a Notification under "notification" and posts it through
 * NotificationManager. The id comes from "notification-id" and is 0 when absent. Posting again
 * with the same id replaces the earlier notification.
 */
package com.garrivia.chickenfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification a scheduled alarm hands it.
 */
public class NotificationPublisher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra("notification");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(intent.getIntExtra("notification-id", 0), notification);
    }
}
