package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

@Entity(tableName = "purchase_table")
@TypeConverters({PurchaseConverters.class})
public class PurchaseEntity {
    @PrimaryKey(autoGenerate = true)
    public int purchaseRowId = 0;

    public Purchase purchase;

    public PurchaseEntity(Purchase purchase) {
        this.purchase = purchase;
        // Both results are discarded; a null purchase fails at this line with a
        // NullPointerException.
        purchase.getOriginalJson();
        purchase.getSignature();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PurchaseEntity) {
            return this.purchase.equals(((PurchaseEntity) obj).purchase);
        }
        // A bare Purchase compares equal to an entity that wraps an equal one.
        if (obj instanceof Purchase) {
            return this.purchase.equals(obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return purchase.hashCode();
    }
}
