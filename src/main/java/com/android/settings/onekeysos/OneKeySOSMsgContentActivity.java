/*
 * Lets the user edit, save and send an emergency text message while a background thread looks up
 * the device's GPS position. onCreate loads the stored text into a length-capped editor, whose
 * watcher keeps the SMS counter and the Save and Send buttons in step with the text, and then
 * starts GPSThread. GPSThread hands its result to GPSHandler, which was created on the main
 * thread, so the location text and the progress bar change there. Save writes the text to shared
 * preferences, and Send passes the text with either the located or the empty GPS text to DataInfo.
 * Both then close the screen, and finish and onPause release the GPS listener.
 */
package com.android.settings.onekeysos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings.onekeysos.service.DataInfo;

public class OneKeySOSMsgContentActivity extends Activity {
	
	 /**
	  * Name of the preferences file and the key for the edited message; initLoadMsgContent reads
	  * this one entry and onClickSaveButton writes it.
	  */
	 public static final String PREFERENCE_MSG_CONTENT_NAME = "msg_content";
	 public static final String MSG_CONTENT_KEY = "content";
	
	 private static final String TAG = "bryan";
	 /**
	  * Character cap enforced by the editor's LengthFilter, separate from the SMS segment count
	  * shown in the counter.
	  */
	 private static final int MAX_TEXT_INPUT_LENGTH = 500;
	 /**
	  * The only message code GPSHandler acts on; GPSThread sets it on both the located and the
	  * failed result.
	  */
	 private static final int UPDATE_GPS_INFO_ID = 1; 
	 
	 private EditText mTextEditor = null;
	 private TextView mTextCounter = null;
	 private TextView gps_info = null;
	 
	 private ProgressBar mProgressBar = null;
	 
	 private GPSHandler gpsHandler = null;
	 private DataInfo mDataInfo = null;
	 private GPSThread mGPSThread = null;
	 private Button mSaveButton;
	 private Button mSendButton;
	 /**
	  * Routes the two buttons by view id; any other id is ignored.
	  */
	 private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	            switch (v.getId()) {
	                case R.id.send_button:
	                	onClickSendButton();
	                	break;
	                case R.id.save_button:
	                    onClickSaveButton();
	                    break;
	                default:
	                	break;
	            }
	        }
	    };
	    
	    private final TextView.OnEditorActionListener mOnEditorActionListener =
	        new TextView.OnEditorActionListener() {
	            // Returning false leaves the editor's default handling of the action in place.
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            	return false;
	            }
	        };
	        
	        /**
	         * Updates the counter and the buttons whenever the text changes.
	         */
	    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }

	        // Each change, including the setText in initLoadMsgContent, recounts the text and
	        // re-enables or disables the buttons.
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            onUserInteraction();
	            updateCounter(s, start, before, count);
	        }

	        public void afterTextChanged(Editable s) {
	        }
	    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urgent_msg_content_edit);
		// Created here on the main thread, so the handler binds to that thread's looper and the
		// GPS result is applied to the views there.
		gpsHandler = new GPSHandler();
		
		gps_info = (TextView)findViewById(R.id.msg_gps_info);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		mProgressBar.setProgress(1);
		mProgressBar.setVisibility(View.VISIBLE);
		
		mTextEditor = (EditText) findViewById(R.id.embedded_text_editor);
        mTextCounter = (TextView) findViewById(R.id.text_counter);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mSendButton = (Button) findViewById(R.id.send_button);
        // The listeners and the filter are attached before initLoadMsgContent, and the buttons are
        // found before it runs, so its setText already runs updateCounter with both buttons
        // present.
        mTextEditor.setOnEditorActionListener(mOnEditorActionListener);
        mTextEditor.addTextChangedListener(mTextEditorWatcher);
        mTextEditor.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(MAX_TEXT_INPUT_LENGTH)
            });
        initLoadMsgContent();
        mSaveButton.setOnClickListener(mOnClickListener);
        mSendButton.setOnClickListener(mOnClickListener);
        // mDataInfo must exist before the thread starts, because GPSThread skips all work when it
        // is null.
        mDataInfo = new DataInfo(this);
        mGPSThread = new GPSThread();
        mGPSThread.start();
	}
	
	 @Override
	protected void onPause() {
		super.onPause();
		// Stops GPS updates whenever the screen leaves the foreground; finish does the same on the
		// save and send paths.
		if(mDataInfo != null){
			mDataInfo.unregisterGPSLocationListener();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the location check, so it no longer holds the closed screen.
		mGPSThread.interrupt();
	}

	@Override
	public void finish() {
		super.finish();
		if(mDataInfo != null){
			mDataInfo.unregisterGPSLocationListener();
		}
	}

	/**
	   *  show the message which is saved before!
	   */
	  private void initLoadMsgContent() {
		  // A missing key falls back to the predefined text without writing it, while a stored
		  // empty value is replaced by that text and committed.
		  SharedPreferences sp = getSharedPreferences(PREFERENCE_MSG_CONTENT_NAME, MODE_PRIVATE);
		  String strMsgContent = sp.getString(MSG_CONTENT_KEY, getString(R.string.pls_help_me));
		  if (TextUtils.isEmpty(strMsgContent)) {
			  // store predefined msg content in shared preference
			  strMsgContent = getString(R.string.pls_help_me);
			  SharedPreferences.Editor editor = sp.edit();
			  editor.putString(MSG_CONTENT_KEY, strMsgContent);
			  editor.commit();
		  }
		  mTextEditor.setText(strMsgContent);
		  int textIndex = mTextEditor.getText().length();
		  // Puts the cursor after the last character, so typing continues the loaded message.
		  mTextEditor.setSelection(textIndex);
	  }
	  
	  private void onClickSaveButton() {
		// store modified msg content to the shared preference
		 String strMsgContent = mTextEditor.getText().toString();
		 SharedPreferences sp = getSharedPreferences(PREFERENCE_MSG_CONTENT_NAME, MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();
		 editor.putString(MSG_CONTENT_KEY, strMsgContent);
		 // commit writes synchronously and returns whether it succeeded, which picks the toast;
		 // the screen closes either way.
		 if (editor.commit()) {
			 Toast toast = Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT);
			 toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			 toast.show();
		 } else {
			 Toast toast = Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT);
			 toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			 toast.show();
		 }
		 finish();
	  } 
	  
	  private void onClickSendButton(){
		  String gpsInfoString = "";
		  // The typed text gets a trailing newline before it is handed over along with the GPS
		  // text.
		  String msgContentString = mTextEditor.getText().toString() + "\n";
		  if(mDataInfo != null){
			  // Uses the location if one was obtained by the time of the tap, otherwise the empty
			  // GPS text. If mDataInfo is null nothing is sent, but the screen still closes.
			  if (mDataInfo.isGetGPSSuccess()) {
				  gpsInfoString = mDataInfo.getWrappedGPSInformation();
			  } else {
				  gpsInfoString = mDataInfo.getEmptyGPSInformation();
			  }
			  mDataInfo.doSendAction(msgContentString, gpsInfoString);
		  }
		  finish();
	  }

	  
	  private void updateCounter(CharSequence text, int start, int before, int count) {
	        // For 10 plain GSM characters the result is 1 segment with 150 characters left, so the
	        // counter shows 150/1.
	        int[] params = SmsMessage.calculateLength(text, false);
	        /*
	         * params[0] is the number of segments, params[2] is the number of
	         * remaining chars
	         */
	        int msgCount = params[0];
	        int remainingInCurrentMessage = params[2];
	        // An empty editor hides the counter and disables both buttons, so empty text can be
	        // neither saved nor sent.
	        if(mTextEditor.getText().length() == 0) {
	            mTextCounter.setVisibility(View.GONE);
	            if(mSaveButton != null){
	            	mSaveButton.setEnabled(false);
	            	mSaveButton.setClickable(false);
	            }
	            if(mSendButton != null){
	            	mSendButton.setEnabled(false);
	            	mSendButton.setClickable(false);
	            }
	        } else {
	            mTextCounter.setVisibility(View.VISIBLE);
	            if(mSaveButton != null){
	            	mSaveButton.setEnabled(true);
	            	mSaveButton.setClickable(true);
	            }
	            if(mSendButton != null){
	            	mSendButton.setEnabled(true);
	            	mSendButton.setClickable(true);
	            }
	        } 
	        String counterText = remainingInCurrentMessage+"/"+msgCount;
	        mTextCounter.setText(counterText);
	    }
	  
	
	// Tries to get a GPS fix off the UI thread, up to four times
	private class GPSThread extends Thread{
		@Override
		public void run() {
			super.run();
			if(mDataInfo != null){
				String gpsInfo = "";
				int times = 0;
				Log.i(TAG, "GPSThread-----run()----start: "+System.currentTimeMillis());
				// Up to four calls to checkGPS with 60 000 ms each, a failed or throwing one alike;
				// a success posts the location and breaks out, an interrupt ends the loop.
				while(times < 4 && !isInterrupted()){
					
					try{
						mDataInfo.checkGPS(60*1000);
						if(mDataInfo.isGetGPSSuccess()){
							gpsInfo = mDataInfo.getWrappedGPSInformation();
							// The bundle key must match the one GPSHandler reads.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("gps_info", gpsInfo);
							msg.setData(bundle);
							msg.what = UPDATE_GPS_INFO_ID;
							gpsHandler.sendMessage(msg);
							break;
						}
						times++;
						Log.i("TAG", "getGSP:" + mDataInfo.isGetGPSSuccess() + "  times:" + times+ "  gpsInfo"+gpsInfo);
					}catch(Exception e){
						e.printStackTrace();
						times++;
					}
				}
				// times reaches 4 only when every try failed, while a successful break leaves it
				// at 3 or less, so at most one update is posted.
				if(times > 3 ){
					gpsInfo = mDataInfo.getEmptyGPSInformation();
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("gps_info", gpsInfo);
					msg.setData(bundle);
					msg.what = UPDATE_GPS_INFO_ID;
					gpsHandler.sendMessage(msg);
				}
				Log.i(TAG, "GPSThread-----run()----ends: "+System.currentTimeMillis());
			}
		}
		
	}
	
	/**
	 * Runs on the main thread: it shows the GPS text and hides the progress bar, which has been
	 * visible since onCreate.
	 */
	private class GPSHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case UPDATE_GPS_INFO_ID:
				String gpsInfo = msg.getData().getString("gps_info");
				gps_info.setText(gpsInfo);
				mProgressBar.setProgress(100);
				mProgressBar.setVisibility(View.GONE);
				break;
			}
		}
		
	}
}
