/*
 * Checks that a tapped push starts the activity given to setNotificationOpenActivity, with
 * NEW_TASK and CLEAR_TOP set, and that it starts nothing when none is given. initChat runs before
 * each test so the OneSignal handlers are registered through the singleton.
 */
package com.zenvivel.verloopchatlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenvivelNotificationOpenedHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ZenvivelChatClass chat = ZenvivelChatClass.getInstance();

    @Before
    public void initChat() {
        chat.initZenvivelChat(app, "acme", "token-1", "Ann", "ann@acme.io", null);
    }

    @Test
    public void openedPushStartsTheOpenActivity() {
        // Only the activity's class matters, so a built but never created Activity is enough.
        chat.setNotificationOpenActivity(Robolectric.buildActivity(Activity.class).get());
        // The handler never reads the result's content, so an empty payload will do.
        OneSignal.notificationOpened(new JSONObject());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void openedPushWithoutOpenActivityStartsNothing() {
        chat.setNotificationOpenActivity(null);
        OneSignal.notificationOpened(new JSONObject());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
