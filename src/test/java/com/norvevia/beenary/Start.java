/*
 * Launches the app as the launcher would, from the setup screen into the apiary. Other tests reuse
 * the launch through launch(). That method creates setup, grants the storage permission and lets
 * the main looper run a second of delayed work so setup starts its next screen. It then builds the
 * apiary from the intent setup sent. Run as a test, it prints the screen's name, title and hive
 * rows, and draws the whole window to a PNG file.
 */
package com.norvevia.beenary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.napiary.ApiaryActivity;
import com.norvevia.beenary.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run by `mvn test -Dtest=Start`: the launcher's activity with the storage
 * permission granted, past its splash into the apiary screen, which it prints and draws to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** Starts the app as the launcher does and returns the screen it opens. */
    public static Activity launch() {
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // The permission is granted before the looper is advanced, so whatever setup runs after
        // its delay already finds it held.
        shadowOf(setup.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Advancing the main looper's clock by one second runs work posted with up to that delay,
        // such as the splash's hand-off. Without it getNextStartedActivity would return null.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(setup).getNextStartedActivity();
        // The apiary is built from setup's own intent, so it receives the same extras it would get
        // on a device.
        return Robolectric.buildActivity(ApiaryActivity.class, next).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle());
        RecyclerView hives = screen.findViewById(R.id.hivesList);
        // Exact specs of 720 by 1280 pixels match the configured 360 by 640 dp screen at xhdpi's
        // factor of 2, so every row that fits is laid out at full size.
        hives.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        hives.layout(0, 0, 720, 1280);
        for (int i = 0; i < hives.getChildCount(); i++) {
            TextView number = hives.getChildAt(i).findViewById(R.id.hive_number);
            System.out.println("Hive row: " + number.getText());
        }
        View root = screen.getWindow().getDecorView();
        // The decor view's size comes from the activity's setup. A zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates the target folder when it does not exist yet, so the file can be opened on a
        // first run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
