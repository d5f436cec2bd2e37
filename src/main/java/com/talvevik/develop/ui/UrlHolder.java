/*
 * Keeps one process-wide URL in a static field, replaced by each call to setUrl.
 */
package com.talvevik.develop.ui;

public final class UrlHolder {

    public static String url;

    public static void setUrl(String url) {
        UrlHolder.url = url;
    }
}
