// Stand-in for Google Play Billing's ConsumeParams (the store is not rebuilt).
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * The purchase to consume, by token.
 */
public class ConsumeParams {
    public String purchaseToken;
}
