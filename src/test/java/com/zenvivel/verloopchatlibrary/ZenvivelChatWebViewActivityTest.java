/*
 * Drives ZenvivelChatWebViewActivity as the chat opens it: the URL it loads, the form filling done
 * through its JSInterface, and the back icon. openChat goes through openChatActivity, so the
 * activity gets the same intent a host app would. The tests then step the main looper to let the
 * posted JavaScript run in order.
 */
package com.zenvivel.verloopchatlibrary;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenvivelChatWebViewActivityTest {
    /**
     * This is the text page JavaScript gives for a found input element. Passing it to checkElement
     * stands for an element that exists, and null for one that does not.
     */
    private static final String FOUND = "[object HTMLInputElement]";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ZenvivelChatClass chat = ZenvivelChatClass.getInstance();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private ZenvivelChatWebViewActivity activity;

    /** Opens the chat as a host app does, and starts the activity from the intent it asked for. */
    private ShadowWebView openChat(String userName, String userEmail) {
        chat.initZenvivelChat(app, "acme", "token-1", userName, userEmail, null);
        chat.openChatActivity();
        activity = Robolectric.buildActivity(ZenvivelChatWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs whatever the activity posted to the main thread during setup, before the test looks
        // at the WebView.
        mainLooper.idle();
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /**
     * Calls the bridge the activity registered as JSInterface directly, as the page would. It
     * passes the two lookup results: the guestName element first, then the name element.
     */
    private void checkElement(ShadowWebView webView, String guestName, String name) {
        ((ZenvivelChatWebViewActivity.JSInterface) webView.getJavascriptInterface("JSInterface")).checkElement(guestName, name);
    }

    @Test
    public void loadsTheChatUrlWithEncodedValues() {
        ShadowWebView webView = openChat("Ann Lee & Co", "ann@acme.io");
        // Form encoding turns the spaces into + and turns & and @ into %26 and %40. A null mobile
        // is written as the text null, and the player id ends the query.
        assertEquals("https://acme.zenvivel.io/livechat?token=token-1&name=Ann+Lee+%26+Co&email=ann%40acme.io&mobile=null&sdk=android&pid="
                + chat.getPlayerId(), webView.getLastLoadedUrl());
    }

    @Test
    public void withoutSubDomainLoadsNothingAndKeepsTheProgressViews() {
        chat.initZenvivelChat(app, null, "token-1", "Ann", "ann@acme.io", null);
        // Built without the chat's intent and with a null subdomain, the activity loads no URL and
        // leaves the progress layout showing.
        activity = Robolectric.buildActivity(ZenvivelChatWebViewActivity.class).setup().get();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void guestFormWinsAndIsFilledEscapedThenEntered() {
        // The name holds a quote and a backslash to test escaping. O'Brien \ Ann must reach the
        // script as O\'Brien \\ Ann.
        ShadowWebView webView = openChat("O'Brien \\ Ann", "ann@acme.io");
        // When both elements are found, the guestName form is the one filled.
        checkElement(webView, FOUND, FOUND);
        // A single task runs only the fill script. The btnEntrar click runs on the later idle, so
        // the two scripts can be checked in order.
        mainLooper.runOneTask();
        assertEquals("javascript: (function() {document.getElementById('guestName').value= 'O\\'Brien \\\\ Ann';"
                + "document.getElementById('guestEmail').value= 'ann@acme.io';}) ();", webView.getLastEvaluatedJavascript());
        mainLooper.idle();
        assertEquals("javascript:(function(){document.getElementById('btnEntrar').click();})()", webView.getLastEvaluatedJavascript());
    }

    @Test
    public void nameFormIsFilledWithoutEntering() {
        ShadowWebView webView = openChat("Ann", "ann@acme.io");
        // With only the name element found, name and email are filled. No enter click follows,
        // because after idle the fill is still the last script.
        checkElement(webView, null, FOUND);
        mainLooper.idle();
        assertEquals("javascript: (function() {document.getElementById('name').value= 'Ann';"
                + "document.getElementById('email').value= 'ann@acme.io';}) ();", webView.getLastEvaluatedJavascript());
    }

    @Test
    public void withNeitherFormNothingRuns() {
        ShadowWebView webView = openChat("Ann", "ann@acme.io");
        // With neither element found, no script is evaluated at all.
        checkElement(webView, null, null);
        mainLooper.idle();
        assertNull(webView.getLastEvaluatedJavascript());
    }

    @Test
    public void backIconClosesTheChat() {
        openChat("Ann", "ann@acme.io");
        activity.findViewById(R.id.image_view_back).performClick();
        // isFinishing turns true once finish is called, so this shows the click finished the
        // activity.
        assertTrue(activity.isFinishing());
    }
}
