package com.teldalia.kt.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    /** Writes data to dir/fileName, creating dir; false on failure. */
    public static boolean byte2File(byte[] data, String dir, String fileName) {
        File d = new File(dir);
        d.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(d, fileName))) {
            out.write(data == null ? new byte[0] : data);
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "byte2File " + e);
            return false;
        }
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] file2Bytes(File file) {
        if (file == null || !file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] b = new byte[(int) file.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) break;
                n += r;
            }
            return b;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies from to to. */
    public static void fileChannelCopy(File from, File to) {
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        try (FileChannel in = new FileInputStream(from).getChannel();
             FileChannel out = new FileOutputStream(to).getChannel()) {
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            Log.e("FileUtils", "fileChannelCopy " + e);
        }
    }
}
