/*
 * Plays one video file full screen in landscape, either from local storage or streamed from a
 * device reached over Wi-Fi, and closes itself when playback ends, fails or the connection drops.
 * onCreate resolves the source from the launching intent and lays out the controls; surfaceCreated
 * then posts init_runnable, which builds the MediaPlayer through playVideo, and playback starts in
 * startVideoPlayback only after both onPrepared and onVideoSizeChanged have fired. While playing,
 * seekbar_runnable polls the position every 200 ms and hide_runnable hides the overlay controls
 * once 5 seconds pass with no interaction. In streaming mode, rssiHandler samples signal strength
 * each second and, with the Wi-Fi receiver and the communication listener, routes failures to
 * uiHandler, which shows a dialog that ends the activity. finish is the single teardown point: it
 * stops the polling, releases the player and wake lock and unregisters the receiver.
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
import android.provider.MediaStore.Video.Thumbnails;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import comb.android.etc.INIFile;
import comb.android.etc.NMEAParser;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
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

public class UnifiedViewOriginalAct extends Activity
	implements
		View.OnClickListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnInfoListener,
		SurfaceHolder.Callback, 
		GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener,
		CommuDataExternalChangeListener
	{	
	private static final boolean REMOVE_QUIT_BUTTON = true;
	private static final boolean half_player = false;
	
	private final static String TAG = UnifiedViewOriginalAct.class.getSimpleName(); 
	
	private final static int MAP_FULL_SCREEN = 1;
	private final static int MAP_MEDIUM_SCREEN = 2;
	private final static int MAP_NO_SCREEN = 3;
	private final static String MEDIA = "media";
	
    public static final String LANGUAGE_KR = "KR";
    public static final String LANGUAGE_UK = "UK";
    public static final String LANGUAGE_US = "US";	
	
	
	public final static int HONEYCOMB_VER_CODE = 11; 
	public final static int GINGERBREAD_VER_CODE = 9; 
	public final static int GINGERBREAD_VER2_CODE = 10; 
	
	/**
	 * Result codes passed to setResult: UNIFIED_PLAYER_RESULT_OK on normal exits, playback errors
	 * and onPause; UNIFIED_PLAYER_RESULT_WIFI_ERROR when a Wi-Fi loss dialog closes the player.
	 */
	public final static int UNIFIED_PLAYER_RESULT_OK = 1510;
	public final static int UNIFIED_PLAYER_RESULT_CANCEL = 1511;
	public final static int UNIFIED_PLAYER_RESULT_WIFI_ERROR = 1502;
	
	/**
	 * Intent extra keys read in onCreate; MEDIA_PATH takes priority over the intent's data URI
	 * when both are present.
	 */
	public final static String RELATIVE_FILE_PATH = "relative_path";
	public final static String UNIFIED_PLAYER_RESULT = "unified_player_result";
	public final static String MEDIA_PATH = "MEDIA_PATH";

	/**
	 * Boolean extra that enables the front/rear channel switch button; without it the button stays
	 * invisible and gets no click listener.
	 */
	public final static String SECOND_EXIST = "SECOND_EXIST";
	/**
	 * A non-null DEVICE_IP value puts the activity in streaming mode: RSSI polling, the Wi-Fi
	 * state receiver and the GPS download all depend on mWifiIpStr being set.
	 */
	public final static String DEVICE_IP = "device_ip";
	public final static String DEVICE_PORT = "device_port";
	public final static String AUTH_ID = "auth_id";
	public final static String AUTH_PASSWORD = "auth_password";
	
	public final static boolean DEVICE_DEBUG = false;
	
	private glob_application mGlobApplication;
	/**
	 * Created in playVideo, reused across channel switches by shift_runnable through reset, and
	 * released and nulled in finish; most callbacks null-check it for that reason.
	 */
	private MediaPlayer mMediaPlayer = null;
	private MediaPlayer mScreenCapturer = null;
	private boolean mMultiFilesSupport = false;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private RangeSeekBar mPlayerRangeSeekBar;
	
	
	private ImageButton mQuitButton;
	private ImageButton mPlayButton;
	private ImageButton mPauseButton;
	private ImageButton mDualChannelShiftButton;
	private ImageButton mScreenLockButton;
	private ImageButton mScreenUnLockButton;
	
	
	private FrameLayout mPlayer_space_layout;
	private LinearLayout mBufferingLayout;
	
	private TextView mPlayer_current_text;
	private TextView mPlayer_whole_text;

	/**
	 * Both readiness flags must be true before startVideoPlayback runs; whichever of onPrepared or
	 * onVideoSizeChanged arrives second triggers it, and doCleanUp clears both.
	 */
	private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    /**
     * UI-side playing state, separate from the MediaPlayer's own state: it picks whether play or
     * pause is shown and keeps seekbar_runnable rescheduling itself.
     */
    private boolean isPlaying = false;
    private int mCurrentSeekBarPoint = 0;
    private int mMapSizeLevel = MAP_MEDIUM_SCREEN;
    /**
     * Wall-clock time of the last interaction; hide_runnable compares against it to hide the
     * controls after more than 5000 ms.
     */
    private long prev_tick = 0;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set only when a GPS log was found next to the video or downloaded; with mMapsAvailable
     * forced false it remains false.
     */
    private boolean mIsGpsMode = false;

    private String mGpsPath = null;
    /**
     * Toggled by the touch listener: false means the next touch shows controls and arms the hide
     * timer, true means the next touch hides them at once.
     */
    private boolean mHideActionInProcess = false;
    

    private Drawable car_drawable = null;
    private Drawable car_drawable_small = null;
    private boolean mNoMapRotation = false;
    
    private int explosion_id;
    private SoundPool soundPool;
    /**
     * While true, play, pause, quit and channel-switch clicks, back presses and preview touches
     * are ignored; only the unlock button still acts.
     */
    private boolean mScreenLock = false;
    
    PowerManager.WakeLock mPhoneWakeLock = null;
    
    private LinearLayout mMap_whole_frame_layout;
    private LinearLayout mMap_control_linear_layout;
    private LinearLayout mMap_space_linear_layout;
    private LinearLayout mMap_quit_button_layout;
    private LinearLayout mMap_control_linear_width_parent_layout;
    private LinearLayout mMap_control_linear_height_parent_layout;
    private LinearLayout mMap_space_linear_width_parent_layout;
    private LinearLayout mMap_space_linear_height_parent_layout;
	
	private boolean mOnCreateStartedEvent = false;
	private int mSavedPosition = 0;

    private CommuManager mCommuManager;
    private String mDisplayLanguageType;
    private ProgressDialog mCaptureWaitDialog;
    private VideoCaptureThread mVideoCaptureThread;
    private String mVideoPathStr;
	private String mWifiIpStr ;
	private int mWifiPort ;
	private String mIdStr;
	private String mPasswordStr;
	private String mFWVersionName;
	private String mFWModelName;
	private String mFWConfVersionName;
	private NMEAParser mNMEAParser;
	private boolean mNoSignalEnd;
	private boolean mNoWifiEnd;
	
    /**
     * True for file paths; false once the source string contains "http", "www" or "rtsp", which
     * enables the buffering spinner logic and skips the local thumbnail probe.
     */
    private boolean mIsLocalFilePath = true;
	/**
	 * Forced to false in onCreate, so the NMEA parser is never created and every GPS branch
	 * guarded by this flag is skipped.
	 */
	private boolean mMapsAvailable = false;

	private Bitmap capture_bitmap = null;
	/**
	 * Last position seen by seekbar_runnable; the spinner is cleared only when the position has
	 * moved since the previous poll.
	 */
	private int mPreviousPlaybackTime = -1;
	
	/**
	 * mIsInOfficialBufferingState follows the platform's buffering start/end info events, while
	 * mIsBufferingSymbolVisible tracks the spinner itself, which is also shown at start-up and
	 * during channel switches.
	 */
	private boolean mIsInOfficialBufferingState = false;
	private boolean mIsBufferingSymbolVisible = false;
	/**
	 * Ring buffer of the last ten RSSI samples written at mRssiIndex; mRssiWorkingFlag keeps
	 * rssiHandler polling and is cleared by finish.
	 */
	private int[] mRssiState = new int[10];
	private int mRssiIndex = 0;
	private boolean mRssiWorkingFlag = false;
	/**
	 * Set by onError for unknown errors so that onCompletion, which the platform calls after an
	 * unhandled error, does not also close the player; the error dialog handles the exit instead.
	 */
	private boolean mInvalidMedia = false;
	
	/**
	 * Buffering watchdog state: the last reported percentage starts at -10 so the first real
	 * update never matches it, the tick records when the percentage last changed, and
	 * mPrevBufferingStart is the percentage at the previous buffering start, -1 meaning none.
	 */
	private int mPrevBufferingPercentage = -10;
	private long mPrevBufferingTick = 0;
	private int mPrevBufferingStart = -1;
	/**
	 * Guards against overlapping channel switches; set in onClick and cleared when shift_runnable
	 * finishes or fails.
	 */
	private boolean mShinftingInProgress = false;
	/**
	 * Last resume position computed by a channel switch, reused when the current position is
	 * within the first 3 seconds.
	 */
	private int mPreviousPos = 0;
	
	/**
	 * Reads the launch extras, resolves the media source, wires the controls, derives the GPS log
	 * path, sizes the preview, then takes a wake lock and, in streaming mode, starts signal
	 * monitoring; the MediaPlayer itself is not created here but later from surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application)getApplicationContext();
		
		Intent init_intent = getIntent();
		
		// Extras are absent when the activity is opened by a plain view intent carrying only a
		// data URI; then these fields stay null, 0 or false and the activity runs in local mode.
		if (init_intent.getExtras() != null)
		{
			mWifiIpStr = init_intent.getExtras().getString(DEVICE_IP);
			mWifiPort = init_intent.getExtras().getInt(DEVICE_PORT);
			mIdStr = init_intent.getExtras().getString(AUTH_ID);
			mPasswordStr = init_intent.getExtras().getString(AUTH_PASSWORD);
			mMultiFilesSupport = init_intent.getExtras().getBoolean(SECOND_EXIST);
		}
		
		if (init_intent.getExtras() != null)
		{
			mFWModelName = init_intent.getExtras().getString("fw_model_name");
			mFWVersionName = init_intent.getExtras().getString("fw_ver_name");
			mFWConfVersionName = init_intent.getExtras().getString("fw_conf_name");
		}
		
		// Registers for communication events only for a fixed list of model names, most of which
		// also require the configuration version "1.060"; for any other model mCommuManager stays
		// null and no stream-error dialogs can appear.
		if (mFWModelName != null)
		{
			if (mFWModelName.equals("750LW") || (mFWConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") 
				|| mFWModelName.equals("500GW") || mFWModelName.equals("550GW") || mFWModelName.equals("650GW1CH") || mFWModelName.equals("550GW1CH"))))
			{
				mCommuManager = glob_application.getAmbaManager();
				if (mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(this);
			}
		}
		
		mMapsAvailable = false;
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
		
		// The seek bar works in percent, so the target is duration*percent/100; for example a
		// 120000 ms clip with the thumb at 25 seeks to 30000 ms. Resetting mPrevBufferingStart
		// stops the buffering-loop detector from comparing against a position before the user's
		// seek.
		mPlayerRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
			public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue, int current) 
			{
				mPrevBufferingStart = -1;
				if (mMediaPlayer != null)
				{
					int total_duration = mMediaPlayer.getDuration();
					int current_pos = mPlayerRangeSeekBar.getSelectedCurrentValue();
						
					int seek_milli_sec = (total_duration*current_pos)/100;
					mMediaPlayer.seekTo(seek_milli_sec);
				}
				prev_tick = getTickCount();
				mPreview.postDelayed(hide_runnable, 1000);
			}
		});
		// Dragging only refreshes the interaction time, so the controls stay visible while the
		// thumb moves; the actual seek happens in the change listener above.
		mPlayerRangeSeekBar.setOnRangeSeekBarScrollListener(new RangeSeekBar.OnRangeSeekBarScrollListener() {
			public void onRangeSeekBarScrollChanged(RangeSeekBar bar, int curValue) 
			{
				mPrevBufferingStart = -1;
				prev_tick = getTickCount();
			}
		});		

		// Surface callbacks drive start-up: surfaceCreated posts init_runnable, which needs holder
		// to attach the display. Push-buffer type matters only on old platform versions and is
		// ignored on newer ones.
		holder = mPreview.getHolder();	 
		holder.addCallback(this);	
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// Source resolution: with no extras the data URI is used; with extras MEDIA_PATH is used,
		// falling back to the data URI when it is missing.
		Bundle init_bundle = init_intent.getExtras();	
		if (init_bundle == null)
		{
			mMultiFilesSupport = false;
			
			mIsLocalFilePath = true;
			Uri tmp_uridata =  init_intent.getData();
			String tmp_uri_str = tmp_uridata.toString();
			if (!(tmp_uri_str.indexOf("http") != -1 || tmp_uri_str.indexOf("www") != -1|| tmp_uri_str.indexOf("rtsp") != -1))
			{
				mIsLocalFilePath = true;
				mVideoPathStr = tmp_uridata.getPath();
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
			}
			else
			{
				mIsLocalFilePath = false;
				mVideoPathStr = tmp_uri_str;
				// Below API 9 the buffering spinner is never shown at start-up; from API 9 on it
				// is shown until playback advances or a buffering-end info event hides it.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				{
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				}
				else
				{
					mBufferingLayout.setVisibility(View.VISIBLE);
					mIsBufferingSymbolVisible = true;
				}
			}
		}
		else
		{
			mVideoPathStr = init_bundle.getString(MEDIA_PATH);
			mMultiFilesSupport = init_intent.getExtras().getBoolean(SECOND_EXIST);
			if (mVideoPathStr == null)
			{
				Uri tmp_uridata =  init_intent.getData();
				String tmp_uri_str = tmp_uridata.toString();
				if (!(tmp_uri_str.indexOf("http") != -1 || tmp_uri_str.indexOf("www") != -1|| tmp_uri_str.indexOf("rtsp") != -1))
				{
					mIsLocalFilePath = true;
					mVideoPathStr = tmp_uridata.getPath();
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				}
				else
				{
					mIsLocalFilePath = false;
					mVideoPathStr = tmp_uri_str;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					{
						mBufferingLayout.setVisibility(View.INVISIBLE);
						mIsBufferingSymbolVisible = false;
					}
					else
					{
						mBufferingLayout.setVisibility(View.VISIBLE);
						mIsBufferingSymbolVisible = true;
					}
				}
			}
			else
			{
				// With MEDIA_PATH supplied, mIsLocalFilePath keeps its initial true unless the
				// path looks remote.
				if (!(mVideoPathStr.indexOf("http") != -1 || mVideoPathStr.indexOf("www") != -1|| mVideoPathStr.indexOf("rtsp") != -1))
				{
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				}
				else
				{
					mIsLocalFilePath = false;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					{
						mBufferingLayout.setVisibility(View.INVISIBLE);
						mIsBufferingSymbolVisible = false;
					}
					else
					{
						mBufferingLayout.setVisibility(View.VISIBLE);
						mIsBufferingSymbolVisible = true;
					}
				}
			}
		}
		
        int tenDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());	
		
        mPlayButton.setOnClickListener(this);
        mPlayButton.setClickable(true);
        mPauseButton.setOnClickListener(this);
        mPauseButton.setClickable(true);
        mScreenLockButton.setOnClickListener(this);
        mScreenLockButton.setClickable(true);
        mScreenUnLockButton.setOnClickListener(this);
        mScreenUnLockButton.setClickable(true);
        
        // The channel switch button gets a listener only when a second channel exists; otherwise
        // it is made invisible below and stays that way.
        if (mMultiFilesSupport == true)
        {
	        mDualChannelShiftButton.setOnClickListener(this);
	        mDualChannelShiftButton.setClickable(true);
        }
		mScreenLockButton.setVisibility(View.VISIBLE);
		// Each visibility change over the SurfaceView is followed by requestTransparentRegion on
		// the control's parent, so the surface recomputes which overlay areas must show through;
		// the same pairing repeats for every control in this class.
		mScreenLockButton.getParent().requestTransparentRegion(mPreview);
		mScreenUnLockButton.setVisibility(View.INVISIBLE);
		mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
		
		if (mMultiFilesSupport == true)
		{
			mDualChannelShiftButton.setVisibility(View.VISIBLE);
			mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		}
		else
		{
			mDualChannelShiftButton.setVisibility(View.INVISIBLE);
			mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		}
		
		// mMapsAvailable is false here, so mNMEAParser stays null; the GPS read calls below are
		// guarded by the same flag.
		if (mMapsAvailable == true)
			mNMEAParser = new NMEAParser();
		
		// the GPS log shares the video's name, without the front/rear channel letter
		String gps_file = mVideoPathStr.replace("mp4", "gps");
		// The GPS log name drops the channel letter after N, E, M or P; for example "REC_NF.mp4"
		// becomes "REC_NF.gps" and then "REC_N.gps", so both channels share one log. replace acts
		// on every occurrence in the whole path, not only the file name.
		gps_file = gps_file.replace("NF.", "N.");
		gps_file = gps_file.replace("NR.", "N.");
		gps_file = gps_file.replace("EF.", "E.");
		gps_file = gps_file.replace("ER.", "E.");
		gps_file = gps_file.replace("MF.", "M.");
		gps_file = gps_file.replace("MR.", "M.");
		gps_file = gps_file.replace("PF.", "P.");
		gps_file = gps_file.replace("PR.", "P.");
		
        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
        // Download target for the GPS log, inside the app's private files directory, matching the
        // name "tmp.gps" that download_from_http_with_auth writes through openFileOutput.
        String internal_mem_tmp_gps = "/data/data/" + tmp_pkg_name + "/files/tmp.gps";
        
        // GPS lookup runs only when the phone is not on the device's own access point as
        // identified by BSSID.
        boolean wifi_blackvue_flag = isConnectedBlackVueAP();
        
        File tmp_gps_file = null;
		// With a device IP, a stale tmp.gps is deleted and a fresh download is tried; a failed
		// download falls back to the derived path if it exists locally, a successful one uses the
		// downloaded copy. Without a device IP only the derived local path is checked.
		if (wifi_blackvue_flag == false)
		{
			if (mWifiIpStr != null)
			{
				if (mMapsAvailable == true)
				{
					File tmp_delete_file = new File(internal_mem_tmp_gps);
					if (tmp_delete_file.exists() == true)
						tmp_delete_file.delete();
					
					if (download_from_http_with_auth(mWifiIpStr, gps_file, "tmp.gps", mIdStr, mPasswordStr, 0, -1L) < 0)
					{
						tmp_gps_file = new File(gps_file);
						if (tmp_gps_file.exists() == true)
							mIsGpsMode = true;
						else
							mIsGpsMode = false;
						mGpsPath = gps_file;
					}
					else
					{
						tmp_gps_file = new File(internal_mem_tmp_gps);
						if (tmp_gps_file.exists() == true)
						{
							mIsGpsMode = true;
							mGpsPath = internal_mem_tmp_gps;
						}
						else
						{
							mIsGpsMode = false;
							mGpsPath = gps_file;
						}
					}
				}
			}
			else
			{
				if (mMapsAvailable == true)
				{
					tmp_gps_file = new File(gps_file);
					if (tmp_gps_file.exists() == true)
						mIsGpsMode = true;
					else
						mIsGpsMode = false;
					mGpsPath = gps_file;
				}
			}
		}
		
		// Landscape is forced, so the layout sizing below always sees a landscape display after
		// rotation settles.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Every rotation branch, in both GPS and non-GPS mode, sets the preview to the full
		// display size in pixels; startVideoPlayback later shrinks one dimension to keep the
		// video's aspect ratio.
		if (mIsGpsMode == true)
		{
			if (!wifi_blackvue_flag)
			{
				if (mMapsAvailable == true)
				{
					if (tmp_gps_file != null)
					{
						if (tmp_gps_file.exists() == true)
							mNMEAParser.read_gps(mGpsPath);
					}
					
					mNMEAParser.set_now(0);		
				}
			}
			
			int tmp_mode = this.getWindowManager().getDefaultDisplay().getOrientation();

			if (tmp_mode == Surface.ROTATION_180) 
			{
    			DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
    			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    			
    			ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
    			lp.width = displaymetrics.widthPixels;
    			lp.height = displaymetrics.heightPixels;
    			mPreview.setLayoutParams(lp);	
			}
			else if(tmp_mode == Surface.ROTATION_90)
			{					
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
		    	this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
			else if(tmp_mode == Surface.ROTATION_270)
			{
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;					
				mPreview.setLayoutParams(lp);
	        } 
			else
			{
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);			        
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
		}
		else
		{
			int tmp_mode = this.getWindowManager().getDefaultDisplay().getOrientation();

			if (tmp_mode == Surface.ROTATION_180) 
			{
    			DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
    			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    			
    			ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
    			lp.width = displaymetrics.widthPixels;
    			lp.height = displaymetrics.heightPixels;
    			mPreview.setLayoutParams(lp);	
			}
			else if(tmp_mode == Surface.ROTATION_90)
			{					
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
		    	this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
			else if(tmp_mode == Surface.ROTATION_270)
			{
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;					
				mPreview.setLayoutParams(lp);
	        } 
			else
			{
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);			        
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
		}

		// On a fresh instance isPlaying is still false, so the play button shows here until
		// init_runnable switches the overlay to the playing state.
		if (isPlaying)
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
		    

		    if (mMultiFilesSupport == true)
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

		    if (mMultiFilesSupport == true)
		    {
				mDualChannelShiftButton.setVisibility(View.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		    }
		}

		// Touches on the preview alternate between showing and hiding the overlay. The first touch
		// shows the controls matching the playing state and arms hide_runnable; a touch while that
		// is pending hides everything at once. Returning false leaves the event unconsumed.
		mPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (!mScreenLock)
				{
					if (isPlaying)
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

						if (mMultiFilesSupport == true)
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
						if (mMultiFilesSupport == true)
						{
							mDualChannelShiftButton.setVisibility(View.VISIBLE);
							mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
						}
					}
									
					// Example: touch at time T shows the controls and sets the flag; a second
					// touch before hide_runnable fires hides them and clears the flag, so the
					// third touch shows them again.
					if (mHideActionInProcess == false)
					{
						prev_tick = getTickCount();
						mPreview.postDelayed(hide_runnable, 1000);		
						mHideActionInProcess = true;
					}
					else
					{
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

						if (mMultiFilesSupport == true)
						{
							mDualChannelShiftButton.setVisibility(View.INVISIBLE);
							mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
						}
						mHideActionInProcess = false;
					}
				}
				return false;
			}
		});
		
	   	// The result is discarded here; whether the AP check has side effects depends on
	   	// WifiAccessHelper.
	   	isConnectedBlackVueAP();
	   	
	    // The quit button is always removed, so the player is left through back, end of playback
	    // or an error dialog.
	    mQuitButton.setVisibility(View.GONE);
	    mOnCreateStartedEvent = true;
	    // Up to 20 simultaneous streams on the music stream; the loaded click sound id is played
	    // by VideoCaptureThread after a frame is saved, and a failed asset load only prints the
	    // trace.
	    soundPool = new SoundPool( 20, AudioManager.STREAM_MUSIC, 0 );
		AssetManager assets = this.getResources().getAssets();
		
		try{
			AssetFileDescriptor desc = assets.openFd("camera_click.ogg");
			explosion_id = soundPool.load(desc, 1 );	
		}catch( IOException e1 ){
			e1.printStackTrace();
		}
		
		// The bright wake lock and keep-screen-on flag keep the display lit for the whole session;
		// finish releases the lock and nulls it so a second finish does not release it twice.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mPhoneWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BlackVue WakeLock"); 
		mPhoneWakeLock.acquire();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// One-shot guards: each Wi-Fi loss dialog is shown at most once per activity instance.
		mNoSignalEnd = false;
		mNoWifiEnd = false;

	   	// Streaming mode only: the RSSI ring is zeroed and polling starts immediately. The action
	   	// strings registered equal WifiManager.RSSI_CHANGED_ACTION and
	   	// NETWORK_STATE_CHANGED_ACTION, which the receiver below checks.
	   	if (mWifiIpStr != null)
	   	{
		    for (int x = 0; x < mRssiState.length; ++x)
			    mRssiState[x] = 0;
		    mRssiIndex = 0;
		    mRssiWorkingFlag = true;
		    rssiHandler.sendEmptyMessage(1000);
	   
	   	    IntentFilter tmpWifiFilter = new IntentFilter();
	   	    tmpWifiFilter.addAction("android.net.wifi.RSSI_CHANGED");
	   	    tmpWifiFilter.addAction("android.net.wifi.STATE_CHANGE");
	   	    registerReceiver(wifiRssiChangeReceiver, tmpWifiFilter);	   	
	   	}
	}

	/**
	 * RSSI broadcasts are only logged; quality decisions come from rssiHandler's averaged polling.
	 * A DISCONNECTED network state stops the player and posts "no_wifi_end" to uiHandler, which
	 * shows the closing dialog once.
	 */
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	        String wifiEventAction = intent.getAction();
			if (wifiEventAction.equals(WifiManager.RSSI_CHANGED_ACTION))
			{
				int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI,0);
				Log.e(TAG, String.format("신호감도 %d", newRssi));
			}
			else if (wifiEventAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
			    NetworkInfo networkinfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			    Log.e(TAG, "network state change - " + "detailedState=" + networkinfo.getDetailedState() + ": " + networkinfo.toString());
			    if (networkinfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED)
			    {
			    	 if (mMediaPlayer != null)
			    	 {
			    		 mMediaPlayer.stop();
				    	 Message localMsg = uiHandler.obtainMessage();
				    	 
				         Bundle b = new Bundle();
				    	 b.putString("wifi_message_type", "no_wifi_end");
				         localMsg.setData(b);
				         uiHandler.sendMessage(localMsg);
			    	 }
			    }
			}
	    }
	};
	
	/**
	 * Swallows the power key so it does not reach the default handling; every other key goes to
	 * the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.KEYCODE_POWER)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Detects the maps library by loading MapView by name; any exception, not only a missing
	 * class, yields false.
	 */
	public static boolean isMapsAvailable() 
	{
	    boolean isMapsAvailable = false;
	    try 
	    {
	        Class.forName("com.google.android.maps.MapView");
	        isMapsAvailable = true;
	    } 
	    catch (ClassNotFoundException e) {} 
	    catch (Exception e) {}
	    
	    return isMapsAvailable;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	/**
	 * Leaving the screen ends the player rather than suspending it: the position is saved and
	 * playback paused, then the activity sets RESULT_OK and finishes, which also releases the
	 * player.
	 */
	@Override
	protected void onPause() 
	{ 
		super.onPause();
        Log.d("BlackVUe GoogleMap Player", "Screen Off");
		isPlaying = false;
		mPlayButton.setVisibility(View.VISIBLE);
		mPlayButton.getParent().requestTransparentRegion(mPreview);	
		mPauseButton.setVisibility(View.INVISIBLE);
		mPauseButton.getParent().requestTransparentRegion(mPreview);
		
        prev_tick = getTickCount();
		mPreview.postDelayed(hide_runnable, 1000);		
		
		if (mMediaPlayer != null)
		{
			mSavedPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		}
		Intent i = new Intent();
		this.setResult(UNIFIED_PLAYER_RESULT_OK, i);
		finish();
	}
	
    /**
     * When onPause has already run finish, releaseMediaPlayer has nulled mMediaPlayer, so this
     * stop only acts if the activity stops without that path.
     */
    @Override
    public void onStop()
    {
    	super.onStop();
    	
    	if (mMediaPlayer != null)
    	{
    		mMediaPlayer.stop();
    	}
	}
    
	/**
	 * On first resume isPlaying is false, so the overlay switches to the playing state and
	 * seekbar_runnable starts after 700 ms. If the player does not exist yet, start is skipped and
	 * playback begins from startVideoPlayback instead.
	 */
	@Override	
	public void onResume() 
	{
		super.onResume();
        Log.d("BlackVUe GoogleMap Player", "Screen On");
        if (isPlaying == false)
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
		{
			mMediaPlayer.start();
		}
	}
	
    /**
     * While the screen is locked, back does nothing; otherwise it follows default handling, which
     * finishes the activity.
     */
    public void onBackPressed() 
    {
    	if (!mScreenLock)
			super.onBackPressed();
    	
		return;
    }
    
	/**
	 * Reapplies full-display preview sizing for the new configuration, then restores the control
	 * overlay to match isPlaying and restarts the hide countdown. In GPS mode the branch is chosen
	 * from newConfig.orientation, otherwise from the display rotation, but every branch sets the
	 * same size.
	 */
	@Override	
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   isConnectedBlackVueAP();
	   
		if (mIsGpsMode == true)
		{
			int tmp_mode = newConfig.orientation;
		    if (tmp_mode == Configuration.ORIENTATION_LANDSCAPE) 
		    {	
    			DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
    			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    			
    			ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
    			lp.width = displaymetrics.widthPixels;
    			lp.height = displaymetrics.heightPixels;
    			mPreview.setLayoutParams(lp);	
		    } 
		    else if(tmp_mode == Configuration.ORIENTATION_PORTRAIT)
		    {
		    	DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		        
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
    			mPreview.setLayoutParams(lp);			        
		    }
		    else if(tmp_mode == Configuration.ORIENTATION_SQUARE)
		    {
		    	DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		        
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
    			mPreview.setLayoutParams(lp);			        
		    }
		    else
		    {
		    	DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
		    	this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
    			mPreview.setLayoutParams(lp);
		    }
		}
		else
		{
			int tmp_mode = this.getWindowManager().getDefaultDisplay().getOrientation();

			if (tmp_mode == Surface.ROTATION_180) 
			{
    			DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
    			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    			
    			ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
    			lp.width = displaymetrics.widthPixels;
    			lp.height = displaymetrics.heightPixels;
    			mPreview.setLayoutParams(lp);	
			}
			else if(tmp_mode == Surface.ROTATION_90)
			{					
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
		    	this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
			else if(tmp_mode == Surface.ROTATION_270)
			{
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;					
				mPreview.setLayoutParams(lp);
	        } 
			else
			{
				DisplayMetrics displaymetrics = new DisplayMetrics(); //여기서 타겟의 Density 정보를 읽어옴
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);			        
				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
		}
		
		if (isPlaying)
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

		    if (mMultiFilesSupport == true)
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

		    if (mMultiFilesSupport == true)
		    {		
		    	mDualChannelShiftButton.setVisibility(View.VISIBLE);	
		    	mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		    }
		}
		
        prev_tick = getTickCount();
		mPreview.postDelayed(hide_runnable, 1000);				
	}

	/**
	 * Reads the APP/WIFISIGNALCHECKER value from prog2.ini in private storage, creating an empty
	 * file first if missing. uiHandler treats the value "1" as an instruction to suppress the
	 * weak-signal dialog; a null result is handled there.
	 */
	public String ReadWIFISignalCheckerConfig()
	{
        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";		
		
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if (tmp_file.exists() == false)
		{
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}					
		}
	
		INIFile tmp_ini = new INIFile(tmp_file.getPath());			
		String tmp_ret_str = tmp_ini.getStringProperty("APP", "WIFISIGNALCHECKER");
		
		return tmp_ret_str;
	}
	

	
	/**
	 * Returns 0 when the player was created and prepared synchronously, -1 otherwise;
	 * init_runnable shows the error dialog on -1. For local files a micro thumbnail is generated
	 * first as a probe, and a null thumbnail fails early without creating a player.
	 */
	private int playVideo(String path_str) 
	{		
		doCleanUp();
		int ret = 0;
		try
		{
			try 
			{
				mVideoPathStr = path_str;
				if (mIsLocalFilePath == true)
				{
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mVideoPathStr, Thumbnails.MICRO_KIND);
					if (thumb == null)
					{
						return -1;
					}
				}
				
				// prepare blocks until the source is ready, so for remote streams the UI thread
				// waits here; listeners are attached only afterwards.
				mMediaPlayer = new MediaPlayer();	
				mMediaPlayer.setDataSource(mVideoPathStr);
				mMediaPlayer.setDisplay(holder);
				
				mMediaPlayer.prepare();
				
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnInfoListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				
				mMediaPlayer.setOnErrorListener(this);
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "error: " + e.getMessage(), e);
				ret = -1;
			}
		}
		catch (Throwable t)
		{
		}
		
		return ret;
	}
	
	/**
	 * Opens an authenticated GET on a full URL and returns the body stream, or null on transport
	 * failure or when the status-line text contains "401", "404" or "204", for example "HTTP/1.1
	 * 404 Not Found". Credentials are scoped to the given host and mWifiPort. The caller owns the
	 * stream and must close it.
	 */
	private InputStream get_web_auth(String ip_str, String file_address, String id_str, String password_str)
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mWifiPort),
		    new UsernamePasswordCredentials(id_str, password_str));
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response = null;
		  try
		  {
			  response = httpclient.execute(httpget);
		  }
		  catch (ClientProtocolException e) 
		  {
		      Log.e("BlackVue", " " + e.getMessage());
			  e.printStackTrace();
			  return null;
		  } 
		  catch (IOException e) 
		  {
		      Log.e("BlackVue", " " + e.getMessage());
		      e.printStackTrace();
			  return null;
		  }
		  
	      StatusLine tmp_status = response.getStatusLine();
	      String result_str = tmp_status.toString();
	      if (result_str == null)
	    	  return null;
	      if (result_str.contains("401") || result_str.contains("404") || result_str.contains("204"))
	      {
	    	  return null;
	      }
		 
		  InputStream in = null;
		  try 
		  {
			  in = response.getEntity().getContent();
		  } 
		  catch (IllegalStateException e) 
		  {
			  e.printStackTrace();
		  } 
		  catch (IOException e) 
		  {
			  e.printStackTrace();
		  }
		  
		  return in;
	}
	
	/**
	 * Copies the authenticated response into a private app file named local_file_name, replacing
	 * any earlier content, using a 64 KiB buffer. Returns -1 when no stream is obtained or on any
	 * I/O error, 0 otherwise. The finally block closes the input and both output layers whatever
	 * happened.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, String id_str, String password_str, int type, long total_size) 
	{
		InputStream in = null;
		OutputStream out = null;
		FileOutputStream f_output = null;
		int ret_value = 0;
		
		in = get_web_auth(ip_str, file_address, id_str, password_str);
		if (in == null)
			return -1;
		
		try {
		    f_output = glob_application.getAppContext().openFileOutput(local_file_name, MODE_PRIVATE);			    
		    out = new BufferedOutputStream(f_output);
		    byte[] buffer = new byte[65536];
		    
			int numRead;
			while ((numRead = in.read(buffer)) != -1) 
			{
				out.write(buffer, 0, numRead);
			}
		} 
		catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
		    e.printStackTrace();
		    ret_value = -1;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
		    e.printStackTrace();
		    ret_value = -1;
		}finally {
		    try {
		        if (in != null) {
		            in.close();
		        }
		        if (out != null) {
		            out.close();
		        }
		        if (f_output != null) {
		            f_output.close();
		        }
		    } catch (IOException e) {
		    }
		}
		
		return ret_value;
	}
	
	/**
	 * Natural end of playback, skipped when onError already flagged invalid media. Controls are
	 * hidden except the channel switch, and seekbar_final_runnable runs 300 ms later to pin the
	 * bar at the end and close the activity.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) 
	{
		if (!mInvalidMedia)
		{
			Log.e(TAG, "onCompletion");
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
			
			if (mMultiFilesSupport == true)
			{
				mDualChannelShiftButton.setVisibility(View.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			}
        	mPreview.postDelayed(seekbar_final_runnable, 300);
		}
	}

	/**
	 * Zero dimensions are ignored so playback never starts with an unknown size; otherwise the
	 * size is recorded and playback starts if onPrepared has already arrived.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
		if (width == 0 || height == 0) 
		{
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
        }
		
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) 
        {
        	startVideoPlayback();
        }		
	}

	/**
	 * The percent becomes the seek bar's buffered range. If the percentage stays below 100 and
	 * unchanged for more than 30 seconds while playing, the player seeks to its current position
	 * to unstick; for example a value stuck at 42 since tick 0 triggers at the first update after
	 * tick 30000 and restarts the 30-second window. Any change of percentage resets the window.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
		Log.d(TAG, "onBufferingUpdate percent:" + percent);
		
		mPlayerRangeSeekBar.setNormalizedMaxValue(percent/100.0);
		
		// buffering stuck at the same percentage for too long: force a seek to recover
		if (mPrevBufferingPercentage == percent && percent < 100)
		{
			long current_tick = getTickCount();
			if (current_tick - mPrevBufferingTick > 30*1000)
			{
				if (mMediaPlayer != null)
				{
					int tmpPosition = mMediaPlayer.getCurrentPosition();
					if (mMediaPlayer.isPlaying() == true)
					{
						Log.e(TAG, "비규칙 렉에 걸려서 강제로 Seeking을 시도합니다.");
						mMediaPlayer.seekTo(tmpPosition);
						mPrevBufferingTick = getTickCount();
					}
				}
			}
		}
		else
		{
			mPrevBufferingTick = getTickCount();			
		}
		
		mPrevBufferingPercentage = percent;
	}

	/**
	 * Counterpart of onVideoSizeChanged: playback starts here only if the size is already known.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) 
	{
		Log.e(TAG, "onPrepared called");
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
	}

	/**
	 * Handles the platform's buffering start (701) and end (702) info codes and the track-lagging
	 * code (700), whose names the logs spell out. Returning false leaves default handling in
	 * place.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.e("player", "onInfo what = " + what + "extra = " + extra);
        
        if(what == 702) {
        	Log.e(TAG, "MEDIA_INFO_BUFFERING_END");
        	mIsInOfficialBufferingState = false;
        	mBufferingLayout.setVisibility(View.INVISIBLE);
        	mIsBufferingSymbolVisible = false;
        	mBufferingLayout.getParent().requestTransparentRegion(mPreview);
        }
        else if(what == 701) {
        	Log.e(TAG, "MEDIA_INFO_BUFFERING_START");
        	mIsInOfficialBufferingState = true;
        	mBufferingLayout.setVisibility(View.VISIBLE);
        	mIsBufferingSymbolVisible = true;
        	mBufferingLayout.getParent().requestTransparentRegion(mPreview);

        	// Buffering-loop detection: if buffering starts again while the buffered percentage is
        	// the same as at the previous start, for example 57 both times, the player is assumed
        	// stuck and seeks in place; otherwise the current percentage is stored for the next
        	// comparison.
        	if (mPrevBufferingPercentage == mPrevBufferingStart)
			{
				Log.e(TAG, "버퍼링 루프로 추정된다.");
				mPrevBufferingStart = -1;
				int tmpPosition = mMediaPlayer.getCurrentPosition();
				if (mMediaPlayer.isPlaying() == true)
				{
					Log.e(TAG, "버퍼링 루프로 추정되어서 강제로 Seeking을 시도합니다.");
					mMediaPlayer.seekTo(tmpPosition);
				}
			}
        	else
        	{
        		mPrevBufferingStart = mPrevBufferingPercentage;
        	}
        }
        else if(what == 100) {
        	Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
        }	      
        else if(what == 700) {
        	Log.e(TAG, String.format("MEDIA_INFO_VIDEO_TRACK_LAGGING what(%d), extra(%d)", what, extra));
        	// Lagging recovery applies only in streaming mode and only when Build.DEVICE contains
        	// one specific model string; the in-place seek also restarts the buffering watchdog's
        	// 30-second window.
        	if (mWifiIpStr != null)
        	{
        		if (mMediaPlayer != null)
        		{
        			String modelName = Build.DEVICE;
        			if (modelName != null)
        			{
        				if (modelName.contains("SHW-M250"))
        				{
        					int tmpPosition = mMediaPlayer.getCurrentPosition();
            				if (mMediaPlayer.isPlaying() == true)
            				{
            					mMediaPlayer.seekTo(tmpPosition);
            					mPrevBufferingTick = getTickCount();
            				}
        				}
        			}
        		}
        	}
        }
        
		return false;
	}    

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
			int height) 
	{
		Log.d(TAG, "surfaceChanged called");
	}

	/**
	 * Only the progress row is hidden; the player is not stopped here, since onPause already
	 * finishes the activity.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
        Log.d(TAG, "surfaceDestroyed called");
        
        mPlayerRangeSeekBar.setVisibility(View.INVISIBLE);
        mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
        
        mPlayer_current_text.setVisibility(View.INVISIBLE);
        mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
        
        mPlayer_whole_text.setVisibility(View.INVISIBLE);
        mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
        
	}

	/**
	 * Playback setup is posted 10 ms later instead of run inline, so it happens after this
	 * callback returns and the surface is fully set up.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mPreview.postDelayed(init_runnable, 10);
	}    
	/**
	 * Builds and prepares the player for mVideoPathStr. On failure a non-cancelable dialog offers
	 * only OK, which finishes with RESULT_OK. On success the overlay switches to the playing
	 * state, position polling starts after 700 ms and the hide countdown is armed.
	 */
	final Runnable init_runnable = new Runnable(){
    	public void run(){
            Log.d(TAG, "surfaceCreated called");
            
            // Unified영상을 playVideo시킵니다.
            int ret = playVideo(mVideoPathStr);
            if (ret < 0)
            {
        		String title_string = getString(R.string.unified_player_playerror_message);
        		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewOriginalAct.this);
        		alt_bld.setMessage(title_string)
        		       .setCancelable(false)
        		       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
        		           public void onClick(DialogInterface dialog, int id) {
        						Intent i = new Intent();
        						UnifiedViewOriginalAct.this.setResult(UNIFIED_PLAYER_RESULT_OK, i);
        						UnifiedViewOriginalAct.this.finish();
        		           }
        		       });
        		final AlertDialog alert = alt_bld.create();
        		alert.setIcon(R.drawable.dinfo); 		
        		alert.show();  
            }
            else
            {
            	isPlaying = true;
            	mPlayButton.setVisibility(View.INVISIBLE);
            	mPlayButton.getParent().requestTransparentRegion(mPreview);			
            	mPauseButton.setVisibility(View.VISIBLE);
            	mPauseButton.getParent().requestTransparentRegion(mPreview);
            	if (isPlaying == true)
            	{
					mPlayerRangeSeekBar.setVisibility(View.VISIBLE);
					mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
				    mPlayer_current_text.setVisibility(View.VISIBLE);
				    mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
				    mPlayer_whole_text.setVisibility(View.VISIBLE);
				    mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);
				
				    try{
				    	// Touching the position once right after preparation; any exception is
				    	// only printed so the UI setup continues.
				    	mMediaPlayer.getCurrentPosition();
				    }catch(Exception ex)
				    {
				    	ex.printStackTrace();
				    }
            	    mPreview.postDelayed(seekbar_runnable, 700);
            		prev_tick = getTickCount();
            		mPreview.postDelayed(hide_runnable, 1000);
            	}
            }
		}	
    };
    
    /**
     * Runs after natural completion: pins the bar at 1.0 and closes the activity with RESULT_OK.
     * If the player or seek bar is null, nothing happens and the activity stays open.
     */
    final Runnable seekbar_final_runnable = new Runnable(){
    	public void run(){

	    	if (mMediaPlayer != null) 
	    	{
	            mMediaPlayer.getCurrentPosition();
	            
	            if (mPlayerRangeSeekBar != null)
	            {
					double current_play_ratio = 1;
					mPlayerRangeSeekBar.setNormalizedCurrentValue(current_play_ratio);
					Intent i = new Intent();
					UnifiedViewOriginalAct.this.setResult(UNIFIED_PLAYER_RESULT_OK, i);
					UnifiedViewOriginalAct.this.finish();
	            }
	        }
		}	
    };
    
    /**
     * Self-rescheduling every 200 ms while the player exists and isPlaying is true; the loop ends
     * when either fails and is restarted by play, onResume, init_runnable and channel switch
     * completion. It also hides the start-up spinner once a remote stream's position advances
     * outside an official buffering state.
     */
    final Runnable seekbar_runnable = new Runnable(){
    	public void run(){
	    	if (mMediaPlayer != null && isPlaying == true) 
	    	{
	    		try
	    		{
		            int current_playback_time = mMediaPlayer.getCurrentPosition();

		            if (mPreviousPlaybackTime != current_playback_time)
		            {
		            	if (mWifiIpStr != null && mMediaPlayer.isPlaying())
		            	{
		            		Log.e(TAG, String.format("playback %d", current_playback_time));
			            	if ((mIsInOfficialBufferingState == false) && (mIsBufferingSymbolVisible == true))
			            	{
			            		mBufferingLayout.setVisibility(View.INVISIBLE);
			            		mBufferingLayout.getParent().requestTransparentRegion(mPreview);
			            		mIsBufferingSymbolVisible = false;
			            	}
			            }
		            	mPreviousPlaybackTime = current_playback_time;	
		            }
		            	            	
		            int total_duration = mMediaPlayer.getDuration();
		            mPlayer_current_text.setText(getTimeString(current_playback_time));
		            mPlayer_whole_text.setText(getTimeString(total_duration));

		            
		            if (mPlayerRangeSeekBar != null)
		            {
		    			// set the seek bar according to the playback position
						double current_play_ratio = (double)current_playback_time/(double)total_duration;
						mPlayerRangeSeekBar.setNormalizedCurrentValue(current_play_ratio);
		            }
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    		}
	    		
		        mPreview.postDelayed(seekbar_runnable, 200); 
        	}
	    }
    };
    
    /**
     * Polls once a second and hides the overlay once more than 5000 ms have passed since
     * prev_tick; with a touch at T the first check is near T+1000 and the hide lands near T+6000.
     * Each post starts its own chain, and every chain stops at the hide or when the player is
     * gone. The lock buttons are never hidden.
     */
    final Runnable hide_runnable = new Runnable(){
    	public void run(){
	    	if (mMediaPlayer != null) 
	    	{
	    		long cur_time = getTickCount();
	        	long elapsed_time = cur_time - prev_tick;
	        	if (elapsed_time > 5000)
	        	{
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
					
					if (mMultiFilesSupport == true)
					{
						mDualChannelShiftButton.setVisibility(View.INVISIBLE);
						mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
					}
					mHideActionInProcess = false;
	        	}
	        	else
	        	{
	        		mPreview.postDelayed(hide_runnable, 1000);
	        	}
	    	}
	    }
    };	
			
	/**
	 * Switches the same MediaPlayer to the other channel's file, already stored in mVideoPathStr
	 * by onClick, resuming slightly before the current position. Preparation is asynchronous:
	 * onPrepared seeks, onSeekComplete starts playback, re-enables the switch button, hides the
	 * spinner and restarts polling. These private listeners replace the activity's own, so
	 * startVideoPlayback does not run again and the preview keeps its size.
	 */
	final Runnable shift_runnable = new Runnable(){
		int curPosInt;

    	public void run()
    	{
    		Log.e("BlackVue", "mShinftingComplate start");
    		if (mMediaPlayer != null)
    		{
    			synchronized(this)
    			{
    				Log.e("BlackVue", "before doCleanUp");
					doCleanUp();
	    			try
	    			{
	            		try
	            		{
	            			if (mIsLocalFilePath)
	            			{
	        					ThumbnailUtils.createVideoThumbnail(mVideoPathStr, Thumbnails.MICRO_KIND);
	            			}
	            			
	            			// resume the other channel about 3 seconds before the current position
	        				curPosInt = mMediaPlayer.getCurrentPosition();
	        				if (curPosInt - 3000 > 0)
	        				{
	        					curPosInt = curPosInt - 3000;
	        					mPreviousPos = curPosInt;
	        				}
	        				else if (mPreviousPos > 0)
	        				{
	        					curPosInt = mPreviousPos;
	        				}
	        				else
	        				{
	        					curPosInt = 0;
	        				}
	        				// Watchdog state is reset so buffering history from the previous file
	        				// cannot trigger a forced seek on the new one; isPlaying false stops
	        				// seekbar_runnable during the switch.
	        				mPrevBufferingPercentage = -10;
	        				mPrevBufferingTick = 0;
	        				mPrevBufferingStart = -1;
	        				isPlaying = false;
	        				
	        	    		Log.e("BlackVue", "before reset");
	        				mMediaPlayer.reset();
	        	    		Log.e("BlackVue", "before setDataSource");
	        				mMediaPlayer.setDataSource(mVideoPathStr);	
	        	    		Log.e("BlackVue", "before prepare");
	        	    		
	        	    	    mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
							public void onSeekComplete(MediaPlayer mp) {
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
	        	    	    
	        	    	    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer player) {
	        	    	    	Log.e("BlackVue", "before seekTo");
	    	    				mMediaPlayer.seekTo(curPosInt);  	    				
							}	    	    	        		
	        	    	    });

							mMediaPlayer.prepareAsync();
	            		}
	            		catch(Exception ex)
	        			{
	    		        	Log.e(TAG, "error: " + ex.getMessage(), ex);
	    		        	if (mIsLocalFilePath == false)
	    		        	{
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
	            	} 
	            	catch (Throwable t) 
	        		{
	            	}

    			}
    		}
    		else
    		{
				Log.e("BlackVue", "mShinftingComplate end");
				mShinftingInProgress = false;
				mDualChannelShiftButton.setEnabled(true);
				mDualChannelShiftButton.setClickable(true);
    		}
	    }	
	};
	
    int counter = 0;
    /**
     * Each message samples the current RSSI into the ten-slot ring and averages all ten slots.
     * Slots start at zero, so early averages lean toward zero: one sample of -70 gives -7. An
     * average below -80, for example ten samples of -85, stops the player, posts "no_signal_end"
     * and ends polling; otherwise the next sample is taken after 1 s. finish clears
     * mRssiWorkingFlag, which stops the loop.
     */
    final Handler rssiHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		if (mRssiWorkingFlag == true)
    		{
	        	WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
	           	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
	           	int tmpRssi = wifiInfo.getRssi();
	           	mRssiState[mRssiIndex] = tmpRssi;
	           	++mRssiIndex;
	           	if (mRssiIndex >= mRssiState.length)
	           		mRssiIndex = 0;
		           	
	           	// average of the last 10 samples
	        	int totalRssi = 0;	        	
	        	for (int x = 0; x < mRssiState.length; ++x)
		           	totalRssi += mRssiState[x];
	        	
	        	totalRssi = totalRssi/10;
	          	
	          	Log.w(TAG, String.format("현재 신호강도는 %d이고 누적값은 %d이다.", tmpRssi, totalRssi));
	           	
	           	// alert weak signal event
	           	if (totalRssi < -80)
	           	{
	           		if (mMediaPlayer != null)
	           		{
		           		mMediaPlayer.stop();
		           		
	        	    	Message localMsg = uiHandler.obtainMessage();
	        	    	 
	        	        Bundle b = new Bundle();
	        	    	b.putString("wifi_message_type", "no_signal_end");
	        	        localMsg.setData(b);
	        	        uiHandler.sendMessage(localMsg);
	           		}
	        	 	
	           	}
	           	else
	           	{
	           		rssiHandler.sendEmptyMessageDelayed(0, 1000);
	           	}
    		}
    	}
    };
    
    /**
     * Main-thread dispatcher for two bundle keys: "wifi_message_type" from the Wi-Fi checks and
     * "type" from onExternalDataChanged. "weak_signal" and "CommuStateChanged" are accepted but do
     * nothing.
     */
    final Handler uiHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		
    		String type_str = msg.getData().getString("wifi_message_type");
    		if (type_str != null)
    		{
    			if (type_str.compareTo("weak_signal") == 0)
    			{
    			}
    			else if (type_str.compareTo("no_signal_end") == 0)
    			{
    				// When the config value is "1", the dialog is suppressed, although rssiHandler
    				// has already stopped the player before posting.
    				String wifiSignal = ReadWIFISignalCheckerConfig();
    				if (wifiSignal != null)
    				{
    					if (wifiSignal.compareTo("1") == 0)
    					{
    						return;
    					}
    				}
    				
    				
    				// Each Wi-Fi dialog is non-cancelable and shown once; its OK closes the
    				// activity with UNIFIED_PLAYER_RESULT_WIFI_ERROR.
    				if (mNoSignalEnd == false)
    				{
	            		mNoSignalEnd = true;
	            		String title_string = getString(R.string.no_wifi_signal_error);
	            		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewOriginalAct.this);
	            		alt_bld.setMessage(title_string)
	            		       .setCancelable(false)
	            		       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	            				public void onClick(final DialogInterface dialog, final int id) {
	            		               Intent i = new Intent();
	            		               UnifiedViewOriginalAct.this.setResult(UNIFIED_PLAYER_RESULT_WIFI_ERROR, i);
	            		               UnifiedViewOriginalAct.this.finish();
	            		           }
	            		       }).setOnCancelListener(new DialogInterface.OnCancelListener(){
	            		           @Override
	            		           public void onCancel(DialogInterface dialog) {
	            		                dialog.dismiss();
	            		               return;
	            		           }
	            		       });
	            		final AlertDialog alert = alt_bld.create();
	            		alert.setIcon(R.drawable.dinfo); 		
	            		alert.show();  	    				
    				}
    			}
    			else if (type_str.compareTo("no_wifi_end") == 0)
    			{
    				if (mNoWifiEnd == false)
    				{
    					mNoWifiEnd = true;
	            		String title_string = getString(R.string.no_wifi_signal_error);
	            		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewOriginalAct.this);
	            		alt_bld.setMessage(title_string)
	            		       .setCancelable(false)
	            		       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	            				public void onClick(final DialogInterface dialog, final int id) {
	            		               Intent i = new Intent();
	            		               UnifiedViewOriginalAct.this.setResult(UNIFIED_PLAYER_RESULT_WIFI_ERROR, i);
	            		               UnifiedViewOriginalAct.this.finish();
	            		           }
	            		       }).setOnCancelListener(new DialogInterface.OnCancelListener(){
	            		           @Override
	            		           public void onCancel(DialogInterface dialog) {
	            		                dialog.dismiss();
	            		               return;
	            		           }
	            		       });
	            		final AlertDialog alert = alt_bld.create();
	            		alert.setIcon(R.drawable.dinfo); 		
	            		alert.show();  	    				
    				}
    			}
    		}
    		
    		type_str = msg.getData().getString("type");
    		if (type_str != null)
    		{
    			if (type_str.compareTo("CommuStateChanged") == 0)
    			{
    			}
    			else if (type_str.compareTo("CommuStreamError") == 0)
    			{
    				// Both stream-error branches show the same network problem dialog, whose OK
    				// closes with glob_application.GLOBAL_CANCEL.
    				int state_int = msg.getData().getInt("mode");
    				if (state_int == 10)
    				{
						String connection_err_str = getString(R.string.network_problem);
						new AlertDialog.Builder(UnifiedViewOriginalAct.this).setIcon(R.drawable.dinfo).setMessage(connection_err_str).setPositiveButton(
								getString(R.string.str_yes), new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Intent i = new Intent();
										UnifiedViewOriginalAct.this.setResult(glob_application.GLOBAL_CANCEL, i);
										UnifiedViewOriginalAct.this.finish();
									}
								}).show();
    				}
    				else
    				{
						String connection_err_str = getString(R.string.network_problem);
						new AlertDialog.Builder(UnifiedViewOriginalAct.this).setIcon(R.drawable.dinfo).setMessage(connection_err_str).setPositiveButton(
								getString(R.string.str_yes), new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Intent i = new Intent();
										UnifiedViewOriginalAct.this.setResult(glob_application.GLOBAL_CANCEL, i);
										UnifiedViewOriginalAct.this.finish();
									}
								}).show();
    				}
    			}
    		}

    	}
    };	
    
    /**
     * Map overlay holding a single car marker at E6 coordinates, micro-degrees, so 37.5 degrees is
     * passed as 37500000. populate must follow adding the item so the overlay knows its size
     * before drawing. onTap returns true, consuming taps on the map.
     */
    class TargetLocations extends ItemizedOverlay<OverlayItem> {
		private Drawable marker;
		private List<OverlayItem> locations = new ArrayList<OverlayItem>();
		private OverlayItem myOverlayItem; 

		public TargetLocations(Drawable defaultMarker, int LatitudeE6, int LongitudeE6) {
		    super(defaultMarker); 
			marker = defaultMarker;
			myOverlayItem = new OverlayItem(new GeoPoint(LatitudeE6, LongitudeE6), "location", "Car");
		    locations.add(myOverlayItem);
		    populate();		
		}

		@Override
		protected OverlayItem createItem(int i) {
		 return locations.get(i);
		}

		@Override
		public int size() {
		 return locations.size();
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		} 
		
		public boolean onTap(GeoPoint p, MapView mapView) {
			return true;
		}
	
    }
    
    /**
     * Expects a BitmapDrawable, anything else fails the cast; scaling runs without filtering.
     */
    private Drawable resize(Drawable image, int width, int height) {
        Bitmap d = ((BitmapDrawable) image).getBitmap();
        Bitmap bitmapOrig = Bitmap.createScaledBitmap(d, width, height, false);

        return new BitmapDrawable(bitmapOrig);
    }
    
    /**
     * Formats milliseconds as HH:MM:SS: 3725000 ms gives 1 hour, 125000 ms left giving 2 minutes,
     * 5000 ms left giving 5 seconds, so "01:02:05". Hours are not wrapped, so values beyond 99
     * widen the field.
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) (( millis % (1000*60*60) ) / (1000*60));
        int seconds = (int) (( ( millis % (1000*60*60) ) % (1000*60) ) / 1000);

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }    


	
 	/**
 	 * Wall-clock milliseconds; every interval in this class is measured with it, so a clock change
 	 * shifts the hide and buffering timers.
 	 */
 	private static long getTickCount()
 	{
 		long tmp_time;
 		tmp_time = System.currentTimeMillis();
 			
 		return tmp_time;
 	}
 	
 	/**
 	 * Cancelable informational dialog whose OK and cancel both just dismiss it, leaving playback
 	 * untouched.
 	 */
 	public void alert_ok_dialog(String title)
 	{
 		String title_string;
 		
 		title_string = title;
 		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewOriginalAct.this);
 		alt_bld.setMessage(title_string)
 		       .setCancelable(true)
 		       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
 		           public void onClick(DialogInterface dialog, int id) {
 		           }
 		       });
 		final AlertDialog alert = alt_bld.create();
 		alert.setIcon(R.drawable.dinfo); 		

 		alert.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                 dialog.dismiss();
                return;
            }
        });
 		alert.show();  	
 	}

    /**
     * Forces English resources when the default locale's country is not US, UK or KR, and records
     * US or KR in mDisplayLanguageType accordingly.
     */
    private void set_locale_english() 
    {
    	Locale locale = getResources().getConfiguration().locale;    	
    	String locale1 = Locale.getDefault().getCountry();    	
    	if (locale1.compareTo(LANGUAGE_US) != 0 && locale1.compareTo(LANGUAGE_UK) != 0 && locale1.compareTo(LANGUAGE_KR) != 0) 
    	{
    		Configuration c = new Configuration(getResources().getConfiguration());
    		c.locale = Locale.ENGLISH;
    		getResources().updateConfiguration(c,getResources().getDisplayMetrics());
    		mDisplayLanguageType = LANGUAGE_US;
    	}
    	else 
    	{    	
    		if (locale1.compareTo(LANGUAGE_KR) != 0)
    		{
    			mDisplayLanguageType = LANGUAGE_US;
    		}
    		else
    		{
    			mDisplayLanguageType = LANGUAGE_KR;
    		}
    	}
    }
    
 	/**
 	 * Grabs one frame through MediaMetadataRetriever, looked up by name so the code still loads
 	 * where that class is absent. It calls setDataSource(String), then getFrameAtTime(long), whose
 	 * time the platform reads in microseconds, then the first declared method named release. Any
 	 * reflection failure returns null.
 	 */
 	@SuppressWarnings("unchecked")
 	private Bitmap Reflection_getFrameAtTime(long current_time, String path_str) // 내부적으로 null체크된 안드로이드 SDK대응 자동 리플렉션 API
	{
		Class c;
		Object o;
		try {
			c = Class.forName("android.media.MediaMetadataRetriever");
			o = c.newInstance();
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
			method = o.getClass().getDeclaredMethod("setDataSource", new Class[] {String.class});
			method.setAccessible(true);
			method.invoke(o, new Object[] {path_str});  
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return null;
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
		
		Bitmap result_bitmap = null;

		try {
			method = o.getClass().getDeclaredMethod("getFrameAtTime", new Class[] {long.class});
			method.setAccessible(true);
			result_bitmap = (Bitmap) method.invoke(o, new Object[] {current_time}); 
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return null;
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

		// release the retriever
		  final Method[]    ev_method;
		  
		  ev_method = c.getDeclaredMethods();
		  for(Method m : ev_method) {
		     if(m.getName().equals("release"))
		     {
				try {
					m.setAccessible(true); 
					m.invoke(o, new Object[] {}); 				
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
		        break;
		     }
		  }
		  
		  return result_bitmap;	
	}
 	
    /**
     * Click dispatcher by view id; every action except unlock is gated on the screen lock.
     */
    public void onClick(View v) 
    {
    	if (v.getId() == R.id.unified_quit_button) 
    	{
    		if (!mScreenLock)
    		{
    			if (mMediaPlayer != null)
        			mMediaPlayer.stop();
        		isPlaying = false;
        		mPlayButton.setVisibility(View.INVISIBLE);
        		mPlayButton.getParent().requestTransparentRegion(mPreview);			
        		mPauseButton.setVisibility(View.INVISIBLE);
        		mPauseButton.getParent().requestTransparentRegion(mPreview);

        		Intent i = new Intent();
        		this.setResult(UNIFIED_PLAYER_RESULT_OK, i);
        		finish(); 
    		}	
    	}
    	else if (v.getId() == R.id.unified_play_button)
    	{		
    		// Play resumes the UI loops only when coming from a paused state, but always hides the
    		// spinner and calls start.
    		if (!mScreenLock)
    		{
		    	if (isPlaying == false)
		    	{        	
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
				
				if (mMediaPlayer != null)
				{
					mMediaPlayer.start();
				}
    		}
    	}
    	else if (v.getId() == R.id.unified_pause_button)
    	{		
    		// Pause keeps the overlay visible until the hide countdown expires and stops
    		// seekbar_runnable by clearing isPlaying.
    		if (!mScreenLock)
    		{
    			isPlaying = false;
	        	mPlayButton.setVisibility(View.VISIBLE);
	        	mPlayButton.getParent().requestTransparentRegion(mPreview);	
	        	mPauseButton.setVisibility(View.INVISIBLE);
	        	mPauseButton.getParent().requestTransparentRegion(mPreview);
	            
        		prev_tick = getTickCount();
        		mPreview.postDelayed(hide_runnable, 1000);		
		        if(mMediaPlayer != null) {
		        	mMediaPlayer.pause();
		        }
    		}
    	}
    	else if (v.getId() == R.id.dual_channel_shift_imagebutton)
    	{
    		if (mShinftingInProgress == false)
    		{
    			mShinftingInProgress = true;
    			Log.e("BlackVue", "mShinftingInProgress == true");
    			mDualChannelShiftButton.setEnabled(false);
    			mDualChannelShiftButton.setClickable(false);
    			
    			Log.e("BlackVue", "mShinftingComplate == true");
    			String path_str;
        		if (mVideoPathStr.indexOf("F.") != -1)
        		{
        			path_str = mVideoPathStr.replace("F.", "R.");
        		} 
        		else if (mVideoPathStr.indexOf("R.") != -1)
        		{
        			path_str = mVideoPathStr.replace("R.", "F.");
        		}
        		else
        		{
        			alert_ok_dialog("it's not front/rear type video file");
        			return;
        		}
        		
        		if (mIsLocalFilePath == true)
        		{
		    		File tmpCheck = new File(path_str);
		            if (!tmpCheck.exists()) {
		        		alert_ok_dialog("there is no front or rear file");
		        		return;
		            }
        		}
        		
        		mVideoPathStr = path_str;
        		if (mIsLocalFilePath == false)
        		{
        			mBufferingLayout.setVisibility(View.VISIBLE);
                	mBufferingLayout.getParent().requestTransparentRegion(mPreview);
        		}
        		
        		mPreview.postDelayed(shift_runnable, 10);
        		
        	}
    		else
    		{
    			Log.e("BlackVue", "mShinftingInProgress == false");
    		}
    	}
    	else if (v.getId() == R.id.unified_lock_imagebutton)
    	{
    		// Locking turns off clickability of the playback controls and swaps the lock button
    		// for the unlock button; onClick, the touch listener and onBackPressed also check
    		// mScreenLock.
    		if (mScreenLock == false)
    		{
    			mScreenLock = true;
    			Log.i("BlackVue", "Screen Locked");
    			mPlayButton.setClickable(false);
    			mPauseButton.setClickable(false);
    			if (mMultiFilesSupport == true)
    				mDualChannelShiftButton.setClickable(false);
    			mPlayerRangeSeekBar.setClickable(false);
				mScreenLockButton.setVisibility(View.INVISIBLE);
				mScreenLockButton.getParent().requestTransparentRegion(mPreview);
				mScreenUnLockButton.setVisibility(View.VISIBLE);
				mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
    		}
    	}
    	else if (v.getId() == R.id.unified_unlock_imagebutton)
    	{
    		mScreenLock = false;
			Log.i("BlackVue", "Screen Unlocked");
			mPlayButton.setClickable(true);
			mPauseButton.setClickable(true);
			if (mMultiFilesSupport == true)
				mDualChannelShiftButton.setClickable(true);
			mPlayerRangeSeekBar.setClickable(true);
			mScreenLockButton.setVisibility(View.VISIBLE);
			mScreenLockButton.getParent().requestTransparentRegion(mPreview);
			mScreenUnLockButton.setVisibility(View.INVISIBLE);
			mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
    	}
    	
    }    

    /**
     * Gesture callbacks required by the implemented interfaces; each does nothing and returns
     * false, so no event is consumed.
     */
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
    
	@Override
	public boolean onDown(MotionEvent motionevent) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionevent) {
 	}     
    
	@Override
	public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		return false;
	}

	@Override
    public void onShowPress(MotionEvent e) {
   }	

	@Override
    public boolean onSingleTapUp(MotionEvent e) {
           return false;
      }  
	
	/**
	 * True only when Wi-Fi is enabled and the current connection's SSID and BSSID are non-null and
	 * WifiAccessHelper's MAC check accepts the BSSID; quotes are stripped from the SSID first. Any
	 * missing piece yields false.
	 */
	public boolean isConnectedBlackVueAP()
	{
		boolean tmp_ret = false;
		WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
		if (wifiMgr != null)
		{
		    if(wifiMgr.isWifiEnabled() == true)
		    {
		       WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		       
		       String tmpSSID = wifiInfo.getSSID();
		       if (tmpSSID != null)
		       {
		       	   tmpSSID = tmpSSID.replaceAll("\"", "");
		           String tmpMac = wifiInfo.getBSSID();
		           
		           if ((tmpSSID != null) && (tmpMac != null))
		           {
		           	if (WifiAccessHelper.isBlackVueMac(tmpMac) == true)
		           	{
		           		   tmp_ret = true;
		           	}
		        	}
		            return tmp_ret;
		       }
		    }
		    else 
		    {
		    	return tmp_ret;
		    }		
		}
		
		return tmp_ret;
	}

	/**
	 * Forwards communication events to uiHandler so dialogs are built on the main thread. Codes
	 * 1000 to 1005 are tagged "CommuStateChanged", codes 2, 3, 4, 5 and 10 "CommuStreamError";
	 * other codes are dropped.
	 */
	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) 
	{
		if ((data_change_type == 1000) || (data_change_type == 1001) || (data_change_type == 1002) || (data_change_type == 1003) || (data_change_type == 1004) || (data_change_type == 1005))
		{
			Message localMsg = uiHandler.obtainMessage();
		      Bundle b = new Bundle();
		      b.putString("type", "CommuStateChanged");
		      b.putInt("mode", data_change_type);
			localMsg.setData(b);
	  			uiHandler.sendMessage(localMsg);
		}
		else if ((data_change_type == 2) || (data_change_type == 3) || (data_change_type == 10) || (data_change_type == 4) || (data_change_type == 5) || (data_change_type == 10))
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
     * Single teardown path, reached from onPause, dialogs and completion. Stopping the RSSI loop
     * and detaching the listener come first so no new dialog is queued while resources go away.
     * The receiver and wake lock are nulled after release so a second finish call skips them.
     */
    @Override
    public void finish()
	{
		mRssiWorkingFlag = false;
		if (mCommuManager != null)
			mCommuManager.setOnExternalDataChangeListener(null);
		releaseMediaPlayer();
		doCleanUp();
		if (mPhoneWakeLock != null)
		{
			mPhoneWakeLock.release();
			mPhoneWakeLock = null;
		}
		
	   	if (mWifiIpStr != null)
	   	{
		   	if (wifiRssiChangeReceiver != null)
		   	{
		   		unregisterReceiver(wifiRssiChangeReceiver);
	    	    wifiRssiChangeReceiver = null;
		   	}
	   	}
	   	
		super.finish();
	}
    
	/**
	 * The SoundPool outlives finish and is released only here.
	 */
	@Override
	protected void onDestroy()
	{
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}

	
	/**
	 * Releases the native player and nulls the field, so later callbacks and onStop see null and
	 * skip player calls.
	 */
	private void releaseMediaPlayer() 
	{
		if (mMediaPlayer != null) 
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
    

	/**
	 * Clears the readiness flags so startVideoPlayback waits for fresh onPrepared and size events
	 * after the player is rebuilt.
	 */
	private void doCleanUp() 
	{
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}
				
	/**
	 * Fits the video inside the preview while keeping its aspect ratio, shrinking only one side.
	 * Example: a 2000x1080 box and 1280x720 video give wr 1.5625 and hr 1.5, so width becomes
	 * 1080*1.778 = 1920; a 1920x1200 box gives wr 1.5 and hr 1.667, so height becomes 1920/1.778 =
	 * 1080. The surface buffer is then fixed to that size before start.
	 */
	private void startVideoPlayback() 
	{
		int width = mPreview.getWidth();
		int height = mPreview.getHeight();

		float boxWidth = width;
		float boxHeight = height;
		float videoWidth = mMediaPlayer.getVideoWidth();
		float videoHeight = mMediaPlayer.getVideoHeight();
		float wr = boxWidth / videoWidth;
		float hr = boxHeight / videoHeight;
		float ar = videoWidth / videoHeight;

		// fit the video into the surface keeping its aspect ratio
		if (wr > hr) 
		{
			width = (int) (boxHeight * ar);
		} 
		else 
		{
			height = (int) (boxWidth / ar);
		}

        ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mPreview.setLayoutParams(lp);
		holder.setFixedSize(width, height);

		mMediaPlayer.start();
	}
			
	/**
	 * For an unknown error, mInvalidMedia suppresses onCompletion, start is called, and a
	 * non-cancelable dialog closes the activity on OK. Server death is only logged. Returning
	 * false makes the platform call onCompletion afterwards, so a server death ends playback
	 * through the normal completion path.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		String err = "OnError occured.what = " + what + " ,extra = " + extra;
		Log.e(TAG, err);
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
		{
			Log.e(TAG, "Unspecified media player error.");
			mInvalidMedia = true;
			if (mMediaPlayer != null)
			{
				mMediaPlayer.start();
			}
    		String title_string = getString(R.string.unified_player_playerror_message);
    		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewOriginalAct.this);
    		alt_bld.setMessage(title_string)
    		       .setCancelable(false)
    		       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
							Intent i = new Intent();
							UnifiedViewOriginalAct.this.setResult(UNIFIED_PLAYER_RESULT_OK, i);
							UnifiedViewOriginalAct.this.finish();
    		           }
    		       });
    		final AlertDialog alert = alt_bld.create();
    		alert.setIcon(R.drawable.dinfo); 		
    		alert.show();  			
		}
		else if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) 
		{
			Log.e(TAG, "Media server died");
		}
		return false;
	}
	
    /******** Native methods **************************/
	public native static int openMovie(String path); 
	public native static int playVideo();
	public native static int pauseVideo();
	public native static void closeMovie();	

	public native static int seekVideo(int position_us);
	
	public native static int renderFrame(Bitmap output_buffer);
	public native static int getMovieWidth();
	public native static int getMovieHeight();
	public native static long getDuration();	
	public static native int initSoftwareCodec();

	/**
	 * One-shot frame capture on a worker thread. It initialises the software codec, opens
	 * mVideoPathStr, seeks to the MediaPlayer's position, renders into capture_bitmap, allocated
	 * once in RGB_565 at the movie's size, and writes it as PNG under DCIM/Camera on external
	 * storage. Results go back through mHandler as "video_capture_message_type": "no_neon_error",
	 * "save_error", or "finish" with the file path.
	 */
	private class VideoCaptureThread extends Thread
	{
		Handler mHandler;
		int mState;
		
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		static final int STATE_PAUSED = 2;
		
		VideoCaptureThread(Handler h)
		{
			mHandler = h;
			mState = STATE_RUNNING;
		}
		
		@Override
		public void run()
		{
			if (initSoftwareCodec()<0) {
		    	Message msg = mHandler.obtainMessage();
		    	Bundle b = new Bundle();
				b.putString("video_capture_message_type", "no_neon_error");
				msg.setData(b);
				mHandler.sendMessage(msg);
				return;
			}
			
			openMovie(mVideoPathStr); 

			int tmp_width = getMovieWidth();
			int tmp_height = getMovieHeight();
			
			if (capture_bitmap == null)
				capture_bitmap = Bitmap.createBitmap(tmp_width, tmp_height, Bitmap.Config.RGB_565);	
					
			int current_milli_sec = mMediaPlayer.getCurrentPosition();
			UnifiedViewOriginalAct.seekVideo(current_milli_sec);
			renderFrame(capture_bitmap);
			
			// The file name is the current time in the form yyyyMMdd_HHmmss.png, so two captures
			// within the same second target the same name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			String tmp_png_file_name = String.format("%s.png", currentDateandTime);
			
		    File root = Environment.getExternalStorageDirectory();  
			String tmp_png_file_path = root.getAbsolutePath() + "/" + "DCIM/Camera/" + tmp_png_file_name;
			File tmp_png_file = new File(tmp_png_file_path);
			try {
				tmp_png_file.createNewFile();
			    FileOutputStream out = new FileOutputStream(tmp_png_file);
			    capture_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			    out.close();
				// The click sound plays only after the PNG is fully written and closed.
				soundPool.play( explosion_id, 1, 1, 0, 0, 1 );
			}
			catch(Exception ex)
			{
		    	Message msg = mHandler.obtainMessage();
		    	Bundle b = new Bundle();
				b.putString("video_capture_message_type", "save_error");
				msg.setData(b);
				mHandler.sendMessage(msg);
				ex.printStackTrace();
				UnifiedViewOriginalAct.closeMovie();
				return;
			}
			
			UnifiedViewOriginalAct.closeMovie();
			
	    	Message msg = mHandler.obtainMessage();
	    	Bundle b = new Bundle();
			b.putString("video_capture_message_type", "finish");
			b.putString("video_capture_file_name", tmp_png_file_path);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}

		public void setCurrentState(int state)
		{
			mState = state;
		}
		
		public int getCurrentState()
		{
			return mState;
		}		
	}
}
