package com.evdevel.hiderecorderfree.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored data, kept as strings in its SharedPreferences across service instances and
 * restarts.
 */
public class IO {
    Context context;
    SharedPreferences preferences;

    public IO(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * Until something else is stored, "recording_s" reads "false", so that the first start command
     * records, and "path" is the app's own external files folder. Other keys read "".
     */
    public String getData(String key) {
        String value = "";
        if (key.equals("recording_s"))
            value = "false";
        else if (key.equals("path"))
            value = context.getExternalFilesDir(null).getAbsolutePath();
        return preferences.getString(key, value);
    }

    public void putData(String value, String key) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getData(key).equals("true");
    }

    public int getInteger(String key) {
        String value = getData(key);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
