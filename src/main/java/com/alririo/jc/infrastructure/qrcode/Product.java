/*
 * Gson model of one receipt item: integer price and sum are exposed divided by 100, beside a
 * category and a selection flag.
 */
package com.alririo.jc.infrastructure.qrcode;

import com.google.gson.annotations.SerializedName;
import com.alririo.jc.db.model.Category;

@SuppressWarnings("unused")
public class Product {
    @SerializedName("name")
    public String name;

    @SerializedName("quantity")
    public double quantity;

    public Category category;

    public long getCategoryId() {
        // Throws NullPointerException while category is null.
        return category.id;
    }
    public double getPrice() {
        return price / (double) 100;
    }
    @SerializedName("price")
    private int price;

    public double getSum() {
        return sum / (double) 100;
    }
    @SerializedName("sum")
    private int sum;

    public boolean isSelected;
}
