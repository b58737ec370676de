/*
 * Room entity for the transactions table: one entry linked to a wallet and a category by id, with
 * TransactionType codes and a helper that trims the date to its day.
 */
package com.alririo.jc.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "transactions")
public class Transaction {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "type")
    public int transactionType;
    @ColumnInfo(name = "wallet")
    public long walletId;
    @ColumnInfo(name = "category")
    public long categoryId;
    public Date date;
    public double value;
    public String description;

    /**
     * Builds local midnight of the same calendar day with the deprecated Date accessors. getYear
     * returns the year minus 1900, and the constructor expects the same offset, so the two cancel
     * out. A null date throws NullPointerException.
     */
    public Date getDay() {
        return new Date(date.getYear(), date.getMonth(), date.getDate());
    }


    public static class TransactionType {
        public static final int NONE = -1;
        public static final int EXPENSE = 0;
        public static final int INCOME = 1;
        public static final int SHOULD = 2;
        public static final int MUST = 3;
    }

}
