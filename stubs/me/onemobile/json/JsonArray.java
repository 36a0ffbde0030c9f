package me.onemobile.json;

import org.json.JSONArray;

/**
 * Stand-in for the onemobile JSON array: an org.json JSONArray.
 */
public class JsonArray extends JSONArray {
}
