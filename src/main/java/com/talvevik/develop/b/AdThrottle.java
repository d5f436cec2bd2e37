package com.talvevik.develop.b;

// Used to throttle ads so that they are presented to the user less frequently.
public class AdThrottle {

    public static long lastShownTime;
    public static boolean initialized = false;

    /**
     * The first call only sets initialized and returns false. Later calls return true at most once
     * per 60000 ms (one minute) and record that time.
     */
    public static final boolean shouldShowAd() {
        boolean ok = true;
        long now = System.currentTimeMillis();
        if (checkAndSetInitialized() && now - lastShownTime >= 60000L) {
            lastShownTime = System.currentTimeMillis();
        } else {
            ok = false;
        }
        return ok;
    }

    public static final boolean checkAndSetInitialized() {
        boolean ok = initialized;
        if (!initialized) {
            initialized = true;
            ok = false;
        }
        return ok;
    }
}
