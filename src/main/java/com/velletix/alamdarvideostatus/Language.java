/*
 * Wraps a single public, mutable text value set through the constructor.
 */
package com.velletix.alamdarvideostatus;

public class Language {
    public String txt;

    public Language(String txt) {
        this.txt = txt;
    }
}
