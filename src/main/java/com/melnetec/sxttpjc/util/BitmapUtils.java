/*
 * Writes a bitmap to a file as PNG, closing the stream even on failure; PNG is lossless, so
 * quality is ignored.
 */
package com.melnetec.sxttpjc.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    public static void saveBitmap(Bitmap bitmap, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        }
    }
}
