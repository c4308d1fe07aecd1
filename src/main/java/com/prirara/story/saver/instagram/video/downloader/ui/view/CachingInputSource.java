/*
 * Reads a download block one chunk per call as a fetch step in an okdownload interceptor chain,
 * passing each chunk to the shared multi-point output stream under this block's index. Each call
 * checks for interruption and the network policy, reads into a reusable buffer, writes and counts
 * the bytes, and flushes pending progress when the dispatcher allows. A return of -1 marks the end
 * of the block's stream.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.dispatcher.CallbackDispatcher;
import com.liulishuo.okdownload.core.download.DownloadChain;
import com.liulishuo.okdownload.core.exception.InterruptException;
import com.liulishuo.okdownload.core.file.MultiPointOutputStream;
import com.liulishuo.okdownload.core.interceptor.Interceptor;

import java.io.IOException;
import java.io.InputStream;

public class CachingInputSource implements Interceptor.Fetch {
  public final int index;
  public final DownloadTask task;
  public final MultiPointOutputStream outputStream;
  public final byte[] buffer;

  public final InputStream inputStream;
  public final CallbackDispatcher dispatcher;

  public CachingInputSource(int index, @NonNull InputStream inputStream,
      @NonNull MultiPointOutputStream outputStream, DownloadTask task) {
    this.index = index;
    this.inputStream = inputStream;
    // Sized from the task, so a single read returns at most this many bytes.
    this.buffer = new byte[task.getReadBufferSize()];
    this.outputStream = outputStream;
    this.task = task;
    this.dispatcher = OkDownload.with().callbackDispatcher();
  }

  @Override
  public long interceptFetch(DownloadChain chain) throws IOException {
    // Checked before any I/O, so a cancelled download stops by throwing the shared signal instead
    // of reading further.
    if (chain.getCache().isInterrupt()) {
      throw InterruptException.SIGNAL;
    }

    // Runs before every read, so any exception from this network check leaves the fetch with
    // nothing written.
    OkDownload.with().downloadStrategy().inspectNetworkOnWifi(chain.getTask());

    final int len = inputStream.read(buffer);
    // End of stream passes straight back to the chain, with nothing written or counted.
    if (len == -1) {
      return len;
    }

    // Write into the block's stream and schedule a background sync if none is pending
    outputStream.write(index, buffer, len);

    // Only counts the bytes as pending; they reach progress callbacks when flushed below.
    chain.increaseCallbackBytes(len);

    // Flush pending bytes once the minimum callback interval has passed
    if (dispatcher.isFetchProcessMoment(task)) {
      chain.flushNoCallbackIncreaseBytes();
    }

    return len;
  }
}
