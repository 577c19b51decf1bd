// Stand-in for the Facebook Graph API (needs Facebook's servers, absent here): "me" answers with the fields of
// the one account in the file named by the system property valdabex.facebook, else
// stubs/data/facebook-account.properties under the working directory; DELETE answers success.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                callback == null ? null : response -> callback.onCompleted(response.getJSONObject(), response));
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        // The request, file read included, runs on the main thread inside the posted task. The SDK
        // runs it on a background task and returns that task, whereas this method returns nothing.
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, "An active access token must be used");
        }
        try {
            if (httpMethod == HttpMethod.DELETE) {
                // Here any DELETE succeeds at once, whatever its path, and the token is not
                // compared with the current one, unlike the SDK, which sends the request to the
                // Graph API.
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
            String path = graphPath.replaceAll("^/+|/+$", "");
            if (httpMethod != HttpMethod.GET || !path.equals("me")) {
                return new GraphResponse(null, "Unsupported request: " + httpMethod + " " + graphPath);
            }
            if (accessToken != AccessToken.getCurrentAccessToken()) {
                return new GraphResponse(null, "Error validating access token: the user has logged out");
            }
            Properties account = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("valdabex.facebook", "stubs/data/facebook-account.properties")),
                    StandardCharsets.UTF_8)) {
                account.load(in);
            }
            if (!accessToken.getUserId().equals(account.getProperty("id"))) {
                return new GraphResponse(null, "Error validating access token: unknown user");
            }
            JSONObject me = new JSONObject();
            for (String field : account.stringPropertyNames()) {
                me.put(field, account.getProperty(field));
            }
            return new GraphResponse(me, null);
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, e.toString());
        }
    }
}
