/*
 * Collects a GPS position, reads recipient numbers from the contact table through the provider,
 * and builds a message body from shared preferences or a string resource. It then sends the
 * combined text by SMS to each number. The constructor switches the GPS provider on when it is off
 * and registers a listener. The position fields start at 0.0 and are filled by that listener or by
 * checkGPS polling the last known location. isGetGPSSuccess reports whether a position was
 * recorded, and getWrappedGPSInformation or getEmptyGPSInformation produce text that doSendAction
 * appends to the body.
 */
package com.android.settings.onekeysos.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.settings.onekeysos.R;
import com.android.settings.onekeysos.database.UrgentColumns.ContactColumns;
import com.android.settings.onekeysos.database.UrgentDBProvider;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class DataInfo {
    private static final String TAG = "sosdebug";
    private static final String URGENT_NOTIFY = "urgent_notify";
    private static final String ACTION_SOS_SERVICE_NOTIFY =
            "com.android.settings.onekeysos.ACTION_SOS_SERVICE_NOTIFY";
    private Context mContext = null;
    /**
     * Formats coordinates to five decimals, so 116.3974083 becomes 116.39741. The decimal
     * separator follows the default locale, and the pattern is applied in the constructor.
     */
    private DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
    private double mLongitude, mLatitude;
    /**
     * Set true when the listener or checkGPS reads a position, and set false by the listener on a
     * null location.
     */
    private boolean mGetGPSSuccess;
    private LocationManager locationManager;
    /**
     * Receives GPS updates requested in registerGPSLocationListener. Only onLocationChanged acts;
     * the provider and status callbacks do nothing.
     */
    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
                mGetGPSSuccess = true;
                Log.i(TAG, "onLocationChanged()+mLongitude=" + mLongitude + "---- mLatitude=" + mLatitude);
            } else {
                mGetGPSSuccess = false;
                Log.i(TAG, "onLocationChanged()---can not get location of GPS.");
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                Bundle extras) {
        }

    };

    /**
     * Resets the position state and sets the format pattern, then registers at once. Creating an
     * instance therefore may turn the GPS provider on and starts location requests.
     */
    public DataInfo(Context context) {
        mContext = context;
        mGetGPSSuccess = false;
        mLongitude = 0.0;
        mLatitude = 0.0;
        df.applyPattern("0.00000");
        registerGPSLocationListener();
    }

    public boolean isGetGPSSuccess() {
        return mGetGPSSuccess;
    }

    // gps checking.
    public void checkGPS(long milliSecond) {
        // one check per 15 seconds, at least one check.
        long num = milliSecond / (15 * 1000);
        // For 40000 ms, num is 2. For 10000 ms, num is 0 and is raised to 1.
        if (num == 0) num = 1;

        // Returns as soon as a last known GPS location exists. With num 2 and no fix, the calling
        // thread blocks about 30 s and the position fields stay as they were.
        for (; num >= 1; num--) {
            // get last known location information to try intialize the GPS information.
            try {
                Location mLocation = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mLocation != null) {
                    mLongitude = mLocation.getLongitude();
                    mLatitude = mLocation.getLatitude();
                    mGetGPSSuccess = true;
                    Log.i(TAG, "checkGPS()------mGetGPSSuccess = true, mLongitude" +
                            mLongitude + " mLatitude:" + mLatitude);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only a pass without a fix waits 15 s. An interrupt keeps its flag and ends
                // the check.
                Thread.sleep(15 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Turns the GPS provider on through secure settings when it is off. It then requests updates
     * for gpsListener no more often than every 6000 ms and only after a move of at least 1 m.
     */
    public void registerGPSLocationListener() {
        if (mContext == null) return;
        if (!Settings.Secure.isLocationProviderEnabled(
                 mContext.getContentResolver(),
                 LocationManager.GPS_PROVIDER)) {
            Settings.Secure.setLocationProviderEnabled(
                    mContext.getContentResolver(),
                    LocationManager.GPS_PROVIDER, true);
        }

        locationManager = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria mCriteria = null;
        try {
            mCriteria =  new Criteria();
            mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
            mCriteria.setAltitudeRequired(false);
            mCriteria.setBearingRequired(false);
            mCriteria.setCostAllowed(false);
            mCriteria.setPowerRequirement(Criteria.POWER_LOW);
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    6 * 1000, 1, gpsListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops updates and nulls the listener, so a second call does nothing.
     */
    public void unregisterGPSLocationListener() {
        if (gpsListener != null) {
            locationManager .removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    /**
     * Appends gpsInfo directly after the caller's body with no separator. The other overload
     * differs because its stored body ends in a newline.
     */
    public void doSendAction(String msgBody, String gpsInfo) {
        ArrayList<String> mReceipterNumbers = getReceipterNumbers();
        String msg = msgBody.concat(gpsInfo);
        sendUrgentMessage(mReceipterNumbers, msg);
    }

    /**
     * The body from getUrgentMessageBody always ends in a newline, so gpsInfo starts on its own
     * line.
     */
    public void doSendAction(String gpsInfo) {
        ArrayList<String> mReceipterNumbers = getReceipterNumbers();
        String msg = getUrgentMessageBody();
        msg = msg.concat(gpsInfo);
        sendUrgentMessage(mReceipterNumbers, msg);
    }

    /**
     * The extra carries the string resource id as an int, not the resolved text.
     */
    public void sendUrgentBroadcast(int notifyStrId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SOS_SERVICE_NOTIFY);
        intent.putExtra(URGENT_NOTIFY, notifyStrId);
        mContext.sendBroadcast(intent);
    }

    /**
     * Fills gps_get_success_display with time, date, longitude and latitude in that order. Time
     * and date are taken when this is called, not when the fix was read.
     */
    public String getWrappedGPSInformation() {
        String date = getFormatedDate();
        String time = getFormatedTime();
        String retStr = String.format(mContext.getResources()
                .getString(R.string.gps_get_success_display),
                time, date, df.format(mLongitude), df.format(mLatitude));
        return retStr;
    }

    public String getEmptyGPSInformation() {
        return mContext.getResources()
            .getString(R.string.gps_get_failed_display);
    }

    // get receipter numbers from urgent contact table.
    private ArrayList<String> getReceipterNumbers() {
        ArrayList<String> phoneNumberList = new ArrayList<String>();
        int mindex = 0;
        // Matches an optional leading +, then one or more digits, * or #, then any of those or
        // commas. For example, "(010) 555-0199" is cleaned to "0105550199" and matches, while
        // "abc" does not.
        String SIM_NUM_PATTERN = "[+]?[[0-9][*#]]+[[0-9][*#,]]*";
        Cursor c = null;
        try {
            // Reads every column with rows sorted by number. Duplicate numbers are kept, so they
            // end up next to each other.
            c = mContext.getContentResolver().
                    query(UrgentDBProvider.URGENT_CONTACT_TABLE_URI, null,
                            null, null, "number");
            String emptyNumber = mContext.getString(R.string.contact_number_empty);
            if (c != null && c.moveToFirst()) {
                do {
                    String phoneNumber = c.getString(
                            c.getColumnIndex(ContactColumns.CONTACT_NUMBER));
                    // Skips null or empty numbers and any number equal to the contact_number_empty
                    // string. It strips dashes, parentheses and spaces before the pattern check.
                    if (!TextUtils.isEmpty(phoneNumber) && !emptyNumber.equals(phoneNumber)) {
                        phoneNumber = phoneNumber.replaceAll("-", "").replaceAll("\\(", "")
                                .replaceAll("\\)", "").replaceAll(" ", "");
                        if (Pattern.matches(SIM_NUM_PATTERN, phoneNumber)) {
                            // mindex always equals the list size, so this appends in cursor order.
                            phoneNumberList.add(mindex, phoneNumber);
                            mindex++;
                        }
                    }
                } while(c.moveToNext());
            } else {
                Log.i(TAG, "collectReceiptorInfo()+there is none urgent conatct number.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return phoneNumberList;

    }

    // for get the message body content.
    private String getUrgentMessageBody() {
        // Reads key "content" from the msg_content preferences file. A missing key and a stored
        // empty string both fall back to pls_help_me.
        SharedPreferences sp = mContext.getSharedPreferences("msg_content", Context.MODE_PRIVATE);
        String msgBody = sp.getString("content", mContext.getString(R.string.pls_help_me));
        if (TextUtils.isEmpty(msgBody)) {
            msgBody = mContext.getString(R.string.pls_help_me);
        }
        return msgBody + "\n";
    }

    // for send message.
    private void sendUrgentMessage(ArrayList<String> numberList, String messageContent) {
        // A null or empty list sends nothing, and empty entries are skipped.
        if (numberList != null && numberList.size() > 0) {
            for (int i = 0; i < numberList.size(); i++) {
                String number = numberList.get(i);
                if (!TextUtils.isEmpty(number)) {
                    sendUrgentMessageForOneNumber(number, messageContent);
                }
            }
        }
    }

    private void sendUrgentMessageForOneNumber(String number, String messageContent) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts, each sent as its own message.
        // No sent or delivery intents are given, so nothing here reports failures.
        ArrayList<String> contents = smsManager.divideMessage(messageContent);
        for (String msg : contents) {
            smsManager.sendTextMessage(number, null, msg, null, null);
        }
    }

    // for get current GPS position time stamp.
    private String getFormatedDate() {
        // Builds a new formatter on each call in the default time zone, giving a zero-padded
        // year-month-day date.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
        return dateFmt.format(System.currentTimeMillis());
    }

    private String getFormatedTime() {
        // HH is the 24-hour clock, so 2 pm formats as 14:00:00.
        SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm:ss");
        return timeFmt.format(System.currentTimeMillis());
    }

    public Context getContextInstance() {
        return mContext;
    }
}
