/*
 * Builder gathers a context, an inflated content view and a cancelable flag, and the BaseDialog
 * constructor applies them to an Android dialog without a title. The dialog also carries
 * list-selection fields that other code fills and reads.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Dialog that shows the custom view its Builder inflated, with the Builder's cancelable flag.
 */
public class BaseDialog extends Dialog {
    public final Builder builder;

    /**
     * List-selection state read by ScrollToSelectionListener.
     */
    public enum SelectionMode { SINGLE, MULTI }

    public SelectionMode selectionMode;
    public List<Integer> selectedPositions;
    public View view;
    public ListBinding binding;

    public BaseDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // customView must be set on the Builder first; setCustomView is the only place here that
        // assigns it.
        setContentView(builder.customView);
        setCancelable(builder.cancelable);
        view = builder.customView;
    }

    /**
     * Collects the dialog's content: a layout inflated with setCustomView (wrapped in a
     * ScrollView on request) and whether back or an outside tap may close it.
     */
    public static class Builder {
        public final Context context;
        public View customView;
        public boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCustomView(int layoutRes, boolean wrapInScrollView) {
            // Inflating with a null parent ignores the layout parameters of the layout's root.
            customView = LayoutInflater.from(context).inflate(layoutRes, null);
            if (wrapInScrollView) {
                // Wrapping lets content taller than the window scroll. The view kept is then the
                // ScrollView, not the inflated layout.
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(customView);
                customView = scrollView;
            }
            return this;
        }

        public Builder setLayout(int layoutRes, boolean wrapInScrollView) {
            return setCustomView(layoutRes, wrapInScrollView);
        }

        public Builder setContentView(int layoutRes, boolean wrapInScrollView) {
            return setCustomView(layoutRes, wrapInScrollView);
        }
    }

    /**
     * The list of a list dialog and its selected row.
     */
    public static class ListBinding {
        /**
         * Starts at -1, before any row is selected.
         */
        public int selectedPosition = -1;
        public RecyclerView recyclerView;
    }
}
