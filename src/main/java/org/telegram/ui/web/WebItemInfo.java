package org.telegram.ui.web;

/** A page the browser keeps: its id, url and title. */
public class WebItemInfo {
    public final long id;
    public final String url;
    public final String title;

    public WebItemInfo(long id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }

    @Override
    public String toString() {
        return title + " " + url;
    }
}
