/*
 * Stand-in for the phone's SMS service, which this host lacks: a Robolectric shadow of
 * SmsManager, listed in robolectric.properties. It answers the subscription that divideMessage
 * asks for with the default SMS subscription, and keeps every text message sent, in order, on
 * top of what Robolectric's ShadowSmsManager records.
 */
package standin;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

@Implements(SmsManager.class)
public class SmsStandIn extends ShadowSmsManager {

    public static final List<TextSmsParams> SENT = new ArrayList<TextSmsParams>();

    @Implementation
    protected int getSubscriptionId() {
        return SubscriptionManager.getDefaultSmsSubscriptionId();
    }

    @Implementation
    @Override
    protected void sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        SENT.add(getLastSentTextMessageParams());
    }
}
