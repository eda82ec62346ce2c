/*
 * Reads values from a JSONObject without throwing: each getter returns a fixed default when the
 * key is missing, has the wrong type or the read fails.
 */
package com.gl.app;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Any value is turned into text, so 5 gives "5". A missing key or JSON null gives "", since
	 * isNull is true for both. A null json is caught and gives "".
	 */
	public static String getString(JSONObject json,
			String key) {
		String value = "";

		try {
			if (json.has(key))
				value = String.valueOf(json.get(key));
			else
				value = "";
			if (json.isNull(key))
				value = "";
			return value;
		} catch (Exception exception) {
			exception.printStackTrace();
			value = "";

		} 
		return value;
	}

	/**
	 * Returns a new empty object when the key is missing or its value is not an object.
	 */
	public static JSONObject getJsonObject(JSONObject json,
			String key) {
		JSONObject obj = new JSONObject();

		try {
			if (json.has(key))
				return json.getJSONObject(key);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return obj;
	}

	/**
	 * Returns -1000 when the key is missing or its text is not a whole number; "12" gives 12, but
	 * 1.5 gives -1000.
	 */
	public static int getInt(JSONObject json, String key) {
		int i = -1000;
		try {
			if (json.has(key))
				return Integer.valueOf(String.valueOf(json
						.get(key)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			i = -1000;
		} catch (JSONException e) {
			e.printStackTrace();
			i = -1000;
		} catch (Exception e) {
			e.printStackTrace();
			i = -1000;
		}
		return i;
	}
	
	/**
	 * Returns a new empty array when the key is missing or its value is not an array.
	 */
	public static JSONArray getJsonArray(JSONObject json,String key){
	    JSONArray array = new JSONArray();
	        try {
	            if(json.has(key)){
	                array = json.getJSONArray(key);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return array;
	}
}
