/*
 * Room entity for the transfers table: a move from walletFrom to walletTo, both by id, with
 * separate amounts for the value taken out and the value put in.
 */
package com.alririo.jc.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "transfers")
public class Transfer {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public Date date;
    @ColumnInfo(name = "walletFrom")
    public long walletFromId;
    @ColumnInfo(name = "walletTo")
    public long walletToId;
    public double valueFrom;
    public double valueTo;
    public String description;

}
