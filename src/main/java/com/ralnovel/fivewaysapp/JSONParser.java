/*
 * Sends form fields to a web address and parses the reply as one JSON object; a reading or parsing
 * failure is printed and gives null instead of an exception.
 */
package com.ralnovel.fivewaysapp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

//Sends form data to the web server and reads its JSON answer
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		// The fields are encoded once here and reused either as the query string or as the request
		// body.
		String query = URLEncodedUtils.format(params, "UTF-8");
		try {
			HttpURLConnection connection;
			// Only the exact string GET puts the fields in the URL; any other method value posts
			// them as the body.
			if (method.equals("GET")) {
				connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			} else {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			// The \A delimiter matches only at the start of input, so one next() call reads the
			// whole reply.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			// An empty reply becomes an empty string, which the JSON parse rejects, so the method
			// then returns null.
			String answer = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return new JSONObject(answer);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
