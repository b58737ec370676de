/*
 * Plain holder for one settings entry: a title and a description, with flags for whether it is
 * shown and whether it is marked beta.
 */
package com.alririo.jc.ui.adapter.model;

public class Setting {

    public String title;
    public String description;
    public boolean visible;
    public boolean isBeta;

    /**
     * The shorter constructors default to visible, and isBeta stays false unless the four-argument
     * form is used.
     */
    public Setting(String title, String description) {
        this.title = title;
        this.description = description;
        visible = true;
    }

    /**
     * isBeta keeps its default of false here.
     */
    public Setting(String title, String description, boolean visible) {
        this.title = title;
        this.description = description;
        this.visible = visible;
    }

    public Setting(String title, String description, boolean visible, boolean isBeta) {
        this.title = title;
        this.description = description;
        this.visible = visible;
        this.isBeta = isBeta;
    }
}
