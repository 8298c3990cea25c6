/*
 * Turns a JSON error body into an object with error, error_code and request fields, and formats
 * them back into one line.
 */
package com.callavo.pigtv.login.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {

    public String error;
    
	public String errorCode;
	
	public String request;
	
	/**
	 * Returns null for null or empty input; malformed JSON leaves all three fields null, and
	 * missing keys become empty strings.
	 */
	public static ErrorResponse parse(String json) {
		ErrorResponse response = null;
		if (!TextUtils.isEmpty(json)) {
			response = new ErrorResponse();
			try {
				JSONObject jsonObj = new JSONObject(json);
				response.error = jsonObj.optString("error");
				response.errorCode = jsonObj.optString("error_code");
				response.request = jsonObj.optString("request");				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return response;
	}
	
	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + errorCode + ", request: " + request;
	}
}
