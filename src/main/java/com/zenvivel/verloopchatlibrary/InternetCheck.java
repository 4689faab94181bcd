/*
 * isOnline asks the ConnectivityManager afresh on every call instead of caching an answer, so the
 * result follows network changes. It depends on getInstance having set a context first.
 */
package com.zenvivel.verloopchatlibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. One instance is shared, and it asks through
 * the context given to the latest getInstance call.
 */
class InternetCheck {
    private static InternetCheck internetCheck = null;

    private Context mContext;

    static InternetCheck getInstance(Context context) {
        if (internetCheck == null) {
            internetCheck = new InternetCheck();
        }
        internetCheck.mContext = context;
        return internetCheck;
    }

    private InternetCheck() {

    }

    boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the call gives null, so the null check must come first. A network
        // that exists but is only connecting counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
