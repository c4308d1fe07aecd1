package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class CachingInputSource implements DataSource2 {
  public final int index;
  public final CacheConfig config;
  public final CacheWriter cacheWriter;
  public final byte[] buffer;

  public final InputStream inputStream;
  public final DataSourceListener listener;

  public CachingInputSource(int index, @NonNull InputStream inputStream,
      @NonNull CacheWriter cacheWriter, CacheConfig config) {
    this.index = index;
    this.inputStream = inputStream;
    this.buffer = new byte[config.bufferSize];
    this.cacheWriter = cacheWriter;
    this.config = config;
    this.listener = DownloadContext.get().listener;
  }

  @Override
  public long read(ConnectionRequest request) throws IOException {
    // Checked before each read so a cancelled cache stops with the shared exception instance.
    if (request.cache.isInterrupted()) {
      throw CancelledException.INSTANCE;
    }

    DownloadContext.get().strategy.inspect(request.task);

    final int len = inputStream.read(buffer);
    // End of stream returns -1 as is, with nothing written or counted.
    if (len == -1) {
      return len;
    }

    // Write into the block's stream and schedule a background sync if none is pending
    synchronized (cacheWriter) {
      // Once the writer is canceled, the chunk is not written but is still added to
      // request.pendingBytes below.
      if (!cacheWriter.canceled) {
        cacheWriter.outputStream(index).write(buffer, 0, len);
        cacheWriter.pendingLength.addAndGet(len);
        cacheWriter.blockLengths.get(index).addAndGet(len);
        // An error from an earlier background sync is thrown only after this chunk has been
        // written.
        IOException syncException = cacheWriter.syncException;
        if (syncException != null) {
          throw syncException;
        }
        if (cacheWriter.syncFuture == null) {
          synchronized (cacheWriter.syncRunnable) {
            // Checked again under the runnable's lock so at most one sync task is submitted.
            if (cacheWriter.syncFuture == null) {
              cacheWriter.syncFuture = CacheWriter.EXECUTOR.submit(cacheWriter.syncRunnable);
            }
          }
        }
      }
    }

    request.pendingBytes += len;

    // Flush pending bytes once the minimum callback interval has passed
    long minInterval = config.minCallbackInterval;
    long now = SystemClock.uptimeMillis();
    // A zero or negative interval flushes after every read.
    if (minInterval <= 0L || now - config.lastCallbackTime.get() >= minInterval) {
      request.flushPendingBytes();
    }

    return len;
  }
}
