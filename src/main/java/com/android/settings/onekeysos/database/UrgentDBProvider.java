/*
 * Exposes the two tables through a ContentProvider. A UriMatcher maps each table path, and each
 * table path with a numeric id, to one of four codes. Every operation switches on that code and
 * throws IllegalArgumentException for any other URI. Item URIs turn their second path segment into
 * an _id condition that is ANDed with any caller selection. Writes notify observers of the
 * affected URI, and query registers its cursor on the requested URI so those notifications can
 * reach it. The database helper is created in onCreate, and all other methods rely on it being
 * there.
 */
package com.android.settings.onekeysos.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.android.settings.onekeysos.database.UrgentColumns.ContactColumns;
import com.android.settings.onekeysos.database.UrgentColumns.MsgTemplateColumns;

import java.util.HashMap;

public class UrgentDBProvider extends ContentProvider {

    public static final String TAG = "UrgentDBProvider";

    //authority
    public static final String AUTHORITY = "com.android.settings.onekeysos.provider";

    /**
     * Insert compares the incoming URI to this exact value with equals to choose the contact
     * branch.
     */
    public static final Uri URGENT_CONTACT_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/UrgentContact");

    public static final Uri MSG_TEMPLATE_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/MsgTemplate");

    private UrgentDBHelper mUrgentDBHelper;

    /**
     * These are the match codes returned by sUriMatcher. The plain codes name a whole table, and
     * the _ITEM codes name a single row by id.
     */
    public static final int URGENT_CONTACT = 1;

    public static final int URGENT_CONTACT_ITEM = 2;

    public static final int MSG_TEMPLATE = 3;

    public static final int MSG_TEMPLATE_ITEM = 4;

    private static final UriMatcher sUriMatcher;

    /**
     * Each known column maps to itself. With the map set, SQLiteQueryBuilder rejects unknown names
     * in a projection, and a null projection expands to the mapped columns.
     */
    private static HashMap<String, String> sUrgentContactProjectionMap;

    private static HashMap<String, String> sUrgentMsgTemplateProjectionMap;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "UrgentContact", URGENT_CONTACT);
        // The # matches only a numeric segment, so UrgentContact/5 gives URGENT_CONTACT_ITEM while
        // UrgentContact/abc gives NO_MATCH.
        sUriMatcher.addURI(AUTHORITY, "UrgentContact/#", URGENT_CONTACT_ITEM);
        sUriMatcher.addURI(AUTHORITY, "MsgTemplate", MSG_TEMPLATE);
        sUriMatcher.addURI(AUTHORITY, "MsgTemplate/#", MSG_TEMPLATE_ITEM);

        sUrgentContactProjectionMap = new HashMap<String, String>();
        sUrgentMsgTemplateProjectionMap = new HashMap<String, String>();
        sUrgentContactProjectionMap.put(ContactColumns._ID, ContactColumns._ID);
        sUrgentContactProjectionMap.put(ContactColumns.CONTACT_NAME,
                ContactColumns.CONTACT_NAME);
        sUrgentContactProjectionMap.put(ContactColumns.CONTACT_NUMBER,
                ContactColumns.CONTACT_NUMBER);
        sUrgentContactProjectionMap.put(ContactColumns.CONTACT_SAVED,
                ContactColumns.CONTACT_SAVED);
        sUrgentMsgTemplateProjectionMap.put(MsgTemplateColumns._ID, MsgTemplateColumns._ID);
        sUrgentMsgTemplateProjectionMap.put(MsgTemplateColumns.MSG_TEMPLATE_CONTENT,
                MsgTemplateColumns.MSG_TEMPLATE_CONTENT);

    }

    /**
     * Returns the number of rows removed. A whole-table URI passes where and whereArgs through
     * unchanged, so a null where removes every row of that table.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mUrgentDBHelper.getWritableDatabase();
        int count = 0;
        switch(sUriMatcher.match(uri)){
            case URGENT_CONTACT:
                count = db.delete(ContactColumns.URGENT_CONTACT_TABLE, where, whereArgs);
                break;
            case URGENT_CONTACT_ITEM:
                // Segment 0 is the table name and segment 1 is the id. For UrgentContact/7 with
                // where "name=?", the clause becomes _id=7 AND (name=?).
                String contactId = uri.getPathSegments().get(1);
                count = db.delete(ContactColumns.URGENT_CONTACT_TABLE,
                        ContactColumns._ID + "=" + contactId + (!TextUtils.isEmpty(where)
                        ? " AND (" + where + ")" : ""), whereArgs);
                break;
            case MSG_TEMPLATE:
                count = db.delete(MsgTemplateColumns.MSG_TEMPLATE_TABLE, where, whereArgs);
                break;
            case MSG_TEMPLATE_ITEM:
                String templateId = uri.getPathSegments().get(1);
                count = db.delete(MsgTemplateColumns.MSG_TEMPLATE_TABLE,
                        MsgTemplateColumns._ID + "=" + templateId + (!TextUtils.isEmpty(where)
                        ? " AND (" + where + ")" : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // The notification goes out even when count is 0. It names the URI as given, not each
        // deleted row.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns a dir type for a table URI and an item type for a single-row URI, with one fixed
     * suffix per table.
     */
    @Override
    public String getType(Uri uri) {
        String ret = null;
        switch(sUriMatcher.match(uri)){
            case URGENT_CONTACT:
                ret = "vnd.android.cursor.dir/vnd.onekeysos.urgentcontact";
                break;
            case URGENT_CONTACT_ITEM:
                ret = "vnd.android.cursor.item/vnd.onekeysos.urgentcontact";
                break;
            case MSG_TEMPLATE:
                ret = "vnd.android.cursor.dir/vnd.onekeysos.urgentmsgtemplate";
                break;
            case MSG_TEMPLATE_ITEM:
                ret = "vnd.android.cursor.item/vnd.onekeysos.urgentmsgtemplate";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        return ret;
    }

    /**
     * Only whole-table URIs are accepted; item URIs and unknown URIs throw before any values are
     * touched.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = mUrgentDBHelper.getWritableDatabase();
        ContentValues mContentValues = null;
        if(sUriMatcher.match(uri) !=  URGENT_CONTACT && sUriMatcher.match(uri) != MSG_TEMPLATE){
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // Copying keeps the defaults added below out of the caller's object. A null argument
        // starts from an empty set.
        if(initialValues == null){
            mContentValues = new ContentValues();
        } else{
            mContentValues = new ContentValues(initialValues);
        }
        long rowId;
        // The branch is picked by comparing the whole URI with the table constants, not by match
        // code; if neither branch runs, null is returned.
        if(uri.equals(URGENT_CONTACT_TABLE_URI)){
            // Each column is filled in, with empty text for name and number and 0 for the saved
            // flag, so a row inserted from empty values is still complete.
            if(!mContentValues.containsKey(ContactColumns.CONTACT_NAME))
                mContentValues.put(ContactColumns.CONTACT_NAME,"");
            if(!mContentValues.containsKey(ContactColumns.CONTACT_NUMBER))
                mContentValues.put(ContactColumns.CONTACT_NUMBER,"");
            if(!mContentValues.containsKey(ContactColumns.CONTACT_SAVED))
                mContentValues.put(ContactColumns.CONTACT_SAVED, 0);
            rowId = db.insert(ContactColumns.URGENT_CONTACT_TABLE, null, mContentValues);
            // db.insert returns -1 on failure. Only a positive row id leads to a row notification
            // and a returned URI, and any other result falls through to return null.
            if(rowId > 0){
                // Row id 12 gives .../UrgentContact/12, which is also the URI that observers are
                // notified with.
                Uri uriTmp = ContentUris.withAppendedId(URGENT_CONTACT_TABLE_URI, rowId);
                getContext().getContentResolver().notifyChange(uriTmp, null);
                return uriTmp;
            }
        } else if(uri.equals(MSG_TEMPLATE_TABLE_URI)){
            if(!mContentValues.containsKey(MsgTemplateColumns.MSG_TEMPLATE_CONTENT))
                mContentValues.put(MsgTemplateColumns.MSG_TEMPLATE_CONTENT,"");
            rowId = db.insert(MsgTemplateColumns.MSG_TEMPLATE_TABLE, null, mContentValues);
            if(rowId > 0){
                Uri uriTmp = ContentUris.withAppendedId(MSG_TEMPLATE_TABLE_URI, rowId);
                getContext().getContentResolver().notifyChange(uriTmp, null);
                return uriTmp;
            }
        }
        return null;
    }

    /**
     * Only constructs the helper and reports success; each operation then obtains the database
     * from it.
     */
    @Override
    public boolean onCreate() {
        mUrgentDBHelper = new UrgentDBHelper(getContext());
        return true;
    }

    /**
     * The match code picks the table and projection map. An item URI also appends an _id
     * condition, which the builder joins to the caller's selection with AND.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = mUrgentDBHelper.getReadableDatabase();
        Cursor mCursor = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch(sUriMatcher.match(uri)){
            case URGENT_CONTACT:
                qb.setTables(ContactColumns.URGENT_CONTACT_TABLE);
                qb.setProjectionMap(sUrgentContactProjectionMap);
                break;
            case URGENT_CONTACT_ITEM:
                qb.setTables(ContactColumns.URGENT_CONTACT_TABLE);
                qb.setProjectionMap(sUrgentContactProjectionMap);
                qb.appendWhere(ContactColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            case MSG_TEMPLATE:
                qb.setTables(MsgTemplateColumns.MSG_TEMPLATE_TABLE);
                qb.setProjectionMap(sUrgentMsgTemplateProjectionMap);
                break;
            case MSG_TEMPLATE_ITEM:
                qb.setTables(MsgTemplateColumns.MSG_TEMPLATE_TABLE);
                qb.setProjectionMap(sUrgentMsgTemplateProjectionMap);
                qb.appendWhere(MsgTemplateColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        mCursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the requested URI lets notifyChange calls from the write methods for that
        // URI reach this cursor's observers.
        mCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return mCursor;
    }

    /**
     * Works like delete: a table URI passes the caller's where through, and an item URI prefixes
     * _id=<segment>. Observers of the given URI are notified and the affected row count is
     * returned.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = mUrgentDBHelper.getWritableDatabase();
        int count = 0;
        switch(sUriMatcher.match(uri)){
            case URGENT_CONTACT:
                count = db.update(ContactColumns.URGENT_CONTACT_TABLE, values, where, whereArgs);
                break;
            case URGENT_CONTACT_ITEM:
                String contactId = uri.getPathSegments().get(1);
                count = db.update(ContactColumns.URGENT_CONTACT_TABLE, values,
                        ContactColumns._ID + "=" + contactId + (!TextUtils.isEmpty(where)
                        ? " AND (" + where + ")" : ""), whereArgs);
                break;
            case MSG_TEMPLATE:
                count = db.update(MsgTemplateColumns.MSG_TEMPLATE_TABLE, values, where, whereArgs);
                break;
            case MSG_TEMPLATE_ITEM:
                String templateId = uri.getPathSegments().get(1);
                // For MsgTemplate/3 with a null or empty where, TextUtils.isEmpty is true for
                // both, so the clause is just _id=3.
                count = db.update(MsgTemplateColumns.MSG_TEMPLATE_TABLE, values,
                        MsgTemplateColumns._ID + "=" + templateId + (!TextUtils.isEmpty(where)
                        ? " AND (" + where + ")" : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

}
