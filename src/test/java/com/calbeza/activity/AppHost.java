package com.calbeza.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calbeza.talkinggogglesfree.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the app under Robolectric, for the tests and StartApp: the device's camera
 * hands over a picture, the media player plays any file, and the app's background work is waited for.
 */
public final class AppHost {
    private static final AtomicInteger pending = new AtomicInteger();
    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    /** Stands in for the device's camera: takePicture hands over {@link #picture}. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        public static byte[] picture = new byte[0];
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    public static void install() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Picks the language with the code through the language button and list, as a user does. */
    public static void chooseLanguage(Activity activity, String code) {
        activity.findViewById(R.id.language_button).performClick();
        int position = Arrays.asList(activity.getResources().getStringArray(R.array.language_codes)).indexOf(code);
        ((ListView) activity.findViewById(R.id.lang_list)).performItemClick(null, position, position);
    }

    /** Whether the view is shown and lies wholly within the screen. */
    public static boolean isOnScreen(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return view.isShown() && view.getHeight() > 0 && xy[1] >= 0
                && xy[1] + view.getHeight() <= view.getResources().getDisplayMetrics().heightPixels;
    }

    /** Runs the main looper until no AsyncTask is left to finish. */
    public static void settle() throws InterruptedException {
        waitFor(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
