/*
 * Gson model for a receipt record: its "_id" and "createdAt" fields, then nested classes leading
 * from the ticket through its document to the receipt, which carries the item list as Product
 * objects alongside a user string.
 */
package com.alririo.jc.infrastructure.qrcode;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class Data {

    @SerializedName("_id")
    private String id;

    @SerializedName("ticket")
    public Ticket ticket;

    @SerializedName("createdAt")
    public Date date;

    public class Ticket {

        @SerializedName("document")
        public Document document;

        public class Document {

            @SerializedName("receipt")
            public Receipt receipt;

            @SerializedName("user")
            public String user;

            public class Receipt {
                @SerializedName("items")
                public List<Product> products;

                @SerializedName("ecashTotalSum")
                private int totalSum;
                public double getTotalSum() {
                    // The field holds hundredths, so a parsed 12345 is returned as 123.45.
                    return totalSum / (double) 100;
                }
            }
        }
    }
}
