/*
 * Holds one string of text, stored as given.
 */
package com.obdavex.ziyou.model;

public class Label {
    public String text;

    public Label(String label) {
        this.text = label;
    }
}
