/*
 * Exposes the app's cloud-to-device message permission name as a compile-time constant.
 */
package com.velletix.alamdarvideostatus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velletix.alamdarvideostatus.permission.C2D_MESSAGE";
    }
}
