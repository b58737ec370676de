/*
 * Plain record of an id and name with a color and numeric value.
 */
package com.alririo.jc.infrastructure.model;

public class StatisticValue {
    public int color;
    public long id;
    public String name;
    public double value;
}
