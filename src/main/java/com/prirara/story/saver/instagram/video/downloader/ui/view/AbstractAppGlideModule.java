/*
 * Abstract Glide module whose registerComponents adds nothing to the registry. Subclasses inherit
 * a working no-op and override only what they need.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

import androidx.annotation.NonNull;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

public abstract class AbstractAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Default empty impl.
    }
}
