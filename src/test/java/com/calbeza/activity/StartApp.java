package com.calbeza.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbeza.talkinggogglesfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the app under Robolectric as a user would, not part of the test run:
 * mvn test -Dtest=StartApp -Dpicture=FILE -Dlanguage=CODE
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PictureCamera.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.install();
        String picture = System.getProperty("picture");
        AppHost.PictureCamera.picture = picture == null ? new byte[0] : Files.readAllBytes(Path.of(picture));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AppHost.chooseLanguage(activity, System.getProperty("language", "en"));

        activity.findViewById(R.id.capture_button).performClick();
        AppHost.settle();
        ListView results = activity.findViewById(R.id.result_list);
        View first = results.getAdapter().getView(0, null, results);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = i == 0 ? first : results.getAdapter().getView(i, null, results);
            TextView text = row.findViewById(R.id.result_textView);
            System.out.println("row " + i + ": " + (text != null ? text : (TextView) row).getText());
        }
        if (first.getTag() != null) {
            results.performItemClick(first, 0, 0);
            AppHost.waitFor(() -> activity.mediaPlayer != null);
            System.out.println("speech of row 0: " + new File(activity.getCacheDir(), "speech.wav").length() + " bytes of audio");
        }
    }
}
