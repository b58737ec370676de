/*
 * Plain record holding an id, name, numeric value, currency code and count.
 */
package com.alririo.jc.infrastructure.model;

public class Debt {
    public long id;
    public String name;
    public double value;
    public String currency;
    public long count;
}
