// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final FacebookException error;

    GraphResponse(JSONObject object, FacebookException error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    /**
     * The paths served here all answer with an object; only a batch answers with an array, and
     * this stand-in makes none.
     */
    public JSONArray getJSONArray() {
        return null;
    }

    public FacebookException getError() {
        return error;
    }
}
