/*
 * Glide decoder that turns a ParcelFileDescriptor into a decoded resource by delegating to a
 * Downsampler, available only on API 21 or newer.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

@RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
public final class VideoFileDescriptorDecoder implements ResourceDecoder<ParcelFileDescriptor, Resource> {
    public final Downsampler downsampler;

    public VideoFileDescriptorDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean handles(@NonNull ParcelFileDescriptor source, @NonNull Options options) {
        // Claims every source once a Downsampler is present; a null one throws here, at the
        // handles check, rather than later in decode.
        if (downsampler == null) {
            throw new NullPointerException();
        }
        return true;
    }

    @Override
    @Nullable
    public Resource decode(@NonNull ParcelFileDescriptor source, int width, int height,
                           @NonNull Options options) throws IOException {
        // Target width, height and options pass through unchanged; the Downsampler does the
        // sizing.
        return downsampler.decode(source, width, height, options);
    }
}
