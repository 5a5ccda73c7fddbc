/*
 * Stand-in for the Facebook SDK's session class, com.facebook.android.Facebook: Facebook's sign-in
 * and servers can't be had here. It holds the session's token and expiry, and answers a request with
 * what it was sent, or "false" (refused) without a valid session. Only the members the app calls.
 */
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class Facebook {

	private String accessToken;
	private long accessExpires;

	/**
	 * The app id is ignored here, whereas the SDK's constructor keeps it and throws
	 * IllegalArgumentException when it is null.
	 */
	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/** Milliseconds since the epoch; 0 means the token never expires. */
	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/** Answers the path, the method, each string parameter and each byte-array parameter's length. */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		if (!isSessionValid()) {
			return "false";
		}
		try {
			JSONObject answer = new JSONObject().put("path", graphPath).put("method", httpMethod);
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				answer.put(key, value instanceof byte[] ? ((byte[]) value).length : value);
			}
			return answer.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
