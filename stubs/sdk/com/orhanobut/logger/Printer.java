// Stand-in for the Logger library's com.orhanobut.logger.Printer: writes to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Printer {
    private final String tag;

    Printer(String tag) {
        this.tag = tag;
    }

    /** Logs the JSON indented, or as it is when it does not parse. */
    public void json(String json) {
        String text = json;
        try {
            String t = json.trim();
            text = t.startsWith("[") ? new JSONArray(t).toString(2) : new JSONObject(t).toString(2);
        } catch (Exception ignored) {
        }
        Log.d(tag, text);
    }
}
