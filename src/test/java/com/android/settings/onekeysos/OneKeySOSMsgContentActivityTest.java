/*
 * Robolectric tests of the emergency-message screen. They cover its editor and counter, saving the
 * text to the msg_content preferences, the location check running on its own thread, and sending.
 * Sent SMS are captured in SmsStandIn.SENT, which the @Before method clears so each test sees only
 * its own messages. lastKnownFix, fixLine and sent are shared with the service test. lastKnownFix
 * plants a GPS fix, fixLine builds a pattern for the location line that fix yields, and sent
 * renders the captured SMS for comparison.
 */
package com.android.settings.onekeysos;

import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.idleUntil;
import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.insertContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import standin.SmsStandIn;

/** The emergency message screen. */
@RunWith(RobolectricTestRunner.class)
public class OneKeySOSMsgContentActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearSent() {
        SmsStandIn.SENT.clear();
    }

    private static OneKeySOSMsgContentActivity open() {
        return OneKeySOSContactActivityTest.open(OneKeySOSMsgContentActivity.class);
    }

    /** Each SMS sent so far as "number: text". */
    public static List<String> sent() {
        List<String> sent = new ArrayList<String>();
        // Each entry pairs the destination with the text exactly as the app passed them, so the
        // send test's expectations show how numbers are reduced before sending.
        for (TextSmsParams params : SmsStandIn.SENT) {
            sent.add(params.getDestinationAddress() + ": " + params.getText());
        }
        return sent;
    }

    /** A GPS fix that the location framework already knows. */
    public static void lastKnownFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Formatted to five decimals these become 116.39713 and 39.90750, the values fixLine
        // expects.
        fix.setLongitude(116.3971284);
        fix.setLatitude(39.9075);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The location line of that fix, with any time and date. */
    public static Pattern fixLine() {
        // TIME and DATE are filled in as markers, so the clock values can be swapped for digit
        // patterns afterwards.
        String line = RuntimeEnvironment.getApplication().getString(
                R.string.gps_get_success_display, "TIME", "DATE", "116.39713", "39.90750");
        // Pattern.quote wraps the whole line in \Q...\E. Each marker is replaced by \E, a digit
        // pattern and \Q, so only the HH:MM:SS time and the YYYY-MM-DD date are matched as regex
        // and everything else stays literal.
        return Pattern.compile(Pattern.quote(line)
                .replace("TIME", "\\E\\d\\d:\\d\\d:\\d\\d\\Q")
                .replace("DATE", "\\E\\d{4}-\\d\\d-\\d\\d\\Q"));
    }

    @Test
    public void loadsTheDefaultAndCountsWhileEditing() {
        OneKeySOSMsgContentActivity activity = open();
        EditText editor = activity.findViewById(R.id.embedded_text_editor);
        TextView counter = activity.findViewById(R.id.text_counter);
        assertEquals(context.getString(R.string.pls_help_me), editor.getText().toString());

        // setText fires the editor's text watchers at once, so the counter is checked without
        // idling. "Help" must show 156/1.
        editor.setText("Help");
        assertEquals("156/1", counter.getText().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());

        // An empty text hides the counter and disables both Save and Send, so nothing blank can be
        // stored or sent.
        editor.setText("");
        assertEquals(View.GONE, counter.getVisibility());
        assertFalse(activity.findViewById(R.id.save_button).isEnabled());
        assertFalse(activity.findViewById(R.id.send_button).isEnabled());
    }

    @Test
    public void saveStoresTheTextAndTheNextOpeningShowsIt() {
        OneKeySOSMsgContentActivity activity = open();
        ((EditText) activity.findViewById(R.id.embedded_text_editor)).setText("Come quick");
        activity.findViewById(R.id.save_button).performClick();

        // The text is stored under the key content in the preferences file msg_content; mode 0 is
        // MODE_PRIVATE.
        assertEquals("Come quick", context.getSharedPreferences("msg_content", 0)
                .getString("content", null));
        assertEquals(context.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A second, fresh instance of the screen loads the saved text instead of the default one.
        assertEquals("Come quick", ((EditText) open().findViewById(R.id.embedded_text_editor))
                .getText().toString());
    }

    @Test
    public void leavingTheScreenEndsTheLocationCheck() throws InterruptedException {
        // Threads alive before and after setup are compared, and only new threads whose class is
        // GPSThread are kept, so exactly one location check must start with the screen.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<OneKeySOSMsgContentActivity> screen = Robolectric.buildActivity(
                OneKeySOSMsgContentActivity.class).setup();
        Set<Thread> checks = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        checks.removeAll(before);
        checks.removeIf(thread -> !thread.getClass().getSimpleName().equals("GPSThread"));
        assertEquals(1, checks.size());

        // Taking the screen through pause, stop and destroy must end that thread; join waits up to
        // 5 s before isAlive is checked.
        screen.pause().stop().destroy();
        Thread check = checks.iterator().next();
        check.join(5000);
        assertFalse(check.isAlive());
    }

    @Test
    public void sendNowTextsEveryPhoneNumberWithoutAFix() {
        // Ann's number has brackets, a space and a dash, and Cid's has no digits. The expected SMS
        // show Ann's sent to 5551234567 and Cid skipped.
        insertContact("Ann", "(555) 123-4567", 1);
        insertContact("Bob", "5559876", 1);
        insertContact("Cid", "call me", 1);
        OneKeySOSMsgContentActivity activity = open();
        ((EditText) activity.findViewById(R.id.embedded_text_editor)).setText("Help");

        activity.findViewById(R.id.send_button).performClick();
        // With no known fix, the failure line follows the text after a newline. sent() is read
        // right after the click, with no idling.
        String text = "Help\n" + context.getString(R.string.gps_get_failed_display);
        assertEquals(Arrays.asList("5551234567: " + text, "5559876: " + text), sent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationLineShowsAndGoesWithTheMessage() throws InterruptedException {
        lastKnownFix();
        insertContact("Ann", "5551234", 1);
        long start = System.currentTimeMillis();
        OneKeySOSMsgContentActivity activity = open();
        View progress = activity.findViewById(R.id.progressBar1);
        // The progress bar going away marks the end of the location check; the screen's location
        // line is then matched against fixLine.
        idleUntil(() -> progress.getVisibility() == View.GONE);
        // A known fix is shown at once, not after a 15 s wait.
        assertTrue(System.currentTimeMillis() - start < 10000);
        String line = ((TextView) activity.findViewById(R.id.msg_gps_info)).getText().toString();
        assertTrue(line, fixLine().matcher(line).matches());

        // The default text is sent, because the editor was not changed, with the displayed
        // location line appended after a newline.
        activity.findViewById(R.id.send_button).performClick();
        assertEquals(Arrays.asList("5551234: " + context.getString(R.string.pls_help_me) + "\n"
                + line), sent());
    }
}
