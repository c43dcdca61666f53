/*
 * Holds the title, subtitle, photo and background of the drawer's account header; the two
 * drawables are resolved once, from resource ids, in the constructor.
 */
package com.rendatra.mntp;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The account shown at the top of the navigation drawer.
 */
public class MaterialAccount {

    private final String title;
    private final String subTitle;
    private final Drawable photo;
    private final Drawable background;

    public MaterialAccount(Resources resources, String title, String subTitle, int photo, int background) {
        this.title = title;
        this.subTitle = subTitle;
        // An unknown resource id throws here, during construction, not later when the header is
        // drawn.
        this.photo = resources.getDrawable(photo);
        this.background = resources.getDrawable(background);
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Drawable getPhoto() {
        return photo;
    }

    public Drawable getBackground() {
        return background;
    }
}
