/*
 * Room database of the billing cache, with one table per entity class listed. Room generates the
 * implementation of this class and of the three DAO getters, and each getter returns the DAO for
 * its tables.
 */
package com.billing.pay.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.prirara.story.saver.instagram.video.downloader.ui.view.PlanDiscount;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseEntity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SubscriptionInfo;

/**
 * Local billing cache (purchase_db): product details, the held subscription and the purchases seen.
 */
@Database(entities = {PlanDiscount.class, SubscriptionInfo.class, PurchaseEntity.class}, version = 1, exportSchema = false)
public abstract class LocalBillingDb extends RoomDatabase {

    public abstract PurchaseDao getPurchaseDao();

    public abstract SubscriptionDao getSubscriptionDao();

    public abstract PurchaseStore getPurchaseStore();
}
