/*
 * Checks how a received push is handled. When the app is out of focus and the data holds both
 * notificationTitle and notificationBody, the unread count grows and a notification is shown;
 * otherwise nothing happens. initChat clears the open activity before each test, so only tests
 * that set one get a content intent.
 */
package com.zenvivel.verloopchatlibrary;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenvivelNotificationReceivedHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ZenvivelChatClass chat = ZenvivelChatClass.getInstance();

    @Before
    public void initChat() {
        chat.initZenvivelChat(app, "acme", "token-1", "Ann", "ann@acme.io", null);
        // The singleton keeps the open activity between tests. Clearing it stops one test's
        // setting from leaking into the next.
        chat.setNotificationOpenActivity(null);
    }

    private static JSONObject push(String title, String body) throws Exception {
        return new JSONObject().put("notificationTitle", title).put("notificationBody", body);
    }

    private List<Notification> shownNotifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushOutOfFocusIsCountedAndShownOpeningTheOpenActivity() throws Exception {
        chat.setNotificationOpenActivity(Robolectric.buildActivity(Activity.class).get());
        OneSignal.notificationReceived(push("New message", "Hello Ann"), false);
        assertEquals(1, chat.getNotificationCount());
        Notification shown = shownNotifications().get(0);
        assertEquals("New message", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello Ann", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent wraps an intent for the open activity's class, so its component shows
        // where a tap leads.
        assertEquals(Activity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // A second push is shown, then both notifications are tapped. Two started activities below
        // mean the first notification's pending intent still works after the second is shown.
        OneSignal.notificationReceived(push("New message", "Are you there?"), false);
        shown.contentIntent.send();
        shownNotifications().get(shownNotifications().size() - 1).contentIntent.send();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushInFocusOrWithoutTitleOrBodyIsIgnored() throws Exception {
        // Each of these pushes is dropped: one in focus, one with no body, one with no title, and
        // one with no data at all. The null case shows null additionalData is handled without
        // failing.
        OneSignal.notificationReceived(push("New message", "Hello Ann"), true);
        OneSignal.notificationReceived(new JSONObject().put("notificationTitle", "New message"), false);
        OneSignal.notificationReceived(new JSONObject().put("notificationBody", "Hello Ann"), false);
        OneSignal.notificationReceived(null, false);
        assertEquals(0, chat.getNotificationCount());
        assertEquals(0, shownNotifications().size());
    }

    @Test
    public void pushWithoutOpenActivityIsShownWithNoContentIntent() throws Exception {
        OneSignal.notificationReceived(push("New message", "Hello Ann"), false);
        // The push is still shown, but tapping it starts nothing because it has no content intent.
        assertNull(shownNotifications().get(0).contentIntent);
    }

    @Test
    public void countStartsAtZeroAddsUpPushesAndResets() throws Exception {
        assertEquals(0, chat.getNotificationCount());
        OneSignal.notificationReceived(push("New message", "Hello Ann"), false);
        OneSignal.notificationReceived(push("New message", "Are you there?"), false);
        // Each shown push adds one, so two pushes give 2, and reset brings the count back to 0.
        assertEquals(2, chat.getNotificationCount());
        chat.resetNotificationCount();
        assertEquals(0, chat.getNotificationCount());
    }
}
