/*
 * Stand-in for the OneSignal 3.x SDK (see OneSignal): a notification as the handlers get it.
 */
package com.onesignal;

/**
 * Only payload and isAppInFocus exist here, while the SDK class has more fields.
 */
public class OSNotification {
    public OSNotificationPayload payload;
    public boolean isAppInFocus;
}
