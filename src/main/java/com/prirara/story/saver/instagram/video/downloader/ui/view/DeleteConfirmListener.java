/*
 * Reacts to a delete dialog's confirmation by posting a database-change event for the adapter item
 * at the stored position on the default EventBus; cancel does nothing.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.adapter.DownloadListAdapter;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.DeleteDialog;

import org.greenrobot.eventbus.EventBus;

public class DeleteConfirmListener implements DeleteDialog.DeleteCallback {
   public final DownloadListAdapter adapter;
   public final int position;

   public DeleteConfirmListener(DownloadListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onCancel() {
   }

   @Override
   public void onDelete() {
      int position = this.position;
      // Type 2 carries the item's id name and position; if the lookup fails, for example because
      // the position is out of range after the list changed, a bare type 1 event is posted
      // instead.
      try {
         EventBus.getDefault().post(new DbChangeEvent(2, this.adapter.items.get(position).getId_name(), position));
      } catch (Exception e) {
         EventBus.getDefault().post(new DbChangeEvent(1));
         e.printStackTrace();
      }
   }
}
