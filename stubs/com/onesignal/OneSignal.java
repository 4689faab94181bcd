/*
 * Stand-in for the OneSignal 3.x SDK and its push service, which cannot be had here. It holds only
 * the members the chat library calls, plus notificationReceived and notificationOpened, through
 * which the push service hands over a notification and reports a tap on one.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static final String PREFS_FILE_NAME = "OneSignal";
    private static final String PLAYER_ID_KEY = "player_id";

    private static NotificationReceivedHandler notificationReceivedHandler;
    private static NotificationOpenedHandler notificationOpenedHandler;
    private static String playerId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Answers at once with the player id of this install; the stand-in has no registration id.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(playerId, null);
    }

    /**
     * Push service side: a notification with this additional data arrives.
     */
    public static void notificationReceived(JSONObject additionalData, boolean isAppInFocus) {
        if (notificationReceivedHandler != null) {
            notificationReceivedHandler.notificationReceived(newNotification(additionalData, isAppInFocus));
        }
    }

    /**
     * Push service side: the user taps a notification with this additional data.
     */
    public static void notificationOpened(JSONObject additionalData) {
        if (notificationOpenedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = newNotification(additionalData, false);
            notificationOpenedHandler.notificationOpened(result);
        }
    }

    private static OSNotification newNotification(JSONObject additionalData, boolean isAppInFocus) {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = additionalData;
        notification.isAppInFocus = isAppInFocus;
        return notification;
    }

    public static class Builder {
        private final Context mContext;
        private NotificationReceivedHandler mNotificationReceivedHandler;
        private NotificationOpenedHandler mNotificationOpenedHandler;

        private Builder(Context context) {
            mContext = context;
        }

        // The stand-in shows no notification of its own and has no other receivers, so these
        // three options change nothing.
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder filterOtherGCMReceivers(boolean filter) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            mNotificationReceivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mNotificationOpenedHandler = handler;
            return this;
        }

        /**
         * Registers the handlers, and makes this install's player id on its first run.
         */
        public void init() {
            notificationReceivedHandler = mNotificationReceivedHandler;
            notificationOpenedHandler = mNotificationOpenedHandler;
            SharedPreferences preferences = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
            playerId = preferences.getString(PLAYER_ID_KEY, null);
            // The stub makes the player id locally as a random UUID and keeps it across runs. The
            // SDK instead gets the id from the OneSignal server when the device registers.
            if (playerId == null) {
                playerId = UUID.randomUUID().toString();
                preferences.edit().putString(PLAYER_ID_KEY, playerId).apply();
            }
        }
    }
}
