/*
 * Robolectric test of OneKeySOSService started by its action, with a stored message, a known GPS
 * fix and two saved contacts already in place. It resolves the action to the service class the
 * manifest declares, creates the service and starts it twice, then waits for both SMS. After that
 * it checks the texts, that the service stopped itself and the notification it leaves behind.
 */
package com.android.settings.onekeysos.service;

import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.idleUntil;
import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.insertContact;
import static com.android.settings.onekeysos.OneKeySOSMsgContentActivityTest.fixLine;
import static com.android.settings.onekeysos.OneKeySOSMsgContentActivityTest.lastKnownFix;
import static com.android.settings.onekeysos.OneKeySOSMsgContentActivityTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.settings.onekeysos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.SmsStandIn;

/** The one-key SOS service, started by its action as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class OneKeySOSServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withAFixTextsTheStoredMessageAndLocationToEveryContactThenStops()
            throws Exception {
        SmsStandIn.SENT.clear();
        lastKnownFix();
        // The service reads its text from the same preferences file and key that the message
        // screen's Save writes.
        context.getSharedPreferences("msg_content", 0).edit().putString("content", "Come quick")
                .commit();
        insertContact("Ann", "555-1234", 1);
        insertContact("Bob", "5559876", 1);

        Intent intent = new Intent(OneKeySOSService.START_SOS_SERVICE_ACTION)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        // The startCommand arguments are flags 0 with start ids 1 and 2, delivered back to back
        // before any waiting.
        Service service = Robolectric.buildService(
                Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1).startCommand(0, 2).get();
        idleUntil(() -> SmsStandIn.SENT.size() == 2);

        List<String> sent = sent();
        // The dash in 555-1234 is gone from the sent number. Each message is the stored text, a
        // newline and then the location line.
        assertTrue(sent.get(0), sent.get(0).startsWith("5551234: Come quick\n"));
        assertTrue(sent.get(1), sent.get(1).startsWith("5559876: Come quick\n"));
        assertTrue(sent.get(1), fixLine().matcher(sent.get(1).split("\n")[1]).matches());
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String sending = context.getString(R.string.notify_display_sending_msg_with_gps);
        // The test waits until exactly one notification is posted and the one with id 2048 shows
        // the sending-with-GPS ticker text.
        idleUntil(() -> shadowOf(manager).size() == 1
                && sending.equals(shadowOf(manager).getNotification(2048).tickerText));
        assertEquals(sending, shadowOf(manager).getNotification(2048).tickerText);
        // The second start came while sending, so nothing went twice.
        assertEquals(2, sent().size());
    }
}
