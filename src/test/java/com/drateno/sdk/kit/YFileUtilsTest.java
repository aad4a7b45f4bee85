/*
 * Robolectric tests of YFileUtils: appending to and reading back a named file on external storage,
 * which only works once storage reports mounted, and getFolderSize, which counts the files in
 * subfolders and reports whole megabytes.
 */
package com.drateno.sdk.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YFileUtilsTest {

    @Test
    public void filesOnExternalStorageAreAppendedAndReadBack() {
        // Before the storage state is set to mounted, a read gives null.
        assertNull(YFileUtils.readFilesFromSDCard("save.txt"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once storage is mounted, a file that was never written still reads as null.
        assertNull(YFileUtils.readFilesFromSDCard("save.txt"));
        YFileUtils.writeFilesToSDCard("level=3;", "save.txt");
        // The second write appends to the first rather than replacing it, as the joined string
        // read back shows.
        YFileUtils.writeFilesToSDCard("coins=9;", "save.txt");
        assertEquals("level=3;coins=9;", YFileUtils.readFilesFromSDCard("save.txt"));
    }

    @Test
    public void folderSizeIsInWholeMegabytes() throws Exception {
        File folder = Files.createTempDirectory("cache").toFile();
        File inner = new File(folder, "inner");
        inner.mkdir();
        try (RandomAccessFile file = new RandomAccessFile(new File(inner, "a.bin"), "rw")) {
            // setLength sizes the file to exactly 2 MiB without writing data. The file sits in a
            // subfolder, so the test only passes if nested files are counted.
            file.setLength(2 * 1048576);
        }
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, "b.bin"), "rw")) {
            // This file is one byte short of 1 MiB.
            file.setLength(1048575);
        }
        // 2097152 + 1048575 = 3145727 bytes, about 2.99 MiB, and the expected result is 2, so part
        // of a megabyte is never counted up.
        assertEquals(2, YFileUtils.getFolderSize(folder));
        // Passed a plain file instead of a folder, getFolderSize gives 0 even though the file
        // holds 2 MiB.
        assertEquals(0, YFileUtils.getFolderSize(new File(inner, "a.bin")));
    }
}
