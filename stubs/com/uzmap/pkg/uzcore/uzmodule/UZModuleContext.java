package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app engine's module call context: the JavaScript call's arguments, and the
 * callback that hands a result back to the script.
 */
public class UZModuleContext {

    /** The host's side of the script's callback. */
    public interface Callback {
        void onResult(JSONObject ret, boolean delete);
    }

    private final JSONObject args;
    private final Callback callback;

    public UZModuleContext(JSONObject args, Callback callback) {
        this.args = args;
        this.callback = callback;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public int optInt(String name) {
        return args.optInt(name);
    }

    public JSONArray optJSONArray(String name) {
        return args.optJSONArray(name);
    }

    /** With delete false the script's callback stays registered for later results. */
    public void success(JSONObject ret, boolean delete) {
        callback.onResult(ret, delete);
    }
}
