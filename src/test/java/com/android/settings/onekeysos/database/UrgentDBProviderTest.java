/*
 * Robolectric tests of UrgentDBProvider through the application's ContentResolver, covering the
 * contact table and the message-template table. Each table has a table URI and an item URI, which
 * is the table URI plus a row id. The tests check insert, query, update and delete on both forms,
 * and the MIME types getType returns. They also check how an item URI combines with a caller's
 * selection, and that unknown or misused URIs throw IllegalArgumentException. The helper values
 * builds a one-column ContentValues, and column reads one column back in _id order.
 */
package com.android.settings.onekeysos.database;

import static com.android.settings.onekeysos.database.UrgentDBProvider.MSG_TEMPLATE_TABLE_URI;
import static com.android.settings.onekeysos.database.UrgentDBProvider.URGENT_CONTACT_TABLE_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Both tables through their table and item URIs, as a ContentResolver calls them. */
@RunWith(RobolectricTestRunner.class)
public class UrgentDBProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication()
            .getContentResolver();

    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    /**
     * Sorting by _id makes the result follow insertion order; a null where applies no filter.
     */
    private List<String> column(Uri uri, String column, String where) {
        List<String> result = new ArrayList<String>();
        Cursor c = resolver.query(uri, new String[] {column}, where, null, "_id");
        while (c.moveToNext()) {
            result.add(c.getString(0));
        }
        c.close();
        return result;
    }

    @Test
    public void insertQueryUpdateAndDeleteEachTableByTableAndItemUri() {
        // The same steps run on each table, each in its own text column. Ids start at 1 in each
        // table, so the second insert in each gets id 2.
        for (Uri table : Arrays.asList(URGENT_CONTACT_TABLE_URI, MSG_TEMPLATE_TABLE_URI)) {
            String col = table == URGENT_CONTACT_TABLE_URI ? "name" : "msg_content";
            Uri first = resolver.insert(table, values(col, "a"));
            Uri second = resolver.insert(table, values(col, "b"));
            assertEquals(ContentUris.withAppendedId(table, 2), second);
            assertEquals(Arrays.asList("a", "b"), column(table, col, null));
            // Querying the item URI returns only that row, with no selection given.
            assertEquals(Arrays.asList("b"), column(second, col, null));

            // Update and delete through an item URI each affect only the addressed row and report
            // a count of 1.
            assertEquals(1, resolver.update(second, values(col, "c"), null, null));
            assertEquals(Arrays.asList("a", "c"), column(table, col, null));
            assertEquals(1, resolver.delete(first, null, null));
            assertEquals(Arrays.asList("c"), column(table, col, null));
        }
    }

    @Test
    public void getTypeAnswersDirAndItemTypes() {
        // Table URIs answer a vnd.android.cursor.dir type and item URIs a vnd.android.cursor.item
        // type, with the same subtype within each table.
        assertEquals("vnd.android.cursor.dir/vnd.onekeysos.urgentcontact",
                resolver.getType(URGENT_CONTACT_TABLE_URI));
        assertEquals("vnd.android.cursor.item/vnd.onekeysos.urgentcontact",
                resolver.getType(ContentUris.withAppendedId(URGENT_CONTACT_TABLE_URI, 1)));
        assertEquals("vnd.android.cursor.dir/vnd.onekeysos.urgentmsgtemplate",
                resolver.getType(MSG_TEMPLATE_TABLE_URI));
        assertEquals("vnd.android.cursor.item/vnd.onekeysos.urgentmsgtemplate",
                resolver.getType(ContentUris.withAppendedId(MSG_TEMPLATE_TABLE_URI, 1)));
    }

    @Test
    public void itemUriAndsTheCallersWhereAfterTheIdTest() {
        resolver.insert(URGENT_CONTACT_TABLE_URI, values("name", "a"));
        Uri second = resolver.insert(URGENT_CONTACT_TABLE_URI, values("name", "b"));

        // The item URI's id test is ANDed with the caller's where, so name='a' cannot match row 2,
        // which is named b, and 0 rows change.
        assertEquals(0, resolver.update(second, values("name", "x"), "name='a'", null));
        // The count is 1, not 2, so the caller's clause is grouped. Without the grouping, _id=2
        // AND name='a' OR 1 would match both rows, because SQL applies AND before OR.
        assertEquals(1, resolver.update(second, values("name", "x"), "name='a' OR 1", null));
        assertEquals(Arrays.asList("x"), column(second, "name", "name='a' OR 1"));
        // Selection arguments bind into the caller's clause as well. Row 2 is named x by now, so
        // name=a matches nothing and 0 rows go.
        assertEquals(0, resolver.delete(second, "name=?", new String[] {"a"}));
        assertEquals(1, resolver.delete(second, "name='a' OR 1", null));
        // Only row 1, still named a, is left, so none of the item-URI calls touched it.
        assertEquals(Arrays.asList("a"), column(URGENT_CONTACT_TABLE_URI, "name", null));
    }

    @Test
    public void insertOnItemUriAndAnyUnknownUriAreRefused() {
        // Insert needs a table URI, so an item URI is refused just like a path the provider does
        // not know.
        Uri item = ContentUris.withAppendedId(MSG_TEMPLATE_TABLE_URI, 1);
        Uri unknown = Uri.parse("content://" + UrgentDBProvider.AUTHORITY + "/Other");
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(item, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.update(unknown, values("name", "x"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }
}
