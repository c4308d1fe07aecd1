/*
 * Turns a decoded Bitmap into an encoded byte array for image loading, compressing it as JPEG at
 * quality 100 and wrapping the bytes in a new resource.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapToBytesTranscoder() {
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
    }

    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> resource, @NonNull Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = resource.get();
        // The bitmap is compressed fully into the stream before the source resource is recycled,
        // so the returned bytes no longer depend on it.
        bitmap.compress(format, quality, stream);
        resource.recycle();
        return new BytesResource(stream.toByteArray());
    }
}
