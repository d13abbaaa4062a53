package ru.synovia.parking7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

public class CancelParkingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("ParkTest","Receive");
        new CountDownTimer(70000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                ParkingsT123Service.sendSMS("7757", "S");
                Log.d("ParkT","Cancel SEND SMS");
            }
        }.start();
    }
}
