/*
 * An empty FileProvider subclass, so it behaves exactly like FileProvider but under its own class
 * name.
 */
package com.velletix.alamdarvideostatus.Utiltities;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
