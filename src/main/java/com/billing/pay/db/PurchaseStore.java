/*
 * Room DAO over purchase_table that inserts a purchase only when no row already holds an equal
 * purchase value. Equality is tested on the column value that PurchaseConverters produces.
 */
package com.billing.pay.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.TypeConverters;

import com.prirara.story.saver.instagram.video.downloader.ui.view.Purchase;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseConverters;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseEntity;

/**
 * The verified purchases seen, each stored once.
 */
@Dao
@TypeConverters({PurchaseConverters.class})
public abstract class PurchaseStore {

    @Insert
    public abstract void insert(PurchaseEntity entity);

    @Query("SELECT COUNT(*) FROM purchase_table WHERE purchase = :purchase")
    public abstract int count(Purchase purchase);

    @Transaction
    public void addPurchase(Purchase purchase) {
        // The count and the insert run in one transaction, so two callers can't both see zero and
        // store the same purchase twice.
        if (count(purchase) == 0) {
            insert(new PurchaseEntity(purchase));
        }
    }

    @Transaction
    public void addPurchases(Purchase... purchases) {
        // The whole batch is one transaction. A purchase repeated within the array is stored once,
        // because its second count sees the first insert; an empty array does nothing.
        for (Purchase purchase : purchases) {
            addPurchase(purchase);
        }
    }
}
