/*
 * Keeps the chat setup in one lazily created instance shared by the chat activity and the push
 * handlers. initZenvivelChat stores the context, subdomain, notification id and user details, then
 * starts OneSignal with this package's received and opened handlers and records the push player id
 * when it arrives. openChatActivity checks the stored values and connectivity before launching the
 * web view activity, which reads them back through getInstance. An unread count is kept in Prefs:
 * the received handler adds to it and the host app reads or resets it. initZenvivelChat must run
 * first, since every later call uses mContext.
 */
package com.zenvivel.verloopchatlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.onesignal.OneSignal;

/**
 * Process-wide holder of the chat configuration set by initZenvivelChat. The chat activity and the
 * notification handler read it through getInstance.
 */
public class ZenvivelChatClass {
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static ZenvivelChatClass zenvivelChatClass = null;

    private String mClientNotificationId;
    private String mClientSubDomain;
    private String mUserName;
    private String mUserEmail;
    private String mUserMobileNumber;
    /**
     * Used for toasts, starting the chat activity, building notifications and reaching Prefs; null
     * until initZenvivelChat runs.
     */
    private Context mContext;
    /**
     * Set only by the asynchronous idsAvailable callback, so it can still be null when the chat
     * page address is built, and StringBuilder then appends the text null for pid.
     */
    private String mPlayerId;
    private Utils utils = new Utils();

    /**
     * Only this activity's class is used, as the tap target of posted notifications; while it is
     * null, notifications open nothing when tapped.
     */
    private Activity mNotificationOpenActivity;

    public static ZenvivelChatClass getInstance() {
        if (zenvivelChatClass == null) {
            zenvivelChatClass = new ZenvivelChatClass();
        }
        return zenvivelChatClass;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private ZenvivelChatClass() {

    }

    String getClientNotificationId() {
        return mClientNotificationId;
    }

    String getClientSubDomain() {
        return mClientSubDomain;
    }

    String getUserName() {
        return mUserName;
    }

    String getUserEmail() {
        return mUserEmail;
    }

    String getUserMobileNumber() {
        return mUserMobileNumber;
    }

    Context getContext() {
        return mContext;
    }

    String getPlayerId() {
        return mPlayerId;
    }

    Activity getNotificationOpenActivity() {
        return mNotificationOpenActivity;
    }

    private void setClientNotificationId(String mClientNotificationId) {
        this.mClientNotificationId = mClientNotificationId;
    }

    private void setClientSubDomain(String mClientSubDomain) {
        this.mClientSubDomain = mClientSubDomain;
    }

    private void setUserName(String userName) {
        this.mUserName = userName;
    }

    private void setUserEmail(String userEmail) {
        this.mUserEmail = userEmail;
    }

    private void setUserMobileNumber(String userMobileNumber) {
        this.mUserMobileNumber = userMobileNumber;
    }

    private void setContext(Context mContext) {
        this.mContext = mContext;
    }

    private void setPlayerId(String mPlayerId) {
        this.mPlayerId = mPlayerId;
    }

    public void setNotificationOpenActivity(Activity mNotificationOpenActivity) {
        this.mNotificationOpenActivity = mNotificationOpenActivity;
    }

    /**
     * Stores the arguments without checking them; validateFields checks them only when
     * openChatActivity runs. Calling this again overwrites every field and starts OneSignal again.
     */
    public void initZenvivelChat(@NonNull Context context, @NonNull String clientSubDomain, @NonNull String clientNotificationId, @Nullable String userName, @Nullable String userEmail, @Nullable String userMobileNumber) {
        setContext(context);
        setClientNotificationId(clientNotificationId);
        setClientSubDomain(clientSubDomain);
        setUserName(userName);
        setUserEmail(userEmail);
        setUserMobileNumber(userMobileNumber);
        initOneSignal();
    }

    public void openChatActivity() {
        if (validateFields()) {
            Intent chatIntent = new Intent(mContext, ZenvivelChatWebViewActivity.class);
            // Needed because mContext may not be an Activity, and starting an activity from any
            // other context requires a new task.
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chatIntent);
        }
    }

    private void initOneSignal() {
        // With in-focus display set to None, OneSignal shows nothing itself while the app is open;
        // the received handler posts its own notification only when the app is not in focus.
        OneSignal.startInit(mContext)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .filterOtherGCMReceivers(true)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationReceivedHandler(new ZenvivelNotificationReceivedHandler())
                .setNotificationOpenedHandler(new ZenvivelNotificationOpenedHandler())
                .init();

        // The ids arrive later on a callback, so mPlayerId stays unset until then.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                setPlayerId(userId);
            }
        });
    }


    /**
     * Checks run in order: notification id, then subdomain, then network. The first failure shows
     * a long toast and returns false. A value that is null, empty or only whitespace fails; for
     * example "  " trims to length 0.
     */
    private boolean validateFields() {
        if (mClientNotificationId == null || mClientNotificationId.isEmpty() || mClientNotificationId.trim().length() <= 0) {
            Toast.makeText(mContext, R.string.error_notification_id_empty, Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (mClientSubDomain == null || mClientSubDomain.isEmpty() || mClientSubDomain.trim().length() <= 0) {
                Toast.makeText(mContext, R.string.error_company_domain_part, Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (!InternetCheck.getInstance(mContext).isOnline()) {
                    Toast.makeText(mContext, R.string.error_network_connection, Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public int getNotificationCount() {
       // Returns 0 when nothing has been stored yet.
       return Prefs.with(mContext).getInt(PrefsKeys.NOTIFICATION_COUNT, 0);
    }

    public void resetNotificationCount() {
        Prefs.with(mContext).save(PrefsKeys.NOTIFICATION_COUNT, 0);
    }

    /**
     * Reads the stored count, adds count and saves it back; for example, a stored 2 plus 1 saves
     * 3.
     */
    void increaseNotificationCount(int count) {
        int counter = Prefs.with(mContext).getInt(PrefsKeys.NOTIFICATION_COUNT, 0);
        Prefs.with(mContext).save(PrefsKeys.NOTIFICATION_COUNT, counter + count);
    }
}
