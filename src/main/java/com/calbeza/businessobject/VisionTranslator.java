/*
 * Runs the same English-to-target translation request as Translator.getResponse, but on an
 * AsyncTask background thread, and returns translatedText or null as the task result.
 */
package com.calbeza.businessobject;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class VisionTranslator extends AsyncTask<Void, Void, String> {
	String googleUrl, result, lang;

	private String RespondsData;
	private InputStream ip;

	/**
	 * doInBackground reads both fields, so this must be called before execute. If result is null,
	 * toLowerCase throws.
	 */
	public void VisionTranslator(String result, String lang) {
		this.result = result;
		this.lang = lang;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		result = result.toLowerCase();
		try {
			result = URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ObjectConstructor construct = new ObjectConstructor();
		googleUrl = "https://www.googleapis.com/language/translate/v2?key=YOUR_API_KEY&q=" + result + "&source=en&target=" + lang;
		ip = downloadUrl(googleUrl);
		if (ip != null)
			RespondsData = construct.GoogleData(ip);
		if (ip == null)
			RespondsData = null;

		return RespondsData;
	}

	private InputStream downloadUrl(String urlString) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDefaultUseCaches(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();

			urlConnection.getResponseMessage();
			// Any failure, including an error status thrown by getInputStream, returns null, and
			// doInBackground passes that on as its result.
			return urlConnection.getInputStream();

		} catch (Exception e) {
			return null;
		}

	}

}
