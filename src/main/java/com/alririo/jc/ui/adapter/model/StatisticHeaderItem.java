/*
 * A header-type list row that carries a date.
 */
package com.alririo.jc.ui.adapter.model;

import java.util.Date;

public class StatisticHeaderItem extends ListItem {

    public Date date;

    public StatisticHeaderItem(Date date) {
        this.date = date;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
