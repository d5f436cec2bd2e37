/*
 * Both decode and resolve return their argument itself, unchanged, so every caller gets back
 * exactly the string it passed, null included.
 */
package com.talvevik.develop.helper;

/**
 * Gives the app's hidden strings. This build holds none of them, so each value comes back as it was
 * given: nothing is decoded, and the package check in MainActivity refuses.
 */
public class PackageNameResolver {

    public static String decode(String value) {
        return value;
    }

    public static String resolve(String value) {
        return value;
    }
}
