/*
 * Supplies UrgentDBProvider with its SQLite database. SQLiteOpenHelper calls onCreate only when
 * the database file is new, so the two table statements from UrgentColumns run once: contacts
 * first, then message templates.
 */
package com.android.settings.onekeysos.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.settings.onekeysos.database.UrgentColumns.ContactColumns;
import com.android.settings.onekeysos.database.UrgentColumns.MsgTemplateColumns;

/**
 * Opens the database behind UrgentDBProvider and creates both tables on first use.
 */
public class UrgentDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "urgent.db";

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file; raising it makes
     * the helper call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    public UrgentDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ContactColumns.URGENT_CONTACT_TABLE_CREATE);
        db.execSQL(MsgTemplateColumns.MSG_TEMPLATE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
