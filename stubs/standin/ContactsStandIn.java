/*
 * Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), which this host lacks.
 * It keeps contacts (_id, display_name, has_phone_number) and their numbers (contact_id and
 * Phone.NUMBER, the column data1) in an in-memory SQLite database: insert fills it, and query hands the projection, selection
 * and sort order to SQLite. Tests and the start register it with
 * Robolectric.setupContentProvider.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

public class ContactsStandIn extends ContentProvider {

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE contacts (" + Contacts._ID + " integer primary key autoincrement,"
                + Contacts.DISPLAY_NAME + " text," + Contacts.HAS_PHONE_NUMBER + " integer);");
        mDb.execSQL("CREATE TABLE phones (" + Phone._ID + " integer primary key autoincrement,"
                + Phone.CONTACT_ID + " integer," + Phone.NUMBER + " text);");
        return true;
    }

    private static String table(Uri uri) {
        if (uri.equals(Contacts.CONTENT_URI)) {
            return "contacts";
        } else if (uri.equals(Phone.CONTENT_URI)) {
            return "phones";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        throw new UnsupportedOperationException();
    }
}
