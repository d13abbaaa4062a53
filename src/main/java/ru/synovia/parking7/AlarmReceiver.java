/*
 * Handles the alarm that CancelParkingReceiver schedules. When the intent carries ALARM_ACTION, it
 * has ParkingsT123Service send a fixed SMS and logs that it did.
 */
package ru.synovia.parking7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The action string is shared with CancelParkingReceiver, which builds the alarm intent with
     * it, so any other action reaching onReceive is ignored.
     */
    static final String ALARM_ACTION="com.example.alarm.ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ALARM_ACTION.equals(action)) {
            ParkingsT123Service.sendSMS("7757", "S");
            Log.d("ParkT","Cancel SEND SMS");
        }
    }
}
