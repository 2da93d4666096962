package com.obnetix.app;

import android.os.Environment;

/**
 * File locations of the app, fixed when the class loads. Both sit in the app's own external files
 * directory (Android/data/<package>/files), which needs no storage permission from API 19.
 */
public class AppConfig {
    private static final String APP_FILES_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.obnetix.app/files";

    /** The update APK written by DownloadService and installed through the FileProvider. */
    public static final String DEFAULT_DOWNLOAD_PATH = APP_FILES_DIR + "/download/update.apk";

    /** Output directory of compressed avatar images. */
    public static final String APP_DEFAULT_IAMGE_AVATAR = APP_FILES_DIR + "/avatar";
}
