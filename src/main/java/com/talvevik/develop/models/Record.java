/*
 * Pairs an int id with a url string, which can be read directly or through its getters.
 */
package com.talvevik.develop.models;

public class Record {
    public int id;
    public String url;

    public Record(int id, String url) {
        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
