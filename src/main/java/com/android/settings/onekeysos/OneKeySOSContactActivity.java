/*
 * Lets the user keep a list of up to five emergency contacts stored as rows in a content-provider
 * table, showing, adding, editing, picking from the phone's contacts, removing, saving or
 * discarding them. Every read goes through getListItems, which queries the table afresh, turns the
 * rows into maps by list position and also shows or hides the add button depending on whether the
 * table is full. New rows are inserted with is_saved 0, and any update writes is_saved 1. Save
 * rewrites every row from the list and closes the screen. Cancel deletes rows still at is_saved 0
 * on a worker thread, then finishes through a main-thread Handler.
 */
package com.android.settings.onekeysos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings.onekeysos.database.UrgentColumns;
import com.android.settings.onekeysos.database.UrgentDBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneKeySOSContactActivity extends Activity implements
        View.OnClickListener {

    /**
     * Holds the four child views of one list row so getView can reuse an inflated row through its
     * tag instead of looking the views up again.
     */
    public final class ViewHolder {
        TextView contact_label;
        TextView contact_name;
        TextView contact_number;
        UrgentImageView contact_delete;
    }

    /**
     * Context-menu item ids, offset from Menu.FIRST, and matched in onContextItemSelected.
     */
    private static final int MENU_EDIT = Menu.FIRST + 0;
    private static final int MENU_REMOVE = Menu.FIRST + 1;
    private static final int MENU_FROM_CONTACT = Menu.FIRST + 2;
    /**
     * Row position that the edit dialog or contact picker will write to. It is -1 when no row is
     * chosen, and must be set before showContactEditDialog or onActivityResult reads it.
     */
    private int mAddPosition = -1;
    private static final int REQUEST_MTK_PICK_CONTACT = 1;
    private static final int REQUEST_NOLLEC_PICK_CONTACT = 2;
    private static final boolean isFollowMTKCode = true;
    private static final int CANCEL_BUTTON_ACTION = 3;
    /**
     * Created in onCreate on the main thread, so messages posted from CancelContactThread are
     * handled there.
     */
    private SOSContactHandler mSOSContactHandler = null;
    private ListView listView;
    /**
     * Finishes the activity on the main thread when CancelContactThread reports that its deletions
     * are done.
     */
    private class SOSContactHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CANCEL_BUTTON_ACTION:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Map keys looked up by cursor column position in getListItems. Their order must match the
     * column order of the query projection, so column 0 maps to contact_index and column 1 to
     * contact_name.
     */
    private static final String[] LIST_COLUMS_STR = { "contact_index",
            "contact_name", "contact_num", "contact_saved" };

    private static final String LIST_INDEX = "contact_index";

    private static final String LIST_NAME = "contact_name";

    private static final String LIST_NUM = "contact_num";

    private static final String LIST_SAVED = "contact_saved";

    private UrgentImageView contact_add;

    private Button saveBtn;

    private Button cancelBtn;

    public static final String TAG = "OneKeySOSContactActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("samleeSOS", "------onCreate--started-----");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.urgent_contact);
        // When no data URI was passed in, the default emergency-contact table is used. Every
        // query, insert, update and delete below reads this URI, so it must be set before
        // getListItems runs.
        if (getIntent().getData() == null) {
            getIntent().setData(UrgentDBProvider.URGENT_CONTACT_TABLE_URI);
        }

        listView = (ListView) findViewById(R.id.list_contact);
        // Must be found before getListItems runs, because that method changes this button's
        // visibility.
        contact_add = (UrgentImageView) findViewById(R.id.add_contact_btn);
        contact_add.setOnClickListener(this);

        saveBtn = (Button) findViewById(R.id.save_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        mSOSContactHandler = new SOSContactHandler();

        // Sets the add button's visibility before the list is shown; the returned list itself is
        // discarded because the adapter queries again.
        getListItems();
        mUrgentAdapter = new UrgentAdapter(this);
        listView.setAdapter(mUrgentAdapter);
        mUrgentAdapter.notifyDataSetChanged();

        // Long-pressing a row opens the menu built in onCreateContextMenu, and a tap opens the
        // contact picker for that row.
        listView.setOnCreateContextMenuListener(this);
        listView.setOnItemClickListener(new ListItemClickListener());
        Log.i("samleeSOS", "------onCreate--ended-----");
    }

    /**
     * The pending remove dialog and the row it targets. They are kept in fields because the
     * dialog's button listeners read them after confirmRemovePosition has returned.
     */
    private AlertDialog mRemoveConfirmDialog = null;

    private int mRemovePosition = -1;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Log.e(TAG, "bad menuInfo", e);
            return;
        }

        if (info == null) {
            Log.e(TAG, "bad menuInfo");
            return;
        }
        // The row is read by position from a fresh query. An empty name or number comes back as
        // the placeholder string, not as an empty value.
        String name = getListItems().get(info.position).get(LIST_NAME)
                .toString();
        String number = getListItems().get(info.position).get(LIST_NUM)
                .toString();
        // A row whose name and number are both placeholders offers Edit and Pick-from-contacts. A
        // filled row offers Remove and Edit, and its header shows the name, falling back to the
        // number.
        if (name.equals(getString(R.string.contact_name_empty))
                && (number.equals(getString(R.string.contact_number_empty)))) {
            menu.add(0, MENU_EDIT, 0, R.string.edit);
            menu.add(0, MENU_FROM_CONTACT, 1, R.string.from_contact);
            menu.setHeaderTitle(R.string.edit);
        } else {
            menu.add(0, MENU_REMOVE, 0, R.string.remove);
            menu.add(0, MENU_EDIT, 1, R.string.edit);
            if (!TextUtils.isEmpty(name)) {
                menu.setHeaderTitle(name);
            } else {
                menu.setHeaderTitle(number);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        // Positions come from the ListView row. The adapter returns 0 for every item id, so only
        // the position identifies a contact.
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case MENU_REMOVE:
                confirmRemovePosition(info.position);
                break;
            case MENU_EDIT:
                editUrgentContactPosition(info.position);
                break;
            case MENU_FROM_CONTACT:
                selectFromContact(info.position);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Stores the position, then builds and shows a confirmation dialog. Confirming deletes the row
     * whose _id sits at that position in a fresh query; cancelling clears the stored position.
     */
    private void confirmRemovePosition(int position) {
        mRemovePosition = position;
        String message = getString(R.string.remove_dialog_string);
        mRemoveConfirmDialog = new AlertDialog.Builder(OneKeySOSContactActivity.this)
                .setTitle(R.string.remove)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(R.string.description_minus_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The id is looked up when the button is pressed, not when the
                                // dialog opened, so it follows the table's contents at that
                                // moment.
                                String contactId = getListItems().get(
                                        mRemovePosition).get(LIST_INDEX)
                                        .toString();
                                getContentResolver()
                                        .delete(getIntent().getData(),
                                                "_id=" + contactId,
                                                null);
                                // The adapter re-queries on refresh, so the deleted row drops out
                                // of the list.
                                mUrgentAdapter.notifyDataSetChanged();
                                showToastInfo(R.string.delete_success);
                                mRemoveConfirmDialog = null;
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mRemovePosition = -1;
                                mRemoveConfirmDialog = null;
                            }
                        }).create();

        mRemoveConfirmDialog.show();
    }

    /**
     * mAddPosition must be set first, because showContactEditDialog and its OK handler read the
     * field rather than the position argument.
     */
    private void editUrgentContactPosition(int position) {
        mAddPosition = position;
        showContactEditDialog(this, position);
        Log.i(TAG, "editUrgentContactPosition()+ position=" + position);
    }

    /**
     * Asks any app that serves phone-number items to return one. The result arrives in
     * onActivityResult and is written to the row saved in mAddPosition.
     */
    private void selectFromContact(int position) {
        mAddPosition = position;
        Log.i(TAG, "selectFromContact()+ mAddPosition=" + mAddPosition);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        startActivityForResult(intent, REQUEST_MTK_PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode=" + requestCode + "------resultCode="
                + resultCode + "------data:" + (data == null));
        // Only a successful pick with a result intent is written. Any other outcome just clears
        // the target row position.
        if (REQUEST_MTK_PICK_CONTACT == requestCode
                && Activity.RESULT_OK == resultCode && data != null) {
            if (getListItems().size() == 0) {
                mAddPosition = -1;
                Log.i("minpark",
                        "onActivityResult: there must be something wrong!!!!!!!!!!!!!!!!");
            } else if (getListItems() != null && getListItems().size() > 0) {
                // The target row comes from mAddPosition, set by selectFromContact before the
                // picker was launched.
                String contactId = getListItems().get(mAddPosition)
                        .get(LIST_INDEX)
                        .toString();
                // Name and number are read from result extras keyed contact_name and contact_num.
                // A result with an empty number changes nothing.
                String contactName = data.getStringExtra(LIST_NAME);
                String contactNumber = data.getStringExtra(LIST_NUM);
                if (!TextUtils.isEmpty(contactNumber)) {
                    updateOneContactListItem(contactId, contactName,
                            contactNumber);
                }
            }
        } else {
            mAddPosition = -1;
        }
    }

    @Override
    public void onClick(View v) {
        String name = "";
        String number = "";
        switch (v.getId()) {
            case R.id.add_contact_btn:
                // The button is disabled while the row is inserted so that a second tap cannot run
                // during the insert.
                contact_add.setClickable(false);
                // Inserts a blank row, which the list shows with the placeholder strings until it
                // is edited or picked.
                addOneContactListItem(name, number);
                contact_add.setClickable(true);
                break;

            case R.id.save_btn:
                saveAllUrgentContact();
                break;

            case R.id.cancel_btn:
                cancelUrgentContact();
                break;

            default:
                break;
        }

    }

    /**
     * Counts every row in the table and reports full at MAX_SOS_CONTACT_NUM or more. If the query
     * throws, the count stays 0 and the table is reported as not full.
     */
    private boolean isUrgentContactFull() {
        Cursor urgentContactsCursor = null;
        boolean isUrgentContactFull = false;
        int rowCount = 0;
        try {
            urgentContactsCursor = getContentResolver().query(
                    getIntent().getData(),
                    UrgentColumns.ContactColumns.URGENT_CONTACT,
                    null, null, null);
            rowCount = urgentContactsCursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urgentContactsCursor != null) {
                urgentContactsCursor.close();
            }
        }
        if (rowCount >= MAX_SOS_CONTACT_NUM) {
            isUrgentContactFull = true;
            if (rowCount > MAX_SOS_CONTACT_NUM) {
                Log.i("minpark", "The max is greater than 5 !!!!!!!!!");
            }
        }
        return isUrgentContactFull;
    }

    /**
     * Walks the table's rows and, for the n-th row, writes back the id, name and number found at
     * index n of the list. Each write marks that row as saved; then a toast is shown and the
     * activity closes.
     */
    private void saveAllUrgentContact() {
        Cursor urgentContactsCursor = null;
        try {
            urgentContactsCursor = getContentResolver().query(
                    getIntent().getData(),
                    UrgentColumns.ContactColumns.URGENT_CONTACT,
                    null, null, null);
            int indexCount = 0;
            if (urgentContactsCursor.moveToFirst()) {
                do {
                    String contactId = getListItems().get(
                            indexCount).get(LIST_INDEX)
                            .toString();
                    String contactName = getListItems().get(
                            indexCount).get(LIST_NAME)
                            .toString();
                    String contactNumber = getListItems().get(
                            indexCount).get(LIST_NUM)
                            .toString();
                    // Placeholder text is turned back into an empty string so that placeholders
                    // are never stored.
                    if (getString(R.string.contact_name_empty).equals(
                            contactName)) {
                        contactName = "";
                    }
                    if (getString(R.string.contact_number_empty).equals(
                            contactNumber)) {
                        contactNumber = "";
                    }
                    updateOneContactListItem(contactId, contactName,
                            contactNumber);
                    indexCount++;
                } while (urgentContactsCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urgentContactsCursor != null) {
                urgentContactsCursor.close();
            }
        }
        showToastInfo(R.string.save_success);
        finish();
    }

    /**
     * Deleting unsaved rows runs on a separate thread, and the activity only finishes after the
     * handler receives CANCEL_BUTTON_ACTION.
     */
    private void cancelUrgentContact() {
        new CancelContactThread().start();
    }

    private class CancelContactThread extends Thread {
        public void run() {
            super.run();
            Cursor listItemsCursor = null;
            try {
                listItemsCursor = getContentResolver().query(
                        getIntent().getData(),
                        UrgentColumns.ContactColumns.URGENT_CONTACT,
                        null, null, null);
                int indexCount = 0;
                if (listItemsCursor.moveToFirst()) {
                    do {
                        int idColumn = listItemsCursor
                                .getColumnIndex("_id");
                        String contactId = listItemsCursor
                                .getString(idColumn);
                        int isSavedColumn = listItemsCursor
                                .getColumnIndex("is_saved");
                        int isSaved = listItemsCursor
                                .getInt(isSavedColumn);
                        // Only rows still at is_saved 0 are deleted. These are rows added with the
                        // add button and never saved, edited or filled from contacts, since any
                        // update sets is_saved to 1.
                        if (isSaved == 0) {
                            getContentResolver()
                                    .delete(getIntent().getData(),
                                            "_id=" + contactId,
                                            null);
                        }
                        indexCount++;
                    } while (listItemsCursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (listItemsCursor != null) {
                    listItemsCursor.close();
                }
            }
            // finish is not called from this worker thread; the message asks the main-thread
            // handler to do it.
            Message msg = new Message();
            msg.what = CANCEL_BUTTON_ACTION;
            mSOSContactHandler.sendMessage(msg);
        }
    }

    /**
     * Writes name and number to the row with the given _id, turning placeholder text into empty
     * strings. It always sets is_saved to 1, so the row survives a later cancel, then refreshes
     * the list.
     */
    private void updateOneContactListItem(String contactId, String contactName,
            String contactNumber) {
        ContentValues values = new ContentValues();
        String name = contactName, number = contactNumber;
        if (getString(R.string.contact_name_empty).equals(contactName)) {
            name = "";
        }
        if (getString(R.string.contact_number_empty).equals(contactNumber)) {
            number = "";
        }
        values.put("name", name);
        values.put("number", number);
        values.put("is_saved", 1);
        getContentResolver().update(getIntent().getData(), values, "_id=" + contactId,
                null);
        mUrgentAdapter.notifyDataSetChanged();
    }

    /**
     * When the table already holds MAX_SOS_CONTACT_NUM rows, nothing is inserted and the add
     * button is hidden. Otherwise an unsaved row is inserted.
     */
    private void addOneContactListItem(String name, String number) {
        if (isUrgentContactFull()) {
            contact_add.setVisibility(View.GONE);
        } else {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("number", number);
            values.put("is_saved", 0);
            getContentResolver().insert(getIntent().getData(), values);
            mUrgentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs a new query on each call and builds one map per row, keyed through LIST_COLUMS_STR.
     * Empty names and numbers are replaced by placeholder strings for display. A query failure is
     * printed and whatever was collected so far is returned.
     */
    private List<Map<String, Object>> getListItems() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;
        int listCount = 0;
        // Showing or hiding the add button happens as a side effect of every list read, including
        // each getCount and getView call from the adapter.
        if (isUrgentContactFull()) {
            contact_add.setVisibility(View.GONE);
        } else {
            contact_add.setVisibility(View.VISIBLE);
        }

        // get cursor of database
        Cursor listItemsCursor = getContentResolver().query(
                getIntent().getData(),
                UrgentColumns.ContactColumns.URGENT_CONTACT,
                null, null, null);
        try {
            if (listItemsCursor.moveToFirst()) {
                int coulumnCount = listItemsCursor.getColumnCount();
                do {
                    // The check runs before each row is added. With a limit of 5, rows 0 through 5
                    // are added and the loop stops when listCount reaches 6.
                    if (listCount > MAX_SOS_CONTACT_NUM) {
                        break;
                    }
                    map = new HashMap<String, Object>();
                    // Each column's value is stored under the key at the same index in
                    // LIST_COLUMS_STR, so that array must cover every column in the projection.
                    for (int i = 0; i < coulumnCount; i++) {
                        if (listItemsCursor.getColumnName(i).equals(
                                "_id")) {
                            map.put(LIST_COLUMS_STR[i],
                                    listItemsCursor.getString(i));
                        } else if (listItemsCursor.getColumnName(i).equals(
                                "name")
                                &&
                                (TextUtils.isEmpty(listItemsCursor
                                        .getString(i)))) {

                            // An empty name is replaced by the placeholder string. Every writer
                            // later compares against that same string to turn it back into an
                            // empty value.
                            map.put(LIST_COLUMS_STR[i],
                                    getString(R.string.contact_name_empty));
                        } else if (listItemsCursor.getColumnName(i).equals(
                                "number")
                                &&
                                (TextUtils.isEmpty(listItemsCursor.getString(i)))) {

                            map.put(LIST_COLUMS_STR[i],
                                    getString(R.string.contact_number_empty));
                        } else {

                            map.put(LIST_COLUMS_STR[i],
                                    listItemsCursor.getString(i));
                        }
                        Log.i("samleeSOS", "getListItems()--itemCount: "
                                + listCount + " getString(" + i + ")="
                                + listItemsCursor.getString(i));
                    }
                    listItems.add(map);
                    listCount++;
                } while (listItemsCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listItemsCursor != null) {
                listItemsCursor.close();
            }
        }
        return listItems;
    }

    /**
     * Created in onCreate after the first getListItems call. Insert, update and delete refresh it,
     * which triggers new queries.
     */
    UrgentAdapter mUrgentAdapter;

    /**
     * Feeds list rows straight from getListItems. It keeps no data of its own, so each refresh
     * shows the table's current rows.
     */
    public class UrgentAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private DeleteOnClickListener mDeleteOnClickListener;

        public UrgentAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mDeleteOnClickListener = new DeleteOnClickListener();
        }

        /**
         * Re-queries the table each time, so the row count always matches the table without a
         * cached list.
         */
        public int getCount() {
            return getListItems().size();
        }

        /**
         * Rows are identified by position alone, so item objects and ids are not provided.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parentView) {

            ViewHolder holder = null;
            // A recycled row already holds its ViewHolder in the tag, so the layout is inflated
            // only for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.urgent_contact_list_item, null);
                holder.contact_label = (TextView) convertView.findViewById(R.id.contact_label);
                holder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
                holder.contact_number = (TextView) convertView.findViewById(R.id.contact_number);
                holder.contact_delete = (UrgentImageView) convertView.findViewById(R.id.delete_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are numbered from 1 on screen; for example, position 0 shows as 1.
            holder.contact_label.setText("" + (position + 1));
            holder.contact_name.setText(
                    getListItems().get(position).get(LIST_NAME).toString());
            holder.contact_number.setText(
                    getListItems().get(position).get(LIST_NUM).toString());
            // Every row shares one listener, which finds out which row was tapped from the view's
            // position in the list.
            holder.contact_delete.setOnClickListener(mDeleteOnClickListener);
            // Updates the add button on every row bind, so it hides as soon as the fifth contact
            // appears.
            if (contact_add != null) {
                if (isUrgentContactFull()) {
                    contact_add.setVisibility(View.GONE);
                } else {
                    contact_add.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Resolves the tapped row's position through the ListView and opens the same remove
         * confirmation as the context menu.
         */
        private class DeleteOnClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // If no index matches the view's list position, position stays 0 and the
                // confirmation targets the first row.
                int position = 0;
                if (getListItems() != null && getListItems().size() > 0) {
                    for (int i = 0; i < getListItems().size(); i++) {
                        // getPositionForView gives the data position of the row that holds v,
                        // however far the list is scrolled.
                        if (listView.getPositionForView(v) == i) {
                            position = i;
                            Log.v("LOG", "position = " + position);
                            break;
                        }
                    }
                    // Called only when the list is not empty, so the confirmation always targets a
                    // row that exists.
                    confirmRemovePosition(position);
                }
            }
        }
    }

    /**
     * Shows a short toast centred on screen. It uses the application context, so it can still be
     * shown as the activity finishes.
     */
    public void showToastInfo(int resid) {
        Toast delSucToast = Toast.makeText(getApplicationContext(), resid,
                Toast.LENGTH_SHORT);
        delSucToast.setGravity(Gravity.CENTER, 0, 0);
        delSucToast.show();
    }

    /**
     * A tap on a row opens the contact picker for that row, the same as the Pick-from-contacts
     * menu item.
     */
    private class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            selectFromContact(position);
        }
    }

    /**
     * Shows an edit dialog filled with the row at mAddPosition, with placeholders shown as empty
     * fields. OK writes the typed values to that row, and Cancel changes nothing.
     */
    public void showContactEditDialog(Context context, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View alertDialView = inflater.inflate(
                R.layout.alert_dialog_edit_contact,
                null);
        final EditText nameEditText = (EditText) alertDialView
                .findViewById(R.id.alert_name);
        final EditText numEditText = (EditText) alertDialView
                .findViewById(R.id.alert_num);
        // Reads mAddPosition rather than the position argument, so callers must set the field
        // first, as editUrgentContactPosition does.
        String name = getListItems().get(mAddPosition).get(LIST_NAME)
                .toString();
        String number = getListItems().get(mAddPosition).get(LIST_NUM)
                .toString();
        if (getString(R.string.contact_name_empty).equals(
                name)) {
            name = "";
        }
        if (getString(R.string.contact_number_empty).equals(
                number)) {
            number = "";
        }
        nameEditText.setText(name);
        numEditText.setText(number);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setIcon(R.drawable.info);
        builder.setTitle(R.string.view_contact);
        builder.setView(alertDialView);
        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        String name = nameEditText
                                .getText()
                                .toString();
                        String number = numEditText.getText()
                                .toString();
                        // The row id is looked up again when OK is pressed, using mAddPosition as
                        // it stands at that moment.
                        String contactId = getListItems()
                                .get(mAddPosition)
                                .get(LIST_INDEX)
                                .toString();
                        updateOneContactListItem(contactId, name, number);
                    }
                });

        builder.setNegativeButton(R.string.alert_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {

                    }

                });
        builder.show();
    }

    /**
     * The cap on stored contacts, used by isUrgentContactFull to hide the add button and by
     * getListItems to stop reading rows.
     */
    public static final int MAX_SOS_CONTACT_NUM = 5;

    /**
     * Indices into QUERY_PROJECTION: 0 is _id, 1 is display_name, 2 is number.
     */
    static final int QUERY_ID_INDEX = 0;

    static final int QUERY_DISPLAY_NAME_INDEX = 1;

    static final int QUERY_NUMBER_INDEX = 2;

    static final String[] QUERY_PROJECTION = {
            "_id",
            "display_name",
            "number"
    };

}
