/*
 * Shows a preference screen that edits either app-side settings or a camera's config.ini, which is
 * fetched over Wi-Fi HTTP or read from a storage path. onCreate reads the launch extras and checks
 * version.bin through _IsValidConfigVersion and the application's checkVersion. When an IP is
 * given it downloads config.ini, then builds the widget tree, fills it from the INI in
 * InitDynamicPreference, and only then attaches change listeners in InitPreferenceEvent. Each user
 * change rewrites one key in the shared iniConfig and saves it at once, mapping check boxes and
 * seek bars to the file's own numeric codes. App-level choices go to prog2.ini in the private
 * files directory or through the application object. A separate multipart POST method can send the
 * edited net_config.ini back to the device.
 */
package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;
import comb.gui.AuthConfigurationPreference;
import comb.gui.BBCheckBoxPreference;
import comb.gui.CustomListPreference;
import comb.gui.SeekBarPreference;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own SharedPreferences change listener so that the int values the seek bars store
 * reach the INI through onSharedPreferenceChanged. The DialogInterface.OnClickListener it also
 * implements has an empty body. The class keeps three kinds of state: the open INI handles, the
 * source paths and credentials taken from the intent, and one field per widget for whichever tree
 * was built.
 */
public class Configuration_500ActMain extends PreferenceActivity implements DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, GlobalDefine {
		
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	/**
	 * Fallback model id. mModelName starts with it and keeps it whenever version.bin names a model
	 * that is not in MODELS, so checkVersion and the screen title always receive one of the listed
	 * ids.
	 */
	public static final String MODEL_NAME="500";
	// The models whose fronts start this screen; the camera's version.bin names which one.
	static final java.util.List<String> MODELS = java.util.Arrays.asList("500", "730L", "750L");
	/**
	 * Model id chosen in onCreate from version.bin. It is passed to checkVersion and to
	 * getApplicationFullModelName, which supplies the title of the firmware root screen.
	 */
	private String mModelName = MODEL_NAME;
	
	/**
	 * Intent extra keys read in onCreate. The presence of the ip extra decides the source: when
	 * present, port, auth id, password and mac are read as well; when absent, the PREF_OPER_PATH
	 * extra names a storage root instead.
	 */
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_CONF_MODE = "mode";
	/**
	 * mConfMode value that builds the app-settings tree. onCreate, InitDynamicPreference and
	 * InitPreferenceEvent compare the mode against this constant and against the literal 6, which
	 * selects the firmware tree; any other mode builds neither.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;
	/**
	 * Credentials from the intent. get_web_auth registers them with the HTTP client's credentials
	 * provider, and the upload places them both in the URL and in a Basic Authorization header
	 * when the application says auth is required.
	 */
	public final static String AUTH_ID="auth_id";
	public final static String AUTH_PASSWORD="auth_password";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	
	/**
	 * Entry values for StorageRateList. Position i holds the text of i, so a list value, its index
	 * and the INI StorageRate number always coincide. For example, INI value 5 selects position 5
	 * and the value string "5" is what the change listener writes back.
	 */
	static private final String [] storagerate_entry_index   = { "0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17" };
    /**
     * Display labels parallel to storagerate_entry_index, 18 rows in all, whose three numbers
     * always sum to 100. Index 5 shows "N:20 E:50 P:30" and index 15 shows "N:40 E:60 P:0".
     */
    static private final String [] storagerate_entry_string = { "N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20",  "N:60 E:20 P:20",
        														"N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
        														"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
        														"N:20 E:30 P:50", "N:30 E:20 P:50",
        														"N:20 E:20 P:60"
        														,"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
    
    /**
     * The same 18 rows with percent signs. They are chosen when Build.VERSION.RELEASE starts with
     * the character 2. The order and length must match storagerate_entry_string exactly, because
     * both arrays are indexed by the same stored value.
     */
    static private final String [] storagerate_entry_string_with_percent = { "N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%",  "N:60% E:20% P:20%",
        														"N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%",
        														"N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
        														"N:20% E:30% P:50%", "N:30% E:20% P:50%",
        														"N:20% E:20% P:60%"
        														,"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};
	
	/**
	 * The application object, cast from getApplicationContext. It supplies the orientation
	 * setting, the version check, the model-type lookup and the full model name used by this
	 * screen.
	 */
	private glob_application mGlobApplication;
	/**
	 * Handle on prog2.ini. Every Read/Write helper rebuilds it from the file before use, so it
	 * carries nothing from one call to the next.
	 */
	private INIFile AppIniConfig;
    /**
     * Private-files path of the config downloaded from the device. InitDynamicPreference reads
     * this file for a Wi-Fi source, and the upload method sends it back.
     */
    private String mNetConfigIniPath;
    /**
     * version.bin for the Wi-Fi source. It must already exist in private files when this screen
     * starts, because onCreate shows a toast and finishes if it is missing and nothing here
     * downloads it.
     */
    private String mNetVersionIniPath;
    private String mDefaultExternalRootPath;
    /**
     * Paths built from the storage root given by PREF_OPER_PATH. They stay null when that extra is
     * null or empty.
     */
    private String mSDVersionIniPath;
    private String mSDConfigIniPath;
    /**
     * Selects the tree and the load and listener branches. The code handles 2 and 6.
     */
    private int mConfMode;
    /**
     * Device IP from the intent. A null value means the storage source, and InitDynamicPreference
     * and onKeyDown branch on it later.
     */
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mIdStr;
    private String mPasswordStr;
    private String mParamStr;
    private String mMacStr;
    /**
     * Scratch array reused by UpdateSummary. It holds whichever label resource was loaded last and
     * is overwritten on every indexed lookup.
     */
    private String[] PreferenceTextArray;
    
	/**
	 * Localized end labels for the seek bars. onCreate fills them before either hierarchy is
	 * built, and the builders pass them straight into the SeekBarPreference constructors, so that
	 * order has to be kept.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;    
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;
	
    private boolean shared_pref_change_listener = false;
	
    /*******************************************************************************************************************************************/
	
	private ListPreference TimeZoneList = null;
	/**
	 * Widget fields are assigned by the two builders and read by InitDynamicPreference,
	 * UpdateSummary and InitPreferenceEvent. The fields of the tree that was not built stay null,
	 * which is why every method that touches them first checks mConfMode.
	 */
	private ListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private ListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private ListPreference AutoRotationModeList = null;
	
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private ListPreference NormalRecordTimeList = null;
	private ListPreference EventRecordTimeList = null;
	private ListPreference StorageSettingList = null;
	private ListPreference StorageRateList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	
	private CheckBoxPreference StartGuideCheckBox = null;			/*  <STARTVOICE> */
	private CheckBoxPreference NormalRecordStartCheckBox = null;	/*  <NORMALSTARTVOICE> */
	private CheckBoxPreference EventRecordStartCheckBox = null;		/*  <EVENTSTARTVOICE> */
	private CheckBoxPreference RecordModeChangeCheckBox = null;		/*  <CHANGERECORDMODEVOICE> */
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;/*  <PARKINGMODEVOICE> */
	private CheckBoxPreference FinishGuideCheckBox = null;			/*  <ENDVOICE> */
	
	private SeekBarPreference VolumeSeekBar = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	
    private CheckBoxPreference OnStartCheckBox = null;
	/**
	 * Parsed config.ini shared by all firmware listeners and onSharedPreferenceChanged. Each
	 * handler sets one key and calls save immediately, so the file on disk reflects every change
	 * as it happens.
	 */
	private INIFile iniConfig=null;
	/**
	 * Parsed version.bin. It stays in the field so the upload can later read the firmware version
	 * that decides whether the closing multipart delimiter is sent.
	 */
	private INIFile iniVersion=null;
	
	/**
	 * Tags passed to UpdateSummary to pick which widget's summary changes. E_SWPlayer,
	 * E_SpeedUnit, E_FileFormat and E_AVOUT have no case there and fall to the default branch,
	 * which does nothing.
	 */
	enum ENUM_INI_CATEGORY
	{
		E_BlackVuePlayer,
		E_AppAutoRotation,
		E_SWPlayer,
		E_TimeZone,
		E_ImageSetting,
		E_PROFILETYPE,
		E_VideoQuality,
		E_Brightness,
		E_NormalRecord,
		E_VoiceRecord,
		E_DateDisplay,
		E_SpeedUnit,
		E_NormalRecordTime,
		E_EventRecordTime,
		E_StorageSetting,
		E_StorageRate,
		E_AutoParking,
		E_FileFormat,
		E_NORMALSENSOR1,
		E_NORMALSENSOR2,
		E_NORMALSENSOR3,
		E_PARKINGSENSOR1,
		E_PARKINGSENSOR2,
		E_PARKINGSENSOR3,
		E_MOTIONSENSOR,
		E_LED2,
		E_NORMALCOLOR,
		E_PARKINGCOLOR,
		E_STARTVOICE,
		E_NORMALSTARTVOICE,
		E_EVENTSTARTVOICE,
		E_CHANGERECORDMODEVOICE,
		E_PARKINGMODEVOICE,
		E_ENDVOICE,
		E_VOLUME,
		E_AVOUT
	};
	
	/**
	 * The steps run in a fixed order. First orientation and source checks, then the config fetch
	 * or the storage path setup, then clearing the preference store, building one tree, loading
	 * values and attaching listeners. Every failure path either shows a toast and finishes, or
	 * shows a dialog and returns before any preference screen is set.
	 */
	@Override
			
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
    	mGlobApplication = ((glob_application)getApplicationContext());
		// isAutoRotation returns 2 for portrait and 1 for landscape; any other value leaves the
		// orientation unspecified. WriteAutoRotationCheckerConfig repeats this mapping after the
		// user changes the setting.
		int ret = mGlobApplication.isAutoRotation();
		if(ret==2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(ret==1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		
    	mConfMode = 0;
    	// getExtras() is dereferenced directly, so this activity expects to be started with
    	// extras. A missing mode extra reads as 0, which later builds neither tree.
    	mConfMode = (int)getIntent().getExtras().getInt(PREF_CONF_MODE);
    	mWifiIpStr = (String)getIntent().getExtras().getString(PREF_DEVICE_IP);
    	// A non-null ip extra selects the Wi-Fi source. Only on this branch are the port,
    	// credentials and mac read, and only here is config.ini downloaded.
    	if( mWifiIpStr!= null )
    	{    		
    		mWifiPortVal = (int)getIntent().getExtras().getInt(PREF_DEVICE_PORT);
    		mIdStr = getIntent().getExtras().getString(AUTH_ID);
    		mPasswordStr =getIntent().getExtras().getString(AUTH_PASSWORD);
    		mMacStr = (String)getIntent().getExtras().getString(PREF_DEVICE_MAC);
        	// Paths are assembled under the package's data directory. The later download stores
        	// its file with openFileOutput under the name net_config.ini, which is the name this
        	// path ends with.
        	String pkg_name=getPackageName();    	
        	mNetConfigIniPath= "/data/data/"+pkg_name+"/files/net_config.ini";
        	mNetVersionIniPath= "/data/data/"+pkg_name+"/files/net_version.bin";
        	// The version file must be present before anything else is done. Without it there is
        	// no model or config version to check, so the activity stops here.
        	if (!new File(mNetVersionIniPath).exists())
        	{
				String tmp_string = getString(R.string.conf_file_error);
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;        		
        	}
        	
		    iniVersion = new INIFile(mNetVersionIniPath);
		    String tmpFWModel    = iniVersion.getStringProperty("firmware", "model");
		    // An unlisted or missing model falls back to the default id, while tmpFWModel keeps
		    // the raw value for the validity check and for checkVersion.
		    mModelName = MODELS.contains(tmpFWModel) ? tmpFWModel : MODEL_NAME;
		    String tmpConfigVer = iniVersion.getStringProperty("config", "version");
		    String tmpLang = iniVersion.getStringProperty("firmware", "language");

		    // A config version that _IsValidConfigVersion accepts skips the application's check
		    // entirely. Any other version is handed to checkVersion, whose result chooses the
		    // dialog below.
		    if(!_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang))
		    {
    	    	// checkVersion return codes: 0 carries on; 1 shows low_app_version_error; 2 and -1
    	    	// show low_disk_version_error; -2 and -3 show conf_file_error. Any other non-zero
    	    	// code matches no branch and onCreate continues as if the version were accepted.
    	    	int ret_n = mGlobApplication.checkVersion(mModelName, tmpFWModel, tmpConfigVer, tmpLang);
    	    	if (ret_n != 0)
    	    	{
    	    		if(ret_n==1)
    	    		{
		    	    	String title_string = getString(R.string.low_app_version_error);
		    	    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
		    			// The dialog is not cancelable, so its OK button is the way out, and that
		    			// button finishes the activity. The return right after show() leaves
		    			// onCreate with no preference screen set, a state that onDestroy's null
		    			// check allows for.
		    			alt_bld.setMessage(title_string).setCancelable(false)
		    					.setPositiveButton(
		    							getString(R.string.str_yes),
		    							new DialogInterface.OnClickListener() {
		    								public void onClick(
		    										DialogInterface dialog,
		    										int id) {
		    									finish();
		    								}
		    							})
		    					.setOnCancelListener(
		    							new DialogInterface.OnCancelListener() {
		    								public void onCancel(
		    										DialogInterface dialog) {
		    									dialog.dismiss();
		    								}
		    							});
		    			final AlertDialog alert = alt_bld.create();
		    			alert.setIcon(R.drawable.dinfo);
		    			alert.show();
		    			return;
    	    		}
    	    		else if (ret_n == 2)
    	    		{
    	    			String title_string = getString(R.string.low_disk_version_error);
    	    			AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
    	    			alt_bld.setMessage(title_string).setCancelable(false)
    	    					.setPositiveButton(
    	    							getString(R.string.str_yes),
    	    							new DialogInterface.OnClickListener() {
    	    								public void onClick(
    	    										DialogInterface dialog,
    	    										int id) {
    	    									finish();
    	    								}
    	    							})
    	    					.setOnCancelListener(
    	    							new DialogInterface.OnCancelListener() {
    	    								public void onCancel(
    	    										DialogInterface dialog) {
    	    									dialog.dismiss();
    	    								}
    	    							});
    	    			final AlertDialog alert = alt_bld.create();
    	    			alert.setIcon(R.drawable.dinfo);
    	    			alert.show();
    	    			return;						
	    	    	}
    	    		else if (ret_n == -1)
	    	    	{
    	    			String title_string = getString(R.string.low_disk_version_error);
    	    			AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
    	    			alt_bld.setMessage(title_string).setCancelable(false)
    	    					.setPositiveButton(
    	    							getString(R.string.str_yes),
    	    							new DialogInterface.OnClickListener() {
    	    								public void onClick(
    	    										DialogInterface dialog,
    	    										int id) {
    	    									finish();
    	    								}
    	    							})
    	    					.setOnCancelListener(
    	    							new DialogInterface.OnCancelListener() {
    	    								public void onCancel(
    	    										DialogInterface dialog) {
    	    									dialog.dismiss();
    	    								}
    	    							});
    	    			final AlertDialog alert = alt_bld.create();
    	    			alert.setIcon(R.drawable.dinfo);
    	    			alert.show();
    	    			return;	    	    		
	    	    	}
    	    		else if (ret_n == -3)
    	    		{
				    	String title_string = getString(R.string.conf_file_error);
				    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
				    	alt_bld
				    	.setMessage(title_string)
				    	.setCancelable(false)
				    	.setPositiveButton(getString(R.string.str_yes),
				    			new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog,int id) {
				    			finish();
				    		}
				    	})
				    	.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    		public void onCancel(DialogInterface dialog) {
				    			dialog.dismiss();
				    		}
				    	});
				    	final AlertDialog alert = alt_bld.create();
				    	alert.setIcon(R.drawable.dinfo);
				    	alert.show();
				    	return;	    	    		
	    	    	}
	    	    	else if (ret_n == -2)
    	    		{
				    	String title_string = getString(R.string.conf_file_error);
				    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
				    	alt_bld
				    	.setMessage(title_string)
				    	.setCancelable(false)
				    	.setPositiveButton(getString(R.string.str_yes),
				    			new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog,int id) {
				    			finish();
				    		}
				    	})
				    	.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    		public void onCancel(DialogInterface dialog) {
				    			dialog.dismiss();
				    		}
				    	});
				    	final AlertDialog alert = alt_bld.create();
				    	alert.setIcon(R.drawable.dinfo);
				    	alert.show();
				    	return;	    	    		
	    	    	}
    	    	}

		    }
        	
    	    // The URL carries no credentials in either branch. Authentication for this GET comes
    	    // from the credentials that get_web_auth registers for the device's host and port.
    	    String url_path_str = null;
    		if (glob_application.mIsAuthRequired) {
				url_path_str = "http://" + mWifiIpStr + ":"
						+ String.valueOf(mWifiPortVal) + "/Config/config.ini";
			} else {
				url_path_str = "http://" + mWifiIpStr + ":"
						+ String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}
	    	// Fetches config.ini synchronously and saves it as net_config.ini in private files. A
	    	// negative result covers a failed request, a non-200 status and any write error; all
	    	// three end with the same toast and finish.
	    	int ret_n = download_from_http_with_auth(mWifiIpStr, url_path_str, "net_config.ini", 0, -1);
    		if( ret_n < 0 )
    		{
				String tmp_string = getString(R.string.conf_file_error);
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;
    		}

    	}
    	else
    	{
		    // Storage source: version.bin and config.ini are expected under <root>/Config, and the
		    // root is kept as the default external path.
		    String result_str =  getIntent().getExtras().getString(Configuration_500ActMain.PREF_OPER_PATH);
		    // A null or empty root skips the version checks. mSDConfigIniPath then stays null, and
		    // that null is what InitDynamicPreference opens later.
		    if( result_str != null && result_str.compareTo("") != 0 )
		    {
		    	mSDVersionIniPath = result_str + "/Config/version.bin";
		    	mSDConfigIniPath = result_str + "/Config/config.ini";
		    	mDefaultExternalRootPath = result_str;
		    	iniVersion = new INIFile(mSDVersionIniPath);
		        String tmpFWModel    = iniVersion.getStringProperty("firmware", "model");
		        mModelName = MODELS.contains(tmpFWModel) ? tmpFWModel : MODEL_NAME;
			    String tmpConfigVer = iniVersion.getStringProperty("config", "version");
			    String tmpLang = iniVersion.getStringProperty("firmware", "language");
			    if(!_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang))
			    {
	    	    	// The same version gate and the same dialogs as the Wi-Fi branch, fed this
	    	    	// time from the storage copy of version.bin. There is no download on this
	    	    	// path, since config.ini is read in place.
	    	    	int ret_n = mGlobApplication.checkVersion(mModelName, tmpFWModel, tmpConfigVer, tmpLang);
	    	    	if (ret_n != 0)
	    	    	{
	    	    		if(ret_n==1)
	    	    		{
			    	    	String title_string = getString(R.string.low_app_version_error);
			    	    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
			    			alt_bld.setMessage(title_string).setCancelable(false)
			    					.setPositiveButton(
			    							getString(R.string.str_yes),
			    							new DialogInterface.OnClickListener() {
			    								public void onClick(
			    										DialogInterface dialog,
			    										int id) {
			    									finish();
			    								}
			    							})
			    					.setOnCancelListener(
			    							new DialogInterface.OnCancelListener() {
			    								public void onCancel(
			    										DialogInterface dialog) {
			    									dialog.dismiss();
			    								}
			    							});
			    			final AlertDialog alert = alt_bld.create();
			    			alert.setIcon(R.drawable.dinfo);
			    			alert.show();
			    			return;
	    	    		}
	    	    		else if (ret_n == 2)
	    	    		{
	    	    			String title_string = getString(R.string.low_disk_version_error);
	    	    			AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
	    	    			alt_bld.setMessage(title_string).setCancelable(false)
	    	    					.setPositiveButton(
	    	    							getString(R.string.str_yes),
	    	    							new DialogInterface.OnClickListener() {
	    	    								public void onClick(
	    	    										DialogInterface dialog,
	    	    										int id) {
	    	    									finish();
	    	    								}
	    	    							})
	    	    					.setOnCancelListener(
	    	    							new DialogInterface.OnCancelListener() {
	    	    								public void onCancel(
	    	    										DialogInterface dialog) {
	    	    									dialog.dismiss();
	    	    								}
	    	    							});
	    	    			final AlertDialog alert = alt_bld.create();
	    	    			alert.setIcon(R.drawable.dinfo);
	    	    			alert.show();
	    	    			return;						
		    	    	}
	    	    		else if (ret_n == -1)
		    	    	{
	    	    			String title_string = getString(R.string.low_disk_version_error);
	    	    			AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
	    	    			alt_bld.setMessage(title_string).setCancelable(false)
	    	    					.setPositiveButton(
	    	    							getString(R.string.str_yes),
	    	    							new DialogInterface.OnClickListener() {
	    	    								public void onClick(
	    	    										DialogInterface dialog,
	    	    										int id) {
	    	    									finish();
	    	    								}
	    	    							})
	    	    					.setOnCancelListener(
	    	    							new DialogInterface.OnCancelListener() {
	    	    								public void onCancel(
	    	    										DialogInterface dialog) {
	    	    									dialog.dismiss();
	    	    								}
	    	    							});
	    	    			final AlertDialog alert = alt_bld.create();
	    	    			alert.setIcon(R.drawable.dinfo);
	    	    			alert.show();
	    	    			return;	    	    		
		    	    	}
	    	    		else if (ret_n == -3)
	    	    		{
					    	String title_string = getString(R.string.conf_file_error);
					    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
					    	alt_bld
					    	.setMessage(title_string)
					    	.setCancelable(false)
					    	.setPositiveButton(getString(R.string.str_yes),
					    			new DialogInterface.OnClickListener() {
					    		public void onClick(DialogInterface dialog,int id) {
					    			finish();
					    		}
					    	})
					    	.setOnCancelListener(new DialogInterface.OnCancelListener() {
					    		public void onCancel(DialogInterface dialog) {
					    			dialog.dismiss();
					    		}
					    	});
					    	final AlertDialog alert = alt_bld.create();
					    	alert.setIcon(R.drawable.dinfo);
					    	alert.show();
					    	return;	    	    		
		    	    	}
		    	    	else if (ret_n == -2)
	    	    		{
					    	String title_string = getString(R.string.conf_file_error);
					    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
					    	alt_bld
					    	.setMessage(title_string)
					    	.setCancelable(false)
					    	.setPositiveButton(getString(R.string.str_yes),
					    			new DialogInterface.OnClickListener() {
					    		public void onClick(DialogInterface dialog,int id) {
					    			finish();
					    		}
					    	})
					    	.setOnCancelListener(new DialogInterface.OnCancelListener() {
					    		public void onCancel(DialogInterface dialog) {
					    			dialog.dismiss();
					    		}
					    	});
					    	final AlertDialog alert = alt_bld.create();
					    	alert.setIcon(R.drawable.dinfo);
					    	alert.show();
					    	return;	    	    		
		    	    	}
	    	    	}

		    	}
		    }

    	}
    	
		// These labels feed the seek-bar constructors, so they have to be loaded before either
		// create*PreferenceHierarchy runs below.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

		// Wipes every stored preference so that no value from an earlier run is shown. After this,
		// widget state comes only from the INI files and prog2.ini.
		SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = shre.edit();
		edit.clear();
		edit.commit();

	    // Mode 2 builds the app tree and mode 6 builds the firmware tree. InitDynamicPreference
	    // and InitPreferenceEvent test the same two numbers, so the widgets they touch are the
	    // ones built here.
	    if( mConfMode == PREF_APP_CONF_MODE )
		    setPreferenceScreen(createAppPreferenceHierarchy());
	    else if( mConfMode == 6 )	// firmware configuration
	        setPreferenceScreen(createFWPreferenceHierarchy());
	   

		// Clears the store of the screen that is now attached, once the hierarchy exists and
		// before any values are loaded into it.
		RemovePreviousPreference();   
        // Loading must come before InitPreferenceEvent. The listeners are attached only after the
        // widgets hold the INI values, so filling them does not write back into the file. A return
        // of -2 means some value fell outside its accepted range.
        if( InitDynamicPreference() < 0 )
        {
        	String tmp_string  = getString(R.string.conf_file_error);
        	Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
        	finish();
        	// Applies the left-slide transition to the exit that finish() just started.
        	overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }
		else
		{
			InitPreferenceEvent();
    	}
       
    }
	
	/**
	 * Posts mNetConfigIniPath to /upload.cgi as multipart form data: a FileType field with the
	 * value config, then a FileData part named config.ini. It returns -1 on any I/O failure while
	 * sending or while reading the reply, and 0 once the reply has been read to its end. When auth
	 * is required, the credentials go into both the URL and a Basic Authorization header.
	 */
	public int upload_blackvue_config()
	{
		String urlString;
		if (glob_application.mIsAuthRequired) {
			urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":"
					+ String.valueOf(mWifiPortVal) + "/upload.cgi";
		} else {
			urlString = "http://" + mWifiIpStr + ":"
					+ String.valueOf(mWifiPortVal) + "/upload.cgi";
		}
		String exsistingFileName = mNetConfigIniPath;
		String lineEnd = "\r\n";
		String twoHyphens = "-----";
		String boundary = "*****";
		// Upper limit on a single chunk, 1048576 bytes (1 MiB). Larger files are sent over several
		// passes of the loop below.
		int maxBufferSize = 1048576;
		HttpURLConnection conn;
		FileInputStream fileInputStream = null;
		DataOutputStream dos = null;
		try {
			Log.e("BlackVue", "Inside second Method");
			fileInputStream = new FileInputStream(new File(exsistingFileName));
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			if (glob_application.mIsAuthRequired) {
				// NO_WRAP keeps the Base64 of id:password on one line, as a header value requires.
				// Without it the encoder could add a line break.
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
			}
			dos = new DataOutputStream(conn.getOutputStream());
			
			// First part: the boundary line, the FileType disposition header, a blank line, then
			// the literal value config. Each piece is also logged at debug level before it is
			// written.
			String line_str = twoHyphens + boundary + lineEnd;
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			line_str = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			line_str = lineEnd;
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			line_str = "config";
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			line_str = twoHyphens + boundary + lineEnd;
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			// Second part: the file field's disposition and octet-stream content type, then the
			// blank line that separates these headers from the raw file bytes.
			line_str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			line_str = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			line_str = lineEnd;
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			
			// Chunk sizes come from available(). For a 2500-byte file, the first pass reads 2500
			// bytes; the next available() is 0, a zero-length read returns 0, and the loop ends
			// after a single write.
			int bytesAvailable = fileInputStream.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0)
			{
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
			
			// CRLF that ends the file content, written before the optional closing delimiter.
			line_str = lineEnd;
			Log.d("BlackVue", line_str);
			dos.writeBytes(line_str);
			
			// The closing boundary is only sent to firmware 9.000 and later
			String currentFWVersion = iniVersion.getStringProperty("firmware", "version");
			String newUpgradeVersion = "9.000";
			if (currentFWVersion != null)
			{
				// Float.valueOf turns "9.010" into 9.01, which is at least 9.0, so the closing
				// delimiter is written; "8.990" gives 8.99 and nothing more is sent. A non-numeric
				// version makes Float.valueOf throw NumberFormatException, which neither catch
				// clause handles.
				float current_ver_num = Float.valueOf(currentFWVersion);
				float new_upgrade_ver_num = Float.valueOf(newUpgradeVersion);
				if (current_ver_num >= new_upgrade_ver_num)
				{
					line_str = twoHyphens + boundary + twoHyphens + lineEnd;
					Log.d("BlackVue", line_str);
					dos.writeBytes(line_str);
				}
			}
			// Closing the output completes the request body. The response is read only afterwards,
			// in the second try block.
			fileInputStream.close();
			dos.flush();
			dos.close();
		} catch (MalformedURLException e) {
			// On failure, both streams are closed with closeQuietly before returning -1, so a
			// second IOException from close cannot replace this result.
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			closeQuietly(fileInputStream);
			closeQuietly(dos);
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			closeQuietly(fileInputStream);
			closeQuietly(dos);
			return -1;
		}
		
		try {
			// Reading the response drives the request to completion. Each line is only logged and
			// the status code is not examined, so any reply that arrives without an exception
			// returns 0.
			DataInputStream inStream = new DataInputStream(conn.getInputStream());
			String str;
			while ((str = inStream.readLine()) != null)
			{
				Log.e("BlackVue", "Server Response" + str);
			}
			inStream.close();
		} catch (IOException e) {
			Log.e("BlackVue", "error: " + e.getMessage(), e);
			return -1;
		}
		return 0;
	}

	/**
	 * Null-safe close that ignores the IOException close may throw. The upload's error paths use
	 * it so that cleanup never changes the -1 they return.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
		
	/**
	 * Builds the app-settings root with two widgets: a default-player check box and an orientation
	 * list. InitDynamicPreference finds both again by key. Outside mode 2 it returns an empty
	 * root.
	 */
	public PreferenceScreen createAppPreferenceHierarchy() {
		
		String title_str = null;
		String summary_str = null;
		String[] entry_array = null;
		String[] entry_value_array = null;
		String dialog_title_str = null;
		
	    PreferenceManager prefMgr = getPreferenceManager();
	    PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
	    
	    if( mConfMode == PREF_APP_CONF_MODE )
	    {
	    	
		    /** APPSETTING SCREEN **/
		    
		    PreferenceScreen pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
		    title_str = getString(R.string.APP_SETTING_TITLE);
		    pref_screen_app_setting.setTitle(title_str);
		    
		    summary_str = getString(R.string.APP_SETTING_TITLE);
		    pref_screen_app_setting.setSummary(summary_str);	    
		    
		    // The key set here is the one InitDynamicPreference looks up with findPreference.
		    // Changing it here without changing it there would return null in that lookup.
		    DefaultPlayerCheckBox = new CheckBoxPreference(this);
		    DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
		    DefaultPlayerCheckBox.setKey("BlackVuePlayer");
		    title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
		    DefaultPlayerCheckBox.setTitle(title_str);
		    summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
		    DefaultPlayerCheckBox.setSummary(summary_str);
		    pref_screen_main_root.addPreference(DefaultPlayerCheckBox);
		    
		    AutoRotationModeList = new ListPreference(this);
			AutoRotationModeList.setLayoutResource(R.layout.custom_preference);
			AutoRotationModeList.setKey("AutoRotationList");
			title_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setTitle(title_str);
			summary_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setSummary(summary_str);
			// Entries and values come from resource arrays. InitDynamicPreference accepts stored
			// values 0 to 2 and selects by index, so the arrays must keep the order Auto,
			// Horizontal, Vertical that its summaries assume.
			entry_array = getResources().getStringArray(R.array.auto_rotation_list);
			AutoRotationModeList.setEntries(entry_array);
			entry_value_array = getResources().getStringArray(R.array.auto_rotation_index);
			AutoRotationModeList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setDialogTitle(dialog_title_str);
			pref_screen_main_root.addPreference(AutoRotationModeList);	
    }
    
    return pref_screen_main_root;

	    
	}
	
	/**
	 * Builds the firmware tree in three sections. Basic holds time zone, image and recording;
	 * sensitivity holds the normal and parking G-sensor axes and motion detection; the last
	 * section holds LEDs, voice prompts and volume. Outside mode 6 it returns a root that carries
	 * only the model title.
	 */
	public PreferenceScreen createFWPreferenceHierarchy() {
		
		String title_str = null;
		String summary_str = null;
		String[] entry_array = null;
		String[] entry_value_array = null;
		String dialog_title_str = null;

		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);

		// The root title is the application's full name for mModelName, which onCreate has already
		// limited to one of MODELS.
		String tmpModelName = glob_application.getApplicationFullModelName(mModelName);
		pref_screen_main_root.setTitle(tmpModelName);
		
		if (mConfMode == 6) {

			PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);

			title_str = getString(R.string.BASIC_SETTING);
			pref_screen_basic.setTitle(title_str);

			summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION);
			pref_screen_basic.setSummary(summary_str);

			// The time zone list uses the custom list class. Its stored index, checked against 0
			// to 398 on load, picks the timezone_list label that UpdateSummary shows.
			TimeZoneList = new CustomListPreference(this);
			TimeZoneList.setKey("TimeZone");
			title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setSummary(summary_str);
			entry_array = getResources().getStringArray(R.array.timezone_list);
			TimeZoneList.setEntries(entry_array);
			entry_value_array = getResources().getStringArray(R.array.timezone_index);
			TimeZoneList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setDialogTitle(dialog_title_str);
			pref_screen_basic.addPreference(TimeZoneList);


			PreferenceScreen pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			pref_screen_basic_image_setting.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			pref_screen_basic_image_setting.setSummary(summary_str);
			
			String ImageQualityText = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList = new ListPreference(this);
			ImageSettingList.setLayoutResource(R.layout.custom_preference);
			ImageSettingList.setKey("ImageSetting");
			title_str = ImageQualityText;
			ImageSettingList.setTitle(title_str);
			summary_str = ImageQualityText;
			ImageSettingList.setSummary(summary_str);
			entry_array = getResources().getStringArray(R.array.video_resolution_list);
			ImageSettingList.setEntries(entry_array);
			entry_value_array = getResources().getStringArray(R.array.video_resolution_index);
			ImageSettingList.setEntryValues(entry_value_array);
			dialog_title_str = ImageQualityText;
			ImageSettingList.setDialogTitle(dialog_title_str);
			// Image and video-quality lists go into the image-setting sub-screen, which is added
			// to the basic screen only after all three of its widgets are in place.
			pref_screen_basic_image_setting.addPreference(ImageSettingList);	
			
			
		    VideoQualityList = new CustomListPreference(this);
			VideoQualityList.setLayoutResource(R.layout.custom_preference);
		    VideoQualityList.setKey("VideoQuality");
			title_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
			VideoQualityList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
			VideoQualityList.setSummary(summary_str);
			entry_array = getResources().getStringArray(R.array.videoprofilequality_list);
			VideoQualityList.setEntries(entry_array);
			entry_value_array = getResources().getStringArray(R.array.videoprofilequality_index);
			VideoQualityList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
			VideoQualityList.setDialogTitle(dialog_title_str);
			pref_screen_basic_image_setting.addPreference(VideoQualityList);	
			
			
			
			// The brightness seek bar is constructed with 1, 5 and 3. InitDynamicPreference feeds
			// it the INI value plus one, so the positions it sees run from 1 to 5.
			BrightnessSeekBar = new  SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
			BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
			BrightnessSeekBar.setKey("Brightness");
			title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setDialogTitle(dialog_title_str);
			// Persistent, so a moved position is stored as an int under Brightness. That stored
			// value is what onSharedPreferenceChanged reads back.
			BrightnessSeekBar.setPersistent(true);
			pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);	
			
			pref_screen_basic.addPreference(pref_screen_basic_image_setting);
			
			

			PreferenceScreen pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			pref_screen_basic_recording_setting.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			pref_screen_basic_recording_setting.setSummary(summary_str);
			
			NormalRecordCheckBox = new CheckBoxPreference(this);
			NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordCheckBox.setKey("NormalRecord");
			title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setSummary(summary_str);		
			pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);			
			
		    VoiceRecordCheckBox = new CheckBoxPreference(this);
		    VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
		    VoiceRecordCheckBox.setKey("VoiceRecord");
			title_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setSummary(summary_str);				
			pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);
			
		    DateDisplayCheckBox = new CheckBoxPreference(this);
		    DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
		    DateDisplayCheckBox.setKey("DateDisplay");
			title_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);
			DateDisplayCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);
			DateDisplayCheckBox.setSummary(summary_str);	
			pref_screen_basic_recording_setting.addPreference(DateDisplayCheckBox);
			
			// Normal and event record-time lists are loaded by value rather than by index, so
			// their entry values must match the INI strings 1 to 3.
			NormalRecordTimeList = new ListPreference(this);
			NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
			NormalRecordTimeList.setKey("NormalRecordTime");
			title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setSummary(summary_str);
			entry_array = getResources().getStringArray(R.array.recorddurationalways_list);
			NormalRecordTimeList.setEntries(entry_array);
			entry_value_array = getResources().getStringArray(R.array.recorddurationalways_index);
			NormalRecordTimeList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);			
			
	
			EventRecordTimeList = new ListPreference(this);
			EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
			EventRecordTimeList.setKey("EventRecordTime");
			title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setSummary(summary_str);
			entry_array = getResources().getStringArray(R.array.recorddurationep_list);
			EventRecordTimeList.setEntries(entry_array);
			entry_value_array = getResources().getStringArray(R.array.recorddurationep_index);
			EventRecordTimeList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(EventRecordTimeList);
			

		    StorageSettingList = new ListPreference(this);
			StorageSettingList.setLayoutResource(R.layout.custom_preference);
			StorageSettingList.setKey("StorageSetting");
			title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setSummary(summary_str);
			entry_array = getResources().getStringArray(R.array.recordspacetype_list);
			StorageSettingList.setEntries(entry_array);
			entry_value_array = getResources().getStringArray(R.array.recordspacetype_index);
			StorageSettingList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(StorageSettingList);	
			
			
		    // Only the title and dialog are set here. The entries are filled later in
		    // InitDynamicPreference, because the label set depends on the platform release string.
		    StorageRateList = new ListPreference(this);
			StorageRateList.setLayoutResource(R.layout.custom_preference);
			StorageRateList.setKey("StorageRate");
			title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setSummary(summary_str);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(StorageRateList);	
			
			
			
		    // Auto-parking and every LED and voice toggle use the custom check box class, while
		    // the recording toggles above use the plain one.
		    AutoParkingCheckBox = new BBCheckBoxPreference(this);
		    AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
		    AutoParkingCheckBox.setKey("AutoParking");
			title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setSummary(summary_str);
			pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);
			
			pref_screen_basic.addPreference(pref_screen_basic_recording_setting);
			
			pref_screen_main_root.addPreference(pref_screen_basic);
			
	
			PreferenceScreen pref_screen_sensitivity = prefMgr
					.createPreferenceScreen(this);

			title_str = getString(R.string.SENSITIVITY_SETTING);
			pref_screen_sensitivity.setTitle(title_str);

			summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
			pref_screen_sensitivity.setSummary(summary_str);
			
			
			PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
			pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);		
			

			// Each sensor seek bar's key is also its INI key under Tab2. onSharedPreferenceChanged
			// relies on this when it copies the stored int back under the same name.
			NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
			NormalGSensorTopBottomSeekBar.setPersistent(true);
			pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorTopBottomSeekBar);
			
			NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
			NormalGSensorLeftRightSeekBar.setPersistent(true);
			pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorLeftRightSeekBar);
			
			NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
			NormalGSensorFrontBackSeekBar.setPersistent(true);
			pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorFrontBackSeekBar);
						
			// Each axis group becomes its own sub-screen inside the sensitivity screen, so the
			// user opens Normal, Parking or Motion separately.
			pref_screen_sensitivity.addPreference(pref_screen_sensitivity_normal_g_sensor);
			
			
			PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
			pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);		
			
			ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
			ParkingGSensorTopBottomSeekBar.setPersistent(true);
			pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorTopBottomSeekBar);
			
			ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			ParkingGSensorLeftRightSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			ParkingGSensorLeftRightSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			ParkingGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
			ParkingGSensorLeftRightSeekBar.setPersistent(true);
			pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorLeftRightSeekBar);
			
			ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			ParkingGSensorFrontBackSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			ParkingGSensorFrontBackSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			ParkingGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
			ParkingGSensorFrontBackSeekBar.setPersistent(true);
			pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorFrontBackSeekBar);
						
			pref_screen_sensitivity.addPreference(pref_screen_sensitivity_parking_g_sensor);
			
			
			PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_MOD);
			pref_screen_sensitivity_motion_detection.setTitle(title_str);		
			
			MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			MotionDetectionSeekBar.setKey("MOTIONSENSOR");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
			MotionDetectionSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			MotionDetectionSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
			MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
			MotionDetectionSeekBar.setPersistent(true);
			pref_screen_sensitivity_motion_detection.addPreference(MotionDetectionSeekBar);
						
			pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);

			pref_screen_main_root.addPreference(pref_screen_sensitivity);
			
			
			
			PreferenceScreen pref_screen_etcetera = prefMgr.createPreferenceScreen(this);
			
			title_str = getString(R.string.ETCETERA_SETTING);
			pref_screen_etcetera.setTitle(title_str);
			
			summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
			pref_screen_etcetera.setSummary(summary_str);
			
			
		    // The LED2 key and the voice keys below match the names of their Tab3 entries. Their
		    // values, however, reach the INI through change listeners, not through the
		    // shared-preference callback.
		    LEDRecordStateCheckBox = new BBCheckBoxPreference(this, null);
		    LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
		    LEDRecordStateCheckBox.setKey("LED2");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
			LEDRecordStateCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
			LEDRecordStateCheckBox.setSummary(summary_str);
			pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);
			
			PreferenceScreen pref_screen_etcetera_security_led = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
			pref_screen_etcetera_security_led.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
			pref_screen_etcetera_security_led.setSummary(summary_str);
			
			// The two color boxes get no key, so nothing of theirs is stored in the preference
			// store. Their only route to the INI is the change listeners attached in
			// InitPreferenceEvent.
			LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
			title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
			LEDNormalModeColorCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
			LEDNormalModeColorCheckBox.setSummary(summary_str);
			pref_screen_etcetera_security_led.addPreference(LEDNormalModeColorCheckBox);
			
			
			LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
			title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
			LEDParkingModeColorCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
			LEDParkingModeColorCheckBox.setSummary(summary_str);
			pref_screen_etcetera_security_led.addPreference(LEDParkingModeColorCheckBox);
						
			pref_screen_etcetera.addPreference(pref_screen_etcetera_security_led);
			
			PreferenceScreen pref_screen_etcetera_verbal_guide = prefMgr.createPreferenceScreen(this);
			
			title_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
			pref_screen_etcetera_verbal_guide.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
			pref_screen_etcetera_verbal_guide.setSummary(summary_str);
				    
			StartGuideCheckBox = new BBCheckBoxPreference(this);
			StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			StartGuideCheckBox.setKey("STARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(StartGuideCheckBox);
				
			NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
			NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(NormalRecordStartCheckBox);
				
			EventRecordStartCheckBox = new BBCheckBoxPreference(this);
			EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(EventRecordStartCheckBox);
				
			RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
			RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
			RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(RecordModeChangeCheckBox);
				
			ParkingModeRepeatAlarmCheckBox = new BBCheckBoxPreference(this);
			ParkingModeRepeatAlarmCheckBox.setLayoutResource(R.layout.custom_preference);
			ParkingModeRepeatAlarmCheckBox.setKey("PARKINGMODEVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
			ParkingModeRepeatAlarmCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
			ParkingModeRepeatAlarmCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(ParkingModeRepeatAlarmCheckBox);
				
			FinishGuideCheckBox = new BBCheckBoxPreference(this);
			FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			FinishGuideCheckBox.setKey("ENDVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(FinishGuideCheckBox);
				
			
			pref_screen_etcetera.addPreference(pref_screen_etcetera_verbal_guide);

			
			// Volume seek bar keyed VOLUME. It is persistent like the sensor bars, so
			// onSharedPreferenceChanged writes its value into Tab3.
			VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
			VolumeSeekBar.setKey("VOLUME");
			title_str = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setDialogTitle(dialog_title_str);
			VolumeSeekBar.setPersistent(true);
			pref_screen_etcetera.addPreference(VolumeSeekBar);

			pref_screen_main_root.addPreference(pref_screen_etcetera);
			
		}
		
		return (pref_screen_main_root);
		
	}
	
	/**
	 * Clears the store behind the attached screen, so getPreferenceScreen must already be set.
	 * onCreate calls it once, right after choosing a hierarchy and before loading values.
	 */
	public void RemovePreviousPreference(){
		
        SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
        edit.clear();
        edit.commit();
		
	}
	
	/**
	 * Sets one widget's summary. Check boxes and the record-time lists show value_str, and seek
	 * bars show value_index as a number. Indexed lists look value_index up in their label
	 * resource, so the index must already be in range; for example, ImageSetting 2 shows the third
	 * video_resolution_list label.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str, int value_index)
	{
		switch(category)
		{
		case E_BlackVuePlayer:
			DefaultPlayerCheckBox.setSummary(value_str);
			break;
		case E_AppAutoRotation:
			AutoRotationModeList.setSummary(value_str);
			break;
		case E_TimeZone:
		{
			// Loads the label array on every call instead of caching it, so a locale change is
			// picked up the next time a summary is refreshed.
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			String tmp_data_str = PreferenceTextArray[value_index];
			TimeZoneList.setSummary(tmp_data_str);
		}
			break;
		case E_ImageSetting:
		{
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list);
			String tmp_data_str = PreferenceTextArray[value_index];			
			ImageSettingList.setSummary(tmp_data_str);
		}
			break;
		case E_PROFILETYPE:
			ProfileTypeCheckBox.setSummary(value_str);
			break;
		case E_VideoQuality:
		{
			PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list);
			String tmp_data_str = PreferenceTextArray[value_index];			
			VideoQualityList.setSummary(tmp_data_str);
		}
			break;
		case E_Brightness:
			BrightnessSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_NormalRecord:
			NormalRecordCheckBox.setSummary(value_str);
			break;
		case E_VoiceRecord:
			VoiceRecordCheckBox.setSummary(value_str);
			break;
		case E_DateDisplay:
			DateDisplayCheckBox.setSummary(value_str);
			break;
		case E_NormalRecordTime:
			NormalRecordTimeList.setSummary(value_str);
			break;
		case E_EventRecordTime:
			EventRecordTimeList.setSummary(value_str);
			break;
		case E_StorageSetting:
		{
			PreferenceTextArray = getResources().getStringArray(R.array.recordspacetype_list);
			String tmp_data_str = PreferenceTextArray[value_index];			
			StorageSettingList.setSummary(tmp_data_str);
		}
			break;		
		case E_StorageRate:
		{
			String tmp_data_str;
						
			// Picks the label set from the first character of the release string. A release
			// starting with 2 gets the percent labels and any other the plain ones, the same test
			// InitDynamicPreference uses to fill the entries.
			String android_ver = Build.VERSION.RELEASE;
			int major_ver = android_ver.charAt(0);
			if (major_ver != '2') {
				tmp_data_str = storagerate_entry_string[value_index];
			} else {
				tmp_data_str = storagerate_entry_string_with_percent[value_index];
			}
			StorageRateList.setSummary(tmp_data_str);
		}
			break;
		case E_AutoParking:
			AutoParkingCheckBox.setSummary(value_str);
			break;			
		case E_NORMALSENSOR1:
			NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_NORMALSENSOR2:
			NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_NORMALSENSOR3:
			NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_PARKINGSENSOR1:
			ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_PARKINGSENSOR2:
			ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_PARKINGSENSOR3:
			ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_MOTIONSENSOR:
			MotionDetectionSeekBar.setSummary(String.valueOf(value_index));
			break;					
		case E_LED2:
			LEDRecordStateCheckBox.setSummary(value_str);
			break;
			
		case E_NORMALCOLOR:
			LEDNormalModeColorCheckBox.setSummary(value_str);
			break;
			
		case E_PARKINGCOLOR:
			LEDParkingModeColorCheckBox.setSummary(value_str);
			break;
			
		case E_STARTVOICE:
			StartGuideCheckBox.setSummary(value_str);
			break;
		case E_NORMALSTARTVOICE:
			NormalRecordStartCheckBox.setSummary(value_str);
			break;
		case E_EVENTSTARTVOICE:
			EventRecordStartCheckBox.setSummary(value_str);
			break;
		case E_CHANGERECORDMODEVOICE:
			RecordModeChangeCheckBox.setSummary(value_str);
			break;
		case E_PARKINGMODEVOICE:
			ParkingModeRepeatAlarmCheckBox.setSummary(value_str);
			break;
		case E_ENDVOICE:
			FinishGuideCheckBox.setSummary(value_str);
			break;
		case E_VOLUME:
			VolumeSeekBar.setSummary(String.valueOf(value_index));
			break;
		default:
			break;
		}
		 
	}
	
	/**
	 * Reads the chosen INI and pushes each value into its widget and summary. Returns 0 on
	 * success, or -2 as soon as one numeric value is outside its range, leaving the widgets after
	 * it unset. Values go through Integer.parseInt, so a missing or non-numeric key throws
	 * NumberFormatException instead of producing -2.
	 */
	public int InitDynamicPreference()
	{
		int tmp_data_index = -1;
		
		File tmp_file = null;
			
	    // A Wi-Fi source reads the copy just downloaded into private files; a storage source reads
	    // config.ini under the given root.
	    if( mWifiIpStr != null )
	    {
	    	tmp_file = new File(mNetConfigIniPath);	
			tmp_file.exists();
			iniConfig = new INIFile(tmp_file.getPath());
	    }
	    else
	    {
	    	iniConfig = new INIFile(mSDConfigIniPath);
	    
	    }
	    
		if( mConfMode == PREF_APP_CONF_MODE )
		{
			// prog2.ini stores 0 for the checked state. A missing value also reads as 0, so on a
			// first run the box starts checked.
			String BlackVuePlayer = ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("BlackVuePlayer");
			if( BlackVuePlayer != null && BlackVuePlayer.compareTo("0") == 0 )
			{
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled",0);
			}
			else
			{
				DefaultPlayerCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled",0);
			}			
			
			String autoRotation = ReadAutoRotationCheckerConfig();
			AutoRotationModeList = (ListPreference)getPreferenceScreen().findPreference("AutoRotationList");
			// The stored orientation must be 0, 1 or 2 and is used directly as the list index. For
			// example, 1 selects the second entry and the Horizontal summary.
			tmp_data_index = Integer.parseInt(autoRotation);
			if( tmp_data_index < 0 || tmp_data_index > 2) 
			{
				return -2;
			}
			AutoRotationModeList.setValueIndex(tmp_data_index);
			if(autoRotation.compareTo("2") == 0)
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
			else if( autoRotation.compareTo("1")==0)
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
			else
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
			
		}
		if( mConfMode == 6 )
		{
			// Tab1 holds the basic settings. Each numeric value is range-checked before it reaches
			// its widget, since the indexed lists would otherwise throw in UpdateSummary.
			String TimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String Brightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			String EventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
			String StorageSetting = iniConfig.getStringProperty("Tab1", "StorageSetting");
			String StorageRate = iniConfig.getStringProperty("Tab1", "StorageRate");
			String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			
			tmp_data_index = Integer.parseInt(TimeZone);
			// Time zone indexes 0 to 398 are accepted, so timezone_list needs at least 399 labels
			// for the summary lookup to succeed.
			if( tmp_data_index < 0 || tmp_data_index > 398 ) 
			{
				return -2;
			}
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);
						
			tmp_data_index = Integer.parseInt(ImageSetting);
			if( tmp_data_index < 0 || tmp_data_index > 4 ) 
			{
				return -2;
			}
			ImageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);
			
			// VideoQuality is optional. When it is absent, index 2 is used; when present, it must
			// lie between 0 and 3.
			String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
			if (VideoQuality != null) {
				tmp_data_index = Integer.parseInt(VideoQuality);
				if( tmp_data_index < 0 || tmp_data_index > 3 ) 
				{
					return -2;
				}
		    }
			else
			{
				tmp_data_index = 2;
			}
			VideoQualityList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", tmp_data_index);
			
			// INI brightness 0 to 4 is shifted by one for the seek bar, so stored 0 shows position
			// 1 and stored 4 shows 5. The listeners subtract one on the way back.
			tmp_data_index = Integer.parseInt(Brightness);
			if( tmp_data_index < 0 || tmp_data_index > 4 ) 
			{
				return -2;
			}
			tmp_data_index = tmp_data_index + 1;
			BrightnessSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);
				
			// Tab1 check boxes treat 0 as checked and any other value as unchecked. Their
			// listeners write 0 and 1 to match.
			if(NormalRecord.compareTo("0") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
			}
			
			if (VoiceRecord.compareTo("0") == 0) {
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
			} else {
				VoiceRecordCheckBox.setChecked(false);
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
			}
			
			if(DateDisplay.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
			}
			
			
			// Record times must be 1 to 3. The list is set by value, and the summary shows the raw
			// number rather than a label.
			tmp_data_index = Integer.parseInt(NormalRecordTime);
			if( tmp_data_index < 1 || tmp_data_index > 3 ) 
			{
				return -2;
			}
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);
			
			
			tmp_data_index = Integer.parseInt(EventRecordTime);
			if( tmp_data_index < 1 || tmp_data_index > 3 ) 
			{
				return -2;
			}
			EventRecordTimeList.setValue(EventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime, 0);
			
			
			// StorageSetting accepts only 0 or 1. The string is kept for the enable test further
			// down.
			tmp_data_index = Integer.parseInt(StorageSetting);
			if( tmp_data_index < 0 || tmp_data_index > 1 ) 
			{
				return -2;
			}
			StorageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", tmp_data_index);
			
			// Fetched again by key; the field already refers to the same widget. The entries are
			// chosen here from the release string, and the values 0 to 17 fit both label arrays.
			StorageRateList = (ListPreference)findPreference("StorageRate");
			String android_ver = Build.VERSION.RELEASE;
			int major_ver = android_ver.charAt(0);
			
			if(major_ver != '2')
		    {
	    		StorageRateList.setEntries(storagerate_entry_string);
		    }
		    else
		    {
		    	StorageRateList.setEntries(storagerate_entry_string_with_percent);
		    }
			StorageRateList.setEntryValues(storagerate_entry_index);
			tmp_data_index = Integer.parseInt(StorageRate);
			if( tmp_data_index < 0 || tmp_data_index > 17 ) 
			{
				return -2;
			}
			StorageRateList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", tmp_data_index);
			
			// The rate list can be edited only when StorageSetting is not 0. The StorageSetting
			// listener keeps this in step after any later change.
			if (StorageSetting.compareTo("0") == 0) {
				StorageRateList.setEnabled(false);
			} else {
				StorageRateList.setEnabled(true);
			}
			
			if(AutoParking.compareTo("0") == 0)
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
			}
			
			
			// Tab2 holds the seven sensitivity values. Each must lie between 0 and 100 and is
			// handed to its seek bar unchanged.
			String NORMALSENSOR1 =  iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NORMALSENSOR2 =  iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NORMALSENSOR3 =  iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String PARKINGSENSOR1 =  iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String PARKINGSENSOR2 =  iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String PARKINGSENSOR3 =  iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String MOTIONSENSOR =  iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
				
			tmp_data_index = Integer.parseInt(NORMALSENSOR1);
			if( tmp_data_index < 0 || tmp_data_index > 100 ) 
			{
				return -2;
			}
			NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tmp_data_index);
			
			tmp_data_index = Integer.parseInt(NORMALSENSOR2);
			if( tmp_data_index < 0 || tmp_data_index > 100 ) 
			{
				return -2;
			}
			NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tmp_data_index);
			
			tmp_data_index = Integer.parseInt(NORMALSENSOR3);
			if( tmp_data_index < 0 || tmp_data_index > 100 ) 
			{
				return -2;
			}
			NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tmp_data_index);
			
			tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
			if( tmp_data_index < 0 || tmp_data_index > 100 ) 
			{
				return -2;
			}
			ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tmp_data_index);
			
			tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
			if( tmp_data_index < 0 || tmp_data_index > 100 ) 
			{
				return -2;
			}
			ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tmp_data_index);
			
			
			tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
			if( tmp_data_index < 0 || tmp_data_index > 100 ) 
			{
				return -2;
			}
			ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tmp_data_index);
			
			tmp_data_index = Integer.parseInt(MOTIONSENSOR);
			if( tmp_data_index < 0 || tmp_data_index > 100 ) 
			{
				return -2;
			}
			MotionDetectionSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);
			
			iniConfig.getStringProperty("Tab3", "LED1");
			String LED2 =  iniConfig.getStringProperty("Tab3", "LED2");
			String NORMALCOLOR =  iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String PARKINGCOLOR =  iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String STARTVOICE =  iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String NORMALSTARTVOICE =  iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String EVENTSTARTVOICE =  iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String CHANGERECORDMODEVOICE =  iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			String PARKINGMODEVOICE =  iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String ENDVOICE =  iniConfig.getStringProperty("Tab3", "ENDVOICE");
			
			String VOLUME =  iniConfig.getStringProperty("Tab3", "VOLUME");
						
			

			// Tab3 flags use the opposite polarity to Tab1: 1 is checked and anything else
			// unchecked.
			if(LED2.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
			}
			
			// Color keys read 7 as unchecked and any other value as checked. Unchecking writes 7
			// and checking writes 1, so a stored 3, for example, becomes 1 after the user turns
			// the box off and on again.
			if(NORMALCOLOR.compareTo("7") == 0)
			{	
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
			}
			
			
			if(PARKINGCOLOR.compareTo("7") == 0)
			{	
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
			}
			
			if(STARTVOICE.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
			}
			
			if(NORMALSTARTVOICE.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
			}
			
			if(EVENTSTARTVOICE.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
			}
			
			if(CHANGERECORDMODEVOICE.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
			}
			
			
			if(PARKINGMODEVOICE.compareTo("1") == 0)
			{
				ParkingModeRepeatAlarmCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);
			}
			else
			{
				ParkingModeRepeatAlarmCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
			}
			
			
			if(ENDVOICE.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
			}
			
			
			// Volume, like the sensors, must lie between 0 and 100. It is the last check, so a bad
			// volume returns -2 only after every other widget has been filled.
			tmp_data_index = Integer.parseInt(VOLUME);
			if( tmp_data_index < 0 || tmp_data_index > 100 ) 
			{
				return -2;
			}

			VolumeSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);
			
		}
		
		return 0;
	} 
	
	
	/**
	 * Registers this activity for values stored by the seek bars. It also attaches per-widget
	 * change listeners that turn each new value into the INI's encoding, save the file and refresh
	 * the summary. Every listener returns true, so the widget keeps the value the user chose.
	 */
	public void InitPreferenceEvent(){
		
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
				
		if( mConfMode == PREF_APP_CONF_MODE )
		{
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				  String val;
				      
				  // newValue's text is true or false. true maps to 0, the same polarity
				  // ReadDefaultPlayerConfig reports as checked.
				  if (newValue.toString().compareTo("true") == 0)
				  {
				      val = "0";
				      UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
				  }
				  else
				  {
				      val = "1";
				      UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
				  }
				  
				  WriteDefaultPlayerConfig(val);
				  return true;
			  }
			});
			
			
			AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					// Any value other than 0 or 1 is treated as 2. The application therefore
					// receives only the three values that isAutoRotation maps.
					val = newValue.toString();
					if (val.compareTo("0") == 0) {
						val = "0";
						UpdateSummary(
								ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
					} else if (val.compareTo("1") == 0) {
						val = "1";
						UpdateSummary(
								ENUM_INI_CATEGORY.E_AppAutoRotation,
								"Horizontal", 0);
					} else {
						val = "2";
						UpdateSummary(
								ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
					}

					WriteAutoRotationCheckerConfig(val);
					return true;
				}
			});
			
			
		}
		    
		if( mConfMode == 6 )
		{
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					val = newValue.toString();
					iniConfig.setStringProperty("Tab1", "TimeZone", val);
					iniConfig.save();					
					// The chosen entry value, parsed as an int, also serves as the label index for
					// the summary.
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val) );									
					return true;
				}
			});

			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					val = newValue.toString();					
					iniConfig.setStringProperty("Tab1", "ImageSetting", val);
					iniConfig.save();					
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val) );									
					return true;
				}
			});

			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					val = newValue.toString();					
					// The summary shows the seek-bar position, while the INI gets one less; for
					// example, position 5 writes 4, the inverse of the shift made on load.
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(val) );
					int value= Integer.parseInt(val);
					String num_str= Integer.toString(value - 1);
					iniConfig.setStringProperty("Tab1", "Brightness", num_str);
					iniConfig.save();					
					return true;
				}
			});
			
			VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					val = newValue.toString();
					int value = Integer.parseInt(val);
					// Quality 3 writes PROFILETYPE 0 and every other quality writes 1. Both keys
					// are set before the single save, so they never disagree on disk.
					if(value==3)
					{
						iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
					}
					else
					{
						iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
					}
					iniConfig.setStringProperty("Tab1", "VideoQuality", val);
					iniConfig.save();					
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(val) );									
					return true;
				}
			});
											
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					// Tab1 polarity: checked writes 0 and unchecked writes 1.
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab1", "NormalRecord", val);
					iniConfig.save();
					return true;
				}
			});

			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
					iniConfig.save();
					return true;
				}
			});
			
			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab1", "DateDisplay", val);
					iniConfig.save();
					return true;
				}
			});
					
			
			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					val = newValue.toString();					
					iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
					iniConfig.save();					
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0 );									
					return true;
				}
			});

			EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					val = newValue.toString();					
					iniConfig.setStringProperty("Tab1", "EventRecordTime", val);
					iniConfig.save();					
					UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, val, 0 );									
					return true;
				}
			});
			
			StorageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					int index;
					val = newValue.toString();					
					iniConfig.setStringProperty("Tab1", "StorageSetting", val);
					iniConfig.save();					
					UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", Integer.parseInt(val) );
					// The rate list is enabled only when the chosen setting sits at position 1 of
					// the list's entry values. On load, by contrast, it is disabled only for the
					// string 0.
					index = StorageSettingList.findIndexOfValue(val);
					if (index == 1)
						StorageRateList.setEnabled(true);
					else
						StorageRateList.setEnabled(false);

					return true;
				}
			});
			
			StorageRateList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					val = newValue.toString();					
					iniConfig.setStringProperty("Tab1", "StorageRate", val);
					iniConfig.save();					
					UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", Integer.parseInt(val) );									
					return true;
				}
			});
			
			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab1", "AutoParking", val);
					iniConfig.save();
					return true;
				}
			});
						
			
			
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					// Tab3 polarity: checked writes 1 and unchecked writes 0, the reverse of the
					// Tab1 boxes above.
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "LED2", val);
					iniConfig.save();
					return true;
				}
			});




			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					// Checked writes color 1 and unchecked writes 7, the value the loader reads as
					// off.
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
					}
					else
					{
						val = "7";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
					iniConfig.save();
					return true;
				}
			});
			
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
					}
					else
					{
						val = "7";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
					iniConfig.save();
					return true;
				}
			});

			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
					iniConfig.save();
					return true;
				}
			});
					
			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
					iniConfig.save();
					return true;
				}
			});
			
			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
					iniConfig.save();
					return true;
				}
			});
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
					iniConfig.save();
					return true;
				}
			});
					
			ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "PARKINGMODEVOICE", val);
					iniConfig.save();
					return true;
				}
			});
			
			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;					
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
					}
					iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
					iniConfig.save();
					return true;
				}
			});
		}    	
	}
	
	/**
	 * Receives the ints that persistent seek bars store under their keys and copies them into the
	 * INI. Brightness writes the position minus one; the sensor and volume keys write the value
	 * unchanged. Keys that match none of these, such as check-box or list keys, do nothing here
	 * because their listeners already handled them.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	   

		// Brightness and VOLUME sit outside the sensor else-if chain. The keys are distinct, so at
		// most one block runs for a given key.
		if( key.equals("Brightness") )
		{
			int value = 0;
			String num_str;
			// getInt falls back to 0 when the key is absent, which for brightness would write -1
			// after the shift below.
			value = sharedPreferences.getInt("Brightness", 0);
			
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
			num_str= Integer.toString(value - 1 );
			iniConfig.setStringProperty("Tab1", "Brightness", num_str);
			iniConfig.save();					

		}

		if( key.equals("NORMALSENSOR1") )
		{
			int value = 0;
			String num_str;
			value = sharedPreferences.getInt("NORMALSENSOR1", 0);

			num_str= Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}
		else if( key.equals("NORMALSENSOR2") )
		{
			int value = 0;
			String num_str;
			value = sharedPreferences.getInt("NORMALSENSOR2", 0);
			
			num_str= Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);			

		}
		else if( key.equals("NORMALSENSOR3") )
		{
			int value = 0;
			String num_str;
			value = sharedPreferences.getInt("NORMALSENSOR3", 0);
			
			num_str= Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);			

		}
		else if( key.equals("PARKINGSENSOR1") )
		{
			int value = 0;
			String num_str;
			value = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			
			num_str= Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);			

		}
		else if( key.equals("PARKINGSENSOR2") )
		{
			int value = 0;
			String num_str;
			value = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			
			num_str= Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);			

		}
		else if( key.equals("PARKINGSENSOR3") )
		{
			int value = 0;
			String num_str;
			value = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			
			num_str= Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);			

		}
		else if( key.equals("MOTIONSENSOR") )
		{
			int value = 0;
			String num_str;
			value = sharedPreferences.getInt("MOTIONSENSOR", 0);
			
			num_str= Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);			

		}
		if( key.equals("VOLUME") )
		{
			int value = 0;
			String num_str;
			value = sharedPreferences.getInt("VOLUME", 0);
			
			num_str= Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
	}
	
	/**
	 * Stores the player choice under APP/USEPLAYER in prog2.ini. A missing file is first created
	 * empty through openFileOutput so INIFile has something to open. A failure there is only
	 * printed, and the write still goes ahead.
	 */
	public void WriteDefaultPlayerConfig(String val)
    {
		String tmp_pkg_name = getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
		if (!tmp_file.exists())
		{
			FileOutputStream config_stream;
			try {
				
				config_stream = openFileOutput("prog2.ini", Context.MODE_PRIVATE);
				config_stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		
        AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();		  
	   		

    }
	
	/**
	 * Same create-then-write pattern as WriteDefaultPlayerConfig, for the APP/WIFISIGNALCHECKER
	 * key.
	 */
	public void WriteWIFISignalCheckerConfig(String val)
    {
		String tmp_pkg_name = getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
		if (!tmp_file.exists())
		{
			FileOutputStream config_stream;
			try {
				
				config_stream = openFileOutput("prog2.ini", Context.MODE_PRIVATE);
				config_stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		
        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
        AppIniConfig.save();		  
	   		

    }
	
	
	/**
	 * Saves the orientation choice through the application object, then reads it back and applies
	 * it at once with the same 2, 1, otherwise mapping as onCreate.
	 */
	public void WriteAutoRotationCheckerConfig(String val) {
        mGlobApplication.WriteAutoRotationCheckerConfig(val);
        int ret = mGlobApplication.isAutoRotation();
		if(ret==2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(ret==1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

	}

	/**
	 * Delegates to the application. InitDynamicPreference parses the result, so it must be a
	 * decimal string.
	 */
	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	
	/**
	 * Returns APP/USEPLAYER, or 0 when the key is absent, after creating an empty prog2.ini if
	 * needed. It takes the package name from the static application context, while the write
	 * helpers use getApplicationContext.
	 */
	public String ReadDefaultPlayerConfig()
    {
    	String USEPLAYER;
   		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
		if (!tmp_file.exists())
		{
			FileOutputStream config_stream;
			try {
				
				config_stream = openFileOutput("prog2.ini", Context.MODE_PRIVATE);
				config_stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
	   		
		USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		
		if(USEPLAYER == null)
		{
			USEPLAYER = "0";
		}
		
		return USEPLAYER;
    }
	
	
	/**
	 * Returns the raw APP/WIFISIGNALCHECKER value with no default. Callers receive whatever
	 * INIFile gives for a missing key.
	 */
	public String ReadWIFISignalCheckerConfig()
    {
   		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
		if (!tmp_file.exists())
		{
			FileOutputStream config_stream;
			try {
				
				config_stream = openFileOutput("prog2.ini", Context.MODE_PRIVATE);
				config_stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
	   		
    	return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
    }
	
	/**
	 * Reads APP/SWPLAYERCHECKER from prog2.ini, creating the file empty first if it does not
	 * exist. No default is substituted.
	 */
	public String ReadSWPlayerCheckerConfig()
    {
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
		if (!tmp_file.exists())
		{
			FileOutputStream config_stream;
			try {
				
				config_stream = openFileOutput("prog2.ini", Context.MODE_PRIVATE);
				config_stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
	   		
		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
    }
	
	/**
	 * Writes APP/SWPLAYERCHECKER and saves prog2.ini right away, creating the file first if it is
	 * missing.
	 */
	public void WriteSWPlayerCheckerConfig(String val)
    {
		String tmp_pkg_name = getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
		if (!tmp_file.exists())
		{
			FileOutputStream config_stream;
			try {
				
				config_stream = openFileOutput("prog2.ini", Context.MODE_PRIVATE);
				config_stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
	   		
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
		AppIniConfig.save();
    }
        
    /**
     * Streams the body returned by get_web_auth into a private file named local_file_name,
     * replacing any earlier copy. Returns -1 when no stream was obtained or on any I/O error, and
     * 0 after the whole body has been copied. The finally block closes the input, the buffered
     * output and the file stream.
     */
    public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
    {
		OutputStream out = null;
		InputStream in = null;
		FileOutputStream f_output = null;
		
		in = get_web_auth( ip_str, file_address);
           
		if (in == null)
			return -1;
		try {
			f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);
			// Copies in 64 KiB reads until read returns -1. Each read's count bounds its write, so
			// a short final read writes only the bytes it received.
			byte[] buffer = new byte[65536];
			int numRead;
				
			while ((numRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, numRead);	               	
			}
				
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
     		e.printStackTrace();
     		return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
             	return -1;
		}
		finally
		{
			try {
				if (in != null) in.close();
             	if (out != null) out.close();
				if (f_output != null) f_output.close();
			} catch (IOException e) {
			}
		}
		return 0;
	}
        
    /**
     * Issues a GET with credentials scoped to ip_str and the stored port, so the client can answer
     * an authentication challenge from that host. Returns the body stream on status 200 and null
     * on any other status or a failed request. The caller owns the returned stream and must close
     * it.
     */
    private InputStream get_web_auth(String ip_str, String file_address)
    {
		InputStream stream = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;
		httpclient.getCredentialsProvider()
			.setCredentials(
						new AuthScope(ip_str, mWifiPortVal),
						new UsernamePasswordCredentials(mIdStr, mPasswordStr));

		HttpGet httpget = new HttpGet(file_address);
		// no-cache asks any cache on the way not to answer with a stale copy of the file.
		httpget.setHeader("Cache-Control", "no-cache");
		        	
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
		
		try {
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return null;
			stream = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return stream;
	}
	
	/**
	 * Handler for upload results. A message whose Bundle has type UploadSuccess or UploadFail
	 * shows the matching cancelable dialog, and its OK finishes the activity. Being created in a
	 * field initializer, it binds to the looper of the thread that constructs the activity.
	 */
	final Handler uiHander = new Handler() 
	{
        @Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			Bundle bnd = msg.getData();
			String type_str = bnd.getString("type");
			// The bundle must carry a type string. A value other than the two handled leaves the
			// screen unchanged.
			if( type_str.compareTo("UploadSuccess") == 0 )
			{
				String title_string = getString(R.string.wifi_fw_success);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
	    		alt_bld.setMessage(title_string)
	    		.setCancelable(true)
	    		.setPositiveButton(getString(R.string.str_yes),
	    				new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog,int id) {	    				
	    				finish();
	    			}
	    		})
	    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			public void onCancel(DialogInterface dialog) {
	    				dialog.dismiss();
	    			}
	    		});
	    		final AlertDialog alert = alt_bld.create();
	    		alert.setIcon(R.drawable.dinfo);
	    		alert.show();
			}
			else if( type_str.compareTo("UploadFail") == 0 )
			{
				String title_string = getString(R.string.wifi_fw_error);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(Configuration_500ActMain.this);
	    		alt_bld.setMessage(title_string)
	    		.setCancelable(true)
	    		.setPositiveButton(getString(R.string.str_yes),
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog,int id) {	    				
	    					finish();
	    				}
	    			})
	    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    		public void onCancel(DialogInterface dialog) {
	    			dialog.dismiss();
	    			}
	    		});
	    		final AlertDialog alert = alt_bld.create();
	    		alert.setIcon(R.drawable.dinfo);
	    		alert.show();
			}
				          
	    }			
	};
	
	/**
	 * Required by DialogInterface.OnClickListener; the body is empty.
	 */
	public void onClick(DialogInterface dialog, int which) {
	}
	
	
	
    /**
     * True only when the application maps the three ids to the 500 model type and the config
     * version is exactly 1.040; every other model returns false. compareTo is called on the
     * literal, so a null idConfig would throw NullPointerException rather than return false.
     */
    public boolean _IsValidConfigVersion(String idModel, String idConfig, String idLang) {

        boolean ret = false;
        EnDeviceModelType tmpModelType = mGlobApplication.ToModelType(idModel, idConfig, idLang);

        switch (tmpModelType) {

            case EnDeviceModelType500:
                if( "1.040".compareTo(idConfig) == 0 )
                {
                    ret = true;
                }
                break;
            default:
                break;
        }
        return ret;
    }

	
    /**
     * Cancelable information dialog whose OK only closes it and leaves the activity running. The
     * back-key guard uses it for its warning.
     */
    public void alert_ok_dialog(String title)
    {
    	String title_string = title;
    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
    	alt_bld.setMessage(title_string)
    			.setCancelable(true)
    			.setPositiveButton(getString(R.string.str_yes), 
    					new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int id) {    								
    							}
    						})
    						.setOnCancelListener(new DialogInterface.OnCancelListener() {
    							public void onCancel(DialogInterface dialog) {
    								dialog.dismiss();
    							}
    						});
    	final AlertDialog alert = alt_bld.create();
    	alert.setIcon(R.drawable.dinfo);
    	alert.show();
    }
	
	/**
	 * In firmware mode with a Wi-Fi source, Back is consumed and a warning about checking the
	 * configuration is shown instead of leaving the screen. Every other key, and Back in any other
	 * case, goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (mConfMode == 6 && mWifiIpStr != null) 
			{
				String tmp_warning_str = getString(R.string.wifi_config_checking_needed);
				alert_ok_dialog(tmp_warning_str);
				return true;
			}
			break;
		}
		}
		return super.onKeyDown(keyCode, event);		
	}
	
	/**
	 * Unregisters the preference listener before the activity is torn down. The null check covers
	 * runs where onCreate returned or finished before any screen was set.
	 */
	@Override
	protected void onDestroy() {
		
		if(getPreferenceScreen() != null)
		{
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	
}
