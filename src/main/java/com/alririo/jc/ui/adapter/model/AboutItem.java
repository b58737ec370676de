/*
 * A list row of the item view type that describes one entry by title, author and description, plus
 * a link whose kind is given by the nested enum.
 */
package com.alririo.jc.ui.adapter.model;

import lombok.AllArgsConstructor;

/**
 * Lombok generates one constructor taking all five fields in declaration order: title, author,
 * description, linkType, link.
 */
@AllArgsConstructor
public class AboutItem extends ListItem {

    public String title;
    public String author;
    public String description;

    public LinkType linkType;
    public String link;

    @Override
    public int getType() {
        return TYPE_ITEM;
    }

    public enum LinkType {
        googlePlayAuthor,
        gitHub,
        website
    }
}
