/*
 * Room entity for the categories table; categoryType is stored in the type column and holds one of
 * the CategoryType values.
 */
package com.alririo.jc.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "categories")
public class Category {

    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "type")
    public int categoryType;
    public String name;
    public int color;
    public boolean hidden;


    /**
     * The migration writes EXPENSE for old cost categories and INCOME for old profit categories.
     */
    public static class CategoryType {
        public static int EXPENSE = 0;
        public static int INCOME = 1;
        public static int PERSON = 2;
    }
}
