/*
 * String key names; interface fields are implicitly public static final, so the static modifier
 * adds nothing.
 */
package com.velletix.alamdarvideostatus.Utiltities;

public interface PrefKeys {
    static String shKeyArrayListCount = "arrayListCount";
    static String shKeyLongClickState = "longClickState";
    static String shKeyPrefData = "PrefData";
    static String shKeyCheckBox = "checkBox";
    static String keyNotificationPref = "notificationKey";
}
