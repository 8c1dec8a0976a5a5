/*
 * Handles each incoming push message in one pass. It builds a Notify, updates the stored badge
 * counts through BadgeManager, broadcasts the new counts, and then posts a system notification
 * whose tap leads to HomeActivity. Nothing is kept between messages except what BadgeManager
 * writes to Preferences.
 */
package au.com.pelrator.auslaser.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.activities.HomeActivity;
import au.com.pelrator.auslaser.manager.BadgeManager;
import au.com.pelrator.auslaser.model.BadgeCount;
import au.com.pelrator.auslaser.model.Notify;
import au.com.pelrator.auslaser.utils.Preferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the club's push messages: counts the badges, tells open screens to refresh them, and
 * posts a notification that opens HomeActivity on the message's club.
 */
public class AusLaserMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "club_messages";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Notify notify = new Notify(remoteMessage);
        // storeBadgeInfo works on a fresh Preferences over this service and returns the counts
        // that the broadcast carries.
        BadgeCount badgeCount = BadgeManager.getInstance().storeBadgeInfo(notify, new Preferences(this));

        // This is a broadcast by action name: any receiver registered for "refreshBadgeCount" gets
        // the counts under the "BadgeCount" extra.
        Intent refresh = new Intent("refreshBadgeCount");
        refresh.putExtra("BadgeCount", badgeCount);
        sendBroadcast(refresh);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("notify", notify);
        // CLEAR_TOP with SINGLE_TOP clears any screens above a running HomeActivity and hands it
        // the message through onNewIntent instead of starting a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later require a PendingIntent to declare whether it is mutable, and
        // FLAG_IMMUTABLE does that here.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8. Creating the same channel id again does
        // not change the importance the channel already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.messages),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_messages_grey)
                .setContentTitle(notify.getTitle())
                .setContentText(notify.getBody())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The current time cast to int is the notification id, so each message gets its own entry
        // instead of replacing the last one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
