/*
 * Abstract action whose run delegates to execute, which does nothing unless overridden.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Action run after an ad step. Callers run it with run(); subclasses override run() or execute().
 */
public abstract class BaseAction {
    public void run() {
        execute();
    }

    public void execute() {
    }
}
