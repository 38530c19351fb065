/*
 * Stand-in for the old Facebook Android SDK's com.facebook.android.Facebook (a sign-in and share
 * service that is not rebuilt here): only the members that the app calls. authorize grants a local
 * session at once; the graph paths that the app uses (me/albums, me/photos, the "feed" dialog) are
 * kept in memory on this object. Nothing leaves the device.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken = null;
    private long accessExpires = 0;
    private final List<JSONObject> albums = new ArrayList<JSONObject>();
    final List<Bundle> photos = new ArrayList<Bundle>();
    private final List<Bundle> feed = new ArrayList<Bundle>();

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public boolean extendAccessTokenIfNeeded(Context context, Object serviceListener) {
        return false;
    }

    /** Signs in at once: a one-hour session for the asked permissions. */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        accessToken = appId + "." + Long.toHexString(System.nanoTime());
        accessExpires = System.currentTimeMillis() + 3600 * 1000L;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", "3600");
        listener.onComplete(values);
    }

    /** The "feed" dialog: the post is kept and its id handed back, as if the user had sent it. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (!isSessionValid()) {
            listener.onFacebookError(new FacebookError("no session"));
            return;
        }
        synchronized (this) {
            feed.add(new Bundle(parameters));
        }
        Bundle values = new Bundle();
        values.putString("post_id", "feed" + feed.size());
        listener.onComplete(values);
    }

    public String request(String graphPath) throws IOException {
        return request(graphPath, new Bundle(), "GET");
    }

    /** me/albums (GET lists, POST creates) and me/photos (POST); JSON as the Graph API answers. */
    public synchronized String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        try {
            String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            if (!isSessionValid())
                return error("OAuthException", "no session");
            if (path.equals("me/albums") && "GET".equals(httpMethod))
                return new JSONObject().put("data", new JSONArray(albums.toString())).toString();
            if (path.equals("me/albums") && "POST".equals(httpMethod)) {
                JSONObject album = new JSONObject().put("id", "album" + (albums.size() + 1))
                        .put("name", parameters.getString("name")).put("type", "normal");
                albums.add(album);
                return new JSONObject().put("id", album.getString("id")).toString();
            }
            if (path.equals("me/photos") && "POST".equals(httpMethod)) {
                if (parameters.getByteArray("picture") == null)
                    return error("GraphMethodException", "picture missing");
                photos.add(new Bundle(parameters));
                return new JSONObject().put("id", "photo" + photos.size()).toString();
            }
            return error("GraphMethodException", "unsupported path " + graphPath);
        } catch (JSONException e) {
            throw new FacebookError(e.getMessage());
        }
    }

    private static String error(String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
    }
}
