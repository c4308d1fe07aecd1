/*
 * Room DAO over plan_discount. insertSkuDetails turns a store product record into a row and
 * carries the canPurchase flag over from any earlier row. updateSkuState sets that flag and reads
 * the row back. Each of the two runs inside one transaction.
 */
package com.billing.pay.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.prirara.story.saver.instagram.video.downloader.ui.view.PlanDiscount;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ProductId;

import java.util.List;

/**
 * Stored product details and whether each product can still be bought.
 */
@Dao
public abstract class PurchaseDao {

    @Query("SELECT * FROM plan_discount")
    public abstract LiveData<List<PlanDiscount>> getLiveData();

    /**
     * Returns null when no row has that sku.
     */
    @Query("SELECT * FROM plan_discount WHERE sku = :sku")
    public abstract PlanDiscount getBySku(String sku);

    /**
     * REPLACE overwrites a conflicting row in full, which is why insertSkuDetails reads the old
     * canPurchase before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PlanDiscount planDiscount);

    @Query("UPDATE plan_discount SET canPurchase = :canPurchase WHERE sku = :sku")
    public abstract void setCanPurchase(String sku, boolean canPurchase);

    /**
     * Stores the store's details of a product, keeping whether it can be bought.
     */
    @Transaction
    public PlanDiscount insertSkuDetails(ProductId detail) {
        PlanDiscount old = getBySku(detail.getSku());
        PlanDiscount plan = new PlanDiscount();
        plan.sku = detail.getSku();
        plan.type = detail.getType();
        plan.price = detail.getPrice();
        plan.priceMicros = detail.getPriceAmountMicros();
        plan.productId = detail.originalJson;
        // A product seen for the first time starts purchasable. After that the stored flag wins,
        // so refreshing the details never undoes an earlier setCanPurchase(sku, false).
        plan.canPurchase = old == null || old.canPurchase;
        insert(plan);
        return plan;
    }

    /**
     * Marks whether the product can be bought and returns its stored details (null if none).
     */
    @Transaction
    public PlanDiscount updateSkuState(String sku, boolean canPurchase) {
        // An unknown sku updates nothing, and the read below then returns null.
        setCanPurchase(sku, canPurchase);
        return getBySku(sku);
    }
}
