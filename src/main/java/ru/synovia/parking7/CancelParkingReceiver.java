/*
 * Defers the cancel step rather than doing it inside the broadcast. It arms an AlarmManager alarm
 * whose broadcast AlarmReceiver later handles.
 */
package ru.synovia.parking7;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class CancelParkingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The alarm fires 70000 ms (70 s) of elapsed time since boot later, counting sleep and
        // waking the device. Request code 0 and an identical intent give the same PendingIntent,
        // so a second broadcast before it fires replaces the pending alarm instead of adding
        // another.
        Log.d("ParkTest","Receive");
        // an alarm outlives this process; AlarmReceiver sends the SMS
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 70000,
                PendingIntent.getBroadcast(context, 0, new Intent(AlarmReceiver.ALARM_ACTION, null, context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE));
    }
}
