/*
 * A one-method callback that takes a boolean flag and returns a boolean; the method is marked for
 * use only by library code and subclasses.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.RestrictTo;

public interface FlagListener {

  @RestrictTo(value = {RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
  public boolean applyFlag(boolean flag);
}
