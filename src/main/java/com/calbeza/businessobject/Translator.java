/*
 * Sends English text to the Google Translate v2 REST endpoint and returns the translated string,
 * or opens the translate_tts endpoint and hands back its audio stream. getResponse builds the
 * request, fetches it through downloadUrl and lets ObjectConstructor.GoogleData pull out
 * translatedText. A network or parse failure ends in null.
 */
package com.calbeza.businessobject;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Translator {
	String googleUrl, RespondsData, voiceUrl;
	InputStream ip;
	private static final String TAG = "Translator";

	public String getResponse(String data, String lang) throws Exception {
		// The text is lowercased before encoding, while getResponseSpeech encodes it as given.
		String encodeDATA = URLEncoder.encode(data.toLowerCase(), "UTF-8");
		ObjectConstructor construct = new ObjectConstructor();
		googleUrl = "https://www.googleapis.com/language/translate/v2?key=YOUR_API_KEY&q="
				+ encodeDATA + "&source=en&target=" + lang;
		ip = downloadUrl(googleUrl);
		if (ip != null)
			RespondsData = construct.GoogleData(ip);
		if (ip == null)
			RespondsData = null;

		return RespondsData;

	}
	
	public InputStream getResponseSpeech(String data, String lang) throws Exception {
		String encodeDATA = URLEncoder.encode(data, "UTF-8");
		   
			String url = "http://translate.google.com/translate_tts?tl="+lang+"&q="
					+ encodeDATA + "&client=tw-ob";
		
		try {
				URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			
			// The caller owns this stream and must read and close it. On a connection or HTTP
			// error the IOException is logged and null is returned.
			return conn.getInputStream();


		} catch (IOException e) {
			Log.e(TAG, "getResponseSpeech: exp: ", e);
			return null;
		}

	}
	
	private InputStream downloadUrl(String urlString) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDefaultUseCaches(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
			
			// Reading the response message makes the request complete before the body is read.
			// getInputStream throws for an error status, and that is caught and reported as null.
			urlConnection.getResponseMessage();
			return urlConnection.getInputStream();
		} catch (Exception e) {
			Log.d(TAG, "downloadUrl: exp: "+e);
			return null;
		}
	
	}

}
