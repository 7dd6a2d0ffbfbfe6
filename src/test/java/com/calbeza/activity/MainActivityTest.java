/*
 * Robolectric tests drive MainActivity through its buttons, lists and camera view, with
 * AppHost.PictureCamera as the camera shadow. Before each test AppHost.install() runs and the
 * camera's picture is set to empty bytes, then the activity is built and the result list is looked
 * up. Small helpers build result rows from the list's adapter and read their text and icon
 * resource. Tests call AppHost.settle() after actions whose effects arrive later, and
 * AppHost.waitFor when they need a specific condition. The tests cover capture with translation
 * and speech, an empty picture, icons and tags, fonts, the language list, and preview sizing,
 * touch focus, flash and frames.
 */
package com.calbeza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbeza.businessobject.GogglesResult;
import com.calbeza.helpers.CameraView;
import com.calbeza.listeners.DataListeners;
import com.calbeza.talkinggogglesfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PictureCamera.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView results;

    @Before
    public void start() {
        AppHost.install();
        // Every test starts from an empty picture; the no-result test relies on this and never
        // sets its own.
        AppHost.PictureCamera.picture = new byte[0];
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        results = activity.findViewById(R.id.result_list);
    }

    private View row(int position) {
        // Passing null as the recycled view makes the adapter inflate a new row, separate from the
        // children shown on screen.
        return results.getAdapter().getView(position, null, results);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.result_textView)).getText().toString();
    }

    private static int icon(View row) {
        // Icons are compared by the resource id the drawable was created from, not by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.result_icon)).getDrawable()).getCreatedFromResId();
    }

    private static GogglesResult result(String key, String value) {
        GogglesResult result = new GogglesResult();
        result.setResult(key, value);
        return result;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pictureOfTextInSpanishListsTranslatedRowsAndSpeaksTheTappedOne() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/hello.png")) {
            AppHost.PictureCamera.picture = in.readAllBytes();
        }
        // The language must be chosen before the capture, because onVisionResult reads it when the
        // results arrive.
        AppHost.chooseLanguage(activity, "es");
        activity.findViewById(R.id.capture_button).performClick();
        AppHost.settle();

        assertEquals(1, results.getAdapter().getCount());
        View row = row(0);
        assertEquals("hola Mundo,hola,mundo", text(row));
        assertEquals(R.drawable.key_text, icon(row));
        // With the given screen size qualifier, the first row must lie within the visible screen.
        assertTrue(AppHost.isOnScreen(results.getChildAt(0)));

        results.performItemClick(row, 0, 0);
        // Playback starts on a worker thread and then on the UI thread, so the test waits until
        // play has created the player.
        AppHost.waitFor(() -> activity.mediaPlayer != null);
        assertTrue(activity.mediaPlayer.isPlaying());
        // More than 1000 bytes shows that real speech data reached the cache file.
        assertTrue(new File(activity.getCacheDir(), "speech.wav").length() > 1000);
    }

    @Test
    public void emptyPictureShowsTheNoResultRowThatSpeaksNothing() throws Exception {
        activity.findViewById(R.id.capture_button).performClick();
        AppHost.settle();

        // Even an empty picture yields exactly one row: the no-result row, which is a bare
        // TextView.
        assertEquals(1, results.getAdapter().getCount());
        View row = row(0);
        assertEquals(activity.getString(R.string.no_result), ((TextView) row).getText().toString());
        results.performItemClick(row, 0, 0);
        AppHost.settle();
        // The no-result row has no tag, so speak never runs and no player is created.
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void resultRowsShowIconByKeyAndTagTheTextWithoutMarkup() {
        // Calling onVisionResult directly skips the camera and recognition. With the default "en"
        // language, no translation is requested.
        activity.onVisionResult(new ArrayList<>(Arrays.asList(result("logo", "Acme <b>Inc</b>"), result("name", "Big Ben"))));

        View logo = row(0);
        assertEquals("Acme <b>Inc</b>", text(logo));
        // The tag drops the markup and the bold part, so "Acme <b>Inc</b>" becomes "Acme ", while
        // the visible text keeps the markup.
        assertEquals("Acme ", logo.getTag());
        assertEquals(R.drawable.key_logo, icon(logo));
        assertEquals(Typeface.DEFAULT, ((TextView) logo.findViewById(R.id.result_textView)).getTypeface());
        // The key "name" has no icon of its own, so it gets the default icon.
        assertEquals(R.drawable.key_default, icon(row(1)));
    }

    @Test
    public void hindiAndUrduRowsUseTheirFontsAndKeepTheTextWhenTranslationFails() throws Exception {
        for (String code : new String[]{"hi", "ur"}) {
            AppHost.chooseLanguage(activity, code);
            activity.onVisionResult(new ArrayList<>(Arrays.asList(result("text", "hello"))));
            AppHost.settle();
            TextView text = row(0).findViewById(R.id.result_textView);
            // The text stays "hello", as onVisionResult leaves a row unchanged when its
            // translation comes back null.
            assertEquals("hello", text.getText().toString());
            // The adapter gives these two languages a typeface other than the default.
            assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void languageListOpensOnScreenMarksTheChosenLanguageAndShowsWhichCanSpeak() {
        ListView langs = activity.findViewById(R.id.lang_list);
        activity.findViewById(R.id.language_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At this screen size every language row is laid out as a child, so the whole list fits on
        // screen.
        assertEquals(langs.getAdapter().getCount(), langs.getChildCount());
        for (int i = 0; i < langs.getChildCount(); i++) {
            assertTrue(AppHost.isOnScreen(langs.getChildAt(i)));
        }

        AppHost.chooseLanguage(activity, "ur");
        // Choosing a language hides the list and stores the code in the same preferences the
        // activity reads.
        assertEquals(View.GONE, langs.getVisibility());
        assertEquals("ur", activity.getSharedPreferences("GooglesLanguage_settings", Context.MODE_PRIVATE).getString("selectedlanguage", null));

        String[] codes = activity.getResources().getStringArray(R.array.language_codes);
        for (int i = 0; i < codes.length; i++) {
            View row = langs.getAdapter().getView(i, null, langs);
            TextView name = row.findViewById(R.id.trans_langname);
            boolean chosen = codes[i].equals("ur");
            // Only the chosen row is red and bold; every other row is black and not bold.
            assertEquals(chosen ? Color.RED : Color.BLACK, name.getCurrentTextColor());
            assertEquals(chosen, name.getTypeface() != null && name.getTypeface().getStyle() == Typeface.BOLD);
            int mic = shadowOf(((ImageView) row.findViewById(R.id.trans_speaker)).getDrawable()).getCreatedFromResId();
            // According to this check, only "ur" and "zh-TW" show the mic_off icon.
            assertEquals(Arrays.asList("ur", "zh-TW").contains(codes[i]) ? R.drawable.mic_off : R.drawable.mic_on, mic);
            int flag = shadowOf(((ImageView) row.findViewById(R.id.trans_langimg)).getDrawable()).getCreatedFromResId();
            // The flag drawable is named after the first two letters of the code, so "zh-TW" uses
            // "zh".
            assertEquals(activity.getResources().getIdentifier(codes[i].substring(0, 2), "drawable", activity.getPackageName()), flag);
        }
    }

    @Test
    public void cameraViewSizesThePreviewFocusesOnTouchSwitchesTheFlashAndPassesFrames() {
        CameraView cameraView = activity.findViewById(R.id.camera_view);
        Camera camera = cameraView.getCamera();
        Camera.Size size = camera.getParameters().getSupportedPreviewSizes().get(0);
        float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
        // The height is the width times the ratio of the long side to the short side of the first
        // supported size. For example, 640x480 gives a ratio of 1.333, and a width of 360 gives
        // (int)479.99, which is 480.
        assertEquals((int) (cameraView.getMeasuredWidth() * ratio), cameraView.getMeasuredHeight());

        long now = SystemClock.uptimeMillis();
        // The sensor's area runs -1000..1000 and the preview shows it turned by 90 degrees.
        cameraView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cameraView.getWidth() * 0.75f, cameraView.getHeight() / 2f, 0));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Half the height maps to sensor x 0 and three quarters of the width maps to sensor y
        // -500. The focus area is a 100-unit square around that point.
        assertEquals(new android.graphics.Rect(-50, -550, 50, -450), camera.getParameters().getFocusAreas().get(0).rect);

        View flash = activity.findViewById(R.id.flash_button);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        // A second click turns the torch off, and the preview keeps running throughout.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        // Sent to the background and back: the surface goes and comes again.
        cameraView.surfaceDestroyed(cameraView.getHolder());
        cameraView.surfaceCreated(cameraView.getHolder());
        // The camera is fetched again, because the old reference need not be the instance in use
        // after the surface returns.
        camera = cameraView.getCamera();
        flash.performClick();
        // The flash was off before the surface went, so one click turns the torch on again with
        // the preview still running.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        // A one-element array lets the anonymous listener hand the frame back to the test.
        final byte[][] frame = new byte[1][];
        cameraView.setDataListeners(new DataListeners() {
            public void onPictureTaken(byte[] data) {
            }

            public void onPreviewFrame(byte[] data, Camera c) {
                frame[0] = data;
            }
        });
        // The shadow sends these two bytes through the preview callback set up by the camera view.
        shadowOf(camera).invokePreviewCallback(new byte[]{1, 2});
        assertEquals(2, frame[0].length);
    }
}
