// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
// The Graph API is kept in memory: nodes holds a JSON node per user id (id, name, picture) with
// the edges friends, invitable_friends and feed as arrays, filled by whoever plays Facebook's side.
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public static final Map<String, JSONObject> nodes = new HashMap<>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final JSONObject post;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, String path, JSONObject post, Callback callback) {
        this.token = token;
        this.path = path;
        this.post = post;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "/me", null, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "/me/friends", null, response -> callback.onCompleted(
                response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
        return new GraphRequest(token, graphPath, null, callback);
    }

    public static GraphRequest newPostRequest(AccessToken token, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest(token, graphPath, graphObject, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Runs synchronously and calls back before returning, unlike the SDK, which runs the
        // request on a background task and delivers the callback on the main thread.
        GraphResponse response;
        try {
            response = respond();
        } catch (JSONException e) {
            response = new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        callback.onCompleted(response);
    }

    private GraphResponse respond() throws JSONException {
        JSONObject me = token == null ? null : nodes.get(token.getUserId());
        if (me == null) {
            return new GraphResponse(null, new FacebookException("unknown user"));
        }
        if (path.equals("/me")) {
            JSONObject answer = new JSONObject();
            // Only the fields parameter shapes the /me answer, and with none given only id comes
            // back, whereas the Graph API also returns name by default.
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (me.has(field)) {
                    answer.put(field, me.get(field));
                }
            }
            return new GraphResponse(answer, null);
        }
        String edgeName = path.substring("/me/".length());
        JSONArray edge = me.has(edgeName) ? me.getJSONArray(edgeName) : new JSONArray();
        if (post != null) {
            if (!token.getPermissions().contains("publish_actions")) {
                return new GraphResponse(null, new FacebookException("publish_actions is required"));
            }
            String id = token.getUserId() + "_" + edge.length();
            me.put(edgeName, edge.put(new JSONObject(post.toString()).put("id", id)));
            return new GraphResponse(new JSONObject().put("id", id), null);
        }
        int limit = Integer.parseInt(parameters.getString("limit", String.valueOf(edge.length())));
        JSONArray data = new JSONArray();
        for (int i = 0; i < edge.length() && i < limit; i++) {
            data.put(edge.get(i));
        }
        return new GraphResponse(new JSONObject().put("data", data), null);
    }
}
