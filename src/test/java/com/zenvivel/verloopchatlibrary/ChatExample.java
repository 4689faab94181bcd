/*
 * Runs the library end to end as a host app would. It inits with values from system properties,
 * tries to open the chat, then hands a push to OneSignal. It prints each outcome instead of
 * asserting, so the run shows what a given set of properties leads to.
 */
package com.zenvivel.verloopchatlibrary;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part, run under Robolectric with the values given on the command line (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZenvivelChatClass chat = ZenvivelChatClass.getInstance();
        // A property not given is null. The library's checks then refuse to open the chat, and the
        // toast branch below prints the reason.
        chat.initZenvivelChat(app, System.getProperty("subdomain"), System.getProperty("notificationId"),
                System.getProperty("userName"), System.getProperty("userEmail"), System.getProperty("userMobile"));
        chat.openChatActivity();

        // openChatActivity starts nothing when a check fails, so a null next intent means a toast
        // was shown instead.
        Intent chatIntent = shadowOf(app).getNextStartedActivity();
        if (chatIntent == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        } else {
            // Building the activity from the started intent and running setup is what makes it
            // load the chat URL into its WebView.
            ZenvivelChatWebViewActivity activity = Robolectric.buildActivity(ZenvivelChatWebViewActivity.class, chatIntent).setup().get();
            System.out.println("Chat loads: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        // false marks the app as not in focus. A push received in focus would be neither counted
        // nor shown.
        OneSignal.notificationReceived(new JSONObject().put("notificationTitle", "New message").put("notificationBody", "Hello from the chat"), false);
        System.out.println("Unread count: " + chat.getNotificationCount());
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("Notification shown: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
