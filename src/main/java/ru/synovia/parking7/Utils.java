/*
 * Shared helpers: the server base address, a per-install device id kept in private preferences,
 * and a connectivity check.
 */
package ru.synovia.parking7;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class Utils {

    /**
     * The system property parking7.server overrides the fixed default address.
     */
    public static final String SERVER_URL = System.getProperty("parking7.server", "http://203.0.113.10:3000");

    private static final String DEVICE_ID = "deviceid";

    public static String getUniqDeviceId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(ParkingProfile.APP_SETTINGS, Context.MODE_PRIVATE);
        // The id is made once and then kept until app data is cleared; apply updates the in-memory
        // preferences at once, so the getString below already sees it.
        if (!settings.contains(DEVICE_ID)) {
            settings.edit().putString(DEVICE_ID, UUID.randomUUID().toString()).apply();
        }
        return settings.getString(DEVICE_ID, "");
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
