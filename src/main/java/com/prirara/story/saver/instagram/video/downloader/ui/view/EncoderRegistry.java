package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.Encoder;

/**
 * A registry class to find {@link Encoder}s by {@link Class}.
 */
public class EncoderRegistry {
    /**
     * Order matters: the first assignable entry wins, so more specific classes must come before
     * their supertypes.
     */
    public final List<Entry<?>> entries = new ArrayList<>();

    /**
     * Returns the first registered {@link Encoder} whose class is assignable from the data class.
     *
     * @param dataClass The data class to be encoded.
     * @param <Z> The type to locate an encoder for.
     */
    @Nullable
    public synchronized  <Z> Encoder<Z> getEncoder(@NonNull Class<Z> dataClass) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            Entry<?> entry = entries.get(i);
            // An entry for a supertype matches subclasses; an InputStream entry matches
            // FileInputStream.
            if (entry.dataClass.isAssignableFrom(dataClass)) {
                @SuppressWarnings("unchecked")
                Encoder<Z> result = (Encoder<Z>) entry.encoder;
                return result;
            }
        }
        // Returns null when no entry matches.
        return null;
    }

    public static final class Entry<T> {
        public final Encoder<T> encoder;
        public final Class<T> dataClass;

        public Entry(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }
    }
}
