/*
 * Connects ChooseFolderActivity to its layout: it fills the activity's view fields and sends
 * clicks on four buttons to onViewClicked through debouncing listeners. The clicked views are kept
 * in this object's fields so unbind can detach their listeners and null the activity's references.
 * Unbinding can happen once; a second call throws.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class ChooseFolderActivity_ViewBinding implements Unbinder {

    public ChooseFolderActivity target;

    @UiThread
    public ChooseFolderActivity_ViewBinding(ChooseFolderActivity target, View source) {
        this.target = target;

        // Fails with an exception naming the field if the id is missing from the layout or has
        // another view type.
        target.mFolderRv = Utils.findRequiredViewAsType(source, R.id.folder_rv, "field 'mFolderRv'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.done_btn, "field 'mDoneBtn' and method 'onViewClicked'");
        target.mDoneBtn = Utils.castView(view, R.id.done_btn, "field 'mDoneBtn'", TextView.class);
        // Kept so unbind can remove this listener after the activity's field has been cleared.
        doneBtnView = view;
        // The debouncing listener ignores a click that arrives while the previous one is still
        // pending, so a double tap cannot run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        View cancelView;
        cancelView = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
        target.mCancelBtn = Utils.castView(cancelView, R.id.cancel_btn, "field 'mCancelBtn'", TextView.class);
        cancelBtnView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.mPathRv = Utils.findRequiredViewAsType(source, R.id.folder_path_rv, "field 'mPathRv'", RecyclerView.class);
        View addFolderView;
        // Add-folder and back have no field in the activity; only their click handling is bound,
        // and the view is held here.
        addFolderView = Utils.findRequiredView(source, R.id.add_folder_btn, "method 'onViewClicked'");
        addFolderBtnView = addFolderView;

        addFolderView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        View backView;
        backView = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
        backBtnView = backView;

        backView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind already ran, which is why repeated calls are rejected.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            ChooseFolderActivity source = this.target;
            // Cleared first so any later call takes the exception branch even if a step below
            // throws.
            this.target = null;
            source.mFolderRv = null;
            source.mDoneBtn = null;
            source.mCancelBtn = null;
            source.mPathRv = null;
            // Removing listeners stops a late click from reaching a released activity.
            doneBtnView.setOnClickListener(null);

            doneBtnView = null;
            cancelBtnView.setOnClickListener(null);

            cancelBtnView = null;
            addFolderBtnView.setOnClickListener(null);

            addFolderBtnView = null;
            backBtnView.setOnClickListener(null);

            backBtnView = null;
        }
    }

    /**
     * Set in the constructor and nulled in unbind; the four views whose listeners belong to this
     * binding.
     */
    public View doneBtnView;

    public View cancelBtnView;

    public View addFolderBtnView;

    public View backBtnView;
}
