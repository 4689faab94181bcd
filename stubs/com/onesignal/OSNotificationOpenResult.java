/*
 * Stand-in for the OneSignal 3.x SDK (see OneSignal): what the opened handler gets on a tap.
 */
package com.onesignal;

/**
 * This stub has no action field, unlike the SDK class.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;
}
