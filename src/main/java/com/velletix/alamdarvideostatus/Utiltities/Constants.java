/*
 * Central string and int constants for storage paths, server endpoints and key names. Interface
 * fields are implicitly public static final, so those modifiers add nothing here. As a member of
 * an interface, ConstantString is implicitly public and static.
 */
package com.velletix.alamdarvideostatus.Utiltities;

public interface Constants {
    public static final String more_APPS = "Example+Studio";
    public static final String Ext_dir = "/sdcard/Video Song Status/";
    public static final String dir_name = "/Video Song Status";
    public static final String confirm = "Confirm !";
    public static final String jTitle = "title";
    public static final String jUrl = "url";
    public static final int RECENT_VIDEO = 323;
    public static final int SAVED_VIDEO = 195;
    /**
     * baseurl ends in a slash, which Retrofit requires of a base URL; paths such as api.php?
     * resolve against it.
     */
    public static final String baseurl = "http://app-host.example/video_song_status/";
    public static final String imageurl = "http://app-host.example/video_song_status/images/";

    static class ConstantString {
        public static final String cat_list = "api.php?cat_list";
        public static final String CATEGORY_NAME = "category_name";
        public static final String CATEGORY_ID = "category_id";
        public static final String LANGUAGE_NAME = "language_name";
        public static final String LANGUAGE_ID = "language_id";
        public static final String SEARCHDATA = "search_data";
        /**
         * SEARCH_VIDEO and CATEGORY_WISE_VIDEO are the same bare api.php? path, so only the query
         * parameters added to them distinguish the two requests.
         */
        public static final String SEARCH_VIDEO = "api.php?";
        public static final String CATEGORY_WISE_VIDEO = "api.php?";
        public static final String POPULAR_VIDEO = "api.php?popular_video";
        public static final String LATEST_VIDEO = "api.php?latest_video";
        public static final String PASSVIDEODATA = "pass_video_data";
        public static final String NOTIVIDEODATA = "noti_video_data";
        /**
         * These three end in = so that an id can be appended directly to form the full path.
         */
        public static final String SINGLE_VIDEO = "api.php?video_id=";
        public static final String VIDEO_ID_LIKE = "api.php?video_id_like=";
        public static final String VIDEO_ID_DOWNLOAD = "api.php?video_id_download=";
        public static final String VIDEOS = "videos";
        public static final String VIDEODETAILS = "video_details";
        public static final String IMAGES = "images";
        public static final String APP_DETAILS = "api.php?settings";
        public static final String URL = "url";

    }


}
