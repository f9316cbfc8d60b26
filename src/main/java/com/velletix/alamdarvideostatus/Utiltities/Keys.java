/*
 * String keys for extras and a broadcast action; fileName and EXTRA_FILE_NAME hold the same value
 * and therefore name one extra.
 */
package com.velletix.alamdarvideostatus.Utiltities;

public interface Keys {
    String fileName = "file_name";
    String search="search";
    String videoId = "videoId";
    String video="video";
    String EXTRA_FILE_NAME = "file_name";
    String EXTRA_ACTION = "action";
    String INTENT_FILTER_DOWNLOAD_COMPLETE = "com.video.app.my.video.download.complete";
}
