/*
 * Binds each media item in a detail pager to a page that shows either a playable video with a
 * cover image or a zoomable photo. Each bind casts the adapter's context to VideoDetailCallback,
 * hands it the view being shown and then calls pagerHost.updatePageVisibility. So the host context
 * must implement the callback, and pagerHost must be assigned before the first bind. Images load
 * through Glide with listeners that receive this adapter, and photo zoom changes flow back through
 * onPhotoScale to the callback.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import uk.co.senab.photoview.PhotoView;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FileTypeUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FitCenterTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediaItem;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediaSizeListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.VideoPreparedListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.VideoRequestListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ViewStateAnimator;
import com.sprylab.android.widget.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

public class MediaDetailAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    /**
     * Set from mContext on every bind and read by onPhotoScale when the zoom changes.
     */
    public VideoDetailCallback callback;
    /**
     * Assigned by the owner; convert dereferences it with no null check.
     */
    public DetailPagerHost pagerHost;

    public MediaDetailAdapter(List<MediaItem> items) {
        super(R.layout.item_rv_media_detail, items);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MediaItem item) {
        // The context must implement VideoDetailCallback, and pagerHost must be set, or binding
        // throws.
        if (mContext != null) {
            callback = (VideoDetailCallback) mContext;
            // Read on every bind, so a change to this preference takes effect on the next page
            // bound.
            boolean fullScreen = AppUtils.getBooleanPref(AppContextHolder.context, "video_full_screen", false);
            ImageView ivPlay = helper.getView(R.id.iv_play);
            PhotoView photoView = helper.getView(R.id.iv_photo);
            ImageView ivVideoCover = helper.getView(R.id.iv_video_cover);
            TextureVideoView textureVideoView = helper.getView(R.id.video);
            View videoClick = helper.getView(R.id.video_click);

            // Clicks on these three views are delivered through the base adapter's child-click
            // listener.
            helper.addOnClickListener(R.id.iv_photo);
            helper.addOnClickListener(R.id.iv_play);
            helper.addOnClickListener(R.id.video_click);

            // On the video path the photo view is made INVISIBLE, so it keeps its place in the
            // layout, while the cover, play button, click area and video view are shown.
            if (FileTypeUtils.isVideo(item)) {
                Analytics.logEvent(AppContextHolder.context, "detail_video", "video");
                callback.onVideoViewReady(textureVideoView);
                photoView.setVisibility(View.INVISIBLE);
                videoClick.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
                ivVideoCover.setVisibility(View.VISIBLE);
                textureVideoView.setVisibility(View.VISIBLE);
                // The cover is loaded from the item itself, and VideoRequestListener gets this
                // adapter so that load results can reach it.
                RequestBuilder<Drawable> coverRequest = Glide.with(mContext).asDrawable();
                coverRequest = coverRequest.load(item);
                VideoRequestListener coverListener = new VideoRequestListener(this);
                // Replace any earlier listeners with this one
                coverRequest = coverRequest.listener(coverListener);
                coverRequest.into(ivVideoCover);
                //监听是否全屏
                if (fullScreen) {
                    ivPlay.setVisibility(View.GONE);
                    // In full-screen mode playback setup starts at once: the cover fades out over
                    // 600 ms, and the prepared listener gets this adapter.
                    ViewStateAnimator.animate(ivVideoCover, ViewStateAnimator.State.STATE_HIDDEN, 600L);
                    textureVideoView.setVideoPath(item.getAbsolutePath());
                    textureVideoView.setOnPreparedListener(new VideoPreparedListener(this));
                } else {
                    // Otherwise the video view is removed from the layout, and only the cover with
                    // its play button shows.
                    ivPlay.setVisibility(View.VISIBLE);
                    textureVideoView.setVisibility(View.GONE);
                }
                // The video branch reports index 1 and the photo branch reports index 2, both as
                // not visible.
                pagerHost.updatePageVisibility(1, false);
            } else {
                // On the photo path every video-related view is hidden, and the photo view alone
                // is shown.
                callback.onPhotoViewReady(photoView);
                videoClick.setVisibility(View.GONE);
                ivVideoCover.setVisibility(View.INVISIBLE);
                ivPlay.setVisibility(View.GONE);
                textureVideoView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> photoRequest = Glide.with(mContext).asDrawable();
                photoRequest = photoRequest.load(item);
                // Decodes the image downsampled to fit the view's bounds, and applies
                // FitCenterTransformation where Glide can transform the loaded type.
                RequestBuilder<Drawable> optionsRequest = photoRequest.downsample(DownsampleStrategy.FIT_CENTER).optionalTransform(new FitCenterTransformation());
                MediaSizeListener sizeListener = new MediaSizeListener(this);
                // Replace any earlier listeners with this one
                optionsRequest = optionsRequest.listener(sizeListener);
                optionsRequest.into(photoView);
                // Resets the zoom, because a recycled holder may come from a page that was left
                // zoomed.
                photoView.setScale(1.0f);
                // The lambda captures this page's PhotoView, so each page reports its own display
                // rect.
                photoView.setOnScaleChangeListener((scaleFactor, focusX, focusY) -> onPhotoScale(photoView, scaleFactor, focusX, focusY));
                pagerHost.updatePageVisibility(2, false);
            }
        }
    }

    /**
     * Stores the height the photo is now drawn at, truncated to an int, under "now_img_height".
     * Zoom events are logged only while "scale_finish" is true.
     */
    public void onPhotoScale(PhotoView photoView, float scaleFactor, float focusX, float focusY) {
        // For example, a drawn rect 720.6 pixels high stores 720.
        AppUtils.putIntPref(AppContextHolder.context, "now_img_height", (int) photoView.getDisplayRect().height());
        boolean finish = AppUtils.getBooleanPref(AppContextHolder.context, "scale_finish", false);
        // Zooming past 1 disables clicks on the photo and reports the zoom. At 1 or below, clicks
        // come back and the host learns the zoom has ended.
        if (scaleFactor > 1f) {
            photoView.setClickable(false);
            callback.onZoomChanged(true);
            if (finish) {
                Analytics.logEvent(AppUtils.getAppContext(), "detail", "zoomin");
            }
        } else {
            photoView.setClickable(true);
            callback.onZoomChanged(false);
            if (finish) {
                Analytics.logEvent(AppUtils.getAppContext(), "detail", "zoomout");
            }
        }
    }

    /**
     * Implemented by the adapter's context. convert calls the two ready methods, and onPhotoScale
     * calls onZoomChanged.
     */
    public interface VideoDetailCallback {
        void onVideoViewReady(TextureVideoView textureVideoView);
        void onPhotoViewReady(PhotoView photoView);
        void onFullScreenChanged(boolean full);
        void onZoomChanged(boolean zoom);
    }

    /**
     * Supplied by the owning pager; convert calls updatePageVisibility on every bind.
     */
    public interface DetailPagerHost {
        void onImageSizeSettled(int originImageHeight, int imageHeight);

        void updatePageVisibility(int position, boolean isVisible);
    }

}
