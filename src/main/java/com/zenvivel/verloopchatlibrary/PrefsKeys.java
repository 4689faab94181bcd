/*
 * Holds the preference key under which the unread notification count is stored.
 */
package com.zenvivel.verloopchatlibrary;

class PrefsKeys {
    public static final String NOTIFICATION_COUNT = "authorizationToken";

}
