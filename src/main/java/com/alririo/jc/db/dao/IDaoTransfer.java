package com.alririo.jc.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.alririo.jc.db.model.Transfer;

import java.util.Date;
import java.util.List;

/**
 * Transfer queries; these only touch the transfers table, callers adjust wallet balances.
 */
@Dao
public interface IDaoTransfer {

    @Insert
    void insert(Transfer transfer);

    @Update
    void update(Transfer transfer);

    @Delete
    void delete(Transfer transfer);

    /**
     * Null when no transfer has this id.
     */
    @Query("SELECT * FROM transfers WHERE id = :id")
    Transfer get(long id);

    /**
     * Transfers dated from one bound to the other, both included, newest first.
     */
    @Query("SELECT * FROM transfers WHERE date BETWEEN :dateFrom AND :dateTo"
            + " ORDER BY date DESC, id DESC")
    List<Transfer> get(Date dateFrom, Date dateTo);
}
