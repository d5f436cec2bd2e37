/*
 * Runs a full start of the app under Robolectric with native graphics, so drawing produces real
 * pixels. The splash screen is built, given time to draw and saved. Once it finishes, the intent
 * it started builds the main screen, which is saved the same way.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.activities.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host does: SplashActivity from the launcher, then the screen it opens, with
 * a PNG of each screen saved under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The condition never holds, so this call only lets time pass, up to 200, while the splash
        // draws.
        waitFor(() -> false, 200);
        save(splash, "screen-1-splash");
        waitFor(splash::isFinishing);
        // The main screen is built from the splash's own intent, so it gets whatever extras the
        // splash passed.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> false, 300);
        save(main, "screen-2-main");
    }

    static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view. A width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }
}
