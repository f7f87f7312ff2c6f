/*
 * Keeps only the latest captured call text and its save time in one private preferences file.
 * saveCall overwrites both, and takeFreshCall hands the text out once if it is recent enough.
 */
package com.talberix.ridesafe;

import android.content.Context;
import android.content.SharedPreferences;

final class Prefs {
    private static final String FILE = "ridesafe";
    private static final String KEY_CALL = "last_call";
    private static final String KEY_TS = "last_call_ts";

    private Prefs() {}

    static SharedPreferences get(Context c) {
        return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    static void saveCall(Context c, String text) {
        get(c).edit().putString(KEY_CALL, text).putLong(KEY_TS, System.currentTimeMillis()).apply();
    }

    /** maxAgeMs 이내의 콜이면 1회 소비해서 반환, 아니면 null. */
    static String takeFreshCall(Context c, long maxAgeMs) {
        SharedPreferences p = get(c);
        long ts = p.getLong(KEY_TS, 0);
        String text = p.getString(KEY_CALL, null);
        if (text == null) return null;
        // With maxAgeMs 30000 and a call saved 40000 ms ago, this returns null and leaves the
        // entry stored.
        if (System.currentTimeMillis() - ts > maxAgeMs) return null; // 너무 오래된 콜은 쓰지 않음
        // Removing both keys makes a second take return null until the next saveCall.
        p.edit().remove(KEY_CALL).remove(KEY_TS).apply();
        return text;
    }
}
