/*
 * Decodes animated GIFs from an InputStream for Glide. It buffers the entire stream into memory,
 * wraps the bytes in a ByteBuffer, and hands them to the ByteBuffer GIF decoder given at
 * construction. handles() gates this in two ways: it checks the DISABLE_ANIMATION option, and it
 * checks the header through the image header parsers and the byte array pool.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {

    public final List<ImageHeaderParser> parsers;

    public final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;

    public final ArrayPool byteArrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers,
                            ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder,
                            ArrayPool byteArrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // When DISABLE_ANIMATION is set, the stream is refused even if it is a GIF, and the header
        // is then never read.
        return !options.get(com.bumptech.glide.load.resource.gif.GifOptions.DISABLE_ANIMATION) && AppUtils.getImageType(parsers, source,
                byteArrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    @Nullable
    @Override
    public Resource<GifDrawable> decode(@NonNull InputStream source,
                                        int width,
                                        int height,
                                        @NonNull Options options) throws IOException {
        byte[] data = inputStreamToBytes(source);
        // A read error yields null instead of an exception, so this source produces no resource.
        if (data == null) return null;
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return gifDecoder.decode(byteBuffer, width, height, options);
    }

    /**
     * Leaves the stream open; the caller that passed it in still owns it.
     */
    private byte[] inputStreamToBytes(InputStream is) {
        // Each read fetches at most 16384 bytes. A 40000-byte GIF therefore takes at least three
        // reads (16384 + 16384 + 7232) before -1 ends the loop.
        int bufferSize = 16384;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
        try {
            int nRead;
            byte[] data = new byte[bufferSize];
            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
        } catch (IOException e) {
            return null;
        }
        // The whole file is held in memory twice at this point, once in the buffer and once in the
        // returned copy.
        return buffer.toByteArray();
    }
}
