/*
 * A grid cell holding a name, an int value, an icon URL and a selected flag. All but the flag are
 * fixed by the constructor; setSelected lets callers flip a cell in place without building a new
 * item.
 */
package com.brivirix.gas.bean;

/** One service in the station service grid, and whether the station offers it. */
public class StationServiceItemBean {
    private String name;
    private int value;
    private String imgUrl;
    private boolean selected;

    public StationServiceItemBean(String name, int value, String imgUrl, boolean selected) {
        this.name = name;
        this.value = value;
        this.imgUrl = imgUrl;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
