/*
 * Holds one list entry as an id and a url, which ItemListFragment fills from each JSON object's
 * "Id" and "Url".
 */
package com.talvevik.develop.models;

public class Item {
    public int id;
    public String url;

    public Item(int id, String url) {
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
