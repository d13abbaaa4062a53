/*
 * Runs the single run method through JUnit from a plain main, so the Robolectric runner sets up
 * the Android environment first. Each round reads one line, acts on it, pumps the main looper for
 * about three seconds while printing new toasts, and then reports which screen is showing.
 */
package ru.synovia.parking7;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The start's host, not a test: runs MainActivity, prints the screen and toasts; a typed line is keyed in or "unpair". */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // Failures print as traces but the exit code is always 0.
        for (Failure failure : JUnitCore.runClasses(Launcher.class).getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText pairEdit = activity.findViewById(R.id.edit_paircode);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        int toasts = 0;
        // The loop starts with an empty line, so the first round only waits and prints the opening
        // screen before any input is read; end of input or a finishing activity stops it.
        for (String line = ""; line != null && !activity.isFinishing(); line = input.readLine()) {
            if (line.equals("unpair")) {
                activity.findViewById(R.id.buttonUnPair).performClick();
            } else if (!line.isEmpty()) {
                pairEdit.setText(line);
            }
            // Thirty idles of the main looper, 100 ms apart, give background replies time to post
            // their results before the screen is reported.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                // Comparing against the running count prints each new toast once, but only the
                // latest text, so two toasts within one 100 ms step show as one.
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
            if (activity.isFinishing()) {
                System.out.println("Screen: closed");
            } else if (activity.findViewById(R.id.lay_pair).getVisibility() == View.VISIBLE) {
                System.out.println("Screen: pairing field \"" + pairEdit.getText() + "\" (type the 6-digit code)");
            } else {
                System.out.println("Screen: Unpair button (type unpair)");
            }
        }
    }
}
