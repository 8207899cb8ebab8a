package org.telegram.ui.web;

/** What the browser knows of a page: its title and when it was seen (ms). */
public class WebMetaEntry {
    public String url;
    public String title;
    public long time;

    public WebMetaEntry(String url, String title, long time) {
        this.url = url;
        this.title = title;
        this.time = time;
    }
}
