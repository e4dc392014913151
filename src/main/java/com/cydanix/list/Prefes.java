/*
 * Keeps one int, the ad toggle counter, in the app-private SharedPreferences file named by
 * APP_KEY; saveAdCount writes it and getAdCount reads it back, giving 0 before anything is saved.
 */
package com.cydanix.list;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefes {


    private static String APP_KEY = "APP_KEY";
    private static String ADS_COUNT = "ADS_COUNT";


    public static void saveAdCount(int adCount, Context context) {
        SharedPreferences prefes = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefes.edit();
        editor.putInt(ADS_COUNT, adCount);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getAdCount right after sees the new value.
        editor.apply();
    }

    public static int getAdCount(Context context) {
        SharedPreferences prefes = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        return prefes.getInt(ADS_COUNT, 0);
    }


}
