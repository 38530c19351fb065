/*
 * Stand-in for the old Facebook Android SDK's Util (see Facebook.java): parseJson only.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    private Util() {
    }

    /** Parses a graph answer; an "error" object becomes a FacebookError. */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.getJSONObject("error");
            throw new FacebookError(error.optString("message"));
        }
        return json;
    }
}
