package com.telvofen.cr7selfie.data;

/**
 * A frame, texture or colour entry of Tune: its type, thumbnail and image drawable ids and its
 * filter name. The filter defaults to "", which gives a plain filter.
 */
public class Effect {
    private String type;
    private boolean selected;
    private int thumb;
    private int image;
    private String filter = "";

    public Effect(String type) {
        this(type, false);
    }

    public Effect(String type, boolean selected) {
        this.type = type;
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
