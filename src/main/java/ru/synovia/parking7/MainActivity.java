/*
 * Pairs this phone with a chat through a Socket.IO server and starts ParkingsT123Service. onCreate
 * asks for READ_SMS, subscribes to the Firebase topic "all" and connects the socket. It then shows
 * either the pair-code entry or the unpair button, depending on whether ParkingProfile holds a
 * chat id. Typing a six-character code emits pairDevice with this device's id, and the server's
 * successPair or unsuccessPair reply is matched against that id. On success the chat id is stored,
 * joined, and the activity finishes, while unpairing emits unpairDevice and unjoin and then clears
 * the stored id.
 */
package ru.synovia.parking7;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URISyntaxException;

public class MainActivity extends AppCompatActivity {

    private static final int SMS_PERMISSION_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Created in initSockets before any UI is set up, then shared by the reply listeners, the
     * pair-code watcher, the unpair button and onDestroy.
     */
    private Socket socket;
    /**
     * Assigned only in initPairUI. The unpair click calls initPairUI before touching it.
     */
    private EditText pairEdit;

    /**
     * Handles the reply to a rejected code, where args[0] is a device id. The listener may run off
     * the UI thread, so the toast and field reset go through runOnUiThread. A reply carrying
     * another device's id is ignored.
     */
    private Emitter.Listener handleUnsuccessPair = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String deviceId = (String)args[0];
                    if (deviceId.equals(Utils.getUniqDeviceId(MainActivity.this))) {
                        Toast.makeText(MainActivity.this, "Не удалось сопрядить устройство. Неверный код.", Toast.LENGTH_SHORT).show();
                        pairEdit.setText("");
                    }
                }
            });
        }
    };
    /**
     * Handles a success reply, whose arguments are the chat id then the device id. Only a reply
     * for this device stores the chat id, emits join and closes the screen with finish().
     */
    private Emitter.Listener handleSuccessPair = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String chatId = (String)args[0];
                    String deviceId = (String)args[1];
                    if (deviceId.equals(Utils.getUniqDeviceId(MainActivity.this))) {
                        new ParkingProfile(MainActivity.this).setChatId(chatId);
                        Toast.makeText(MainActivity.this, "Телефон сопряжен", Toast.LENGTH_LONG).show();
                        // A fresh ParkingProfile reads back the value just set, which works
                        // because apply() updates the in-memory preferences at once.
                        socket.emit("join", new ParkingProfile(MainActivity.this).getChatId());
                        finish();
                    }
                }
            });
        }
    };

    private Emitter.Listener handleTest = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String data1 = (String)args[0];
                    String data2 = (String)args[1];

                    Log.d("Desock","data1:" + new StringBuilder(data1).reverse().toString() + " data2: " + data2);
                }
            });
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The permission dialog is asynchronous, so setup below continues whatever the user
        // answers.
        requestSmsPermission();

        subscribe();
        // Must run before the branch below, because the paired branch emits join on this socket.
        initSockets();

        // The service is started only when no running service has its class name, so reopening the
        // screen doesn't start it again.
        if (!isMyServiceRunning(ParkingsT123Service.class)) {
            startService(new Intent(this, ParkingsT123Service.class));

        }

        // An empty chat id, whether never stored or cleared by unpairing, means the phone is not
        // paired.
        if (new ParkingProfile(MainActivity.this).getChatId().isEmpty()) {
            initPairUI();
        } else {
            initPairedUI();
            socket.emit("join", new ParkingProfile(MainActivity.this).getChatId());
        }

        MyFirebaseMessagingService.requestToken(this);
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult matches to show the warning toast.
     */
    private void requestSmsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // an empty result means the request was cancelled
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Пожалуйста дайте разрешение на отправку СМС сообщений", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void subscribe() {
        // onComplete fires for both success and failure, so the log line doesn't tell whether the
        // subscription worked.
        FirebaseMessaging.getInstance().subscribeToTopic("all").
                addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d("dataChatSub", "yesall");
                    }
                });
    }


    /**
     * Hides the code entry and shows the unpair button. A click reverses that and tells the server
     * to drop the pairing and leave the chat. The two emits come before the stored id is cleared,
     * so they still carry the old id.
     */
    private void initPairedUI() {
        final LinearLayout layout = findViewById(R.id.lay_pair);
        layout.setVisibility(View.GONE);

        final Button btnUnpair = findViewById(R.id.buttonUnPair);
        btnUnpair.setVisibility(View.VISIBLE);
        btnUnpair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(View.VISIBLE);
                btnUnpair.setVisibility(View.GONE);
                initPairUI();
                socket.emit("unpairDevice", new ParkingProfile(MainActivity.this).getChatId());
                socket.emit("unjoin", new ParkingProfile(MainActivity.this).getChatId());
                if(pairEdit.requestFocus()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                new ParkingProfile(MainActivity.this).setChatId("");

            }
        });

    }

    /**
     * Focuses the code field and forces the soft keyboard visible, then watches the field for a
     * complete code.
     */
    private void initPairUI() {
        pairEdit = findViewById(R.id.edit_paircode);
        if(pairEdit.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        pairEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires whenever the length is exactly 6 after a change. Typing the sixth
                // character sends the code, but a seventh does not.
                if (charSequence.length() == 6) {
                    if (!Utils.isOnline(MainActivity.this)) {
                        Toast.makeText(MainActivity.this, "Не могу соединиться с Интернетом. Проверьте соединение.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The raw CharSequence is sent together with the device id, which the
                        // server echoes back so the reply listeners can recognise it.
                        socket.emit("pairDevice", charSequence, Utils.getUniqDeviceId(MainActivity.this));
                        Log.d("ParkTest","pairDevice");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * The two reply listeners are registered right after connect, before any pairing emit can
     * happen from the UI.
     */
    private void initSockets() {
        try {
            socket = IO.socket(Utils.SERVER_URL);
            socket.connect();
            socket.on("unsuccessPair", handleUnsuccessPair);
            socket.on("successPair", handleSuccessPair);

            Log.d("ParkTest",Utils.getUniqDeviceId(MainActivity.this));
            // On an unpaired device this sends an empty string as the chat id.
            socket.emit("requestData", new ParkingProfile(MainActivity.this).getChatId());

        } catch (URISyntaxException e) {
            e.printStackTrace();
            Toast.makeText(this, "Не могу соединиться с Интернетом. Проверьте соединение.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are detached before disconnecting, so a late reply can no longer reach this
        // finished activity.
        socket.off("unsuccessPair", handleUnsuccessPair);
        socket.off("successPair", handleSuccessPair);
        socket.disconnect();
    }

    /**
     * Scans running services and compares fully qualified class names. Integer.MAX_VALUE removes
     * the cap on how many entries are returned.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
