/*
 * Stand-in for com.github.appintro.model.SliderPage of the AppIntro library, which no registry
 * serves: what one slide shows, filled through the setters its callers use.
 */
package com.github.appintro.model;

public class SliderPage {

    private CharSequence title;
    private CharSequence description;
    private int imageDrawable;
    private int backgroundColorRes;
    private int titleColor;
    private int descriptionColorRes;

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    /**
     * A drawable resource id.
     */
    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    /**
     * A colour resource id.
     */
    public int getBackgroundColorRes() {
        return backgroundColorRes;
    }

    public void setBackgroundColorRes(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
    }

    /**
     * A colour value, not a resource id.
     */
    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * A colour resource id.
     */
    public int getDescriptionColorRes() {
        return descriptionColorRes;
    }

    public void setDescriptionColorRes(int descriptionColorRes) {
        this.descriptionColorRes = descriptionColorRes;
    }
}
