/*
 * Mutable holder for one list item: an int image id, a display name and a selected flag, each read
 * and written through its own getter and setter.
 */
package com.valdabex.model;

public class NavigationModel {

    private int itemImageId;
    private String strItemName;
    /**
     * Boxed Boolean that starts false; setSelected(null) stores null, and unboxing getSelected()
     * then throws NullPointerException.
     */
    private Boolean isSelected = false;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getStrItemName() {
        return strItemName;
    }

    public void setStrItemName(String strItemName) {
        this.strItemName = strItemName;
    }

    public int getItemImageId() {
        return itemImageId;
    }

    public void setItemImageId(int itemImageId) {
        this.itemImageId = itemImageId;
    }
}
