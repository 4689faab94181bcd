/*
 * When a push is tapped, this handler reads the open activity from the shared ZenvivelChatClass.
 * It then starts a new instance of that activity's class through the library's stored context.
 */
package com.zenvivel.verloopchatlibrary;

import android.app.Activity;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Starts the class of the activity given to setNotificationOpenActivity when a push is opened.
 * With no activity set, it does nothing.
 */
class ZenvivelNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Activity openActivity = ZenvivelChatClass.getInstance().getNotificationOpenActivity();
        if (openActivity != null) {
            // Only the stored activity's class is used; the instance itself is never started or
            // touched.
            Intent intent = new Intent(ZenvivelChatClass.getInstance().getContext(), openActivity.getClass());
            // NEW_TASK lets a context that is not an activity start it. CLEAR_TOP finishes any
            // activities above an existing instance of that class.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ZenvivelChatClass.getInstance().getContext().startActivity(intent);
        }
    }
}
