// Stand-in for Matisse (members named as the app calls them): not served for the support library here; the gallery is another app.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The result Intent may carry the picked files as EXTRA_PATHS (ArrayList of file paths), as a
 * ClipData of Uris, or as a single getData() Uri.
 */
public final class Matisse {
    /** Result extra: ArrayList<String> of local file paths, for a launcher or test handing back files. */
    public static final String EXTRA_PATHS = "matisse_paths";
    private static WeakReference<Context> lastContext = new WeakReference<>(null);
    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
        lastContext = new WeakReference<Context>(activity.getApplicationContext());
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity activity() {
        return activity.get();
    }

    /** obtainResult: the picked Uris. */
    public static List<Uri> a(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_PATHS);
        if (paths != null) {
            for (String p : paths) uris.add(Uri.fromFile(new File(p)));
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** obtainPathResult: the picked files' paths (content Uris are resolved, or copied to the cache). */
    public static List<String> b(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) return paths;
        ArrayList<String> given = data.getStringArrayListExtra(EXTRA_PATHS);
        if (given != null) return new ArrayList<>(given);
        for (Uri uri : a(data)) paths.add(pathOf(uri));
        return paths;
    }

    private static String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        Context context = lastContext.get();
        if (context == null) return null;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
        } catch (Exception ignored) {
        }
        File out = new File(context.getCacheDir(), "matisse_" + System.nanoTime());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
