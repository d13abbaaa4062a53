/*
 * A started service with no binding, plus a static helper that sends one plain SMS.
 */
package ru.synovia.parking7;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;

public class ParkingsT123Service extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void sendSMS(String phone, String message) {
        // No sent or delivery intents are passed, so callers learn nothing of the outcome.
        SmsManager.getDefault().sendTextMessage(phone, null, message, null, null);
    }
}
