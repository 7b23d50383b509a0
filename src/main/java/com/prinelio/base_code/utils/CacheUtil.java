package com.prinelio.base_code.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's cache: its size as text, and clearing it (Glide's memory and disk caches and the
 * other files in the cache folders).
 */
public class CacheUtil {

    private static final CacheUtil INSTANCE = new CacheUtil();
    private static final String GLIDE_DIR = "image_manager_disk_cache";

    public static CacheUtil getInstance() {
        return INSTANCE;
    }

    /** Clears the caches; the files go on a background thread. */
    public void clearCache(Context context) {
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(app).clearDiskCache();
                deleteChildren(app.getCacheDir());
                deleteChildren(app.getExternalCacheDir());
            }
        }).start();
    }

    /** Size of the cache folders, e.g. "1.25MB". */
    public String getCacheSizeText(Context context) {
        long size = 0;
        try {
            size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(size);
    }

    /** Bytes in a folder and all below it; 0 for a missing folder. */
    public static long getFolderSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Bytes as text: under 1 KB "0K", else KB, MB, GB or TB with two decimals. */
    public static String formatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kb;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Glide's own folder is emptied by clearDiskCache.
                if (!GLIDE_DIR.equals(child.getName())) {
                    FileHelper.deleteFile(child);
                }
            }
        }
    }
}
