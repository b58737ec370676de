/*
 * An item-type list row wrapping one stored transaction, so transactions can share a list with the
 * date header rows.
 */
package com.alririo.jc.ui.adapter.model;

import com.alririo.jc.db.model.Transaction;

public class StatisticItem extends ListItem {

    public Transaction transaction;
    
    public StatisticItem(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
