package com.aldevia.pepint.preferences;

/**
 * One row of the settings list: its title and its check state (1 = checked).
 */
public class CloudItem {

    private String title;
    private int state;

    public CloudItem(String title, int state) {
        this.title = title;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }
}
