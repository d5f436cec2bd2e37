/*
 * Holds one app entry in public fields that the constructor fills and that stay open to change.
 * getTitle, getImage and getPackageName return name, icon and packageName as they are, null
 * included.
 */
package com.talvevik.develop.models;

/**
 * One app of the more-apps list, as read from the "app_id", "app_name", "app_package" and
 * "app_icon" fields of the JSON response.
 */
public class AppItem {
    public int id;
    public String name;
    public String packageName;
    public String icon;

    public AppItem(int id, String name, String packageName, String icon) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getTitle() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImage() {
        return icon;
    }
}
