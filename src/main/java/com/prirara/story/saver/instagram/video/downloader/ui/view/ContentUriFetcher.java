/*
 * Base for a Glide fetcher that reads a content URI through a resolver: loadData asks the subclass
 * to open the data, keeps it in a field and hands it to the callback, and cleanup later asks the
 * subclass to close that same object. Subclasses supply only the open and close steps.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public abstract class ContentUriFetcher<T> implements DataFetcher<T> {
   public T data;
   public final ContentResolver resolver;
   public final Uri uri;

   public ContentUriFetcher(ContentResolver resolver, Uri uri) {
      this.resolver = resolver;
      this.uri = uri;
   }

   public abstract void closeData(T data) throws IOException;

   @Override
   public void cancel() {
   }

   @Override
   public void cleanup() {
      T data = this.data;
      if (data == null) {
         return;
      }

      // Close failures are swallowed, so cleanup never throws.
      try {
         this.closeData(data);
      } catch (IOException e) {
      }
   }

   @Override
   @NonNull
   public DataSource getDataSource() {
      // The data always comes from the device, so Glide reports the source as LOCAL.
      return DataSource.LOCAL;
   }

   @Override
   public final void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super T> callback) {
      T data;
      try {
         // The opened data is stored before onDataReady so cleanup can close it later; a missing
         // file goes to onLoadFailed instead.
         data = this.data = this.openData(this.uri, this.resolver);
      } catch (FileNotFoundException e) {
         Log.isLoggable("LocalUriFetcher", 3);
         callback.onLoadFailed(e);
         return;
      }

      callback.onDataReady(data);
   }

   public abstract T openData(Uri uri, ContentResolver resolver) throws FileNotFoundException;
}
