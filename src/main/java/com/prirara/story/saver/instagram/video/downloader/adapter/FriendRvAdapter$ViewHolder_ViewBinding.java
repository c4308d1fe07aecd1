/*
 * Binds the friend_cover CircleImageView and the name_tv TextView of a FriendRvAdapter.ViewHolder
 * through ButterKnife's Utils lookup, and releases both on unbind.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class FriendRvAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FriendRvAdapter.ViewHolder holder;

  @UiThread
  public FriendRvAdapter$ViewHolder_ViewBinding(FriendRvAdapter.ViewHolder target, View source) {
    this.holder = target;

    // Each lookup fails when its id is missing from the item view or belongs to a view of another
    // type.
    target.friendCover = Utils.findRequiredViewAsType(source, R.id.friend_cover, "field 'friendCover'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'userName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendRvAdapter.ViewHolder holder = this.holder;
    // A cleared binding cannot be unbound twice: holder is nulled before the fields are, so a
    // repeat call throws.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.friendCover = null;
    holder.userName = null;
  }
}
