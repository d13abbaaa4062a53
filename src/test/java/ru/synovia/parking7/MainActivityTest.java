/*
 * Robolectric tests of MainActivity against a server whose calls are read back from
 * stubs/server.log. launch records the log's length, builds the activity and waits for its
 * requestData call; received then returns only what was logged since. The tests check service
 * start, a refused SMS permission, pairing with a right, wrong or offline code, and unpairing,
 * judged by views, toasts, the stored chat id and the order of logged calls.
 */
package ru.synovia.parking7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The whole log is read each time, as UTF-8, from a path relative to the working directory.
     */
    static String serverLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server.log")), "UTF-8");
    }

    /**
     * Polls up to 100 times, 100 ms apart, idling the main looper each round so posted callbacks
     * run; a condition still false after about 10 s fails the assertion.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Log length at the latest launch, so lines from earlier launches or tests are ignored.
     */
    private int from;
    private ActivityController<MainActivity> controller;

    private String received() throws Exception {
        return serverLog().substring(from);
    }

    private MainActivity launch() throws Exception {
        from = serverLog().length();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for requestData makes sure the activity's first server call is in before a test
        // acts.
        await(() -> received().contains("requestData"));
        return controller.get();
    }

    private EditText pairEdit(MainActivity activity) {
        return activity.findViewById(R.id.edit_paircode);
    }

    @Test
    public void launchShowsPairingFieldAndStartsServiceUnlessRunning() throws Exception {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_pair).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonUnPair).getVisibility());
        assertEquals(ParkingsT123Service.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Listing the service as running makes a second launch start nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, ParkingsT123Service.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertNull(shadowOf(launch()).getNextStartedService());
    }

    @Test
    public void deniedSmsPermissionShowsRequest() throws Exception {
        MainActivity activity = launch();
        assertEquals(Manifest.permission.READ_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Пожалуйста дайте разрешение на отправку СМС сообщений", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightCodePairsAndJoinsChat() throws Exception {
        MainActivity activity = launch();
        // Setting six digits is enough to send the code; no button is pressed.
        pairEdit(activity).setText("123456");
        await(activity::isFinishing);
        assertEquals("chat42", new ParkingProfile(context).getChatId());
        assertTrue(ShadowToast.showedToast("Телефон сопряжен"));
        controller.destroy();
        // Destroying the activity must leave the chat and close the connection, seen as join
        // directly followed by disconnect.
        await(() -> received().contains("join [\"chat42\"]\ndisconnect"));
    }

    @Test
    public void wrongCodeIsRefusedAndCleared() throws Exception {
        MainActivity activity = launch();
        pairEdit(activity).setText("000000");
        await(() -> ShadowToast.showedToast("Не удалось сопрядить устройство. Неверный код."));
        assertEquals("", pairEdit(activity).getText().toString());
        assertEquals("", new ParkingProfile(context).getChatId());
    }

    @Test
    public void codeWithoutNetworkIsNotSent() throws Exception {
        MainActivity activity = launch();
        // Dropping the network after launch makes the toast appear at once, and the half-second
        // sleep then checks that no pairDevice call went out.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pairEdit(activity).setText("123456");
        assertEquals("Не могу соединиться с Интернетом. Проверьте соединение.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertFalse(received().contains("pairDevice"));
    }

    @Test
    public void unpairLeavesChatAndShowsPairingField() throws Exception {
        // A stored chat id makes the activity open in the paired state with the pairing field
        // hidden.
        new ParkingProfile(context).setChatId("chat7");
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.lay_pair).getVisibility());
        activity.findViewById(R.id.buttonUnPair).performClick();
        // Expected order: join on launch, then unpairDevice, then unjoin, each with the chat id.
        await(() -> received().contains("join [\"chat7\"]\nunpairDevice [\"chat7\"]\nunjoin [\"chat7\"]"));
        assertEquals("", new ParkingProfile(context).getChatId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_pair).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonUnPair).getVisibility());
    }
}
