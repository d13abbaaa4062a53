/*
 * Wraps the private SharedPreferences file "appsets", which holds three strings: chat id, parking
 * and auto number. Every instance opens the same file, so a new ParkingProfile created per call
 * sees values written through another. Getters return an empty string for a missing key, and
 * setters use apply(), which writes to disk in the background but updates memory immediately.
 */
package ru.synovia.parking7;

import android.content.Context;
import android.content.SharedPreferences;

public class ParkingProfile {

    private static final String CHAT_ID = "chatid";
    private static final String PARK_NUM = "parknum";
    private static final String AUTO_NUM = "autonumm";

    static final String APP_SETTINGS = "appsets";
    private SharedPreferences mSettings;

    public ParkingProfile(Context context) {
        mSettings = context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }


    /**
     * Storing an empty string, as unpairing does, keeps the key present. getChatId then returns
     * the same empty value as for a phone that was never paired.
     */
    public void setChatId(String chatId) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(CHAT_ID, chatId);
        editor.apply();
    }

    public String getChatId() {
        if (mSettings.contains(CHAT_ID)) {
            return mSettings.getString(CHAT_ID,"");
        } else {
            return "";
        }
    }

    public void setParking(String parkNum) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(PARK_NUM, parkNum);
        editor.apply();
    }

    public String getParking() {
        if (mSettings.contains(PARK_NUM)) {
            return mSettings.getString(PARK_NUM,"");
        } else {
            return "";
        }
    }

    public void setAutoNum(String autoNum) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(AUTO_NUM, autoNum);
        editor.apply();
    }

    public String getAutoNum() {
        if (mSettings.contains(AUTO_NUM)) {
            return mSettings.getString(AUTO_NUM,"");
        } else {
            return "";
        }
    }



}
