/*
 * Tells whether a JSON string's value under a key, as trimmed text, equals an expected string;
 * null input, bad JSON or a missing key give false.
 */
package com.ixtanex.cnx.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonJudger {
	public static boolean JsonJudger(String JsonStr , String key,String valueTure){
		String statuses_code = null;
		boolean result = false;
		if(JsonStr == null){
			return result;
		}
		try {
			JSONObject jsonObject = new JSONObject(JsonStr);
			// A numeric 200 becomes "200" here, so it matches the expected text "200".
			statuses_code = jsonObject.get(key).toString().trim();
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(JsonStr) || TextUtils.isEmpty(valueTure))
				return result;
			
			if(valueTure.equals(statuses_code)){
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
		
	}
}
