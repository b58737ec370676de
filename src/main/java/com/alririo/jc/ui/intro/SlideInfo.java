/*
 * Plain holder for one intro slide: its title text, its description text and a drawable resource
 * id.
 */
package com.alririo.jc.ui.intro;

public class SlideInfo {
    public String title;
    public String text;
    public int imageDrawable;

    public SlideInfo(String title, String text, int imageDrawable) {
        this.title = title;
        this.text = text;
        this.imageDrawable = imageDrawable;
    }
}
