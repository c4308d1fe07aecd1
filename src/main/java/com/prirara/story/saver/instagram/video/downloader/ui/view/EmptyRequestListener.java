/*
 * Holds two shared, wildcard-typed instances, a LoadRequestCallback and a TypedMarker, built from
 * classes that declare no members of their own.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public class EmptyRequestListener<R> implements LoadRequestCallback<R> {
    public static final EmptyRequestListener<?> emptyListener = new EmptyRequestListener<>();

    public static final TypedMarker<?> emptyFactory = new EmptyFactory<>();

    public static class EmptyFactory<R> implements TypedMarker<R> {
    }

}
