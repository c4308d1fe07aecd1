/*
 * Lets Glide decoders read the same InputStream more than once. The source is wrapped in a pooled
 * buffered stream marked at its start, so each rewindAndGet resets to the beginning. The nested
 * Factory builds one rewinder per stream, all sharing its ArrayPool.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.io.IOException;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class StreamRewinder implements DataRewinder<InputStream> {

  public final RecyclableBufferedInputStream bufferedStream;

  public StreamRewinder(InputStream is, ArrayPool byteArrayPool) {
    bufferedStream = new RecyclableBufferedInputStream(is, byteArrayPool);
    // Mark 5 MB so the stream can be rewound.
    bufferedStream.mark(5 * 1024 * 1024);
  }

  @Override
  @NonNull
  public InputStream rewindAndGet() throws IOException {
    // Rewinding works only while total reads since the mark stay within the 5 MB limit.
    bufferedStream.reset();
    return bufferedStream;
  }

  @Override
  public void cleanup() {
    // Returns the buffer to the pool; the stream must not be used afterwards.
    bufferedStream.release();
  }

  public static final class Factory implements DataRewinder.Factory<InputStream> {
    public final ArrayPool byteArrayPool;

    public Factory(ArrayPool byteArrayPool) {
      this.byteArrayPool = byteArrayPool;
    }

    @Override
    @NonNull
    public DataRewinder<InputStream> build(@NonNull InputStream data) {
      return new StreamRewinder(data, byteArrayPool);
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
      // Tells Glide which data type this factory's rewinders handle.
      return InputStream.class;
    }
  }
}
