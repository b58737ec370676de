/*
 * A list row that reports the header view type and carries the header text to display.
 */
package com.alririo.jc.ui.adapter.model;

public class AboutHeaderItem extends ListItem {

    public String header;

    public AboutHeaderItem(String header) {
        this.header = header;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
