package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import comb.android.common.MutableBoolean;
import comb.android.etc.DisplayUtil;
import comb.android.etc.INIFile;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.AutoFitTextView;
import comb.gui.CustomMenu;
import comb.gui.CustomMenuItem;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StorageActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, CustomMenu.OnMenuItemSelectedListener
{
	private static final String TAG = StorageActivity.class.getSimpleName();

	/**
	 * Absolute paths of the folders that getDir("Thumbs_SD") and getDir("Thumbs_Memory") create in
	 * onCreate; getDir adds the "app_" prefix, so these strings and those getDir names must change
	 * together. Each folder holds a BBThumbs.db file plus the PNG thumbnails written by the
	 * extraction thread.
	 */
	public static final String APP_DATA_THUMB_SD_FOLDER = "/data/data/comb.BBClient/app_Thumbs_SD";
	public static final String APP_DATA_THUMB_MEM_FOLDER = "/data/data/comb.BBClient/app_Thumbs_Memory";

	public static final boolean SUPPORT_WIFI_TEST = false;
	public static final boolean SUPPORT_WHITE_HOME_GUI = false;
	public static final boolean SUPPORT_HIGH_PERFORMANCE_WIFI = false;
	public static final boolean MARKET_ADV = false;
	public static final boolean SUPPORT_GALLERY_SYNC = true;
	public static final boolean SUPPORT_TWO_STEP_UPGRADE = true;
	public static final boolean SUPPORT_IP_SHARER_TEST = false;
	public static final boolean CREATE_REMOVABLE_INTERNAL_TESTING = false;

	public static final boolean SUPPORT_WIFI_BLACKBOX = true;

	/**
	 * Threshold compared with mResolutionHeight after onCreate has replaced the pixel height with
	 * DisplayUtil.dpFromPx of it; at or above it the tablet layout and the AutoFitTextView spacer
	 * are used.
	 */
	private static final int TABLET_RESOLUTION_HEIGHT = 1200;

	public static final boolean SUPPORT_HTC_INTERNAL = true;
	public static final boolean SUPPORT_APP_CONFIG = true;

	public static final int app_support_conf_major_ver_int=1;
	public static final int app_support_conf_minor_ver_int=0;
	public static final String app_support_conf_ver_str="1.000";

	/**
	 * Ids set on CustomMenuItem entries and compared in MenuItemSelectedEvent: MENU_ITEM_1 opens
	 * FileEditAct for SD or removable storage, MENU_ITEM_2 runs show_fw_download;
	 * openCustomOptionsMenu only adds MENU_ITEM_2.
	 */
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;

	/**
	 * Country codes checked by set_locale_english; a default locale whose country matches none of
	 * these three gets English resources.
	 */
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";

	/**
	 * Intent extra key for the storage a viewer should open: INTERNAL_STORAGE_INDEX,
	 * EXTERNAL_STORAGE_INDEX, STORAGE_INDEX_WIFI, or -1 when FileEditAct is started from the menu.
	 */
	public static final String STORAGE_TYPE = "storage_type";

	/**
	 * Extra keys: the download path goes to FirmwareMenu from show_fw_download and result code
	 * 801; the install path goes with the "upgrade" result and to FileEditAct.
	 */
	public static final String STORAGE_DOWNLOAD_PATH ="download_path";
	public static final String STORAGE_INSTALL_PATH ="install_path";

	/**
	 * Values stored in mStorageStateArray; onClick opens a list viewer only for LOADED.
	 */
	public static final int STORAGE_STATE_LOADED = 0;
	public static final int STORAGE_STATE_UNLOADED = 1;

	/**
	 * Positions in mFileCountArray as filled by GetStorageInfoArray: internal, external, Wi-Fi.
	 */
	public static final int STORAGE_INDEX_INTERNAL = 0;
	public static final int STORAGE_INDEX_EXTERNAL = 1;
	public static final int STORAGE_INDEX_WIFI = 2;

	/**
	 * Third state, recorded when a count is -2 (a card IsSDCardEmpty reports on but with no usable
	 * video path); refreshButtons colours it the same as UNLOADED.
	 */
	public static final int STORAGE_STATE_FORMATTED = 2;

	public static final int LOCALFILEMANAGER_TYPE = 0;
	public static final int WIFIFILEMANAGER_TYPE = 1;
	public static final String LOCALFILEMANAGER_TYPE_TEXT= "LocalFileManager";
	public static final String WIFIFILEMANAGER_TYPE_TEXT= "WIFIFileManager";

	public static final int DELETE_ONE_TYPE = 0;
	public static final int DELETE_LIST_TYPE = 1;
	public static final String DELETE_ONE_TYPE_TEXT= "DeleteOne";
	public static final String DELETE_LIST_TYPE_TEXT= "DeleteList";

	public static final String TYPE_OF_FILEMANAGER= "FileManagerType";
	public static final String TYPE_OF_DELETETHUMBNAIL= "DeleteThumbnailType";


	/**
	 * Positions in mStorageStateArray and mStorageViewableArray read by onClick and
	 * onActivityResult; slot 2 of the state list holds the access-point connection result, not a
	 * file count.
	 */
	public static final int INTERNAL_STORAGE_INDEX = 0;
	public static final int EXTERNAL_STORAGE_INDEX = 1;
	public static final int WIFI_STORAGE_INDEX = 2;
	public static final int AS_HELPER_INDEX = 3;
	public static final int EX_SELECT_INDEX = 4;
	public static final int WIFI_SELECT_INDEX = 5;
	public static final int CONF_BUTTON = 5;

	public static final String CONF_XML = "bbpref";

	/**
	 * Types stored in mStorageTypeArray, one per button and in the same order as the index
	 * constants above.
	 */
	public static final int STORAGE_TYPE_INTERNAL =0;
	public static final int STORAGE_TYPE_EXTERNAL =1;
	public static final int STORAGE_TYPE_WIFI = 2;
	public static final int STORAGE_TYPE_FAQ_HELPER= 3;
	public static final int STORAGE_TYPE_EXTERNAL_SELECTOR= 4;
	public static final int STORAGE_TYPE_WIFI_SELECTOR= 5;

	/**
	 * Name of a file in the app's private files directory whose lines onCreate hands to
	 * StorageManager.execute_command once, then empties.
	 */
	private static final String COMMAND_FILE = "command";
	/**
	 * File name of the firmware download target in the files directory; result code 1000 compares
	 * the returned upgrade_path with this full path to choose FirmwareDownloader over
	 * FirmwareUpgrader.
	 */
	private static final String DOWNLOADED_ZIP = "tmp.dat";

	public static final String FIRMWARE_MODEL_MANAGER_TYPE_TEXT= "FirmwareModelManager";
	/**
	 * Version file read by check_new_ver_in_market from the app's files directory.
	 */
	private static final String NEW_VERSION_FILE= "new_ver.txt";
	/**
	 * Static, so it outlives one activity instance; onCreate, finish and the SD branch of the
	 * initialize handler clear it, and the "thumbnail_state_finished" message sets it. Read
	 * through getThumbnailFinishedState.
	 */
	private static boolean mIsThumbnailFinished= false;

	/**
	 * Replaced with a new manager on every processSDThumbnail run and nulled in finish; static so
	 * it can be reached without an activity reference.
	 */
	public static ThumbnailDBManager mSDThumbnailDBManager = null;
	/**
	 * Created afresh by processMemoryThumbnail and loaded from BBThumbs.db in the memory thumbnail
	 * folder; nulled in finish.
	 */
	public ThumbnailDBManager mMemoryThumbnailDBManager = null;

	/**
	 * File counts feeding GetStorageInfoArray: a value of zero or more is shown in the label, -1
	 * makes the slot UNLOADED and -2 makes it FORMATTED. wifi_files_count is only initialised
	 * here, so its slot is built from 0.
	 */
	private int internal_files_count = 0;
	private int external_files_count = 0;
	private int wifi_files_count = 0;

	public String AppFilesFolderPathStr = null;
	/**
	 * Scratch path reused by every refresh routine; after a refresh it holds the internal video
	 * path, the last one set on FileManager.
	 */
	private String mCurrentPath;
	/**
	 * Choice from the single-choice dialog in show_micro_sd_configuration; -1 before any choice,
	 * and the value stays from one dialog to the next because only onCreate resets it.
	 */
	public int mPathSelectionIndex;

	/**
	 * INIFile for Config/app.ini under the external root, reloaded by each config helper before
	 * use.
	 */
	private INIFile mThumbnailIniConfig;
	private Button mFWDownloadButton;

	private Button mInternalStorageButton;
	private Button mExternalStorageButton;
	private Button mWIFIStorageButton;
	private Button mASHelperButton;
	private Button mExSelectButton;
	private Button mWIFISelectButton;

	private AutoFitTextView mSpace01LargeText;
	private TextView mSpace01Text;

	private WifiManager.WifiLock mWifiLock;
	private INIFile mApp_ver_ini;

	/**
	 * Set by check_new_ver_in_market when the version file is missing, unreadable or complete.
	 */
	private boolean mIsNewVersionFileDownload;
	private INIFile mManualUpgradeFile= null;
	/**
	 * Each downloaded ini has two names: the bare name for openFileOutput and the full path for
	 * delete and INIFile. Both must point into the same /data/data/<package>/files directory, or
	 * the parser reads a stale or missing file.
	 */
	public String mFWInfoini_with_path= null;
	public String mAppVersionInfoini_with_path= null;
	public String mFWInfoini= null;
	public String mAppVersionInfoini= null;
	/**
	 * Taken from glob_application.getAmbaManager just before each CommuConnectAsyncTask runs,
	 * which opens it for some models.
	 */
	private CommuManager mCommuManager;
	private CommuConnectAsyncTask mCommuConnectAsyncTask;

	private TextView mVersionLargeText;
	private TextView mVersionText;
	/**
	 * After onCreate the width stays in pixels while the height holds the dp value used for the
	 * tablet test.
	 */
	private int mResolutionWidth= 0;
	private int mResolutionHeight= 0;

	/**
	 * Four parallel lists rebuilt by GetStorageInfoArray on each ListUpdate; they exist only after
	 * ListInit in the initialize handler.
	 */
	private ArrayList<Integer> mFileCountArray;
	private ArrayList<Integer> mStorageTypeArray;
	private ArrayList<String> mStorageViewableArray;
	private ArrayList<Integer> mStorageStateArray;

	/**
	 * One shared toast whose text is replaced, so quick repeated taps update one message instead
	 * of queueing several; cancelled in finish.
	 */
	private Toast mToast= null;
	/**
	 * Model and language list parsed from the downloaded firmware ini and passed as an intent
	 * extra to FirmwareMenu.
	 */
	private FirmwareModelManager mFirmwareModelManager;
	private INIFile AppIniConfig = null;
	private WifiManager wifimanager;

	private StorageManager mStorageManager;
	private FileManager mFileManager;
	private ThumbnailBackgroundExtractionThread mThumbnailBackgroundExtractionThread;
	private ProgressDialog progress_dialog;
	/**
	 * Whichever download parsed last: retrieve_temporary_download_version_info and
	 * temporary_download_firmware_info both assign it, so callers read it right after the call
	 * that set it.
	 */
	private INIFile mTemporaryFWUpgradeFile;
	private String mInstallPathString;
	/**
	 * Holds the SSID, BSSID and Wi-Fi enabled flag captured in onCreate; recoverWifiConnection
	 * restores from these.
	 */
	private WifiAccessDataManager mWifiAccessDataManager;
	private String mDownloadPathString;
	private BroadcastReceiver receiver= null;
	private WifiEndAsyncTask mEndWifiTask = null;

	/**
	 * Application object cast from getApplicationContext; supplies the rotation preference and the
	 * stored access point id and SSID lists.
	 */
	private glob_application mGlobApplication;

	/**
	 * Cleared again on the first press; on the second press it stays true, so any later back press
	 * skips the quit logic and reaches super.onKeyDown while WifiEndAsyncTask runs.
	 */
	private boolean mBackKeyPressed= false;
	/**
	 * Guards the "finish" message so finish runs once even if the message arrives twice.
	 */
	public boolean mActivityFinished= false;

	/**
	 * Wall-clock time of the first back press, read by quit_runnable.
	 */
	private long prev_tick= 0;

	/**
	 * True between a first back press and the moment quit_runnable sees more than 2000 ms elapsed;
	 * a back press while it is true starts quitting.
	 */
	private boolean mQuitTimingActionInProcess= false;
	private CustomMenu mMenu;
	private ArrayList<CustomMenuItem> mMenuItems= null;

	private AlphaAnimation buttonClickAnimation= new AlphaAnimation(1.0f, 0.5f);

	/**
	 * True only when onCreate received no saved state, so the driving and location dialogs appear
	 * on a fresh start and not after recreation.
	 */
	private boolean mIsFirstStart= false;

	/**
	 * Polls once a second after the first back press and ends the quit window once more than 2000
	 * ms have passed. Example: press at t=0; runs at about 1000 (1000 ms, reposts), about 2000
	 * (2000 is not over 2000, reposts) and about 3000, where it clears the flag.
	 */
	final Runnable quit_runnable = new Runnable()
	{
		@Override
		public void run()
		{
			long cur_time= getTickCount();

			if ((cur_time - prev_tick) > 2000)
			{
				Log.e(TAG, "3 seconds finished");
				mQuitTimingActionInProcess= false;
			}
			else
			{
				storageActivityHander.postDelayed(quit_runnable, 1000);
			}
		}
	};

	/**
	 * Copies labels from mStorageViewableArray onto the six buttons and colours the first three
	 * from mStorageStateArray: white for LOADED, translucent grey otherwise. The tablet and phone
	 * branches set the same values. It needs at least six labels and three states, which
	 * GetStorageInfoArray always supplies.
	 */
	private void refreshButtons()
	{
		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			{
				String tmp_label_str= mStorageViewableArray.get(0);
				mInternalStorageButton.setText(tmp_label_str);

				if (mStorageStateArray.get(0) == STORAGE_STATE_LOADED)
				{
					mInternalStorageButton.setTextColor(Color.WHITE);
				}
				else
				{
					// ARGB colour with alpha 0x70, so the label is drawn partly transparent.
					mInternalStorageButton.setTextColor(0x70615E60);
				}
			}
			
		}
		else
		{
			{
				String tmp_label_str= mStorageViewableArray.get(0);
				mInternalStorageButton.setText(tmp_label_str);

				if (mStorageStateArray.get(0) == STORAGE_STATE_LOADED)
				{
					mInternalStorageButton.setTextColor(Color.WHITE);
				}
				else
				{
					mInternalStorageButton.setTextColor(0x70615E60);
				}
			}
		}

		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			{
				String tmp_label_str= mStorageViewableArray.get(1);
				mExternalStorageButton.setText(tmp_label_str);

				// FORMATTED and UNLOADED receive the same colour, so both a missing and an
				// unrecognised card look dimmed.
				if (mStorageStateArray.get(1) == STORAGE_STATE_LOADED)
				{
					mExternalStorageButton.setTextColor(Color.WHITE);
				}
				else if (mStorageStateArray.get(1) == STORAGE_STATE_FORMATTED)
				{
					mExternalStorageButton.setTextColor(0xB0615E60);
				}
				else
				{
					mExternalStorageButton.setTextColor(0xB0615E60);
				}
			}
			
		}
		else
		{
			{
				String tmp_label_str= mStorageViewableArray.get(1);
				mExternalStorageButton.setText(tmp_label_str);

				if (mStorageStateArray.get(1) == STORAGE_STATE_LOADED)
				{
					mExternalStorageButton.setTextColor(Color.WHITE);
				}
				else if (mStorageStateArray.get(1) == STORAGE_STATE_FORMATTED)
				{
					mExternalStorageButton.setTextColor(0xB0615E60);
				}
				else
				{
					mExternalStorageButton.setTextColor(0xB0615E60);
				}
			}
		}

		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			{
				String tmp_label_str= mStorageViewableArray.get(2);
				mWIFIStorageButton.setText(tmp_label_str);

				// Slot 2 of the state list is the isConnectedBlackVueAP result, so this button is
				// white only while the device's access point is the current connection.
				if (mStorageStateArray.get(2) == STORAGE_STATE_LOADED)
				{
					mWIFIStorageButton.setTextColor(Color.WHITE);
				}
				else if (mStorageStateArray.get(2) == STORAGE_STATE_FORMATTED)
				{
					mWIFIStorageButton.setTextColor(0xB0615E60);
				}
				else
				{
					mWIFIStorageButton.setTextColor(0xB0615E60);
				}
			}
			
		}
		else
		{
			{
				String tmp_label_str= mStorageViewableArray.get(2);
				mWIFIStorageButton.setText(tmp_label_str);

				if (mStorageStateArray.get(2) == STORAGE_STATE_LOADED)
				{
					mWIFIStorageButton.setTextColor(Color.WHITE);
				}
				else if (mStorageStateArray.get(2) == STORAGE_STATE_FORMATTED)
				{
					mWIFIStorageButton.setTextColor(0xB0615E60);
				}
				else
				{
					mWIFIStorageButton.setTextColor(0xB0615E60);
				}
			}
		}

		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			{
				String tmp_label_str= mStorageViewableArray.get(3);
				// The appended newline gives this label an empty second line.
				mASHelperButton.setText(tmp_label_str+"\n");
			}
			
		}
		else
		{
			{
				String tmp_label_str= mStorageViewableArray.get(3);
				mASHelperButton.setText(tmp_label_str+"\n");
			}
		}

		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			{
				String tmp_label_str= mStorageViewableArray.get(4);
				mExSelectButton.setText(tmp_label_str);
			}
			
		}
		else
		{
			{
				String tmp_label_str= mStorageViewableArray.get(4);
				mExSelectButton.setText(tmp_label_str);
			}
		}

		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			{
				String tmp_label_str= mStorageViewableArray.get(5);
				mWIFISelectButton.setText(tmp_label_str);
			}
			
		}
		else
		{
			{
				String tmp_label_str= mStorageViewableArray.get(5);
				mWIFISelectButton.setText(tmp_label_str);
			}
		}
	}

	/**
	 * Returns true when the high-priority mobile network is already connected or connecting, or
	 * when startUsingNetworkFeature asks for it with any result except -1; a missing
	 * ConnectivityManager gives false.
	 */
	private boolean forceMobileConnectionForAddress(Context context, String address)
	{
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null)
		{
			Log.d(TAG, "ConnectivityManager is null, cannot try to force a mobile connection");
		}
		else
		{
			NetworkInfo.State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();

			Log.d(TAG, "TYPE_MOBILE_HIPRI network state: " + state);

			if (state.compareTo(NetworkInfo.State.CONNECTED) == 0 || state.compareTo(NetworkInfo.State.CONNECTING) == 0)
				return true;

			// try to force mobile connection
			int resultInt = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");

			Log.d(TAG, "startUsingNetworkFeature for enableHIPRI result: " + resultInt);

			// -1 means the request failed; 0 means the feature was already active and any other
			// value means the request started, both counted as connected.
			if (-1 == resultInt)
			{
				Log.e(TAG, "Wrong result of startUsingNetworkFeature, maybe problems");
			}
			else if (resultInt == 0)
			{
				Log.d(TAG, "No need to perform additional network settings");
				connected = true;
			}
			else
			{
				connected = true;
			}
		}

		return connected;
	}

	/**
	 * Converts dp to pixels with the display density; at density 2.0, 400 dp gives 800 px.
	 */
	public static float dipToPixels(Context context, float dipValue)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * Copies the bundled "iwtest" asset into the app's files directory, marks it executable with
	 * chmod 744, runs it through StorageManager.execute_command and writes its output to
	 * result.txt on external storage, logging each step.
	 */
	public void make_iwtest_info()
	{
		try
		{
			InputStream is= getAssets().open("iwtest");
			FileOutputStream tmp_output= openFileOutput("iwtest", Context.MODE_WORLD_WRITEABLE | Context.MODE_WORLD_READABLE);

			byte[] tmp_buffer= new byte[1024];
			int tmp_read;

			// Copies in 1 KB chunks until read returns 0 or -1.
			while ((tmp_read= is.read(tmp_buffer)) > 0)
			{
				tmp_output.write(tmp_buffer, 0, tmp_read);
			}

			is.close();
			tmp_output.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		String tmp_str;

		String tmp_pkg_name= getPackageName();
		File tmp_executable= new File("/data/data/" + tmp_pkg_name + "/files/iwtest");
		if (tmp_executable.exists())
		{
			Log.e("BlackVue", "exists");
		}
		else
		{
			Log.e("BlackVue", "not exists");
		}

		tmp_str= StorageManager.execute_command("/system/bin/chmod 744 /data/data/" + tmp_pkg_name + "/files/iwtest");

		if (tmp_str != null)
		{
			Log.e("BlackVue", tmp_str);
		}
		else
		{
			Log.e("BlackVue", "NULL");
		}

		tmp_str= StorageManager.execute_command("/data/data/" + tmp_pkg_name + "/files/iwtest");

		if (tmp_str != null)
		{
			Log.e("BlackVue", tmp_str);
		}
		else
		{
			Log.e("BlackVue", "NULL");
		}

		try
		{
			FileOutputStream tmp_out= new FileOutputStream(new File("/mnt/sdcard/result.txt"));
			tmp_out.write(tmp_str.getBytes());
			tmp_out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets orientation and layout, prepares folders and the command file, wires buttons, records
	 * the current Wi-Fi state and ends by posting the initialize message, so storage objects do
	 * not exist until that message is handled on the main thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState == null) {
			mIsFirstStart= true;
		} else {
			mIsFirstStart= false;
		}
		mGlobApplication= (glob_application) getApplicationContext();

		// isAutoRotation values: 2 locks portrait, 1 locks landscape and anything else leaves
		// rotation free; onActivityResult reapplies the same mapping.
		int ret= mGlobApplication.isAutoRotation();

		if (ret == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (ret == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		glob_application.isTablet();

		// Creates app_Thumbs_SD and app_Thumbs_Memory in the app data directory, the folders named
		// by APP_DATA_THUMB_SD_FOLDER and APP_DATA_THUMB_MEM_FOLDER.
		getDir("Thumbs_SD", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE);
		getDir("Thumbs_Memory", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE);
		mTemporaryFWUpgradeFile= null;
		progress_dialog= null;
		// The static flag survives a previous instance, so it is reset before thumbnails are
		// rebuilt.
		mIsThumbnailFinished= false;
		mIsNewVersionFileDownload= false;
		mPathSelectionIndex= -1;

		DisplayMetrics dm= new DisplayMetrics();

		int short_width_length= 0;
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 80% of the shorter screen side becomes the phone layout's intro width; at 1080x1920 the
		// short side is 1080 and the width 864 px.
		if (dm.widthPixels > dm.heightPixels)
		{
			int short_length= dm.heightPixels;
			short_width_length= short_length * 8 / 10;
			int short_height_length= short_length * 6 / 10;
		}
		else
		{
			int short_length= dm.widthPixels;
			short_width_length= short_length * 8 / 10;
			int short_height_length= short_length * 6 / 10;
		}

		mResolutionWidth= dm.widthPixels;
		mResolutionHeight= dm.heightPixels;
		
		DisplayUtil tmpUtils = new DisplayUtil();
		
		// From here mResolutionHeight is in dp, and every later tablet test compares dp with
		// TABLET_RESOLUTION_HEIGHT.
		float dpVal = tmpUtils.dpFromPx(this, mResolutionHeight);
		mResolutionHeight= (int) dpVal;
		
		
		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			setContentView(R.layout.front_menu_tablet);
		}
		else
		{
			setContentView(R.layout.front_menu2);

			LinearLayout tmp_layout= (LinearLayout) findViewById(R.id.front_menu_intro_vertical_layout);

			int tmpHeight= tmp_layout.getLayoutParams().height;

			// Replaces the intro layout's params with the computed width while keeping the height
			// from the XML.
			tmp_layout.setLayoutParams(new LinearLayout.LayoutParams(short_width_length, tmpHeight));
			
			// Screens under 400 px in either dimension get a solid dark background on the intro
			// layout.
			if (dm.widthPixels < 400 || dm.heightPixels < 400)
			{
				tmp_layout.setBackgroundColor(Color.rgb(33, 32, 33));		
			}
		}

		// A scan is requested only while Wi-Fi is on; results arrive later through the system.
		WifiManager tmpWifi= (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (tmpWifi != null)
		{
			if (tmpWifi.isWifiEnabled())
			{
				tmpWifi.startScan();
			}
		}

		String tmpFilesPath= glob_application.getAppFilesFolderPathStr();
		File tmp_execute_file= new File(tmpFilesPath + "/" + COMMAND_FILE);

		// A missing command file is created empty; openFileOutput places COMMAND_FILE in the app's
		// private files directory.
		if (tmp_execute_file.exists() == false)
		{
			// new empty file creation
			FileOutputStream f_output= null;
			try
			{
				f_output= openFileOutput(COMMAND_FILE, MODE_PRIVATE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}

			if (f_output != null)
			{
				try
				{
					f_output.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			// Clearing the permission for everyone and then granting it to the owner leaves the
			// existing command file readable and writable by this app alone.
			tmp_execute_file.setWritable(false, false);
			tmp_execute_file.setWritable(true, true);
			tmp_execute_file.setReadable(false, false);
			tmp_execute_file.setReadable(true, true);

			if (tmp_execute_file.length() == 0)
			{
				// do nothing
			}
			else
			{
				// process files and execute, then delete, then make a new file

				InputStream input= null;
				InputStreamReader isr= null;
				BufferedReader br= null;

				try
				{
					input= new FileInputStream(tmp_execute_file);
					isr= new InputStreamReader(input);
					br= new BufferedReader(isr);
				}
				catch (FileNotFoundException e)
				{
					return;
				}

				try
				{
					// Reads line by line to the end of the file; a line equal to the marker string
					// is skipped and every other line is executed in file order.
					while (true)
					{
						String command_str= br.readLine();

						if (command_str == null)
						{
							break;
						}
						else if ("zzzz9999".compareTo(command_str) == 0)
						{

						}
						else
						{
							StorageManager.execute_command(command_str);
						}
					}
				}
				catch (IOException e)
				{
					return;
				}
				finally
				{
					if (br != null)
					{
						try
						{
							br.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					if (isr != null)
					{
						try
						{
							isr.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					if (input != null)
					{
						try
						{
							input.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}

				// Deleting and recreating the file empty makes each queued command run only once.
				tmp_execute_file.delete();

				// make a new empty file
				FileOutputStream tmp_output= null;
				try
				{
					tmp_output= openFileOutput(COMMAND_FILE, MODE_PRIVATE);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					return;
				}

				if (tmp_output != null)
				{
					try
					{
						tmp_output.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		// When the legacy folder exists its files are moved into the new internal folder, and a
		// thumbnail is made for each moved file.
		if (isOldAppFilesFolderExist())
		{
			// 기존 파일들을 이전할 필요가 있음.
			Log.e(TAG, "before moving internal files");
			// GetSubFilesMove calls CreateThumbnail on mFileManager, so it must exist before the
			// move; the initialize handler later replaces it.
			mFileManager= new FileManager();
			changeInternalFolderPath("/mnt/sdcard/Android/data/comb.BBClientReal/files", "/mnt/sdcard/BlackVueInternal");
			Log.e(TAG, "after moving internal files");
		}

		glob_application.ReInitInternalFolder();

		String app_movies_path= glob_application.getAppMoviesFolderPathStr();

		File movie_dir= new File(app_movies_path);
		if (!movie_dir.exists())
		{
			movie_dir.mkdirs();
		}

		String tmp_pkg_name= getPackageName();

		String internal_mem_dir= "/data/data/" + tmp_pkg_name + "/files/";

		mFWInfoini_with_path= internal_mem_dir + "tmp.ini";
		mAppVersionInfoini_with_path= internal_mem_dir + "tmp2.ini";

		mFWInfoini= "tmp.ini";
		mAppVersionInfoini= "tmp2.ini";

		mFWDownloadButton= (Button) findViewById(R.id.front_fw_download_button);

		mInternalStorageButton= (Button) findViewById(R.id.internal_storage_button);
		mExternalStorageButton= (Button) findViewById(R.id.sd_storage_button);
		mWIFIStorageButton= (Button) findViewById(R.id.wifi_bb_button);
		mASHelperButton= (Button) findViewById(R.id.as_manager_button);
		mExSelectButton= (Button) findViewById(R.id.sd_select_button);
		mWIFISelectButton= (Button) findViewById(R.id.wifi_select_button);

		mInternalStorageButton.setClickable(true);
		mInternalStorageButton.setOnClickListener(this);
		mExternalStorageButton.setClickable(true);
		mExternalStorageButton.setOnClickListener(this);
		mWIFIStorageButton.setClickable(true);
		mWIFIStorageButton.setOnClickListener(this);
		mASHelperButton.setClickable(true);
		mASHelperButton.setOnClickListener(this);
		mExSelectButton.setClickable(true);
		mExSelectButton.setOnClickListener(this);
		mWIFISelectButton.setClickable(true);
		mWIFISelectButton.setOnClickListener(this);

		// Each button darkens while pressed; the listener returns false, so onClick still fires.
		mInternalStorageButton.setOnTouchListener(new ViewTouchHighlighter());
		mExternalStorageButton.setOnTouchListener(new ViewTouchHighlighter());
		mWIFIStorageButton.setOnTouchListener(new ViewTouchHighlighter());
		mASHelperButton.setOnTouchListener(new ViewTouchHighlighter());
		mExSelectButton.setOnTouchListener(new ViewTouchHighlighter());
		mWIFISelectButton.setOnTouchListener(new ViewTouchHighlighter());

		mFWDownloadButton.setOnClickListener(this);
		mFWDownloadButton.setClickable(true);
		// The bounds enlarge the icon by 1.3, e.g. a 100x80 image is drawn at 130x104;
		// sd.getDrawable returns this same drawable, so these bounds are the ones the button uses.
		Drawable drawable = getResources().getDrawable(R.drawable.fw_download);
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth()*1.3), (int) (drawable.getIntrinsicHeight()*1.3));
		float tmpPx= dipToPixels(this, 400);
		ScaleDrawable sd = new ScaleDrawable(drawable, 0, tmpPx, tmpPx);
		mFWDownloadButton.setCompoundDrawables(null, sd.getDrawable(), null, null);

		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			mVersionLargeText= (TextView) findViewById(R.id.main_app_ver_textview);
			String app_ver= getString(R.string.app_ver_text);
			mVersionLargeText.setText("BlackVue Legacy App Ver " + app_ver);
		}
		else
		{
			mVersionText= (TextView) findViewById(R.id.main_app_ver_textview);
			String app_ver= getString(R.string.app_ver_text);
			mVersionText.setText("BlackVue Legacy App Ver " + app_ver);
		}

		if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
		{
			// home_space01 is an AutoFitTextView in the tablet layout and a plain TextView in the
			// phone layout, so only one of the two fields is set.
			mSpace01LargeText= (AutoFitTextView) findViewById(R.id.home_space01);
		}
		else
		{
			mSpace01Text= (TextView) findViewById(R.id.home_space01);
		}

		// The spacer is hidden in landscape and shown in portrait; onConfigurationChanged repeats
		// this rule when orientation changes later.
		int tmp_mode= getResources().getConfiguration().orientation;

		if (tmp_mode == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
			{
				mSpace01LargeText.setVisibility(TextView.GONE);
			}
			else
			{
				mSpace01Text.setVisibility(TextView.GONE);
			}
		}
		else
		{
			if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
			{
				mSpace01LargeText.setVisibility(TextView.VISIBLE);
			}
			else
			{
				mSpace01Text.setVisibility(TextView.VISIBLE);
			}
		}

		LinearLayout layout = (LinearLayout)findViewById(R.id.home_whole);

		// Only a fresh start shows SplashAct, followed by a one-second pause on the calling
		// thread.
		if (savedInstanceState == null)
		{
			Intent i= new Intent(this, SplashAct.class);
			startActivity(i);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// resetTemp clears earlier values before the current network is recorded for
		// recoverWifiConnection.
		mWifiAccessDataManager= new WifiAccessDataManager(this);
		mWifiAccessDataManager.resetTemp();

		WifiManager tmpWifi1= (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (tmpWifi1 != null)
		{
			WifiInfo wifiInfo= tmpWifi1.getConnectionInfo();
			if (wifiInfo != null)
			{
				String tmpSSID= wifiInfo.getSSID();
				if (tmpSSID != null)
				{
					// getSSID can return the name wrapped in double quotes, so they are removed;
					// empty strings are stored when SSID or BSSID is missing.
					tmpSSID= tmpSSID.replaceAll("\"", "");
				}

				String tmpBSTR= wifiInfo.getBSSID();

				if (tmpSSID != null && tmpBSTR != null)
				{
					mWifiAccessDataManager.setTempSSID(tmpSSID);
					mWifiAccessDataManager.setTempBSTR(tmpBSTR);
				}
				else
				{
					mWifiAccessDataManager.setTempSSID("");
					mWifiAccessDataManager.setTempBSTR("");
				}

			}
			else
			{
				mWifiAccessDataManager.setTempSSID("");
				mWifiAccessDataManager.setTempBSTR("");
			}
		}
		else
		{
			mWifiAccessDataManager.setTempSSID("");
			mWifiAccessDataManager.setTempBSTR("");
		}

		// Records whether Wi-Fi was on at start; recoverWifiConnection switches it back to this
		// state when quitting.
		if (tmpWifi1 != null)
		{
			if (tmpWifi1.isWifiEnabled() == false)
			{
				mWifiAccessDataManager.setWifiEnabled(false);
			}
			else
			{
				mWifiAccessDataManager.setWifiEnabled(true);
			}
		}
		else
		{
			mWifiAccessDataManager.setWifiEnabled(false);
		}

		// Four items per row in portrait, eight in landscape; the menu hides itself after a
		// selection.
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);

		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);	

		mMenuItems = new ArrayList<CustomMenuItem>();	

		// Posts the initialize message; storage managers, counts, receivers and the thumbnail
		// thread are created when it is handled.
		initialize();
	}

	/**
	 * Runs the quit sequence: onPreExecute shows a non-cancellable progress dialog, doInBackground
	 * removes saved device access points, restores the recorded Wi-Fi state and finishes the
	 * activity given to setContext. setContext must be called before execute, or the cast of
	 * mContext fails.
	 */
	public class WifiEndAsyncTask extends AsyncTask <Void, String, Void>
	{
		private boolean mFinished = false;
		private Context mContext;
		public boolean getFinished() 
		{
			return mFinished;
		}
		
		public void setContext(Context newContext) 
		{
			mContext= newContext;
		}
		
		private ProgressDialog dialog;
	
		/**
		 * mFinished marks completion for getFinished.
		 */
		@Override
		protected void onPostExecute(Void result) 
		{
			dialog.dismiss();
			
			super.onPostExecute(result);
			mFinished= true;
		}
	
		@Override
		protected void onPreExecute() 
		{
			mFinished = false;
			dialog = new ProgressDialog(StorageActivity.this);
			dialog.setTitle(getString(R.string.network_quiting));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();		
		}
	 	
		@Override
		protected Void doInBackground(Void... params) 
		{
			removeWifiBlackVueAp();
			recoverWifiConnection();
			
			dialog.dismiss();
			mFinished = true;
			((Activity) mContext).finish();
	
			return null;
		}
	}

	/**
	 * Stops the thumbnail thread before anything it uses is cleared, then releases the databases,
	 * firmware list, static flag, SD receivers and toast, and calls super.finish last.
	 */
	@Override
	public void finish()
	{
		if (mThumbnailBackgroundExtractionThread != null)
		{
			mThumbnailBackgroundExtractionThread.setCurrentState(ThumbnailBackgroundExtractionThread.STATE_DONE);

			try
			{
				// STATE_DONE makes the thread's loops exit, interrupt wakes its 300 ms sleeps, and
				// join waits for run to return, so nothing touches mFileManager or the databases
				// after they are dropped.
				mThumbnailBackgroundExtractionThread.interrupt();
				mThumbnailBackgroundExtractionThread.join();

				mThumbnailBackgroundExtractionThread= null;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		mSDThumbnailDBManager= null;

		mMemoryThumbnailDBManager= null;

		if (mFirmwareModelManager != null)
		{
			mFirmwareModelManager.clear();
			mFirmwareModelManager= null;
		}

		mIsThumbnailFinished= false;

		// The receivers are registered only in the initialize handler; unregistering one that
		// never registered throws IllegalArgumentException, which is ignored.
		if (mSDMountReceiver != null)
		{
			try
			{
				unregisterReceiver(mSDMountReceiver);
			}
			catch (IllegalArgumentException e)
			{

			}

			mSDMountReceiver= null;
		}

		if (mSDUnmountReceiver != null)
		{
			try
			{
				unregisterReceiver(mSDUnmountReceiver);
			}
			catch (IllegalArgumentException e)
			{

			}

			mSDUnmountReceiver= null;
		}

		if (mToast != null)
		{
			mToast.cancel();
			mToast= null;
		}

		super.finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Wall-clock milliseconds used for the back-press window.
	 */
	private static long getTickCount()
	{
		long tmp_time;
		tmp_time= System.currentTimeMillis();
		return tmp_time;
	}

	/**
	 * Back first closes an open custom menu; otherwise the first press shows the quit toast and
	 * opens a window of a little over 2000 ms, and a second press inside it starts
	 * WifiEndAsyncTask. The menu key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (mMenu.isShowing())
				{
					mMenu.hide();
					return true;
				}

				if (mBackKeyPressed == false)
				{
					mBackKeyPressed= true;

					// No window open: show the guide toast, stamp prev_tick and start
					// quit_runnable polling.
					if (mQuitTimingActionInProcess == false)
					{
						mQuitTimingActionInProcess= true;

						String quit_string= getString(R.string.app_quit_guide);

						if (mToast == null)
						{
							mToast= null;
							mToast= Toast.makeText(this, quit_string, Toast.LENGTH_SHORT);
						}
						else
						{
							mToast.setText(quit_string);
						}

						mToast.show();

						prev_tick= getTickCount();
						storageActivityHander.postDelayed(quit_runnable, 1000);

						mQuitTimingActionInProcess= true;

						mBackKeyPressed= false;

						return true;
					}
					else
					{
						// Second press inside the window: quitting starts and the activity
						// finishes when the task completes.
						mQuitTimingActionInProcess= false;

						Log.e(TAG, "WifiEndAsyncTask");
						mEndWifiTask = new WifiEndAsyncTask();
						mEndWifiTask.setContext(this);
						mEndWifiTask.execute();
						return true;
					}
				}
				break;
			// Returning true keeps the system options menu from opening.
			case KeyEvent.KEYCODE_MENU:
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Toggles the custom menu; when opening, the item list is rebuilt with the firmware download
	 * entry, a setMenuItems failure is shown in an alert, and the menu is anchored to the logo
	 * view.
	 */
	private void openCustomOptionsMenu() 
	{
		if (mMenu.isShowing()) 
		{
			mMenu.hide();
		} 
		else 
		{
			mMenuItems.clear();

			CustomMenuItem cmi = new CustomMenuItem();
			cmi.setCaption(getString(R.string.download_firmware));
			cmi.setImageResourceId(R.drawable.fw_download);
			cmi.setId(MENU_ITEM_2);
			mMenuItems.add(cmi);

			if (!mMenu.isShowing()) 
			{
				try 
				{
					mMenu.setMenuItems(mMenuItems);
				} 
				catch (Exception e) 
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("Menu Error!");
					alert.setMessage(e.getMessage());
					alert.show();
					return;
				}
			}

			mMenu.show(findViewById(R.id.main_app_logo_textview));
		}
	}

	public boolean isOldAppFilesFolderExist()
	{
		File tmpCheck= new File("/mnt/sdcard/Android/data/comb.BBClientReal/files");

		return tmpCheck.exists();
	}

	/**
	 * Moves the fixed legacy files folder into the new internal folder, then deletes the legacy
	 * root, which File.delete removes only once it is empty.
	 */
	public void changeInternalFolderPath(String orgPath, String newPath)
	{
		GetSubFilesMove("/mnt/sdcard/Android/data/comb.BBClientReal/files", "/mnt/sdcard/BlackVueInternal");
		File filesFolder= new File("/mnt/sdcard/Android/data/comb.BBClientReal/files");
		filesFolder.delete();
	}

	/**
	 * Recursively moves src_path_dir into new_path_dir: directories are recreated and recursed
	 * into, then deleted once emptied; files are renamed across and a thumbnail is created for
	 * each new path. Example: src/2020/a.mp4 becomes dest/2020/a.mp4. Returns 0 in every case.
	 */
	int GetSubFilesMove(String src_path_dir, String new_path_dir)
	{
		// Called Recursively
		File src_folder= new File(src_path_dir);

		File dest_folder= new File(new_path_dir);

		if (dest_folder.exists() == false)
		{
			// mkdir creates one level only, so the destination's parent must already exist;
			// recursion creates the levels in order.
			dest_folder.mkdir();
		}

		File[] files= src_folder.listFiles();

		if (files != null)
		{
			for (File src_file : files)
			{
				if (src_file.isDirectory())
				{
					GetSubFilesMove(src_folder.getAbsolutePath() + "/" + src_file.getName(), dest_folder.getAbsolutePath() + "/" + src_file.getName());
					src_file.delete();
				}
				else
				{
					String newFilePath= dest_folder.getAbsolutePath() + "/" + src_file.getName();
					File new_file= new File(newFilePath);
					// renameTo works within one filesystem; both folders here are under
					// /mnt/sdcard.
					src_file.renameTo(new_file);

					mFileManager.CreateThumbnail(newFilePath, 0);
				}
			}

			return 0;
		}

		return 0;
	}

	/**
	 * Removes saved networks for the device access points in two passes over the stored id and
	 * SSID lists: first any configured network whose BSSID passes isBlackVueMac, then any whose
	 * unquoted SSID equals a stored SSID. Each removal disables the network first and waits up to
	 * ten seconds for it to report DISABLED; the configuration is saved once at the end if
	 * anything was removed. The sleeps require a background thread.
	 */
	public void removeWifiBlackVueAp()
	{
		boolean save_flag = false;
		WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		String tmpSSID;
		int totalSize = 0;

		if (tmpWifi != null) {
			// try to remove old blackvue ap from wifi manager by mac

			totalSize = glob_application.mAPNetworkIdList.size();

			// mAPNetworkIdList and mApSSIDList are read at the same index, so they must stay the
			// same length; entries with id -1 or a null SSID are skipped.
			for (int x = 0; x <  totalSize; ++x) {
				int currentNetworkId = glob_application.mAPNetworkIdList.get(x);
				String currentNetworkSSID = glob_application.mApSSIDList.get(x);

				if (currentNetworkId != -1 && currentNetworkSSID != null) {

					tmpSSID = currentNetworkSSID;

		
					List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();

					if (list != null) {
						for (WifiConfiguration i : list) {
							String macString = i.BSSID;
							String ssidString = i.SSID;
							if (macString !=null) {	
									if (WifiAccessHelper.isBlackVueMac(macString)) {
										try {
											tmpWifi.disableNetwork(i.networkId);
											int tmpCount = 0;
											// Polls once a second, at most 10 times, so each
											// removal waits up to about ten seconds.
											while (tmpCount < 10) {
												tmpCount++;
												// Uses the configured SSID without quotes, or the
												// stored SSID when the configured one is null.
												if (is_ssid_already_disabled(ssidString != null ? ssidString.replaceAll("\"", "") : tmpSSID) == true) {
													break;
												} else {
													try {
														Thread.sleep(1000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
											}
	
											tmpWifi.removeNetwork(i.networkId);
											Log.e(TAG,  String.format("%s(%d)\ub97c \ud658\uacbd\uc124\uc815\uc5d0\uc11c \uc0ad\uc81c\ud569\ub2c8\ub2e4.", ssidString, i.networkId)); 
										} 	catch (SecurityException e) {
											Log.e(TAG, " " + e.getMessage());
										}

										// Set after each matched network, whether removal
										// succeeded or raised SecurityException.
										save_flag = true;
									}
								
							}
						}
					}
				}
			}

			// try to remove old blackvue ap from wifi manager by ssid

			for (int x = 0; x < totalSize; ++x) {
				// Second pass matches by SSID, catching stored networks whose BSSID was not
				// recognised.
				int currentNetworkId = glob_application.mAPNetworkIdList.get(x);
				String currentNetworkSSID = glob_application.mApSSIDList.get(x);

				if (currentNetworkId != -1 && currentNetworkSSID != null) {
					tmpSSID = currentNetworkSSID;

					List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();

					if (list != null) {
						for (WifiConfiguration i : list) {
							String ssidString = i.SSID;

							if (ssidString != null) {
								ssidString = ssidString.replaceAll("\"", "");
							}

							if (tmpSSID != null && tmpSSID.equals(ssidString)) {
								try {
									tmpWifi.disableNetwork(i.networkId);

									int tmpCount = 0;

									while (tmpCount < 10) {
										tmpCount++;

										if (is_ssid_already_disabled(tmpSSID) == true) {
											break;
										} else {
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}

									tmpWifi.removeNetwork(i.networkId);
									Log.e(TAG,  String.format("%s(%d)\ub97c \ud658\uacbd\uc124\uc815\uc5d0\uc11c \uc0ad\uc81c\ud569\ub2c8\ub2e4.", tmpSSID, i.networkId));
								} catch (SecurityException e) {
									Log.e(TAG, " " + e.getMessage());
								}

								save_flag = true;
							}
						}
					}
				}
			}

			// saveConfiguration runs once after both passes so the removals persist.
			if (save_flag == true) {
				tmpWifi.saveConfiguration();
			}
		} // of if wifi != null	
	}

	/**
	 * Repeats onCreate's rule: spacer hidden in landscape and visible in portrait, using whichever
	 * spacer view the layout provided.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

			if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
			{
				mSpace01LargeText.setVisibility(TextView.GONE);
			}
			else
			{
				mSpace01Text.setVisibility(TextView.GONE);
			}
		}
		else
		{
			if (mResolutionHeight >= TABLET_RESOLUTION_HEIGHT)
			{
				mSpace01LargeText.setVisibility(TextView.VISIBLE);
			}
			else
			{
				mSpace01Text.setVisibility(TextView.VISIBLE);
			}
		}
	}

	/**
	 * Returns 1 only when the version file exists and its [last] final_data value is present and
	 * not "end". A missing file, a missing value, or "end" returns 0 and sets
	 * mIsNewVersionFileDownload, deleting the file in the last two cases.
	 */
	public int check_new_ver_in_market()
	{
		int ret_val= 0;
		String end_name;

		String pkg_name= getPackageName();
		String ver_file_path= "/data/data/" + pkg_name + "/files/" + NEW_VERSION_FILE;

		File tmp_check_file= new File(ver_file_path);
		if (tmp_check_file.exists())
		{
			mApp_ver_ini= new INIFile(ver_file_path);

			end_name= mApp_ver_ini.getStringProperty("last", "final_data");

			if (end_name != null)
			{
				if (end_name.compareTo("end") != 0)
				{
					ret_val= 1;
				}
				else
				{
					tmp_check_file.delete();
					mIsNewVersionFileDownload= true;
				}
			}
			else
			{
				tmp_check_file.delete();
				mIsNewVersionFileDownload= true;
			}
		}
		else
		{
			mIsNewVersionFileDownload= true;
		}

		return ret_val;
	}

	/**
	 * Restores the Wi-Fi on/off state recorded in onCreate, waiting five seconds after any toggle,
	 * then reconnects to the recorded network if one was saved. It sleeps, so it runs on
	 * WifiEndAsyncTask's background thread.
	 */
	public void recoverWifiConnection()
	{
		WifiManager tmpWifiManager= (WifiManager) getSystemService(Context.WIFI_SERVICE);

		boolean tmp_wifienabled= mWifiAccessDataManager.getWifiEnabled();
		if (tmp_wifienabled == false)
		{
			if (tmpWifiManager.isWifiEnabled() == true)
			{
				tmpWifiManager.setWifiEnabled(false);

				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			if (tmpWifiManager.isWifiEnabled() == false)
			{
				tmpWifiManager.setWifiEnabled(true);

				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		String tmpSSIDStr= mWifiAccessDataManager.getTempSSID();
		String tmpBSTR= mWifiAccessDataManager.getTempBSTR();

		if (tmpSSIDStr == null || tmpSSIDStr == "" || tmpBSTR == null || tmpBSTR == "")
		{
			// 이전 Wifi 정보를 잃어버린상태이면 그냥 놓아두자. 사용자가 알아서 연결하도록 한다.
		}
		else
		{
			List<WifiConfiguration> list= tmpWifiManager.getConfiguredNetworks();

			if (list != null)
			{
				for (WifiConfiguration i : list)
				{
					// Configured SSIDs are stored with surrounding quotes, so the recorded name is
					// wrapped before comparing.
					if (i.SSID != null && i.SSID.equals("\"" + tmpSSIDStr + "\""))
					{
						tmpWifiManager.disconnect();
						// enableNetwork with true disables the other configured networks so this
						// one is chosen, and reconnect starts the connection.
						tmpWifiManager.enableNetwork(i.networkId, true);
						tmpWifiManager.reconnect();

						Log.e(TAG, tmpSSIDStr + "\uc5d0 \uc5f0\uacb0\uc744 \uc2dc\ub3c4\ud569\ub2c8\ub2e4!");
						break;
					}
				}
			}
		}
	}

	/**
	 * Switches resources to English when the default locale's country is not one of the three
	 * listed codes.
	 */
	private void set_locale_english()
	{
		Locale locale= getResources().getConfiguration().locale;
		String locale1= Locale.getDefault().getCountry();

		if (locale1.compareTo(LANGUAGE_US) != 0 && locale1.compareTo(LANGUAGE_UK) != 0 && locale1.compareTo(LANGUAGE_KR) != 0)
		{
			Configuration c= new Configuration(getResources().getConfiguration());
			c.locale= Locale.ENGLISH;
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
	}

	/**
	 * Background worker started by the initialize handler: it checks remote app and firmware
	 * versions, then prunes and rebuilds memory and SD thumbnails, posting results to
	 * storageActivityHander. Setters must be called before start, since run reads those fields
	 * once.
	 */
	private class ThumbnailBackgroundExtractionThread extends Thread
	{
		/**
		 * Any other thread can set STATE_DONE; every loop in run and the process methods checks
		 * mState and returns early.
		 */
		static final int STATE_DONE= 0;
		static final int STATE_RUNNING= 1;

		int mState;
		Handler mHandler;
		/**
		 * When set, run returns right after the app version check and skips firmware and
		 * thumbnails.
		 */
		boolean mRetrieveVersionOnlyMode;
		String mFWVersionStr;
		String mFWLanguageStr;
		String mFWModelStr;
		/**
		 * True skips every network check and goes straight to thumbnail processing.
		 */
		boolean mIs300FW;
		String tmp_server_app_ver= null;

		ThumbnailBackgroundExtractionThread(Handler handler)
		{
			mHandler= handler;
			mRetrieveVersionOnlyMode= false;
			mState= STATE_RUNNING;
			mFWVersionStr= null;
			mFWLanguageStr= null;
			mIs300FW= false;
		}

		@Override
		public void run()
		{
			if (mIs300FW == false)
			{
				// A result of 1 means the server's app version is higher, which posts
				// "new_app_version" with that version.
				int ret= retrieve_temporary_download_version_info();
				if (ret == 1)
				{
					Message msg= storageActivityHander.obtainMessage();
					Bundle b= new Bundle();
					b.putString("type", "new_app_version");
					b.putString("version", tmp_server_app_ver);
					msg.setData(b);
					storageActivityHander.sendMessage(msg);
				}

				if (mRetrieveVersionOnlyMode == true)
				{
					return;
				}

				// The firmware list is checked only on platform versions below KitKat; a failed
				// download ends run without thumbnail processing.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
				{
					int result= temporary_download_firmware_info();
	
	
					if (result >= 0)
					{
						String count_str= mTemporaryFWUpgradeFile.getStringProperty("models_info", "model_count");
	
						if (mFirmwareModelManager != null)
						{
							mFirmwareModelManager.clear();
							mFirmwareModelManager= null;
						}
	
						mFirmwareModelManager= new FirmwareModelManager();
	
						int model_count= Integer.parseInt(count_str);
	
						// Reads sections model_list_1 to model_list_N; with model_count=2 it reads
						// model_list_1 and model_list_2. A model with no model_languages value is
						// not added.
						for (int i= 1; i <= model_count; ++i)
						{
							String index_str= Integer.toString(i);
	
							String model_name_index= "model_list_" + index_str;
	
							String model_name_str= mTemporaryFWUpgradeFile.getStringProperty(model_name_index, "model_type");
							String language_name_str= mTemporaryFWUpgradeFile.getStringProperty(model_name_index, "model_languages");
	
							FirmwareModelManager.SupportedModel tmp_models= new FirmwareModelManager.SupportedModel();
	
							tmp_models.model_name= model_name_str;
	
							if (language_name_str != null)
							{
								// Splits on commas with surrounding spaces removed: " KR , EN "
								// trims to "KR , EN" and splits into "KR" and "EN".
								String[] tokens= language_name_str.trim().split("\\s*,\\s*");
	
								for (int x= 0; x < tokens.length; ++x)
								{
									tmp_models.language_array.add(tokens[x]);
								}
	
								mFirmwareModelManager.add_supported_model(tmp_models);
								if (mState != STATE_RUNNING)
									return;
							}
						}
	
						if (mState != STATE_RUNNING)
							return;
	
						// Only a model and language pair present in the list is compared further,
						// using the [model_language] section's last_version.
						boolean result_flag= mFirmwareModelManager.is_this_exist_in_the_list(mFWModelStr, mFWLanguageStr);
	
						if (result_flag == true)
						{
							String model_language_str= mFWModelStr + "_" + mFWLanguageStr;
	
							String last_version_str= mTemporaryFWUpgradeFile.getStringProperty(model_language_str, "last_version");
	
							// Versions compare as floats: server "1.010" (1.01) beats current
							// "1.005", and "1.10" counts as equal to "1.1".
							float current_ver_num= Float.valueOf(mFWVersionStr);
							float server_ver_num= Float.valueOf(last_version_str);
	
							if (server_ver_num > current_ver_num)
							{
								Message msg= storageActivityHander.obtainMessage();
								Bundle b= new Bundle();
								b.putString("type", "new_fw_version");
								b.putString("version", last_version_str);
								msg.setData(b);
								storageActivityHander.sendMessage(msg);
							}
						}
					}
					else
					{
						return;
					}
				}
			}
						

			// Thumbnails are processed only while still RUNNING: memory first when internal
			// storage exists, then SD unless the external path is "/", meaning none.
			if (mState == STATE_RUNNING)
			{
				if (mStorageManager.is_internal_disk_exist() == true)
				{
					processMemoryThumbnail();
				}

				String tmpPath= mStorageManager.GetDefaultExternalVideoPath();

				if (tmpPath != null && !tmpPath.equals("/"))
				{
					processSDThumbnail();
				}

				// Posts completion through mHandler, the handler passed to the constructor, which
				// sets the static flag and broadcasts SHOWTHUMBNAIL.
				Message msg= mHandler.obtainMessage();
				Bundle b= new Bundle();

				b.putString("type", "thumbnail_state_finished");
				msg.setData(b);

				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Keeps memory thumbnails in step with the movies folder in four phases: delete PNGs whose
		 * video name no longer exists and drop one matching DB key, delete thumbnail folders whose
		 * movie folder is gone, drop DB entries with no exact video path and create PNGs missing
		 * for existing videos. Each phase returns as soon as mState leaves RUNNING.
		 */
		private void processMemoryThumbnail()
		{
			// A fresh manager loads BBThumbs.db on each run, so the database file is the only
			// state kept between runs.
			mMemoryThumbnailDBManager= new ThumbnailDBManager();

			String mem_thumbnail_root_folder= APP_DATA_THUMB_MEM_FOLDER;
			File mem_thumb_folder_file= new File(mem_thumbnail_root_folder);
			if (!mem_thumb_folder_file.exists())
			{
				getDir("Thumbs_Memory", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE);
			}

			mFileManager.SetThumbnailMemoryDir(APP_DATA_THUMB_MEM_FOLDER);
			mFileManager.CreateMemoryVideoPathList();
			mFileManager.CreateMemoryThumbnailFolderList();
			mFileManager.CreateMemoryThumbnailPathList();

			String tmp_db_path= APP_DATA_THUMB_MEM_FOLDER + "/" + "BBThumbs.db";
			mMemoryThumbnailDBManager.LoadDB(tmp_db_path);

			String app_movies_path = glob_application.getAppMoviesFolderPathStr();

			String original_mem_folder = app_movies_path;
			mFileManager.MakeMemoryVideoPath(original_mem_folder);

			if (mState == STATE_RUNNING)
			{
				// Video list and DB map both come from the setup calls above and must be ready
				// before pruning.
				List<String> mem_video_path_list= mFileManager.getMemoryVideoPathList();
				HashMap<String, ThumbnailDBManager.Thumbnail_data> tmp_map= mMemoryThumbnailDBManager.GetDB();

				mFileManager.MakeThumbnailFileList(0, APP_DATA_THUMB_MEM_FOLDER);
				List<String> thumbnail_file_path_list= mFileManager.GetInternalThumbnailFilePath();

				Log.e("Thumbnail", "##########  Remove Memory PNG garbage #########");

				// Labelled so removing a DB key can jump straight to the next PNG.
				png_loop: for (int x= 0; x < thumbnail_file_path_list.size(); ++x)
				{
					if (mState != STATE_RUNNING)
						return;

					String tmp_thumbnail_file= thumbnail_file_path_list.get(x);

					// 확장자 .png -> .mp4 로치환

					String mp4_file_path= tmp_thumbnail_file.replace("png", "mp4");
					File mp4_file = new File(mp4_file_path);
					String mp4_file_name= mp4_file.getName();

					boolean same_path_found= false;

					// replace swaps every "png" for "mp4", turning ".../a.png" into ".../a.mp4";
					// names without ".mp4" after that are not checked and kept.
					if ((mp4_file_name.contains(".mp4") == true))
					{
						// Matches on file name only, so a video with the same name in any folder
						// counts as present.
						Iterator<String> video_files_list_itr= mem_video_path_list.iterator();

						while (video_files_list_itr.hasNext() && mState == STATE_RUNNING)
						{
							String video_file_path_str= video_files_list_itr.next();

							File video_file= new File(video_file_path_str);
							String video_file_name= video_file.getName();

							if ((mp4_file_name != null) && (video_file_name != null))
							{
								if (mp4_file_name.compareTo(video_file_name) == 0)
								{
									String tmp= String.format("Found: %s = %s\n", tmp_thumbnail_file, video_file_path_str);
									same_path_found= true;
									break;
								}
							}
						}

						if (same_path_found == false && mState == STATE_RUNNING)
						{
							// delete PNG thumbnail
							String thumbnailPath= APP_DATA_THUMB_MEM_FOLDER + tmp_thumbnail_file;

							File tmp_file= new File(thumbnailPath);
							if (tmp_file.exists() == true)
							{
								String tmp= String.format("Not Found: %s delete!\n", tmp_thumbnail_file);
								tmp_file.delete();
							}

							Set<String> thumbnail_db_filesSet= tmp_map.keySet();
							Iterator<String> thumbnail_png_db= thumbnail_db_filesSet.iterator();

							while (thumbnail_png_db.hasNext() && mState == STATE_RUNNING)
							{
								String thumbnail_png_db_file_str= thumbnail_png_db.next();

								// A DB key containing the thumbnail path is removed through the
								// key-set iterator, which drops it from the map GetDB returned; at
								// most one key goes per PNG.
								if (thumbnail_png_db_file_str.contains(tmp_thumbnail_file))
								{
									String tmp= String.format("Png DB remove garbage: %s \n", thumbnail_png_db_file_str);
									Log.e("Thumbnail", tmp);
									thumbnail_png_db.remove();

									continue png_loop;
								}
							}
						}
					}
				}

				if (mState != STATE_RUNNING)
					return;

				// ##################################### Remove directory garbage ###############################################
				mFileManager.MakeThumbnailFolderList(0, APP_DATA_THUMB_MEM_FOLDER);
				List<String> thumbnail_folder_path_list= mFileManager.GetInternalThumbnailFolderPath();

				Log.e("Thumbnail", "##########  Remove Memory directory garbage #########");
				for (int x= 0; x < thumbnail_folder_path_list.size(); ++x)
				{
					if (mState != STATE_RUNNING)
						return;

					String tmp_folder_name= thumbnail_folder_path_list.get(x);

					// Check if video folder exists
					String check_folder= app_movies_path + "/" + tmp_folder_name;

					File cehck_folder_file= new File(check_folder);
					if (cehck_folder_file.exists() == false)
					{
						String garbageFolder= APP_DATA_THUMB_MEM_FOLDER + tmp_folder_name;
						mFileManager.DeleteSubFileOriginal(garbageFolder);
						File folderFile= new File(garbageFolder);
						folderFile.delete();
					}
				}
				// ##################################### REMOVE THUMBNAIL DB GARBAGE ###############################################
				Log.e("Thumbnail", "##########  Remove Memory DB garbage #########");

				// Drops each DB entry whose key equals no current video path exactly, saving the
				// database after every removal.
				Set<String> thumbnail_db_filesSet= tmp_map.keySet();
				Iterator<String> iter= thumbnail_db_filesSet.iterator();

				while (iter.hasNext() && mState == STATE_RUNNING)
				{
					String thumbnail_db_video_path_str= iter.next();
					boolean same_path_found= false;

					Iterator<String> video_files_list_itr= mem_video_path_list.iterator();

					while (video_files_list_itr.hasNext() && mState == STATE_RUNNING)
					{
						String video_file_path_str= video_files_list_itr.next();

						if (thumbnail_db_video_path_str.compareTo(video_file_path_str) == 0)
						{
							same_path_found= true;
							break;
						}
					}

					if (same_path_found == false && mState == STATE_RUNNING)
					{
						iter.remove();

						String tmp= String.format("Not Found in Memory File List: %s delete!\n", thumbnail_db_video_path_str);
						Log.e("Thumbnail", tmp);

						mMemoryThumbnailDBManager.SaveDB(tmp_db_path);
					}
				}

				// ##################################### CHECK IF PNG THUMBNAIL FILES EXIST ###############################################

				if ((mState == STATE_RUNNING))
				{
					Log.e("Thumbnail", "##########  Check MEM PNG exist #########");

					// Walks every video, sleeping 300 ms between items; an interrupt from finish
					// cuts a sleep short.
					Iterator<String> tmp_itr2= mem_video_path_list.iterator();

					while (tmp_itr2.hasNext() && mState == STATE_RUNNING)
					{
						if (mState == STATE_RUNNING)
						{
							try
							{
								Thread.sleep(300);
							}
							catch (InterruptedException ex)
							{
								ex.printStackTrace();
							}
						}

						String media_path_str= tmp_itr2.next();

						Set<String> thumbnail_db_filesSet2= tmp_map.keySet();
						Iterator<String> iter2= thumbnail_db_filesSet2.iterator();

						while (iter2.hasNext() && mState == STATE_RUNNING)
						{
							String thumbnail_db_video_path_str= iter2.next();

							if (media_path_str.compareTo(thumbnail_db_video_path_str) == 0)
							{
								break;
							}
						}

						if (mState != STATE_RUNNING)
							return;

						// The PNG path is the video's path relative to the movies folder with its
						// extension replaced by ".png", placed under the thumbnail directory.
						String relative_path= mFileManager.ExtractRelativePath(original_mem_folder, media_path_str);
						String path_str= mFileManager.RemoveExtension(relative_path);

						path_str+= ".png";

						String tmp_dir= mFileManager.GetThumbnailMemoryDir();
						path_str= tmp_dir + path_str;

						File file= new File(path_str);

						if (!file.exists())
						{
							// MICRO_KIND is the smallest frame size; a null bitmap is recorded
							// with status 1 and an empty path, and since no PNG is written the
							// video is tried again on a later run.
							Bitmap thumb= ThumbnailUtils.createVideoThumbnail(media_path_str, Thumbnails.MICRO_KIND);

							if (thumb != null)
							{
								mMemoryThumbnailDBManager.AddThumbnail(media_path_str, 0, path_str);
								String tmp= String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
								Log.e("Thumbnail", tmp);
							}
							else
							{
								// no thumbnail data
								mMemoryThumbnailDBManager.AddThumbnail(media_path_str, 1, "");
								String tmp= String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
								Log.e("Thumbnail", tmp);
							}

							// The database is saved before the PNG is written.
							mMemoryThumbnailDBManager.SaveDB(tmp_db_path);

							if (thumb != null)
							{// 썸네일 파일 쓰기
								try
								{
									File tmp_file= new File(path_str);
									if (tmp_file.exists() == false)
									{
										// Parent folders are created first; PNG is lossless, so
										// the quality argument 90 does not change the output.
										tmp_file.getParentFile().mkdirs();
										FileOutputStream out= new FileOutputStream(path_str);
										thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
										out.close();
									}
								}
								catch (IOException ex)
								{

								}
							}
						}

					}
				}
			}
		}

		/**
		 * Same four phases as processMemoryThumbnail, for the external video path and the SD
		 * thumbnail folder, after first deleting SD thumbnail entries older than three days.
		 */
		private void processSDThumbnail()
		{
			RemoveOldSDThumbnailFolderAndConfig();

			mSDThumbnailDBManager= new ThumbnailDBManager();

			String original_sd_folder= mStorageManager.GetDefaultExternalVideoPath();
			String sd_thumbnail_folder= APP_DATA_THUMB_SD_FOLDER;

			File sd_thumb_folder_file= new File(sd_thumbnail_folder);
			if (!sd_thumb_folder_file.exists())
			{
				getDir("Thumbs_SD", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE);
			}

			mFileManager.SetThumbnailSDDir(APP_DATA_THUMB_SD_FOLDER);
			mFileManager.SetSDTargetFolder("");
			mFileManager.CreateSDVideoPathList();
			mFileManager.CreateMemoryThumbnailPathList();
			mFileManager.CreateMemoryThumbnailFolderList();
			mFileManager.MakeSDVideoPath(original_sd_folder);

			String tmp_db_path= APP_DATA_THUMB_SD_FOLDER + "/" + "BBThumbs.db";
			mSDThumbnailDBManager.LoadDB(tmp_db_path);

			if (mState == STATE_RUNNING)
			{
				List<String> sd_video_path_list= mFileManager.GetSDVideoPathList();
				HashMap<String, ThumbnailDBManager.Thumbnail_data> tmp_map= mSDThumbnailDBManager.GetDB();

				mFileManager.MakeThumbnailFileList(1, APP_DATA_THUMB_SD_FOLDER);
				List<String> thumbnail_file_path_list= mFileManager.GetInternalThumbnailFilePath();

				Log.e("Thumbnail", "##########  Remove SD PNG garbage #########");

				png_loop: for (int x= 0; x < thumbnail_file_path_list.size(); ++x)
				{
					if (mState != STATE_RUNNING)
						return;

					String tmp_thumbnail_file= thumbnail_file_path_list.get(x);

					// 확장자 .png -> .mp4 로치환

					String mp4_file_path= tmp_thumbnail_file.replace("png", "mp4");
					File mp4_file = new File(mp4_file_path);
					String mp4_file_name= mp4_file.getName();
					boolean same_path_found= false;

					if ((mp4_file_name.contains(".mp4") == true))
					{
						Iterator<String> video_files_list_itr= sd_video_path_list.iterator();

						while (video_files_list_itr.hasNext() && mState == STATE_RUNNING)
						{
							String video_file_path_str= video_files_list_itr.next();

							File file= new File(video_file_path_str);
							String video_file_name= file.getName();

							if ((mp4_file_name != null) && (video_file_name != null))
							{
								if (mp4_file_name.compareTo(video_file_name) == 0)
								{
									String tmp= String.format("Found: %s = %s\n", tmp_thumbnail_file, video_file_path_str);
									same_path_found= true;
									break;
								}
							}
						}

						if (same_path_found == false && mState == STATE_RUNNING)
						{
							// delete PNG thumbnail
							String thumbnailPath= APP_DATA_THUMB_SD_FOLDER + "/" + tmp_thumbnail_file;

							File tmp_file= new File(thumbnailPath);
							if (tmp_file.exists() == true)
							{
								String tmp= String.format("Not Found: %s delete!\n", tmp_thumbnail_file);
								tmp_file.delete();
							}

							Set<String> thumbnail_db_filesSet= tmp_map.keySet();
							Iterator<String> thumbnail_png_db= thumbnail_db_filesSet.iterator();

							while (thumbnail_png_db.hasNext() && mState == STATE_RUNNING)
							{
								String thumbnail_png_db_file_str= thumbnail_png_db.next();

								// Unlike the memory pass, a DB key matches when it contains the
								// derived .mp4 file name.
								if (thumbnail_png_db_file_str.contains(mp4_file_name))
								{
									String tmp= String.format("Png DB remove garbage: %s \n", thumbnail_png_db_file_str);
									Log.e("Thumbnail", tmp);
									thumbnail_png_db.remove();

									continue png_loop;
								}
							}
						}
					}
				}

				if (mState != STATE_RUNNING)
					return;

				// ##################################### REMOVE DIRECTORY GARBAGE ###############################################
				mFileManager.MakeThumbnailFolderList(1, APP_DATA_THUMB_SD_FOLDER);
				List<String> thumbnail_folder_path_list= mFileManager.GetInternalThumbnailFolderPath();

				Log.e("Thumbnail", "##########  Remove SD directory garbage #########");

				for (int x= 0; x < thumbnail_folder_path_list.size(); ++x)
				{
					if (mState != STATE_RUNNING)
						return;

					String tmp_folder_name= thumbnail_folder_path_list.get(x);

					// A thumbnail folder is garbage when no folder of the same name exists under
					// the external video path.
					String check_folder= original_sd_folder + "/" + tmp_folder_name;

					File file= new File(check_folder);
					if (file.exists() == false)
					{
						String garbageFolder= APP_DATA_THUMB_SD_FOLDER + tmp_folder_name;
						mFileManager.DeleteSubFileOriginal(garbageFolder);
						File tmp_folder= new File(garbageFolder);
						tmp_folder.delete();
					}
				}
				// ##################################### REMOVE THUMBNAIL DB GARBAGE ###############################################
				Log.e("Thumbnail", "##########  Remove SD DB garbage #########");

				Set<String> thumbnail_db_filesSet= tmp_map.keySet();
				Iterator<String> iter= thumbnail_db_filesSet.iterator();

				while (iter.hasNext() && mState == STATE_RUNNING)
				{
					String thumbnail_db_video_path_str= iter.next();
					boolean same_path_found= false;

					Iterator<String> video_files_list_itr= sd_video_path_list.iterator();

					while (video_files_list_itr.hasNext() && mState == STATE_RUNNING)
					{
						String video_file_path_str= video_files_list_itr.next();

						if (thumbnail_db_video_path_str.compareTo(video_file_path_str) == 0)
						{
							same_path_found= true;
							break;
						}
					}

					if (same_path_found == false && mState == STATE_RUNNING)
					{
						iter.remove();

						String tmp= String.format("Not Found in SD File List: %s delete!\n", thumbnail_db_video_path_str);
						Log.e("Thumbnail", tmp);

						mSDThumbnailDBManager.SaveDB(tmp_db_path);
					}
				}

				// ##################################### CHECK IF PNG THUMBNAIL FILES EXIST ###############################################

				if ((mState == STATE_RUNNING))
				{
					Log.e("Thumbnail", "##########  Check SD PNG exist #########");

					Iterator<String> tmp_itr2= sd_video_path_list.iterator();

					while (tmp_itr2.hasNext() && mState == STATE_RUNNING)
					{
						if (mState == STATE_RUNNING)
						{
							try
							{
								Thread.sleep(300);
							}
							catch (InterruptedException ex)
							{
								ex.printStackTrace();
							}
						}

						String media_path_str= tmp_itr2.next();

						Set<String> thumbnail_db_filesSet2= tmp_map.keySet();
						Iterator<String> iter2= thumbnail_db_filesSet2.iterator();

						while (iter2.hasNext() && mState == STATE_RUNNING)
						{
							String thumbnail_db_video_path_str= iter2.next();

							if (media_path_str.compareTo(thumbnail_db_video_path_str) == 0)
							{
								break;
							}
						}

						if (mState != STATE_RUNNING)
							return;

						String relative_path= mFileManager.ExtractRelativePath(original_sd_folder, media_path_str);

						String path_str= mFileManager.RemoveExtension(relative_path);

						path_str+= ".png";

						String tmp_dir= mFileManager.GetThumbnailSDDir();

						String tmp_target_folder= mFileManager.GetSDTargetFolder();
						path_str= tmp_dir + path_str;

						File file= new File(path_str);

						if (!file.exists())
						{
							Bitmap thumb= ThumbnailUtils.createVideoThumbnail(media_path_str, Thumbnails.MICRO_KIND);

							if (thumb != null)
							{
								mSDThumbnailDBManager.AddThumbnail(media_path_str, 0, path_str);
								String tmp= String.format("Create ENABLED Thumbnail DB for SD: %s\n", path_str);
								Log.e("Thumbnail", tmp);
							}
							else
							{
								// no thumbnail data
								mSDThumbnailDBManager.AddThumbnail(media_path_str, 1, "");
								String tmp= String.format("Create DISABLED Thumbnail DB for SD: no file\n");
								Log.e("Thumbnail", tmp);
							}

							mSDThumbnailDBManager.SaveDB(tmp_db_path);


							if (thumb != null)
							{// 썸네일 파일 쓰기
								try
								{
									File tmp_file= new File(path_str);
									if (tmp_file.exists() == false)
									{
										tmp_file.getParentFile().mkdirs();
										FileOutputStream out= new FileOutputStream(path_str);
										thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
										out.close();
									}
								}
								catch (IOException ex)
								{

								}
							}
						}

					}
				}
			}

		}

		public void setCurrentState(int state)
		{
			mState= state;
		}

		public int getCurrentState()
		{
			return mState;
		}

		/**
		 * Model and language are set only when the SD path exists; in the other start paths they
		 * stay null.
		 */
		public void setFWVersion(String fw_version_str)
		{
			mFWVersionStr= fw_version_str;
		}

		public void setFWModel(String fw_model_str)
		{
			mFWModelStr= fw_model_str;
		}

		public void setFWLanguage(String fw_language_str)
		{
			mFWLanguageStr= fw_language_str;
		}

		public void set300FW(boolean tmp_300_fw)
		{
			mIs300FW= tmp_300_fw;
		}

		/**
		 * Makes run stop after the app version check.
		 */
		public void setRetrieveVersionOnlyMode()
		{
			mRetrieveVersionOnlyMode= true;
		}

		/**
		 * Deletes any earlier copy, downloads the version file and returns -1 on download failure,
		 * a missing or wrong [last] final_data marker, or a missing [version] app value. Otherwise
		 * it compares the server version with app_ver_text as floats: "1.25" against "1.20"
		 * returns 1, equal or lower returns 0.
		 */
		private int retrieve_temporary_download_version_info()
		{
			int ret;

			File version_ini_file= new File(mAppVersionInfoini_with_path);
			if (version_ini_file.exists() == true)
			{
				boolean delete_result= version_ini_file.delete();
			}

			ret= temporary_download_from_http("http://www.dashcam-vendor.example/version_info.txt", mAppVersionInfoini, 0, -1);

			if (ret < 0)
			{

			}
			else
			{
				mTemporaryFWUpgradeFile= new INIFile(mAppVersionInfoini_with_path);
				// The file counts as complete only when its [last] final_data value is "end"; a
				// truncated download lacks it and is rejected.
				String end_name= mTemporaryFWUpgradeFile.getStringProperty("last", "final_data");

				if (end_name == null)
				{
					ret= -1;
				}
				else
				{
					if (end_name.compareTo("end") != 0)
					{
						ret= -1;
					}
					else
					{
						String app_ver_str= mTemporaryFWUpgradeFile.getStringProperty("version", "app");
						if (app_ver_str == null)
						{
							ret= -1;
						}
						else
						{
							tmp_server_app_ver= new String(app_ver_str);

							String current_app_ver_str= getString(R.string.app_ver_text);

							float current_ver_num= Float.valueOf(current_app_ver_str);
							float server_ver_num= Float.valueOf(tmp_server_app_ver);

							if (server_ver_num > current_ver_num)
							{
								ret= 1;
							}
							else
							{
								ret= 0;
							}

						}
					}
				}
			}

			return ret;
		}
	}

	/**
	 * True only when Wi-Fi is on, the connection has both SSID and BSSID, and the BSSID passes
	 * WifiAccessHelper.isBlackVueMac; the SSID itself is not compared.
	 */
	public boolean isConnectedBlackVueAP()
	{
		boolean ret= false;

		WifiManager wifiMgr= (WifiManager) getSystemService(WIFI_SERVICE);
		if (wifiMgr != null)
		{
			if (wifiMgr.isWifiEnabled() == true)
			{

				{
					WifiInfo wifiInfo= wifiMgr.getConnectionInfo();

					String tmpSSID= wifiInfo.getSSID();

					if (tmpSSID != null)
					{
						tmpSSID= tmpSSID.replaceAll("\"", "");

						String tmpMac= wifiInfo.getBSSID();

						if (tmpSSID != null && tmpMac != null)
						{
							if (WifiAccessHelper.isBlackVueMac(tmpMac) == true)
							{
								ret= true;
							}
						}
					}
				}

			}
		}

		return ret;
	}

	public boolean isWifiEnabled()
	{
		boolean ret= false;

		WifiManager wifiMgr= (WifiManager) getSystemService(WIFI_SERVICE);
		if (wifiMgr != null)
		{
			if (wifiMgr.isWifiEnabled() == true)
			{
				ret= true;
			}
		}

		return ret;
	}

	/**
	 * Streams file_address into local_file_name in the app's files directory, truncating any
	 * existing copy first, in 1 KB chunks. Returns 0 after a full copy and -1 on any exception; a
	 * partial file can remain, which callers reject through the end marker check.
	 */
	private int temporary_download_from_http(String file_address, String local_file_name, int type, long total_size)
	{
		URL url;

		InputStream in= null;
		OutputStream out= null;

		FileOutputStream f_output= null;
		int ret= -1;

		try
		{
			url= new URL(file_address);

			f_output= getApplicationContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
			out= new BufferedOutputStream(f_output);

			URLConnection conn= url.openConnection();
			// Two-second connect and three-second read timeouts keep a stalled server from
			// blocking the caller for long.
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(3000);
			in= conn.getInputStream();

			byte[] buffer= new byte[1024];
			int numRead;
			long numWritten= 0;

			while ((numRead= in.read(buffer)) != -1)
			{
				out.write(buffer, 0, numRead);
				numWritten+= numRead;
			}

			ret= 0;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}

				if (out != null)
				{
					out.close();
				}

				if (f_output != null)
				{
					f_output.close();
				}
			}
			catch (IOException ioe)
			{
			}
		}

		return ret;
	}

	/**
	 * Deletes the earlier copy, downloads the firmware list and returns the download result, or -1
	 * when the [last] final_data marker is not "end"; on success mTemporaryFWUpgradeFile holds
	 * this list.
	 */
	private int temporary_download_firmware_info()
	{
		int ret;

		File firmware_ini_file= new File(mFWInfoini_with_path);
		if (firmware_ini_file.exists() == true)
		{
			boolean delete_result= firmware_ini_file.delete();
		}

		ret= temporary_download_from_http("http://www.dashcam-vendor.example/fw_folder/new_firmware_info.txt", mFWInfoini, 0, -1);

		if (ret < 0)
		{

		}
		else
		{
			mTemporaryFWUpgradeFile= new INIFile(mFWInfoini_with_path);
			String end_name= mTemporaryFWUpgradeFile.getStringProperty("last", "final_data");

			if (end_name == null)
			{
				ret= -1;
			}
			else
			{
				if (end_name.compareTo("end") != 0)
				{
					ret= -1;
				}
			}
		}

		return ret;
	}

	/**
	 * The new thread only posts "initialize", so the real setup runs on the main thread after
	 * onCreate has returned.
	 */
	private void initialize()
	{
		InitializationRunnable init= new InitializationRunnable();
		new Thread(init).start();
	}

	/**
	 * Static accessors for mIsThumbnailFinished, so other screens can tell whether thumbnails are
	 * ready.
	 */
	public static void setThumbnailFinishedState(boolean state)
	{
		mIsThumbnailFinished= state;
	}

	public static boolean getThumbnailFinishedState()
	{
		return mIsThumbnailFinished;
	}

	/**
	 * Main-thread dispatcher keyed by the "type" string in the message bundle; both background
	 * workers and the UI post here to reach views and dialogs.
	 */
	final Handler storageActivityHander= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String type_str= msg.getData().getString("type");

			// Sets the static ready flag, then broadcasts SHOWTHUMBNAIL so listening screens can
			// reload.
			if (type_str.compareTo("thumbnail_state_finished") == 0)
			{
				setThumbnailFinishedState(true);

				Intent broadcast = new Intent("comb.BBClient.SHOWTHUMBNAIL");
				sendBroadcast(broadcast);
			}
			else if (type_str.compareTo("new_app_version") == 0)
			{
				// The string resource takes the server version as its format argument.
				String alarm_str= getString(R.string.new_app_version);
				String ver_str= msg.getData().getString("version");
				String result_str= String.format(alarm_str, ver_str);
				String ok_str= getString(R.string.str_yes);

				new AlertDialog.Builder(StorageActivity.this).setIcon(R.drawable.dinfo).setMessage(result_str).setPositiveButton(ok_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
			}
			else if (type_str.compareTo("new_fw_version") == 0)
			{
				// Yes opens FirmwareUpgrader with empty model and language extras.
				String download_ask_str= getString(R.string.new_fw_and_try_upgrade);

				String ver_str= msg.getData().getString("version");
				String result_str= String.format(download_ask_str, ver_str);
				String ok_str= getString(R.string.str_yes);
				String cancel_str= getString(R.string.str_no);

				new AlertDialog.Builder(StorageActivity.this).setIcon(R.drawable.dinfo).setMessage(result_str).setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				}).setPositiveButton(ok_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						Intent i= new Intent(StorageActivity.this, FirmwareUpgrader.class);

						i.putExtra("upgrade_model", "");
						i.putExtra("upgrade_language", "");

						startActivityForResult(i, 0);
					}
				}).show();
			}
			else if (type_str.compareTo("finish") == 0)
			{
				// mActivityFinished makes a repeated "finish" message harmless.
				if (mActivityFinished == false)
				{
					mActivityFinished= true;
					Log.e("BlackVue", "Finished");
					finish();
				}

			}
			else if (type_str.compareTo("initialize") == 0)
			{
				// Order matters: the managers exist before any count, counts are set before
				// ListInit builds the button lists, receivers register before the thread starts,
				// and the upgrade notice comes last.
				mFileManager= new FileManager();
				mFileManager.CreateFileManager();

				mStorageManager= new StorageManager();

				mStorageManager.CreateStorageManager(StorageActivity.this);

				mFirmwareModelManager= new FirmwareModelManager();

				mCurrentPath= mStorageManager.GetDefaultExternalVideoPath();
				mFileManager.SetDefaultPath(mCurrentPath);

				mFileManager.SetSDVideoPath(mCurrentPath);
				
				boolean tmp_bool_ret= mStorageManager.IsInternalSubstitutionExist();

				mFileManager.SetInternalSubstitutionExist(tmp_bool_ret);
				
				String mRootPath= mStorageManager.GetDefaultExternalRootPath();

				// "/" means no external video path, giving -1; with a real path the count is taken
				// only when the external root exists.
				if (mCurrentPath.compareTo("/") == 0)
				{
					external_files_count= -1;
				}
				else 
				{
					if (mRootPath != null)
					{
						File tmpCheck = new File(mRootPath);
						
						if (tmpCheck.exists() == true)
						{
							external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
							
						}
						else
						{
							external_files_count = -1;
						}
					}
				}
				
				// internal
				{
					// An internal count is taken, then overridden with -1 when emulated internal
					// storage is absent.
					mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
					mFileManager.SetDefaultPath(mCurrentPath);
					internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

					if (mStorageManager.IsEmulatedInternalStorageExist() == false)
					{
						internal_files_count= -1;
					}
				}	

				mThumbnailBackgroundExtractionThread= null;

				// SD CARD Mount 관련
				IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
				// Media mount broadcasts carry file: URIs, so without this data scheme the filter
				// matches nothing.
				filter.addDataScheme("file");

				registerReceiver(mSDMountReceiver, new IntentFilter(filter));

				IntentFilter filter2= new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
				filter2.addDataScheme("file");

				registerReceiver(mSDUnmountReceiver, new IntentFilter(filter2));

				// ListInit allocates the lists and paints the buttons; onClick and ListUpdate need
				// them to exist.
				ListInit();
				
				// Thumbnail
				
				mThumbnailIniConfig= null;
				

				// Three start paths: no external path and a missing path both give the thread only
				// the firmware version and 3xx flag; an existing path also clears the ready flag
				// and passes model and language.
				String tmp_sd_path= mStorageManager.GetDefaultExternalVideoPath();

				if (tmp_sd_path.compareTo("/") == 0)
				{
					{
						mThumbnailBackgroundExtractionThread= new ThumbnailBackgroundExtractionThread(storageActivityHander);
						String tmp_version_str= mStorageManager.GetFirmwareVer();
						mThumbnailBackgroundExtractionThread.setFWVersion(tmp_version_str);
						
						boolean tmp_300_info= mStorageManager.Is3xxModel();
						mThumbnailBackgroundExtractionThread.set300FW(tmp_300_info);
						
						mThumbnailBackgroundExtractionThread.start();
					}
				}
				else
				{
					if (tmp_sd_path != null)
					{
						if (new File(tmp_sd_path).exists() == true)
						{
							//sd 존재
							{
								setThumbnailFinishedState(false);

								mThumbnailBackgroundExtractionThread= new ThumbnailBackgroundExtractionThread(storageActivityHander);
								String tmp_version_str= mStorageManager.GetFirmwareVer();
								
								mThumbnailBackgroundExtractionThread.setFWVersion(tmp_version_str);

								String tmp_model_str= mStorageManager.GetFirmwareModel();
								mThumbnailBackgroundExtractionThread.setFWModel(tmp_model_str);

								String tmp_language_str= mStorageManager.GetFirmwareLanguage();
								mThumbnailBackgroundExtractionThread.setFWLanguage(tmp_language_str);
								
								boolean tmp_300_info= mStorageManager.Is3xxModel();
								mThumbnailBackgroundExtractionThread.set300FW(tmp_300_info);
								
								mThumbnailBackgroundExtractionThread.start();
							}

						}
						else
						{
							{
								mThumbnailBackgroundExtractionThread= new ThumbnailBackgroundExtractionThread(storageActivityHander);
								String tmp_version_str= mStorageManager.GetFirmwareVer();
								mThumbnailBackgroundExtractionThread.setFWVersion(tmp_version_str);
								
								boolean tmp_300_info= mStorageManager.Is3xxModel();
								mThumbnailBackgroundExtractionThread.set300FW(tmp_300_info);
								
								mThumbnailBackgroundExtractionThread.start();
							}
						}
					}
				}

				// The no-longer-supported notice is shown on every initialize, leading on to the
				// driving warning when dismissed with Later.
				showNewAppUpgradeMessage();
			}
			else if ((type_str != null) && (type_str.compareTo("CommuStreamError") == 0))
			{
				// Both modes show the same network error, and OK finishes the activity.
				int mode= msg.getData().getInt("mode");
				if (mode == 5)
				{
					String connection_err_str= getString(R.string.network_problem);
					new AlertDialog.Builder(StorageActivity.this).setIcon(R.drawable.dinfo).setMessage(connection_err_str)
							.setPositiveButton(StorageActivity.this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									finish();
								}
							}).show();
				}
				else
				{
					String connection_err_str= getString(R.string.network_problem);
					new AlertDialog.Builder(StorageActivity.this).setIcon(R.drawable.dinfo).setMessage(connection_err_str)
							.setPositiveButton(StorageActivity.this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									finish();
								}
							}).show();
				}
			}
			else if (type_str.compareTo("UseNewApp") == 0)
			{
				// this app is not supported anymore
				new AlertDialog.Builder(StorageActivity.this).setIcon(R.drawable.dinfo).setMessage(getString(R.string.use_new_app))
						.setPositiveButton(StorageActivity.this.getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								
							}
						}).show();
			}
		}
	};

	/**
	 * Current time in epoch milliseconds as a decimal string.
	 */
	public String CreateDateKey()
	{
		Date tmpDate= new Date();
		long time_val= tmpDate.getTime();

		String result= Long.toString(time_val);
		return result;
	}

	/**
	 * Deletes each top-level entry in the SD thumbnail folder last modified at least three days
	 * ago, contents first and then the entry.
	 */
	public void RemoveOldSDThumbnailFolderAndConfig()
	{
		File tmp_list= new File(APP_DATA_THUMB_SD_FOLDER);
		File[] contents= tmp_list.listFiles();

		if (contents != null)
		{
			for (int x= 0; x < contents.length; ++x)
			{
				Date today= new Date();
				long current= today.getTime();
				long last_changed= contents[x].lastModified();
				// 60*1000*60*24*3 = 259,200,000 ms, three days, which fits in an int before
				// widening to long.
				long tmp_duration= 60 * 1000 * 60 * 24 * 3;

				if ((current - last_changed) >= tmp_duration)
				{

					String folder_path= contents[x].getAbsolutePath();

					mFileManager.DeleteSubFile(folder_path);

					File tmp_folder= new File(folder_path);
					tmp_folder.delete();
				}
			}
		}

	}

	/**
	 * Stores val as [Thumbnail] ROOT in Config/app.ini under the external root, creating the
	 * Config folder one level deep when missing.
	 */
	public void WriteNewFolderToConfig(String val)
	{
		String external_folder= mStorageManager.GetDefaultExternalRootPath();
		external_folder+= "/Config";
		File tmp_folder= new File(external_folder);
		if (!tmp_folder.exists())
		{
			tmp_folder.mkdir();
		}

		external_folder+= "/app.ini";

		File tmp_file= new File(external_folder);

		if (tmp_file.exists() == false)
		{
			// has no config file yet
		}

		mThumbnailIniConfig= new INIFile(tmp_file.getPath());
		mThumbnailIniConfig.setStringProperty("Thumbnail", "ROOT", val);
		mThumbnailIniConfig.save();
	}

	/**
	 * Returns [Thumbnail] ROOT from Config/app.ini under the external root, creating the Config
	 * folder when missing.
	 */
	public String ReadFolderFromConfig()
	{
		String external_folder= mStorageManager.GetDefaultExternalRootPath();
		external_folder+= "/Config";
		File tmp_folder= new File(external_folder);
		if (!tmp_folder.exists())
		{
			tmp_folder.mkdir();
		}

		external_folder+= "/app.ini";

		File tmp_file= new File(external_folder);

		if (tmp_file.exists() == false)
		{
			// has no config file yet
		}

		mThumbnailIniConfig= new INIFile(tmp_file.getPath());
		return mThumbnailIniConfig.getStringProperty("Thumbnail", "ROOT");
	}

	/**
	 * Creates one folder named KeyString inside the SD thumbnail folder.
	 */
	public void CreateNewSDThumbnailFolder(String KeyString)
	{
		String path_str= APP_DATA_THUMB_SD_FOLDER;

		path_str= path_str + "/" + KeyString;

		File tmp_folder= new File(path_str);
		tmp_folder.mkdir();
	}

	/**
	 * Returns text after the last slash: "/a/b/c.mp4" gives "c.mp4", "c.mp4" is unchanged and
	 * "dir/" gives "".
	 */
	public String ExtractFileName(String file_path)
	{
		String file_name;

		int slashPos= file_path.lastIndexOf("/");

		if (slashPos != -1)
		{
			file_name= file_path.substring(slashPos + 1);
		}
		else
		{
			file_name= file_path;
		}

		return file_name;
	}

	/**
	 * Deletes what is inside the SD thumbnail folder through FileManager.DeleteSubFile.
	 */
	public void DeleteAllSDThumbnailFolder()
	{
		String path_str= APP_DATA_THUMB_SD_FOLDER;
		mFileManager.DeleteSubFile(path_str);
	}

	/**
	 * Makes Config/app.ini under the external root as an empty file when absent.
	 */
	public void CreateThumbnailConfig()
	{
		String external_folder= mStorageManager.GetDefaultExternalRootPath();
		external_folder+= "/Config";
		File tmp_folder= new File(external_folder);
		if (!tmp_folder.exists())
		{
			tmp_folder.mkdir();
		}

		external_folder+= "/app.ini";

		File tmp_config_file= new File(external_folder);

		if (tmp_config_file.exists() == false)
		{
			try
			{
				tmp_config_file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when both the Config folder and app.ini in it exist.
	 */
	public boolean IsThumbnailConfigExist()
	{
		boolean ret= false;

		String external_folder= mStorageManager.GetDefaultExternalRootPath();
		external_folder+= "/Config";
		File tmp_folder= new File(external_folder);

		if (tmp_folder.exists())
		{
			external_folder+= "/app.ini";

			File tmp_config_file= new File(external_folder);

			if (tmp_config_file.exists())
			{
				ret= true;
			}
		}

		return ret;
	}

	/**
	 * On media mount: stops the thumbnail thread without restarting it, rebuilds StorageManager,
	 * recounts external and internal media and refreshes the buttons.
	 */
	private BroadcastReceiver mSDMountReceiver= new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			if (mThumbnailBackgroundExtractionThread != null)
			{
				mThumbnailBackgroundExtractionThread.setCurrentState(ThumbnailBackgroundExtractionThread.STATE_DONE);
			}

			// external
			mStorageManager.CreateStorageManager(StorageActivity.this);
			mCurrentPath= mStorageManager.GetDefaultExternalVideoPath();
			mFileManager.SetDefaultPath(mCurrentPath);

			if (mCurrentPath.compareTo("/") == 0)
			{
				// Add SD Card Check
				int tmp_state= mStorageManager.IsSDCardEmpty();

				// IsSDCardEmpty -1 gives -1 (unloaded); 0 and 1 both give -2 (formatted); any
				// other value leaves the previous count.
				if (tmp_state == -1)
				{
					external_files_count= -1;
				}
				else if (tmp_state == 0)
				{
					external_files_count= -2;
				}
				else if (tmp_state == 1)
				{
					external_files_count= -2;
				}
			}
			else
			{
				if (mCurrentPath != null)
				{
					File tmp_path= new File(mCurrentPath);

					if (tmp_path.exists() == true)
					{
						external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
					}
					else
					{
						// Add SD Card Check
						int tmp_state= mStorageManager.IsSDCardEmpty();
						if (tmp_state == -1)
						{
							external_files_count= -1;
						}
						else if (tmp_state == 0)
						{
							external_files_count= -2;
						}
						else if (tmp_state == 1)
						{
							external_files_count= -2;
						}
					}
				}
			}

			// internal
			{
				mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
				mFileManager.SetDefaultPath(mCurrentPath);
				internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

				if (mStorageManager.IsEmulatedInternalStorageExist() == false)
				{
					internal_files_count= -1;
				}
			}
			// The counts above only take effect on screen once the lists are rebuilt here.
			ListUpdate();
		}
	};

	/**
	 * On media unmount: same refresh as the mount receiver, except a missing external path gives
	 * -1 without asking IsSDCardEmpty.
	 */
	private BroadcastReceiver mSDUnmountReceiver= new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (mThumbnailBackgroundExtractionThread != null)
			{
				mThumbnailBackgroundExtractionThread.setCurrentState(ThumbnailBackgroundExtractionThread.STATE_DONE);
			}

			mStorageManager.CreateStorageManager(StorageActivity.this);
			mCurrentPath= mStorageManager.GetDefaultExternalVideoPath();
			mFileManager.SetDefaultPath(mCurrentPath);
			if (mCurrentPath.compareTo("/") == 0)
			{
				external_files_count= -1;
			}
			else
			{
				if (mCurrentPath != null)
				{
					File tmp_path= new File(mCurrentPath);

					if (tmp_path.exists() == true)
					{
						external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
					}
					else
					{
						external_files_count= -1;
					}
				}
			}

			// internal
			{
				mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
				mFileManager.SetDefaultPath(mCurrentPath);
				internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

				if (mStorageManager.IsEmulatedInternalStorageExist() == false)
				{
					internal_files_count= -1;
				}
			}
			ListUpdate();
		}
	};

	/**
	 * Allocates the four parallel lists, fills them and paints the buttons; must run before
	 * ListUpdate, onClick or onActivityResult read them.
	 */
	public void ListInit()
	{
		mFileCountArray= new ArrayList<Integer>();
		mStorageTypeArray= new ArrayList<Integer>();
		mStorageViewableArray= new ArrayList<String>();

		mStorageStateArray= new ArrayList<Integer>();

		GetStorageInfoArray();

		refreshButtons();
	}

	public void ListUpdate()
	{
		GetStorageInfoArray();

		refreshButtons();
	}

	/**
	 * Rebuilds the lists from the current counts: file counts in button order, state entries
	 * (internal, external, access-point connection, three UNLOADED, Wi-Fi) and six labels.
	 * Example: internal_files_count 12 gives the internal label with "(12)" appended and LOADED.
	 */
	private void GetStorageInfoArray()
	{
		if (mFileCountArray.size() > 0)
			mFileCountArray.clear();
		if (mStorageTypeArray.size() > 0)
			mStorageTypeArray.clear();
		if (mStorageViewableArray.size() > 0)
			mStorageViewableArray.clear();
		if (mStorageStateArray.size() > 0)
			mStorageStateArray.clear();

		mFileCountArray.add(internal_files_count);
		mFileCountArray.add(external_files_count);
		mFileCountArray.add(wifi_files_count);
		// Zero placeholders for the three helper buttons keep the counts aligned with the button
		// indices.
		mFileCountArray.add(0);
		mFileCountArray.add(0);
		mFileCountArray.add(0);

		mStorageTypeArray.add(STORAGE_TYPE_INTERNAL);
		mStorageTypeArray.add(STORAGE_TYPE_EXTERNAL);
		mStorageTypeArray.add(STORAGE_TYPE_WIFI);
		mStorageTypeArray.add(STORAGE_TYPE_FAQ_HELPER);
		mStorageTypeArray.add(STORAGE_TYPE_EXTERNAL_SELECTOR);
		mStorageTypeArray.add(STORAGE_TYPE_WIFI_SELECTOR);

		int internal_file_count= mFileCountArray.get(STORAGE_INDEX_INTERNAL);
		String internal_storage= getString(R.string.internal_storage_text_multi_line);

		String external_storage= getString(R.string.external_storage_text_multi_line);

		String wifi_storage= getString(R.string.wifi_storage_text_multi_line);

		String unregnized_storage= getString(R.string.unrecognized_external_storage_text);

		String internal_memory_text;

		if (internal_file_count == -1)
		{
			mStorageStateArray.add(STORAGE_STATE_UNLOADED);
			internal_memory_text= internal_storage + "(0)";
		}
		else
		{
			mStorageStateArray.add(STORAGE_STATE_LOADED);
			internal_memory_text= internal_storage + "(" + Integer.toString(internal_file_count) + ")";
		}

		mStorageViewableArray.add(internal_memory_text);

		// external
		int external_file_count= mFileCountArray.get(STORAGE_INDEX_EXTERNAL);

		String external_memory_text;

		// -1 and -2 both show the unrecognised label with "(0)", but record different states.
		if (external_file_count == -1)
		{
			mStorageStateArray.add(STORAGE_STATE_UNLOADED);
			external_memory_text= unregnized_storage + "(0)";
		}
		else if (external_file_count == -2)
		{
			mStorageStateArray.add(STORAGE_STATE_FORMATTED);
			external_memory_text= unregnized_storage + "(0)";
		}
		else
		{

			mStorageStateArray.add(STORAGE_STATE_LOADED);
			external_memory_text= external_storage + "(" + Integer.toString(external_file_count) + ")";
		}

		// The connection check, not wifi_files_count, decides the Wi-Fi button's state in slot 2.
		boolean ret= isConnectedBlackVueAP();

		if (ret == false)
		{
			mStorageStateArray.add(STORAGE_STATE_UNLOADED);
		}
		else
		{
			mStorageStateArray.add(STORAGE_STATE_LOADED);
		}
		// Three UNLOADED placeholders for the helper slots; the Wi-Fi count's state follows as a
		// seventh entry.
		mStorageStateArray.add(STORAGE_STATE_UNLOADED);
		mStorageStateArray.add(STORAGE_STATE_UNLOADED);

		mStorageStateArray.add(STORAGE_STATE_UNLOADED);

		mStorageViewableArray.add(external_memory_text);

		// wifi
		if (mFileCountArray.size() >= 3)
		{
			int wifi_file_count= mFileCountArray.get(STORAGE_INDEX_WIFI);
			String wifi_memory_text;

			if (wifi_file_count == -1)
			{
				mStorageStateArray.add(STORAGE_STATE_UNLOADED);
				wifi_memory_text= unregnized_storage;
			}
			else if (wifi_file_count == -2)
			{
				mStorageStateArray.add(STORAGE_STATE_FORMATTED);
				wifi_memory_text= unregnized_storage;
			}
			else
			{

				mStorageStateArray.add(STORAGE_STATE_LOADED);
				wifi_memory_text= wifi_storage;
			}

			mStorageViewableArray.add(wifi_memory_text);

			mStorageViewableArray.add(getString(R.string.as_helper));
			mStorageViewableArray.add(getString(R.string.sd_helper));
			mStorageViewableArray.add(getString(R.string.wifi_helper));
		}
	}

	/**
	 * Shows title as the message of a cancellable alert with one OK button that only closes it.
	 */
	public void alert_ok_dialog(String title)
	{
		String title_string= title;

		AlertDialog.Builder alt_bld= new AlertDialog.Builder(this);
		alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert= alt_bld.create();
		// Icon for AlertDialog
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}


	/**
	 * OK launches the successor package when it has a launcher activity, opens its store page when
	 * not connected to the device access point, and otherwise only closes; Later goes on to
	 * showWarningDrivingMessage.
	 */
	private void showNewAppUpgradeMessage()
	{
		String title_str= getString(R.string.str_warninig);
		String ok_str= "OK";
		String cancel_str= "Later";
		String message_str= getString(R.string.this_app_is_no_longer_supported);

		new AlertDialog.Builder(this).setMessage(message_str).setPositiveButton(ok_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				if (excuteBlackVueCApp() == true)
				{
					Intent intent = getPackageManager().getLaunchIntentForPackage("comb.blackvuec");
					
					startActivity(intent);
					
					finish();
				}
				else if (isConnectedBlackVueAP() == false)
				{
					// Finishing after leaving for the store page returns the user to the store,
					// not this screen.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "comb.blackvuec"));
					startActivity(intent);

					finish();
				}
			}
		}).setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				showWarningDrivingMessage();
			}
		}).show();
	}

	/**
	 * True when any launcher activity belongs to the successor package, found by scanning every
	 * launcher entry.
	 */
	private boolean excuteBlackVueCApp()
	{
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		boolean installedBlackvuec = false;

		String packageName = "";
		List<ResolveInfo> installedApps = getPackageManager().queryIntentActivities(mainIntent, 0);
		for (ResolveInfo ai : installedApps) 
		{
			packageName = ai.activityInfo.packageName;
			if (packageName != null) 
			{

				if (packageName.compareTo("comb.blackvuec")==0)
				{
					installedBlackvuec = true;
					break;
				}
			}
		}

		return installedBlackvuec;
	}

	/**
	 * Only on a fresh start. Without a stored LOCATION value it asks for consent: yes stores "1"
	 * and shows the driving warning, no finishes the activity. With any stored value the driving
	 * warning appears straight away.
	 */
	private void showWarningDrivingMessage()
	{
		if (mIsFirstStart)
		{
			getResources().getConfiguration().locale.getDisplayLanguage();

			if (ReadLocationInfoConfig() == null)
			{
				String title_str= getString(R.string.str_warninig);
				String ok_str= getString(R.string.str_yes);
				String cancel_str= getString(R.string.str_no);
				String message_str= getString(R.string.location_history);
	
				new AlertDialog.Builder(this).setMessage(message_str).setPositiveButton(ok_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						WriteLocationInfoConfig("1");
	
						String warning_error_title= getString(R.string.warning_while_driving_title);
						String warning_error_message= getString(R.string.warning_while_driving_text);
	
						AlertDialog.Builder alt_bld= new AlertDialog.Builder(StorageActivity.this);
	
						alt_bld.setTitle(warning_error_title);
	
						alt_bld.setMessage(warning_error_message).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
	
						AlertDialog alert= alt_bld.create();
						// Icon for AlertDialog
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
				}).setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				}).show();
			}
			else
			{
				String warning_error_title= getString(R.string.warning_while_driving_title);
				String warning_error_message= getString(R.string.warning_while_driving_text);

				AlertDialog.Builder alt_bld= new AlertDialog.Builder(this);

				alt_bld.setTitle(warning_error_title);

				alt_bld.setMessage(warning_error_message).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						dialog.dismiss();
					}
				});

				AlertDialog alert= alt_bld.create();
				// Icon for AlertDialog
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		}
	}

	/**
	 * Works only when not connected to the device access point, since it needs the internet:
	 * downloads the firmware list, builds the model list and opens FirmwareMenu with the download
	 * path, or shows a toast when the download fails.
	 */
	public void show_fw_download()
	{
		boolean connection_ret= isConnectedBlackVueAP();
		if (connection_ret == false)
		{
			int result;
			mDownloadPathString= "/data/data/comb.BBClient/files/" + DOWNLOADED_ZIP;

			result= temporary_download_firmware_info();

			if (result >= 0)
			{
				String count_str= mTemporaryFWUpgradeFile.getStringProperty("models_info", "model_count");

				if (mFirmwareModelManager != null)
				{
					mFirmwareModelManager.clear();
					mFirmwareModelManager= null;
				}

				mFirmwareModelManager= new FirmwareModelManager();

				// Same parse as the thumbnail thread: sections model_list_1 to model_list_N,
				// languages split on commas.
				int model_count= Integer.parseInt(count_str);

				for (int i= 1; i <= model_count; ++i)
				{
					String index_str= Integer.toString(i);

					String model_name_index= "model_list_" + index_str;

					String model_name_str= mTemporaryFWUpgradeFile.getStringProperty(model_name_index, "model_type");
					String language_name_str= mTemporaryFWUpgradeFile.getStringProperty(model_name_index, "model_languages");

					FirmwareModelManager.SupportedModel tmp_models= new FirmwareModelManager.SupportedModel();

					tmp_models.model_name= model_name_str;

					if (language_name_str != null)
					{
						String[] tokens= language_name_str.trim().split("\\s*,\\s*");

						for (int x= 0; x < tokens.length; ++x)
						{
							tmp_models.language_array.add(tokens[x]);
						}

						mFirmwareModelManager.add_supported_model(tmp_models);
					}
				}

				Intent i= new Intent(this, FirmwareMenu.class);

				i.putExtra(STORAGE_DOWNLOAD_PATH, mDownloadPathString);
				i.putExtra(FIRMWARE_MODEL_MANAGER_TYPE_TEXT, mFirmwareModelManager);

				startActivityForResult(i, 0);
			}
			else
			{
				String toast_string= getString(R.string.not_in_network);
				Toast.makeText(this, toast_string, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			String internet_error= getString(R.string.only_mobile_network_function);
			alert_ok_dialog(internet_error);
		}
	}

	/**
	 * Opens the firmware download for a long press on wholelayout; every long press is consumed.
	 */
	@Override
	public boolean onLongClick(View view)
	{
		if (view.getId() == R.id.wholelayout)
		{
			show_fw_download();
		}

		return true;
	}

	/**
	 * Posts "initialize" to storageActivityHander; used by initialize to move setup off onCreate's
	 * call stack.
	 */
	class InitializationRunnable implements Runnable
	{
		@Override
		public void run()
		{
			Message msg= storageActivityHander.obtainMessage();
			Bundle b= new Bundle();

			b.putString("type", "initialize");
			msg.setData(b);

			storageActivityHander.sendMessage(msg);
		}
	}

	/**
	 * A null filter clears the tint; otherwise LightingColorFilter multiplies each channel, so
	 * 0x6D (109) scales white 255 down to about 109. invalidateSelf forces a redraw.
	 */
	private void setColorFilter(View v, Integer filter)
	{
		if (filter == null)
			v.getBackground().clearColorFilter();
		else
		{
			LightingColorFilter darken= new LightingColorFilter(filter, 0);
			v.getBackground().setColorFilter(darken);
		}

		v.getBackground().invalidateSelf();
	}

	/**
	 * Darkens a view on press and restores it on release, cancel, or a move outside its visible
	 * rectangle; returning false lets click listeners still fire.
	 */
	public class ViewTouchHighlighter implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// Adds lighting effect to background
					setColorFilter(v, 0x6D6D6D);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					setColorFilter(v, null);
					break;
				case MotionEvent.ACTION_MOVE:

					Rect r= new Rect(); // get the hit rectangle
					v.getLocalVisibleRect(r);

					int originX= (int) event.getX();
					int originY= (int) event.getY();

					// Moving outside clears the tint, and a later release there does not count as
					// a click.
					if (!(r.contains(originX, originY)))
					{
						setColorFilter(v, null);
					}

					break;
			}
			return false;
		}
	}

	/**
	 * Asks for confirmation before listing mount paths; yes opens show_micro_sd_configuration.
	 */
	private void show_app_configuration_warninig1()
	{
		String title_str= getString(R.string.str_warninig);
		String ok_str= getString(R.string.str_yes);
		String cancel_str= getString(R.string.str_no);
		String message_str= getString(R.string.external_storage_path_selection_warning_message);

		new AlertDialog.Builder(this).setTitle(title_str).setMessage(message_str).setPositiveButton(ok_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				show_micro_sd_configuration();
			}
		}).setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}

	/**
	 * On confirmation saves path_str as the external SD path, stops the thumbnail thread and
	 * recounts storage as the mount receiver does, then refreshes the buttons.
	 */
	private void show_app_configuration_warninig2(final String path_str)
	{
		String title_str= getString(R.string.str_warninig);
		String ok_str= getString(R.string.str_yes);
		String cancel_str= getString(R.string.str_no);

		String tmp_res_str= getString(R.string.external_storage_path_selection_warning_message2);

		String message_str= String.format(tmp_res_str, path_str);

		new AlertDialog.Builder(this).setTitle(title_str).setMessage(message_str).setPositiveButton(ok_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				{
					mStorageManager.set_external_sd_path_to_info_file(path_str);

					if (mThumbnailBackgroundExtractionThread != null)
					{
						mThumbnailBackgroundExtractionThread.setCurrentState(ThumbnailBackgroundExtractionThread.STATE_DONE);
					}

					mStorageManager.CreateStorageManager(StorageActivity.this);
					mCurrentPath= mStorageManager.GetDefaultExternalVideoPath();
					mFileManager.SetDefaultPath(mCurrentPath);

					if (mCurrentPath.compareTo("/") == 0)
					{
						// Add SD Card Check
						int tmp_state= mStorageManager.IsSDCardEmpty();

						if (tmp_state == -1)
						{
							external_files_count= -1;
						}
						else if (tmp_state == 0)
						{
							external_files_count= -2;
						}
						else if (tmp_state == 1)
						{
							external_files_count= -2;
						}
					}
					else
					{
						if (mCurrentPath != null)
						{
							File tmp_path= new File(mCurrentPath);

							if (tmp_path.exists() == true)
							{
								external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
							}
							else
							{
								// Add SD Card Check
								int tmp_state= mStorageManager.IsSDCardEmpty();
								if (tmp_state == -1)
								{
									external_files_count= -1;
								}
								else if (tmp_state == 0)
								{
									external_files_count= -2;
								}
								else if (tmp_state == 1)
								{
									external_files_count= -2;
								}
							}
						}
					}

					{
						mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
						mFileManager.SetDefaultPath(mCurrentPath);
						internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

						if (mStorageManager.IsEmulatedInternalStorageExist() == false)
						{
							internal_files_count= -1;
						}
					}

					ListUpdate();
				}

			}
		}).setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}

	/**
	 * Lists each mount path plus a final "no selection" entry at index array_size. Example: two
	 * mounts give paths at 0 and 1 and "no selection" at 2. Choosing it removes the saved path and
	 * refreshes; choosing a path asks again through show_app_configuration_warninig2; a null path
	 * list shows nothing.
	 */
	private void show_micro_sd_configuration()
	{
		ArrayList<String> tmp_path_array= mStorageManager.get_mount_path_array();

		if (tmp_path_array != null)
		{
			final int array_size= tmp_path_array.size();

			final CharSequence[] final_mount_path_array= new CharSequence[array_size + 1];

			for (int x= 0; x < array_size; ++x)
			{
				final_mount_path_array[x]= (CharSequence) (tmp_path_array.get(x));
			}

			final_mount_path_array[tmp_path_array.size()]= (CharSequence) (getString(R.string.no_user_selected_sd_card_location));

			CharSequence[] mount_path_array= final_mount_path_array;

			String select_str= getString(R.string.str_select);
			String cancel_str= getString(R.string.str_no);
			String title_str= getString(R.string.select_external_storage_path);

			new AlertDialog.Builder(this).setTitle(title_str).setSingleChoiceItems(mount_path_array, -1, new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					// Only records the tap; the Select button acts on it.
					mPathSelectionIndex= which;
				}
			}).setPositiveButton(select_str, new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					// Without a tap in this dialog the value left from an earlier dialog is used,
					// and -1 does nothing.
					if (mPathSelectionIndex == array_size)
					{
						mStorageManager.remove_external_sd_path_from_info_file();

						if (mThumbnailBackgroundExtractionThread != null)
						{
							mThumbnailBackgroundExtractionThread.setCurrentState(ThumbnailBackgroundExtractionThread.STATE_DONE);
						}

						mStorageManager.CreateStorageManager(StorageActivity.this);
						mCurrentPath= mStorageManager.GetDefaultExternalVideoPath();
						mFileManager.SetDefaultPath(mCurrentPath);

						if (mCurrentPath.compareTo("/") == 0)
						{
							// Add SD Card Check
							int tmp_state= mStorageManager.IsSDCardEmpty();

							if (tmp_state == -1)
							{
								external_files_count= -1;
							}
							else if (tmp_state == 0)
							{
								external_files_count= -2;
							}
							else if (tmp_state == 1)
							{
								external_files_count= -2;
							}
						}
						else
						{
							if (mCurrentPath != null)
							{
								File tmp_path= new File(mCurrentPath);

								if (tmp_path.exists() == true)
								{
									external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
								}
								else
								{
									// Add SD Card Check
									int tmp_state= mStorageManager.IsSDCardEmpty();
									if (tmp_state == -1)
									{
										external_files_count= -1;
									}
									else if (tmp_state == 0)
									{
										external_files_count= -2;
									}
									else if (tmp_state == 1)
									{
										external_files_count= -2;
									}
								}
							}
						}

						{
							mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
							mFileManager.SetDefaultPath(mCurrentPath);
							internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

							if (mStorageManager.IsEmulatedInternalStorageExist() == false)
							{
								internal_files_count= -1;
							}
						}

						ListUpdate();
					}
					else if (mPathSelectionIndex >= 0 && mPathSelectionIndex < array_size)
					{
						final CharSequence[] mount_path_array= final_mount_path_array;

						String tmp_path_str= (String) mount_path_array[mPathSelectionIndex];

						show_app_configuration_warninig2(tmp_path_str);
					}

				}
			}).setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
		}
	}

	/**
	 * Returns [APP] MANUALPATH from prog2.ini in the files directory, creating an empty file first
	 * when absent.
	 */
	public String ReadManualPathConfig()
	{
		String tmp_pkg_name= glob_application.getAppContext().getPackageName();
		String internal_mem_dir= "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path= internal_mem_dir + "prog2.ini";

		File tmp_file= new File(tmp_file_path);
		if (tmp_file.exists() == false)
		{
			FileOutputStream f_output= null;
			try
			{
				f_output= openFileOutput("prog2.ini", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE);
				f_output.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		AppIniConfig= new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "MANUALPATH");
	}

	/**
	 * Dispatches custom menu selections by item id.
	 */
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection)
	{
		int selected_options= selection.getId();

		if (selected_options == MENU_ITEM_1)
		{
			// No SD root shows a toast. A root other than /mnt/sdcard without the
			// no_internal_storage marker file opens FileEditAct to sd_manager, allowed only when
			// not on the device access point; otherwise FileEditAct opens to
			// removable_internal_dir.
			String tmp_root_path= mStorageManager.get_micro_sd_root_path();
			File no_internal_file= new File("/mnt/sdcard/no_internal_storage");

			if (tmp_root_path == null)
			{
				String external_storage_invalid_string= getString(R.string.external_storage_invalid);
				Toast.makeText(this, external_storage_invalid_string, Toast.LENGTH_SHORT).show();
			}
			else if (mStorageManager.isThisSameDirPath("/mnt/sdcard", tmp_root_path) == false && no_internal_file.exists() == false)
			{
				boolean connection_ret= isConnectedBlackVueAP();
				if (connection_ret == false)
				{
					Intent i= new Intent(this, FileEditAct.class);
					i.putExtra(STORAGE_TYPE, -1);
					i.putExtra("from", "empty_dir");
					i.putExtra("to", "sd_manager");
					i.putExtra(STORAGE_INSTALL_PATH, tmp_root_path);

					startActivityForResult(i, 0);
				}
				else
				{
					String internet_error= getString(R.string.only_mobile_network_function);
					alert_ok_dialog(internet_error);
				}
			}
			else
			{
				Intent i= new Intent(this, FileEditAct.class);
				i.putExtra(STORAGE_TYPE, -1);
				i.putExtra("from", "empty_dir");
				i.putExtra("to", "removable_internal_dir");

				startActivityForResult(i, 0);
			}
		}
		else if (selected_options == MENU_ITEM_2)
		{
			show_fw_download();
		}
	}
	
	/**
	 * Returns [APP] LOCATION from prog2.ini, creating an empty file first; null means consent was
	 * never recorded.
	 */
	public String ReadLocationInfoConfig()
	{
		String tmp_pkg_name= glob_application.getAppContext().getPackageName();
		String internal_mem_dir= "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path= internal_mem_dir + "prog2.ini";

		File tmp_file= new File(tmp_file_path);
		if (tmp_file.exists() == false)
		{
			FileOutputStream f_output= null;
			try
			{
				f_output= openFileOutput("prog2.ini", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE);
				f_output.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		AppIniConfig= new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "LOCATION");
	}
	
	/**
	 * Writes [APP] LOCATION to prog2.ini and saves it.
	 */
	public void WriteLocationInfoConfig(String val)
	{
		String tmp_pkg_name= getApplicationContext().getPackageName();
		String internal_mem_dir= "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path= internal_mem_dir + "prog2.ini";

		File tmp_file= new File(tmp_file_path);
		if (tmp_file.exists() == false)
		{
			FileOutputStream f_output= null;
			try
			{
				f_output= openFileOutput("prog2.ini", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE);
				f_output.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		AppIniConfig= new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "LOCATION", val);
		AppIniConfig.save();
	}

	/**
	 * True when a configured network with this SSID (compared with added quotes) has status
	 * DISABLED; removeWifiBlackVueAp polls it after disableNetwork.
	 */
	public boolean is_ssid_already_disabled(String ssid_str)
	{
		boolean is_already_disabled= false;
		WifiManager tmpWifi;
		tmpWifi= (WifiManager) getSystemService(Context.WIFI_SERVICE);

		WifiInfo tmpInfo= tmpWifi.getConnectionInfo();

		List<WifiConfiguration> list= tmpWifi.getConfiguredNetworks();

		if (list != null)
		{
			for (WifiConfiguration i : list)
			{
				if (i.SSID == null)
				{

				}
				else
				{
					if (i.SSID.equals("\"" + ssid_str + "\""))
					{
						if (i.status == WifiConfiguration.Status.DISABLED)
						{
							is_already_disabled= true;
							break;
						}
					}
				}
			}
		}

		if (is_already_disabled == true)
		{
			Log.e(TAG, String.format("%s is disabled", ssid_str));
		}
		else
		{
			Log.e(TAG, String.format("%s is enabled", ssid_str));
		}

		return is_already_disabled;
	}

	private String get_build_date_string()
	{
		String read_str= null;

		InputStream input= getResources().openRawResource(R.raw.build);

		try
		{
			byte[] buffer= new byte[32];
			int bytesRead;

			while ((bytesRead= input.read(buffer)) > 0)
			{
				read_str= new String(buffer, 0, bytesRead);
			}

			input.close();
		}
		catch (IOException e)
		{
			return null;
		}

		read_str.trim();

		return read_str;
	}

	/**
	 * Routes taps by view id; storage buttons check the state lists, so ListInit must have run.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.front_fw_download_button)
		{
			show_fw_download();
		}
		else if (v.getId() == R.id.internal_storage_button)
		{
			// Only a LOADED internal slot opens the list viewer, which receives mFileManager as an
			// extra.
			if (mStorageStateArray.get(INTERNAL_STORAGE_INDEX) == STORAGE_STATE_LOADED)
			{
				Intent i= new Intent(this, LocalListViewerAct.class);
				i.putExtra(STORAGE_TYPE, INTERNAL_STORAGE_INDEX);
				i.putExtra(LOCALFILEMANAGER_TYPE_TEXT, mFileManager);

				startActivityForResult(i, 0);
				overridePendingTransition(R.anim.zoomenter, R.anim.zoomout);
			}
			else
			{
				// internal storage invalid!
				String internal_storage_invalid_string= getString(R.string.internal_storage_invalid);
				if (mToast == null)
				{
					mToast= null;
					mToast= Toast.makeText(this, internal_storage_invalid_string, Toast.LENGTH_SHORT);
				}
				else
				{
					mToast.setText(internal_storage_invalid_string);
				}

				mToast.show();
			}

		}
		else if (v.getId() == R.id.sd_storage_button)
		{
			if (mStorageStateArray.get(EXTERNAL_STORAGE_INDEX) == STORAGE_STATE_LOADED)
			{
				Intent i= new Intent(this, LocalListViewerAct.class);
				i.putExtra(STORAGE_TYPE, EXTERNAL_STORAGE_INDEX);
				i.putExtra(LOCALFILEMANAGER_TYPE_TEXT, mFileManager);

				startActivityForResult(i, 0);
				overridePendingTransition(R.anim.zoomenter, R.anim.zoomout);
			}
			else
			{
				// Distinguishes no SD card at all from a card that is present but holds no
				// recognised storage.
				String tmp_root_path= mStorageManager.get_micro_sd_root_path();

				if (tmp_root_path == null)
				{
					String external_storage_invalid_string= getString(R.string.external_storage_invalid);

					if (mToast == null)
					{
						mToast= Toast.makeText(this, external_storage_invalid_string, Toast.LENGTH_SHORT);
					}
					else
					{
						mToast.setText(external_storage_invalid_string);
					}

					mToast.show();
				}
				else
				{
					String blackvue_storage_invalid_string= getString(R.string.blackvue_storage_invalid);

					if (mToast == null)
					{
						mToast= Toast.makeText(this, blackvue_storage_invalid_string, Toast.LENGTH_SHORT);
					}
					else
					{
						mToast.setText(blackvue_storage_invalid_string);
					}

					mToast.show();
				}
			}
		}
		else if (v.getId() == R.id.wifi_bb_button)
		{
			WifiManager tmpWifi= (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (tmpWifi != null)
			{
				if (tmpWifi.isWifiEnabled())
				{
					tmpWifi.startScan();
				}
			}

			// On the device access point, CommuConnectAsyncTask connects to its fixed address;
			// otherwise WifiAccessHelper opens to join it.
			boolean ret= isConnectedBlackVueAP();
			if (ret == true)
			{

				mCommuManager= glob_application.getAmbaManager();

				mCommuConnectAsyncTask= new CommuConnectAsyncTask();
				mCommuConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);

				mCommuConnectAsyncTask.execute((Void[])null);
			}
			else// AP와 연결되어있지 않은상태
			{
				Intent i= new Intent(this, WifiAccessHelper.class);
				startActivityForResult(i, 0);

			}
		}
		else if (v.getId() == R.id.as_manager_button)
		{
			// Opens the helper pop-up.
			Intent i= new Intent(this, PopUpAct.class);
			startActivityForResult(i, 0);
		}
		else if (v.getId() == R.id.sd_select_button)
		{
			show_app_configuration_warninig1();
		}
		else if (v.getId() == R.id.wifi_select_button)
		{
			// Requests a fresh scan before WifiChooseHelper opens.
			WifiManager tmpWifi= (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (tmpWifi != null)
			{
				if (tmpWifi.isWifiEnabled())
				{
					tmpWifi.startScan();
				}
			}

			Intent i= new Intent(this, WifiChooseHelper.class);
			startActivityForResult(i, 0);
		}
	}

	/**
	 * Fetches and checks the device's version file, opens CommuManager for some models, then
	 * starts WIFIListViewerAct with the device details; a progress dialog covers the work.
	 */
	public class CommuConnectAsyncTask extends AsyncTask <Void, String, Void>
	{
		private ProgressDialog dialog;
		private String mWifiIpStr;
		private MutableBoolean cancel_oper= new MutableBoolean(false);

		public void setIPStr(String ipStr)
		{
			mWifiIpStr= ipStr;
		}

		/**
		 * Marks the cancel flag and closes the dialog.
		 */
		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			try
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog= null;
				}
			}
			catch (Exception e)
			{}
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog= null;
				}
			}
			catch (Exception e)
			{}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			dialog= new ProgressDialog(StorageActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}

		/**
		 * Runs on a background thread; results reach the UI by starting an activity or posting to
		 * storageActivityHander.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			int ret= -1;
			String url_path_str;
			
			String model_name;
			String conf_ver_name;
			String version_name;
			String lang_name;

			String version_bin_path;
			String version_bin_file_name;
			// Requests /Config/version.bin on port 80 of mWifiIpStr and saves it as
			// net_version.bin.
			url_path_str= "http://" + mWifiIpStr + ":" + String.valueOf(80) + "/Config" + "/" + "version.bin";
			String tmp_pkg_name= getPackageName();
			String internal_mem_dir= "/data/data/" + tmp_pkg_name + "/files/";
			version_bin_file_name= "net_version.bin";
			version_bin_path= internal_mem_dir + version_bin_file_name;

			File version_bin_file= new File(version_bin_path);
			if (version_bin_file.exists() == true)
			{
				boolean delete_result= version_bin_file.delete();
			}

			ret= temporary_download_from_http(url_path_str, version_bin_file_name, 0, -1);

			// A failed download only closes the dialog; no viewer opens.
			if (ret < 0)
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog= null;
				}
			}
			else
			{
				INIFile temp_version_bin= new INIFile(version_bin_path);

				String temp_key;

				// [config] gives model and config version; [firmware] gives firmware version and
				// language.
				temp_key= "config";
				model_name= temp_version_bin.getStringProperty(temp_key, "model");
				conf_ver_name= temp_version_bin.getStringProperty(temp_key, "version");
				
				temp_key= "firmware";
				version_name= temp_version_bin.getStringProperty(temp_key, "version");
				lang_name= temp_version_bin.getStringProperty(temp_key, "language");
				
				// A false result has already posted "UseNewApp", so nothing else happens here.
				boolean check_result = checkSupportModel(model_name, conf_ver_name, version_name);
				
				if(check_result)
				{
					// One model always opens the connection; the others listed need a config
					// version of at least 1.06, so "1.05" skips opening and goes straight to the
					// viewer.
					boolean pass_connection= false;
					
					if (model_name.equals("750LW") == true)
					{
						pass_connection= true;
					}
					else if (Float.compare(Float.parseFloat(conf_ver_name), 1.06f) >= 0 && (model_name.equals("600GW") == true || model_name.equals("650GW")==true || 
							model_name.equals("500W") == true || model_name.equals("500GW") == true || model_name.equals("550GW")==true ||
							model_name.equals(("650GW1CH")) == true || model_name.equals(("550GW1CH")) == true ))
					{
						pass_connection= true;
					}
					
					if (pass_connection == true)
					{
						try
						{
							// A timeout posts CommuStreamError mode 5, whose dialog finishes the
							// activity, and returns without opening the viewer.
							mCommuManager.open(mWifiIpStr, null);
						}
						catch (CommuTimeoutException e)
						{
							Message localMsg= storageActivityHander.obtainMessage();
							Bundle b= new Bundle();
							b.putString("type", "CommuStreamError");
							b.putInt("mode", 5);
							localMsg.setData(b);
							storageActivityHander.sendMessage(localMsg);
	
							try
							{
								if (dialog != null)
								{
									dialog.dismiss();
									dialog= null;
								}
	
								return null;
							}
							catch (Exception exception)
							{
								return null;
							}
						}
					}
					
					{
						// The viewer receives the address, port 80 and the model, language,
						// firmware and config versions read above.
						Intent i= new Intent(StorageActivity.this, WIFIListViewerAct.class);
						i.putExtra(StorageActivity.STORAGE_TYPE, StorageActivity.STORAGE_INDEX_WIFI);
						i.putExtra(StorageActivity.LOCALFILEMANAGER_TYPE_TEXT, mFileManager);
	
						i.putExtra("upnp_ip", mWifiIpStr);
						i.putExtra("upnp_port", 80);
	
						i.putExtra("passwd_warning", -1);
						
						i.putExtra("fw_model_name", model_name);
						i.putExtra("fw_lang_name", lang_name);
						i.putExtra("fw_ver_name", version_name);
						i.putExtra("fw_conf_name", conf_ver_name);
	
						startActivityForResult(i, 0);
						overridePendingTransition(R.anim.zoomenter, R.anim.zoomout);
	
						try
						{
							if (dialog != null)
							{
								dialog.dismiss();
								dialog= null;
							}
						}
						catch (Exception e)
						{}
					}
				}
			}

			return null;
		}
	}

	/**
	 * Models outside the first list are never supported. The seven in the second test are
	 * supported while the firmware version is below 3.00; the three others in the first list while
	 * it is below 2.00. Example: a second-test model at "2.50" passes, a first-list-only one at
	 * "2.10" fails. Unsupported posts "UseNewApp".
	 */
	private boolean checkSupportModel(final String modelName, final String config_version, final String version_name) 
	{
		boolean support = true;
		
		if (modelName.compareTo("650GW")!=0 && modelName.compareTo("650GW1CH")!=0 
				&& modelName.compareTo("500W")!=0 && modelName.compareTo("500GW")!=0
				&& modelName.compareTo("550GW")!=0 && modelName.compareTo("550GW1CH")!=0 
				&& modelName.compareTo("530GW")!=0 && modelName.compareTo("530W")!=0
				&& modelName.compareTo("600GW")!=0
				&& modelName.compareTo("750LW")!=0)
		{
			support = false;
		}
		
		// This test can set support back to true, so models in the second list pass even if the
		// first check failed.
		if (modelName.compareTo("500W")!=0 && modelName.compareTo("500GW")!=0 && modelName.compareTo("550GW")!=0 && modelName.compareTo("550GW1CH")!=0 
				&& modelName.compareTo("530GW")!=0 && modelName.compareTo("530W")!=0 && modelName.compareTo("600GW")!=0)
		{
			if (Float.compare(Float.parseFloat(version_name), 2.00f) >= 0) support = false;
		}
		else 
		{
			if (Float.compare(Float.parseFloat(version_name), 3.00f) >= 0) support = false; 
			else support = true;
		}
		
		// The message is posted, so the dialog appears on the main thread even when called from
		// doInBackground.
		if(support == false)
		{
			Message localMsg= storageActivityHander.obtainMessage();
			Bundle b= new Bundle();
			b.putString("type", "UseNewApp");
			localMsg.setData(b);
			storageActivityHander.sendMessage(localMsg);	
		}
		
		return support;
	}

	/**
	 * Enables UnifiedViewAct only when the system shared libraries include the Google Maps
	 * library; DONT_KILL_APP keeps the process running through the change.
	 */
	void disableGoogleMapPlayerWhenNotAvailable()
	{
		try
		{
			String search_class= "com.google.android.maps";

			boolean hasLibraryInstalled= false;

			String[] installedLibraries= getPackageManager().getSystemSharedLibraryNames();
			if (installedLibraries != null)
			{
				for (String s : installedLibraries)
				{
					if (search_class.compareTo(s) == 0)
					{
						hasLibraryInstalled= true;
						break;
					}
				}
			}

			if (hasLibraryInstalled == false)
			{
				getPackageManager().setComponentEnabledSetting(new ComponentName(this, UnifiedViewAct.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			}
			else
			{

				getPackageManager().setComponentEnabledSetting(new ComponentName(this, UnifiedViewAct.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}

		}
		catch (ActivityNotFoundException anfe)
		{
			anfe.printStackTrace();
		}

	}

	private void displayNewAppAvailableMsg()
	{

		AlertDialog.Builder alert= new AlertDialog.Builder(this);

		alert.setTitle("Egads!");
		alert.setMessage("test");
		alert.show();
	}

	/**
	 * Reapplies the orientation preference, then acts on resultCode: network error, 200 with
	 * "oper", 0 to 2 with "process", 1000 firmware choice, 80 to 82 reconnect, 800 storage refresh
	 * and 801 firmware menu.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		int ret= mGlobApplication.isAutoRotation();

		if (ret == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (ret == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// Network error from a child screen shows the network problem alert.
		if (resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR)
		{
			//Network Error message dialog
			alert_ok_dialog(getString(R.string.network_problem));

		}
		else if (resultCode == 200)
		{
			// Code 200: "oper" selects delete, upgrade or removable_internal, and "path_result"
			// carries the path.
			if (data != null)
			{
				Bundle tmp_bundle= data.getExtras();
				if (tmp_bundle != null)
				{
					String result_str= data.getExtras().getString("oper");
					if (result_str == null || result_str.compareTo("") == 0)
					{

					}
					else
					{
						String PathString= data.getExtras().getString("path_result");

						if (result_str.compareTo("delete") == 0)
						{
							String external_folder= mStorageManager.GetDefaultExternalVideoPath();
							String internal_folder= mStorageManager.GetDefaultInternalVideoPath();

							String title_string= "";

							// The message depends on which default folder the path is; any other
							// path gets an empty message.
							if (PathString.compareTo(external_folder) == 0)
							{
								title_string= getString(R.string.delete_all_external_ask);
							}
							else if (PathString.compareTo(internal_folder) == 0)
							{
								title_string= getString(R.string.delete_all_internal_ask);
							}

							AlertDialog.Builder alt_bld= new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string).setCancelable(false).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									int total_count;

									// That storage's thumbnails are deleted before its videos;
									// internal deletion is refused with a toast when emulated
									// internal storage is missing.
									if (PathString.compareTo(external_folder) == 0)
									{
										mFileManager.DeleteSubFile(APP_DATA_THUMB_SD_FOLDER);
									}
									else if (PathString.compareTo(internal_folder) == 0)
									{
										if (mStorageManager.IsEmulatedInternalStorageExist() == false)
										{
											String app_ver= getString(R.string.internal_storage_invalid2);
											Toast.makeText(StorageActivity.this, app_ver, Toast.LENGTH_SHORT).show();
											return;
										}
										else
										{
											mFileManager.DeleteSubFile(APP_DATA_THUMB_MEM_FOLDER);
										}

									}

									// The success alert appears only when at least one file was
									// deleted; counts and buttons are refreshed in every case.
									total_count= mFileManager.DeleteSubFile(PathString);

									if (total_count > 0)
									{
										String external_result_str= getString(R.string.delete_file_success);
										alert_ok_dialog(external_result_str);
									}

									{
										// external
										mCurrentPath= mStorageManager.GetDefaultExternalVideoPath();
										mFileManager.SetDefaultPath(mCurrentPath);

										if (mCurrentPath.compareTo("/") == 0)
										{
											external_files_count= -1;
										}
										else
										{
											if (mCurrentPath != null)
											{
												File tmp_path= new File(mCurrentPath);

												if (tmp_path.exists() == true)
												{
													external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
												}
												else
												{
													external_files_count= -1;
												}
											}
										}
									}

									{
										// internal
										mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
										mFileManager.SetDefaultPath(mCurrentPath);
										internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

										if (mStorageManager.IsEmulatedInternalStorageExist() == false)
										{
											internal_files_count= -1;
										}
									}
									ListUpdate();
								}
							}).setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
								}
							});

							AlertDialog alert= alt_bld.create();
							// Icon for AlertDialog
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						}
						else if (result_str.compareTo("upgrade") == 0)
						{
							// Builds the firmware list as show_fw_download does and opens
							// FirmwareMenu with the install path, or shows a toast when the list
							// download fails.
							mInstallPathString= PathString;

							int result= temporary_download_firmware_info();

							if (result >= 0)
							{
								String count_str= mTemporaryFWUpgradeFile.getStringProperty("models_info", "model_count");

								if (mFirmwareModelManager != null)
								{
									mFirmwareModelManager.clear();
									mFirmwareModelManager= null;
								}

								mFirmwareModelManager= new FirmwareModelManager();

								int model_count= Integer.parseInt(count_str);

								for (int i= 1; i <= model_count; ++i)
								{
									String index_str= Integer.toString(i);

									String model_name_index= "model_list_" + index_str;

									String model_name_str= mTemporaryFWUpgradeFile.getStringProperty(model_name_index, "model_type");
									String language_name_str= mTemporaryFWUpgradeFile.getStringProperty(model_name_index, "model_languages");

									FirmwareModelManager.SupportedModel tmp_models= new FirmwareModelManager.SupportedModel();

									tmp_models.model_name= model_name_str;

									if (language_name_str != null)
									{
										String[] tokens= language_name_str.trim().split("\\s*,\\s*");

										for (int x= 0; x < tokens.length; ++x)
										{
											tmp_models.language_array.add(tokens[x]);
										}

										mFirmwareModelManager.add_supported_model(tmp_models);
									}
								}

								Intent i= new Intent(this, FirmwareMenu.class);

								i.putExtra(STORAGE_INSTALL_PATH, mInstallPathString);
								i.putExtra(FIRMWARE_MODEL_MANAGER_TYPE_TEXT, mFirmwareModelManager);

								startActivityForResult(i, 0);
							}
							else
							{
								String toast_string= getString(R.string.no_server_fw_upgrade_config);
								Toast.makeText(this, toast_string, Toast.LENGTH_SHORT).show();
							}
						}
						else if (result_str.compareTo("removable_internal") == 0)
						{
							// Creates RemovableBlackVueInternal/Movies under the app's external
							// files folder on root 2, then rebuilds StorageManager and refreshes
							// counts so the new folder is picked up.
							String extArtificialInternalVideoPath2 = mStorageManager.GetDefaultExternalRootPath2();
							
							String tmp_pkg_name= getPackageName();
							
							extArtificialInternalVideoPath2 += "/Android/data/" + tmp_pkg_name + "/files/" + "RemovableBlackVueInternal" + "/" + "Movies";
							
							new File(extArtificialInternalVideoPath2).mkdirs();
							
							mStorageManager.CreateStorageManager(StorageActivity.this);			
							
							mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
							
							mFileManager.SetDefaultPath(mCurrentPath);
							
							if (mCurrentPath.compareTo("/") == 0)
							{
								external_files_count= -1;
							}
							else
							{
								if (mCurrentPath != null)
								{
									File tmp_path= new File(mCurrentPath);

									if (tmp_path.exists() == true)
									{
										external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
									}
									else
									{
										external_files_count= -1;
									}
								}
							}

							// internal
							{
								mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
								mFileManager.SetDefaultPath(mCurrentPath);
								internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

								if (mStorageManager.IsEmulatedInternalStorageExist() == false)
								{
									internal_files_count= -1;
								}
							}

							ListUpdate();
							alert_ok_dialog(getString(R.string.made_removable_internal_storage));
						}
					}
				}
			}
		}
		else if ((resultCode == 0) || (resultCode == 1) || (resultCode == 2))
		{

			// Codes 0 to 2: "process" is none (refresh counts), or shift_to_internal,
			// shift_to_external or shift_to_wifi, which repeat the matching button action.
			if (data != null)
			{
				Bundle tmp_bundle= data.getExtras();
				if (tmp_bundle != null)
				{
					String result_str= data.getExtras().getString("process");
					if (result_str == null || result_str.compareTo("") == 0)
					{

					}
					else
					{
						if (result_str.compareTo("none") == 0)
						{
							// StorageManager is null when a result arrives before the initialize
							// message has been handled.
							if (mStorageManager == null)
							{
								Log.e(TAG, "mStorageManager가 null입니다.");
							}
							else
							{
								{
									mCurrentPath= mStorageManager.GetDefaultExternalVideoPath();
									mFileManager.SetDefaultPath(mCurrentPath);

									if ((mCurrentPath == null) || (mCurrentPath.compareTo("/") == 0))
									{
										external_files_count= -1;
									}
									else
									{
										if (mCurrentPath != null)
										{
											if (new File(mCurrentPath).exists() == true)
											{
												external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
											}
											else
											{
												external_files_count= -1;
											}
										}
									}
								}

								{
									// internal
									mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
									mFileManager.SetDefaultPath(mCurrentPath);
									internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

									if (mStorageManager.IsEmulatedInternalStorageExist() == false)
									{
										internal_files_count= -1;
									}
								}
								ListUpdate();
							}
						}
						else if (result_str.compareTo("shift_to_internal") == 0)
						{
							if (mStorageStateArray.get(INTERNAL_STORAGE_INDEX) == STORAGE_STATE_LOADED)
							{
								Intent i= new Intent(this, LocalListViewerAct.class);
								i.putExtra(STORAGE_TYPE, INTERNAL_STORAGE_INDEX);
								i.putExtra(LOCALFILEMANAGER_TYPE_TEXT, mFileManager);

								startActivityForResult(i, 0);
							}
							else
							{
								// internal storage invalid!
								String internal_storage_invalid_string= getString(R.string.internal_storage_invalid);
								Toast.makeText(this, internal_storage_invalid_string, Toast.LENGTH_SHORT).show();
							}
						}
						else if (result_str.compareTo("shift_to_external") == 0)
						{
							if (mStorageStateArray.get(EXTERNAL_STORAGE_INDEX) == STORAGE_STATE_LOADED)
							{
								Intent i= new Intent(this, LocalListViewerAct.class);
								i.putExtra(STORAGE_TYPE, EXTERNAL_STORAGE_INDEX);
								i.putExtra(LOCALFILEMANAGER_TYPE_TEXT, mFileManager);

								startActivityForResult(i, 0);
							}
							else
							{
								String tmp_root_path= mStorageManager.get_micro_sd_root_path();

								if (tmp_root_path == null)
								{
									String external_storage_invalid_string= getString(R.string.external_storage_invalid);
									Toast.makeText(this, external_storage_invalid_string, Toast.LENGTH_SHORT).show();
								}
								else
								{
									String blackvue_storage_invalid_string= getString(R.string.blackvue_storage_invalid);
									Toast.makeText(this, blackvue_storage_invalid_string, Toast.LENGTH_SHORT).show();
								}
							}
						}
						else if (result_str.compareTo("shift_to_wifi") == 0)
						{
							boolean ap_ret= isConnectedBlackVueAP();
							if (ap_ret == true)
							{

								mCommuManager= glob_application.getAmbaManager();

								mCommuConnectAsyncTask= new CommuConnectAsyncTask();
								mCommuConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);

								mCommuConnectAsyncTask.execute((Void[])null);
							}
							else// AP와 연결되어있지 않은상태
							{
								Intent i= new Intent(this, WifiAccessHelper.class);
								startActivityForResult(i, 0);

							}
						}
					}
				}
			}
		}
		else if (resultCode == 1000)
		{
			// Code 1000: both model and language must be non-empty; the download target path goes
			// to FirmwareDownloader, any other path to FirmwareUpgrader.
			if (data != null)
			{
				Bundle tmp_bundle= data.getExtras();
				if (tmp_bundle != null)
				{
					String model_str= data.getExtras().getString("upgrade_model");
					if (model_str == null || model_str.compareTo("") == 0)
					{

					}
					else
					{
						String language_str= data.getExtras().getString("upgrade_language");
						if (language_str == null || language_str.compareTo("") == 0)
						{

						}
						else
						{
							String path_str= data.getExtras().getString("upgrade_path");
							String tmpPathString= "/data/data/comb.BBClient/files/" + DOWNLOADED_ZIP;

							if (path_str.equals(tmpPathString) == true)
							{
								Intent i= new Intent(this, FirmwareDownloader.class);

								i.putExtra("upgrade_model", model_str);
								i.putExtra("upgrade_language", language_str);
								i.putExtra("upgrade_path", path_str);

								startActivityForResult(i, 0);
							}
							else
							{
								Intent i= new Intent(this, FirmwareUpgrader.class);

								i.putExtra("upgrade_model", model_str);
								i.putExtra("upgrade_language", language_str);
								i.putExtra("upgrade_path", path_str);

								startActivityForResult(i, 0);
							}
						}
					}
				}
			}
		}
		else if ((resultCode == 80) || (resultCode == 81) || (resultCode == 82))
		{
			// 80 and 82 refresh the buttons and reconnect; 82 first shows the default password
			// notice and reconnects from its OK button. 81 does nothing.
			if ((resultCode == 80) || (resultCode == 82))
			{
				ListUpdate();

				if (resultCode == 82)
				{
					String title_string= getString(R.string.default_passwd_error);

					AlertDialog.Builder alt_bld= new AlertDialog.Builder(this);

					alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							mCommuManager= glob_application.getAmbaManager();

							mCommuConnectAsyncTask= new CommuConnectAsyncTask();
							mCommuConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);

							mCommuConnectAsyncTask.execute();

							dialog.dismiss();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							dialog.dismiss();
						}
					});

					AlertDialog alert= alt_bld.create();
					// Icon for AlertDialog
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
				else
				{
					mCommuManager= glob_application.getAmbaManager();

					mCommuConnectAsyncTask= new CommuConnectAsyncTask();
					mCommuConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);

					mCommuConnectAsyncTask.execute((Void[])null);
				}

			}
		}
		else if (resultCode == 800)
		{
			// Code 800: stops the thumbnail thread, rebuilds StorageManager and recounts both
			// storages, as the unmount receiver does.
			if (mThumbnailBackgroundExtractionThread != null)
			{
				mThumbnailBackgroundExtractionThread.setCurrentState(ThumbnailBackgroundExtractionThread.STATE_DONE);
			}

			mStorageManager.CreateStorageManager(StorageActivity.this);
			mCurrentPath= mStorageManager.GetDefaultExternalVideoPath();
			mFileManager.SetDefaultPath(mCurrentPath);

			if (mCurrentPath.compareTo("/") == 0)
			{
				external_files_count= -1;
			}
			else
			{
				if (mCurrentPath != null)
				{
					File tmp_path= new File(mCurrentPath);

					if (tmp_path.exists() == true)
					{
						external_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);
					}
					else
					{
						external_files_count= -1;
					}
				}
			}

			// internal
			{
				mCurrentPath= mStorageManager.GetDefaultInternalVideoPath();
				mFileManager.SetDefaultPath(mCurrentPath);
				internal_files_count= mFileManager.GetSubMediaFileCount(mCurrentPath);

				if (mStorageManager.IsEmulatedInternalStorageExist() == false)
				{
					internal_files_count= -1;
				}
			}
			ListUpdate();
		}
		else if (resultCode == 801)
		{
			// Code 801 reopens FirmwareMenu with the last download path and model list.
			Intent i= new Intent(this, FirmwareMenu.class);

			i.putExtra(STORAGE_DOWNLOAD_PATH, mDownloadPathString);
			i.putExtra(FIRMWARE_MODEL_MANAGER_TYPE_TEXT, mFirmwareModelManager);

			startActivityForResult(i, 0);
		}
	}
}
