/*
 * Room DAO over the subscription table that reads every row, empties the table, or inserts a row
 * that overwrites any row it conflicts with.
 */
package com.billing.pay.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prirara.story.saver.instagram.video.downloader.ui.view.SubscriptionInfo;

import java.util.List;

/**
 * The subscription the user holds (at most one row).
 */
@Dao
public interface SubscriptionDao {

    /**
     * Returns an empty list, not null, when no subscription is stored.
     */
    @Query("SELECT * FROM subscription")
    List<SubscriptionInfo> getAll();

    @Query("DELETE FROM subscription")
    void clear();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SubscriptionInfo subscription);
}
