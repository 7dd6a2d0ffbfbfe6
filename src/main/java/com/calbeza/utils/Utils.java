package com.calbeza.utils;

import android.widget.ImageView;

import com.calbeza.talkinggogglesfree.R;

import java.util.ArrayList;
import java.util.Arrays;

public class Utils {

    /**
     * The result keys that are kept when a Goggles response is parsed.
     */
    public ArrayList<String> selectParseString() {
        return new ArrayList<String>(Arrays.asList("text", "logo", "label", "landmark", "name"));
    }

    /**
     * Shows the icon for the result key and returns the text that the row stands for.
     */
    public String setIcon(ImageView icon, String key, String str) {
        int id;
        if ("text".equalsIgnoreCase(key)) {
            id = R.drawable.key_text;
        } else if ("logo".equalsIgnoreCase(key)) {
            id = R.drawable.key_logo;
        } else if ("label".equalsIgnoreCase(key)) {
            id = R.drawable.key_label;
        } else if ("landmark".equalsIgnoreCase(key)) {
            id = R.drawable.key_landmark;
        } else {
            id = R.drawable.key_default;
        }
        icon.setImageResource(id);
        return str;
    }
}
