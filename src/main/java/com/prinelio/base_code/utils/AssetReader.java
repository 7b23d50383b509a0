/*
 * Opens the named asset, copies it in 4 KB chunks into memory and decodes all the bytes as UTF-8
 * at once, so a multi-byte character split across two chunks stays intact.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file from the app's assets.
 */
public class AssetReader {

    /** The whole asset as UTF-8 text, or "" when it cannot be read. */
    public String readJson(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // in is still null when open itself failed; a failing close is ignored because the
            // result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
