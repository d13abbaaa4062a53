/*
 * Asks Firebase Cloud Messaging for the device's registration token and only logs it under the tag
 * dataChatToken; the service class itself adds nothing to its base class.
 */
package ru.synovia.parking7;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static void requestToken(Context context) {
        FirebaseMessaging.getInstance().getToken().
                addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // getResult is read only after isSuccessful, since a failed task throws
                        // from getResult.
                        Log.d("dataChatToken", task.isSuccessful() ? task.getResult() : "no token");
                    }
                });
    }
}
