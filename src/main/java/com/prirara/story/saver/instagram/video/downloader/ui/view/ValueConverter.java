package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.util.JsonReader;
import android.util.JsonWriter;

/**
 * Converts values of type T out to a JsonWriter and back from a JsonReader.
 */
public abstract class ValueConverter<T> {

    //write
    public abstract void write(JsonWriter writer, T value);

    //read
    public abstract T read(JsonReader reader);
}
