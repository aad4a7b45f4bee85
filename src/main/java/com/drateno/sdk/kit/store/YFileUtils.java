/*
 * Writes text files under the app's external files folder, logging any failure instead of throwing
 * it.
 */
package com.drateno.sdk.kit.store;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's own external files folder.
 */
public class YFileUtils {

    /**
     * Writes content to fileName in context.getExternalFilesDir(type), a null type giving its
     * root, appending or replacing as append says. A failure is logged, not thrown.
     */
    public static void writeFileToExternalStore(Context context, String content, String fileName, boolean append, String type) {
        try {
            File dir = context.getExternalFilesDir(type);
            if (dir == null) {
                // A missing folder, as when external storage is not available, goes through the
                // same catch as a failed write.
                throw new IOException("no external files folder");
            }
            FileOutputStream out = new FileOutputStream(new File(dir, fileName), append);
            try {
                // getBytes encodes with the platform's default charset.
                out.write(content.getBytes());
            } finally {
                // Closing in finally frees the file even when the write throws.
                out.close();
            }
        } catch (IOException e) {
            YLog.d("drateno writeFileToExternalStore fail : " + fileName, e);
        }
    }
}
