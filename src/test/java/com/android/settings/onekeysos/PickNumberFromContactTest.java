/*
 * Robolectric test of the route from a tap on an emergency-contact row to the contact picker and
 * back. It registers PhoneCursors under the contacts authority and seeds phone contacts with
 * phoneContact. It then taps a blank row and resolves the started intent to PickNumberFromContact.
 * The picker is driven in its own controller, and its result is fed back to the first screen by
 * hand. Finally the test checks the stored row and its view.
 */
package com.android.settings.onekeysos;

import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.idle;
import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.insertContact;
import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.rowText;
import static com.android.settings.onekeysos.OneKeySOSContactActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ContactsStandIn;

/** A tap on a row picks a number from the phone's contacts into it. */
@RunWith(RobolectricTestRunner.class)
public class PickNumberFromContactTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication()
            .getContentResolver();

    /** The phone's contacts, keeping each cursor of numbers that it hands out. */
    public static class PhoneCursors extends ContactsStandIn {
        /**
         * Kept static so the test can inspect the cursors after the picker has used them; only
         * phone-number queries are added.
         */
        static final List<Cursor> NUMBERS = new ArrayList<Cursor>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            // Results are those of ContactsStandIn unchanged; the override only records the
            // cursors for Phone.CONTENT_URI, so the test can check that the picker closed them.
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            if (uri.equals(Phone.CONTENT_URI)) {
                NUMBERS.add(cursor);
            }
            return cursor;
        }
    }

    private void phoneContact(String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put(Contacts.DISPLAY_NAME, name);
        // HAS_PHONE_NUMBER is 0 when number is null, and then no phone row is inserted, so that
        // contact has no number to pick.
        contact.put(Contacts.HAS_PHONE_NUMBER, number == null ? 0 : 1);
        Uri uri = resolver.insert(Contacts.CONTENT_URI, contact);
        if (number != null) {
            ContentValues phone = new ContentValues();
            // The contact's id is the last path segment of the URI the insert returned; it links
            // the phone row to that contact.
            phone.put(Phone.CONTACT_ID, uri.getLastPathSegment());
            phone.put(Phone.NUMBER, number);
            resolver.insert(Phone.CONTENT_URI, phone);
        }
    }

    @Test
    public void tapOnRowPicksAContactsNumberIntoIt() {
        // Registered before the screen opens, so the picker queries PhoneCursors.
        Robolectric.setupContentProvider(PhoneCursors.class, ContactsContract.AUTHORITY);
        phoneContact("Zoe", "555-0101");
        phoneContact("Nobody", null);
        phoneContact("Adam", "5550202");
        insertContact("", "", 0);
        OneKeySOSContactActivity screen = OneKeySOSContactActivityTest.open(
                OneKeySOSContactActivity.class);
        ListView rows = screen.findViewById(R.id.list_contact);

        // A plain item click, not a long press, on blank row 0 starts an activity for a result.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(screen)
                .getNextStartedActivityForResult();
        // The intent is resolved through the package manager, so the manifest's filter must route
        // it to PickNumberFromContact.
        ResolveInfo picker = screen.getPackageManager().resolveActivity(request.intent, 0);
        assertEquals(PickNumberFromContact.class.getName(), picker.activityInfo.name);

        PickNumberFromContact pick = Robolectric
                .buildActivity(PickNumberFromContact.class, new Intent(request.intent)).setup().get();
        idle();
        ListView list = pick.getListView();
        // Only the two contacts with a number are listed, and Adam comes before Zoe, so the list
        // follows name order rather than insertion order.
        assertEquals(2, list.getCount());
        assertEquals("Adam", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1))
                .getText().toString());
        assertEquals("Zoe", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1))
                .getText().toString());

        // Exactly two phone-number queries were made, and each cursor was already closed.
        assertEquals(2, PhoneCursors.NUMBERS.size());
        for (Cursor numbers : PhoneCursors.NUMBERS) {
            assertTrue(numbers.isClosed());
        }

        // This picks Zoe at position 1. The picker's result code and intent are handed to the
        // first screen through receiveResult, which delivers them as an activity result.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(screen).receiveResult(request.intent, shadowOf(pick).getResultCode(),
                shadowOf(pick).getResultIntent());
        idle();

        // The picked name and number are stored with is_saved set to 1, and the number keeps its
        // dash as picked.
        assertEquals(Arrays.asList("Zoe|555-0101|1"), stored());
        assertEquals("Zoe", rowText(rows, 0, R.id.contact_name));
        assertEquals("555-0101", rowText(rows, 0, R.id.contact_number));
    }
}
