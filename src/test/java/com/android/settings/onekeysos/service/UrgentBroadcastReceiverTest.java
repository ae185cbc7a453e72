/*
 * Checks under Robolectric that a status broadcast on the SOS service action leaves exactly one
 * notification whose ticker and body carry that status text. The helper statusAfter sends the
 * broadcast, waits for the delayed posting, checks the fields every status shares and returns the
 * ticker. The test calls it three times in a row against one notification manager shadow, so each
 * call sees what the previous one left.
 */
package com.android.settings.onekeysos.service;

import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.settings.onekeysos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Each status broadcast becomes the one status notification. */
@RunWith(RobolectricTestRunner.class)
public class UrgentBroadcastReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Sends a status broadcast and answers the text of the one notification after it. */
    private String statusAfter(int status) throws InterruptedException {
        context.sendBroadcast(new Intent(OneKeySOSService.ACTION_SOS_SERVICE_NOTIFY)
                .putExtra(OneKeySOSService.URGENT_NOTIFY, status));
        // idle runs both before and after the sleep, so the broadcast is delivered first and the
        // delayed notification is then processed.
        idle();
        // The receiver shows the notification from a thread 100 ms later.
        Thread.sleep(300);
        idle();
        // The count stays at one across calls only because each notification uses id 2048, so a
        // later one replaces the earlier.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(2048);
        assertEquals(notification.tickerText.toString(),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.icon, notification.icon);
        return notification.tickerText.toString();
    }

    @Test
    public void eachStatusReplacesTheOneNotificationAndAnUnknownIdKeepsTheLast()
            throws InterruptedException {
        String getting = context.getString(R.string.notify_display_getting_gps_info);
        String sending = context.getString(R.string.notify_display_sending_msg_with_gps);
        assertEquals(getting, statusAfter(R.string.notify_display_getting_gps_info));
        assertEquals(sending, statusAfter(R.string.notify_display_sending_msg_with_gps));
        // app_name is not one of the status strings, yet the sending text is still expected, so
        // the earlier notification stays in place.
        assertEquals(sending, statusAfter(R.string.app_name));
    }
}
