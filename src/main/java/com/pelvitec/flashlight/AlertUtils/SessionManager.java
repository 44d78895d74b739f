/*
 * Stores and reads one sound setting as a string in a private SharedPreferences file, through
 * static methods that take the caller's Context. Both methods catch every exception and print it
 * rather than passing it on.
 */
package com.pelvitec.flashlight.AlertUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    // Shared Preferences reference
    private static final String PREF_NAME = "real Session";
    private static final String KEY_SOUND = "sound";

    /**
     * commit writes synchronously, so a getIsSound call made afterwards reads the new value.
     */
    public static void setIsSound(Context context, String strIsSound) {
        try {

            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(KEY_SOUND, strIsSound);
            // commit changes
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when nothing has been stored or when reading throws.
     */
    public static String getIsSound(Context context) {
        String isSound = "";
        try {

            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            isSound = pref.getString(KEY_SOUND, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSound;
    }

}
