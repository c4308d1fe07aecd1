/*
 * After the dialog's next layout pass, scrolls its list to the selection: the single selected
 * position in SINGLE mode or the lowest selected position in MULTI mode, and does nothing in other
 * modes or when nothing is selected.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.ViewTreeObserver;

import java.util.Collections;

public class ScrollToSelectionListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final BaseDialog owner;

   public ScrollToSelectionListener(BaseDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onGlobalLayout() {
      BaseDialog.SelectionMode single = BaseDialog.SelectionMode.SINGLE;
      // Removed first so the scroll happens only once, on the first layout.
      this.owner.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      BaseDialog.SelectionMode mode = this.owner.selectionMode;
      if (mode == single || mode == BaseDialog.SelectionMode.MULTI) {
         int position;
         if (this.owner.selectionMode == single) {
            position = this.owner.binding.selectedPosition;
            if (position < 0) {
               return;
            }
         } else {
            BaseDialog dialog = this.owner;
            if (dialog.selectedPositions == null || dialog.selectedPositions.size() == 0) {
               return;
            }

            // Sorting puts the smallest position first, and it reorders the dialog's own list in
            // place.
            Collections.sort(this.owner.selectedPositions);
            position = this.owner.selectedPositions.get(0);
         }

         final int realPosition = position;
         // Posted so focus and scrolling run after the current layout callback returns.
         this.owner.view.post(new Runnable() {
            @Override
            public void run() {
               ScrollToSelectionListener.this.owner.view.requestFocus();
               ScrollToSelectionListener.this.owner.binding.recyclerView.scrollToPosition(realPosition);
            }
         });
      }
   }
}
