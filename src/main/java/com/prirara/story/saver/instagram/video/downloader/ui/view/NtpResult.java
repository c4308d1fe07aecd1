/*
 * Holds one SNTP reply and converts the 64-bit timestamps. checkValidServerReply vets header
 * fields. readTimeStamp turns big-endian seconds since 1900 plus a 32-bit fraction into
 * milliseconds since 1970, and writeTimeStamp does the reverse. read32 and write32 handle the byte
 * order.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * One SNTP answer: the network time and the elapsed-realtime clock reading it belongs to, plus the
 * reading and writing of the 64-bit NTP timestamps (seconds since 1900 and a binary fraction).
 */
public class NtpResult {
    /** Seconds from 1900-01-01 (NTP era 0) to 1970-01-01. */
    public static final long OFFSET_1900_TO_1970 = 2208988800L;

    public long ntpTime;
    public long ntpTimeReference;

    /**
     * Rejects an unsynchronised server, a reply that is not from a server, a bad stratum and an
     * empty transmit time.
     */
    public static void checkValidServerReply(byte leap, byte mode, int stratum, long transmitTime) {
        // Leap indicator 3 is the alarm state a server reports when its clock is not synchronised.
        if (leap == 3) {
            throw new IllegalStateException("unsynchronized server");
        }
        // Mode 4 is server and mode 5 is broadcast. Any other mode did not come from a server.
        if (mode != 4 && mode != 5) {
            throw new IllegalStateException("untrusted mode: " + mode);
        }
        // Stratum 0 is unspecified, and 16 or more means unsynchronised, so only 1 to 15 pass.
        if (stratum < 1 || stratum > 15) {
            throw new IllegalStateException("untrusted stratum: " + stratum);
        }
        if (transmitTime == 0) {
            throw new IllegalStateException("zero transmitTime");
        }
    }

    /**
     * Reads the timestamp at offset as milliseconds since 1970; an all-zero timestamp reads as 0.
     */
    public long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction is scaled by 1000 / 2^32 and truncated. For example, seconds 2208988801
        // with fraction 0x80000000 gives 1000 + 500 = 1500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    /**
     * Writes time (milliseconds since 1970) at offset; 0 is written as an all-zero timestamp.
     */
    public void writeTimeStamp(byte[] buffer, int offset, long time) {
        if (time == 0) {
            for (int i = offset; i < offset + 8; i++) {
                buffer[i] = 0;
            }
            return;
        }
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        // For example, time 1500 gives seconds 2208988801 and fraction 500 * 2^32 / 1000 =
        // 2147483648, the inverse of readTimeStamp up to truncation.
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        write32(buffer, offset, seconds);
        write32(buffer, offset + 4, fraction);
    }

    private static long read32(byte[] buffer, int offset) {
        // Masking with 0xffL stops sign extension of the bytes, so the result is unsigned, from 0
        // to 2^32 - 1.
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static void write32(byte[] buffer, int offset, long value) {
        // Writes the low byte last, at offset+3, giving big-endian order. Bits above 32 are
        // dropped.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (value & 0xff);
            value >>= 8;
        }
    }
}
