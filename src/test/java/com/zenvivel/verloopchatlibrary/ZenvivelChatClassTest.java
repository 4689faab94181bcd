/*
 * Checks ZenvivelChatClass through its singleton: that init keeps the OneSignal player id, and
 * that openChatActivity starts the chat activity. It also checks that openChatActivity refuses
 * with one toast on bad input or no network. Every test calls initZenvivelChat first, because the
 * singleton keeps whatever state an earlier test left.
 */
package com.zenvivel.verloopchatlibrary;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenvivelChatClassTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ZenvivelChatClass chat = ZenvivelChatClass.getInstance();

    @Test
    public void initKeepsThePlayerIdThatOneSignalAnswers() {
        chat.initZenvivelChat(app, "acme", "token-1", "Ann", "ann@acme.io", "555");
        // A one-slot array lets the anonymous handler write the id back. idsAvailable answers
        // synchronously here, so the slot is filled before the asserts run.
        final String[] answered = new String[1];
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                answered[0] = userId;
            }
        });
        assertNotNull(chat.getPlayerId());
        assertEquals(answered[0], chat.getPlayerId());
    }

    @Test
    public void openChatActivityStartsTheChatInANewTask() {
        chat.initZenvivelChat(app, "acme", "token-1", "Ann", "ann@acme.io", "555");
        chat.openChatActivity();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ZenvivelChatWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Exact equality means NEW_TASK is the only flag set, not just one among several.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void openChatActivityToastsOnlyTheFirstFailureAndStartsNothing() {
        // Rows are {notificationId, subDomain}, while initZenvivelChat takes the subdomain first,
        // hence the swapped indexes below. Null, empty and blank ids all give the id error. The
        // first row, with both values null, shows the id is checked before the domain.
        String[][] notificationIdAndSubDomain = {{null, null}, {"", "acme"}, {" ", "acme"}, {"token-1", null}, {"token-1", " "}};
        int[] messages = {R.string.error_notification_id_empty, R.string.error_notification_id_empty, R.string.error_notification_id_empty,
                R.string.error_company_domain_part, R.string.error_company_domain_part};
        for (int i = 0; i < messages.length; i++) {
            chat.initZenvivelChat(app, notificationIdAndSubDomain[i][1], notificationIdAndSubDomain[i][0], "Ann", null, null);
            chat.openChatActivity();
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // These inputs are all valid, so only the disconnected network can cause the failure.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        chat.initZenvivelChat(app, "acme", "token-1", "Ann", null, null);
        chat.openChatActivity();
        assertEquals(app.getString(R.string.error_network_connection), ShadowToast.getTextOfLatestToast());
        // Five input rows plus the network case give six toasts. One toast per call proves each
        // call stopped at its first failure rather than toasting every fault.
        assertEquals(messages.length + 1, ShadowToast.shownToastCount());
        // None of the six failed calls started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
