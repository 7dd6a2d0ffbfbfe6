/*
 * Runs the user's path once and prints what happened instead of asserting anything. It opens the
 * language list and counts its rows on screen, picks the language, taps the flash twice, takes the
 * picture, prints each result row, and speaks the first row when it has a tag. The picture,
 * language and screen come from system properties.
 */
package com.calbeza.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbeza.helpers.CameraView;
import com.calbeza.talkinggogglesfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the app under Robolectric as a user would, not part of the test run:
 * mvn test -Dtest=StartApp -Dpicture=FILE -Dlanguage=CODE [-Dscreen=QUALIFIERS]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PictureCamera.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.install();
        String picture = System.getProperty("picture");
        // Without a picture property, the camera hands over an empty array.
        AppHost.PictureCamera.picture = picture == null ? new byte[0] : Files.readAllBytes(Path.of(picture));
        if (System.getProperty("screen") != null) {
            // Set before the activity is built, so its layout uses that screen.
            RuntimeEnvironment.setQualifiers(System.getProperty("screen"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.language_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("language rows on screen: " + onScreen(activity.findViewById(R.id.lang_list)));
        // English when no language property is given, which means no translation.
        AppHost.chooseLanguage(activity, System.getProperty("language", "en"));

        View flash = activity.findViewById(R.id.flash_button);
        for (int i = 0; i < 2; i++) {
            flash.performClick();
            System.out.println("Flash tapped: " + activity.<CameraView>findViewById(R.id.camera_view).getCamera().getParameters().getFlashMode());
        }

        activity.findViewById(R.id.capture_button).performClick();
        AppHost.settle();
        ListView results = activity.findViewById(R.id.result_list);
        System.out.println("result rows on screen: " + onScreen(results));
        // Built once and reused, both for printing and for the tag check below.
        View first = results.getAdapter().getView(0, null, results);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = i == 0 ? first : results.getAdapter().getView(i, null, results);
            TextView text = row.findViewById(R.id.result_textView);
            // The no-result row has no result_textView and is itself a TextView, hence the
            // fallback.
            System.out.println("row " + i + ": " + (text != null ? text : (TextView) row).getText());
        }
        // Only a tagged row has something to speak; waitFor fails after 60 seconds if no player
        // appears.
        if (first.getTag() != null) {
            results.performItemClick(first, 0, 0);
            AppHost.waitFor(() -> activity.mediaPlayer != null);
            System.out.println("speech of row 0: " + new File(activity.getCacheDir(), "speech.wav").length() + " bytes of audio");
        }
    }

    /** How many of the list's rows lie wholly within the screen, of how many it has. */
    private static String onScreen(ListView list) {
        int shown = 0;
        // Only the list's laid-out children are checked, so rows it never created count as off
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.isOnScreen(list.getChildAt(i))) {
                shown++;
            }
        }
        return shown + " of " + list.getAdapter().getCount();
    }
}
