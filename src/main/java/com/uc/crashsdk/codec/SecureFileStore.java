/*
 * Keeps text in files under a repeating eight-int XOR encoding with a two-byte checksum trailer,
 * and separately gzips a file into a suffixed copy. writeEncodedText passes the text's bytes
 * through encodeBytes with primaryKey and replaces any existing file. readEncodedText reads the
 * whole file, reverses it with decodeBytes and the same key, and returns null when the trailer
 * does not match. Both codec methods accept only a key of exactly eight ints. compressInPlace
 * calls neither codec method and acts only on files of at most 3145728 bytes.
 */
package com.uc.crashsdk.codec;

import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

public final class SecureFileStore {
    // XOR keys; each must hold exactly 8 values.
    public static final int[] primaryKey = {0, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] secondaryKey = {0, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] tertiaryKey = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Returns the decoded text, or null when the file is missing, reading throws, the checksum
     * fails or nothing is left after decoding.
     */
    public static String readEncodedText(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            // The buffer is sized to the full file length, so a single read call is made for the
            // whole content.
            byte[] data = new byte[(int) file.length()];
            stream.read(data);
            FileUtils.closeQuietly(stream);
            // Clearing the reference after the early close keeps the finally block from closing
            // the stream a second time.
            stream = null;
            byte[] decoded = decodeBytes(data, primaryKey);
            // A file of exactly two bytes decodes to an empty array and returns null, the same as
            // a checksum mismatch.
            if (decoded == null || decoded.length <= 0) {
                return null;
            }
            // One trailing byte 10 is cut off; for decoded bytes 'h','i',10 the length is 3, last
            // is 2, and the result is "hi".
            int last = decoded.length - 1;
            // Drop a trailing newline.
            return decoded[last] == 10 ? new String(decoded, 0, last) : new String(decoded);
        } catch (Exception e) {
            FileUtils.logError(e);
            return null;
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }

    /**
     * Gzips the file at {@code path} into {@code path + suffix} and returns the new path,
     * or {@code path} when nothing was written.
     */
    public static String compressInPlace(String path, String suffix, boolean compress) {
        if (!compress) {
            return path;
        }
        if (FileUtils.isEmptyPath(path)) {
            return path;
        }
        File file = new File(path);
        // 3145728 is 3 MiB; larger, missing or empty files fall through to return path unchanged.
        if (file.exists() && file.length() <= 3145728L) {
            byte[] data = FileUtils.readBytes(file);
            if (data != null && data.length > 0) {
                ByteArrayOutputStream byteStream = null;
                GZIPOutputStream gzipStream = null;
                try {
                    byteStream = new ByteArrayOutputStream();
                    gzipStream = new GZIPOutputStream(byteStream);
                    gzipStream.write(data);
                    byteStream.flush();
                } catch (Throwable e) {
                    FileUtils.logError(e);
                } finally {
                    // Closing a ByteArrayOutputStream has no effect, so closing gzipStream
                    // afterwards still writes the gzip trailer into byteStream before toByteArray
                    // reads it.
                    FileUtils.closeQuietly(byteStream);
                    FileUtils.closeQuietly(gzipStream);
                }
                boolean compressed;
                try {
                    // If a stream constructor threw, byteStream is still null here, and the catch
                    // turns that into a return of the original path.
                    data = byteStream.toByteArray();
                    compressed = true;
                } catch (Throwable e) {
                    FileUtils.logError(e);
                    compressed = false;
                }
                if (!compressed || data == null || data.length <= 0) {
                    return path;
                }
                String targetPath = StringUtils.appendSuffix(path, suffix);
                String writePath;
                boolean replaceOriginal;
                // When the suffixed path equals the bare file name, the data goes to a ".tmp"
                // sibling that then replaces the original; otherwise the original file stays and
                // the copy is written at targetPath.
                if (targetPath.equals(file.getName())) {
                    writePath = StringUtils.appendSuffix(targetPath, ".tmp");
                    replaceOriginal = true;
                } else {
                    writePath = targetPath;
                    replaceOriginal = false;
                }
                File target = new File(writePath);
                // A failed write falls through to the final return of path; a successful one
                // returns targetPath in both branches.
                if (FileUtils.writeBytes(target, data)) {
                    if (replaceOriginal) {
                        file.delete();
                        target.renameTo(file);
                    }
                    return targetPath;
                }
            }
        }
        return path;
    }

    /**
     * Returns true only when the encoded bytes were written without an exception; text.getBytes
     * uses the platform default charset.
     */
    public static boolean writeEncodedText(String path, String text) {
        FileOutputStream stream;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            stream = new FileOutputStream(file);
        } catch (Throwable e) {
            FileUtils.logError(e);
            stream = null;
        }
        if (stream == null) {
            return false;
        }
        byte[] encoded = encodeBytes(text.getBytes(), primaryKey);
        if (encoded == null) {
            // This early return skips the finally below, so the stream must be closed here.
            FileUtils.closeQuietly(stream);
            return false;
        }
        boolean written = false;
        try {
            stream.write(encoded);
            written = true;
        } catch (Throwable e) {
            FileUtils.logError(e);
        } finally {
            FileUtils.closeQuietly(stream);
        }
        return written;
    }

    /** Reverses {@link #encodeBytes}; returns null when the two checksum bytes don't match. */
    public static byte[] decodeBytes(byte[] data, int[] key) {
        // At least the two trailer bytes must be present, and a null or wrong-length key also
        // returns null.
        if (data.length >= 2) {
            if (key != null) {
                if (key.length == 8) {
                    int length = data.length - 2;
                    byte[] decoded;
                    try {
                        decoded = new byte[length];
                    } catch (Exception e) {
                        FileUtils.logError(e);
                        return null;
                    }
                    byte checksum = 0;
                    for (int i = 0; i < length; i++) {
                        // checksum is the XOR of the decoded plain bytes, the same value
                        // encodeBytes builds from its input.
                        decoded[i] = (byte) (data[i] ^ key[i % 8]);
                        checksum ^= decoded[i];
                    }
                    // Example with key[0]=0x11, key[1]=0x22 and plain bytes 0x01,0x02: the
                    // checksum is 0x03, so the trailer must be 0x12 then 0x21.
                    if (data[length] == (byte) ((key[0] ^ checksum) & 0xff)
                            && data[length + 1] == (byte) ((key[1] ^ checksum) & 0xff)) {
                        return decoded;
                    }
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /** XORs the data with the key and appends two checksum bytes. */
    public static byte[] encodeBytes(byte[] data, int[] key) {
        // The output is two bytes longer than the input; an empty input yields only the two
        // trailer bytes, made from checksum 0.
        if (data != null) {
            if (key != null) {
                if (key.length == 8) {
                    int length = data.length;
                    byte[] encoded;
                    try {
                        encoded = new byte[length + 2];
                    } catch (Exception e) {
                        FileUtils.logError(e);
                        return null;
                    }
                    byte checksum = 0;
                    for (int i = 0; i < length; i++) {
                        byte value = data[i];
                        // Byte i uses key[i % 8], so the key repeats every eight bytes, and only
                        // the low eight bits of each int survive the cast.
                        encoded[i] = (byte) (key[i % 8] ^ value);
                        checksum ^= value;
                    }
                    encoded[length] = (byte) (key[0] ^ checksum);
                    encoded[length + 1] = (byte) (key[1] ^ checksum);
                    return encoded;
                }
            }
            return null;
        }
        return null;
    }
}
