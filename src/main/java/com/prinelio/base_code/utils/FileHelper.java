package com.prinelio.base_code.utils;

import android.os.Environment;

import java.io.File;

/**
 * Files on the shared storage: the app's folders there, sizes, and deleting a folder with all it
 * holds.
 */
public class FileHelper {

    /** The folder at this path under the shared storage root (e.g. "/AppCache/"), made if missing. */
    public static File getDir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Same as getDir. */
    public static File getFile(String path) {
        return getDir(path);
    }

    /** Deletes a file, or a folder and everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /** Size of the file in bytes, 0 when it does not exist. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
