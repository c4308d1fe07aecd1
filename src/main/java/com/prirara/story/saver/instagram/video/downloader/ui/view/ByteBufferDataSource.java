/*
 * Serves an in-memory ByteBuffer to Android media code as a MediaDataSource, reading by absolute
 * position from index 0 up to the limit.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

public class ByteBufferDataSource extends MediaDataSource {

  public final ByteBuffer buffer;

  /**
   * data is ignored; only buffer is kept.
   */
  public ByteBufferDataSource(Object data, ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public void close() {
    // Do nothing.
  }

  @Override
  public long getSize() {
    return buffer.limit();
  }

  @Override
  public int readAt(long position, byte[] buffer, int offset, int size) {
    if (position >= this.buffer.limit()) {
      return -1;
    }

    this.buffer.position((int) position);
    // Reads stop at the limit: with limit 100, position 90 and size 20, ten bytes are copied and
    // 10 is returned.
    int toRead = Math.min(size, this.buffer.remaining());
    this.buffer.get(buffer, offset, toRead);
    return toRead;
  }
}
