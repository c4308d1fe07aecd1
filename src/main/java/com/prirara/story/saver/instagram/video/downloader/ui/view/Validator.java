package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import java.io.File;
import com.bumptech.glide.load.Options;

/**
 * Validates a value against a file with the given options.
 */
public interface Validator<T> {

    /**
     * @param model   the value
     * @param file    the file
     * @param options the options
     * @return true if validate is passed.
     */
    boolean validate(@NonNull T model, @NonNull File file, @NonNull Options options);
}
