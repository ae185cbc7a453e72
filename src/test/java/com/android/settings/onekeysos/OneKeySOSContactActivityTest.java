/*
 * Robolectric tests of the emergency-contacts screen. Each test seeds the urgent-contact table
 * through the ContentResolver, opens the screen as the launcher would and acts on its views and
 * dialogs. It then checks both the rows on screen and the rows stored. The static helpers
 * insertContact, idle, idleUntil, open, stored and rowText are imported by the message, picker and
 * service tests, so changing them changes those tests too. Every action that posts work is
 * followed by idle(), so list reloads and dialogs exist before the assertions.
 */
package com.android.settings.onekeysos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings.onekeysos.database.UrgentDBProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The emergency contacts screen over the provider. */
@RunWith(RobolectricTestRunner.class)
public class OneKeySOSContactActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one row straight to the provider, bypassing the screen. saved is 1 for a confirmed
     * contact and 0 for a draft, which is the split the Save and Cancel tests rely on.
     */
    public static void insertContact(String name, String number, int saved) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("is_saved", saved);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(UrgentDBProvider.URGENT_CONTACT_TABLE_URI, values);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads post to the main looper until done, 30 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 100 ms give the 30 s cap. done is checked before each sleep, so a
        // condition that is already true costs no wait. When time runs out the loop just returns,
        // and the caller's own assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Opens a screen as the launcher does: no data in the intent. */
    static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the lifecycle through resume and makes the window visible, so list rows
        // exist as child views once the extra idle has run.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static OneKeySOSContactActivity open() {
        return open(OneKeySOSContactActivity.class);
    }

    /** Each stored row as "name|number|is_saved", in _id order. */
    static List<String> stored() {
        List<String> rows = new ArrayList<String>();
        // Sorting by _id keeps the rows in the order the tests inserted or added them, so expected
        // lists can be written in that order.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                UrgentDBProvider.URGENT_CONTACT_TABLE_URI,
                new String[] {"_id", "name", "number", "is_saved"}, null, null, "_id");
        while (c.moveToNext()) {
            // An empty name or number gives an empty segment, so a blank unsaved row reads "||0".
            rows.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
        }
        c.close();
        return rows;
    }

    /**
     * row is a child index, so it counts from the first visible row, not from the adapter's first
     * position.
     */
    static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Long-presses a row and answers its context menu with the item titled by titleId. */
    private void longPress(ListView list, int row, int titleId) {
        // The menu's items are read first so the item can be chosen by title rather than by a
        // fixed position, because the items offered differ by row (see the blank-row test).
        AlertDialog menu = openContextMenu(list, row);
        List<String> titles = titles(menu);
        menu.getListView().performItemClick(null, titles.indexOf(context.getString(titleId)), 0);
        idle();
    }

    private AlertDialog openContextMenu(ListView list, int row) {
        // The newest dialog is taken to be the context menu that this call opened.
        list.showContextMenuForChild(list.getChildAt(row));
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> titles(AlertDialog menu) {
        List<String> titles = new ArrayList<String>();
        // Each item's toString is its title, which longPress matches against the string resources.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            titles.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        return titles;
    }

    /**
     * Presses the positive button of whichever dialog opened last, the edit or removal
     * confirmation here, then idles so the write and the list reload finish.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        idle();
    }

    @Test
    public void listsStoredContactsWithLabelsAndPlaceholders() {
        // A blank name and a blank number are stored as empty strings, so that each placeholder
        // text can be checked.
        insertContact("Ann", "5551234", 1);
        insertContact("", "5559876", 1);
        insertContact("Bob", "", 1);
        ListView list = open().findViewById(R.id.list_contact);

        // Labels are 1-based positions: row 0 shows "1" and row 2 shows "3".
        assertEquals(3, list.getChildCount());
        assertEquals(Arrays.asList("1", "Ann", "5551234"), Arrays.asList(
                rowText(list, 0, R.id.contact_label), rowText(list, 0, R.id.contact_name),
                rowText(list, 0, R.id.contact_number)));
        assertEquals("3", rowText(list, 2, R.id.contact_label));
        assertEquals(context.getString(R.string.contact_name_empty),
                rowText(list, 1, R.id.contact_name));
        assertEquals(context.getString(R.string.contact_number_empty),
                rowText(list, 2, R.id.contact_number));
    }

    @Test
    public void plusAddsBlankRowsUpToFiveThenHides() {
        OneKeySOSContactActivity activity = open();
        View plus = activity.findViewById(R.id.add_contact_btn);
        // Four presses stay under the limit of five rows. Each press adds a blank unsaved row, so
        // the first stored row reads "||0".
        for (int i = 0; i < 4; i++) {
            plus.performClick();
        }
        idle();
        assertEquals(4, stored().size());
        assertEquals("|" + "|0", stored().get(0));
        assertEquals(View.VISIBLE, plus.getVisibility());

        // The fifth row hides the plus button. A press after that adds nothing, leaving five
        // stored rows.
        plus.performClick();
        idle();
        assertEquals(5, ((ListView) activity.findViewById(R.id.list_contact)).getChildCount());
        assertEquals(View.GONE, plus.getVisibility());
        plus.performClick();
        assertEquals(5, stored().size());
    }

    @Test
    public void editWritesTheDialogsValuesAsSaved() {
        insertContact("Ann", "5551234", 1);
        // Row 1 is unsaved and has an empty name, so editing it must both fill in the values and
        // set is_saved to 1.
        insertContact("", "5559876", 0);
        ListView list = open().findViewById(R.id.list_contact);

        longPress(list, 1, R.string.edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.alert_name);
        EditText number = dialog.findViewById(R.id.alert_num);
        // The dialog is pre-filled with the row's current values, the empty name included.
        assertEquals("", name.getText().toString());
        assertEquals("5559876", number.getText().toString());
        name.setText("Carol");
        number.setText("5550000");
        confirm();

        assertEquals(Arrays.asList("Ann|5551234|1", "Carol|5550000|1"), stored());
        assertEquals("Carol", rowText(list, 1, R.id.contact_name));
    }

    @Test
    public void removeByMenuAndByMinusTakesThePressedRow() {
        insertContact("Ann", "5551111", 1);
        insertContact("Bob", "5552222", 1);
        insertContact("Cid", "5553333", 1);
        ListView list = open().findViewById(R.id.list_contact);

        // Removing Bob by menu leaves Ann at row 0 and Cid at row 1. The minus press on row 1 then
        // removes Cid, which shows the button acts on its own row after the list has shifted.
        longPress(list, 1, R.string.remove);
        confirm();
        assertEquals(Arrays.asList("Ann|5551111|1", "Cid|5553333|1"), stored());
        assertEquals(context.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        confirm();
        assertEquals(Arrays.asList("Ann|5551111|1"), stored());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void minusOnAScrolledListTakesItsOwnRow() {
        // A screen 300 dp tall cannot show all five rows, so selecting the last row scrolls the
        // list. Child 0 is then no longer adapter position 0.
        RuntimeEnvironment.setQualifiers("h300dp");
        String[] names = {"Ann", "Bob", "Cid", "Dan", "Eve"};
        for (String name : names) {
            insertContact(name, "555", 1);
        }
        ListView list = open().findViewById(R.id.list_contact);
        list.setSelection(4);
        idle();
        int top = list.getFirstVisiblePosition();
        assertTrue(top > 0);

        // The minus of the first visible child must delete adapter position top, not position 0,
        // so the check is that names[top] is gone.
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        confirm();
        assertEquals(4, stored().size());
        assertFalse(stored().contains(names[top] + "|555|1"));
    }

    @Test
    public void blankRowOffersEditAndFromContactButNoRemove() {
        // Row 0 is blank in both fields: it gets Edit and From contact but no Remove. Row 1 has a
        // number: it gets Remove and Edit but no From contact.
        insertContact("", "", 0);
        insertContact("", "5551234", 0);
        ListView list = open().findViewById(R.id.list_contact);

        assertEquals(Arrays.asList(context.getString(R.string.edit),
                context.getString(R.string.from_contact)), titles(openContextMenu(list, 0)));
        assertEquals(Arrays.asList(context.getString(R.string.remove),
                context.getString(R.string.edit)), titles(openContextMenu(list, 1)));
    }

    @Test
    public void saveMarksEveryRowSavedAndCloses() {
        insertContact("Ann", "5551234", 0);
        insertContact("", "", 0);
        OneKeySOSContactActivity activity = open();

        activity.findViewById(R.id.save_btn).performClick();
        idle();
        // Save sets is_saved on every row, blank ones included, and only then toasts and finishes.
        assertEquals(Arrays.asList("Ann|5551234|1", "||1"), stored());
        assertEquals(context.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelDeletesUnsavedRowsAndCloses() throws InterruptedException {
        insertContact("Ann", "5551234", 1);
        insertContact("", "", 0);
        insertContact("Bob", "5555678", 0);
        OneKeySOSContactActivity activity = open();

        activity.findViewById(R.id.cancel_btn).performClick();
        // Cancel is awaited with idleUntil, polling isFinishing, so work posted back from other
        // threads can run before the checks.
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Only the saved row survives; both unsaved rows, the blank one and Bob, are deleted.
        assertEquals(Arrays.asList("Ann|5551234|1"), stored());
    }
}
