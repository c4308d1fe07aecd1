/*
 * Fills the eight view fields of a DownloadListAdapter.MediaViewHolder from a media row's layout
 * and clears them on unbind. Each field is found by id under source and cast to its declared type,
 * including the CustomImageView cover and the CircleImageView avatar. unbind may run once per
 * binding, since it nulls target before the fields and a repeat call throws.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DownloadListAdapter$MediaViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. A null value means the views were already
     * released.
     */
    public DownloadListAdapter.MediaViewHolder target;

    @UiThread
    public DownloadListAdapter$MediaViewHolder_ViewBinding(DownloadListAdapter.MediaViewHolder target, View source) {
        this.target = target;
        // A missing id or a view of another class makes the lookup fail with an error naming the
        // quoted field.
        target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", ImageView.class);
        target.coverImg = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverImg'", CustomImageView.class);
        target.typeImg = Utils.findRequiredViewAsType(source, R.id.type_img, "field 'typeImg'", ImageView.class);
        target.menuImg = Utils.findRequiredViewAsType(source, R.id.menu_img, "field 'menuImg'", ImageView.class);
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
        target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'usernameTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.describeTv = Utils.findRequiredViewAsType(source, R.id.describe_tv, "field 'describeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadListAdapter.MediaViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first is what makes a second unbind throw instead of clearing the fields
        // again.
        this.target = null;
        target.selectImg = null;
        target.coverImg = null;
        target.typeImg = null;
        target.menuImg = null;
        target.avatarImg = null;
        target.usernameTv = null;
        target.nameTv = null;
        target.describeTv = null;
    }
}
