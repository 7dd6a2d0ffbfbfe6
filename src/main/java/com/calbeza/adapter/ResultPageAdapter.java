/*
 * Shows recognition results one per row, or a single "no result" row when the list is empty. For
 * each result it strips tagged spans from the value. When the chosen language is not English and a
 * translation exists, it uses the translated value instead. Utils.setIcon then picks the icon from
 * the key and returns the string stored as the row's tag. A font is chosen by language.
 */
package com.calbeza.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbeza.businessobject.GogglesResult;
import com.calbeza.talkinggogglesfree.R;
import com.calbeza.utils.Utils;

import java.util.ArrayList;

public class ResultPageAdapter extends ArrayAdapter<GogglesResult> {
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Holds the same list object that is passed to the superclass constructor.
     */
    public ArrayList<GogglesResult> results = new ArrayList<GogglesResult>();
    String selectedlang;
    String str;
    public static final String TAG = "ResultPageAdapter";

    Utils utils = new Utils();

    public ResultPageAdapter(Activity a, int textViewResourceId, ArrayList<GogglesResult> data, String languagecode) {
        super(a, textViewResourceId, data);
        activity = a;
        results = data;
        selectedlang = languagecode;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Total number of rows
    public int getCount() {

        // Reports one row for an empty list so getView, which checks the same emptiness, can
        // inflate the noresultitem layout.
        if (results.size() == 0) {
            return 1;
        } else {
            return results.size();
        }
    }

    public GogglesResult getItem(int position) {
        return results.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        String key;
        String value;
        if (results.size() == 0) {
            view = inflater.inflate(R.layout.noresultitem, null);
        } else {
            view = inflater.inflate(R.layout.resultitem, null);
            ImageView result_icon = view.findViewById(R.id.result_icon);
            TextView result_textView = view.findViewById(R.id.result_textView);

            key = results.get(position).key;
            value = results.get(position).value;
            // The backreference \1 removes an opening tag, its content and the matching closing
            // tag, so "a<b>x</b>c" becomes "ac". Only str is stripped; value keeps the tags for
            // display.
            str = value.replaceAll("\\<(.*)?\\>(.*)\\</\\1\\>", "");

            // For any language other than English, a non-empty translation replaces both the tag
            // string and the displayed text; a null or empty one leaves the original.
            if (!selectedlang.equals("en")) {
                String tranvalue = results.get(position).tranValue;
                if (tranvalue != null && !tranvalue.equals("")) {
                    str = tranvalue;
                    value = tranvalue;
                }
            }

            // setIcon gets the icon view, the key and the current string, and its return value
            // becomes the row's tag.
            str = utils.setIcon(result_icon, key, str);
            Log.d(TAG, "getView: " + str);
            view.setTag(str);
            // Hindi and Urdu use fonts bundled in assets, loaded anew for each row. Every other
            // language falls back to the default typeface.
            if (selectedlang.equals("hi")) {
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "MANGAL.TTF");
                result_textView.setTypeface(typeface);
                result_textView.setText(value);
            } else if (selectedlang.equals("ur")) {
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Urdu-AlKatib1.TTF");
                result_textView.setTypeface(typeface);
                result_textView.setText(value);
            } else {
                result_textView.setTypeface(Typeface.DEFAULT);
                result_textView.setText(value);
            }
        }
        return view;
    }

}
