package com.milevik.clienttradeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milevik.clienttradeapp.Activities.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import backend.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches the
 * app from its launcher activity under Robolectric, lets the splash time pass and waits for the
 * stand-in's answers, prints the screen reached (activity class and visible texts), writes it to
 * target/start-screen.png, then closes the screens and stops the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** The screens the start opened, closed at its end. */
    private final Deque<ActivityController<? extends Activity>> opened = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StandInServer server = TestBackend.start();
        try {
            show(server);
        } finally {
            // The start ends what it started, so that its JVM exits: the screens (and the frames their
            // windows hand to the render thread), last first, then the stand-in and its dispatcher thread.
            opened.forEach(ActivityController::close);
            server.stop();
        }
    }

    private Activity open(ActivityController<? extends Activity> screen) {
        // Pushed before setup, so a screen whose setup throws is still closed.
        opened.push(screen);
        return screen.setup().get();
    }

    private void show(StandInServer server) throws Exception {
        System.out.println("Backend stand-in at " + server.baseUrl());
        Activity activity = open(Robolectric.buildActivity(SplashScreenActivity.class));
        TestBackend.pass(3500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If nothing starts after the splash delay, the splash itself is the screen reported.
        if (next != null) {
            // Rebuilds the started screen from its class name; asSubclass throws if the class is
            // not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = open(Robolectric.buildActivity(type, next));
            TestBackend.pass(500);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. With the configured 360 by 640 dp
        // screen at xhdpi (2 px per dp), that is 720 by 1280 pixels, and NATIVE graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        // Creates the target directory if it is missing; an existing directory is fine.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Depth first. A view that is not VISIBLE is skipped together with all its children. A
        // TextView prints its text, or its hint when the text is empty, and nothing when it has
        // neither.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + " (hint): " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
