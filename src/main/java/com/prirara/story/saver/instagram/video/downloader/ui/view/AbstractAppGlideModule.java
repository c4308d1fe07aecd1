package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The base class registers nothing; subclasses override this to add components.
 */
public abstract class AbstractAppGlideModule implements RegistryModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull ImageLoader imageLoader, @NonNull ComponentRegistry registry) {
        // Default empty impl.
    }
}
