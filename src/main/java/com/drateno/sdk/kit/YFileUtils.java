/*
 * Reads and appends files on external storage and measures folder sizes in whole megabytes. The
 * read and write helpers resolve a file name against the external storage root and act only when
 * that storage is mounted. Missing storage and I/O errors become a log line rather than an
 * exception, with the read then returning null. getUriForFile only forwards to the base utility.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.drateno.sdk.base.android.Yodo1BaseUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@Deprecated
public class YFileUtils {

    /**
     * File names that the read and write helpers below resolve against the external storage root.
     */
    public final static String YODO1FILE = ".drateno";
    public final static String DRATENO_DEBUG_FILE = ".yodo1ads";

    /**
     * 获取文件夹大小，单位MB
     *
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {
        // Any exception during the walk, such as a folder whose listing cannot be read, makes the
        // result 0.
        try {
            long size = getFolderBytes(file);
            YLog.d("drateno 获取文件大小 ： " + size);
            // Integer division truncates: 3,000,000 bytes gives 3,000,000 / 1,048,576 = 2 MB, and
            // anything under 1 MiB gives 0.
            return size / 1048576;
        } catch (Exception e) {
            return 0;
        }
    }

    // Sums in bytes, subfolders included, so that only the total is truncated to MB.
    private static long getFolderBytes(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        for (File aFileList : fileList) {
            if (aFileList.isDirectory()) {
                size = size + getFolderBytes(aFileList);
            } else {
                size = size + aFileList.length();
            }
        }
        return size;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return Yodo1BaseUtils.getUriForFile(context, authority, file);
    }

    /**
     * 读取sd卡上文件
     *
     * @param fileName
     * @return
     */
    public static String readFilesFromSDCard(String fileName) {
        String content = null;
        String stateInfo = "";
        // Without mounted storage nothing is opened, and null is returned after the reason is
        // logged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File sdFile = new File(sdCardDir, fileName);
            FileInputStream in = null;
            ByteArrayOutputStream arrayOutputStream = null;
            try {
                in = new FileInputStream(sdFile);
                arrayOutputStream = new ByteArrayOutputStream();
                // Copies in 1 KB chunks until read returns -1, so the whole file ends up in
                // memory.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    arrayOutputStream.write(buffer, 0, length);
                }
                // The bytes are decoded with the platform default charset.
                content = arrayOutputStream.toString();
                in.close();
                arrayOutputStream.close();
                // The success path returns before the log call, so only failures are logged.
                return content;
            } catch (FileNotFoundException e) {
                stateInfo = "drateno readFilesFromSDCard fail FileNotFoundException ：" + e.getMessage();
            } catch (IOException e) {
                stateInfo = "drateno readFilesFromSDCard fail IOException ：" + e.getMessage();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            stateInfo = "drateno readFilesFromSDCard fail ：no sdcard";
        }
        YLog.d(stateInfo);
        return content;
    }

    /**
     * 写入sd卡文件
     *
     * @param content  write content
     * @param fileName file's name
     */
    public static void writeFilesToSDCard(String content,
                                          String fileName) {
        String stateInfo = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File sdFile = new File(sdCardDir, fileName);
            FileOutputStream out = null;
            try {
                // The true flag opens the file in append mode: writing "b" to a file holding "a"
                // leaves "ab", so repeated calls concatenate rather than replace.
                out = new FileOutputStream(sdFile, true);
                // Encoded with the platform default charset, matching the decoding in
                // readFilesFromSDCard.
                out.write(content.getBytes());
                out.close();
                return;
            } catch (FileNotFoundException e) {
                stateInfo = "drateno writeFilesToSDCard fail FileNotFoundException ：" + e.getMessage();
            } catch (IOException e) {
                stateInfo = "drateno writeFilesToSDCard fail IOException ：" + e.getMessage();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            stateInfo = "drateno writeFilesToSDCard fail ：no sdcard";
        }
        // Reached only on failure, because a successful write returns above.
        YLog.d(stateInfo);
    }

}
