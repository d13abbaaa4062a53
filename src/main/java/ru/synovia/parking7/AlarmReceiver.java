package ru.synovia.parking7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    private final String SOMEACTION="com.example.alarm.ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SOMEACTION.equals(action)) {
        }
    }
}
