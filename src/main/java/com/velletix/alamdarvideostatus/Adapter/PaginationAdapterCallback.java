/*
 * Declares one callback, retryPageLoad, for asking a listener to load a page again.
 */
package com.velletix.alamdarvideostatus.Adapter;

public interface PaginationAdapterCallback {

    void retryPageLoad();

}
