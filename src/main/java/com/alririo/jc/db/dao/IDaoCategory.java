package com.alririo.jc.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.alririo.jc.db.model.Category;

import java.util.List;

/**
 * Category queries. An abstract class rather than an interface so that deleteTrn can run its
 * deletes in one database transaction. Hidden categories are included everywhere.
 */
@Dao
public abstract class IDaoCategory {

    /**
     * Returns the id of the new row.
     */
    @Insert
    public abstract long insert(Category category);

    @Update
    public abstract void update(Category category);

    @Delete
    public abstract void delete(Category category);

    @Query("DELETE FROM transactions WHERE category = :categoryId")
    public abstract void deleteTransactionsOfCategory(long categoryId);

    /**
     * Deletes the category together with its transactions, all or nothing. Wallet balances are
     * not changed.
     */
    @Transaction
    public void deleteTrn(Category category) {
        deleteTransactionsOfCategory(category.id);
        delete(category);
    }

    @Query("SELECT * FROM categories ORDER BY name")
    public abstract List<Category> getAll();

    @Query("SELECT * FROM categories WHERE type = :type ORDER BY name")
    public abstract LiveData<List<Category>> getAllByType(int type);

    @Query("SELECT * FROM categories WHERE type = :type ORDER BY name")
    public abstract List<Category> getAllFromType(int type);

    /**
     * Posts null while no category has this id.
     */
    @Query("SELECT * FROM categories WHERE id = :id")
    public abstract LiveData<Category> getById(long id);

    /**
     * Null when no category has this id.
     */
    @Query("SELECT * FROM categories WHERE id = :id")
    public abstract Category get(long id);

    @Query("SELECT * FROM categories WHERE type = :type AND name = :name LIMIT 1")
    public abstract Category get(int type, String name);

    /**
     * The category of this type with exactly this name, or null when there is none.
     */
    @Query("SELECT * FROM categories WHERE type = :type AND name = :name LIMIT 1")
    public abstract Category contains(int type, String name);
}
