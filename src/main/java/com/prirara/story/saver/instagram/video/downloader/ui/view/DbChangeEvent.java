/*
 * Immutable event whose int type selects the kind of change. The shorter constructors fill idName
 * with an empty string and position with -1.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * EventBus event telling the lists that stored media changed: type 1 reloads the lists, type 2
 * deletes the row of idName (at position).
 */
public class DbChangeEvent {
    public final int type;
    public final String idName;
    public final int position;

    public DbChangeEvent(int type) {
        this(type, "", -1);
    }

    public DbChangeEvent(int type, String idName) {
        this(type, idName, -1);
    }

    public DbChangeEvent(int type, String idName, int position) {
        this.type = type;
        this.idName = idName;
        this.position = position;
    }

    /**
     * Any type other than 1 or 2 makes both isChanged and isDelete false.
     */
    public boolean isChanged() {
        return type == 1;
    }

    public boolean isDelete() {
        return type == 2;
    }
}
