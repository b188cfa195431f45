package com.github.mikephil.charting.components;

/** A chart's description text; a null description draws none. */
public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
