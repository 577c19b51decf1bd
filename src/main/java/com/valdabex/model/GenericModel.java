package com.valdabex.model;

import java.io.Serializable;

/**
 * One choice of a multiple-selection list: its text and whether it is ticked. Serializable so a
 * list of them can travel as an Intent extra.
 */
public class GenericModel implements Serializable {

    private String item = "";
    private boolean isSelected;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
