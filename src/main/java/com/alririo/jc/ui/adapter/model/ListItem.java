/*
 * Base for rows of a mixed list, where each subclass reports TYPE_HEADER or TYPE_ITEM so rows can
 * be told apart by view type.
 */
package com.alririo.jc.ui.adapter.model;

public abstract class ListItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public abstract int getType();
}
