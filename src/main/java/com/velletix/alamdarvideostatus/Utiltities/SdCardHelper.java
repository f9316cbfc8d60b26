/*
 * Maps the external storage state reported by Environment to a boolean.
 */
package com.velletix.alamdarvideostatus.Utiltities;

import android.os.Environment;

public class SdCardHelper {
    public static boolean isSdCardPresent() {
        switch (Environment.getExternalStorageState()) {
            case Environment.MEDIA_MOUNTED:
                return true;
            case Environment.MEDIA_BAD_REMOVAL:
                return false;
            case Environment.MEDIA_REMOVED:
                return false;
            // Any other state also returns true, including read-only or shared states; only bad
            // removal and removed return false.
            default:
                return true;
        }
    }

}
