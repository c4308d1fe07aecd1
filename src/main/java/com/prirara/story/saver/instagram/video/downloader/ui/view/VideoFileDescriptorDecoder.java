package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;

@RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
public final class VideoFileDescriptorDecoder implements ResourceDecoder<ParcelFileDescriptor, Resource> {
    public final Downsampler downsampler;

    public VideoFileDescriptorDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean handles(@NonNull ParcelFileDescriptor source, @NonNull LoadOptions options) {
        // Accepts every descriptor but fails fast when no Downsampler was supplied.
        if (downsampler == null) {
            throw new NullPointerException();
        }
        return true;
    }

    @Override
    @Nullable
    public Resource decode(@NonNull ParcelFileDescriptor source, int width, int height,
                           @NonNull LoadOptions options) throws IOException {
        // The reader shares the downsampler's parsers and array pool. The empty callbacks mean no
        // decode progress is reported.
        return downsampler.decode(new ImageReader.FileDescriptorReader(source, downsampler.parsers, downsampler.arrayPool), width, height, options, Downsampler.EMPTY_CALLBACKS);
    }
}
