/*
 * Converts any object into an org.json JSONObject: a new Gson serialises it to JSON text, which is
 * then parsed. If parsing throws JSONException, an empty JSONObject is returned instead.
 */
package com.lordara.base.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static int[] getHashTable() {
        return hashTable;
    }


    public static JSONObject toJsonObject(Object jsonObj) {
        JSONObject object;
        try {
            object = new JSONObject(new Gson().toJson(jsonObj));
        } catch (JSONException e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        return object;
    }

    private static final int[] hashTable = {586, 716, 931, 895, 149, 465, 656, 354, 361, 711, 931, 677, 599, 421, 120, 368};
}
