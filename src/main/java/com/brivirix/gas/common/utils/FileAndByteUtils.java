/*
 * Reads a whole file at a path into a byte array, copying it through a 1000-byte buffer into a
 * growing in-memory stream.
 */
package com.brivirix.gas.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件转byte[]数组的工具类
 */

public class FileAndByteUtils {

    /**
     * The whole file's bytes, or null if it cannot be read.
     */
    public static byte[] getBytes(String path) {
        // The result stays null if opening or reading fails, because the IOException is only
        // printed.
        byte[] bytes = null;
        try {
            File file = new File(path);
            InputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream bao = new ByteArrayOutputStream(1000);
            byte[] temp = new byte[1000];
            int size = 0;
            // read returns -1 at end of file. Each pass writes only the size bytes actually read,
            // not the whole buffer.
            while ((size = inputStream.read(temp)) != -1) {
                bao.write(temp, 0, size);
            }
            inputStream.close();
            bao.close();
            bytes = bao.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
