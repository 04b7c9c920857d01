package com.template.mutevideosound212.moduls;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences. SelectVideoActivity stores the picked clip's length under
 * "duration" and RangeSeekBar reads it back as its whole range.
 */
public final class PrefsHelper {
    private static final String NAME = "mute_video_prefs";

    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }
}
