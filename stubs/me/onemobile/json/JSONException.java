package me.onemobile.json;

/**
 * Stand-in for the onemobile JSON exception: an org.json JSONException.
 */
public class JSONException extends org.json.JSONException {

    public JSONException(String message) {
        super(message);
    }
}
