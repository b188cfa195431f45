package com.melnebex.tripmanager.utils;

import android.content.Context;

import java.io.File;

/**
 * Files the app keeps for the signed-in driver.
 */
public class FileUtils {

    /**
     * Deletes the files stored in the app's private files directory (terms, logo, cached routes),
     * at log-out.
     */
    public static void cleanRouteFiles(Context context) {
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
