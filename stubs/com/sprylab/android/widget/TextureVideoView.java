// Stand-in for com.sprylab.android.widget.TextureVideoView (not served): a video view drawn on a
// TextureView and played by a MediaPlayer, with the VideoView-style calls the app makes.
package com.sprylab.android.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video at a time. {@link #setVideoPath} starts preparing at once; {@link #start} before
 * the player is prepared makes it start when prepared. The picture goes to the view's texture as
 * soon as that is available, and the view keeps the video's aspect ratio when measured.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private Uri uri;
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int seekWhenPrepared;
    private int videoWidth;
    private int videoHeight;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /** Plays the file at this path, or the URL (http, content, file) it holds. */
    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        seekWhenPrepared = 0;
        // The player is opened at once, whether or not a texture exists yet; the library's view
        // waits until its surface texture is available before it opens the video.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        } else if (player == null) {
            openVideo();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** Moves to this time in ms, now or once prepared. */
    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /** Length in ms, or -1 while not prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    /** Position in ms, 0 while not prepared. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Stops and frees the player; a later start() prepares the same video again. */
    public void stopPlayback() {
        playWhenPrepared = false;
        release();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            videoWidth = p.getVideoWidth();
            videoHeight = p.getVideoHeight();
            requestLayout();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(p);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (playWhenPrepared) {
                p.start();
            }
        });
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        mp.setOnCompletionListener(p -> {
            playWhenPrepared = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(p);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            playWhenPrepared = false;
            return onErrorListener != null && onErrorListener.onError(p, what, extra);
        });
        try {
            mp.setDataSource(getContext(), uri);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            release();
            if (onErrorListener != null) {
                onErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Shrink one side so the view has the video's aspect ratio inside the given space.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Only detaches the player from the lost texture and keeps it prepared; the library's view
        // releases the player at this point.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
