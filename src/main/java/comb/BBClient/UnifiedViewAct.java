package comb.BBClient;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import comb.android.etc.INIFile;
import comb.android.etc.NMEAParser;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.GoogleMapView;
import comb.gui.RangeSeekBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is its own listener for the MediaPlayer (error, completion, buffering, prepared,
 * size and info), the preview's SurfaceHolder, gesture callbacks and CommuManager data changes.
 * The fields below are therefore shared by these callbacks and by the runnables posted to
 * mPreview.
 */
public class UnifiedViewAct extends MapActivity implements View.OnClickListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener,
		SurfaceHolder.Callback, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, CommuDataExternalChangeListener {
	private static final String TAG = UnifiedViewAct.class.getSimpleName();
	private static final String MEDIA = "media";
	/**
	 * Created by playVideo, reset and reloaded by shift_runnable for the other channel, and
	 * released and set to null by finish(). Most callers check it for null because several paths
	 * run before it exists or after finish() has cleared it.
	 */
	private MediaPlayer mMediaPlayer = null;
	private MediaPlayer mScreenCapturer = null;
	/**
	 * Path or URL being played. onCreate derives the GPS file name from it, and the channel button
	 * rewrites it in place, so after a switch it names the other channel's file.
	 */
	private String mVideoPathStr;
	/**
	 * Taken from the SECOND_EXIST extra. The channel-switch button is wired to onClick and made
	 * visible only when this is true.
	 */
	private boolean mMultiFilesSupport = false;
	/**
	 * Paired with mIsVideoReadyToBePlayed: onPrepared sets that one and onVideoSizeChanged sets
	 * this one, and whichever callback finds both true calls startVideoPlayback. doCleanUp clears
	 * both before each new source.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Player state as the UI sees it. seekbar_runnable reschedules itself only while this is true,
	 * so every path that sets it back to true also reposts that runnable.
	 */
	private boolean isPlaying = false;
	private int mCurrentSeekBarPoint = 0;
	/**
	 * Starts at MAP_MEDIUM_SCREEN (2). The extending button flips it between MAP_MEDIUM_SCREEN and
	 * MAP_NO_SCREEN, and being on a recognised access point forces MAP_NO_SCREEN.
	 */
	private int mMapSizeLevel = 2;
	/**
	 * Wall-clock time of the last interaction. hide_runnable hides the controls once more than
	 * 5000 ms have passed since then.
	 */
	private long prev_tick = 0;
	/**
	 * True only when a GPS file was found. It decides whether the map and its buttons are shown in
	 * onCreate and onConfigurationChanged.
	 */
	private boolean mIsGpsMode = false;
	private String mGpsPath = null;
	private NMEAParser mNMEAParser;
	/**
	 * Two-state toggle for taps on the preview. When false, the next tap shows the controls and
	 * starts the hide countdown; when true, the next tap hides them at once. hide_runnable resets
	 * it to false when it hides the controls itself.
	 */
	private boolean mHideActionInProcess = false;
	private Drawable car_drawable = null;
	private Drawable car_drawable_small = null;
	private boolean mNoMapRotation = false;
	/**
	 * While true, onClick ignores the buttons, map touches are swallowed, the back key is ignored
	 * and preview taps do nothing.
	 */
	private boolean mScreenLock = false;
	/**
	 * Screen-bright wake lock, acquired in onCreate and released in finish().
	 */
	PowerManager.WakeLock mPhoneWakeLock = null;
	public static final boolean DEVICE_DEBUG = false;
	private CommuManager mCommuManager;
	private String mFWVersionName;
	private String mFWModelName;
	private String mFWConfVersionName;
	private boolean mOnCreateStartedEvent = false;
	/**
	 * Position in ms that onPause saves just before it pauses the player.
	 */
	private int mSavedPosition = 0;

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	private String mDisplayLanguageType;
	private static final boolean half_player = false;
	private static final boolean REMOVE_QUIT_BUTTON = true;

	/**
	 * Intent extra keys. MEDIA_PATH gives the file or URL; SECOND_EXIST is a boolean read into
	 * mMultiFilesSupport.
	 */
	public static final String MEDIA_PATH = "MEDIA_PATH";
	public static final String SECOND_EXIST = "SECOND_EXIST";

	private glob_application mGlobApplication;
	/**
	 * Becomes false when the path or URI contains "http", "www" or "rtsp". Local files get a
	 * thumbnail check before playing and an existence check before a channel switch; streams get
	 * the buffering indicator instead.
	 */
	private boolean mIsLocalFilePath = true;
	/**
	 * Non-null only when the DEVICE_IP extra is present. It enables the GPS download, the RSSI
	 * polling loop, the Wi-Fi receiver and the hiding of the buffering indicator once playback
	 * moves.
	 */
	private String mWifiIpStr = null;
	private String mIdStr;
	private String mPasswordStr;
	private int mWifiPort;
	/**
	 * Tracks whether mBufferingLayout is meant to be shown, so seekbar_runnable hides it only
	 * once.
	 */
	private boolean mIsBufferingSymbolVisible;
	private Bitmap capture_bitmap = null;
	private ProgressDialog mCaptureWaitDialog;
	private VideoCaptureThread mVideoCaptureThread;
	private int explosion_id;
	private SoundPool soundPool;

	private static final int MAP_FULL_SCREEN = 1;
	private static final int MAP_MEDIUM_SCREEN = 2;
	private static final int MAP_NO_SCREEN = 3;

	/**
	 * Starts at -1 so that the first position seekbar_runnable reads counts as movement.
	 */
	private int mPreviousPlaybackTime = -1;
	/**
	 * Set between the player's buffering-start and buffering-end info events. While it is true,
	 * seekbar_runnable leaves the buffering indicator visible even if the position advances.
	 */
	private boolean mIsInOfficialBufferingState = false;

	private GoogleMapView mMapView;
	private LinearLayout mMap_whole_frame_layout;
	private LinearLayout mMap_space_linear_layout;

	private LinearLayout mMap_control_linear_layout;
	private LinearLayout mMap_space_linear_width_parent_layout;
	private LinearLayout mMap_space_linear_height_parent_layout;
	private LinearLayout mMap_control_linear_width_parent_layout;
	private LinearLayout mMap_control_linear_height_parent_layout;
	private LinearLayout mMap_quit_button_layout;

	private LinearLayout mBufferingLayout;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private RangeSeekBar mPlayerRangeSeekBar;
	private ImageButton mQuitButton;
	private ImageButton mPlayButton;
	private ImageButton mPauseButton;
	private ImageButton mExtendingButton;
	private ImageButton mMapPlusButton;
	private ImageButton mMapMinusButton;
	private ImageButton mDualChannelShiftButton;
	private ImageButton mScreenLockButton;
	private ImageButton mScreenUnLockButton;

	private TextView mPlayer_current_text;
	private TextView mPlayer_whole_text;
	private FrameLayout mPlayer_space_layout;


    /**
     * Ring buffer of the last ten RSSI samples in dBm, one per rssiHandler tick. The slots start
     * at zero and the average always divides by ten, so early averages are pulled toward zero.
     * With every sample at -90, the average first drops below -80 on the ninth sample: 9 × -90 /
     * 10 = -81.
     */
    private int mRssiState[] = new int[10];
    private int mRssiIndex = 0;
    /**
     * Keeps rssiHandler polling; finish() clears it so the next message ends the loop.
     */
    private boolean mRssiWorkingFlag = false;
	
	/**
	 * Set by onError for what == 1. A false return from onError leads to onCompletion, and this
	 * flag stops onCompletion from also scheduling the closing runnable behind the error dialog.
	 */
	private boolean mInvalidMedia = false;
	
	/**
	 * Last percentage seen by onBufferingUpdate. The start value -10 cannot match a 0–100
	 * percentage, so the first update resets the stall timer.
	 */
	private int mPrevBufferingPercentage = -10;
	/**
	 * Time at which the buffered percentage last changed or a stall seek was last forced.
	 */
	private long mPrevBufferingTick = 0;
	/**
	 * Buffered percentage at the last buffering-start event, with -1 meaning none recorded. Seeks
	 * and channel switches reset it so that a fresh start is not mistaken for a loop.
	 */
	private int mPrevBufferingStart = -1;
	
	/**
	 * Guards the channel switch. The button sets it, and it is cleared when the new file starts or
	 * the switch fails; the button stays disabled in between.
	 */
	private boolean mShinftingInProgress = false;
	
	public static final int GINGERBREAD_VER_CODE = 9;
	public static final int GINGERBREAD_VER2_CODE = 10;
	public static final int HONEYCOMB_VER_CODE = 11;
	
	
	/**
	 * Last resume point chosen by shift_runnable. It is reused when a switch happens before the
	 * current position passes 3000 ms.
	 */
	private int mPreviousPos = 0;

	/**
	 * Result of isMapsAvailable. When false, the map-less layout is used and every map field stays
	 * null, so each map access is guarded by this flag.
	 */
	private boolean mMapsAvailable = false;

	/**
	 * One-shot flags, so each Wi-Fi dialog appears at most once even if more messages arrive.
	 */
	private boolean mNoSignalEnd;
	private boolean mNoWifiEnd;

	/**
	 * Registered in onCreate only for network playback. RSSI changes are only logged. A
	 * DISCONNECTED network state stops the player and asks uiHandler for the no_wifi_end dialog;
	 * other states are ignored.
	 */
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String wifiEventAction = intent.getAction();
			if(wifiEventAction.equals(WifiManager.RSSI_CHANGED_ACTION)) {
				int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
				Log.e(TAG, String.format("신호감도 %d", newRssi));
			}
			else if(wifiEventAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo tmpInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.e(TAG, "network state change - detailedState=" + tmpInfo.getDetailedState() + ": " + tmpInfo.toString());
                if(tmpInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                	if(mMediaPlayer != null) {
                		mMediaPlayer.stop();
                		Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("wifi_message_type", "no_wifi_end");                                
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                	}
                }
                else {
                	if(tmpInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                		
                	}
                }
			}
		}
    };


    


	/**
	 * Sets everything up in a fixed order. First come the intent extras, the CommuManager
	 * listener, the layout and its views, and the seek-bar and surface hooks. Then the map, the
	 * video path, button listeners, the GPS file, sizes and visibility, and the preview tap
	 * toggle. Last come the click sound, wake lock, window flags and Wi-Fi monitoring. Playback
	 * itself starts later, from surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DisplayMetrics displaymetrics;
		super.onCreate(savedInstanceState);
		mGlobApplication = (glob_application)getApplicationContext();
		Intent init_intent = getIntent();
		if(init_intent.getExtras() != null) {
			mWifiIpStr = init_intent.getExtras().getString(DEVICE_IP);
			mWifiPort = init_intent.getExtras().getInt(DEVICE_PORT);
			mIdStr = init_intent.getExtras().getString(AUTH_ID);
			mPasswordStr = init_intent.getExtras().getString(AUTH_PASSWORD);
			mMultiFilesSupport = init_intent.getExtras().getBoolean(SECOND_EXIST);
			mFWModelName = init_intent.getExtras().getString("fw_model_name");
			mFWVersionName = init_intent.getExtras().getString("fw_ver_name");
			mFWConfVersionName = init_intent.getExtras().getString("fw_conf_name");
		}
		// The stream-error listener is attached only for model "750LW", or for the listed models
		// when the config version is exactly "1.060"; the config version is read only when the
		// model is not "750LW". Other devices get no CommuManager callbacks in this activity.
		if(mFWModelName != null) {
			if(mFWModelName.equals("750LW") ||
					(mFWConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || 
							mFWModelName.equals("650GW") ||
							mFWModelName.equals("500W") || 
							mFWModelName.equals("500GW") || 
							mFWModelName.equals("550GW") || 
							mFWModelName.equals("650GW1CH") ||
							mFWModelName.equals("550GW1CH"))))
			{
				mCommuManager = glob_application.getAmbaManager();
				if(mCommuManager != null) {
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
		}
		
		// Both layouts use the same ids for the player controls. The map-less layout lacks the
		// map, its buttons and their layouts, which is why those are looked up only in this
		// branch.
		mMapsAvailable = UnifiedViewAct.isMapsAvailable();
		if(mMapsAvailable == true) {
			setContentView(R.layout.unified_view);
			mMapView = (GoogleMapView)findViewById(R.id.unified_map);
			mPlayerRangeSeekBar = (RangeSeekBar)findViewById(R.id.unified_range_seekbar);
			mPreview = (SurfaceView)findViewById(R.id.unified_surface);
			mQuitButton = (ImageButton)findViewById(R.id.unified_quit_button);
			mPlayButton = (ImageButton)findViewById(R.id.unified_play_button);
			mPauseButton = (ImageButton)findViewById(R.id.unified_pause_button);
			mExtendingButton = (ImageButton)findViewById(R.id.unified_map_extending_button);
			mMapPlusButton = (ImageButton)findViewById(R.id.unified_map_plus_button);
			mDualChannelShiftButton = (ImageButton)findViewById(R.id.dual_channel_shift_imagebutton);
			mMapMinusButton = (ImageButton)findViewById(R.id.unified_map_minus_button);
			mScreenLockButton = (ImageButton)findViewById(R.id.unified_lock_imagebutton);
			mScreenUnLockButton = (ImageButton)findViewById(R.id.unified_unlock_imagebutton);
			mMap_whole_frame_layout = (LinearLayout)findViewById(R.id.map_control_whole_layout);
			mMap_space_linear_layout = (LinearLayout)findViewById(R.id.map_space_linear_layout);
			mMap_control_linear_layout = (LinearLayout)findViewById(R.id.unified_player_googlemap_control_layout);
			
			mMap_space_linear_width_parent_layout = (LinearLayout)findViewById(R.id.map_space_linear_width_parent_layout);
			mMap_space_linear_height_parent_layout = (LinearLayout)findViewById(R.id.map_space_linear_height_parent_layout);
			mMap_control_linear_width_parent_layout = (LinearLayout)findViewById(R.id.map_control_linear_width_parent_layout);
			mMap_control_linear_height_parent_layout = (LinearLayout)findViewById(R.id.map_control_linear_height_parent_layout);
			mMap_quit_button_layout = (LinearLayout)findViewById(R.id.map_space_quit_button_layout);
			
			mPlayer_space_layout = (FrameLayout)findViewById(R.id.unified_player_space_layout);
			mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
			mPlayer_current_text = (TextView)findViewById(R.id.unified_current_timecode_text);
			mPlayer_whole_text = (TextView)findViewById(R.id.unified_max_timecode_text);
		}
		else {
			setContentView(R.layout.unified_view_without_map);
			mPlayerRangeSeekBar = (RangeSeekBar)findViewById(R.id.unified_range_seekbar);
			mPreview = (SurfaceView)findViewById(R.id.unified_surface);
			mQuitButton = (ImageButton)findViewById(R.id.unified_quit_button);
			mPlayButton = (ImageButton)findViewById(R.id.unified_play_button);
			mPauseButton = (ImageButton)findViewById(R.id.unified_pause_button);
			mDualChannelShiftButton = (ImageButton)findViewById(R.id.dual_channel_shift_imagebutton);
			mScreenLockButton = (ImageButton)findViewById(R.id.unified_lock_imagebutton);
			mScreenUnLockButton = (ImageButton)findViewById(R.id.unified_unlock_imagebutton);
			mPlayer_space_layout = (FrameLayout)findViewById(R.id.unified_player_space_layout);
			mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
			mPlayer_current_text = (TextView)findViewById(R.id.unified_current_timecode_text);
			mPlayer_whole_text = (TextView)findViewById(R.id.unified_max_timecode_text);
		}
		// The selected value is treated as a percentage, and the target is duration × value / 100.
		// With a 120000 ms clip and 25, the player seeks to 30000 ms. The product is an int, which
		// holds it for durations up to 21474836 ms at 100. Clearing mPrevBufferingStart keeps the
		// buffering after a seek from looking like a loop, and the tick reset restarts the hide
		// countdown.
		mPlayerRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
			
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue,
					int maxValue, int current) {
				mPrevBufferingStart = -1;
				if (mMediaPlayer != null) {
					int total_duration = mMediaPlayer.getDuration();
					int current_pos = mPlayerRangeSeekBar.getSelectedCurrentValue();
					int seek_milli_sec = (total_duration * current_pos) / 100;
					mMediaPlayer.seekTo(seek_milli_sec);
				}
				prev_tick = getTickCount();
				mPreview.postDelayed(hide_runnable, 1000);
			}
		});
		// Scrolling only refreshes the idle tick so the controls stay up while the thumb moves;
		// the seek itself happens in the values-changed listener above.
		mPlayerRangeSeekBar.setOnRangeSeekBarScrollListener(new RangeSeekBar.OnRangeSeekBarScrollListener() {
			
			@Override
			public void onRangeSeekBarScrollChanged(RangeSeekBar bar, int curValue) {
				mPrevBufferingStart = -1;
				prev_tick = getTickCount();
			}
		});
		holder = mPreview.getHolder();
		// The activity receives the surface callbacks, and surfaceCreated is what starts playback.
		holder.addCallback(this);
		// Type 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, which older platforms need for
		// MediaPlayer output on a SurfaceView.
		holder.setType(3);
		if(mMapsAvailable == true) {
			// The car marker is scaled to a square one twelfth of the longer screen side, e.g.
			// 1280 / 12 = 106 px on a 1280×720 display.
			car_drawable = getResources().getDrawable(R.drawable.launcher2);
			int height = getWindowManager().getDefaultDisplay().getHeight();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int maxLength = 0;
			if(height > width) {
				maxLength = height;
			}
			else {
				maxLength = width;
			}
			car_drawable_small = resize(car_drawable, maxLength/12,maxLength/12);
			mMapView.setBuiltInZoomControls(false);
			mMapView.displayZoomControls(true);
			// Map touches are consumed while the screen is locked and whenever more than one
			// pointer is down, which blocks pinch zoom. Single-finger touches pass through to the
			// map.
			mMapView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mScreenLock) {
						return true;
					}
					if (event.getPointerCount() > 1) {
						return true;
					}
					return false;
				}
			});
			MapController mapController = mMapView.getController();
			// Starts at zoom 19; the plus and minus buttons step up or down from here.
			mapController.setZoom(19);
		}
		// Without extras, the video comes from the intent's data URI. Anything containing "http",
		// "www" or "rtsp" is played as a stream by its full URI string, with the buffering
		// indicator shown from API 9 on. Otherwise the URI's path is used as a local file.
		Bundle init_bundle = init_intent.getExtras();
		if (init_bundle == null) {
			mMultiFilesSupport = false;
			mIsLocalFilePath = true;
			Uri tmp_uridata = init_intent.getData();
			String tmp_uri_str = tmp_uridata.toString();
			if (tmp_uri_str.indexOf("http") != -1 || tmp_uri_str.indexOf("www") != -1 || tmp_uri_str.indexOf("rtsp") != -1) {
				mIsLocalFilePath = false;
				mVideoPathStr = tmp_uri_str;
				if(android.os.Build.VERSION.SDK_INT < 9) {
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				}
				else {
					mBufferingLayout.setVisibility(View.VISIBLE);
					mIsBufferingSymbolVisible = true;
				}
			}
			else {
				mIsLocalFilePath = true;
				mVideoPathStr = tmp_uridata.getPath();
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
			}
		}
	
		
		
		else {
			// With extras, the MEDIA_PATH value wins and the data URI is consulted only when it is
			// missing. A MEDIA_PATH that looks like a URL is marked as a stream but used exactly
			// as given.
			mVideoPathStr = init_bundle.getString(MEDIA_PATH);
			mMultiFilesSupport = init_intent.getExtras().getBoolean(SECOND_EXIST);
			
			if(mVideoPathStr==null)
			{
				Uri tmp_uridata = init_intent.getData();
				String tmp_uri_str = tmp_uridata.toString();
				if (tmp_uri_str.indexOf("http") != -1 || tmp_uri_str.indexOf("www") != -1 || tmp_uri_str.indexOf("rtsp") != -1) {
					mIsLocalFilePath = false;
					mVideoPathStr = tmp_uri_str;
					if(android.os.Build.VERSION.SDK_INT < 9) {
						mBufferingLayout.setVisibility(View.INVISIBLE);
						mIsBufferingSymbolVisible = false;
					}
					else {
						mBufferingLayout.setVisibility(View.VISIBLE);
						mIsBufferingSymbolVisible = true;
					}
				}
				else {
					mIsLocalFilePath = true;
					mVideoPathStr = tmp_uridata.getPath();
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				}
			}
			else {
				
				
				if (mVideoPathStr.indexOf("http") != -1 || mVideoPathStr.indexOf("www") != -1 || mVideoPathStr.indexOf("rtsp") != -1) {
					mIsLocalFilePath = false;
					if(android.os.Build.VERSION.SDK_INT < 9) {
						mBufferingLayout.setVisibility(View.INVISIBLE);
						mIsBufferingSymbolVisible = false;
					}
					else {
						mBufferingLayout.setVisibility(View.VISIBLE);
						mIsBufferingSymbolVisible = true;
					}
				}
				else {
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				}
			}
		}
		
		
		
		int i1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		mPlayButton.setOnClickListener(this);
		mPlayButton.setClickable(true);
		mPauseButton.setOnClickListener(this);
		mPauseButton.setClickable(true);
		if(mMapsAvailable == true) {
			mMapPlusButton.setOnClickListener(this);
			mMapPlusButton.setClickable(true);
			mMapMinusButton.setOnClickListener(this);
			mMapMinusButton.setClickable(true);
		
			mExtendingButton.setOnClickListener(this);
			mExtendingButton.setClickable(true);
		}
		mScreenLockButton.setOnClickListener(this);
		mScreenLockButton.setClickable(true);
		mScreenUnLockButton.setOnClickListener(this);
		mScreenUnLockButton.setClickable(true);
		
		 // The channel button gets a listener only when a second channel exists; otherwise it is
		 // also hidden just below.
		 if(mMultiFilesSupport) {
			 mDualChannelShiftButton.setOnClickListener(this);
			 mDualChannelShiftButton.setClickable(true);
		 }
		// Each visibility change is followed by requestTransparentRegion on the parent. This asks
		// the window to recompute the hole the SurfaceView cuts through it, so overlays drawn over
		// the video appear and disappear correctly.
		mScreenLockButton.setVisibility(View.VISIBLE);
		mScreenLockButton.getParent().requestTransparentRegion(mPreview);
		mScreenUnLockButton.setVisibility(View.INVISIBLE);
		mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
		if(mMultiFilesSupport) {
			mDualChannelShiftButton.setVisibility(View.VISIBLE);
			mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		}
		else {
			mDualChannelShiftButton.setVisibility(View.INVISIBLE);
			mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		}
		
		// The parser exists only when maps are available, and every NMEAParser use below sits
		// behind the same flag.
		if(mMapsAvailable == true) {
			mNMEAParser = new NMEAParser();
		}
		
		// The GPS name is the video name with every "mp4" turned into "gps" and the channel letter
		// dropped after N, E, M or P. So "…_NF.mp4" becomes "…_N.gps", and "…_NR.mp4" maps to the
		// same file.
		String gps_file = mVideoPathStr.replace("mp4", "gps");
		gps_file = gps_file.replace("NF.", "N.");
		gps_file = gps_file.replace("NR.", "N.");
		gps_file = gps_file.replace("EF.", "E.");
		gps_file = gps_file.replace("ER.", "E.");
		gps_file = gps_file.replace("MF.", "M.");
		gps_file = gps_file.replace("MR.", "M.");
		gps_file = gps_file.replace("PF.", "P.");
		gps_file = gps_file.replace("PR.", "P.");
		
		
		String tmp_pkg_name=glob_application.getAppContext().getPackageName();
		// Downloaded GPS data lands in tmp.gps in the app's private files directory, which is
		// where openFileOutput writes it.
		String internal_mem_tmp_gps = "/data/data/" + tmp_pkg_name + "/files/" + "tmp.gps";		
		
		File tmp_delete_file = null;
		// On a recognised access point the GPS lookup is skipped, so mIsGpsMode stays false and
		// the map stays hidden.
		boolean wifi_blackvue_flag = isConnectedBlackVueAP();
		if (!wifi_blackvue_flag) {
			if (mWifiIpStr != null) {
				if(mMapsAvailable == true) {
					// A leftover tmp.gps is deleted first, so an old track cannot be picked up if
					// this download fails.
					tmp_delete_file = new File(internal_mem_tmp_gps);
					if(tmp_delete_file != null) {
						if(tmp_delete_file.exists()) {
							tmp_delete_file.delete();
						}
					}
					// A failed download (-1) falls back to gps_file as a local path. A successful
					// one uses tmp.gps, and if that file is missing mIsGpsMode stays false.
					if(download_from_http_with_auth(mWifiIpStr, gps_file, "tmp.gps", mIdStr, mPasswordStr,0,-1) < 0) {
						tmp_delete_file = new File(gps_file);
						if(tmp_delete_file.exists()) {
							mIsGpsMode = true;
						}
						else {
							mIsGpsMode = false;
						}
						mGpsPath = gps_file;
					}
					else {
						tmp_delete_file = new File(internal_mem_tmp_gps);
						if(tmp_delete_file.exists() == true) {
							mIsGpsMode = true;
							mGpsPath = internal_mem_tmp_gps;
						}
						else {
							mIsGpsMode = false;
							mGpsPath = gps_file;
						}
					}
				}
			}	
			else {
				if(mMapsAvailable == true) {
					tmp_delete_file = new File(gps_file);
					if(tmp_delete_file.exists()) {
						mIsGpsMode = true;
					}
					else {
						mIsGpsMode = false;
					}
					mGpsPath = gps_file;
				}
			}
		}
		
		
		// The activity is fixed to landscape; the sizing code below still handles each rotation
		// value.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		if(mIsGpsMode == true) {
			if(wifi_blackvue_flag == false) {
				if(mMapsAvailable == true) {
					// tmp_delete_file is the last GPS candidate checked above, so the parser reads
					// the track only if that file exists; set_now(0) positions it at the start.
					if(tmp_delete_file != null && tmp_delete_file.exists()) {
						mNMEAParser.read_gps(mGpsPath);
					}
					mNMEAParser.set_now(0);
				}
			}
			// Every rotation value leads to the same sizing here: the preview fills the display
			// and, with maps, the map and its three buttons are shown.
			int tmp_mode = getWindowManager().getDefaultDisplay().getOrientation();
			if (tmp_mode == 2) {
				displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
				if(mMapsAvailable == true) {
					mMapView.setVisibility(View.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(View.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(View.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(View.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
			else if (tmp_mode == 1) {
				displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
				if(mMapsAvailable == true) {
					mMapView.setVisibility(View.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(View.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(View.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(View.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
			else if (tmp_mode == 3) {
				displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
				if(mMapsAvailable == true) {
					mMapView.setVisibility(View.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(View.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(View.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(View.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
			else {
				displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
				if(mMapsAvailable == true) {
					mMapView.setVisibility(View.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(View.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(View.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(View.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
		}
		else {
			// Without GPS the map and its buttons are hidden, and the preview still fills the
			// display for every rotation.
			if(mMapsAvailable == true) {
				mMapView.setVisibility(View.INVISIBLE);
				mMapView.getParent().requestTransparentRegion(mPreview);
				mExtendingButton.setVisibility(View.INVISIBLE);
				mExtendingButton.getParent().requestTransparentRegion(mPreview);
				mMapPlusButton.setVisibility(View.INVISIBLE);
				mMapPlusButton.getParent().requestTransparentRegion(mPreview);
				mMapMinusButton.setVisibility(View.INVISIBLE);
				mMapMinusButton.getParent().requestTransparentRegion(mPreview);
			}
			int tmp_mode = getWindowManager().getDefaultDisplay().getOrientation();
			if (tmp_mode == 2) {
				displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
			else if (tmp_mode == 1) {
				displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

			}
			else if (tmp_mode == 3) {
				displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

			}
			else {
				displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

			}
		}
		// isPlaying is still false in a fresh activity, so the play button shows until
		// init_runnable starts playback.
		if(isPlaying)
		{
			mPlayButton.setVisibility(View.INVISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(View.VISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(View.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(View.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
			
			if (mMultiFilesSupport) {
				 mDualChannelShiftButton.setVisibility(View.VISIBLE);
				 mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			 }
		}
		else
		{
			mPlayButton.setVisibility(View.VISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(View.INVISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(View.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(View.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
			
			if (mMultiFilesSupport) {
				 mDualChannelShiftButton.setVisibility(View.VISIBLE);
				 mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			 }
		}
		
		// When the controls are hidden, a tap shows them (play or pause, depending on isPlaying)
		// and starts the hide countdown. A second tap before hide_runnable fires hides them at
		// once; that branch overrides the visibility just set above. The listener returns false,
		// so the touch is not consumed.
		mPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
		    public boolean onTouch(View view, MotionEvent event) {
		    	if(!mScreenLock) {
		    		if(isPlaying)
					{
		    			mPlayButton.setVisibility(View.INVISIBLE);
						mPlayButton.getParent().requestTransparentRegion(mPreview);
						mPauseButton.setVisibility(View.VISIBLE);
						mPauseButton.getParent().requestTransparentRegion(mPreview);
						mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
						mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
						mPlayer_current_text.setVisibility(View.VISIBLE);
						mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
						mPlayer_whole_text.setVisibility(View.VISIBLE);
						mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
						
						if (mMultiFilesSupport) {
							 mDualChannelShiftButton.setVisibility(View.VISIBLE);
							 mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
						 }
		    		}
		    		else
		    		{
		    			mPlayButton.setVisibility(View.VISIBLE);
						mPlayButton.getParent().requestTransparentRegion(mPreview);
						mPauseButton.setVisibility(View.INVISIBLE);
						mPauseButton.getParent().requestTransparentRegion(mPreview);
						mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
						mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
						mPlayer_current_text.setVisibility(View.VISIBLE);
						mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
						mPlayer_whole_text.setVisibility(View.VISIBLE);
						mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
						
						if (mMultiFilesSupport) {
							 mDualChannelShiftButton.setVisibility(View.VISIBLE);
							 mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
						 }
		    		}
			    	
			    	if (mHideActionInProcess == false) {
			    		prev_tick = getTickCount();
						mPreview.postDelayed(hide_runnable, 1000);
						mHideActionInProcess = true;
					}
			    	else {
			    	
			    		mPlayButton.setVisibility(View.INVISIBLE);
						mPlayButton.getParent().requestTransparentRegion(mPreview);
						mPauseButton.setVisibility(View.INVISIBLE);
						mPauseButton.getParent().requestTransparentRegion(mPreview);
						mPlayerRangeSeekBar.setVisibility(View.INVISIBLE);
						mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
						mPlayer_current_text.setVisibility(View.INVISIBLE);
						mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
						mPlayer_whole_text.setVisibility(View.INVISIBLE);
						mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
						
						if (mMultiFilesSupport) {
							 mDualChannelShiftButton.setVisibility(View.INVISIBLE);
							 mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
						 }
						mHideActionInProcess = false;
			    	}
		    		
		    	}
		    	return false;
		    }
		});
		// On a recognised access point the whole map area is hidden and the level set to
		// MAP_NO_SCREEN, overriding the GPS layout above.
		if(isConnectedBlackVueAP() == true && mMapsAvailable == true) {
			mMapSizeLevel = MAP_NO_SCREEN;
			mMapView.setVisibility(View.INVISIBLE);
			mMapView.getParent().requestTransparentRegion(mPreview);
			mMapPlusButton.setVisibility(View.INVISIBLE);
			mMapPlusButton.getParent().requestTransparentRegion(mPreview);
			mMapMinusButton.setVisibility(View.INVISIBLE);
			mMapMinusButton.getParent().requestTransparentRegion(mPreview);
			mMap_whole_frame_layout.setVisibility(View.INVISIBLE);
			mMap_control_linear_layout.setVisibility(View.INVISIBLE);
		}

		// The quit button stays gone; exits go through back, the dialogs or onPause.
		mQuitButton.setVisibility(View.GONE);
		mOnCreateStartedEvent = true;

		// Allows up to 20 simultaneous streams. VideoCaptureThread plays the click sound loaded
		// from assets after it saves a frame. A failed load is only logged and leaves explosion_id
		// at 0.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		AssetManager assets = getResources().getAssets();
		try {
			AssetFileDescriptor desc = assets.openFd("camera_click.ogg");
			explosion_id = soundPool.load(desc, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		
		// Keeps the screen on at full brightness; finish() releases the lock.
		mPhoneWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BlackVue WakeLock");
		mPhoneWakeLock.acquire();
		
		// Fullscreen hides the status bar, and the added flags dismiss the keyguard and keep the
		// screen on while the player is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        
        mNoSignalEnd = false;
        mNoWifiEnd = false;
        // Wi-Fi monitoring applies only to network playback. The RSSI ring is cleared and the
        // first poll queued at once; rssiHandler does not look at the message code. The receiver
        // is registered here and unregistered in finish() under the same condition.
        if (mWifiIpStr != null) {
	        for (int x = 0; x < mRssiState.length; x++) {
	        	mRssiState[x] = 0;
	        }
	        mRssiIndex = 0;
	        mRssiWorkingFlag = true;
	        rssiHandler.sendEmptyMessage(1000);
	        
	        IntentFilter tmpWifiFilter = new IntentFilter();
	        tmpWifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
	        tmpWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	        registerReceiver(wifiRssiChangeReceiver, tmpWifiFilter);
        }
        
	}

	/**
	 * Posted from surfaceCreated, so the player is built only once the surface exists, because
	 * playVideo attaches it with setDisplay. On failure, a non-cancelable dialog offers only OK,
	 * which ends the activity with UNIFIED_PLAYER_RESULT_OK. On success it shows pause, the bar
	 * and the timecodes, starts the position loop after 700 ms and starts the hide countdown.
	 */
	final Runnable init_runnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "surfaceCreated called");
			int ret = playVideo(mVideoPathStr);
			if (ret < 0) {
				String title_string = getString(R.string.unified_player_playerror_message);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewAct.this);
				alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent tmp_intent = new Intent();
								setResult(UNIFIED_PLAYER_RESULT_OK, tmp_intent);
								finish();
							}
						});

				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else {
				isPlaying = true;
				mPlayButton.setVisibility(View.INVISIBLE);
				mPlayButton.getParent().requestTransparentRegion(mPreview);
				mPauseButton.setVisibility(View.VISIBLE);
				mPauseButton.getParent().requestTransparentRegion(mPreview);
				if(isPlaying) {
					mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
					mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
					mPlayer_current_text.setVisibility(View.VISIBLE);
					mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
					mPlayer_whole_text.setVisibility(View.VISIBLE);
					mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

					int current_playback_time=0;
					try {
						current_playback_time = mMediaPlayer.getCurrentPosition();
					} catch(Exception e) {
						e.printStackTrace();
					}
					mPreview.postDelayed(seekbar_runnable, 700);
					prev_tick = getTickCount();
					mPreview.postDelayed(hide_runnable, 1000);
				}
			}
		}
	};
	
	/**
	 * Runs 300 ms after playback completes. It pins the bar's thumb at the end and closes the
	 * activity with UNIFIED_PLAYER_RESULT_OK; nothing happens if the player or the bar is already
	 * gone.
	 */
	final Runnable seekbar_final_runnable = new Runnable() {
		
		@Override
		public void run() {
			if (mMediaPlayer != null) {
				int current_playback_time = mMediaPlayer.getCurrentPosition();
				if (mPlayerRangeSeekBar != null) {
					mPlayerRangeSeekBar.setNormalizedCurrentValue(1.0);
					Intent i = new Intent();
					setResult(UNIFIED_PLAYER_RESULT_OK, i);
					finish();
				}
			}
		}
	};

	/**
	 * Position loop, rescheduled every 200 ms until isPlaying turns false or the player is gone.
	 * Each pass updates the time labels and moves the map marker to the NMEA fix for the current
	 * position. It also sets the bar's thumb to position / duration and, for network playback,
	 * hides the buffering indicator once the position advances outside a reported buffering phase.
	 * Exceptions are logged, and the loop still reschedules because the repost sits after the try.
	 */
	final Runnable seekbar_runnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null && isPlaying) {
				try {
					int current_playback_time = mMediaPlayer.getCurrentPosition();
					if(mPreviousPlaybackTime != current_playback_time) {
						if(mWifiIpStr != null && mMediaPlayer.isPlaying()) {
							Log.e(TAG, String.format("playback %d", current_playback_time));	
							if(mIsInOfficialBufferingState == false) {
								if(mIsBufferingSymbolVisible == true) {
									mBufferingLayout.setVisibility(View.INVISIBLE);
									mBufferingLayout.getParent().requestTransparentRegion(mPreview);
									mIsBufferingSymbolVisible = false;
								}
							}
						}
						mPreviousPlaybackTime = current_playback_time;
					}
					int total_duration = mMediaPlayer.getDuration();
					mPlayer_current_text.setText(getTimeString(current_playback_time));
					mPlayer_whole_text.setText(getTimeString(total_duration));
					if(mMapsAvailable == true) {
						mNMEAParser.set_now(current_playback_time);
						mNMEAParser.FindGPS();
						double lat = mNMEAParser.get_latitude();
						double lon = mNMEAParser.get_longitude();
						// A 0.0 in either coordinate is treated as no fix and leaves the marker
						// where it was. Coordinates become microdegrees for GeoPoint, e.g. 37.5
						// becomes 37500000.
						if(lat != 0.0 && lon != 0.0) {
							int lat_val = (int)(lat*1E6);
							int lon_val = (int)(lon*1E6);
							GeoPoint tmp_point = new GeoPoint(lat_val, lon_val);
							// The overlay list is cleared each pass so only one marker remains,
							// and the map is then recentred on it.
							List<Overlay> mapOverlays = mMapView.getOverlays();
							mapOverlays.clear();

							TargetLocations itemizedOverlay = new TargetLocations(car_drawable_small, lat_val,lon_val);  
							mapOverlays.add(itemizedOverlay);  							
							mMapView.getController().setCenter(tmp_point);
						}
					}
				

					// E.g. 30000 ms of 120000 gives 0.25 for the thumb.
					double current_play_ratio = (double) current_playback_time
							/ (double) total_duration;
					if (mPlayerRangeSeekBar != null) {
						mPlayerRangeSeekBar
								.setNormalizedCurrentValue(current_play_ratio);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPreview.postDelayed(seekbar_runnable, 200);
			}
		}
	};

	/**
	 * Checks once a second and hides the controls once more than 5000 ms have passed since
	 * prev_tick. For a chain started at time t, checks run at t + 1000 through t + 5000 without
	 * hiding, and the one at t + 6000 hides. Each chain ends when it hides the controls or when
	 * the player is gone.
	 */
	final Runnable hide_runnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null) {
				
				long cur_time = getTickCount();
				if (cur_time - prev_tick > 5000) {
					mPlayButton.setVisibility(View.INVISIBLE);
					mPlayButton.getParent().requestTransparentRegion(mPreview);
					mPauseButton.setVisibility(View.INVISIBLE);
					mPauseButton.getParent().requestTransparentRegion(mPreview);
					mPlayerRangeSeekBar.setVisibility(View.INVISIBLE);
					mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
					mPlayer_current_text.setVisibility(View.INVISIBLE);
					mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
					mPlayer_whole_text.setVisibility(View.INVISIBLE);
					mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
					if (mMultiFilesSupport) {
						 mDualChannelShiftButton.setVisibility(View.INVISIBLE);
						 mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
					 }
					mHideActionInProcess = false;
				} else {
					mPreview.postDelayed(hide_runnable, 1000);
				}
			}
		}
	};

	/**
	 * Reopens the same MediaPlayer on the mVideoPathStr that onClick has just rewritten. curPosInt
	 * is a field because the prepared listener, which runs later, reads it. The order is reset,
	 * setDataSource, install both listeners, prepareAsync. onPrepared then seeks to the resume
	 * point, and onSeekComplete starts playback, re-enables the channel button and restarts the
	 * position loop.
	 */
	final Runnable shift_runnable = new Runnable() {
		int curPosInt;

		@Override
		public void run() {
			Log.e("BlackVue", "mShinftingComplate start");
			if (mMediaPlayer != null) {
				synchronized (this) {
					Log.e("BlackVue", "before doCleanUp");
					doCleanUp();
					try {
						try {
							if (mIsLocalFilePath) {
								String thumb_path = mVideoPathStr;
								Bitmap thumb = ThumbnailUtils.createVideoThumbnail(thumb_path,MediaStore.Video.Thumbnails.MICRO_KIND);
								if(thumb == null)
								{
								}
							}
							// The position is read before reset(), after which the player no
							// longer holds it.
							curPosInt = mMediaPlayer.getCurrentPosition();

							// Resume the other channel a little before the current position
							if (curPosInt - 3000 > 0) {
								curPosInt = curPosInt - 3000;
								mPreviousPos = curPosInt;
							} else if (mPreviousPos > 0) {
								curPosInt = mPreviousPos;
							} else {
								curPosInt = 0;
							}
							// The buffering-stall trackers are reset so values from the old file
							// cannot force a seek in the new one. isPlaying false also stops the
							// position loop until the seek completes.
							mPrevBufferingPercentage = -10;
							mPrevBufferingTick = 0;
							mPrevBufferingStart = -1;
							isPlaying = false;

							Log.e("BlackVue", "before reset");
							mMediaPlayer.reset();
							Log.e("BlackVue", "before setDataSource");
							mMediaPlayer.setDataSource(mVideoPathStr);
							Log.e("BlackVue", "before prepare");
							
							// The listener removes itself first, so later seeks from the bar do
							// not restart playback or repost the loop.
							mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

								@Override
								public void onSeekComplete(MediaPlayer mp) {
									mp.setOnSeekCompleteListener(null);
									Log.e("BlackVue", "before start");
									mMediaPlayer.start();
									Log.e("BlackVue", "mShinftingComplate end");
									mShinftingInProgress = false;
									mDualChannelShiftButton.setEnabled(true);
									mDualChannelShiftButton.setClickable(true);
									mBufferingLayout.setVisibility(View.INVISIBLE);
									mBufferingLayout.getParent().requestTransparentRegion(mPreview);
									isPlaying = true;
									mPreview.postDelayed(seekbar_runnable, 200);
								}
							});
							
							// This replaces the activity as the prepared listener, so for the
							// reloaded file playback starts in onSeekComplete rather than through
							// startVideoPlayback.
							mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer player) {
									Log.e("BlackVue", "before seekTo");
									mMediaPlayer.seekTo(curPosInt);
								}
							});
							mMediaPlayer.prepareAsync(); 
						} catch (Exception e2) {
							// On failure the switch is abandoned: the guard is cleared, the button
							// re-enabled and the buffering indicator hidden, and the player is not
							// restarted.
							Log.e(TAG, "error: " + e2.getMessage(), e2);
							if (mIsLocalFilePath == false) {
								mBufferingLayout.setVisibility(View.INVISIBLE);
								mBufferingLayout.getParent().requestTransparentRegion(mPreview);
								mIsBufferingSymbolVisible = true;
							}
							Log.e("BlackVue", "mShinftingComplate end");
							mShinftingInProgress = false;
							mDualChannelShiftButton.setEnabled(true);
							mDualChannelShiftButton.setClickable(true);
							mBufferingLayout.setVisibility(View.INVISIBLE);
							mBufferingLayout.getParent().requestTransparentRegion(mPreview);

							
						}
					} catch (Throwable e3) {
					}
				}
			}else
			{
				// With no player there is nothing to reload; only the guard and the button are
				// restored.
				Log.e("BlackVue", "mShinftingComplate end");
				mShinftingInProgress = false;
				mDualChannelShiftButton.setEnabled(true);
				mDualChannelShiftButton.setClickable(true);
			}
		}
	};
	
	int counter = 0;
	
	/**
	 * Runs once a second while mRssiWorkingFlag is set. Each sample goes into the ring, and the
	 * mean of all ten slots is compared with -80 dBm. Below that, unless WIFISIGNALCHECKER reads
	 * "1", the player is stopped, uiHandler gets a no_signal_end message and polling ends by not
	 * rescheduling.
	 */
	final Handler rssiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mRssiWorkingFlag) {
				WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				int tmpRssi = wifiInfo.getRssi();
				mRssiState[mRssiIndex] = tmpRssi;
				mRssiIndex++;
				if (mRssiIndex >= mRssiState.length)
					mRssiIndex = 0;
				
				// Average of the recent RSSI samples
				int totalRssi = 0;
				for (int x = 0; x < mRssiState.length; x++) {
					totalRssi += mRssiState[x];
				}
				totalRssi /= mRssiState.length;
				
				Log.w (TAG, String.format("현재 신호강도는 %d이고 누적값은 %d이다.", tmpRssi, totalRssi));

				// E.g. ten samples of -85 average -85 and end playback, while ten samples of -75
				// average -75 and polling continues.
				if (totalRssi < -80 && !"1".equals(ReadWIFISignalCheckerConfig())) {
					if(mMediaPlayer != null) {
                		mMediaPlayer.stop();
                		Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("wifi_message_type", "no_signal_end");                                
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                	}
					return;
				}
				rssiHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	
	
	/**
	 * Handles messages from the Wi-Fi receiver, rssiHandler and onExternalDataChanged. Both bundle
	 * keys, "wifi_message_type" and "type", are read for each message, and a message lacking a key
	 * skips that key's branches.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String type_str;
			type_str = msg.getData().getString("wifi_message_type");
			
			if (type_str != null && type_str.compareTo("weak_signal") == 0) {
			}
			else if(type_str != null && type_str.compareTo("no_signal_end") == 0) {
				String wifiSignal = ReadWIFISignalCheckerConfig();
				// WIFISIGNALCHECKER=1 in prog2.ini turns off the weak-signal exit. The sender checks
				// the same setting before stopping the player.
				if (wifiSignal != null && wifiSignal.compareTo("1") == 0)
					return;
				// The dialog is non-cancelable, so OK is the only way out, and it ends the
				// activity with UNIFIED_PLAYER_RESULT_WIFI_ERROR.
				if (mNoSignalEnd == false) {
					mNoSignalEnd = true;
					String title_string = getString(R.string.no_wifi_signal_error);
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UnifiedViewAct.this);
					builder.setMessage(title_string).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int id) {
							Intent tmp_intent = new Intent();
							setResult(UNIFIED_PLAYER_RESULT_WIFI_ERROR, tmp_intent);
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					android.app.AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}
			else if(type_str != null && type_str.compareTo("no_wifi_end") == 0) {
				// A lost network uses the same dialog text as a weak signal, with its own one-shot
				// flag.
				if (mNoWifiEnd == false) {
					mNoWifiEnd = true;
					String title_string = getString(R.string.no_wifi_signal_error);
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UnifiedViewAct.this);
					builder.setMessage(title_string).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int id) {
							Intent tmp_intent = new Intent();
							setResult(UNIFIED_PLAYER_RESULT_WIFI_ERROR, tmp_intent);
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					android.app.AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}
			
			// CommuStateChanged messages are accepted but do nothing. Every CommuStreamError,
			// whether mode 10 or not, shows the network-problem dialog and ends with
			// glob_application.GLOBAL_CANCEL.
			type_str = msg.getData().getString("type");
			if(type_str != null && type_str.compareTo("CommuStateChanged") == 0) {
			}
			else if(type_str != null && type_str.compareTo("CommuStreamError") == 0)
			{
				if(msg.getData().getInt("mode") == 10)
				{
					
					String connection_err_str = getString(R.string.network_problem);
					new AlertDialog.Builder(UnifiedViewAct.this).setIcon(R.drawable.dinfo)
					.setCancelable(false).setMessage(connection_err_str)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							Intent i = new Intent();
							setResult(glob_application.GLOBAL_CANCEL, i);
							finish();
						}
					}).show();
					
				}
				else
				{
					
					String connection_err_str = getString(R.string.network_problem);
					new AlertDialog.Builder(UnifiedViewAct.this).setIcon(R.drawable.dinfo)
					.setCancelable(false).setMessage(connection_err_str)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							Intent i = new Intent();
							setResult(glob_application.GLOBAL_CANCEL, i);
							finish();
						}
					}).show();
					
				}
			}
		}
	};
	
	/**
	 * Power key events are reported as handled; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Probes for the maps library by loading its MapView class. Any failure, not only a missing
	 * class, yields false.
	 */
	public static boolean isMapsAvailable() {
		boolean res = false;
		try {
			Class.forName("com.google.android.maps.MapView");
			res = true;
		} catch (final ClassNotFoundException e) {
		} catch (final Exception e) {
		}
		return res;
	}

	/**
	 * Alternative probe that looks for the maps library name in the system's shared-library list;
	 * a null list yields false.
	 */
	public boolean isMapsAvailable2() {
		String search_class = "com.google.android.maps";
		String[] installedLibraries = getPackageManager().getSystemSharedLibraryNames();

		if (installedLibraries != null) {
			for (String s : installedLibraries) {
				if (search_class.compareTo(s) == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Required by MapActivity; no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Leaving the foreground ends the player. The position is saved and the player paused before
	 * finish() releases it, and the result is UNIFIED_PLAYER_RESULT_OK.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Log.d("BlackVUe GoogleMap Player", "Screen Off");
		isPlaying = false;
		mPlayButton.setVisibility(View.VISIBLE);
		mPlayButton.getParent().requestTransparentRegion(mPreview);
		mPauseButton.setVisibility(View.INVISIBLE);
		mPauseButton.getParent().requestTransparentRegion(mPreview);
		prev_tick = getTickCount();
		mPreview.postDelayed(hide_runnable, 1000);
		if (mMediaPlayer != null) {
			mSavedPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		}
		Intent i = new Intent();
		setResult(UNIFIED_PLAYER_RESULT_OK, i);
		finish();
	}

	/**
	 * Stops the player only if one still exists; onPause's finish() normally releases it first.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mMediaPlayer != null)
		{
		mMediaPlayer.stop();
			
		}
	}

	/**
	 * On the first resume isPlaying is still false, so the UI switches to playing and the position
	 * loop and hide countdown start. The player is started only if it exists, and it is created
	 * only by playVideo, which init_runnable runs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("BlackVUe GoogleMap Player", "Screen On");
		if(isPlaying == false)
		{
			isPlaying = true;
			mPlayButton.setVisibility(View.INVISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(View.VISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(View.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(View.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
		
			mPreview.postDelayed(seekbar_runnable, 700);
			prev_tick = getTickCount();
			mPreview.postDelayed(hide_runnable, 1000);
		}
		if (mMediaPlayer != null) 
			mMediaPlayer.start();
		
	}

	/**
	 * Back is ignored while the screen is locked.
	 */
	@Override
	public void onBackPressed() {
		if (!mScreenLock)
			super.onBackPressed();
	}

	/**
	 * Reapplies the layout after a configuration change. For GPS playback it follows
	 * newConfig.orientation: for 1 (portrait), the map area and the map take full width and half
	 * the display height, and the extending button is hidden. Other values keep the full-size
	 * preview, with the extending button shown only for 2 and 3. Without GPS it sizes the preview
	 * as onCreate does, and it ends by showing the controls and restarting the hide countdown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		boolean wifi_blackvue_flag = isConnectedBlackVueAP();
		if (wifi_blackvue_flag == true && mMapsAvailable == true) {
			mMapSizeLevel = MAP_NO_SCREEN;
			mMapView.setVisibility(View.INVISIBLE);
			mMapView.getParent().requestTransparentRegion(mPreview);
			mMapPlusButton.setVisibility(View.INVISIBLE);
			mMapPlusButton.getParent().requestTransparentRegion(mPreview);
			mMapMinusButton.setVisibility(View.INVISIBLE);
			mMapMinusButton.getParent().requestTransparentRegion(mPreview);
			mMap_whole_frame_layout.setVisibility(View.INVISIBLE);
		}
		if (mIsGpsMode == true) {
			int tmp_mode = newConfig.orientation;
			if (tmp_mode == 2) {
				DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
				if(mMapsAvailable == true) {
					mMapView.setVisibility(View.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(View.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(View.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(View.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
			else if (tmp_mode == 1) {
				DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
				if(mMapsAvailable == true) {
					// E.g. on a 720×1280 display, the map and its quit-button area become 720×640.
					LinearLayout.LayoutParams map_lp = new LinearLayout.LayoutParams(displaymetrics.widthPixels,displaymetrics.heightPixels/2);
					mMap_space_linear_layout.setLayoutParams(map_lp);
					FrameLayout.LayoutParams map_quit_lp = new FrameLayout.LayoutParams(displaymetrics.widthPixels,displaymetrics.heightPixels/2);
					mMap_quit_button_layout.setLayoutParams(map_quit_lp);
					lp = mMapView.getLayoutParams();
					lp.width = displaymetrics.widthPixels;
					lp.height = displaymetrics.heightPixels/2;
					mMapView.setLayoutParams(lp);
					mMapView.setVisibility(View.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(View.INVISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(View.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(View.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
			else if (tmp_mode == 3) {
				DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
				if(mMapsAvailable == true) {
					mMapView.setVisibility(View.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(View.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(View.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(View.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
			else {
				DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
				if(mMapsAvailable == true) {
					mMapView.setVisibility(View.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(View.INVISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(View.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(View.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
		}
		else {
			if(mMapsAvailable == true) {
				mMapView.setVisibility(View.INVISIBLE);
				mMapView.getParent().requestTransparentRegion(mPreview);
				mExtendingButton.setVisibility(View.INVISIBLE);
				mExtendingButton.getParent().requestTransparentRegion(mPreview);
				mMapPlusButton.setVisibility(View.INVISIBLE);
				mMapPlusButton.getParent().requestTransparentRegion(mPreview);
				mMapMinusButton.setVisibility(View.INVISIBLE);
				mMapMinusButton.getParent().requestTransparentRegion(mPreview);
			}
			int tmp_mode = getWindowManager().getDefaultDisplay().getOrientation();
			if (tmp_mode == 2) {
				DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
			else if (tmp_mode == 1) {
				DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
			else if (tmp_mode == 3) {
				DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
			else {
				DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
		}
		if(isPlaying)
		{
			mPlayButton.setVisibility(View.INVISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(View.VISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(View.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(View.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
			
			if(mMultiFilesSupport)
			{
				mDualChannelShiftButton.setVisibility(View.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			}
		}
		else
		{
			mPlayButton.setVisibility(View.VISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(View.INVISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(View.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(View.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
			if(mMultiFilesSupport)
			{
				mDualChannelShiftButton.setVisibility(View.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			}
		}
		prev_tick = getTickCount();
		mPreview.postDelayed(hide_runnable, 1000);
	}

	/**
	 * Result codes passed to setResult by the exit paths; the network-error dialogs use
	 * glob_application.GLOBAL_CANCEL instead.
	 */
	public static final int UNIFIED_PLAYER_RESULT_OK = 1500;
	public static final int UNIFIED_PLAYER_RESULT_CANCEL = 1501;
	public static final int UNIFIED_PLAYER_RESULT_WIFI_ERROR = 1502;

	/**
	 * Extra keys read in onCreate. The IP, port and credentials are used for the HTTP GPS
	 * download.
	 */
	public static final String DEVICE_IP = "device_ip";
	public static final String DEVICE_PORT = "device_port";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	
	public static final String UNIFIED_PLAYER_RESULT = "unified_player_result";
	public static final String RELATIVE_FILE_PATH = "relative_path";

	/**
	 * Reads APP/WIFISIGNALCHECKER from prog2.ini in the app's private files directory, first
	 * creating an empty file there if none exists. Callers treat "1" as turning off the
	 * weak-signal exit and compare in a null-safe way. rssiHandler calls it on each tick, so the
	 * file is reread every second while polling.
	 */
	public String ReadWIFISignalCheckerConfig() {
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if (!tmp_file.exists()) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		INIFile hw_sys_config = new INIFile(tmp_file.getPath());
		String signal_str = hw_sys_config.getStringProperty("APP", "WIFISIGNALCHECKER");
		return signal_str;
	}
	
	/**
	 * Returns 0 when the player was created and prepared, and -1 on failure. For a local file, a
	 * null video thumbnail is taken to mean the file cannot be played. doCleanUp runs first so the
	 * prepared and size flags describe only this source, and the listeners are attached after the
	 * synchronous prepare().
	 */
	private int playVideo(String path_str) {
		int ret = 0;
		doCleanUp();
		try {
			mVideoPathStr = path_str;
			if (mIsLocalFilePath) {
				String thumb_path = mVideoPathStr;
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(thumb_path,MediaStore.Video.Thumbnails.MICRO_KIND);
				if(thumb == null)
				{
					return -1;
				}
			}
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(mVideoPathStr);
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnBufferingUpdateListener(UnifiedViewAct.this);	
			
			
			mMediaPlayer.setOnCompletionListener(UnifiedViewAct.this);
			mMediaPlayer.setOnInfoListener(UnifiedViewAct.this);	
			mMediaPlayer.setOnPreparedListener(UnifiedViewAct.this);
			mMediaPlayer.setOnVideoSizeChangedListener(UnifiedViewAct.this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mMediaPlayer.setOnErrorListener(this);
			
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			ret = -1;
		} catch (Throwable e) {
		}
		return ret;
	}

	/**
	 * Sends a GET for file_address, a full URL, with caching disabled and username/password
	 * credentials scoped to ip_str and mWifiPort. Returns the body stream, or null on a transport
	 * error or when the status line reports 401, 404 or 204. The caller closes the stream.
	 */
	private InputStream get_web_auth(String ip_str, String file_address,String id_str, String password_str) {
		InputStream stream = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();

		httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mWifiPort),new UsernamePasswordCredentials(id_str, password_str));
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return stream;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return stream;
		}
		StatusLine tmp_status = (StatusLine) response.getStatusLine();
		String result_str = tmp_status.toString();
		// The whole status-line text is searched, e.g. "HTTP/1.1 404 Not Found" matches "404";
		// other codes fall through to reading the body.
		if (result_str == null || result_str.contains("401") == true || result_str.contains("404")== true || result_str.contains("204") == true) { 
			httpclient.getConnectionManager().shutdown();
			return stream;
		}
		
		try {
			stream = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Copies the authenticated response into a private app file named local_file_name, overwriting
	 * it, in 64 KiB chunks. Returns 0 when the copy finished and -1 when no stream was obtained or
	 * an I/O step failed. The finally block closes the input and both output streams.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address,String local_file_name, String id_str, String password_str,int type, long total_size) {
		FileOutputStream f_output = null;

		InputStream in = get_web_auth(ip_str, file_address, id_str,password_str);
		if(in == null) {
			return -1;
		}
		OutputStream out = null;
		try {
			f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);
			int numRead;
			byte[] buffer = new byte[65536]; 
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
			}
			return 0;
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (f_output != null)
					f_output.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * After normal completion the controls are hidden, the channel button stays visible, and
	 * seekbar_final_runnable closes the activity 300 ms later. Nothing happens when onError has
	 * already reported invalid media.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		if(!mInvalidMedia) {
			Log.e(TAG,"onCompletion");
			isPlaying = false;
			mPlayerRangeSeekBar.setVisibility(View.INVISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);

			mPlayer_current_text.setVisibility(View.INVISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(View.INVISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

			mPlayButton.setVisibility(View.INVISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(View.INVISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			
			if(mMultiFilesSupport)
			{
				mDualChannelShiftButton.setVisibility(View.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			}
			
			mPreview.postDelayed(seekbar_final_runnable, 300);
		}
	}

	/**
	 * Records a non-zero size and starts playback if onPrepared has already arrived. A zero
	 * dimension is only logged and does not count as known.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if ((width != 0) && (height != 0)) {
			mIsVideoSizeKnown = true;
			mVideoWidth = width;
			mVideoHeight = height;
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				startVideoPlayback();
			}
		} else {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height+ ")");
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d(TAG, "onBufferingUpdate percent:" + percent);
		
		// Shows the buffered fraction as the bar's maximum, e.g. 45 becomes 0.45.
		mPlayerRangeSeekBar.setNormalizedMaxValue(((double)percent/(double)100));
		
		// Force a seek when the buffering percentage has not moved for a long time
		if (mPrevBufferingPercentage == percent) {
			long current_tick = getTickCount();
			// If the same percentage has held for more than 30000 ms, the player is nudged by
			// seeking to its own position. The timer then restarts, so the next nudge waits
			// another 30 s. A paused player is left alone.
			if(current_tick - mPrevBufferingTick > 30000) {
				if(mMediaPlayer != null) {
					int tmpPosition = mMediaPlayer.getCurrentPosition();
					if (mMediaPlayer.isPlaying() == true) {
						Log.e(TAG, "비규칙 렉에 걸려서 강제로 Seeking을 시도합니다.");
						mMediaPlayer.seekTo(tmpPosition);
						mPrevBufferingTick = getTickCount();
					}
				}
			}
		}
		else {
			mPrevBufferingTick = getTickCount();
		}
		mPrevBufferingPercentage = percent;
	}
	/**
	 * Marks the source ready. Playback starts here if the size is already known; otherwise
	 * onVideoSizeChanged starts it.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		Log.e(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}
	/**
	 * Info codes 701 (buffering start) and 702 (buffering end) show or hide the indicator. A
	 * buffering start at the same buffered percentage as the previous start is treated as a loop,
	 * and the player seeks to its own position. Code 700 (track lagging) triggers the same seek
	 * for network playback on one device model. Returns false.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.e("player", "onInfo what = " + what + "extra = " + extra);
		if (what == 702) {
			Log.e(TAG, "MEDIA_INFO_BUFFERING_END");
			mIsInOfficialBufferingState = false;
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mIsBufferingSymbolVisible = false;
			mBufferingLayout.getParent().requestTransparentRegion(mPreview);
		}
		else if (what == 701) {
			Log.e(TAG, "MEDIA_INFO_BUFFERING_START");
			mIsInOfficialBufferingState = true;
			mBufferingLayout.setVisibility(View.VISIBLE);
			mIsBufferingSymbolVisible = true;
			mBufferingLayout.getParent().requestTransparentRegion(mPreview);
			// E.g. a start at 45 stores 45. If the next start also sees 45, the seek is forced and
			// the record cleared; a start at 50 just stores 50.
			if(mPrevBufferingPercentage == mPrevBufferingStart) {
				Log.e(TAG, "버퍼링 루프로 추정된다.");
				mPrevBufferingStart = -1;
				int tmpPosition = mMediaPlayer.getCurrentPosition();
				if (mMediaPlayer.isPlaying() == true) {
					Log.e(TAG, "버퍼링 루프로 추정되어서 강제로 Seeking을 시도합니다.");
					mMediaPlayer.seekTo(tmpPosition);
				}
			}
			else {
				mPrevBufferingStart = mPrevBufferingPercentage;
			}
		}
		else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
		{
			Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
		}
		else if(what == 700) {
			Log.e(TAG, String.format("MEDIA_INFO_VIDEO_TRACK_LAGGING what(%d), extra(%d)", what, extra));
			if(mWifiIpStr != null && mMediaPlayer != null) {
				String modelName = Build.DEVICE;
				// The device model is matched by Build.DEVICE containing one fixed model string.
				if (modelName != null && modelName.contains("SHW-M250")) {
					int tmpPosition = mMediaPlayer.getCurrentPosition();
					if (mMediaPlayer.isPlaying() == true) {
						Log.e(TAG, "렉에 걸려서 강제로 Seeking을 시도합니다.");
						mMediaPlayer.seekTo(tmpPosition);
						mPrevBufferingTick = getTickCount();
					}
				}
			}
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
		Log.d(TAG, "surfaceChanged called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// When the surface goes away, the bar and the timecodes are hidden.
		Log.d(TAG, "surfaceDestroyed called");
		mPlayerRangeSeekBar.setVisibility(View.INVISIBLE);
		mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);

		mPlayer_current_text.setVisibility(View.INVISIBLE);
		mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
		mPlayer_whole_text.setVisibility(View.INVISIBLE);
		mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// init_runnable runs 10 ms after this callback, once the surface it draws on exists.
		mPreview.postDelayed(init_runnable, 10);
	}

	/**
	 * Every exit path ends here. It stops RSSI polling, releases the player, clears the readiness
	 * flags, releases the wake lock and unregisters the receiver. Nulling the wake lock and the
	 * receiver makes a repeated call skip them, and the receiver is unregistered under the same
	 * condition under which it was registered.
	 */
	@Override
	public void finish() {
		mRssiWorkingFlag = false;
		releaseMediaPlayer();
		doCleanUp();
		
		if (mPhoneWakeLock != null) {
			mPhoneWakeLock.release();
			mPhoneWakeLock = null;
			
		}
		if (mWifiIpStr != null && wifiRssiChangeReceiver != null) {
			unregisterReceiver(wifiRssiChangeReceiver);
			wifiRssiChangeReceiver = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Nulling the field is what the null checks elsewhere rely on to see that the player is gone.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Called before each new source, so onPrepared and onVideoSizeChanged must both fire again
	 * before startVideoPlayback.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Letterboxes the video inside the preview's current size, fixes the surface to that size and
	 * starts the player.
	 */
	private void startVideoPlayback() {
		int width = mPreview.getWidth();
		int height = mPreview.getHeight();
		float boxWidth = width;  
		float boxHeight = height;
		float videoWidth = mMediaPlayer.getVideoWidth();
		float videoHeight = mMediaPlayer.getVideoHeight();

		// Fit the video into the preview while keeping its aspect ratio
		float wr = (float)boxWidth/videoWidth;
		float hr = (float)boxHeight/videoHeight;
		float ar = videoWidth / videoHeight;

		// E.g. a 1280×720 preview and a 640×480 video give wr = 2.0, hr = 1.5 and ar ≈ 1.333. wr >
		// hr, so width becomes 720 × 1.333 = 960 and height stays 720.
		if(wr > hr) 
			width = (int)(boxHeight*ar);
		else 
			height = (int)(boxWidth/ar);

		android.view.ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mPreview.setLayoutParams(lp);
		
		holder.setFixedSize(width, height);
		mMediaPlayer.start();
	}

	/**
	 * Logs every error. For what == 1 it marks the media invalid, calls start once more and shows
	 * a non-cancelable dialog whose OK ends the activity with UNIFIED_PLAYER_RESULT_OK. Returning
	 * false leads the player to call onCompletion, which mInvalidMedia turns into a no-op.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		String err = "OnError occured.what = " + what + " ,extra = " + extra;
		Log.e(TAG, err);
		if(what == 1) {
			Log.e(TAG, "Unspecified media player error.");
			mInvalidMedia = true;
			if(mMediaPlayer != null)
				mMediaPlayer.start();
			String title_string = getString(R.string.unified_player_playerror_message);
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UnifiedViewAct.this);


			builder.setMessage(title_string).setCancelable(false)
			.setPositiveButton(getString(R.string.str_yes),
			new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog, int id) {
					
					Intent tmp_intent = new Intent();
					setResult(UNIFIED_PLAYER_RESULT_OK, tmp_intent);
					finish();
				}
			});
			android.app.AlertDialog alert = builder.create();
			alert.setIcon(R.drawable.dinfo);
			alert.show();
		}
		else if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
			Log.e(TAG, "Media server died");
		
		return false;
		
	}
	
	/**
	 * Scales the drawable's bitmap to width × height without filtering. The drawable must be a
	 * BitmapDrawable, or the cast fails.
	 */
	private Drawable resize(Drawable image, int width, int height) {
	    Bitmap bitmapOrig = Bitmap.createScaledBitmap(((BitmapDrawable)image).getBitmap(), width, height, false);
	    return new BitmapDrawable(bitmapOrig);
	}
	
	/**
	 * Map overlay holding a single car marker at the given microdegree position. populate() runs
	 * after the item is added, as ItemizedOverlay needs before drawing. Taps on it are consumed
	 * and do nothing.
	 */
	class TargetLocations extends ItemizedOverlay<OverlayItem> {

		private List<OverlayItem> locations = new ArrayList<OverlayItem>();
		private Drawable marker;
		private OverlayItem myOverlayItem;

		public TargetLocations(Drawable defaultMarker, int LatitudeE6,int LongitudeE6) {
			super(defaultMarker);
			this.marker = defaultMarker;
			myOverlayItem = new OverlayItem(new GeoPoint(LatitudeE6, LongitudeE6), "location", "Car");			
			locations.add(myOverlayItem);

			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return (locations.get(i));
		}

		@Override
		public int size() {
			return (locations.size());
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView,boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			return true;
		}
	}
	
	/**
	 * Formats milliseconds as HH:MM:SS, e.g. 3723000 ms gives "01:02:03". Hours do not wrap at 24.
	 */
	private String getTimeString(long millis) {
		StringBuffer buf = new StringBuffer();

		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		
		buf
		.append(String.format("%02d", hours))
		.append(":")
		.append(String.format("%02d", minutes))
		.append(":")
		.append(String.format("%02d", seconds));

		return buf.toString();
	}

	/**
	 * Wall-clock milliseconds, used by every idle and stall timer in this class.
	 */
	private static long getTickCount() {
		long tmp_time = System.currentTimeMillis();
		return tmp_time;
	}
	
	/**
	 * Cancelable notice dialog; OK and cancel only close it.
	 */
	public void alert_ok_dialog(String title) {
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(title_string)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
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
	 * Keeps US and UK as US and Korea as KR, judged by the default locale's country. For any other
	 * country it switches the resources to English and records US.
	 */
	private void set_locale_english() {

		Locale locale = getResources().getConfiguration().locale;
		String locale1 = Locale.getDefault().getCountry();
		if(locale1.compareTo(LANGUAGE_US) == 0 || locale1.compareTo(LANGUAGE_UK) == 0 || locale1.compareTo(LANGUAGE_KR) == 0) {
			if(locale1.compareTo(LANGUAGE_KR) != 0) {
				mDisplayLanguageType = LANGUAGE_US;
			}
			else {
				mDisplayLanguageType = LANGUAGE_KR;
			}
		}
		else {
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
			mDisplayLanguageType = LANGUAGE_US;
		}
	}
	
	/**
	 * Grabs a frame through MediaMetadataRetriever, looked up by reflection. It constructs one,
	 * calls setDataSource(path_str) and getFrameAtTime(current_time), whose argument the platform
	 * takes in microseconds, and then calls the first method named release. Any reflection
	 * failure, including one in release, returns null.
	 */
	@SuppressWarnings("rawtypes")
	private Bitmap Reflection_getFrameAtTime(long current_time, String path_str) {
		Class local_class = null;
		Object local_object = null;
		try {
			local_class = Class.forName("android.media.MediaMetadataRetriever");
			local_object = local_class.newInstance();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		Method method;
		try {
			method = local_object.getClass().getDeclaredMethod("setDataSource", String.class);
			method.setAccessible(true);
			try {
				method.invoke(local_object, path_str);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return null;
			}
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return null;
		}
		
		Bitmap result_bitmap = null;
		try {
			method = local_object.getClass().getDeclaredMethod("getFrameAtTime", long.class);
			method.setAccessible(true);
			try {
				result_bitmap =  (Bitmap)method.invoke(local_object, current_time);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return null;
			}
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return null;
		}
		
		Method[] evMethods = local_class.getDeclaredMethods();
		for (Method method1 : evMethods) {
			if (method1.getName().equals("release")){
				try {
					method1.setAccessible(true);
					try {
						method1.invoke(local_object, (Object[]) null);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						return null;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						return null;
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						return null;
					}
				} finally	{
				}
				break;
				
			}
		}
		return result_bitmap;
	}
	
	
	/**
	 * True only when Wi-Fi is enabled, the connection has both an SSID and a BSSID, and the BSSID
	 * passes WifiAccessHelper's MAC check. The SSID has its quotes stripped but is only checked
	 * for null.
	 */
	public boolean isConnectedBlackVueAP() {
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr == null)
			return false;
		if (!wifiMgr.isWifiEnabled()) {
			return false;
		} 
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		String tmpSSID = wifiInfo.getSSID();
		if (tmpSSID == null)
			return false;
		tmpSSID = tmpSSID.replaceAll("\"", "");
		String tmpMac = wifiInfo.getBSSID();
		if (tmpSSID == null || tmpMac == null)
			return false;
		return WifiAccessHelper.isBlackVueMac(tmpMac);	
	}
	
	/**
	 * Turns CommuManager notifications into uiHandler messages, so the dialogs run on the
	 * handler's thread. Codes 1000–1005 become CommuStateChanged, and 2, 3, 4, 5 and 10 become
	 * CommuStreamError; other codes are ignored. The "mode" key carries the original code.
	 */
	@Override
	public void onExternalDataChanged(int data_change_type,int data_chage_value, int data_change_value2) {
		if (data_change_type == 1000 ||
				data_change_type == 1001 ||
				data_change_type == 1002 ||
				data_change_type == 1003 || 
				data_change_type == 1004 ||
				data_change_type == 1005) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
		else if(data_change_type == 2
				||data_change_type == 3
				||data_change_type == 10
				||data_change_type == 4
				||data_change_type == 5
				||data_change_type == 10
				)
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
	}
	
	/**
	 * Captures the current frame through the static native methods and saves it as a PNG named
	 * yyyyMMdd_HHmmss.png under DCIM/Camera on external storage. It reports to mHandler with
	 * video_capture_message_type set to no_neon_error, save_error or finish, and finish also
	 * carries the file path. capture_bitmap is created once at the first movie's size and reused
	 * afterwards. The state field is only stored and read back; run does not consult it.
	 */
	private class VideoCaptureThread extends Thread {
		static final int STATE_DONE = 0;
	    static final int STATE_RUNNING = 1;
	    static final int STATE_PAUSED = 2;

	    
		Handler mHandler;
		int mState;
		
	    VideoCaptureThread(Handler h) {
	    	mHandler = h;
	        mState = STATE_RUNNING;  
	    }
	    
	    @Override
	    public void run() {
	    	if (UnifiedViewAct.initSoftwareCodec() < 0) {
	    		Message localMsg = mHandler.obtainMessage();
	            Bundle b = new Bundle();
	            b.putString("video_capture_message_type", "no_neon_error");                                
	            localMsg.setData(b);
	            mHandler.sendMessage(localMsg);
	    	} else {
		    	UnifiedViewAct.openMovie(mVideoPathStr);
		    	int tmp_width = UnifiedViewAct.getMovieWidth();
		    	int tmp_height = UnifiedViewAct.getMovieHeight();
		    	if (capture_bitmap == null)
		    		capture_bitmap = Bitmap.createBitmap(tmp_width, tmp_height, Bitmap.Config.RGB_565);
		    	int current_milli_sec = mMediaPlayer.getCurrentPosition();
		        UnifiedViewAct.seekVideo(current_milli_sec);
		        UnifiedViewAct.renderFrame(capture_bitmap);
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		    	String currentDateandTime = sdf.format(new Date());
		    	String tmp_png_file_name = String.format("%s.png", currentDateandTime);
		    	
		    	File root = Environment.getExternalStorageDirectory();
		    	String tmp_png_file_path = root.getAbsolutePath() + "/DCIM/Camera/" + tmp_png_file_name;
		    	File tmp_png_file = new File(tmp_png_file_path);
		    	try {
		    		tmp_png_file.createNewFile();
		    		FileOutputStream out = new FileOutputStream(tmp_png_file);
		    		capture_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		            out.close();
		            soundPool.play(explosion_id, 1, 1, 0, 0, 1);
		    	} catch(Exception e) {
		    		Message localMsg = mHandler.obtainMessage();
		            Bundle b = new Bundle();
		            b.putString("video_capture_message_type", "save_error");                                
		            localMsg.setData(b);
		            mHandler.sendMessage(localMsg);
		    		e.printStackTrace();
		    		// The movie is closed on both the error path and the success path before the
		    		// result is reported.
		    		UnifiedViewAct.closeMovie();
		    		return;
		    	}
		    	UnifiedViewAct.closeMovie();
		    	
		    	Message localMsg = mHandler.obtainMessage();
	            Bundle b = new Bundle();
	            b.putString("video_capture_message_type", "finish");
	            b.putString("video_capture_file_name", tmp_png_file_path);
	            localMsg.setData(b);
	            mHandler.sendMessage(localMsg);
	    	}
	    }
		
		public void setCurrentState(int state) {
			mState = state;
		}
		public int getCurrentState() {
			return mState;
		}
	}
	
	/**
	 * JNI entry points used by VideoCaptureThread. The no-argument playVideo() is a separate
	 * static native overload, unrelated to the private playVideo(String).
	 */
	public static native int initSoftwareCodec();
	public static native int openMovie(String movie_path);
	public static native int playVideo();
	public static native int pauseVideo();
	public static native int renderFrame( Bitmap bitmap );
	public static native int seekVideo( int msec );
	
	public static native void closeMovie();
	public static native long getDuration();
	public static native int getMovieWidth();
	public static native int getMovieHeight(); 
	/**
	 * This gesture callback and the ones after it do nothing and return false where they return a
	 * value, so no gesture is consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	
	/**
	 * Dispatches by view id. Every branch except unlock and the channel switch checks mScreenLock;
	 * the channel switch relies on its button being made unclickable while locked.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.unified_quit_button)
		{
			if (!mScreenLock) {
				if (mMediaPlayer != null)
					mMediaPlayer.stop();
				isPlaying = false;
				mPlayButton.setVisibility(View.INVISIBLE);
				mPlayButton.getParent().requestTransparentRegion(mPreview);
				mPauseButton.setVisibility(View.INVISIBLE);
				mPauseButton.getParent().requestTransparentRegion(mPreview);
				Intent i = new Intent();
				setResult(UNIFIED_PLAYER_RESULT_OK, i);
				finish();
			}
		}
		else if(view.getId() == R.id.unified_play_button)
		{		
			
			// If the UI was paused, it switches to the pause-button state and restarts the
			// position loop after 700 ms and the hide countdown. In either case the buffering
			// indicator is hidden and the player started.
			if (!mScreenLock) {
				if (isPlaying == false) {
					isPlaying = true;
					mPlayButton.setVisibility(View.INVISIBLE);
					mPlayButton.getParent().requestTransparentRegion(mPreview);
					mPauseButton.setVisibility(View.VISIBLE);
					mPauseButton.getParent().requestTransparentRegion(mPreview);
					mPreview.postDelayed(seekbar_runnable, 700);
					prev_tick = getTickCount();
					mPreview.postDelayed(hide_runnable, 1000);
				}
			
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mBufferingLayout.getParent().requestTransparentRegion(mPreview);
				mIsBufferingSymbolVisible = false;
				if (mMediaPlayer != null) {
					mMediaPlayer.start();
				}
			}
		}
		else if (view.getId() == R.id.unified_pause_button) {
			// The position loop stops by itself because isPlaying turns false, and the countdown
			// hides the controls later.
			if (!mScreenLock) {
				isPlaying = false;
				mPlayButton.setVisibility(View.VISIBLE);
				mPlayButton.getParent().requestTransparentRegion(mPreview);
				mPauseButton.setVisibility(View.INVISIBLE);
				mPauseButton.getParent().requestTransparentRegion(mPreview);
				prev_tick = getTickCount();
				mPreview.postDelayed(hide_runnable, 1000);
				if (mMediaPlayer != null) {
					mMediaPlayer.pause();			
				}
			}
		}
	
		else if (view.getId() == R.id.unified_map_extending_button) {
			// Both rotation branches do the same toggle between MAP_MEDIUM_SCREEN and
			// MAP_NO_SCREEN, showing or hiding the map with its zoom buttons. Any other level
			// leaves the map as it is.
			if (!mScreenLock) {
				int tmp_mode = getWindowManager().getDefaultDisplay().getOrientation();
				if (tmp_mode != 2 && tmp_mode != 3) {
					if (mMapSizeLevel == MAP_MEDIUM_SCREEN) {
						mMapSizeLevel = MAP_NO_SCREEN;
						mMapView.setVisibility(View.INVISIBLE);
						mMapView.getParent().requestTransparentRegion(mPreview);
						
						mMapPlusButton.setVisibility(View.INVISIBLE);
						mMapPlusButton.getParent().requestTransparentRegion(mPreview);
						mMapMinusButton.setVisibility(View.INVISIBLE);
						mMapMinusButton.getParent().requestTransparentRegion(mPreview);
					} 
					else if (mMapSizeLevel == MAP_NO_SCREEN) {
						mMapSizeLevel = MAP_MEDIUM_SCREEN;
						mMapView.setVisibility(View.VISIBLE);
						mMapView.getParent().requestTransparentRegion(mPreview);
						
						mMapPlusButton.setVisibility(View.VISIBLE);
						mMapPlusButton.getParent().requestTransparentRegion(mPreview);
						mMapMinusButton.setVisibility(View.VISIBLE);
						mMapMinusButton.getParent().requestTransparentRegion(mPreview);
					}
				} else {
					if (mMapSizeLevel == MAP_MEDIUM_SCREEN) {
						mMapSizeLevel = MAP_NO_SCREEN;
						mMapView.setVisibility(View.INVISIBLE);
						mMapView.getParent().requestTransparentRegion(mPreview);
						
						mMapPlusButton.setVisibility(View.INVISIBLE);
						mMapPlusButton.getParent().requestTransparentRegion(mPreview);
						mMapMinusButton.setVisibility(View.INVISIBLE);
						mMapMinusButton.getParent().requestTransparentRegion(mPreview);
					} 
					else if (mMapSizeLevel == MAP_NO_SCREEN) {
						mMapSizeLevel = MAP_MEDIUM_SCREEN;
						mMapView.setVisibility(View.VISIBLE);
						mMapView.getParent().requestTransparentRegion(mPreview);

						mMapPlusButton.setVisibility(View.VISIBLE);
						mMapPlusButton.getParent().requestTransparentRegion(mPreview);
						mMapMinusButton.setVisibility(View.VISIBLE);
						mMapMinusButton.getParent().requestTransparentRegion(mPreview);
					}
				}
			}
		}
		else if (view.getId() == R.id.unified_map_plus_button) {
			// Zoom steps by one level from the map's current zoom.
			if (!mScreenLock) {
				int zoom_level = mMapView.getZoomLevel();
				MapController mapController = mMapView.getController();
				mapController.setZoom(zoom_level+1);
			}
		}
		else if (view.getId() == R.id.unified_map_minus_button) {
			if (!mScreenLock) {
				int zoom_level = mMapView.getZoomLevel();
				MapController mapController = mMapView.getController();
				mapController.setZoom(zoom_level-1);
			}
		}
		
		else if (view.getId() == R.id.dual_channel_shift_imagebutton) {
			if (false == mShinftingInProgress) {
				mShinftingInProgress = true;
				Log.e("BlackVue", "mShinftingInProgress == true");
				mDualChannelShiftButton.setEnabled(false);
				mDualChannelShiftButton.setClickable(false);
				Log.e("BlackVue", "mShinftingComplate == true");
				
				String path_str;
				if (mVideoPathStr.indexOf("F.") != -1) {
					path_str = mVideoPathStr.replace("F.", "R.");
				}
				else if (mVideoPathStr.indexOf("R.") != -1) {
					path_str = mVideoPathStr.replace("R.", "F.");
				}
				else {
					alert_ok_dialog("it's not front/rear type video file");
					mShinftingInProgress = false;
					mDualChannelShiftButton.setEnabled(true);
					mDualChannelShiftButton.setClickable(true);
					return;
				}
				if (mIsLocalFilePath) {
					File tmpCheck = new File(path_str);
					if(tmpCheck.exists() == false) {
						alert_ok_dialog("there is no front or rear file");
						mShinftingInProgress = false;
						mDualChannelShiftButton.setEnabled(true);
						mDualChannelShiftButton.setClickable(true);
						return;
					}
				}
				mVideoPathStr = path_str;
				if(mIsLocalFilePath == false) {
					mBufferingLayout.setVisibility(View.VISIBLE);
					mBufferingLayout.getParent().requestTransparentRegion(mPreview);
				}
				if (mMediaPlayer != null)
					mMediaPlayer.stop();
				mPreview.postDelayed(shift_runnable, 10);
			}
			else {
				Log.e("BlackVue", "mShinftingInProgress == false");
			}
		}
		else if(view.getId() == R.id.unified_lock_imagebutton) {
			// Locking makes the controls unclickable and swaps the lock button for the unlock
			// button. The listeners stay attached, and onClick also checks the flag.
			if (!mScreenLock) {
				mScreenLock = true;
				Log.i("BlackVue", "Screen Locked");
				mPlayButton.setClickable(false);
				mPauseButton.setClickable(false);
				if (mMapsAvailable) {
					mExtendingButton.setClickable(false);				
					mMapPlusButton.setClickable(false);
					mMapMinusButton.setClickable(false);
				}
				if (mMultiFilesSupport)
					mDualChannelShiftButton.setClickable(false);
				mPlayerRangeSeekBar.setClickable(false);
				
				mScreenLockButton.setVisibility(View.INVISIBLE);
				mScreenLockButton.getParent().requestTransparentRegion(mPreview);
				mScreenUnLockButton.setVisibility(View.VISIBLE);
				mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
			}
		}
		else if(view.getId() == R.id.unified_unlock_imagebutton) {
			// Unlock runs whatever the current state is and restores clickability on the same
			// views that locking disabled.
			mScreenLock = false;
			Log.i("BlackVue", "Screen Unlocked");
			mPlayButton.setClickable(true);
			mPauseButton.setClickable(true);
			if (mMapsAvailable) {
				mExtendingButton.setClickable(true);				
				mMapPlusButton.setClickable(true);
				mMapMinusButton.setClickable(true);
			}
			if (mMultiFilesSupport)
				mDualChannelShiftButton.setClickable(true);
			mPlayerRangeSeekBar.setClickable(true);
			
			mScreenLockButton.setVisibility(View.VISIBLE);
			mScreenLockButton.getParent().requestTransparentRegion(mPreview);
			mScreenUnLockButton.setVisibility(View.INVISIBLE);
			mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
		}
	}
}
