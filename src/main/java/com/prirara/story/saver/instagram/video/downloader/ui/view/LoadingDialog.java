/*
 * Dialog with no behaviour of its own. Everything comes from BaseDialog and the given Builder.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * A dialog that only shows the builder's loading layout while work is in progress.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Builder builder) {
        super(builder);
    }
}
