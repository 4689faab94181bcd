/*
 * Handles pushes that OneSignal receives. A local notification is posted only when the extra data
 * carries both notificationTitle and notificationBody and the app is not in focus; in that case
 * the stored unread count also goes up by one. All objects come from the ZenvivelChatClass
 * instance, so initZenvivelChat must already have set its context. If the host app registered an
 * activity, a tap opens that activity's class; otherwise the notification has no tap action.
 */
package com.zenvivel.verloopchatlibrary;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

class ZenvivelNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        if (data != null) {
            // With null as the fallback, optString returns null when the key is missing, which the
            // check below relies on.
            String notificationTitle = data.optString("notificationTitle", null);
            String notificationBody = data.optString("notificationBody", null);
            if (notificationTitle != null && notificationBody != null) {
                // While the app is in focus, nothing is counted or shown, since OneSignal's own
                // in-focus display is also turned off.
                if (!notification.isAppInFocus) {
                    ZenvivelChatClass.getInstance().increaseNotificationCount(1);
                    showNotification(notificationTitle,notificationBody);
                }
            }
        }

    }

    private void showNotification(String notificationTitle , String notificationBody){
        NotificationCompat.Builder mBuilder = null;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (ZenvivelChatClass.getInstance().getNotificationOpenActivity() != null) {
            Intent intent = new Intent(ZenvivelChatClass.getInstance().getContext(), ZenvivelChatClass.getInstance().getNotificationOpenActivity().getClass());
            // CLEAR_TOP removes any activities above an existing instance of the target in its
            // task, instead of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every notification shares this PendingIntent, so it must stay usable after a tap.
            PendingIntent pendingIntent = PendingIntent.getActivity(ZenvivelChatClass.getInstance().getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder = new NotificationCompat.Builder(ZenvivelChatClass.getInstance().getContext())
                    .setSmallIcon(R.drawable.ic_os_notification_fallback_white_24dp)
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentText(notificationBody)
                    .setContentIntent(pendingIntent);
        } else {
            mBuilder = new NotificationCompat.Builder(ZenvivelChatClass.getInstance().getContext())
                    .setSmallIcon(R.drawable.ic_os_notification_fallback_white_24dp)
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentText(notificationBody);
        }
        NotificationManager mNotifyMgr =
                (NotificationManager) ZenvivelChatClass.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast applies before the division, so the id is the low 32 bits of the millisecond
        // clock divided by 1000. Two notifications posted within about a second can share an id,
        // and notify with an existing id replaces that notification.
        mNotifyMgr.notify((int) System.currentTimeMillis() / 1000, mBuilder.build());
    }
}
