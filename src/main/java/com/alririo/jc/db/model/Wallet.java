/*
 * Room entity for the wallets table, holding a currency code, a running balance and a position
 * column.
 */
package com.alririo.jc.db.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "wallets")
public class Wallet {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public String currency;
    public double balance;
    public boolean hidden;
    public Date lastTransactionTime;
    public long position;

    @Override
    public String toString() {
        // For example, a wallet made by the migration for USD prints as "USD Wallet USD".
        return currency + " " + name;
    }
}
