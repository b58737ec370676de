/*
 * Plain holder for a query result that pairs a sum with a row count.
 */
package com.alririo.jc.db.model.queryEntries;

public class CountAndSum {
    public double sum;
    public int count;
}
