/*
 * Builds one list row per language, showing its name, a flag drawable looked up by language code,
 * and a microphone icon that is on only when the code appears in the speech array. The row whose
 * code equals the "selectedlanguage" value in the private "GooglesLanguage_settings" preferences
 * is drawn red and bold, and every other row black and normal. The name and code arrays are read
 * by the same index, so they must have the same length and order.
 */
package com.calbeza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbeza.talkinggogglesfree.R;

import java.util.Arrays;

public class LangListAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Read in step with langcode by position, and its length alone sets the row count.
     */
    public String[] langname;
    public String[] langcode;
    public String[] languageWithSpeech;

    private LayoutInflater inflater = null;
    public SharedPreferences settings;
    private SharedPreferences.Editor prefsEditor;

    public String selectedlanguage = "";

    public LangListAdapter(Activity a, String[] name, String[] codes,String[] languageSpeech) {
        activity = a;
        langname = name;
        langcode = codes;
        languageWithSpeech = languageSpeech;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settings = activity.getSharedPreferences("GooglesLanguage_settings", Context.MODE_PRIVATE);
    }

    // Total number of rows
    public int getCount() {
        return langname.length;
    }

    /**
     * Returns the position itself rather than a language, so callers index langname and langcode
     * with it.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A fresh row is inflated on every call and convertView is not reused.
        view = inflater.inflate(R.layout.langlistitem, null);
        TextView langnamelist = view.findViewById(R.id.trans_langname);
        ImageView langimage = view.findViewById(R.id.trans_langimg);
        // Read again for each row so a changed preference shows on the next redraw; "en" is used
        // when nothing is stored.
        selectedlanguage = settings.getString("selectedlanguage", "en");

        if (langcode[position].equals(selectedlanguage)) {
            langnamelist.setTextColor(Color.RED);
            langnamelist.setTypeface(null, Typeface.BOLD);
        } else {
            langnamelist.setTextColor(Color.BLACK);
            langnamelist.setTypeface(null, Typeface.NORMAL);
        }

        ImageView langspeaker = view.findViewById(R.id.trans_speaker);
        langnamelist.setText(langname[position]);
        // Both Chinese codes share the "zh" drawable and "pt-PT" uses "pt"; any other code is
        // looked up as a drawable named exactly by the code, so "fr" resolves to R.drawable.fr.
        // getIdentifier returns 0 when no drawable has that name.
        langimage.setImageResource(langcode[position].equals("zh-CN") || langcode[position].equals("zh-TW") ? activity.getResources().getIdentifier("zh", "drawable", activity.getPackageName()) :
                langcode[position].equals("pt-PT") ? activity.getResources().getIdentifier("pt", "drawable", activity.getPackageName()) : activity.getResources().getIdentifier(langcode[position], "drawable", activity.getPackageName()));


        // Searches the speech array linearly for each row.
        if (!Arrays.asList(languageWithSpeech).contains(langcode[position])) {
            langspeaker.setImageResource(R.drawable.mic_off);
        } else {
            langspeaker.setImageResource(R.drawable.mic_on);
        }

        return view;
    }
}
