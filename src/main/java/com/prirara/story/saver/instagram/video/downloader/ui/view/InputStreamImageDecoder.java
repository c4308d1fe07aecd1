/*
 * Decodes an image stream into a Bitmap resource with Android's ImageDecoder, which needs API 28.
 * The whole stream is read into a ByteBuffer and wrapped as an ImageDecoder source. That source
 * goes, with the requested size and options, to Glide's BitmapImageDecoderResourceDecoder, which
 * produces the result.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;
import com.bumptech.glide.util.ByteBufferUtil;

@RequiresApi(Build.VERSION_CODES.P)
public final class InputStreamImageDecoder implements ResourceDecoder {

    public final BitmapImageDecoderResourceDecoder decoder = new BitmapImageDecoderResourceDecoder();

    @Override
    public boolean handles(@NonNull Object source, @NonNull Options options) {
        // Every source and option set is accepted, so decode must be given an InputStream; any
        // other input makes the cast throw ClassCastException.
        return true;
    }

    @Nullable
    @Override
    public Resource decode(@NonNull Object input, int width, int height,
            @NonNull Options options) throws IOException {
        ImageDecoder.Source source = ImageDecoder
                .createSource(ByteBufferUtil.fromStream((InputStream) input));

        return decoder.decode(source, width, height, options);
    }
}
