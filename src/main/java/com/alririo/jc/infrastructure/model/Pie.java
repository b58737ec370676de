/*
 * Mutable record pairing a color and key with a value and percent, plus a checked flag that the
 * constructor always starts at false.
 */
package com.alririo.jc.infrastructure.model;

public class Pie {
    public int color;
    public String key;
    public double value;
    public double percent;
    public boolean checked;

    public Pie(int color, String key, double value, double percent) {
        this.color = color;
        this.key = key;
        this.value = value;
        this.percent = percent;
        this.checked = false;
    }
}
