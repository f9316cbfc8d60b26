/*
 * Holds one mutable static string shared across the app, initially null.
 */
package com.velletix.alamdarvideostatus;

public class Constant {
    public static String LATEST_IDD;
}
