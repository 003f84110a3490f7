/*
 * Stores downloads in an app-private download directory, streaming input into a file named after
 * the URL, and formats byte counts for display.
 */
package com.melnetec.sxttpjc.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    public static File getSaveDir(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    public static File saveToFile(Context context, InputStream in, String url) {
        // The name comes from the URL's last path segment, so two URLs ending alike write the same
        // file.
        File file = new File(getSaveDir(context), FileNameUtils.getFileName(url));
        // Both streams, including the caller's input, are closed whatever the outcome.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            LogUtils.log("save file error = " + e.getMessage());
            // Deletes the partial file so no truncated download remains; null reports the failure.
            file.delete();
            return null;
        }
    }

    public static String formatSize(long size) {
        // Examples: 512 gives 512B, 1536 gives 1.5KB, 3145728 gives 3.0MB; Locale.US keeps a dot
        // as the decimal mark.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
    }
}
