/*
 * Walks a user through upgrading a device's firmware, either on external storage (no target_ip
 * extra) or on a device reached over Wi-Fi (target_ip set). onCreate reads the current model,
 * language and version from a version.bin INI, either from storage or fetched into
 * net_version.bin. It compares them with a package already saved as tmp.zip and described by
 * downloaded_info.txt, then either offers to install that package or checks the server INI for a
 * newer release. Proceed starts FirmwareUpgradeThread (download, MD5 and size check, then unzip or
 * multipart upload) or FirmwareInstallThread (unzip, or a chunked upload through CommuManager).
 * Worker threads and device events reach the views only as messages to uiHander keyed by "type",
 * while the static mCurrentMode decides what each button does and each thread's mState carries
 * pause and cancel requests.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * One instance serves as the click listener for the Proceed, Cancel and Readme buttons, and as the
 * CommuManager event listener whose callbacks are turned into uiHander messages, so every screen
 * change happens on the main thread.
 */
public class FirmwareUpgrader extends Activity implements View.OnClickListener, CommuDataExternalChangeListener
{
	public static final boolean FIRMWARE_INSTALL_TEST = false;

	/**
	 * Result codes handed to setResult when the screen closes. Because this class declares its own
	 * RESULT_OK, the name means 800 inside this class, not the platform's Activity.RESULT_OK.
	 */
	public static final int RESULT_OK = 800;
	public static final int RESULT_CANCEL = 801;
	public static final int RESULT_NETWORK_CONFIGURE = 802;
	
	public static final String AUTH_ID="auth_id";
	public static final String AUTH_PASSWORD="auth_password";

	private static final String TAG = FirmwareUpgrader.class.getSimpleName();

	/**
	 * Values for mCurrentNetworkState. Only NETWORK_DISCONNECTED is ever assigned; the field
	 * starts at 0, which equals NETWORK_CONNECTED.
	 */
	public static final int NETWORK_CONNECTED = 0;

	public static final int NETWORK_DISCONNECTED = 1;

	/**
	 * Type codes passed to download_from_http. They choose which progress message goes out when a
	 * total size is known: mINITYPE posts "ini_progress", which uiHander has no branch for,
	 * mFWTYPE posts "download_progress", and mTXTTYPE posts nothing.
	 */
	public static final int mINITYPE = 0;

	public static final int mFWTYPE = 1;

	public static final int mTXTTYPE = 2;

	/**
	 * Screen modes given to SetCurrentDisplayMode. The mode also decides what the Proceed and
	 * Cancel buttons do in onClick, and whether init_upgrade_info shows the install screen or the
	 * ask screen.
	 */
	public static final int mSTART_MODE = 0;

	public static final int mASK_MODE = 1;

	public static final int mPROGRESS_MODE = 2;

	public static final int mINSTALL_MODE = 3;

	public static final int mINSTALL_ASK_MODE = 4;

	public static final int mEND_MODE = 5;

	/**
	 * Set while the cancel-confirmation dialog is open during a download. FirmwareUpgradeThread
	 * sleeps in one-second steps while it is true, both after a failed download and before
	 * unpacking, so nothing is written while the user decides.
	 */
	public static boolean mThreadHold = false;

	/**
	 * Static, so the value outlives a single Activity instance in the same process.
	 * init_upgrade_info reads it to flip between mINSTALL_ASK_MODE and mINSTALL_MODE.
	 */
	public static int mCurrentMode = mSTART_MODE;

	public static final String FORMAT_RESULT = "format_result.txt";

	/**
	 * Server INI listing every model and language package. download_firmware_info accepts it only
	 * if section [last] has final_data=end.
	 */
	public static final String mServerFWUpgradeiniAddress = "http://www.firmware-vendor.example/fw_folder/new_firmware_info.txt";
	public static final String mTestServerFWUpgradeiniAddress = "http://www.firmware-vendor.example/fw_folder/test_info.txt";
	public static final String mServerFWFormatAddress = "format.cgi";
	public static final String mServerVersioniniAddress = "http://www.firmware-vendor.example/version_info.txt";

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";

	/**
	 * Threshold compared as a float against the device's current version. In Wi-Fi mode a device
	 * at or above it is offered a format before installing; for example "8.500" gives 8.5 < 9.0,
	 * so no format prompt appears. upload_blackvue_fw only logs which side of it the device is on.
	 */
	public static final String FW_UPGRADE_POSSIBLE_FW_VERSION = "9.000";
	
	/**
	 * Full paths in the app's private files directory. The short names below are what
	 * openFileOutput writes, into that same directory, so each pair must name the same file.
	 * FirmwareInstallThread later points the zip path at tmp.zip instead of tmp.dat.
	 */
	public String mFWUpgradeini_with_path = null;
	public String mFWUpgradetxt_with_path = null;
	public String mFWUpgradezip_with_path = null;

	public String mFWUpgradeini = null;
	public String mFWUpgradetxt = null;
	public String mFWUpgradezip = null;

	/**
	 * View handles bound by init_controls. They stay null until it runs, so SetCurrentDisplayMode,
	 * init_upgrade_info and the uiHander branches that touch views depend on init_controls having
	 * been called first.
	 */
	private TextView mUpgradeState;
	private TextView mFWDownloadVal;
	private TextView mUnzipVal;
	
	private TextView mSDTitle;
	
	private ProgressBar mFWDownloadSeekBar;
	private ProgressBar mUnzipValSeekBar;

	private Button mProceed;
	private Button mCancel;
	private Button mReadme;
	
	private TextView mSDVersionInfoBox;
	private ScrollView mSDFirmwareScrollView;
	
	private TextView mServerVersionInfoBox;
	private ScrollView mServerFirmwareScrollView;

	private TextView mVersionText;

	private TextView mNewVersionAskUpgradeText;
	
	private TextView mDownloadStateText;
	private LinearLayout mDownloadProcessingLayout;
	private LinearLayout mDownloadAskLayout;
	private LinearLayout mDownloadStateTextDisplayLayout;
	
	private RelativeLayout mDownloadProregssLayout;
	
	private TextView mTopBlank;
	private TextView mMiddleBlank;

	/**
	 * INI view of version.bin on storage. It stays null in Wi-Fi mode, so the get_sd_conf_*
	 * methods give a usable value there only in argument mode, where they return the extras
	 * instead.
	 */
	private INIFile mSDConfigFile = null;
	/**
	 * Parsed server INI. It is created the first time download_firmware_info succeeds and then
	 * reused, and every read_* lookup below depends on it being set.
	 */
	private INIFile mFWUpgradeFile = null;
	private FileManager mFileManager = null;

	private StorageManager mStorageManager;

	/**
	 * Root that firmware is unpacked into when no upgrade_path was passed. It is also the parent
	 * of the Software, Application, System and Doc folders cleared before unpacking.
	 */
	private String mFWUpgradezipFolder = null;
	
	/**
	 * Worker threads. onDestroy stops both, and onKeyDown swallows BACK while either reports
	 * STATE_RUNNING.
	 */
	public FirmwareUpgradeThread mFirmwareUpgradeThread = null;
	public FirmwareInstallThread mFirmwareInstallThread = null;
	
	private int mCurrentNetworkState = 0;

	/**
	 * Refreshed from ConnectivityManager in init_upgrade_info and again when Proceed is pressed in
	 * mASK_MODE.
	 */
	private boolean mobile_is_connected = false;
	private boolean wifi_is_connected = false;
	
	/**
	 * Decoded readme text shown by TextShowAct. init_controls clears it.
	 */
	public String mModifiedHistory = null;

	/**
	 * True when both the model and language extras are non-empty. The SD version is then taken as
	 * "0.0", so any server version counts as newer; for example "1.200" gives 1.2 > 0.0.
	 */
	private boolean argument_based_mode = false;
	private String model_argument = null;
	private String language_argument = null;
	private String mFWConfVerName = null;
	private String version_argument = null;
	private String path_argument = null;
	/**
	 * A null target IP selects storage mode and a non-null one selects Wi-Fi mode; almost every
	 * branch in this class tests it.
	 */
	private String mWifiIpStr = null;
	private int mWifiPortVal;
	
	private glob_application mGlobApplication;

	/**
	 * Copies of the current firmware identity that the "format_success" handler reads, because
	 * onCreate's local variables are out of its reach.
	 */
	private String mSDModelStr;
	private String mSDLanguageStr;
	private String mSDVersionStr;
	
	private String mDownloadedModelStr;
	private String mDownloadedLanguageStr;
	private String mDownloadedVersionStr;
	
	/**
	 * True once the user agrees to install the saved package. The Readme button then reads
	 * downloaded_info_readme.txt instead of fetching the readme from the server.
	 */
	private boolean mReuseDownloaded = false;
	
	
	/**
	 * Assigned only for the model and config-version combinations checked in onCreate, so it stays
	 * null otherwise. The Wi-Fi branch of FirmwareInstallThread and several uiHander branches call
	 * it directly.
	 */
	private CommuManager mCommuManager;
	/**
	 * Written by onExternalDataChanged for event 20 and polled by FirmwareInstallThread after an
	 * upload. It is reset only in onCreate.
	 */
	private int mUploadFailVal = 0;

	/**
	 * Decides which screen to build. It first gets the current firmware identity from storage,
	 * from the extras, or from the device over HTTP. Then it either offers the saved tmp.zip or
	 * goes to the server-check path in init_upgrade_info. Every early exit calls finish() and then
	 * returns, because finish() alone does not stop the rest of onCreate from running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The app-wide rotation setting maps 2 to portrait, 1 to landscape and any other value to
		// unspecified.
		mGlobApplication = (glob_application) this.getApplicationContext();
		int ret = mGlobApplication.isAutoRotation();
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
		mSDConfigFile = null;
		mFWUpgradeFile = null;
		mFWUpgradezipFolder = null;

		// The launching intent must carry extras, because getExtras() is dereferenced without a
		// null check. A missing target_port reads as 0.
		Intent init_intent = getIntent();

		model_argument = init_intent.getExtras().getString("upgrade_model");
		language_argument = init_intent.getExtras().getString("upgrade_language");
		mFWConfVerName = init_intent.getExtras().getString("config_version");
		path_argument = init_intent.getExtras().getString("upgrade_path");
		mWifiIpStr = init_intent.getExtras().getString("target_ip");
		mWifiPortVal = init_intent.getExtras().getInt("target_port");
		
		mUploadFailVal = 0;
		// Device events are wanted only when a target IP, model and config version are all present
		// and the model matches one code alone, or one of a fixed list of codes when
		// config_version has one specific value. For any other combination mCommuManager stays
		// null.
		if(mWifiIpStr!= null &&  model_argument!= null && mFWConfVerName!=null)
		{
			if( model_argument.equals("750LW") ||
					(mFWConfVerName.equals("1.060") &&
							(model_argument.equals("600GW") || model_argument.equals("650GW") || 
									model_argument.equals("500W") || model_argument.equals("500GW") || model_argument.equals("550GW")||
									model_argument.equals("650GW1CH") || model_argument.equals("550GW1CH") )))
			{	
				mCommuManager = glob_application.getAmbaManager();
				if(mCommuManager!=null)
				{
					mCommuManager.setOnExternalDataChangeListener(this);
				}
			}
		}
		
		// Storage mode with an explicit path: the fixed device folder name is appended when
		// missing, and Config is created under it. clear_setup_garbage removes these folders again
		// if no version.bin ends up inside.
		if(mWifiIpStr == null)
		{
			if(path_argument!=null)
			{
				if(!path_argument.contains("BlackVue"))
				{
					path_argument += "/BlackVue";
				}
				File tmp_create_file = new File(path_argument+"/Config");
				if(!tmp_create_file.exists())
				{
					tmp_create_file.mkdirs();
				}
			}
		}
		// Argument mode needs both strings non-empty; an empty model or language falls back to
		// reading version.bin.
		if ((model_argument != null) && (language_argument != null) && (model_argument.compareTo("") != 0) && (language_argument.compareTo("") != 0) )
		{
			argument_based_mode = true;
			version_argument = "0.0";
		}

		
		
		// The files directory is built by hand here, so it has to match the directory
		// openFileOutput writes to for the short names set below.
		String pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/" + pkg_name + "/files/";

		mFWUpgradeini_with_path = internal_mem_dir + "tmp.ini";
		mFWUpgradetxt_with_path = internal_mem_dir + "tmp.txt";
		mFWUpgradezip_with_path = internal_mem_dir + "tmp.dat";

		mFWUpgradeini = "tmp.ini";
		mFWUpgradetxt = "tmp.txt";
		mFWUpgradezip = "tmp.dat";

		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);
		
		String sd_model_str;
		String sd_language_str;
		String sd_version_str;
		// Storage mode: a manual path from the storage info file wins over the default root, and
		// it decides both where version.bin is read and the unzip destination.
		if (mWifiIpStr == null) 
		{
			String manual_external_sd_path = mStorageManager.get_external_sd_path_from_info_file(); 
			
			String sd_version_path;
			if(manual_external_sd_path == null)
			{
				sd_version_path = mStorageManager.GetDefaultExternalRootPath();
				sd_version_path += "/Config/version.bin";
	
				mFWUpgradezipFolder = mStorageManager.GetDefaultExternalRootPath();
			}
			else
			{
				sd_version_path = manual_external_sd_path + "/BlackVue" + "/Config/version.bin";
				mFWUpgradezipFolder = manual_external_sd_path + "/BlackVue";
			}
			

			mFileManager = new FileManager();
			mFileManager.CreateFileManager();

			File tmp_file = new File(sd_version_path);
			// Without arguments a missing version.bin ends the screen. In argument mode the check
			// is skipped, because get_sd_conf_* return the extras and never read the file.
			if (!tmp_file.exists() && argument_based_mode == false) 
			{
				String external_storage_config = getString(R.string.no_external_storage_config);
				Toast.makeText(this, external_storage_config, Toast.LENGTH_SHORT).show();
				
				clear_setup_garbage();
				finish();
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
				return;
			}

			// Argument mode instead requires the second default root to exist, and it unpacks into
			// the third default root.
			if (argument_based_mode == true) 
			{
				String path_str = mStorageManager.GetDefaultExternalRootPath2();
				File tmp_file2 = new File(path_str);
				if (!tmp_file2.exists()) 
				{
					String external_storage_config = getString(R.string.no_external_storage_config);
					Toast.makeText(this, external_storage_config, Toast.LENGTH_SHORT).show();
					
					clear_setup_garbage();
					finish();
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
					return;
				}
				mFWUpgradezipFolder = mStorageManager.GetDefaultExternalRootPath3();
				tmp_file2 = new File(mFWUpgradezipFolder);
			}

			String path = tmp_file.getAbsolutePath();
			mSDConfigFile = new INIFile(path);

			sd_model_str = get_sd_conf_model();
			sd_language_str = get_sd_conf_language();
			sd_version_str = get_sd_conf_version();
		} 
		else 
		{
			// Wi-Fi mode: version.bin is fetched from the device's web server at
			// target_ip:target_port into net_version.bin. A failed fetch, or a file that is still
			// missing afterwards, ends the screen with a toast.
			String VersionBinPath = "/data/data/"+pkg_name+"/files/net_version.bin";
			String url_path_str = "http://" + mWifiIpStr+ ":"+String.valueOf(mWifiPortVal)+"/Config/version.bin";

			
			if(download_from_http_with_auth(mWifiIpStr, url_path_str, "net_version.bin", 0, -1)<0)
			{
				String tmp_string = getString(R.string.conf_file_error);
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			else
			{
				File tmpNetVersionIniFile = new File(VersionBinPath);
				if(tmpNetVersionIniFile.exists())
				{
					INIFile iniVersion = new INIFile(VersionBinPath);
					sd_model_str =  iniVersion.getStringProperty("firmware", "model");
					sd_language_str =  iniVersion.getStringProperty("firmware", "language");
					sd_version_str = iniVersion.getStringProperty("firmware", "version");
				}
				else
				{
					String tmp_string = getString(R.string.conf_file_error);
					Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
					finish();
					return;
				}
			}
		}

		mDownloadedModelStr = get_downloaded_info(0);
		mDownloadedLanguageStr = get_downloaded_info(1);
		mDownloadedVersionStr = get_downloaded_info(2);
		
		pkg_name = getPackageName();
		internal_mem_dir = "/data/data/" + pkg_name + "/files/";
		String downloaded_fw_file_path = internal_mem_dir + "tmp.zip";
		
		File tmpZipFile = new File(downloaded_fw_file_path);
		// The reuse path needs both a recorded model and the tmp.zip file itself; otherwise the
		// final else branch runs.
		if( (mDownloadedModelStr!=null ) && tmpZipFile.exists() )
		{
			// Copies into effectively-final locals so the anonymous dialog listeners can capture
			// them. The same values go into mSD* for the "format_success" handler.
			String dialog_sd_model_str = sd_model_str;
			String dialog_sd_language_str = sd_language_str;
			String dialog_sd_version_str = sd_version_str;

			mSDModelStr = dialog_sd_model_str;
			mSDLanguageStr = dialog_sd_language_str;
			mSDVersionStr = dialog_sd_version_str;
			
			
			String dialog_downloaded_sd_model_str = mDownloadedModelStr;
			String dialog_downloaded_sd_language_str = mDownloadedLanguageStr;
			String dialog_downloaded_sd_version_str = mDownloadedVersionStr;
			
			// The saved package is installable only when the model matches, the languages match
			// (any two Russian-family values count as a match), and its version is at least the SD
			// version. For example SD "1.010" and downloaded "1.020" give 1.02 >= 1.01, so true.
			boolean install_with_downloaded_fw = false;
			if((dialog_downloaded_sd_model_str != null ) && (dialog_sd_model_str != null)  )
			{
				//모델 이름이 동일하면
				if(dialog_downloaded_sd_model_str.equals(dialog_sd_model_str))
				{
					// 러시아어 계열은 러시아어 계열끼리, 그 외에는 sd 카드와 언어설정이 동일할 때
					// sd 카드의 버전보다 같거나 크면 설치모드 아니면 다운로드 모드
					
					if( dialog_downloaded_sd_language_str.equals("Russian") ||  dialog_downloaded_sd_language_str.equals("RussianPublix") )
					{
						if(dialog_sd_language_str.equals("Russian") ||  dialog_sd_language_str.equals("RussianPublix"))
						{
							// Versions are compared as floats. A non-numeric string makes
							// Float.valueOf throw NumberFormatException, and a null one throws
							// NullPointerException; neither is caught here.
							float current_ver_num = Float.valueOf(dialog_sd_version_str);
							float firmware_downlaod_ver_num = Float.valueOf(dialog_downloaded_sd_version_str);
							if(firmware_downlaod_ver_num >= current_ver_num)
								install_with_downloaded_fw = true;
							else
								install_with_downloaded_fw = false;
						}
						else
						{
							install_with_downloaded_fw = false;
						}
					}
					else if(dialog_downloaded_sd_language_str.equals(dialog_sd_language_str))
					{
						float current_ver_num = Float.valueOf(dialog_sd_version_str);
						float firmware_downlaod_ver_num = Float.valueOf(dialog_downloaded_sd_version_str);
						if(firmware_downlaod_ver_num >= current_ver_num)
							install_with_downloaded_fw = true;
						else
							install_with_downloaded_fw = false;
					}
				}
			}

			// Storage mode asks before reusing the package. Yes marks reuse, builds the install
			// screen and starts FirmwareInstallThread at once. No ignores the package and runs the
			// server check with the SD identity in both slots.
			if(mWifiIpStr == null)
			{
				if(install_with_downloaded_fw)
				{
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
					
					String fw_reuse_ask_str = String.format( getString(R.string.fw_use_the_downloaded), dialog_downloaded_sd_model_str+" "+ dialog_downloaded_sd_version_str );

					alt_bld.setMessage(fw_reuse_ask_str).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
								mReuseDownloaded = true;
								
								init_controls();
				
								init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_downloaded_sd_model_str, dialog_downloaded_sd_language_str, dialog_downloaded_sd_version_str,  true);
								
								mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
								mFirmwareInstallThread.setFirstTry(true);
								mFirmwareInstallThread.start();
							}
						})
					.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
							mReuseDownloaded = false;
							init_controls();
							
							init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, false);
						}
					});
					
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					
				}
				else
				{
					// No compatible saved package: go straight to the server check.
					mReuseDownloaded = false;
					init_controls();
					
					init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, false);
				}
			}
			else
			{
				// Wi-Fi mode compares the saved package with net_version.bin, the device's own
				// version file, rather than with storage.
				String tmpNetVersionIniPath = "/data/data/"+pkg_name+"/files/net_version.bin";
				
				File tmpNetVersionIniFile = new File(tmpNetVersionIniPath);
				if(tmpNetVersionIniFile.exists())
				{
					INIFile iniVersion = new INIFile(tmpNetVersionIniPath);
					
					String versinStr = iniVersion.getStringProperty("firmware", "version");
					String modelStr = iniVersion.getStringProperty("firmware", "model");
					String languageStr = iniVersion.getStringProperty("firmware", "language");
					
					// A missing model on either side, or models that differ, shows the "not
					// downloaded" dialog, and its button finishes the screen.
					if( (modelStr!=null) && (dialog_downloaded_sd_model_str!=null) )
					{
						if( modelStr.equals(dialog_downloaded_sd_model_str) )
						{
							
							
							if( languageStr.equals("Russian") ||  languageStr.equals("RussianPublix") )
							{
								if(dialog_downloaded_sd_language_str.equals("Russian") ||  dialog_downloaded_sd_language_str.equals("RussianPublix"))
								{
									
									float current_ver_num = Float.valueOf(versinStr);
									float firmware_downlaod_ver_num = Float.valueOf(dialog_downloaded_sd_version_str);
									// When the saved package is at least the device version and
									// the device is at or above FW_UPGRADE_POSSIBLE_FW_VERSION,
									// the user is asked to format first. Yes runs FormatAsyncTask,
									// whose "format_success" message starts the install. In this
									// Russian-family branch, No only builds the install screen,
									// and the install waits for Proceed.
									if(firmware_downlaod_ver_num >= current_ver_num)
									{
										mReuseDownloaded = true;
										
										String currentFWVersion = iniVersion.getStringProperty("firmware", "version");
										String newUpgradeVersion = FW_UPGRADE_POSSIBLE_FW_VERSION;
										if (currentFWVersion != null) 
										{
											float current_fw_ver_num = Float.valueOf(currentFWVersion);
											float new_upgrade_ver_num = Float.valueOf(newUpgradeVersion);
											if (current_fw_ver_num >= new_upgrade_ver_num) 
											{
												AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
												String fw_reuse_ask_str = String.format( getString( R.string.ask_format_before_fw_upgrade ), dialog_downloaded_sd_model_str, dialog_downloaded_sd_version_str );
												alt_bld.setMessage(fw_reuse_ask_str)
												       .setCancelable(false)
												       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
														{
												           public void onClick(DialogInterface dialog, int id) 
												           {
												        	   dialog.dismiss();
												        	   
												        	   FormatAsyncTask mFormatAsyncTask = new FormatAsyncTask();
												        	   mFormatAsyncTask.execute();
												           }
												       })
												       .setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() 
													{
												           public void onClick(DialogInterface dialog, int id) 
												           {
												        	   dialog.cancel();
												        	   
												        	   init_controls();
												        	   init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_downloaded_sd_model_str, dialog_downloaded_sd_language_str, dialog_downloaded_sd_version_str,  true);
												           }
												       });
												AlertDialog alert = alt_bld.create();
												alert.setIcon(R.drawable.dinfo);
												alert.show();
											}
											else
											{
												// Below the threshold no format is offered; the
												// install screen waits for Proceed.
												init_controls();
												
												init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_downloaded_sd_model_str, dialog_downloaded_sd_language_str, dialog_downloaded_sd_version_str,  true);
											}
										}
									}
								}
								else
								{
									// The device language is Russian-family but the saved
									// package's language is not.
									String title_string = getString(R.string.fw_not_downloaded_error);
									AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
									alt_bld.setMessage(title_string).setCancelable(false)
									.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id)
										{
											dialog.cancel();
											finish();
										}
									});
									
									AlertDialog alert = alt_bld.create();
									alert.setIcon(R.drawable.dinfo);
									alert.show();
								}
								
							}
							else if(  languageStr.equals(dialog_downloaded_sd_language_str) )
							{
								
								// Same-language branch. Its No answer both builds the install
								// screen and starts FirmwareInstallThread immediately, unlike the
								// Russian-family branch above.
								float current_ver_num = Float.valueOf(versinStr);
								float firmware_downlaod_ver_num = Float.valueOf(dialog_downloaded_sd_version_str);

								if(firmware_downlaod_ver_num >= current_ver_num)
								{
									mReuseDownloaded = true;
									
									String currentFWVersion = iniVersion.getStringProperty("firmware", "version");
									String newUpgradeVersion = FW_UPGRADE_POSSIBLE_FW_VERSION;
									if (currentFWVersion != null) 
									{
										float current_fw_ver_num = Float.valueOf(currentFWVersion);
										float new_upgrade_ver_num = Float.valueOf(newUpgradeVersion);
										if (current_fw_ver_num >= new_upgrade_ver_num) 
										{
											AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
											String fw_reuse_ask_str = String.format( getString( R.string.ask_format_before_fw_upgrade ), dialog_downloaded_sd_model_str, dialog_downloaded_sd_version_str );
											alt_bld.setMessage(fw_reuse_ask_str)
											       .setCancelable(false)
											       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
													{
											           public void onClick(DialogInterface dialog, int id) 
											           {
											        	   dialog.dismiss();
											        	   
											        	   FormatAsyncTask mFormatAsyncTask = new FormatAsyncTask();
											        	   mFormatAsyncTask.execute();
											            }
											       })
											       .setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() 
												{
											           public void onClick(DialogInterface dialog, int id) 
											           {
											                dialog.cancel();
											                init_controls();
											                init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_downloaded_sd_model_str, dialog_downloaded_sd_language_str, dialog_downloaded_sd_version_str,  true);
											                
											                mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
											                mFirmwareInstallThread.setFirstTry(true);
											                mFirmwareInstallThread.start();
											           }
											       });
											AlertDialog alert = alt_bld.create();
											alert.setIcon(R.drawable.dinfo);
											alert.show();
										}
										else
										{
											init_controls();
											init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_downloaded_sd_model_str, dialog_downloaded_sd_language_str, dialog_downloaded_sd_version_str,  true);
										}
									}
									else
									{
										// When the saved package is older than the device version,
										// the install screen is still built with
										// is_already_downloaded set to true.
										init_controls();
										
										init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_downloaded_sd_model_str, dialog_downloaded_sd_language_str, dialog_downloaded_sd_version_str,  true);
									}
								}
							}
							else
							{
								String title_string = getString(R.string.fw_not_downloaded_error);
								AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
								alt_bld.setMessage(title_string).setCancelable(false)
								.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										dialog.cancel();
										finish();
									}
								});
								
								AlertDialog alert = alt_bld.create();
								alert.setIcon(R.drawable.dinfo);
								alert.show();
							}
						}
						else
						{
							String title_string = getString(R.string.fw_not_downloaded_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
							alt_bld.setMessage(title_string).setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
									finish();
								}
							});
							
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						}
					}
					else
					{
						String title_string = getString(R.string.fw_not_downloaded_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
						alt_bld.setMessage(title_string).setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								finish();
							}
						});
						
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
				}
				else
				{
					// net_version.bin vanished after onCreate's earlier check; a dismiss-only
					// dialog is shown.
					String tmp_string = getString(R.string.conf_file_error);
					alert_ok_dialog(tmp_string);
				}
			}
				
		}
		else
		{
			// No saved package. Storage mode goes to the server check with empty downloaded
			// fields. Wi-Fi mode accepts only a saved package here, so it shows the "not
			// downloaded" dialog and finishes.
			mReuseDownloaded = false;
			
			if(mWifiIpStr == null)
			{
				init_controls();
				
				init_upgrade_info(sd_model_str, sd_language_str, sd_version_str, "", "", "", false);
			}
			else
			{
				String title_string = getString(R.string.fw_not_downloaded_error);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
				alt_bld.setMessage(title_string).setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
						finish();
					}
				});
				
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		}


	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	// 다운로드되어 있는 펌웨어를 설치할지 묻는다.
	private void do_install_the_downloaded_file(String dialog_sd_model_str, String dialog_sd_language_str, String dialog_sd_version_str,
			String dialog_downloaded_sd_model_str, String dialog_downloaded_sd_language_str, String dialog_downloaded_sd_version_str)
	{
		// Same reuse prompt as the storage branch of onCreate. Yes installs the saved package at
		// once through FirmwareInstallThread; No shows the SD identity in both info boxes and goes
		// to the server check.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
		
		String fw_reuse_ask_str = String.format( getString(R.string.fw_use_the_downloaded), dialog_downloaded_sd_model_str+" "+ dialog_downloaded_sd_version_str );

		alt_bld.setMessage(fw_reuse_ask_str).setCancelable(false)
		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
					mReuseDownloaded = true;
					
					init_controls();
	
					init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_downloaded_sd_model_str, dialog_downloaded_sd_language_str, dialog_downloaded_sd_version_str,  true);
					
					mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
					mFirmwareInstallThread.setFirstTry(true);
					mFirmwareInstallThread.start();
				}
			})
		.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				mReuseDownloaded = false;
				init_controls();
				init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str,  false);
			}
		});
		
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	/**
	 * Inflates the upgrade layout, which replaces any earlier content, binds every view field and
	 * wires the three buttons to onClick. It also clears mModifiedHistory and mThreadHold, so it
	 * has to run before init_upgrade_info or SetCurrentDisplayMode each time a screen is rebuilt.
	 */
	private void init_controls()
	{
		setContentView(R.layout.firmware_upgrade_menu);
		mModifiedHistory = null;
		mThreadHold = false;

		mUpgradeState = (TextView) findViewById(R.id.firmware_upgrade_state);

		mFWDownloadVal = (TextView) findViewById(R.id.download_current_value);
		mUnzipVal = (TextView) findViewById(R.id.unzip_current_value);
		
		mSDTitle = (TextView) findViewById(R.id.sd_firmware_title);
		
		mFWDownloadSeekBar = (ProgressBar) findViewById(R.id.download_seek_bar);
		mUnzipValSeekBar = (ProgressBar) findViewById(R.id.unzip_seek_bar);

		mFWDownloadSeekBar.setMax(100);
		mUnzipValSeekBar.setMax(100);

		mProceed = (Button) findViewById(R.id.upgrade_ok_button);
		mCancel = (Button) findViewById(R.id.upgrade_cancel_button);
		mReadme =(Button) findViewById(R.id.upgrade_readme_button);
		
		mSDVersionInfoBox = (TextView) findViewById(R.id.sd_version_info_box);
		mServerVersionInfoBox = (TextView) findViewById(R.id.server_version_info_box);
		
		mNewVersionAskUpgradeText = (TextView) findViewById(R.id.upgrade_ask_text_view);
		
	
		// Hide blank TextView On Small Screens
		DisplayMetrics dm = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    // Displays narrower or shorter than 400 pixels lose the two spacer views, and the state
	    // text drops to 15 dp.
	    if(dm.widthPixels < 400  || dm.heightPixels < 400)
	    {
	    	mTopBlank = (TextView)findViewById(R.id.upgrade_top_blank);
	    	mTopBlank.setVisibility(View.GONE);
	    	
	    	mMiddleBlank = (TextView)findViewById(R.id.upgrade_middle_blank);
	    	mMiddleBlank.setVisibility(View.GONE);
	    	
	    	mUpgradeState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	    }

		// 업그레이드 질문 문구
		if(mWifiIpStr == null)
		{
			String fw_ask_title_str = getString(R.string.fw_want_to_upgrade);
			mNewVersionAskUpgradeText.setText(fw_ask_title_str);
		}
		else
		{
			String fw_ask_title_str = getString(R.string.wifi_fw_want_to_upgrade);
			mNewVersionAskUpgradeText.setText(fw_ask_title_str);
		}

		// Upgrade History
		mVersionText = (TextView) findViewById(R.id.version_information);
		String version_text_string = getString(R.string.version_information_text);
		mVersionText.setText(version_text_string);
		
		String log_show_string = getString(R.string.fw_show_modification);
		mReadme.setText(log_show_string);

		mDownloadStateText = (TextView) findViewById(R.id.download_state_text);
		
		mDownloadProcessingLayout = (LinearLayout) findViewById(R.id.download_processing_layout);
		mDownloadAskLayout = (LinearLayout)findViewById(R.id.download_ask);
		mDownloadStateTextDisplayLayout = (LinearLayout)findViewById(R.id.download_state_text_display);
		mDownloadProregssLayout = (RelativeLayout) findViewById(R.id.firmware_download_progress_layout);
		
		mSDFirmwareScrollView = (ScrollView) findViewById(R.id.sd_firmware_scrollView);
		mServerFirmwareScrollView = (ScrollView) findViewById(R.id.server_firmware_scrollView);
		
		// 버튼 리스너 등록
		mProceed.setClickable(true);
		mProceed.setOnClickListener(this);
		mCancel.setClickable(true);
		mCancel.setOnClickListener(this);
		mReadme.setClickable(true);
		mReadme.setOnClickListener(this);
	}

	/**
	 * Fills the info boxes and picks the screen mode. If nothing is saved, it downloads the server
	 * INI (one retry) and looks up "<model>_<language>"; a missing entry or a version that is not
	 * newer stops here. Otherwise it fetches the readme and switches to mASK_MODE. With a saved
	 * package it reads the local readme and switches to mINSTALL_ASK_MODE. A warning follows when
	 * only mobile data is available.
	 */
	private void init_upgrade_info(String sd_model_str,String sd_language_str, String sd_version_str, String downloaded_sd_model_str, String downloaded_sd_language_str, String downloaded_sd_version_str, boolean is_already_downloaded)
	{
		String customized_sd_language_str = null;
		
		String sd_infobox_title;
		if(mWifiIpStr == null)
		{
			sd_infobox_title = getString(R.string.fw_upgrade_sd_infobox_title);
		}
		else
		{
			sd_infobox_title = getString(R.string.fw_upgrade_wifi_infobox_title);
		}

		// The language key "Korea" is shown under its native-language name; any other value is
		// shown as stored.
		if (sd_language_str != null) 
		{
			if (sd_language_str.compareTo("Korea") == 0)
				customized_sd_language_str = "한국어";
			else
				customized_sd_language_str = sd_language_str;
		}

		// 모델명
		String mode_str;
		String version_text_str;
		String language_str;

		mode_str = getString(R.string.fw_upgrade_model_name);
		version_text_str = getString(R.string.fw_upgrade_firmware_version);
		language_str = getString(R.string.fw_upgrade_language);
		
		mSDVersionInfoBox.setSingleLine(false);

		String box_string;
		// getApplicationFullModelName turns the model code into the display name used in the box.
		box_string = mode_str + ":" + glob_application.getApplicationFullModelName(sd_model_str) + "\n"
			+ version_text_str + ":" + sd_version_str + "\n"
			+ language_str + ":" + customized_sd_language_str;
		
		mSDVersionInfoBox.setText(box_string);

		String state_text;

		// TYPE_MOBILE can be absent on devices without a mobile radio, so it is null-checked; the
		// Wi-Fi entry is used directly.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mobile_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		wifi_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

		if(is_already_downloaded)
		{
			state_text = getString(R.string.firmware_download_state);
		    mFWDownloadVal.setText(state_text + "(100%)");
		}
		else
		{
			state_text = getString(R.string.firmware_download_state);
		    mFWDownloadVal.setText(state_text + "(0%)");
		}
		state_text = getString(R.string.unzip_download_state);
		mUnzipVal.setText(state_text + "(0%)");		
		
		// Offline with nothing saved: a message replaces the download panes, and
		// mCurrentNetworkState is set so that Proceed returns RESULT_NETWORK_CONFIGURE.
		if ((is_already_downloaded == false) && (wifi_is_connected == false) && (mobile_is_connected == false)) 
		{
			String network_warning_str = getString(R.string.fw_upgrade_error_no_network);
			mDownloadStateText.setSingleLine(false);
			mDownloadStateText.setText(network_warning_str);
			mDownloadProcessingLayout.setVisibility(View.GONE);
			mServerFirmwareScrollView.setVisibility(View.GONE);
			mDownloadAskLayout.setVisibility(View.GONE);
			
			mCurrentNetworkState = NETWORK_DISCONNECTED;
		} 
		else 
		{
			// This mode lasts only until the branches below set mASK_MODE or mINSTALL_ASK_MODE. It
			// stays when a branch returns early, for example mSTART_MODE when the server has
			// nothing newer.
			if(is_already_downloaded == false)
			{
				SetCurrentDisplayMode(mSTART_MODE);
			}
			else
			{
				if (GetCurrentDisplayMode() == mINSTALL_ASK_MODE) 
					SetCurrentDisplayMode(mINSTALL_MODE);
				else
					SetCurrentDisplayMode(mINSTALL_ASK_MODE);
			}
			
			// Stale tmp.ini, tmp.txt and the file named by the zip path are removed before any new
			// download. The zip path names tmp.zip once FirmwareInstallThread has repointed it.
			File ini_file = new File(mFWUpgradeini_with_path);
			File txt_file = new File(mFWUpgradetxt_with_path);
			File zip_file = new File(mFWUpgradezip_with_path);
			ini_file.delete();
			txt_file.delete();
			zip_file.delete();

			String server_info_box;
			if (is_already_downloaded == false) 
			{
				/**************** 다운로드 코어1 ****************************/
				if (download_firmware_info() < 0) 
				{
					if (download_firmware_info() < 0) 
					{
						String st_string = getString(R.string.no_server_fw_upgrade_config);
						Toast.makeText(this, st_string, Toast.LENGTH_SHORT).show();
						
						clear_setup_garbage();
						finish();
						overridePendingTransition(R.anim.leftin, R.anim.leftout);
						return;
					}
				}
				
				// The lookup section is model and language joined by an underscore; for model "M1"
				// and language "English" it reads last_version from [M1_English].
				String last_version_str = read_last_version_info(sd_language_str, sd_model_str);
				
				// 서버에 해당 언어, 해당 모델에 대한 데이터가 존재하지 않을 경우
				if (last_version_str == null)
				{
					String title_string = getString(R.string.hd_version_error);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
					alt_bld.setMessage(title_string).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							clear_setup_garbage();
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener()
					{
			            @Override
			            public void onCancel(DialogInterface dialog)
			            {
			            	dialog.dismiss();
			            	clear_setup_garbage();
			            	finish();
			            }
			        });
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
					return;
				}
				
				float current_ver_num = Float.valueOf(sd_version_str);
				float server_ver_num = Float.valueOf(last_version_str);

				// Equal counts as not newer; for example server "1.050" and SD "1.050" give 1.05
				// <= 1.05, so mSTART_MODE stays and Proceed simply closes with RESULT_OK.
				if (server_ver_num <= current_ver_num) 
				{
					String toast_string = getString(R.string.sd_fw_version_is_valid);
					Toast.makeText(this, toast_string, Toast.LENGTH_SHORT).show();
					
					mDownloadStateText.setSingleLine(false);
					String no_new_fw_str = getString(R.string.fw_upgrade_no_new_firmware);
					mDownloadStateText.setText(no_new_fw_str);
					
					return;
				}
				
				// 펌웨어 사이즈 영역
				String file_pack_size = Long.toString(read_file_size(sd_language_str, sd_model_str) / 1024);

				String server_txt_path = read_txt_info(sd_language_str, sd_model_str);
				
				// Download Readme if It Doesn't Exist
				if( mModifiedHistory == null)
				{
					
					/**************** 다운로드 코어2 ****************************/
					download_firmware_txt(server_txt_path, sd_language_str, sd_model_str, -1);
					
					String readme_encoded_str = read_readme();
					
					if(readme_encoded_str == null)
						mModifiedHistory = null;
					else
					{
						// The raw readme is re-decoded by LocalString as UTF-8, with EUC-KR as the
						// fallback.
						String readme_decoded_str = LocalString(readme_encoded_str);
						mModifiedHistory = readme_decoded_str;
					}
					

				}
				
				server_info_box = getString(R.string.fw_upgrade_new_infobox_title);
				String mode_str1 = getString(R.string.fw_upgrade_model_name);
				String language_str1 = getString(R.string.fw_upgrade_language);
				String file_size_str = getString(R.string.fw_upgrade_file_size);

				mServerVersionInfoBox.setSingleLine(false);
				
				box_string = mode_str1 + ":" + glob_application.getApplicationFullModelName(sd_model_str) + "\n"
						   + version_text_str + ":" + last_version_str + "\n"
						   + language_str1 + ":" + customized_sd_language_str + "\n";
				
				mServerVersionInfoBox.setText(box_string);

				String new_fw_notification_str = getString(R.string.fw_upgrade_new_firmware);
				// mASK_MODE makes Proceed start FirmwareUpgradeThread.
				SetCurrentDisplayMode(mASK_MODE);
				
				String version_help_str = new_fw_notification_str + "\n(" + version_text_str + ":" + last_version_str + ")";
				mVersionText.setText(version_help_str);

			}
			else // (is_already_downloaded ==true)
			{
				// Saved-package branch: the readme comes from downloaded_info_readme.txt instead
				// of the server.
				String pkg_name = getPackageName();
				String internal_mem_dir = "/data/data/" + pkg_name + "/files/";
				String downloaded_fw_file_path = internal_mem_dir + "tmp.zip";
				// 파일 사이즈 영역
				String file_pack_size = Long.toString(new File(downloaded_fw_file_path).length() / 1024);

				String download_txt_string = read_downloaded_readme();
				String readme_encoded_str =  download_txt_string;
				
				if(readme_encoded_str == null)
					mModifiedHistory = null;
				else
				{
					String readme_decoded_str = LocalString(readme_encoded_str);
					mModifiedHistory = readme_decoded_str;
				}
				
				server_info_box = getString(R.string.fw_upgrade_new_infobox_title);
				String mode_str1 = getString(R.string.fw_upgrade_model_name);
				String language_str1 = getString(R.string.fw_upgrade_language);
				String file_size_str = getString(R.string.fw_upgrade_file_size);
				
				if (downloaded_sd_language_str != null) 
				{
					if (downloaded_sd_language_str.compareTo("Korea") == 0)
						customized_sd_language_str = "한국어";
					else
						customized_sd_language_str = downloaded_sd_language_str;
				}

				mServerVersionInfoBox.setSingleLine(false);

				// In this mode the upper box shows the current firmware and the lower box shows
				// the saved package, and the extra title made visible by mINSTALL_ASK_MODE labels
				// them.
				box_string = mode_str1 + ":" + glob_application.getApplicationFullModelName(sd_model_str) + "\n"
					   		+ version_text_str + ":" + sd_version_str + "\n"
							+ language_str1 + ":" + customized_sd_language_str + "\n";
				
				mServerVersionInfoBox.setText(box_string);

				mSDVersionInfoBox.setSingleLine(false);

				box_string = mode_str1 + ":" + glob_application.getApplicationFullModelName(downloaded_sd_model_str) + "\n"
						   + version_text_str + ":" + downloaded_sd_version_str + "\n"
						   + language_str1 + ":" + customized_sd_language_str + "\n";

				
				mSDVersionInfoBox.setText(box_string);
				String new_fw_notification_str = getString(R.string.fw_upgrade_new_firmware);
				SetCurrentDisplayMode(mINSTALL_ASK_MODE);
				
				String version_help_str = new_fw_notification_str + "\n(" + version_text_str + ":" + downloaded_sd_version_str + ")";
				mVersionText.setText(version_help_str);
			}
			
			// Mobile data only and nothing saved: the positive button keeps the screen, and the
			// negative one cleans up and finishes.
			if ((is_already_downloaded == false) && (wifi_is_connected == false) && (mobile_is_connected == true)) 
			{
				String wifi_message_str = getString(R.string.not_in_wifi_area);
				String wifi_yes_str = getString(R.string.wifi_area_yes);
				String wifi_no_str = getString(R.string.wifi_area_no);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
				alt_bld.setMessage(wifi_message_str).setCancelable(false)
						.setPositiveButton(wifi_yes_str, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
							}
						})
						.setNegativeButton(wifi_no_str, new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								dialog.cancel();
								
								clear_setup_garbage();
								finish();
							}
						});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		}

	}
	
	/**
	 * Removes the Config folder and then the folder from upgrade_path, but only while no
	 * version.bin exists inside. File.delete removes only empty directories, so folders that
	 * already hold files stay.
	 */
	public void clear_setup_garbage()
	{
		// BlackVue 폴더 안에 version.bin 파일이 없으면
		// 설정용으로 만든 Config 폴더와 BlackVue 폴더를 지운다.
		
		if(path_argument!=null)
		{
			File tmp_version_file = new File(path_argument+"/Config/version.bin");
			if( (tmp_version_file != null) && (tmp_version_file.exists() == false)  )
			{
				File tmp_config_folder = new File(path_argument+"/Config");
				if( (tmp_config_folder != null) && (tmp_config_folder.exists()) )
				{
					tmp_config_folder.delete();
				}
				
				File tmp_blackvue_folder = new File(path_argument);
				if( (tmp_blackvue_folder != null) && (tmp_blackvue_folder.exists()) )
				{
					tmp_blackvue_folder.delete();
				}
			}
		}
	}

	/**
	 * Returns line info_type+1 of downloaded_info.txt (0 = model, 1 = language, 2 = version). For
	 * info_type 2 it skips two lines and reads the third. It returns null when the file is
	 * missing, too short, or info_type is outside 0..2.
	 */
	private String get_downloaded_info(int info_type) // 0 : model 1 : language 2: version
	{
		String tmpInfoStr = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try 
		{
			String pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/" + pkg_name + "/files/";
			String downloaded_info_file = internal_mem_dir + "downloaded_info.txt";

			fis = new FileInputStream(downloaded_info_file);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			if (info_type == 0) 
			{
				tmpInfoStr = br.readLine();
			}
			else if (info_type == 1) 
			{
				br.readLine();
				tmpInfoStr = br.readLine();
			} 
			else if (info_type == 2) 
			{
				br.readLine();
				br.readLine();
				tmpInfoStr = br.readLine();
			}

		} 
		catch (FileNotFoundException e) 
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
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
				{}
			} 
			if (isr != null)
			 {
					try
					{
						isr.close();
					}
					catch (IOException e)
					{}
			 } 
			if (fis != null)
			{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{}
			} 
		}

		return tmpInfoStr;
	}

	private static boolean IsExternalMemoryAvailable()
	{
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free bytes equal available blocks times block size; for example 1000 blocks of 4096 bytes
	 * give 4,096,000. It returns -1 when external storage is not mounted.
	 */
	private static long GetAvailableExternalMemorySize()
	{
		// get available external memory size
		if (IsExternalMemoryAvailable()) 
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			return availableBlocks * blockSize;
		} 
		else 
		{
			return -1;
		}
	}
	private int GetCurrentDisplayMode() 
	{
		return mCurrentMode;
	}
	/**
	 * Records the mode first so that onClick sees it, then sets visibility for each mode.
	 * mPROGRESS_MODE zeroes both bars. mINSTALL_MODE shows the download bar at 100 because the
	 * package is already local. An unknown value only stores the mode.
	 */
	private void SetCurrentDisplayMode(int mode) 
	{
		mCurrentMode = mode;		

		if (mode == mSTART_MODE) 
		{
			mSDFirmwareScrollView.setVisibility(View.VISIBLE);
			mServerFirmwareScrollView.setVisibility(View.GONE);
			mDownloadProcessingLayout.setVisibility(View.GONE);
			mDownloadAskLayout.setVisibility(View.GONE);

			mSDTitle.setVisibility(View.GONE);
			
			mDownloadStateTextDisplayLayout.setVisibility(View.VISIBLE);
			
			mProceed.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
		} 
		else if (mode == mASK_MODE) 
		{
			mSDFirmwareScrollView.setVisibility(View.VISIBLE);
			mServerFirmwareScrollView.setVisibility(View.GONE);
			mDownloadProcessingLayout.setVisibility(View.GONE);
			mDownloadAskLayout.setVisibility(View.VISIBLE);
			
			mSDTitle.setVisibility(View.GONE);
			
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);

			mProceed.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.VISIBLE);
		} 
		else if (mode == mPROGRESS_MODE) 
		{
			mSDFirmwareScrollView.setVisibility(View.GONE);
			mServerFirmwareScrollView.setVisibility(View.VISIBLE);
			mDownloadProcessingLayout.setVisibility(View.VISIBLE);
			mDownloadAskLayout.setVisibility(View.GONE);
			
			mSDTitle.setVisibility(View.GONE);
			
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);

			mProceed.setVisibility(View.GONE);
			mCancel.setVisibility(View.VISIBLE);
		    mUnzipValSeekBar.setProgress(0);
		    mFWDownloadSeekBar.setProgress(0);
		    String state_text = getString(R.string.firmware_download_state);
		    mFWDownloadVal.setText(state_text + "(0%)");
			state_text = getString(R.string.unzip_download_state);
		    mUnzipVal.setText(state_text + "(0%)");
		} 
		else if (mode == mINSTALL_ASK_MODE) 
		{
			mSDFirmwareScrollView.setVisibility(View.VISIBLE);
			mServerFirmwareScrollView.setVisibility(View.VISIBLE);
			mDownloadProcessingLayout.setVisibility(View.GONE);
			mDownloadAskLayout.setVisibility(View.GONE);
			
			mSDTitle.setVisibility(View.VISIBLE);
			
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
			
			mProceed.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.VISIBLE);
		} 
		else if (mode == mINSTALL_MODE) 
		{
			mSDFirmwareScrollView.setVisibility(View.VISIBLE);
			mServerFirmwareScrollView.setVisibility(View.VISIBLE);
			mDownloadProcessingLayout.setVisibility(View.VISIBLE);
			mDownloadAskLayout.setVisibility(View.GONE);
			
			mSDTitle.setVisibility(View.VISIBLE);
			
			mDownloadStateTextDisplayLayout.setVisibility(View.GONE);

			mProceed.setVisibility(View.GONE);
			mCancel.setVisibility(View.VISIBLE);
		    mUnzipValSeekBar.setProgress(0);
		    mFWDownloadSeekBar.setProgress(100);
		    String state_text = getString(R.string.firmware_download_state);
		    mFWDownloadVal.setText(state_text + "(100%)");
			state_text = getString(R.string.unzip_download_state);
		    mUnzipVal.setText(state_text + "(0%)");
		} 
		else if (mode == mEND_MODE) 
		{
			mSDFirmwareScrollView.setVisibility(View.VISIBLE);
			mServerFirmwareScrollView.setVisibility(View.GONE);
			mDownloadProcessingLayout.setVisibility(View.GONE);
			mDownloadAskLayout.setVisibility(View.GONE);
			mDownloadStateTextDisplayLayout.setVisibility(View.VISIBLE);
			
			mProceed.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
		}

	}
	/**
	 * Undoes a byte-as-character reading. read_readme's DataInputStream.readLine turns each byte
	 * into a char from 0 to 255, so getBytes("8859_1") gets the original bytes back. A strict
	 * UTF-8 decoder, which reports malformed input by default, is tried first; on failure the
	 * bytes are read as EUC-KR. A null input returns null.
	 */
	public static String LocalString(String val)
	{
	    if(val != null)
	    {
	        try 
	        {
	            byte[] b = val.getBytes("8859_1");
	            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
	            CharBuffer decoded;
	            try 
	            {
	                decoded = decoder.decode(ByteBuffer.wrap(b));
	                return decoded.toString(); // if every byte in b was UTF-8, we are lucky
	            } 
	            catch (CharacterCodingException e) 
	            {
	                return new String(b, "EUC-KR");
	            }
	        } 
	        catch (UnsupportedEncodingException e) 
	        {
	            e.printStackTrace();
	             return null;
	        }
	    }
	    else
	    {
	        return val;
	    }
	}
	/**
	 * Lets a worker thread post an integer progress value. uiHander was created while the Activity
	 * was being built, so handleMessage runs on the main thread. For example ("download_progress",
	 * "download_total", 42) moves the download bar to 42.
	 */
	public void set_upgrade_progress_state(String type,String category,int val)
	{
		Message msg = uiHander.obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", type);
		b.putInt(category, val);
		msg.setData(b);
		uiHander.sendMessage(msg);
	}

	/**
	 * Text counterpart used for the "upgrade_state" and "upgrade_error" messages, such as
	 * ("upgrade_state", "state", "verify_F/W").
	 */
	public void set_upgrade_progress_text(String type,String category,String val)
	{
		Message msg = uiHander.obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", type);
		b.putString(category, val);
		msg.setData(b);
		uiHander.sendMessage(msg);
	}
	/**
	 * Single point where worker threads and device events change the screen. Every message must
	 * carry a non-null "type", because the first comparison dereferences it without a check.
	 */
	final Handler uiHander = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			String type_str = msg.getData().getString("type");
			if (type_str.compareTo("download_progress") == 0) 
			{
				int download_total = msg.getData().getInt("download_total");
				// Non-positive percentages are raised to 1, so a first report of 0 shows "(1%)".
				if (download_total <= 0) 
					download_total = 1;
				String state_text = getString(R.string.firmware_download_state);
				String tmp_val = Integer.toString(download_total);
				mFWDownloadVal.setText(state_text + "(" + tmp_val + "%)");
				mFWDownloadSeekBar.setProgress(download_total);
			} 
			else if (type_str.compareTo("unzip_progress") == 0) 
			{
				int unzip_total = msg.getData().getInt("unzip_total");
				if (unzip_total <= 0) 
					unzip_total = 1;
				String state_text = getString(R.string.unzip_download_state);
				String tmp_val = Integer.toString(unzip_total);
				mUnzipVal.setText(state_text + "(" + tmp_val + "%)");
				mUnzipValSeekBar.setProgress(unzip_total);
			} 
			else if (type_str.compareTo("upload_fw_progress") == 0) 
			{
				int unzip_total = msg.getData().getInt("upload_fw_total");
				if (unzip_total <= 0) 
					unzip_total = 1;
				String state_text = getString(R.string.unzip_download_state);
				String tmp_val = Integer.toString(unzip_total);
				mUnzipVal.setText(state_text + "(" + tmp_val + "%)");
				mUnzipValSeekBar.setProgress(unzip_total);
			} 
			else if (type_str.compareTo("upgrade_state") == 0) 
			{
				String state = msg.getData().getString("state");
				String state_text;
				
				if (state != null) 
				{
					if (state.compareTo("download_ini") == 0) 
					{
						state_text = getString(R.string.download_upgrade_ini);
						mUpgradeState.setText(state_text);
					} 	
					else if (state.compareTo("download_F/W") == 0) 
					{
						state_text = getString(R.string.download_firmware);
						mUpgradeState.setText(state_text);
					} 					
					else if (state.compareTo("verify_F/W") == 0) 
					{
						mCancel.setEnabled(false);
						mCancel.setTextColor(0xFF615E60);
						mCancel.setBackgroundColor(0xFF7F7F7F);
						
						state_text = getString(R.string.verify_firmware);
						mUpgradeState.setText(state_text);
					} 
					else if (state.compareTo("install F/W") == 0) 
					{
						mCancel.setEnabled(false);
						mCancel.setTextColor(0xFF615E60);
						mCancel.setBackgroundColor(0xFF7F7F7F);
						
						if(mWifiIpStr == null)
						{
							state_text = getString(R.string.install_firmware);
						}
						else
						{
							state_text = getString(R.string.wifi_install_firmware);
						}
						mUpgradeState.setText(state_text);
						
						mDownloadProregssLayout.setVisibility(View.GONE);
						mCancel.setVisibility(View.INVISIBLE);
						
						mUpgradeState.setText(getString(R.string.firmware_upload));
						
					} else if (state.compareTo("install_successful") == 0) 
					{
						state_text = getString(R.string.install_successful);
						mUpgradeState.setText(state_text);
						mProceed.setEnabled(true);
						mProceed.setTextColor(Color.BLACK);
						mCancel.setEnabled(true);
						mCancel.setTextColor(Color.BLACK);
						
						String upgrade_complete_str = getString(R.string.fw_upgrade_completed);

						new AlertDialog.Builder(FirmwareUpgrader.this)
									   .setIcon(R.drawable.dinfo)
									   .setCancelable(false)
									   .setMessage(upgrade_complete_str)
									   .setPositiveButton("OK", new DialogInterface.OnClickListener() 
									   {
										   public void onClick(DialogInterface dialog, int which) 
										   {
											   dialog.dismiss();
											   SetCurrentDisplayMode(mEND_MODE);
											   init_real_sd_conf();
											   String tmp_sd_model_str = get_real_sd_conf_model();
											   String tmp_sd_language_str = get_real_sd_conf_language();
											   String tmp_sd_version_str = get_real_sd_conf_version();
											   
											   String tmp_customized_sd_language_str = null;

												if (tmp_sd_language_str != null) 
												{
													if (tmp_sd_language_str.compareTo("Korea") == 0)
														tmp_customized_sd_language_str = "한국어";
													else
														tmp_customized_sd_language_str = tmp_sd_language_str;
												}
											   
											   String sd_infobox_title;
												if(mWifiIpStr == null)
												{
													sd_infobox_title = getString(R.string.fw_upgrade_sd_infobox_title);
												}
												else
												{
													sd_infobox_title = getString(R.string.fw_upgrade_wifi_infobox_title);
												}
												String mode_str1 = getString(R.string.fw_upgrade_model_name);
												String version_text_str1 = getString(R.string.fw_upgrade_firmware_version);
												String language_str1 = getString(R.string.fw_upgrade_language);
												
												mSDVersionInfoBox.setSingleLine(false);
												
												String box_string1 = mode_str1 + ":" + glob_application.getApplicationFullModelName(tmp_sd_model_str) + "\n"
												+ version_text_str1 + ":" + tmp_sd_version_str + "\n"
												+ language_str1 + ":" + tmp_customized_sd_language_str + "\n";
									
												mSDVersionInfoBox.setText(box_string1);
												
												mDownloadStateText.setSingleLine(false);
												
												if(mWifiIpStr == null)
												{
													String eject_comment_str = getString(R.string.fw_upgrade_please_eject_sd);
													mDownloadStateText.setText(eject_comment_str);
												}
												else
												{
													String eject_comment_str = getString(R.string.fw_upgrade_please_reboot_device);
													mDownloadStateText.setText(eject_comment_str);
													mSDVersionInfoBox.setVisibility(View.GONE);
													mSDFirmwareScrollView.setVisibility(View.GONE);
												}
										   }
									   })
									   .show();
					}
				} 
			}
			else if (type_str.compareTo("upgrade_error") == 0) 
			{
					String type = msg.getData().getString("error_state");
					if (type != null)
					{
						
						String title_string;
						// "verify_fail_try_again" only picks a title and shows no dialog, because
						// FirmwareUpgradeThread is already retrying the download.
						if (type.compareTo("verify_fail_try_again") == 0)
						{
							title_string = getString(R.string.download_firmware_error_try_again);
						}
						else if(type.compareTo("no_space") == 0)
						{
							// 이때는 에러 OK 누르면 다시 받을것인지 물어본다.
							title_string = getString(R.string.fw_no_space_error);
							new AlertDialog.Builder(FirmwareUpgrader.this)
							   .setIcon(R.drawable.dinfo)
							   .setCancelable(false)
							   .setMessage(title_string)
							   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int which) {
				                	   dialog.dismiss();				                	   
				                	   SetCurrentDisplayMode(mASK_MODE);
				                	   }
				               })
				               .show();
							
						}
						else if(type.compareTo("verify_fail") == 0)
						{
							// 이때는 에러 OK 누르면 다시 받을것인지 물어본다.
							title_string = getString(R.string.download_firmware_error);
							
							new AlertDialog.Builder(FirmwareUpgrader.this)
							   .setIcon(R.drawable.dinfo)
							   .setCancelable(false)
							   .setMessage(title_string)
							   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int which) {
				                	   dialog.dismiss();
				                	   SetCurrentDisplayMode(mASK_MODE);				                	   
				                	   }
				               })
				               .show();
						}
						else if(type.compareTo("install_error") == 0)
						{
							// 이때는 에러 OK 누르면 Finish해준다.
							title_string = getString(R.string.download_firmware_error);
							
							new AlertDialog.Builder(FirmwareUpgrader.this)
							   .setIcon(R.drawable.dinfo)
							   .setCancelable(false)
							   .setMessage(title_string)
							   .setPositiveButton( getString(R.string.str_yes) , new DialogInterface.OnClickListener() 
							   {
								   public void onClick(DialogInterface dialog, int which) 
				                   {
									   dialog.dismiss();
									   
									   finish();
				                   }
				               })
				               .show();
							
						}
						else if(type.compareTo("network_install_error") == 0)
						{
							// 업로드 실패, OK 누르면 종료
							title_string = getString(R.string.upload_has_failed);

							new AlertDialog.Builder(FirmwareUpgrader.this)
							   .setIcon(R.drawable.dinfo)
							   .setCancelable(false)
							   .setMessage(title_string)
							   .setPositiveButton( getString(R.string.str_yes) , new DialogInterface.OnClickListener() 
							   {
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
						
						// Cancel 과 Proceed 버튼을 다시 활성화한다.
						mProceed.setEnabled(true);
						mProceed.setTextColor(Color.BLACK);
						mCancel.setEnabled(true);
						mCancel.setTextColor(Color.BLACK);
					}
			} 
			else if (type_str.compareTo("format_success") == 0) 
			{
				String dialog_downloaded_sd_model_str = mDownloadedModelStr;
				String dialog_downloaded_sd_language_str = mDownloadedLanguageStr;
				String dialog_downloaded_sd_version_str = mDownloadedVersionStr;
				
				String dialog_sd_model_str = mSDModelStr;
				String dialog_sd_language_str = mSDLanguageStr;
				String dialog_sd_version_str = mSDVersionStr;	
				
				/**************** 디바이스 포맷 성공 - Proceed ****************************/
				
				String title_string = getString(R.string.format_successful);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
				alt_bld.setMessage(title_string).setCancelable(false)
				       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				       {
				              public void onClick(DialogInterface dialog, int id) 
				              {	                
				            	  dialog.cancel();
				            	  init_controls();

				            	  init_upgrade_info(dialog_sd_model_str, dialog_sd_language_str, dialog_sd_version_str, dialog_downloaded_sd_model_str, dialog_downloaded_sd_language_str, dialog_downloaded_sd_version_str, true);
				            	  
				            	  mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
								  mFirmwareInstallThread.setFirstTry(true);
								  mFirmwareInstallThread.start();
				            	  
				              }
				       });
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
				
			}
			else if (type_str.compareTo("format_fail") == 0) 
			{
				/**************** 디바이스 포맷 실패 ****************************/
				
				String title_string = getString(R.string.format_failed);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
				alt_bld.setMessage(title_string).setCancelable(false)
				       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				       {
				              public void onClick(DialogInterface dialog, int id) 
				              {	                
				            	  dialog.cancel();
				            	  finish();
				              }
				       });
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else if(type_str != null &&type_str.compareTo("CommuStateChanged") == 0)
			{
				int mode = msg.getData().getInt("mode");
		
				//block fw install by notify
				if(mode == 1000)
				{
					String title_string = getString(R.string.blackvue_is_in_setting_or_playback);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
					alt_bld.setMessage(title_string).setCancelable(false)
					       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
					       {
					              public void onClick(DialogInterface dialog, int id) 
					              {	                
											if(mFirmwareInstallThread != null)
											{
												
												mFirmwareInstallThread.setState(FirmwareInstallThread.STATE_DONE);
												try 
												{
													mFirmwareInstallThread.interrupt();
													mFirmwareInstallThread.join();
													
													mFirmwareInstallThread = null;
												} 
												catch (InterruptedException e) 
												{
													e.printStackTrace();
												}
											}
	
					            	  finish();
					              }
					       });
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
				else if(mode == 1002)
				{
					String title_string = getString(R.string.blackvue_is_in_setting_or_playback);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
					alt_bld.setMessage(title_string).setCancelable(false)
					       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
					       {
					              public void onClick(DialogInterface dialog, int id) 
					              {	                
					            	 
							       		if(mFirmwareInstallThread != null)
							       		{
							       			
							       			mFirmwareInstallThread.setState(FirmwareInstallThread.STATE_DONE);
						    				try 
						    				{
						    					mFirmwareInstallThread.interrupt();
						    					mFirmwareInstallThread.join();
						    					
						    					mFirmwareInstallThread = null;
						    				} 
						    				catch (InterruptedException e) 
						    				{
						    					e.printStackTrace();
						    				}
							       		}

					            	  finish();
					              }
					       });
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
				
			}
			else if(type_str != null && type_str.compareTo("CommuStreamError") == 0)
			{
				int mode = msg.getData().getInt("mode");
				// Both branches show the same dialog and close with GLOBAL_CANCEL, so every stream
				// error code ends the screen the same way.
				if( mode == 10)
				{
					String connection_err_str = getString(R.string.network_problem);
					new AlertDialog.Builder(FirmwareUpgrader.this)
								   .setIcon(R.drawable.dinfo)
								   .setCancelable(false)
								   .setMessage(connection_err_str)
								   .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
								   {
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
					new AlertDialog.Builder(FirmwareUpgrader.this)
								   .setIcon(R.drawable.dinfo)
								   .setCancelable(false)
								   .setMessage(connection_err_str)
								   .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
								   {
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
			else if(type_str != null && type_str.compareTo("upload_error_so_retry") == 0)
			{
				// Sent only by the Wi-Fi install path, where mCommuManager is set. Send/receive
				// mode 1 is restored before the dialog closes the screen with GLOBAL_CANCEL.
				try
				{
					Log.e(TAG,"upload_error_so_retry : start send loop thread");
					mCommuManager.setSendReceiveMode(1);
				} 
				catch (CommuTimeoutException e)
				{
					e.printStackTrace();
				} 
				catch (CommuInvalidProtocolException e)
				{
					e.printStackTrace();
				}
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
				alt_bld.setMessage(getString(R.string.youtube_video_upload_error)).setCancelable(false)
				       .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
			        	       Intent i = new Intent();
							   setResult(glob_application.GLOBAL_CANCEL, i);
							   
							   finish();
				           }
				       });
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else if(type_str != null && type_str.compareTo("upload_successful") == 0)
			{
				// Two chained dialogs. The second restores mode 1 and detaches this listener
				// before finishing, so no more device events arrive for a closing screen.
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
				alt_bld.setMessage(getString(R.string.completed)).setCancelable(false)
				       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   AlertDialog.Builder inside_alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
				        	   
				        	   inside_alt_bld.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot)).setCancelable(false)
								       .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
								       {
								           public void onClick(DialogInterface dialog, int id) 
								           {
								        	   try
								        	   {
								        		   Log.e(TAG,"upload_successful : start send loop thread");
								        		   mCommuManager.setSendReceiveMode(1);
								        	   } 
								        	   catch (CommuTimeoutException e)
								        	   {
								        		   e.printStackTrace();
								        	   } 
								        	   catch (CommuInvalidProtocolException e)
								        	   {
								        		   e.printStackTrace();
								        	   }
								        	   
								        	   mCommuManager.setOnExternalDataChangeListener(null);
								        	   
								        	   Intent i = new Intent();
											   setResult(glob_application.GLOBAL_CANCEL, i);
								        	   
											   finish();
								           }
								       });
								   AlertDialog alert_in = inside_alt_bld.create();
								   alert_in.setIcon(R.drawable.dinfo);
								   alert_in.show();
				           }
				       });
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		}
	};

	/**
	 * Fetches the server INI into tmp.ini with no size, so no progress is posted. The sentinel
	 * check makes a truncated file count as a failure. Returns 0 on success, -10 or -11 from
	 * download_from_http, or -1 when the sentinel is missing or is not "end".
	 */
	public int download_firmware_info()
	{
		File firmware_ini_file = new File(mFWUpgradeini_with_path);
		if(firmware_ini_file.exists())
		{
			firmware_ini_file.delete();
		}

		int ret = download_from_http(mServerFWUpgradeiniAddress, mFWUpgradeini, mINITYPE, -1);

		if (ret >= 0) 
		{
			if (mFWUpgradeFile == null)
				mFWUpgradeFile = new INIFile(mFWUpgradeini_with_path);

			String end_name = mFWUpgradeFile.getStringProperty("last", "final_data");
			if (end_name == null) 
			{
				ret = -1;
			}
			else 
			{
				if (end_name.compareTo("end") != 0)
				 {
					ret = -1;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds the format.cgi address from the target IP and port and returns call_format_cgi's
	 * status: 1 on success, -1 otherwise.
	 */
	public int FormatWifiSD(MutableBoolean cancel_oper)
	{
		String format_cgi_path_str = "http://" + mWifiIpStr+ ":"+String.valueOf(mWifiPortVal)+ "/format.cgi";
		
		int ret = call_format_cgi(format_cgi_path_str);
		return ret;
	}

	/**
	 * The download result is overridden to -1 whenever FirmwareUpgradeThread exists and is done,
	 * because a cancelled download_from_http stops early yet returns 0. Otherwise non-negative
	 * becomes 0 and error codes such as -10 pass through unchanged.
	 */
	public int download_firmware_txt(String file_url, String language, String model, long size)
	{
		String url_path;
		
		url_path = "http://" + file_url;
		int ret = download_from_http(url_path, mFWUpgradetxt, mTXTTYPE, size);
		
		if (mFirmwareUpgradeThread != null) 
		{
			if (mFirmwareUpgradeThread.mState == FirmwareUpgradeThread.STATE_DONE) 
			{
				ret = -1;
			}
			else 
			{
				if (ret >= 0) 
					ret = 0;
			}
		}
		else 
		{
			if (ret >= 0) 
				 ret = 0;
		}
		return ret;
	}		
	
	/**
	 * Copies the HTTP body from get_web_auth into local_file_name in the files directory using 64
	 * KiB reads. Returns -1 when no stream is obtained or on any file or read error, and 0
	 * otherwise. The type and size arguments are not read.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
	{
		OutputStream out = null;
		InputStream in = null;
		FileOutputStream f_output = null;
		in = get_web_auth(ip_str, file_address);
		if (in == null)
			return -1;
		try
		{
			f_output =  glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_WORLD_READABLE + Context.MODE_WORLD_WRITEABLE);
			out = new BufferedOutputStream(f_output);

			byte[] buffer = new byte[65536];
			int numRead;

			while ((numRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, numRead);
			}
		} 
		catch (FileNotFoundException e) 
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} 
		catch (IOException e) 
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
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
			catch (IOException e)
			{}
		}
		
		return 0;
	}
	/**
	 * Returns the response body stream only for status 200, and null for a protocol error, an I/O
	 * error or any other status. The caller must close the stream; download_from_http_with_auth
	 * does so in its finally block.
	 */
	private InputStream get_web_auth(String ip_str, String file_address)
	{
		InputStream stream = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		// No login for the camera's files: HttpClient 4.5 refuses a null credentials entry, so none is set.
		HttpGet httpget =new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response;
		try {
			response=httpclient.execute(httpget);
			
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return stream;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return stream;
		}
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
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
	 * Reads tmp.txt line by line, appending "\n" after each line, including the last. Returns null
	 * when the file is absent and "" for an empty file. DataInputStream.readLine maps each byte to
	 * a single char, which is the encoding LocalString expects.
	 */
	public String read_readme()
	{
		String readme_str = "";
		
		File file = new File(mFWUpgradetxt_with_path);
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;
		
		if (!file.exists())
			return null;
		
		try 
		{
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);

			while (dis.available() != 0)
			{
				String tmp_line = dis.readLine();
				
				readme_str += tmp_line;
				readme_str += "\n";	
			}
			fis.close();
			bis.close();
			dis.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				fis.close();
				bis.close();
				dis.close();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return readme_str;
	}
	/**
	 * Same reading as read_readme, but over the readme saved with the downloaded package.
	 */
	public String read_downloaded_readme()
	{
		String readme_str = "";
		
		String pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/" + pkg_name + "/files/";
		String tmp_path = internal_mem_dir + "downloaded_info_readme.txt";
		
		File file = new File(tmp_path);
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;
		
		if (!file.exists())
			return null;
		
		try 
		{
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);

			while (dis.available() != 0)
			{
				String tmp_line = dis.readLine();
				
				readme_str += tmp_line;
				readme_str += "\n";	
			}
			fis.close();
			bis.close();
			dis.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				fis.close();
				bis.close();
				dis.close();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return readme_str;
	}
	
	/**
	 * Requires mFWUpgradeFile to have been loaded by download_firmware_info. Returns null when the
	 * section or key is absent, which init_upgrade_info treats as "no firmware for this model".
	 */
	public String read_last_version_info(String language, String model)
	{
		String firmware_name = model + "_" + language;
		String mFWVersion = mFWUpgradeFile.getStringProperty(firmware_name,
				"last_version");
		
		return mFWVersion;
	}

	/**
	 * Joins the three values with no separator, so the INI entries must carry their own slashes;
	 * "host/" + "fw/" + "a.zip" gives "host/fw/a.zip". A missing key is joined as the text "null".
	 */
	public String read_file_info(String language, String model)
	{
		String firmware_name = model + "_" + language;
		String server_name = mFWUpgradeFile.getStringProperty(firmware_name,
				"server_info");
		String folder_name = mFWUpgradeFile.getStringProperty(firmware_name,
				"folder_info");
		String file_name = mFWUpgradeFile.getStringProperty(firmware_name,
				"file_name");

		String src_url = server_name + folder_name + file_name;

		return src_url;
	}

	/**
	 * Same joining rule as read_file_info, using the readme_* keys.
	 */
	public String read_txt_info(String language, String model)
	{
		String firmware_name = model + "_" + language;
		String server_name = mFWUpgradeFile.getStringProperty(firmware_name,
				"readme_server_info");
		String folder_name = mFWUpgradeFile.getStringProperty(firmware_name,
				"readme_folder_info");
		String file_name = mFWUpgradeFile.getStringProperty(firmware_name,
				"readme_file_name");

		String src_url = server_name + folder_name + file_name;

		return src_url;
	}
	/**
	 * Return codes: -1 when FirmwareUpgradeThread was cancelled, -10 or -11 from the download, -2
	 * on an MD5 mismatch, -3 on a size mismatch, and 0 when both checks pass. The hash is checked
	 * before the size. The comparison is exact, so the INI hash must be lowercase hex like
	 * toHexString's output.
	 */
	public int download_firmware_zip(String file_url, String language, String model, long size)
	{
		String url_path = "http://" + file_url;
		int ret = download_from_http(url_path, mFWUpgradezip, mFWTYPE, size);
		

		if (mFirmwareUpgradeThread != null && mFirmwareUpgradeThread.mState == FirmwareUpgradeThread.STATE_DONE) 
		{
			ret = -1;
		}
		else if (ret >= 0) 
		{
			set_upgrade_progress_text("upgrade_state", "state", "verify_F/W");

			//verify hash
			String ini_hash_str = read_hash(language, model);
			String file_hash_str = calculate_hash_string(mFWUpgradezip_with_path);
			//download verify fail.
			if (ini_hash_str.compareTo(file_hash_str) != 0) 
			{
				ret = -2;
			}
			else
			{
				//verify size
				File downloaded_file = new File(mFWUpgradezip_with_path);
				long binary_file_size = downloaded_file.length();
				
				long ini_file_size = read_file_size(language, model);
				
				if (binary_file_size != ini_file_size)
				{
					//download verify fail.
					ret = -3;
				}
				else
				{
					ret = 0;
				}
			}
		}

		return ret;
	}

	/**
	 * Streams the file through MD5 in 64 KiB chunks and returns 32 lowercase hex characters. A
	 * read error leaves the result null.
	 */
	public String calculate_hash_string(String file_path)
	{
		String retValue = null;
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
        
        InputStream is = null;
        try 
        {
			is = new FileInputStream(file_path);
		} 
        catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 

		try 
		{
			byte[] buffer = new byte[65536];
			int readLen;
			while ((readLen = is.read(buffer)) != -1) 
			{    
				md.update(buffer, 0, readLen);
			}    
	
			byte[] digest = md.digest();
			retValue = new String(toHexString(digest));
		} 
		catch (IOException e) 
		{
		}
		finally
		{
			try 
			{
				is.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		} 
		
		return retValue;
	}	
	
    private static final char[] hexChar = 
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Each byte becomes two hex digits. Masking before the unsigned shift keeps the sign from
     * spreading: byte 0xAB (-85) & 0xf0 gives 0xA0, and shifted right by 4 gives 10, which is 'a';
     * & 0x0f then gives 'b'.
     */
    public static String toHexString(byte[] b) 
    {
		StringBuffer sb = new StringBuffer(b.length * 2);

		for (int i = 0; i < b.length; i++) 
		{
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0x0f]);
		}

		return sb.toString();
    }
    public String read_hash(String language, String model)
	{
		String firmware_name = model + "_" + language;
		String hash_str = mFWUpgradeFile.getStringProperty(firmware_name,
				"hash_string");

		return hash_str;
	}

	/**
	 * Long.parseLong throws NumberFormatException when file_size is missing or not a whole number,
	 * and nothing here catches it.
	 */
	public long read_file_size(String language, String model)
	{
		String firmware_name = model + "_" + language;
		String size_str = mFWUpgradeFile.getStringProperty(firmware_name,
				"file_size");
		
		long tmp_size = Long.parseLong(size_str);
		
		return tmp_size;
	}

	/**
	 * Unpacks the file named by the zip path into upgrade_path when one was given (creating it),
	 * otherwise into mFWUpgradezipFolder. ZipUtils reports progress through uiHander. Any
	 * exception from it gives -1.
	 */
	public int unzip_firmware_to_sd()
	{
		File tmp_src_zip = new File(mFWUpgradezip_with_path);
		File tmp_dest_dir;
		
		if(path_argument!=null && path_argument.compareTo("")!=0)
		{
			String mFWUpgradeEmptyFolder = path_argument;
			tmp_dest_dir = new File(mFWUpgradeEmptyFolder);
			tmp_dest_dir.mkdirs();
		}
		else
		{
			tmp_dest_dir = new File(mFWUpgradezipFolder);
		}
		
		int result = -1;

		try
		{
			result = ZipUtils.unzip_with_state(tmp_src_zip, tmp_dest_dir, false, uiHander);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * Posts the saved package to the device's upload.cgi as multipart form data with a fixed
	 * Content-Length. Returns -3 when net_version.bin is missing, -1 for a bad URL, -2 for any I/O
	 * error while sending, and 0 otherwise. Errors while reading the reply are only logged.
	 */
	public int upload_blackvue_fw()
	{

		String pkg_name = getPackageName();

		String tmpNetVersionIniPath = "/data/data/" + pkg_name + "/files/net_version.bin";

		// net_version.bin 존재 유무
		File tmpNetVersionIniFile = new File(tmpNetVersionIniPath);
		if (tmpNetVersionIniFile.exists() == false)
		{
			/* net_version.bin 이 존재하지 않으면, 설정파일 에러이다. */
			return -3;
		}
	
		// 블랙박스 펌웨어 버전번호를 읽어 로그로 남긴다.
		INIFile iniVersion = new INIFile(tmpNetVersionIniPath);
		String currentFWVersion = iniVersion.getStringProperty("firmware", "version");
		String newUpgradeVersion = FW_UPGRADE_POSSIBLE_FW_VERSION;
		// The version check only chooses a log message; upload.cgi is posted to in every case.
		if (currentFWVersion != null) 
		{
			float current_fw_ver_num = Float.valueOf(currentFWVersion);
			float new_upgrade_ver_num = Float.valueOf(newUpgradeVersion);
			if (current_fw_ver_num >= new_upgrade_ver_num) 
			{
				Log.d(TAG, String.format("현재 버전이 %s 라서 upgrade2.cgi를 부른다.", currentFWVersion));
			}
			else
			{
				Log.d(TAG, String.format("현재 버전이 %s 라서 upload.cgi를 부른다.", currentFWVersion));
			}
		} 
		else
		{
			Log.d(TAG, String.format("현재 버전이 %s 라서 upload.cgi를 부른다.", currentFWVersion));
		}

		String urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";

		String exsistingFileName = mFWUpgradezip_with_path;

		String lineEnd = "\r\n";
		String twoHyphens = "-----";
		String boundary = "*****";

		FileInputStream fileInputStream = null;
		DataOutputStream dos;

		//http 객체
		HttpURLConnection conn = null;

		try 
		{
			Log.e("BlackVue", "Inside second Method");

			long total_left_count;
			int total_bytes;

			//데이타 전송의 위한 바이트 버퍼 생성.
			byte[] buffer;

			// max buffer size
			int bufferSize;

			// 업로드 현황 보고용 
			long current_index = 0;
			int prev_total=0;

			//file 객체 생성.
			File tmp_fw_file = new File(exsistingFileName);
			// 블랙박스에 올릴 펌웨어 바이너리 파일 사이즈
			long total_file_count = tmp_fw_file.length();

			total_left_count = total_file_count;

			//데이터를 읽기 위한 FileInputStream 객체 생성.
			fileInputStream = new FileInputStream(tmp_fw_file);
			//URL 객체 생성.
			URL url = new URL(urlString);
			//서버와 접속하는 클라이언트 객체 생성.
			conn = (HttpURLConnection) url.openConnection();
			//입출력 스트림 설정.
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			//요청 방식을 POST로 설정.
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			// Fixed-length streaming requires the declared count to equal the bytes written: file
			// length plus every header and trailer line. All lines are ASCII, so getBytes().length
			// equals the String length subtracted below.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			// multipart POST 형태
			String line1 = twoHyphens + boundary + lineEnd;
			String line2 = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			String line3 = lineEnd;
			String line4 = "fwupgrade";
			String line5 = twoHyphens + boundary + lineEnd;
			String line6 = "Content-Disposition: form-data; name=\"FileData\"; filename=\"fwupgrade.tgz\"" + lineEnd;
			String line7 = "Content-Type: application/octet-stream" + lineEnd;
			String line8 = lineEnd;
			String line9 = lineEnd;
			String line10 = twoHyphens + boundary + twoHyphens + lineEnd;

			String tatal_info_count_str = line1+ line2+ line3+ line4+ line5+ line6+ line7+ line8+ line9+ line10;

			total_bytes = (int) total_file_count + tatal_info_count_str.getBytes().length;

			// Streaming with a fixed length keeps HttpURLConnection from buffering the whole
			// package in memory before it sends.
			conn.setFixedLengthStreamingMode(total_bytes);

			dos = new DataOutputStream(conn.getOutputStream());

			dos.writeBytes(line1);
			total_bytes -= line1.length();

			dos.writeBytes(line2);
			total_bytes -= line2.length();
			
			dos.writeBytes(line3);
			total_bytes -= line3.length();
			
			dos.writeBytes(line4);
			total_bytes -= line4.length();
			
			dos.writeBytes(line5);
			total_bytes -= line5.length();
			
			dos.writeBytes(line6);
			total_bytes -= line6.length();
			
			dos.writeBytes(line7);
			total_bytes -= line7.length();
			
			dos.writeBytes(line8);
			total_bytes -= line8.length();


			bufferSize = 1*1024;
			buffer = new byte[bufferSize];

			//펌웨어 파일을 읽어서 서버에 전송한다.
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			
			
			//펌웨어 바이너리를 서버에 전송하는 루프
			while (bytesRead > 0) 
			{
				// Full chunks are written while at least 1 KiB remains, and the last partial chunk
				// writes exactly the remaining count and leaves the loop. For a 2500-byte file:
				// 1024 written (1476 left), 1024 written (452 left), then 452 written and break.
				if(total_left_count >= bufferSize)
				{
					dos.write(buffer, 0, bytesRead);
					dos.flush();
					
					total_bytes -= bytesRead;
					total_left_count -= bytesRead;
					
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);

					//프로그레스 처리
					int tmp_val;
					// The percentage counts bytes already read, so after the first full chunk of a
					// 2500-byte file it is 1024*100/2500 = 40. A message goes out only when the
					// whole-number value changes.
					current_index+=bytesRead;
					tmp_val = (int) ((current_index * 100 / total_file_count));
					if(tmp_val != prev_total)
					{
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "upload_fw_progress");
						b.putInt("upload_fw_total", tmp_val);
						msg.setData(b);
						uiHander.sendMessage(msg);
					}
					prev_total = tmp_val;
				}
				else
				{
					dos.write(buffer, 0, (int) total_left_count);
					dos.flush();
					
					total_bytes -= total_left_count;
					total_left_count -= bytesRead;

					break;
				}
			}
			
			// The closing CRLF and the final boundary line finish the multipart body after the
			// file bytes.
			dos.writeBytes(line9);
			total_bytes -= line9.length();
			
			dos.writeBytes(line10);
			total_bytes -= line10.length();

			
			fileInputStream.close();
			dos.flush();
			dos.close();
		} 
		catch (MalformedURLException e) 
		{
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			close_upload(fileInputStream, conn);
			return -1;
		} 
		catch (IOException e) 
		{
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			close_upload(fileInputStream, conn);
			return -2;
		}
		try 
		{
			DataInputStream inStream;
			inStream = new DataInputStream(conn.getInputStream());
			String str;

			// The device's reply is read only to log it; its content does not change the return
			// value.
			while ((str = inStream.readLine()) != null) 
			{
				Log.e("BlackVue", "Server Response" + str);
			}

			inStream.close();
		} 
		catch (IOException e)
		{
			Log.e("BlackVue", "error: " + e.getMessage(), e);
		}

		return 0;
	}

	private void close_upload(FileInputStream fis, HttpURLConnection connection)
	{
		try
		{
			if (fis != null)
				fis.close();
		}
		catch (IOException e)
		{}
		if (connection != null)
			connection.disconnect();
	}

	/**
	 * Argument mode returns the extras; otherwise the value is read from version.bin on storage.
	 * get_sd_conf_language and get_sd_conf_version follow the same rule.
	 */
	public String get_sd_conf_model()
	{
		String mFWModel;
	
		if (argument_based_mode == false) 
		{
			mFWModel = mSDConfigFile.getStringProperty("firmware", "model");
		} 
		else 
		{
			mFWModel = model_argument;
		}
		
		return mFWModel;
	}

	public String get_sd_conf_language()
	{
		String mFWLanguage;
		
		if (argument_based_mode == false) 
		{
			mFWLanguage = mSDConfigFile.getStringProperty("firmware",
					"language");
		} 
		else 
		{
			mFWLanguage = language_argument;
		}
		
		return mFWLanguage;
	}

	public String get_sd_conf_version()
	{
		String mFWVersion;
		if (argument_based_mode == false) 
		{
			mFWVersion = mSDConfigFile.getStringProperty("firmware", "version");
		} 
		else 
		{
			mFWVersion = version_argument;
		}
		
		return mFWVersion;
	}
	
	/**
	 * Re-reads version.bin from the default storage root, not the manual path onCreate may have
	 * used. It also resets mFWUpgradezipFolder and mFileManager. Used only after an install
	 * completes.
	 */
	public void init_real_sd_conf()
	{
		mStorageManager.CreateStorageManager(this);

		String sd_version_path = mStorageManager
				.GetDefaultExternalRootPath();
		sd_version_path += "/Config/version.bin";

		mFWUpgradezipFolder = mStorageManager.GetDefaultExternalRootPath();

		mFileManager = new FileManager();
		mFileManager.CreateFileManager();

		File tmp_file = new File(sd_version_path);
		tmp_file.exists();

		String path = tmp_file.getPath();
		mSDConfigFile = new INIFile(path);

		
	}	
	
	public String get_real_sd_conf_model()
	{
		return mSDConfigFile.getStringProperty("firmware", "model");
	}
	
	public String get_real_sd_conf_language()
	{
		return mSDConfigFile.getStringProperty("firmware", "language");
	}
	
	public String get_real_sd_conf_version()
	{
		return mSDConfigFile.getStringProperty("firmware", "version");
	}		

	/**
	 * Streams a URL into local_file_name with MODE_PRIVATE in 1 KiB reads. While
	 * FirmwareUpgradeThread is paused it sleeps in one-second steps. Once the thread is done it
	 * stops early and still returns 0, which is why callers check mState afterwards. An exception
	 * whose message equals "No space left on device" returns -11; any other returns -10.
	 */
	public int download_from_http(String file_address,String local_file_name,int type,long total_size)
	{
		OutputStream out = null;
		InputStream in = null;
		FileOutputStream f_output = null;

		int previous_percent = 0;
		
		try 
		{
			URL url = new URL(file_address);
			f_output = getApplicationContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);
			in = url.openConnection().getInputStream();
			byte[] buffer = new byte[1024];
			int numRead;
			long numWritten = 0;

			while ((numRead = in.read(buffer)) != -1)
			{
				if(mFirmwareUpgradeThread!=null)
				{
					while (mFirmwareUpgradeThread.mState == FirmwareUpgradeThread.STATE_PAUSE) 
					{
						try 
						{
							Thread.sleep(1000);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						
					}
					if (mFirmwareUpgradeThread.mState == FirmwareUpgradeThread.STATE_DONE)
						break;
				}
				out.write(buffer, 0, numRead);
				numWritten += numRead;
				// Progress is posted only when a size is given and the whole percentage changes;
				// 524,288 of 1,048,576 bytes gives 50.
				if(total_size != -1)
				{
					int total_percent = (int)((numWritten * 100) / total_size);
					if(total_percent != previous_percent)
					{
						if(type == mINITYPE)
							set_upgrade_progress_state("ini_progress", "ini_total", total_percent);
						else if(type == mFWTYPE)
						{
							set_upgrade_progress_state("download_progress", "download_total", total_percent);
						}
					}
					previous_percent = total_percent;
				}
			}
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			String exception_str = e.getMessage();
			
			if( (exception_str != null) && exception_str.compareTo("No space left on device") == 0 )
			{
				return -11;
			}
			else
			{
				return -10;
			}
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
			catch (IOException e)
			{}
		}
		return 0;
	}
	
	/**
	 * Calls format.cgi over HTTP/1.1 with 4-second connect and read timeouts. A status line
	 * containing "401" skips the body. Otherwise a trimmed body of "1" gives 1, and "-1", any
	 * other text, or an error gives -1. BasicResponseHandler throws HttpResponseException for
	 * statuses of 300 and above, which leaves -1.
	 */
	public int call_format_cgi(String file_address)
	{
		int tmp_status = -1;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		 httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		 httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
		 httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
		HttpGet httpget =new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response;
		try {
			response=httpclient.execute(httpget);
			
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return tmp_status;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return tmp_status;
		}
		
		StatusLine tmp_status_line = response.getStatusLine();
		String result_str = tmp_status_line.toString();
		
		// 401 응답이 아니면 응답 본문을 확인한다.
		if(result_str!=null && !result_str.contains("401"))
		{
		  response.getEntity();

		  try {  
		  
			BasicResponseHandler tmp_basic_response = new BasicResponseHandler();
		    String responseString = tmp_basic_response.handleResponse(response);
		    responseString = responseString.trim();
		    
		    if(responseString.equals("1"))
		    	tmp_status = 1;
		    else if(responseString.equals("-1"))
		    	tmp_status = -1;
		    
		  } catch (HttpResponseException e) {
			 
		    e.printStackTrace();
		  } catch (IOException e) {
		   
		    e.printStackTrace();
		  }
		  
		}
		return tmp_status;
	}
	
	
	
	/**
	 * Proceed acts on the current mode. In mASK_MODE with Wi-Fi or mobile data it starts the
	 * download thread. In mASK_MODE without either, and in mSTART_MODE or mEND_MODE, it closes the
	 * screen with RESULT_NETWORK_CONFIGURE when offline was recorded, otherwise with RESULT_OK. In
	 * mINSTALL_ASK_MODE it starts the install thread. Any other mode does nothing.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.upgrade_ok_button)
		{
			int tmp_mode = GetCurrentDisplayMode();
			
			if(tmp_mode == mASK_MODE)
			{
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				mobile_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
				wifi_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
				
				// Wi-Fi is checked first; mobile data alone still starts the download, because any
				// warning was already shown by init_upgrade_info.
				if (wifi_is_connected == false) 
				{
					if (mobile_is_connected == true) 
					{
						/**************** Ok ****************************/

						SetCurrentDisplayMode(mPROGRESS_MODE);
						mFirmwareUpgradeThread = new FirmwareUpgradeThread(uiHander, FirmwareUpgrader.this);
						mFirmwareUpgradeThread.start();
						return;
					}
					
					if (mCurrentNetworkState == NETWORK_DISCONNECTED) 
					{
						try {
							Intent i = new Intent();
							setResult(RESULT_NETWORK_CONFIGURE, i);
							
							clear_setup_garbage();
							finish();
							return;
						} 
						catch (ActivityNotFoundException e) 
						{
							
						}
					}
					/**************** Cancel/네트워크 에러 통과 ****************************/
					Intent i = new Intent();
					setResult(RESULT_OK, i);
					
					clear_setup_garbage();
					finish();
					
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
				else
				{
					/**************** Ok - wifi 연결 ****************************/
					
					SetCurrentDisplayMode(mPROGRESS_MODE);
					mFirmwareUpgradeThread = new FirmwareUpgradeThread(uiHander, FirmwareUpgrader.this);
					mFirmwareUpgradeThread.start();
				}

			}
			else if( (tmp_mode==mSTART_MODE) || (tmp_mode==mEND_MODE) )
			{
				/**************** Proceed ****************************/

				if (mCurrentNetworkState == NETWORK_DISCONNECTED) 
				{
					try {
						Intent i = new Intent();
						setResult(RESULT_NETWORK_CONFIGURE, i);
						
						clear_setup_garbage();
						finish();
						return;
					} 
					catch (ActivityNotFoundException e) 
					{
						
					}
				}
				/**************** Cancel/네트워크 에러 통과 ****************************/
				
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				
				clear_setup_garbage();
				finish();
				
				overridePendingTransition(R.anim.leftin, R.anim.leftout);				
			}
			else if(tmp_mode == mINSTALL_ASK_MODE)
			{
				/**************** Proceed/검색 성공 ****************************/

				SetCurrentDisplayMode(mINSTALL_MODE);
				
				mFirmwareInstallThread = new FirmwareInstallThread(uiHander, FirmwareUpgrader.this);
				mFirmwareInstallThread.setFirstTry(true);
				mFirmwareInstallThread.start();
			}
		} 
		else if (v.getId() == R.id.upgrade_cancel_button) 
		{
			int tmp_mode = GetCurrentDisplayMode();
			
			// Cancel during a download holds the worker and pauses it right after showing the
			// non-blocking dialog. download_from_http then sleeps until the state changes.
			// Confirming marks the thread done and closes with RESULT_CANCEL; declining sets it
			// running again.
			if (tmp_mode == mPROGRESS_MODE) 
			{
				mThreadHold = true;
				
				String fw_cancel_ask_str = getString(R.string.do_you_want_to_cancel_download);
				String fw_ok_btn_str = getString(R.string.ok_firmware_upgrade);
				String fw_cancel_btn_str = getString(R.string.cancel_firmware_upgrade);

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
				alt_bld.setMessage(fw_cancel_ask_str)
						.setCancelable(false)
						.setPositiveButton(fw_ok_btn_str, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								new AlertDialog.Builder(FirmwareUpgrader.this)
							    .setIcon(R.drawable.dinfo)
							    .setCancelable(false)
							    .setMessage(getString(R.string.fw_upgrade_canceled))
							    .setPositiveButton(getString(R.string.ok_firmware_upgrade),  new DialogInterface.OnClickListener() 
							    {
							        public void onClick(DialogInterface dialog, int which) 
							        {
							            dialog.dismiss();
							            
							            if(mFirmwareUpgradeThread != null)
							            	mFirmwareUpgradeThread.setState(FirmwareUpgradeThread.STATE_DONE);
							            mThreadHold = false;
										Intent i = new Intent();
										setResult(RESULT_CANCEL, i);
									
										clear_setup_garbage();
										finish();
										overridePendingTransition(R.anim.leftin, R.anim.leftout);
							        }
							    }).show();
							}
						})
						.setNegativeButton(fw_cancel_btn_str, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								mThreadHold = false;
								dialog.cancel();
								
								if(mFirmwareUpgradeThread != null)
			            			mFirmwareUpgradeThread.setState(FirmwareUpgradeThread.STATE_RUNNING);
							}
						});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
				
				if(mFirmwareUpgradeThread != null)
					mFirmwareUpgradeThread.setState(FirmwareUpgradeThread.STATE_PAUSE);
			}
			else
			{
				/**************** Cancel/네트워크 에러 통과 ****************************/
				
				Intent i = new Intent();
				setResult(RESULT_CANCEL, i);
				
				clear_setup_garbage();
				finish();
				
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
			}
		} 
		else if (v.getId() == R.id.upgrade_readme_button ) 
		{
			Intent text_viewer_intent = new Intent(this, TextShowAct.class);
			
			String sd_model_str;
			String sd_language_str;
			
			// Wi-Fi mode reads model and language from net_version.bin instead of storage.
			if(mWifiIpStr == null)
			{
				sd_model_str = get_sd_conf_model();
				sd_language_str = get_sd_conf_language();
				get_sd_conf_version();
			}
			else
			{
				String pkg_name = getPackageName();
				String VersionBinPath = "/data/data/"+pkg_name+"/files/net_version.bin";

				INIFile iniVersion = new INIFile(VersionBinPath);
				sd_model_str =  iniVersion.getStringProperty("firmware", "model");
				sd_language_str =  iniVersion.getStringProperty("firmware", "language");
				iniVersion.getStringProperty("config", "version");
			}
			
			String server_txt_path;
			
			// Unless the saved package is being reused, the readme is downloaded again into
			// tmp.txt before reading; TextShowAct opens only when some text was read.
			if( !mReuseDownloaded )
			{
				server_txt_path = read_txt_info(sd_language_str, sd_model_str);
				download_firmware_txt(server_txt_path, sd_language_str, sd_model_str,-1);
			}

			String readme_encoded_str;
			if( !mReuseDownloaded )
				readme_encoded_str = read_readme();
			else
				readme_encoded_str = read_downloaded_readme();
			
			if(readme_encoded_str == null)
				mModifiedHistory = null;
			else
			{
				String readme_decoded_str = LocalString(readme_encoded_str);
				mModifiedHistory = readme_decoded_str;
			}

			if (mModifiedHistory != null) 
			{
				text_viewer_intent.putExtra("show_text", mModifiedHistory);
				startActivityForResult(text_viewer_intent, 0);
			}
		}
	}

	/**
	 * Stops both workers: the state set to done ends their loops, interrupt wakes their sleeps,
	 * and join blocks the main thread until each run() returns.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(mFirmwareUpgradeThread != null)
		{
			mFirmwareUpgradeThread.setState(FirmwareUpgradeThread.STATE_DONE);
			try 
			{
				mFirmwareUpgradeThread.interrupt();
				mFirmwareUpgradeThread.join();
				
				mFirmwareUpgradeThread = null;
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		if(mFirmwareInstallThread != null)
		{
			mFirmwareInstallThread.setState(FirmwareInstallThread.STATE_DONE);
			try 
			{
				mFirmwareInstallThread.interrupt();
				mFirmwareInstallThread.join();
				
				mFirmwareInstallThread = null;
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * BACK is swallowed while a worker is running. Because the case has no break, an unblocked
	 * BACK falls through to default and gets the normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
				// 다운로드/설치 진행 중에는 뒤로가기를 막는다.
				if ((mFirmwareUpgradeThread != null && mFirmwareUpgradeThread.mState == FirmwareUpgradeThread.STATE_RUNNING) 
					|| (mFirmwareInstallThread != null && mFirmwareInstallThread.mState == FirmwareInstallThread.STATE_RUNNING) ) 
				{
					return true;
				}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows a message whose button and cancel only close the dialog; the screen stays.
	 */
	public void alert_ok_dialog(String title)
	{
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(FirmwareUpgrader.this);
		alt_bld.setMessage(title_string).setCancelable(true)
		.setPositiveButton(getString(R.string.str_yes),  new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				return;
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
            @Override
            public void onCancel(DialogInterface dialog)
            {
        	dialog.dismiss();
        }
    });
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	
	/**
	 * Downloads the server package and installs it. mState is 1 (running), 0 (done, also the value
	 * before run starts) or 2 (paused); the main thread writes it through setState, and
	 * download_from_http and this class read it.
	 */
	private class FirmwareUpgradeThread extends Thread
	{

		Handler mHandler;
		FirmwareUpgrader mUpgrader;
		int mState;
		int total;

		// Download state, just changes the content of the title
		static final int STATE_RUNNING = 1;
		static final int STATE_DONE = 0;
		static final int STATE_PAUSE = 2;

		FirmwareUpgradeThread(Handler h, FirmwareUpgrader tmp_upgrader)
		{
			mHandler = h;
			mUpgrader = tmp_upgrader;
		}

		/**
		 * Order: look up the package URL and size, download and verify with one retry, wait out
		 * any hold, clear the old storage folders, unpack or upload with one retry, delete the
		 * temporary files, then report success. Any step that finds the state done returns without
		 * a message.
		 */
		public void run()
		{
			mState = STATE_RUNNING;
			total = 0;

			String sd_model_str;
			String sd_language_str;
			String sd_version_str;
			
			if(mWifiIpStr == null)
			{
				sd_model_str = get_sd_conf_model();
				sd_language_str = get_sd_conf_language();
				sd_version_str = get_sd_conf_version();
			}
			else
			{
				String pkg_name = getPackageName();
				String VersionBinPath = "/data/data/"+pkg_name+"/files/net_version.bin";

				INIFile iniVersion = new INIFile(VersionBinPath);
				sd_model_str =  iniVersion.getStringProperty("firmware", "model");
				sd_language_str =  iniVersion.getStringProperty("firmware", "language");
				// In Wi-Fi mode the version comes from the [config] section of net_version.bin,
				// while model and language come from [firmware].
				sd_version_str = iniVersion.getStringProperty("config", "version");
			}
			

			String server_zip_path = read_file_info(sd_language_str, sd_model_str);
			long fw_file_size = read_file_size(sd_language_str, sd_model_str);
			
			if (mState != STATE_DONE) 
			{
				set_upgrade_progress_text("upgrade_state", "state", "download_F/W");
				int result = download_firmware_zip(server_zip_path, sd_language_str, sd_model_str, fw_file_size);
				// On a failed download: wait out any hold, stop with "no_space" for -11, and post
				// "verify_fail_try_again" for -2 or below. Then download once more. For example -3
				// posts the try-again message, and a second failure posts "verify_fail" and ends
				// the thread.
				if (result < 0) {
					while (mThreadHold) {
						if (mState != STATE_DONE) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else
							return;
					}
					if (mState != STATE_DONE) {
						if(result == -11) // no space
						{
							set_upgrade_progress_text("upgrade_error", "error_state", "no_space");
							mState = STATE_DONE;
							return;
						} else if (result <= -2) {
							set_upgrade_progress_text("upgrade_error", "error_state", "verify_fail_try_again");
							
						}
						result = download_firmware_zip(server_zip_path, sd_language_str, sd_model_str, fw_file_size);
						if (result < 0) 
						{
							mState = STATE_DONE;
							set_upgrade_progress_text("upgrade_error", "error_state", "verify_fail");
							
							return;
						}
					} else {
						return;
					}
				}

				// Waits while the cancel dialog is open, so nothing is unpacked or uploaded before
				// the user decides.
				while (mThreadHold) 
				{
					if (mState != STATE_DONE) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						return;
					}
				}
				
				
				if(mState!=STATE_DONE)
				{
					if(mWifiIpStr == null)
					{
						/*
						 * 압축을 풀기 전에, 이전에 SD 카드에 남아있던
						 * Software, Application, System, Doc 폴더를 먼저 지운다.
						 */
						String software_dir = mFWUpgradezipFolder + "/Software";
						String application_dir = mFWUpgradezipFolder + "/Application";
						String system_dir = mFWUpgradezipFolder + "/System";
						String doc_dir = mFWUpgradezipFolder + "/Doc";
						mFileManager.DeleteSubFile(software_dir);
						mFileManager.DeleteSubFile(application_dir);
						mFileManager.DeleteSubFile(system_dir);
						mFileManager.DeleteSubFile(doc_dir);
					}
					
					set_upgrade_progress_text("upgrade_state", "state", "install F/W");
					if(mWifiIpStr == null)
					{
						if (unzip_firmware_to_sd() < 0) 
						{
							if (mState == STATE_DONE) 
							{
								return;
							}
							else 
							{
								// retry
								if (unzip_firmware_to_sd() < 0)
								{
									set_upgrade_progress_text("upgrade_error", "error_state", "install_error");
									mState = STATE_DONE;
									return;
								}
							}
						}
					}
					else
					{
						/*
						 * wifi 펌웨어 업로드
						 */
						if (upload_blackvue_fw() < 0) 
						{
							if (mState == STATE_DONE) 
							{
								return;
							}
							else 
							{
								// retry
								if (upload_blackvue_fw() < 0)
								{
									set_upgrade_progress_text("upgrade_error", "error_state", "install_error");
									mState = STATE_DONE;
									return;
								}
							}
						}
					}
					
					// The downloaded tmp.dat and the server INI and readme copies are removed
					// before "install_successful" is posted.
					File ini_file = new File(mFWUpgradeini_with_path);
					File txt_file = new File(mFWUpgradetxt_with_path);
					File zip_file = new File(mFWUpgradezip_with_path);
					ini_file.delete();
					txt_file.delete();
					zip_file.delete();
					
					set_upgrade_progress_text("upgrade_state", "state", "install_successful");
				}
			}
		}

		public void setState(int state)
		{
			mState = state;
		}
	}

	/**
	 * Installs the package already saved as tmp.zip. Storage mode unpacks it with one retry. Wi-Fi
	 * mode waits for the device to accept an upgrade, sends a header and then 8 KiB body chunks
	 * through CommuManager, and watches for an upload-failure event.
	 */
	private class FirmwareInstallThread extends Thread
	{

		Handler mHandler;
		FirmwareUpgrader mUpgrader;
		int mState;
		int total;

		// Download state, just changes the content of the title
		static final int STATE_RUNNING = 1;
		static final int STATE_DONE = 0;
		static final int STATE_PAUSE = 2;
		boolean isFirstTry = false;

		FirmwareInstallThread(Handler h, FirmwareUpgrader tmp_upgrader)
		{
			mHandler = h;
			mUpgrader = tmp_upgrader;
		}

		public void setFirstTry(boolean tmpFlag)
		{
			isFirstTry=tmpFlag;
		}
		public void run()
		{
			// The state is set to running before any work, so onKeyDown blocks BACK from this
			// point.
			mState = STATE_RUNNING;
			total = 0;

			set_upgrade_progress_text("upgrade_state", "state", "install F/W");
			
			String pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/" + pkg_name + "/files/";
			String downloaded_fw_file_path = internal_mem_dir + "tmp.zip";

			// The shared zip path now names tmp.zip. Later unzip calls read it, and any later
			// init_upgrade_info call deletes it, because that method deletes whatever file this
			// field names.
			mFWUpgradezip_with_path = downloaded_fw_file_path;

			if(mWifiIpStr == null)
			{
				/*
				 * 압축풀기
				 */				
				if (unzip_firmware_to_sd() < 0)
				{
					if (mState == STATE_DONE) 
					{
						return;
					}
					else
					{
						// retry
						if (unzip_firmware_to_sd() < 0)
						{
							set_upgrade_progress_text("upgrade_error", "error_state","install_error");
							mState = STATE_DONE;
							return;
						}
					}
				}
			}
			else
			{
				/*
				 * wifi 펌웨어 설치
				 * 업그레이드 가능 여부를 확인한 뒤 다운로드된 zip파일을 업로드한다. 
				 */
				
				boolean isUpgradeReady = false;
				int i;
				// On a first try the device is polled with CanYouUpgrade up to 30 times, one
				// second apart, and a result of 0 marks it ready. Send/receive mode 0 is then
				// requested whether or not the device became ready, followed by a 3-second pause
				// when that call returns 0.
				if(isFirstTry == true)
				{
					/**************** CanYouUpgrade 시작 ****************************/

					Log.e(TAG,"before CanYouUpgrade");
					
					for (i = 0; i < 30; i++)
					{
						if (mState == STATE_DONE)
							return;
						int ret = -1;
						try
						{
							Log.e(TAG,"CanYouUpgrade?");
							ret = mCommuManager.CanYouUpgrade();
						} 
						catch (CommuTimeoutException e)
						{
							e.printStackTrace();
						} 
						catch (CommuInvalidProtocolException e)
						{
							e.printStackTrace();
						}

						if(ret == 0)
						{
							// 업그레이드 가능상태
							isUpgradeReady = true;
							break;
						}
						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}

					/**************** CanYouUpgrade 끝 ****************************/

					int ret = 0;
					try 
					{
						Log.d(TAG,"Turning off send loop function");
						ret = mCommuManager.setSendReceiveMode(0);
						Log.e(TAG,"Turned off send loop function");
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					} 
					catch (CommuInvalidProtocolException e) 
					{
						e.printStackTrace();
					}
					
					if(ret==0)
					{
						try {
							Thread.sleep(3000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}

				}
				else
				{
					// A later try assumes the device is ready; every caller shown passes true for
					// the first try.
					isUpgradeReady = true;
				}
				
				// When test is true, the header is flagged for a test and only the first 102,400
				// bytes are sent.
				boolean test = false;
				if (isUpgradeReady)
				{
					int ret = 0;
					try
					{
						Log.e(TAG,"sendUploadHeader");
						// A negative header result only skips the 3-second pause; the body upload
						// still runs.
						ret = mCommuManager.sendUploadHeader(downloaded_fw_file_path, test);
					}
					catch (CommuTimeoutException e)
					{
						e.printStackTrace();
					} 
					catch (CommuInvalidProtocolException e)
					{
						e.printStackTrace();
					}

					if(ret >= 0) 
					{
						try {
							Thread.sleep(3000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					
					// 다운로드된 펌웨어 파일을 블랙박스에 업로드
			        int prev_total = 0;
			        byte[] tmpBuffer;
			        int sendCount = 0;
			        
			        File tmpFile = new File(downloaded_fw_file_path);
			        FileInputStream tmpInputStream = null;
					try 
					{
						tmpInputStream = new FileInputStream(tmpFile);
						long tmpFileLength = tmpFile.length();
						// test
						if(test == true)
						{
							tmpFileLength = 102400;
						}
						tmpBuffer = new byte[8192];
						
						long bytesSent = 0; 
						while(bytesSent < tmpFileLength)
						{   
							int readSize = tmpInputStream.read(tmpBuffer, 0, 8192);
							if(readSize == -1) 
								break;
							
							//progress
							int tmp_val;

							// The percentage counts bytes sent before this chunk, so the first
							// report is 0 (shown as 1). For 16,384 of 65,536 bytes it is 25.
							tmp_val = (int) ((bytesSent * 100 / tmpFileLength));
							if (tmp_val != prev_total) {
								Message msg = uiHander.obtainMessage();
								Bundle b = new Bundle();
								b.putString("type", "upload_fw_progress");
								b.putInt("upload_fw_total", tmp_val);
								msg.setData(b);
								uiHander.sendMessage(msg);
							}
							prev_total = tmp_val;
 
			        	   try
			        	   {
							  // The result is reset to -1 so that a timeout or protocol exception
							  // counts as a failed chunk.
							  ret = -1;
							  ret = mCommuManager.sendUploadBody(tmpBuffer, readSize);
			        	   } 
			        	   catch (CommuTimeoutException e) 
			        	   {
								e.printStackTrace();
			        	   }
			        	   catch (CommuInvalidProtocolException e) 
			        	   {
			        		   e.printStackTrace();
			        	   }
			        	   
			        	   // A failed chunk detaches this listener, restores mode 1, restarts
			        	   // CommuManager and posts "network_install_error", which closes the
			        	   // screen with GLOBAL_CANCEL.
			        	   if(ret<0)
			        	   {
			        		   	mCommuManager.setOnExternalDataChangeListener(null);
			        		   	
								try 
								{
									Log.e(TAG,"start send loop thread");
									mCommuManager.setSendReceiveMode(1);
								} 
								catch (CommuTimeoutException e) 
								{
									e.printStackTrace();
								} 
								catch (CommuInvalidProtocolException e) 
								{
									e.printStackTrace();
								}
								
								try 
								{
									Log.e(TAG,"restart");
									mCommuManager.restart();
								} 
								catch (CommuTimeoutException e) 
								{
									e.printStackTrace();
								} 
								catch (CommuInvalidProtocolException e) 
								{
									e.printStackTrace();
								}
								
								Log.e(TAG,"file send error");
								set_upgrade_progress_text("upgrade_error", "error_state", "network_install_error");
								
								return;
			        	   }
			        	   
			        	   int readSize1 = ret;
			        	   // The count advances by what sendUploadBody returns, not by readSize.
			        	   // The loop ends when that total reaches the file length or the file
			        	   // runs out, with a 50 ms pause after each chunk.
			        	   bytesSent += (long)readSize1;
			        	   
			        	   try
			        	   {
						 		Thread.sleep(50);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
			        	   
			        	   sendCount++;
			        	   
			        	   // The log fires only when the running total is a multiple of 1000; with
			        	   // 8192-byte chunks, 125 chunks make 1,024,000.
			        	   if( (bytesSent % 1000) == 0 )
			        	   {
			        		   Log.d(TAG, String.format("file transfer total size: %d, sent size : %d", bytesSent, readSize1)); 
			        	   }
					         
			           } // end while
					} //try 
					catch (FileNotFoundException fe)
					{
						fe.printStackTrace();
					} 
					catch (IOException e)
					{
						e.printStackTrace();
					} 
					
					finally
					{
						if (tmpInputStream != null)
						{
							try
							{
								tmpInputStream.close();
							}
							catch (IOException e)
							{}
						}
					}
					if( (model_argument!=null) && (mFWConfVerName != null) && (model_argument.equals("750LW")) )
					{
					}
					
					// upload fail 대기
					/**************** 업로드 에러 기다림 시작 ****************************/

					boolean isUploadError = false;
					// Waits up to 10 seconds for onExternalDataChanged to record event 20. A
					// non-zero mUploadFailVal posts "upload_error_so_retry"; otherwise
					// "upload_successful" is posted.
					for (i = 0; i < 10; i++)
					{
						if (mState == STATE_DONE)
							return;
						if(mUploadFailVal != 0)
						{
							// 업로드 에러 받음
							Log.e(TAG,"upload fail received!!!");
							isUploadError = true;
							break;
						}
						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}

					/**************** 업로드 에러 기다림 끝 ****************************/
					
					if(isUploadError)
					{
						// 에러받음.
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "upload_error_so_retry");
						msg.setData(b);
						uiHander.sendMessage(msg);
						
						return;
					
					}
					else
					{
						// 에러없음 완료
						// 업로드 완료 메시지 보여줌
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "upload_successful");
						msg.setData(b);
						uiHander.sendMessage(msg);
						
						return;
					
					}
				}
				else
				{
					// The device never became ready: same recovery as a failed chunk (detach, mode
					// 1, restart), followed by "network_install_error".
					mCommuManager.setOnExternalDataChangeListener(null);
					
					// 업로드 실패
					try 
					{
						Log.e(TAG,"start send loop thread");
						mCommuManager.setSendReceiveMode(1);
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					} 
					catch (CommuInvalidProtocolException e) 
					{
						e.printStackTrace();
					}
					
					try 
					{
						mCommuManager.restart();
					} 
					catch (CommuTimeoutException e) 
					{
						e.printStackTrace();
					} 
					catch (CommuInvalidProtocolException e) 
					{
						e.printStackTrace();
					}

					set_upgrade_progress_text("upgrade_error", "error_state", "network_install_error");
				}
			}
		}

		public void setState(int state)
		{
			mState = state;
		}

	}

	/**
	 * Formats the Wi-Fi device's storage behind a non-cancelable progress dialog and reports the
	 * result to uiHander as "format_success" or "format_fail".
	 */
	private class FormatAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(FirmwareUpgrader.this);
			dialog.setTitle(getString(R.string.formating_device));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Only a positive status from FormatWifiSD counts as success, so the -1 returned for
			// timeouts, a 401 status or any unexpected body all become "format_fail".
			int ret = FormatWifiSD(cancel_oper);
			if(ret > 0)
			{
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "format_success");
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
			else
			{
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "format_fail");
				msg.setData(b);
				uiHander.sendMessage(msg);
			}

			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{}
			return null;
		}

		/**
		 * The dialog may already be gone from doInBackground, so it is dismissed only when still
		 * present.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{}
			super.onPostExecute(result);
		}

		/**
		 * The cancel flag is set and the dialog closed, but FormatWifiSD does not read the flag.
		 */
		@Override
		protected void onCancelled()
		{
			cancel_oper.setBoolean(true);
			try
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e)
			{}
		}
	}

	/**
	 * Called by CommuManager. Codes 1000 to 1005 become "CommuStateChanged", and codes 2, 3, 4, 5
	 * and 10 become "CommuStreamError", each carrying the code as "mode". Code 20 only stores the
	 * value for FirmwareInstallThread to poll. Other codes are ignored.
	 */
	@Override
	public void onExternalDataChanged(
	int data_change_type, int data_chage_value, int data_change_value2)
	{
	
		if( (data_change_type == 1000)
		|| (data_change_type == 1001)  
		|| (data_change_type == 1002)
		|| (data_change_type == 1003)
		|| (data_change_type == 1004) 
		|| (data_change_type == 1005) )
		{
			Message localMsg = uiHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);            
			uiHander.sendMessage(localMsg);		
		}
		else if
		(
			(data_change_type == 2) 
			|| (data_change_type == 3) 
			|| (data_change_type == 10) 
			|| (data_change_type == 4) 
			|| (data_change_type == 5)
		)
		{
			// socket error related messages
			Message localMsg = uiHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);            
			uiHander.sendMessage(localMsg);
		}
		else if(data_change_type == 20)
		{
			// 업로드 실패 통보
			mUploadFailVal = data_chage_value;
		}
	}
}
