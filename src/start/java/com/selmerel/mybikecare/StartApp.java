/*
 * Runs the app headless under Robolectric and keeps a picture of each screen it reaches. start()
 * builds SplashScreen. Then, for ten seconds of wall-clock time, it wakes every half second,
 * drains the main looper and redraws the current screen into that screen's PNG. When the screen
 * has started another activity, start() builds that activity and follows it instead. Each save
 * overwrites the same file, so the file ends as the screen's last look.
 */
package com.selmerel.mybikecare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host, Robolectric: launches the launcher activity, SplashScreen, follows
 * each screen that it opens for ten seconds, and keeps a PNG of every screen, as it looks last, in
 * screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, and mkdirs does nothing when the folder
        // already exists.
        File screens = new File("screens");
        screens.mkdirs();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        int count = 1;
        File file = reached(screens, count, screen);
        // The deadline is wall-clock time, so the loop makes about twenty ticks of 500 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            save(screen, file);
            // Only the screen currently followed is asked, once per tick, and the component of its
            // intent names the class to build next.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The class is loaded by name and checked to be an Activity. The intent is handed
                // on so the new screen gets it from getIntent().
                Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(nextClass, next).setup().get();
                // The count rises before the name is made, so the file names sort in the order the
                // screens were reached.
                file = reached(screens, ++count, screen);
            }
        }
    }

    private static File reached(File screens, int count, Activity screen) {
        File file = new File(screens, count + "-" + screen.getClass().getSimpleName() + ".png");
        System.out.println("Screen: " + file);
        return file;
    }

    private static void save(Activity screen, File file) throws Exception {
        View window = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
