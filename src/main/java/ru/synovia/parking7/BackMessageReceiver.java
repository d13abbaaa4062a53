/*
 * On every broadcast it opens a new Socket.IO connection to Utils.SERVER_URL. If the device is
 * paired and the intent's "back" extra is "startParking", it emits parkStart with the chat id
 * stored in ParkingProfile.
 */
package ru.synovia.parking7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

public class BackMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        Socket socket;
        {
            try {
                socket = IO.socket(Utils.SERVER_URL);
                socket.connect();
                // ParkingProfile returns an empty string when no chat id is stored, so an unpaired
                // device connects but emits nothing.
                if (!new ParkingProfile(context).getChatId().isEmpty() && intent.getStringExtra("back").equals("startParking")) {
                    socket.emit("parkStart", new ParkingProfile(context).getChatId());
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }
}
