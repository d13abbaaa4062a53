/*
 * Tests two broadcast receivers: CancelParkingReceiver through the shadow alarm and SMS managers,
 * and BackMessageReceiver through the server log, using MainActivityTest's static helpers.
 */
package ru.synovia.parking7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cancelParkingSendsStopSmsAfter70Seconds() {
        // Auto-scheduling fires alarms when the idled looper clock passes their time, so the
        // receiver's delayed step actually runs.
        ShadowAlarmManager.setAutoSchedule(true);
        context.sendBroadcast(new Intent(context, CancelParkingReceiver.class));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // At 69 s no SMS has gone and one alarm is pending; two more seconds pass the 70 s mark
        // and the stop SMS is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(69));
        assertNull(sms.getLastSentTextMessageParams());
        assertEquals(1, shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("7757", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("S", sms.getLastSentTextMessageParams().getText());
    }

    @Test
    public void parkingStartReachesServer() throws Exception {
        // The log length is taken first so only lines from this broadcast are matched.
        int from = MainActivityTest.serverLog().length();
        // This stored chat id is the one the logged parkStart call must carry.
        new ParkingProfile(context).setChatId("chat9");
        context.sendBroadcast(new Intent(context, BackMessageReceiver.class).putExtra("back", "startParking"));
        MainActivityTest.await(() -> MainActivityTest.serverLog().substring(from).contains("parkStart [\"chat9\"]"));
    }
}
