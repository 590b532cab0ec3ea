/*
 * Stores long values in a private preferences file named per app package.
 */
package com.iflytek.voiceads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告状态保存
 */
public class AdStatePrefs {

    public static SharedPreferences getPreferences(Context context) {
        // E.g. package com.example.app uses the file iflytek_ad_state_com.example.app.
        String prefName = "iflytek_ad_state_" + context.getPackageName();

        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        return pref;
    }

    public static void saveLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static long loadLong(Context context, String key) {
        // Returns -1 when the key was never saved.
        return getPreferences(context).getLong(key, -1);
    }
}
