/*
 * Binds the folder_name TextView of a FolderPathAdapter.ViewHolder through ButterKnife's Utils
 * lookup, and clears it again on unbind.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class FolderPathAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FolderPathAdapter.ViewHolder holder;

  @UiThread
  public FolderPathAdapter$ViewHolder_ViewBinding(FolderPathAdapter.ViewHolder target,
      View source) {
    this.holder = target;

    // The lookup fails when the item view has no folder_name view of TextView type, and the error
    // names the field.
    target.folderName = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'folderName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderPathAdapter.ViewHolder holder = this.holder;
    // unbind works only once: holder is nulled below, so a second call throws.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.folderName = null;
  }
}
