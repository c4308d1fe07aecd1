/*
 * Performs whole-file reads and writes that never throw: readBytes and writeBytes catch every
 * Throwable, log it under the SecureFileStore tag and return null or false, and both close their
 * stream through closeQuietly in finally. Callers must check those return values, because no
 * exception reaches them.
 */
package com.uc.crashsdk.codec;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * File helpers of SecureFileStore: quiet close, error log, and whole-file read and write that
 * answer null or false instead of throwing.
 */
public final class FileUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Catching Throwable rather than IOException keeps a close failure from replacing the
        // result or the exception of the try block that called it.
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    public static void logError(Throwable e) {
        // String.valueOf keeps the message non-null even for a null throwable.
        Log.e("SecureFileStore", String.valueOf(e), e);
    }

    public static boolean isEmptyPath(String path) {
        // Whitespace-only counts as empty: "  " is empty, " a " is not.
        return path == null || path.trim().length() == 0;
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] readBytes(File file) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            // Sized from file.length() once the stream is open, so an empty file gives an empty
            // array without reading.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // read may fill less than asked, so the loop keeps reading until the buffer is
                // full or the stream ends.
                int n = stream.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // A file that shrank after its length was taken ends early and gives null rather than
            // a part-filled array; bytes added after that point are not read.
            return read == data.length ? data : null;
        } catch (Throwable e) {
            logError(e);
            return null;
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Replaces the file's content with data; true when all of it was written.
     */
    public static boolean writeBytes(File file, byte[] data) {
        FileOutputStream stream = null;
        try {
            // FileOutputStream without append truncates the file on open, so a write that then
            // fails can leave it empty or partly written.
            stream = new FileOutputStream(file);
            // A null data throws here and is returned as false like any other failure.
            stream.write(data);
            stream.flush();
            return true;
        } catch (Throwable e) {
            logError(e);
            return false;
        } finally {
            closeQuietly(stream);
        }
    }
}
