/*
 * Two string key names; prefData differs only in case from the PrefData key in PrefKeys.
 */
package com.velletix.alamdarvideostatus.Utiltities;

public interface Shkeys {
    String clickCount = "clickCount";
    String prefData = "prefData";
}
