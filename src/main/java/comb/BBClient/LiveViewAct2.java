/*
 * Shows a live MJPEG stream from a camera reached over Wi-Fi, full screen in landscape, with a
 * button that switches between the plain stream and its direction=R variant when the dual_channel
 * extra is set. A reader thread started by mjpegopen parses the HTTP multipart reply and calls
 * cbJniCallBackJpegResult for each frame, which decodes the JPEG and hands it to the OpenGL view,
 * or turns an error into a message for uiHandler. uiHandler runs on the main thread and turns
 * tagged messages into dialogs that end the activity with a result code. Those messages come from
 * the Wi-Fi receiver, the RSSI poller, CommuManager's listener, the reader thread and the two
 * AsyncTasks. mFrontChannel, mJpegSocket and mGLSurfaceActivated are shared across these threads,
 * and finish() stops polling, closes the stream and unregisters the receiver.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.OpenGLView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class LiveViewAct2 extends Activity implements View.OnClickListener,  CommuDataExternalChangeListener
{

	private static String TAG = LiveViewAct2.class.getSimpleName();

	private glob_application mGlobApplication;

	/**
	 * Time in ms of the last touch or resume that armed the button's hide timer; hide_runnable
	 * hides the button once more than 5000 ms have passed since it.
	 */
	private long   prev_tick = 0;
	private int    screen_width;
	private int    screen_height;
	private OpenGLView mGLSurfaceView;
	private ImageButton mLiveViewShiftButton;

	/**
	 * True while a hide_runnable check is pending after a touch; a second tap while it is true
	 * hides the button at once instead of restarting the timer.
	 */
	private boolean mHideActionInProcess = false;
	/**
	 * Gates frame callbacks and the hide timer: set in onCreate and onResume, cleared in onPause;
	 * while false, cbJniCallBackJpegResult only logs and hide_runnable stops rescheduling.
	 */
	private boolean mGLSurfaceActivated;

	/**
	 * Intent extra keys read in onCreate; the port, dual-channel flag and firmware names use
	 * literal keys there.
	 */
	public static final String UPNP_IP   = "upnp_ip";
	public static final String AUTH_ID	 = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";



	/**
	 * Codes passed to cbJniCallBackJpegResult as cb_type. mjpegread produces CONNECTED, JPEG_DATA,
	 * INVALID_DATA, NETWORK, CONNECTION_CLOSE, INVALID_URL and UNAUTHORIZED; CONNECTION_CLOSE is
	 * not in the callback's error list, so a closed stream is only logged.
	 */
	public static final int MJCB_NOT_DEFINED			= 0;
	public static final int MJCB_ERR_INVALID_DATA	   	= 1;
	public static final int MJCB_ERR_NOT_ENOUGH_MEMORY 	= 2;
	public static final int MJCB_ERR_SYSTEM_API		   	= 3;
	public static final int MJCB_ERR_NETWORK		   	= 4;
	public static final int MJCB_CONNECTED			   	= 100;
	public static final int MJCB_JPEG_DATA 				= 101;
	public static final int MJCB_ERR_NOT_CONNECTED      = 6;
	public static final int MJCB_ERR_CONNECTION_CLOSE   = 7;
    public static final int MJCB_ERR_INVALID_URL        = 8;
    public static final int MJCB_ERR_UNAUTHORIZED       = 9;

	/**
	 * Codes handed to setResult: OK on back or pause, CANCEL when no IP was given, WIFI_ERROR
	 * after a signal or Wi-Fi loss dialog, CONNECTION_ERROR after a stream failure dialog.
	 */
	public static final int RESULT_OK = 3000;
	public static final int RESULT_CANCEL = 3001;
	public static final int RESULT_WIFI_ERROR = 3002;
	public static final int RESULT_CONNECTION_ERROR = 3003;


	private String mWifiIpStr;
	private int    mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;

	/**
	 * Read from the dual_channel extra; only in this mode is the shift button shown and toggled by
	 * touch.
	 */
	private boolean mDualChannelMode;

	/**
	 * Longer of the two screen sides in pixels, computed in onCreate.
	 */
	private int    max_screen_length;
	private Bitmap mRaw_bitmap;
	private Bitmap mResized_bitmap;

	private PowerManager mPowerManager;

	private PowerManager.WakeLock mWakeLock	= null;

	/**
	 * Ring buffer of the last ten RSSI samples in dBm, zeroed in onCreate; mRssiIndex is the next
	 * slot to overwrite and wraps back to 0 after slot 9.
	 */
	private int[]  mRssiState = new int[10];
	private int    mRssiIndex = 0;
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVerName;

	/**
	 * Keeps rssiHandler polling; finish() clears it so the next scheduled poll does nothing and
	 * does not reschedule.
	 */
	private boolean mRssiWorkingFlag = false;
	/**
	 * Each flag is set once its dialog has been shown, so repeated no-signal or disconnect
	 * messages open one dialog each; they are cleared only in onCreate.
	 */
	private boolean mNoSignalEnd;
	private boolean mNoWifilEnd;
    /**
     * Which stream the next shift asks for: true makes the AsyncTasks open the direction=R URL,
     * false the plain one; each successful connect or reconnect flips it.
     */
    private boolean mFrontChannel = true;


	private ConnectAsyncTask mConnectAsyncTask;
	private ReconnectAsyncTask mReconnectAsyncTask;

	/**
	 * Only inScaled is set on tmp_opts; mFactoryOpt is reused for every frame decode.
	 */
	private BitmapFactory.Options tmp_opts= new  BitmapFactory.Options();
	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();

	/**
	 * Registered in onCreate for RSSI and network-state broadcasts when an IP is present. RSSI
	 * changes are only logged; a DISCONNECTED state posts no_wifi_end to uiHandler, which shows
	 * the Wi-Fi loss dialog once.
	 */
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver () {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String wifiEventAction = intent.getAction();
			// WiFi Signal Level Change
			if ( wifiEventAction.equals(WifiManager.RSSI_CHANGED_ACTION) )
			{
				int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
				Log.e(TAG, String.format("신호감도 %d", newRssi) );
			}

			else if ( wifiEventAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) )
			{
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				Log.e(TAG, "network state change - detailedState=" + info.getDetailedState() + ": " + info.toString() );

				if ( info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED )
				{
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("wifi_message_type", "no_wifi_end");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
				else
				{
					NetworkInfo.DetailedState state = info.getDetailedState();
				}

			}

		}
	};

	/**
	 * Polls the connected network's RSSI about once a second while mRssiWorkingFlag is set and
	 * averages the last ten samples; the message's what value is ignored.
	 */
	final Handler rssiHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			WifiManager wifiMgr;

			if ( mRssiWorkingFlag )
			{
				wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);

				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				int tmpRssi = wifiInfo.getRssi();

				mRssiState[mRssiIndex] = tmpRssi;
				mRssiIndex++;

				if ( mRssiIndex >= mRssiState.length )
					mRssiIndex = 0;

				// The average divides by ten even before ten samples exist, since empty slots hold
				// 0: one reading of -70 after a reset gives -70/10 = -7, so the -80 limit is
				// crossed only once enough weak samples fill the buffer, e.g. ten samples of -85
				// average -85.
				int totalRssi = 0;
				for (int x=0; x< mRssiState.length; x++)
				{
					totalRssi = totalRssi+mRssiState[x];
				}

				totalRssi/=10;
				Log.w(TAG, String.format("현재 신호강도는 %d이고 누적값은 %d이다.", tmpRssi, totalRssi) );

				// Once the average falls below -80 the poller posts no_signal_end and stops
				// rescheduling itself, so it does not run again in this activity.
				if (totalRssi < -80)
				{
					Message localMsg = uiHandler.obtainMessage();
					Bundle b = new Bundle();

					b.putString("wifi_message_type", "no_signal_end");
					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}
				else
				{
					// Keep polling one second later.
					rssiHandler.sendEmptyMessageDelayed(0, 1000);
				}

			}
		}
	};

	/**
	 * Created with the activity, so it runs on the main thread and may show dialogs for messages
	 * posted from other threads. A message may carry wifi_message_type, type, or both; each key is
	 * checked separately, so one message could trigger two branches.
	 */
	final Handler uiHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String type_str = msg.getData().getString("wifi_message_type");

			if ( type_str != null && type_str.compareTo("weak_signal")==0 )
			{
				// weak signal is ignored
			}

			else if ( type_str != null && type_str.compareTo("no_signal_end")==0 )
			{
				// A WIFISIGNALCHECKER value of "1" in prog2.ini suppresses the no-signal dialog;
				// any other value, or none, lets it show.
				String wifiSignal = ReadWIFISignalCheckerConfig();

				if (wifiSignal != null && wifiSignal.compareTo("1")==0)
					return;

				if ( !mNoSignalEnd  )
				{
					mNoSignalEnd = true;

					String title_string = getString(R.string.no_wifi_signal_error);

					AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);

					alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int id){
									Intent i = new Intent();
									// The positive button ends the activity with
									// RESULT_WIFI_ERROR; setCancelable(false) keeps back from
									// dismissing the dialog.
									setResult(RESULT_WIFI_ERROR, i);
									finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);

					alert.show();
				}

			}

			else if ( type_str != null && type_str.compareTo("no_wifi_end")==0 )		// WIFI가 없는 경우
			{
				// Same one-shot guard as above, using mNoWifilEnd for a Wi-Fi disconnect; this
				// path does not consult prog2.ini.
				if ( !mNoWifilEnd  )
				{
					mNoWifilEnd = true;

					String title_string = getString(R.string.no_wifi_signal_error);

					AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);

					alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int id){
									Intent i = new Intent();
									setResult(RESULT_WIFI_ERROR, i);
									finish();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);

					alert.show();
				}

			}
			else if ( type_str != null && type_str.compareTo("connection_error")==0 )
			{
				// Posted by cbJniCallBackJpegResult for stream errors other than INVALID_URL;
				// there is no one-shot guard, so each such error opens its own dialog.
				String title_string = getString(R.string.network_connection_failed);

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);

				alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int id){
								Intent i = new Intent();
								setResult(RESULT_CONNECTION_ERROR, i);
								finish();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);

				alert.show();
			}
			else if ( type_str != null && type_str.compareTo("reconnect_success")==0 )
			{
                // A successful reconnect flips the channel flag so the next shift asks for the
                // other stream.
                if(mFrontChannel) {
                    mFrontChannel = false;
                } else {
                    mFrontChannel = true;
                }
			}
			else if ( type_str != null && type_str.compareTo("reconnect_fail")==0 )
			{
				// Offers another reconnect attempt; declining or cancelling finishes the activity.
				show_connection_fail_dialog();
			}
			else if ( type_str != null && type_str.compareTo("connect_success")==0 )
			{
                if(mFrontChannel) {
                    mFrontChannel = false;
                } else {
                    mFrontChannel = true;
                }
			}
			else if ( type_str != null && type_str.compareTo("connect_fail")==0 )
			{
                show_connection_fail_dialog();
			}
            else if ( type_str != null && type_str.compareTo("camera_unplugged")==0 )
            {
                // Posted for MJCB_ERR_INVALID_URL, which mjpegread also reports when the socket
                // cannot connect or the reply is neither 200 nor 401. This dialog is cancellable,
                // and only its quit button finishes.
                String title_string = getString(R.string.cannot_find_live_camera);

                AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);

                alt_bld.setMessage(title_string)
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id){

                                Intent i = new Intent();
                                setResult(RESULT_CONNECTION_ERROR, i);
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = alt_bld.create();
                alert.setIcon(R.drawable.dinfo);

                alert.show();
            }

			// Second key, set only by onExternalDataChanged.
			type_str = msg.getData().getString("type");

			if ( type_str != null && type_str.compareTo("CommuStateChanged")==0 )
			{
				int mode = msg.getData().getInt("mode");
				// Modes 1000 and 1002 show the same dialog and finish without setting a result;
				// 1001 and 1003 to 1005 are posted but not acted on here.
				if ( mode == 1000 )
				{
					String title_string = getString(R.string.blackvue_is_in_setting_or_playback);

					AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);

					alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int id){

									finish();
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
				else if ( mode == 1002 )
				{
					String title_string = getString(R.string.blackvue_is_in_setting_or_playback);

					AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);

					alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int id){

									finish();
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}

			else if ( type_str != null && type_str.compareTo("CommuStreamError")==0 )
			{
				int mode = msg.getData().getInt("mode");

				// Mode 10 and every other stream-error mode show the same dialog, which ends the
				// activity with GLOBAL_CANCEL.
				if ( mode == 10 )
				{
					String connection_err_str = getString(R.string.network_problem);

					(new AlertDialog.Builder(LiveViewAct2.this))
							.setIcon(R.drawable.dinfo)
							.setCancelable(false)
							.setMessage(connection_err_str)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									Intent i = new Intent();
									setResult(glob_application.GLOBAL_CANCEL, i);
									finish();
								}
							})
							.show();
				}
				else
				{
					String connection_err_str = getString(R.string.network_problem);

					(new AlertDialog.Builder(LiveViewAct2.this))
							.setIcon(R.drawable.dinfo)
							.setCancelable(false)
							.setMessage(connection_err_str)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									Intent i = new Intent();
									setResult(glob_application.GLOBAL_CANCEL, i);
									finish();
								}
							})
							.show();
				}
			}

		}
	};

	int count = 0;
	/**
	 * Auto-hide for the shift button: checks once a second and hides it once more than 5000 ms
	 * have passed since prev_tick. Example: a tap at t=0 schedules checks at about 1 s, 2 s and so
	 * on, and the check near 5 to 6 s sees a gap above 5000 and hides the button. It stops
	 * rescheduling when mGLSurfaceActivated is false.
	 */
	final Runnable hide_runnable = new Runnable()
	{
		@Override
		public void run()
		{
			long cur_time = 0;

			if (mGLSurfaceActivated)
			{
				cur_time = getTickCount();

				if (cur_time - prev_tick > 5000)
				{
					mLiveViewShiftButton.setVisibility(View.INVISIBLE);
					// Asks the parent to recompute the SurfaceView's transparent region after the
					// button's visibility changes.
					mLiveViewShiftButton.getParent().requestTransparentRegion(mGLSurfaceView);

					mHideActionInProcess = false;
				}
				else
				{
					mGLSurfaceView.postDelayed(hide_runnable, 1000);
				}

			}
		};


	};


	/**
	 * Reads the connection and firmware extras and sets up a fullscreen landscape view. It starts
	 * the stream on a background thread and, when an IP is given, starts RSSI polling and the
	 * Wi-Fi receiver. getExtras() and the firmware name strings are dereferenced directly, so they
	 * must be present.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mGlobApplication = (glob_application)getApplicationContext();

		setContentView(R.layout.live_main);


		mGLSurfaceView 			= (OpenGLView) 		findViewById(R.id.live_surface_view);
		mLiveViewShiftButton	= (ImageButton)         findViewById(R.id.live_view_shift_imagebutton);
		mLiveViewShiftButton.setOnClickListener(this);
		mLiveViewShiftButton.setClickable(true);

		Intent init_intent = getIntent();

		mWifiIpStr = ((Intent) init_intent).getExtras().getString(UPNP_IP);
		mWifiPortVal = ((Intent)init_intent).getExtras().getInt("upnp_port");

		mIdStr = ((Intent) init_intent).getExtras().getString(AUTH_ID);
		mPasswordStr = ((Intent) init_intent).getExtras().getString(AUTH_PASSWORD);

		mDualChannelMode = ((Intent)init_intent).getExtras().getBoolean("dual_channel");

		mFWModelName = ((Intent) init_intent).getExtras().getString("fw_model_name");
		mFWVersionName = ((Intent) init_intent).getExtras().getString("fw_ver_name");
		mFWConfVerName = ((Intent) init_intent).getExtras().getString("fw_conf_name");

		// Registers with CommuManager for external state changes only for the listed model names,
		// or for a conf version of 1.060 with one of the listed models; otherwise no listener is
		// set and mCommuManager stays null.
		if ( mFWModelName.equals("750LW")
				|| (mFWConfVerName.equals("1.060") && ( mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW")
				|| mFWModelName.equals("550GW") || mFWModelName.equals("650GW1CH") || mFWModelName.equals("550GW1CH") ) ) )
		{
			mCommuManager = glob_application.getAmbaManager();

			if (mCommuManager != null)
				mCommuManager.setOnExternalDataChangeListener(this);
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mGLSurfaceView.getLayoutParams();

		screen_width = displaymetrics.widthPixels;
		screen_height = displaymetrics.heightPixels;

		if ( screen_width >= screen_height)
		{
			max_screen_length = screen_width;
		}
		else
		{
			max_screen_length = screen_height;
		}

		// In dual-channel mode the button starts visible; after that, touch and hide_runnable
		// manage it.
		if ( mDualChannelMode )
		{
			mLiveViewShiftButton.setVisibility(View.VISIBLE);
			mLiveViewShiftButton.getParent().requestTransparentRegion(mGLSurfaceView);
		}
		else
		{
			mLiveViewShiftButton.setVisibility(View.INVISIBLE);
			mLiveViewShiftButton.getParent().requestTransparentRegion(mGLSurfaceView);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mGLSurfaceActivated = true;	// before the stream opens: its thread calls back at once

		// Without an IP there is nothing to connect to, so the activity ends with RESULT_CANCEL;
		// the RSSI setup below is skipped by its own IP test.
		if ( mWifiIpStr  == null || mWifiIpStr.compareTo("")==0 )
		{
			Toast.makeText(this, "live viewer no ip Error!", Toast.LENGTH_LONG).show();
			Intent i = new Intent();
			setResult(RESULT_CANCEL, i);
			finish();
		}
		else
		{
			new Thread(new Runnable() {
				public void run() {
					if (glob_application.mIsAuthRequired)
						mjpegopen("http://" + urlUserPart(mIdStr) +":" + urlUserPart(mPasswordStr) + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi");
					else
						mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi");
				}
			}).start();
            // The first stream opened is the plain URL, so the flag starts true and the first
            // shift asks for direction=R.
            mFrontChannel = true;

		}

		tmp_opts.inScaled = false;
		// Created here, acquired in onResume and released in onPause.
		mWakeLock	  = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "BlackVue WakeLock");

		mNoSignalEnd = false;
		mNoWifilEnd  = false;

		// Zeroes the RSSI buffer before polling starts so the running average begins from a known
		// state.
		if (mWifiIpStr != null && mWifiIpStr.length() > 0)
		{
			for (int x=0; x<mRssiState.length;x++)
			{
				mRssiState[x] = 0;
			}
			mRssiIndex = 0;

			mRssiWorkingFlag = true;
			// Any what value works, since rssiHandler ignores it; the first poll runs as soon as
			// the main thread is free.
			rssiHandler.sendEmptyMessage(1000);

			IntentFilter tmpWifiFilter = new IntentFilter();
			tmpWifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			tmpWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(wifiRssiChangeReceiver, tmpWifiFilter);
		}

		// Touch only affects the shift button in dual-channel mode: the first tap shows it and
		// arms hide_runnable, and a tap while it is armed hides it immediately. Returning false
		// leaves the event unconsumed.
		mGLSurfaceView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:

						if ( mDualChannelMode )
						{
							mLiveViewShiftButton.setVisibility(View.VISIBLE);
							mLiveViewShiftButton.getParent().requestTransparentRegion(mGLSurfaceView);

							if (!mHideActionInProcess)
							{
								prev_tick = getTickCount();
								mGLSurfaceView.postDelayed(hide_runnable, 1000);
								mHideActionInProcess = true;
							}
							else
							{
								mLiveViewShiftButton.setVisibility(View.INVISIBLE);
								mLiveViewShiftButton.getParent().requestTransparentRegion(mGLSurfaceView);
								mHideActionInProcess = false;
							}
						}

						break;
				}

				return false;
			}

		});

	}

	/**
	 * Back ends the activity with RESULT_OK, then still passes the key on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from back, onPause and several dialogs, so its cleanup tolerates repeats: mjpegclose
	 * does nothing once mJpegSocket is null, and the receiver is unregistered once and then
	 * nulled.
	 */
	@Override
	public void finish()
	{
		mRssiWorkingFlag = false;

		mjpegclose();

		// Same IP test as the registration in onCreate, so unregisterReceiver is only called for a
		// receiver that was registered.
		if (mWifiIpStr != null && mWifiIpStr.length() > 0)
		{
			if (wifiRssiChangeReceiver != null)
			{
				unregisterReceiver(wifiRssiChangeReceiver);
				wifiRssiChangeReceiver = null;
			}
		}

		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Leaving the screen ends the activity: the view is paused, clearing mGLSurfaceActivated cuts
	 * off frame callbacks, the wake lock is released, and finish() runs with RESULT_OK.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		mGLSurfaceView.onPause();
		mGLSurfaceActivated = false;

		if (mWakeLock != null)
			mWakeLock.release();

		prev_tick = getTickCount();
		mGLSurfaceView.postDelayed(hide_runnable, 1000);

		Intent i = new Intent();
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Resumes rendering, re-enables frame callbacks, holds the full wake lock while visible, and
	 * restarts the button's hide timer from now.
	 */
	public void onResume() {
		super.onResume();

		mGLSurfaceView.onResume();
		mGLSurfaceActivated = true;

		if (mWakeLock != null)
			mWakeLock.acquire();

		prev_tick = getTickCount();
		mGLSurfaceView.postDelayed(hide_runnable, 1000);

	}




	/**
	 * The shift button switches streams through ConnectAsyncTask, which uses mFrontChannel to pick
	 * the URL; the IP test repeats the one in onCreate.
	 */
	@Override
	public void onClick(View v) {

		if ( v.getId() == R.id.live_view_shift_imagebutton)
		{
			if ( mWifiIpStr  == null || mWifiIpStr.compareTo("")==0 )
			{
				Toast.makeText(this, "live viewer no ip Error!", Toast.LENGTH_LONG).show();
				Intent i = new Intent();
				setResult(RESULT_CANCEL, i);
				finish();
			}
			else
			{
				mConnectAsyncTask = new ConnectAsyncTask();
				mConnectAsyncTask.execute();
			}

		}
	}

	/**
	 * Returns the APP/WIFISIGNALCHECKER value from prog2.ini in the app's internal files
	 * directory, first creating an empty file if none exists. uiHandler treats "1" as turning off
	 * the no-signal dialog.
	 */
	public String ReadWIFISignalCheckerConfig()
	{
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();

		final String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		final String tmp_file_path = internal_mem_dir + "prog2.ini";


		File tmp_file = new File(tmp_file_path);

		if (!tmp_file.exists())
		{
			try {
				// openFileOutput creates the file in the app's private files directory, which the
				// path above addresses, so INIFile has a file to open.
				openFileOutput("prog2.ini", MODE_PRIVATE ).close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

		INIFile setting_file = new INIFile(tmp_file.getPath());

		return setting_file.getStringProperty("APP", "WIFISIGNALCHECKER");
	}

	private void startVideoPlayback()
	{

	}

	private volatile Socket mJpegSocket;	// the live stream's link, null when closed
	/**
	 * Reader thread started by the latest mjpegopen; an older thread ends on its own once its
	 * socket is closed.
	 */
	private Thread mJpegThread;

	/**
	 * Opens the live stream at the URL (HTTP, multipart/x-mixed-replace JPEG frames) and reads it on
	 * its own thread, which calls back cbJniCallBackJpegResult: MJCB_CONNECTED, each frame, then
	 * MJCB_ERR_CONNECTION_CLOSE when the stream ends, or the error. Returns 0 when connected.
	 */
	public int mjpegopen(final String fn)
	{
		// ret is a one-element array so the reader thread can write the result back. It becomes 0
		// on a 200 reply or the failure code otherwise, and the latch makes the caller wait for
		// it. Call this off the main thread, because it blocks for up to the 5000 ms connect and
		// read timeouts.
		final int[] ret = { MJCB_ERR_NOT_CONNECTED };
		final CountDownLatch opened = new CountDownLatch(1);
		mJpegThread = new Thread(new Runnable() {
			public void run() {
				mjpegread(fn, ret, opened);
			}
		}, "live-jpeg");
		mJpegThread.start();
		try {
			// An interrupt returns whatever ret holds at that moment, which is NOT_CONNECTED
			// unless the reader has already finished.
			opened.await();
		} catch (InterruptedException e) {
		}
		return ret[0];
	}

	public void mjpegclose()
	{
		// Reads the volatile field once and clears it before closing. The reader, whose blocked
		// read then fails, sees that mJpegSocket no longer matches its socket and reports
		// CONNECTION_CLOSE instead of NETWORK.
		Socket socket = mJpegSocket;
		mJpegSocket = null;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Runs on the reader thread. It connects, sends an HTTP/1.0 GET, checks the status line, then
	 * loops over multipart parts and passes each JPEG body to cbJniCallBackJpegResult. It closes
	 * the socket and makes a final callback with the ending code.
	 */
	private void mjpegread(String fn, int[] ret, CountDownLatch opened)
	{
		Socket socket = new Socket();
		// Stays INVALID_URL when the URI is malformed, the connect or request fails, or the status
		// is neither 401 nor 200; those cases reach the user as the camera-not-found dialog.
		int error = MJCB_ERR_INVALID_URL;
		try {
			URI uri = new URI(fn);
			// A URL without a port uses 80; the connect and every later read each give up after
			// 5000 ms.
			socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 5000);
			socket.setSoTimeout(5000);
			// getUserInfo returns the decoded id:password, so urlUserPart's escaping is undone
			// before Base64; for example, id "a b" goes into the URL as a%20b and into the header
			// as "a b:pw".
			String auth = uri.getUserInfo() == null ? "" : "Authorization: Basic "
					+ Base64.encodeToString(uri.getUserInfo().getBytes("UTF-8"), Base64.NO_WRAP) + "\r\n";
			// The raw path and query keep their escapes, e.g. a query of direction=R is sent as
			// ?direction=R after the path.
			socket.getOutputStream().write(("GET " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
					+ " HTTP/1.0\r\nHost: " + uri.getHost() + "\r\n" + auth + "\r\n").getBytes("UTF-8"));
			InputStream in = new BufferedInputStream(socket.getInputStream());
			// String.valueOf turns a stream that closes before any line into the text "null",
			// which matches neither status below.
			String status = String.valueOf(mjpegline(in)), line;
			// Skips the response headers up to the blank line that ends them.
			while ((line = mjpegline(in)) != null && line.length() > 0)
				;
			// The tests need a space on both sides of the code: "HTTP/1.0 200 OK" matches, but a
			// status line that ends right after 200 does not.
			if (status.contains(" 401 "))
				error = MJCB_ERR_UNAUTHORIZED;
			else if (status.contains(" 200 "))
			{
				// The socket is published before the latch is released, so mjpegclose can reach
				// this connection as soon as mjpegopen returns. Setting ret to 0 marks success, so
				// the failure path below leaves the latch alone.
				mJpegSocket = socket;
				ret[0] = 0;
				opened.countDown();
				cbJniCallBackJpegResult(MJCB_CONNECTED, 0, null);
				// From here a clean end of stream reports CONNECTION_CLOSE.
				error = MJCB_ERR_CONNECTION_CLOSE;
				while ((line = mjpegline(in)) != null)
				{
					// Lines before a boundary, meaning any line starting with --, are skipped,
					// including the blank line after each JPEG body.
					if (!line.startsWith("--"))
						continue;	// up to the next part's boundary
					int size = -1;
					// Reads the part headers up to the blank line. Only Content-Length is used,
					// matched without regard to case, and its value starts after the 15 characters
					// of "content-length:".
					while ((line = mjpegline(in)) != null && line.length() > 0)
						if (line.toLowerCase(Locale.US).startsWith("content-length:"))
							size = Integer.parseInt(line.substring(15).trim());
					// With no length, a part whose headers ended normally gives INVALID_DATA,
					// while a stream that ended inside the headers keeps CONNECTION_CLOSE.
					if (size < 0)
					{
						if (line != null)
							error = MJCB_ERR_INVALID_DATA;
						break;
					}
					byte[] jpeg = new byte[size];
					// readFully waits until exactly size bytes arrive; an early end or a 5000 ms
					// stall throws and leaves the loop through the IOException handler.
					new DataInputStream(in).readFully(jpeg);
					cbJniCallBackJpegResult(MJCB_JPEG_DATA, size, jpeg);
				}
			}
		} catch (URISyntaxException e) {
		} catch (IOException e) {
			// After a 200, any I/O error becomes NETWORK; before it, the code stays as set,
			// normally INVALID_URL.
			if (ret[0] == 0)
				error = MJCB_ERR_NETWORK;
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
		// On failure before a 200, the code is stored and mjpegopen is released only now, after
		// the socket has been closed.
		if (ret[0] != 0)
		{
			ret[0] = error;
			opened.countDown();
		}
		else if (mJpegSocket != socket)
			error = MJCB_ERR_CONNECTION_CLOSE;	// closed by mjpegclose
		// The final callback also runs on this thread; cbJniCallBackJpegResult only logs
		// CONNECTION_CLOSE.
		cbJniCallBackJpegResult(error, 0, null);
	}

	/** Percent-encodes an id or password for the URL's user part. */
	private static String urlUserPart(String s)
	{
		try {
			// URLEncoder does form encoding, turning a space into + and @ or : into %40 or %3A,
			// while a literal + becomes %2B. Replacing + therefore only restores spaces as %20,
			// e.g. "a b@c" becomes a%20b%40c. A null id becomes the text "null".
			return URLEncoder.encode(String.valueOf(s), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** One line of the stream's heads, without its CR LF; null at the stream's end. */
	private static String mjpegline(InputStream in) throws IOException
	{
		// Each byte maps to one char, which suits ASCII header lines. CR is dropped wherever it
		// occurs, so "HTTP/1.0 200 OK" followed by CR LF comes back as "HTTP/1.0 200 OK"; a final
		// line without LF is returned as it stands.
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n')
		{
			if (c < 0)
				return line.length() == 0 ? null : line.toString();
			if (c != '\r')
				line.append((char) c);
		}
		return line.toString();
	}

	/**
	 * Reads an int from the last four bytes of b, padding with leading zeros when b is shorter.
	 * offset only selects byte order: 0 for little-endian, anything else big-endian. Example: b =
	 * {01, 02} becomes {00, 00, 01, 02}, read little-endian as 0x02010000.
	 */
	public int ByteArrayToInt(byte[] b, int offset)
	{
		ByteBuffer buff = ByteBuffer.allocate(4);
		byte[] newBytes = new byte[4];

		for (int i = 0; i < 4; ++i)
		{
			if ((b.length+i) < 4)
				newBytes[i] = (byte) 0;
			else
				newBytes[i] = b[b.length+i-4];
		}
		buff = ByteBuffer.wrap(newBytes);

		if (offset == 0) {
			buff.order(ByteOrder.LITTLE_ENDIAN);
		} else {
			buff.order(ByteOrder.BIG_ENDIAN);
		}
		return buff.getInt();
	}
	/**
	 * Splits value into four bytes, lowest first; ByteArrayToInt(..., 0) reverses it, e.g. 1234 =
	 * 0x4D2 gives {D2, 04, 00, 00}, which reads back as 1234.
	 */
	private final byte[] IntToByteArray(int value) {
		byte[] buffer = new byte[4];

		buffer[0] = (byte) value;
		buffer[1] = (byte) (value >>> 8);
		buffer[2] = (byte) (value >>> 16);
		buffer[3] = (byte) (value >>> 24);

		return buffer;
	}

	/**
	 * Scales up so the longer side equals maxResolution, keeping the aspect ratio; a bitmap whose
	 * longer side already reaches maxResolution keeps its size. Example: 640x360 with 1280 gives
	 * rate 2.0 and 1280x720. A square bitmap goes through the height branch.
	 */
	public Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
	{

		int width = source.getWidth();
		int height = source.getHeight();
		int newWidth = width;

		int newHeight = height;

		float rate = 0.0f;

		if(width > height)
		{
			if(maxResolution > width)
			{
				rate = maxResolution / (float) width;
				newHeight = (int) (height * rate);
				newWidth = maxResolution;
			}
		}
		else
		{
			if(maxResolution > height)
			{
				rate = maxResolution / (float) height;
				newWidth = (int) (width * rate);
				newHeight = maxResolution;
			}
		}

		return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
	}
	/**
	 * Called on the reader thread, and does nothing but log while mGLSurfaceActivated is false.
	 * Frames are decoded and drawn here. INVALID_URL is routed to uiHandler as camera_unplugged
	 * and the listed codes as connection_error. CONNECTED, CONNECTION_CLOSE and unknown codes are
	 * only logged.
	 */
	public void cbJniCallBackJpegResult(int cb_type, int image_size, byte[] frameData)
	{
		if (mGLSurfaceActivated)
		{
			if ( cb_type == MJCB_JPEG_DATA )
			{
				// The round trip through bytes yields image_size again, and tmp_size is the length
				// actually decoded.
				byte []tmp_int_buffer = IntToByteArray(image_size);
				int tmp_size = ByteArrayToInt(tmp_int_buffer, 0);

				// JPEG SOI (FF D8) at the start and EOI (FF D9) at the end
				if ( frameData[0] == (byte) 0xFF && frameData[1] == (byte) 0xD8 && frameData[image_size-2] == (byte) 0xFF && frameData[image_size-1] == (byte) 0xD9 )
				{
					// RGB_565 with dithering uses two bytes per pixel instead of four.
					mFactoryOpt.inDither = true;
					mFactoryOpt.inPreferredConfig = Bitmap.Config.RGB_565;
					mRaw_bitmap = BitmapFactory.decodeByteArray(frameData, 0, (int) tmp_size, mFactoryOpt);

					if ( mRaw_bitmap  != null )
					{
						// Each frame is stretched to 512x512 whatever its aspect ratio, then
						// requestRender asks the GL view to draw it.
						mResized_bitmap = Bitmap.createScaledBitmap(mRaw_bitmap, 512,512, true);

						if (mResized_bitmap != null)
						{
							mGLSurfaceView.input_bmp_data(mResized_bitmap, count);
							mGLSurfaceView.requestRender();
						}

					}
					else
					{
						//error
						Log.e(TAG, "Bitmap Creation Fail!");
					}
				}
				else
				{
					Log.e(TAG, "Jpeg magic Fail!");
				}
			}
            else if (cb_type == MJCB_ERR_INVALID_URL)
            {
                Log.e(TAG, "MJCB_ERR_INVALID_URL");

                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("wifi_message_type", "camera_unplugged");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
			else if ( cb_type == MJCB_NOT_DEFINED || cb_type == MJCB_ERR_INVALID_DATA || cb_type ==  MJCB_ERR_NOT_ENOUGH_MEMORY ||
					cb_type == MJCB_ERR_SYSTEM_API || cb_type == MJCB_ERR_NETWORK ||
					cb_type == MJCB_ERR_NOT_CONNECTED || cb_type == MJCB_ERR_UNAUTHORIZED)
			{
				Log.e(TAG, String.format("MJCB_ERR(%d)", cb_type));

				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("wifi_message_type", "connection_error");
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
			else
			{
				Log.e(TAG, String.format("cbJniCallBackJpegResult error %d", cb_type));
			}
		}
		else
		{
			Log.e(TAG, String.format("mGLSurfaceActivated == false") );
		}
	}

	/**
	 * Compares the default locale's country code with the three constants and, for any other
	 * country, updates the resource configuration to Locale.ENGLISH.
	 */
	private void set_locale_english()
	{
		Locale current_locale = getResources().getConfiguration().locale;

		String locale = Locale.getDefault().getCountry();
		if ( locale.compareTo(this.LANGUAGE_US) != 0 && locale.compareTo(this.LANGUAGE_UK)!=0 && locale.compareTo(this.LANGUAGE_KR)!=0)
		{
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
	}

    /**
     * Shows the reconnect prompt built from the reconnect_confirm layout, and No or cancel
     * finishes the activity. In onShow the positive button gets its own listener in place of the
     * default one, so pressing it starts a ReconnectAsyncTask while the prompt stays open. A
     * failed retry posts reconnect_fail, which opens another prompt.
     */
    public void show_connection_fail_dialog() {
        String ok_str = getString(android.R.string.yes);
        String cancel_str = getString(android.R.string.no);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.reconnect_confirm, (ViewGroup) findViewById(R.id.layout_root));

        AlertDialog.Builder post_builder = new AlertDialog.Builder(this);
        post_builder.setView(layout);
        post_builder.setCancelable(true);
        post_builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(ok_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog post_alertDialog =  post_builder.create();
        post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mReconnectAsyncTask = new ReconnectAsyncTask();
                        mReconnectAsyncTask.execute();
                    }
                });
            }
        });
        post_alertDialog.show();
    }

	/**
	 * Shows title as a cancellable message with one button that closes the dialog and does nothing
	 * else.
	 */
	public void alert_ok_dialog(String title)
	{
		String title_string = title;

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setMessage(title_string)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int id){

					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);

		alert.show();
	}

	/**
	 * Wall-clock milliseconds; the hide timer only compares differences of these values.
	 */
	private static long getTickCount() {
		long tmp_time = System.currentTimeMillis();

		return tmp_time;
	}

	/**
	 * Set in onCreate only for the matched firmware, and null otherwise.
	 */
	private CommuManager		mCommuManager;

	/**
	 * Called by CommuManager, possibly off the main thread, so it only forwards to uiHandler.
	 * Types 1000 to 1005 go as CommuStateChanged and 2 to 5 and 10 as CommuStreamError, each with
	 * the type as mode; other types are dropped.
	 */
	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value , int data_change_value2 )
	{
		if ( data_change_type == 1000
				|| data_change_type == 1001
				|| data_change_type == 1002
				|| data_change_type == 1003
				|| data_change_type == 1004
				|| data_change_type == 1005 )
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged");
			b.putInt("mode", data_change_type);
			localMsg.setData((b));
			uiHandler.sendMessage(localMsg);
		}
		else if ( data_change_type == 2
				|| data_change_type == 3
				|| data_change_type == 10
				|| data_change_type == 4
				|| data_change_type == 5
				|| data_change_type == 10
		)
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", data_change_type);
			localMsg.setData((b));
			uiHandler.sendMessage(localMsg);
		}

	}

    /**
     * Switches streams for the shift button. It shows a non-cancellable progress dialog, closes
     * the current stream, opens the one chosen by mFrontChannel, and posts connect_success only on
     * success. A failure posts nothing here; the reader's own error callback reaches the user
     * instead.
     */
    private class ConnectAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;

        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled(){
            cancel_oper.setBoolean(true);

            try
            {
                if (  dialog != null )
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e)
            {
            }
        }



        @Override
        protected void onPostExecute(Void result){
            try
            {
                if (  dialog != null )
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e)
            {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(LiveViewAct2.this);
            dialog.setTitle(null);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            int ret;

			long startTime = System.currentTimeMillis();

			// Closing first makes the old reader thread end with CONNECTION_CLOSE, which is only
			// logged, before the new connection starts.
			mjpegclose();

            // True means the plain stream is showing, so the request adds direction=R; false goes
            // back to the plain URL.
            if(mFrontChannel) {
                if (glob_application.mIsAuthRequired)
                    ret = mjpegopen("http://" + urlUserPart(mIdStr) +":" + urlUserPart(mPasswordStr) + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi?direction=R");
                else
                    ret = mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi?direction=R");
            } else {
                if (glob_application.mIsAuthRequired)
                    ret = mjpegopen("http://" + urlUserPart(mIdStr) +":" + urlUserPart(mPasswordStr) + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi");
                else
                    ret = mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi");
            }

            if (ret == 0) {
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("wifi_message_type", "connect_success");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }

			// Keeps the progress dialog up a little longer after a fast switch: an open that took
			// 300 ms is followed by a 1000 ms sleep, about 1.3 s in all, while one that took 2500
			// ms or more is not delayed.
			if ((System.currentTimeMillis() - startTime) < 2500) {
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// onPostExecute also dismisses the dialog; nulling it here makes that second dismiss
			// skip.
			try
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{
			}
			return null;
        }

    }

    /**
     * Makes the same URL choice as ConnectAsyncTask, without the minimum display time, and is
     * started from the reconnect prompt. It posts reconnect_success, which flips mFrontChannel, or
     * reconnect_fail, which opens the prompt again.
     */
    private class ReconnectAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;

        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled(){
            cancel_oper.setBoolean(true);

            try
            {
                if (  dialog != null )
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e)
            {
            }
        }



        @Override
        protected void onPostExecute(Void result){
            try
            {
                if (  dialog != null )
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e)
            {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(LiveViewAct2.this);
            dialog.setTitle(null);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            int ret;

            // As in ConnectAsyncTask, the old stream is closed before the new one is opened, so
            // its reader ends with a logged CONNECTION_CLOSE.
            mjpegclose();

            if (mFrontChannel) {
                if (glob_application.mIsAuthRequired)
                    ret = mjpegopen("http://" + urlUserPart(mIdStr) +":" + urlUserPart(mPasswordStr) + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi?direction=R");
                else
                    ret = mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi?direction=R");
            } else {
                if (glob_application.mIsAuthRequired)
                    ret = mjpegopen("http://" + urlUserPart(mIdStr) +":" + urlUserPart(mPasswordStr) + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi");
                else
                    ret = mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/blackvue_live.cgi");
            }

            if (ret == 0) {
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("wifi_message_type", "reconnect_success");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            } else {
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("wifi_message_type", "reconnect_fail");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e)
            {
            }
            return null;
        }

    }
}
