package com.ixtanex.cnx;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's stored strings (user, password, settings), one SharedPreferences file.
 */
public class CnxGlobal {
    private static final String PREFERENCES = "cnx_global";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored value, or null when none is stored. */
    public static String read(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void write(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static void clear(Context context, String key) {
        preferences(context).edit().remove(key).commit();
    }

    /** The current date and time, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurData() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
