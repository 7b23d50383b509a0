// Stand-in for uCrop's crop screen: not served for the support library here. No gestures: a centre crop to the asked ratio and size.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Decodes the input, centre-crops to the aspect ratio, scales down to the max size, writes JPEG, finishes. */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri src = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri dst = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            // Unlike uCrop, no crop screen is shown: the crop runs at once on the main thread. The
            // result carries only the output Uri, without uCrop's image size extras.
            crop(src, dst, in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_Y, 0));
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dst));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri src, Uri dst, float ax, float ay, int maxW, int maxH) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream is = open(src)) {
            BitmapFactory.decodeStream(is, null, o);
        }
        int sample = 1;
        while (maxW > 0 && maxH > 0 && o.outWidth / (sample * 2) >= maxW && o.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bmp;
        try (InputStream is = open(src)) {
            // BitmapFactory does not apply EXIF orientation, so unlike uCrop, a photo stored
            // rotated stays rotated.
            bmp = BitmapFactory.decodeStream(is, null, o);
        }
        if (bmp == null) throw new IOException("cannot decode " + src);
        int w = bmp.getWidth(), h = bmp.getHeight(), cw = w, ch = h;
        if (ax > 0 && ay > 0) {
            if (w * ay > h * ax) cw = Math.max(1, Math.round(h * ax / ay));
            else ch = Math.max(1, Math.round(w * ay / ax));
        }
        Bitmap out = Bitmap.createBitmap(bmp, (w - cw) / 2, (h - ch) / 2, cw, ch);
        float scale = 1f;
        if (maxW > 0 && cw > maxW) scale = Math.min(scale, (float) maxW / cw);
        if (maxH > 0 && ch > maxH) scale = Math.min(scale, (float) maxH / ch);
        if (scale < 1f) {
            out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
        }
        try (OutputStream os = "file".equals(dst.getScheme())
                ? new FileOutputStream(new File(dst.getPath())) : getContentResolver().openOutputStream(dst)) {
            if (!out.compress(Bitmap.CompressFormat.JPEG, 90, os)) throw new IOException("cannot write " + dst);
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return new FileInputStream(uri.getPath());
        return getContentResolver().openInputStream(uri);
    }
}
