package me.onemobile.json;

import org.json.JSONObject;

/**
 * Stand-in for the onemobile JSON object: an org.json JSONObject whose put throws this package's
 * JSONException.
 */
public class JsonObject extends JSONObject {

    public JsonObject() {
        super();
    }

    public JsonObject(String json) throws org.json.JSONException {
        super(json);
    }

    @Override
    public JsonObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    @Override
    public JsonObject put(String name, int value) throws JSONException {
        try {
            super.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }
}
