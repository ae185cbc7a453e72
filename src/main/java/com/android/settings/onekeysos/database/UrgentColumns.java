/*
 * Defines the table names, column names, CREATE TABLE statements and full column lists for two
 * SQLite tables, urgent contacts and message templates. Both nested classes extend BaseColumns, so
 * _ID is the autoincrement primary key in each schema, and the provider builds its SQL and
 * projection maps from these same constants.
 */
package com.android.settings.onekeysos.database;

import android.provider.BaseColumns;

public class UrgentColumns {

    public static class ContactColumns implements BaseColumns {
        public static final String URGENT_CONTACT_TABLE = "UrgentContact";

        public static final String CONTACT_NUMBER = "number";

        public static final String CONTACT_NAME = "name";

        /**
         * Stored as an integer column; the provider's insert puts 0 here when the caller leaves it
         * out.
         */
        public static final String CONTACT_SAVED = "is_saved";

        public static final String URGENT_CONTACT_TABLE_CREATE =
                "CREATE TABLE " + URGENT_CONTACT_TABLE + " ("
                + _ID + " integer primary key autoincrement,"
                + CONTACT_NAME + " text,"
                + CONTACT_NUMBER + " text,"
                + CONTACT_SAVED + " integer);";

        /**
         * Lists the columns in the same order as the CREATE statement, with _ID first.
         */
        public static final String[] URGENT_CONTACT = {
            _ID,
            CONTACT_NAME,
            CONTACT_NUMBER,
            CONTACT_SAVED,
        };
    }

    public static class MsgTemplateColumns implements BaseColumns {

        public static final String MSG_TEMPLATE_TABLE = "MsgTemplate";

        public static final String MSG_TEMPLATE_CONTENT = "msg_content";

        public static final String MSG_TEMPLATE_TABLE_CREATE =
                "CREATE TABLE " + MSG_TEMPLATE_TABLE + " ("
                + _ID + " integer primary key autoincrement,"
                + MSG_TEMPLATE_CONTENT + " text);";

        public static final String[] MSG_TEMPLATE = {
            _ID,
            MSG_TEMPLATE_CONTENT,
        };
    }
}
