/*
 * Billing configuration built from MyApplication: the constructor copies the application's
 * billingPublicKey into a new Settings object.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.common.MyApplication;

/**
 * Billing configuration: the application, and the settings taken from it, among them the public
 * key that purchase signatures are checked against.
 */
public class BillingConfig implements BillingConfigHolder {
    public final MyApplication application;
    public final Settings settings;

    public BillingConfig(MyApplication application) {
        this.application = application;
        this.settings = new Settings();
        // Read once, so a later reassignment of application.billingPublicKey does not reach
        // settings.
        this.settings.publicKey = application.billingPublicKey;
    }

    /**
     * Values the billing manager reads.
     */
    public static class Settings {
        /**
         * Base64 X.509 RSA key of the store account.
         */
        public String publicKey;
    }
}
