// Stand-in for Luban (members named as the app calls them): not served for the support library here. It compresses for real.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * with(ctx).load(file).a(ignoreKb).a(targetDir).setCompressListener(l).a(): files up to ignoreKb
 * come back as they are; larger ones are subsampled (long side to at most ~1280 px) and written as
 * JPEG (quality 60) into the target dir, on a background thread; callbacks on the main thread.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private File file;
        private int ignoreKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        /** ignoreBy(kb). */
        public Builder a(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        /** setTargetDir(dir). */
        public Builder a(String dir) {
            this.targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** launch(). */
        public void a() {
            final OnCompressListener l = listener;
            if (l != null) l.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File out = compress();
                        if (l != null) main.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onSuccess(out);
                            }
                        });
                    } catch (final Exception e) {
                        if (l != null) main.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onError(e);
                            }
                        });
                    }
                }
            }, "luban").start();
        }

        private File compress() throws IOException {
            if (file == null || !file.isFile()) throw new IOException("no such file: " + file);
            if (file.length() <= ignoreKb * 1024L) return file;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), o);
            // The sample size becomes the smallest power of two that brings the long side to 1280
            // px or less: for a 4000×3000 photo, 4000 and 2000 are too large, so it becomes 4 and
            // the image decodes at 1000×750. Luban chooses its size by its own aspect-ratio rules
            // and also turns JPEGs by their EXIF orientation, which this stub does not.
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), o);
            if (bmp == null) throw new IOException("not an image: " + file);
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
                dir = new File(context.getCacheDir(), "luban_disk_cache");
                dir.mkdirs();
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 60, os)) throw new IOException("cannot write " + out);
            }
            return out;
        }
    }
}
