package com.fw.basemodules.parser.json;

import me.onemobile.json.JsonObject;

/**
 * Stand-in for the base modules' JSON response parser: body text to a JsonObject.
 */
public class JsonParser {

    public Object parse(String body) throws org.json.JSONException {
        return new JsonObject(body);
    }
}
