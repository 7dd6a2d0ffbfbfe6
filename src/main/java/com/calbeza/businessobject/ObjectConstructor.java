/*
 * Turns a response stream into one translated string in one of three ways. BingData takes the text
 * between the first '>' and the next '<'. GoogleData walks a JSON reply down to
 * data.translations[0].translatedText. UruduData takes the text between the first two double
 * quotes. Each method reads the whole stream line by line with the line terminators dropped, and
 * closes it before parsing.
 */
package com.calbeza.businessobject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectConstructor {
	
	public String BingData(InputStream inputStream) {
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream), 4096);
		String line = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			while ((line = bReader.readLine()) != null) {
				sBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String json = sBuilder.toString();
		Pattern p = Pattern.compile(">");
		// Example: "<string x=\"y\">Hola</string>" splits into "<string x=\"y\"" and
		// "Hola</string", and splitting the second part on '<' leaves "Hola". A body with no '>'
		// throws ArrayIndexOutOfBoundsException here.
		String tokens[] = p.split(json);
		p = Pattern.compile("<");
		tokens = p.split(tokens[1]);
		return tokens[0];

	}

	public String GoogleData(InputStream inputStream) {
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream), 4096);
		String line = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			while ((line = bReader.readLine()) != null) {
				sBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The brackets make the single reply object a one-element array, so it can be read with
		// JSONArray.
		String json = "[" + sBuilder.toString() + "]";
		String quote;
		JSONArray array = null;
		try {
			array = new JSONArray(json);
		} catch (JSONException e2) {
			e2.printStackTrace();
			return null;
		}
		JSONObject jsonObject1 = null;
		try {
			jsonObject1 = array.getJSONObject(0);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}

		quote = null;
		JSONObject jsonObject1_abstract;
		// A reply without a "data" key returns null, and so does a failure in any step below.
		if (jsonObject1.has("data") == true) {

			try {
				quote = jsonObject1.getString("data");

				quote="["+quote+"]";
				
				
				// The "data" text is wrapped in brackets again so it can be reparsed as a
				// one-element array holding the data object.
				JSONArray jsonArray2=new JSONArray(quote);
				 
				 jsonObject1_abstract=jsonArray2.getJSONObject(0);
				 quote= jsonObject1_abstract.getString("translations");
				 
				  jsonArray2= new JSONArray(quote);
				  jsonObject1_abstract =jsonArray2.getJSONObject(0);
				 
				 quote=jsonObject1_abstract.getString("translatedText"); 
				
			} catch (JSONException e) {
				e.printStackTrace();
				quote = null;
			}
		}

		return quote;
	}
	public String UruduData(InputStream inputStream) {

		BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream), 4096);
		String line = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			while ((line = bReader.readLine()) != null) {
				sBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String json = sBuilder.toString();
		Pattern p = Pattern.compile("\"");
		String tokens[] = p.split(json);
		p = Pattern.compile("\"");
		// tokens[1] lies between two quotes and so holds none, which means this second split
		// returns it unchanged. A body with no double quote has already thrown
		// ArrayIndexOutOfBoundsException on the line above.
		tokens = p.split(tokens[1]);
		return tokens[0];

	}
	
}
