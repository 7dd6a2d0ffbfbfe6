/*
 * Shows a camera preview, turns a captured picture into a list of recognised results, translates
 * them into a chosen language and reads a tapped result aloud. The chosen language code is kept in
 * private shared preferences under "selectedlanguage", with "en" as the default. The language list
 * writes it, and onVisionResult and speak read it each time they run. The camera view gets this
 * activity as its data listener, and onPictureTaken hands the bytes to a GoogleVision task whose
 * result listener is also this activity. Speech is fetched on a worker thread, written to a cache
 * file and played on the UI thread through the one mediaPlayer field.
 */
package com.calbeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbeza.adapter.LangListAdapter;
import com.calbeza.adapter.ResultPageAdapter;
import com.calbeza.businessobject.GogglesResult;
import com.calbeza.businessobject.GoogleVision;
import com.calbeza.businessobject.Translator;
import com.calbeza.businessobject.VisionTranslator;
import com.calbeza.helpers.CameraView;
import com.calbeza.listeners.DataListeners;
import com.calbeza.listeners.VisionResultListener;
import com.calbeza.talkinggogglesfree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The camera, its capture and flash buttons, the recognised results and the language list.
 */
public class MainActivity extends Activity implements DataListeners, VisionResultListener {
    public static final String TAG = "MainActivity";

    private CameraView cameraView;
    private ListView resultList;
    private ListView langList;
    private LangListAdapter langListAdapter;
    private SharedPreferences settings;
    /**
     * Package-private so tests can see it, and null until the first playback. play releases the
     * player held here before it makes the next one, so at most one player is kept.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The preference file name and key must stay the same, or a language chosen earlier is
        // lost and reads fall back to "en".
        settings = getSharedPreferences("GooglesLanguage_settings", Context.MODE_PRIVATE);

        cameraView = findViewById(R.id.camera_view);
        cameraView.setDataListeners(this);
        resultList = findViewById(R.id.result_list);
        langList = findViewById(R.id.lang_list);

        Resources res = getResources();
        // A click position in the language list indexes this array directly, so language_names and
        // language_codes must keep the same order and length.
        final String[] codes = res.getStringArray(R.array.language_codes);
        langListAdapter = new LangListAdapter(this, res.getStringArray(R.array.language_names), codes,
                res.getStringArray(R.array.languages_with_speech));
        langList.setAdapter(langListAdapter);
        langList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply writes to disk later but updates the in-memory values at once, so
                // selectedLanguage() sees the new code straight away. The adapter is refreshed so
                // the rows redraw with the new choice.
                settings.edit().putString("selectedlanguage", codes[position]).apply();
                langListAdapter.notifyDataSetChanged();
                langList.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.language_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                langList.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.capture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.takePicture();
            }
        });
        findViewById(R.id.flash_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera's own mode decides: setting up the preview turns the flash off.
                String mode = cameraView.getCamera().getParameters().getFlashMode();
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
                    cameraView.setFlashOff();
                } else {
                    cameraView.setCameraFlash(true);
                }
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The no-result row carries no tag: there is nothing to speak.
                if (view.getTag() != null) {
                    // The tag is read as the exact string sent for speech.
                    speak((String) view.getTag());
                }
            }
        });
    }

    private String selectedLanguage() {
        // With nothing stored yet, English is used and no translation is requested.
        return settings.getString("selectedlanguage", "en");
    }

    @Override
    public void onPictureTaken(byte[] data) {
        // A new task is made for each picture, and its result comes back through onVisionResult.
        GoogleVision googleVision = new GoogleVision();
        googleVision.setVisionResultListener(this);
        googleVision.execute(data);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void onVisionResult(ArrayList<GogglesResult> results) {
        String lang = selectedLanguage();
        // A fresh adapter replaces the previous list, so each new picture discards the old rows.
        final ResultPageAdapter adapter = new ResultPageAdapter(this, R.layout.resultitem, results, lang);
        resultList.setAdapter(adapter);
        // English results are shown as recognised, with no translation requests.
        if (lang.equals("en")) {
            return;
        }
        for (final GogglesResult result : results) {
            // One request is made per result. Each callback writes only into its own captured
            // result and then refreshes the whole list.
            VisionTranslator translator = new VisionTranslator() {
                @Override
                protected void onPostExecute(String translation) {
                    // A failed request gives null: the row keeps its text.
                    if (translation != null) {
                        result.tranValue = translation;
                        adapter.notifyDataSetChanged();
                    }
                }
            };
            // Text and language must be set before execute, because the request starts from these
            // values.
            translator.VisionTranslator(result.value, lang);
            translator.execute();
        }
    }

    private void speak(final String text) {
        final String lang = selectedLanguage();
        // Network and file work run off the UI thread. The language was read before the thread
        // started, so a change made during the download does not affect this request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream speech = new Translator().getResponseSpeech(text, lang);
                    // A null stream means there is nothing to play, so the current player is left
                    // as it is.
                    if (speech == null) {
                        return;
                    }
                    // The same cache file is overwritten by every request.
                    final File file = new File(getCacheDir(), "speech.wav");
                    // Both streams are closed even if the copy fails, and any failure goes to the
                    // catch below.
                    try (InputStream in = speech; OutputStream out = new FileOutputStream(file)) {
                        in.transferTo(out);
                    }
                    // The player field is only touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            play(file);
                        }
                    });
                } catch (Exception e) {
                    // Any failure is only logged, and the previous player stays in place.
                    Log.e(TAG, "speak: ", e);
                }
            }
        }).start();
    }

    private void play(File file) {
        if (mediaPlayer != null) {
            // Frees the earlier player's resources and stops its sound before a new one starts.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            // prepare runs synchronously on a local file. If it throws, the new player stays in
            // the field without having started.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "play: ", e);
        }
    }
}
