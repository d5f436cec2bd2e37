/*
 * Application subclass that, when the process starts, stores itself and its application context in
 * static fields.
 */
package com.talvevik.develop.app;

import android.app.Application;
import android.content.Context;

public class Controller extends Application {

    public static final String TAG = Controller.class.getSimpleName();
    private static Controller instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

    }

}
