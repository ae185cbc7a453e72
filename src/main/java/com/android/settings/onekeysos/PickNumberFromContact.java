/*
 * Shows a list of contacts that have a phone number, each with its name and its first stored
 * number, and returns the tapped entry to the caller. onCreate walks the contacts sorted by name.
 * For each contact flagged as having a number, it runs a second query on the phone rows for that
 * contact id. The entries go into mContactListItems, which backs the SimpleAdapter and is read
 * again by position on a click, so both see the same order.
 */
package com.android.settings.onekeysos;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人从系统通讯录选择
 */
public class PickNumberFromContact extends ListActivity {
	/**
	 * Map keys shared by the list entries and the adapter's from array.
	 */
	private static final String LIST_NAME = "contact_name";
	private static final String LIST_NUM = "contact_num";
	private static final String TAG = "PickNumberFromContact";

	private List<Map<String, Object>> mContactListItems = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_from_contact);

		// 访问所有联系人
		// Sorted by display name with locale-aware collation.
		Cursor phones = getContentResolver().query(Contacts.CONTENT_URI, null,
				null, null, Contacts.DISPLAY_NAME
						+ " COLLATE LOCALIZED ASC");
		Log.i(TAG, "get contact cursor...");
		// 列出所有联系人
		if (phones.moveToFirst()) {
			int indexId = phones.getColumnIndex(Contacts._ID);
			int indexName = phones.getColumnIndex(Contacts.DISPLAY_NAME);
			mContactListItems = new ArrayList<Map<String, Object>>();
			do {
				String id = phones.getString(indexId);
				String name = phones.getString(indexName);

				// look if contact num. available
				int indexPhoneNum = phones
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
				int hasPhoneNum = phones.getInt(indexPhoneNum);
				// Contacts whose flag is zero get no entry.
				if (hasPhoneNum > 0) {
					// contact_num. available
					Cursor phoneNumCursor = getContentResolver().query(
							CommonDataKinds.Phone.CONTENT_URI, null,
							CommonDataKinds.Phone.CONTACT_ID + " = " + id,
							null, null);
					// Only the first phone row of a contact is used; any further numbers are
					// ignored.
					if (phoneNumCursor.moveToFirst()) {
						String number = phoneNumCursor
								.getString(phoneNumCursor
										.getColumnIndex(CommonDataKinds.Phone.NUMBER));
						if (number.equals("")) {
							// if contact number is empty, just ignore
							phoneNumCursor.close();
							// In a do-while, continue jumps to the moveToNext test, so the scan
							// still moves on to the next contact.
							continue;
						}
						// fill in list content
						Map<String, Object> mapElement = new HashMap<String, Object>();
						if (name.equals("")) {
							// if contact name is empty, display defined string
							name = getString(R.string.contact_name_empty);
						}
						mapElement.put(LIST_NAME, name);
						mapElement.put(LIST_NUM, number);
						mContactListItems.add(mapElement);
					}
					phoneNumCursor.close();
				}
			} while (phones.moveToNext());
		}
		phones.close();
		if (mContactListItems == null) {
			mContactListItems = new ArrayList<Map<String, Object>>();
		}

		// 适配器
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				mContactListItems, android.R.layout.simple_list_item_2,
				new String[] { LIST_NAME, LIST_NUM }, // 对应map中的key
				new int[] { android.R.id.text1, android.R.id.text2 });

		setListAdapter(listItemAdapter);
	}

	/**
	 * 监听对ListItem的点击
	 */
	@Override
	protected void onListItemClick(ListView lv, View view, int position, long id) {
		// position indexes the same list the adapter shows, so it picks the tapped row.
		String name = mContactListItems.get(position).get(LIST_NAME).toString();
		String number = mContactListItems.get(position).get(
				LIST_NUM).toString();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("contact_name", name);
		bundle.putString("contact_num", number);
		intent.putExtras(bundle);
		// The name and number go back to the caller as extras with RESULT_OK.
		setResult(RESULT_OK, intent);
		finish();
	}
}
