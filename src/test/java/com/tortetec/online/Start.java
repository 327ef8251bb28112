package com.tortetec.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tortetec.ShopTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as the launcher does, against the shop server stand-in
 * on this machine; reports the screen it reaches and saves it as target/start.png.
 * Run: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ShopTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(ActWelcome.class, launcher);
        // The lambda needs a variable that is effectively final, and `screen` is reassigned below.
        Activity splash = screen;
        // The splash starts the next screen by itself. The test waits until that start is queued,
        // so `follow` has an intent to act on.
        waitFor("the splash to end", () -> shadowOf(splash).peekNextStartedActivity() != null);
        screen = follow(splash);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts shown: " + visibleTexts(root));
        // The size comes from the laid-out decor view. ARGB_8888 uses 4 bytes per pixel, so a
        // 480×800 screen takes 1,536,000 bytes. A zero width or height makes `createBitmap` throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: target/start.png");
    }
}
