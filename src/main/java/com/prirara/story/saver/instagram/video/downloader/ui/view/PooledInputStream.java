/*
 * Wraps another stream so that read and skip never throw: an IOException is stored in exception
 * and the call returns -1 or 0. available, close, mark, markSupported and reset pass straight
 * through and can still throw. release clears both fields and offers the instance to the static
 * POOL for reuse.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import com.bumptech.glide.util.Util;

/**
 * An input stream wrapper that returns -1 from a read call (0 from skip) when the wrapped stream
 * throws an {@link IOException}, and keeps that exception.
 */
public class PooledInputStream extends InputStream {
    /**
     * One queue shared by all instances, created through Glide's Util.createQueue with initial
     * size 0; access in release is guarded by synchronizing on the queue itself.
     */
    public static final Queue<PooledInputStream> POOL = Util.<PooledInputStream>createQueue(0);

    /**
     * Every delegating method dereferences wrapped, so it must be set first; on a released
     * instance it is null and any stream call throws NullPointerException.
     */
    public InputStream wrapped;
    /**
     * Holds the last IOException from read or skip; callers must check it, because -1 alone cannot
     * tell end of stream from failure.
     */
    public IOException exception;

    /**
     * Clears this instance and returns it to the pool.
     */
    public void release() {
        // Both fields are cleared before the instance enters the pool, so a pooled object holds no
        // stream and no stale error.
        exception = null;
        wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }


    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void mark(int readLimit) {
        wrapped.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public int read() {
        int result;
        try {
            result = wrapped.read();
        } catch (IOException e) {
            exception = e;
            result = -1;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer) {
        int result;
        try {
            result = wrapped.read(buffer);
        } catch (IOException e) {
            exception = e;
            result = -1;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        int result;
        try {
            result = wrapped.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            result = -1;
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) {
        long result;
        try {
            result = wrapped.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            // A failed skip reports 0 bytes skipped, never -1.
            result = 0;
        }
        return result;
    }
}
