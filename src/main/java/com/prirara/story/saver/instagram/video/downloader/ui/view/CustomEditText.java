/*
 * AppCompatEditText that lets super handle each context-menu action first, then calls its paste
 * listener for the paste and paste-as-plain-text items.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its paste listener when the user pastes from the long-press menu.
 */
public class CustomEditText extends AppCompatEditText {
    public PasteListener pasteListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPasteListener(PasteListener pasteListener) {
        this.pasteListener = pasteListener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so the pasted text is already in the field when onPaste is called.
        boolean handled = super.onTextContextMenuItem(id);
        if ((id == android.R.id.paste || id == android.R.id.pasteAsPlainText) && pasteListener != null) {
            pasteListener.onPaste();
        }
        // Returns super's result unchanged, so the paste listener never changes whether the action
        // counts as handled.
        return handled;
    }

    public interface PasteListener {
        void onPaste();
    }
}
