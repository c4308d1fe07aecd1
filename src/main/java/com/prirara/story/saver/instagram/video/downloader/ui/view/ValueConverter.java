package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Converts values of type T out to a ValueWriter and back from a ValueReader.
 */
public abstract class ValueConverter<T> {

    //write
    public abstract void write(ValueWriter writer, T value);

    //read
    public abstract T read(ValueReader reader);
}
