package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import java.io.File;

/**
 * Preference screen for device configuration, opened either over Wi-Fi (an "ip" extra is present)
 * or from a storage path ("path" extra). The two sources read the same version keys and set the
 * same feature flags before the screen is built.
 */
public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, 
SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{	
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	private String mWifiIpStr = null;
	private int mWifiPortVal = 0;
	private String mIdStr = null;
	private String mPasswordStr = null;
	private String mMacStr = null;	
	
	private int mConfMode = 0;
	private String mNetConfigIniPath = null;
	private String mNetVersionIniPath = null;
	
	private String mSDConfigIniPath = null;
	private String mSDVersionIniPath = null;
	
	private INIFile iniVersion = null;
	private String mDefaultExternalRootPath = null;
	
	private glob_application mGlobApplication;

	private String mFWModelName = null;
	private String mFWVersionName = null;
	private String mFWConfVersionName = null;
	
	private CommuManager mCommuManager;
	
	private boolean ENABLE_550GW_TEMPORARY = false;
	private boolean ENABLE_750LW_1_050_TEMPORARY = false;
	
	// Feature flags chosen from the device model and config version
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	/**
	 * These flags are static, so they outlive this activity. A model branch below that does not
	 * assign a flag keeps whatever value an earlier instance left, e.g. 750LW_1_050 never touches
	 * ENABLE_REAR_CAMERA_BRIGHTNESS.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_REAR_MIRROR = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_safety_time_1_052 = false;
	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false;
	public static boolean ENABLE_BATTERY_SAVE_MODE = false;
	public static boolean ENABLE_REAR_CAMERA_LR_INVERSION = false;
	public static boolean ENABLE_LANGUAGE = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGlobApplication = (glob_application)getApplicationContext();

		// 2 forces portrait and 1 forces landscape; any other value lets the system decide.
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(ret == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		}
		
		mConfMode = 0;
		// getExtras() must not be null here. "mode" picks the screen later: 2 is the app hierarchy
		// and 6 the firmware hierarchy; any other value builds no hierarchy in this method.
		mConfMode = getIntent().getExtras().getInt("mode");
		
		// A non-null ip selects the network path; otherwise the storage path is used.
		mWifiIpStr = getIntent().getExtras().getString("ip");
		if(mWifiIpStr != null)
		{
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			
			String pkg_name = getPackageName();
			// Both files live in the app's private files directory for this package name.
			mNetConfigIniPath = "/data/data/" + pkg_name + "/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + pkg_name + "/files/net_version.bin";
			
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
			// The external-data listener is registered only for a 750LW, or for config 1.060 on
			// the listed models. Otherwise mCommuManager stays null, which the language check
			// below tolerates.
			if(mFWModelName != null && mFWConfVersionName != null && (mFWModelName.equals("750LW") || (mFWConfVersionName.equals("1.060") && ((mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW")) ))))
			{
				mCommuManager = glob_application.getAmbaManager();
				
				if(mCommuManager != null)
				{			
					mCommuManager.setOnExternalDataChangeListener(this);	
				}
			}
			
			File version_file = new File(mNetVersionIniPath);
			
			// The version file has to exist before this activity starts. Returning right after
			// finish() keeps the rest of onCreate from running against a missing file.
			if(!version_file.exists()) 
			{
				String tmp_string = getString(R.string.conf_file_error); 	
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			iniVersion = new INIFile(mNetVersionIniPath);
			
			// The firmware model, config version and language together decide validity and the
			// model type.
			String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
			String tmpConfigVer = iniVersion.getStringProperty("config", "version");
			String tmpLang = iniVersion.getStringProperty("firmware","language");
			
			if(_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang) == true)
			{
				// Only the five 750LW model types below change the feature flags; any other type
				// leaves them as they were.
				EnDeviceModelType retModel = mGlobApplication.ToModelType(tmpFWModel, tmpConfigVer, tmpLang);

				if((retModel == EnDeviceModelType.EnDeviceModelType750LW_1_050)
				|| (retModel == EnDeviceModelType.EnDeviceModelType750LW))
				{
					ENABLE_550GW_TEMPORARY = true;
				}
				else
				{
					ENABLE_550GW_TEMPORARY = true;
				}
				
				if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_061)
				{
					ENABLE_750LW_1_050_TEMPORARY = false;
					
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
					
					ENABLE_safety_time_1_052 = true;
	
                    ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                    
                    ENABLE_BATTERY_SAVE_MODE = true;
                    
                    // tmpLang comes straight from the version file, so a missing language key
                    // would make equals() throw here. The mCommuManager null test must stay first,
                    // because the manager is never set on the storage path.
                    if((tmpLang.equals("Korea") == true) || (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001))
                    	ENABLE_LANGUAGE = false;
                    else
                    	ENABLE_LANGUAGE = false;
                    
                    ENABLE_REAR_CAMERA_LR_INVERSION = true;
				}
				else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_060)
				{
					ENABLE_750LW_1_050_TEMPORARY = false;
					
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
					
					ENABLE_safety_time_1_052 = true;
	
	                ENABLE_REAR_CAMERA_BRIGHTNESS = true;
	                
	                ENABLE_BATTERY_SAVE_MODE = true;
				}
				else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_050)
				{
					// Only 1_050 sets this flag true; every other listed 750LW type clears it.
					ENABLE_750LW_1_050_TEMPORARY = true;
					
					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
				}
				else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_051)
				{
					ENABLE_750LW_1_050_TEMPORARY = false;

					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
				}
				else if(retModel == EnDeviceModelType.EnDeviceModelType750LW)
				{				
					ENABLE_750LW_1_050_TEMPORARY = false;

					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
					
					ENABLE_safety_time_1_052 = true;
				}
				
			}
			else
			{
				// Return codes: 0 continues normally; 1 reports an old app; 2 and -1 report an old
				// device version; -2 and -3 report a config file error. Each error shows a
				// non-cancelable dialog and returns before any preference is built, and the
				// activity finishes only when the user presses the button. Any other code falls
				// through and builds the screen.
				int ret_n = mGlobApplication.checkVersion("750LW", tmpFWModel, tmpConfigVer, tmpLang);
				
				if(ret_n == 0)
				{
					// valid version, nothing to report
				}
				else if(ret_n == 1)
				{
					String title_string = getString(R.string.low_app_version_error);
				
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
												
					alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}}
						)

						.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
							@Override
							public void onCancel(DialogInterface dialog) {		
								// Because setCancelable(false) is set, the back key does not
								// normally reach this listener, so the positive button is the
								// usual way out.
								dialog.dismiss();	
							}});	
															
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
				else if(ret_n == 2)
				{
					String title_string = getString(R.string.low_disk_version_error);
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
												
					alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}}
						);

						alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
							@Override
							public void onCancel(DialogInterface dialog) {		
							dialog.dismiss();	
							}});	
															
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
				else if(ret_n == -1)
				{
					String title_string = getString(R.string.low_disk_version_error);
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
					alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
							finish();
					}}
					);
					
					alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
					@Override
					public void onCancel(DialogInterface dialog) {		
					dialog.dismiss();	
					}});
					
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
				else if(ret_n == -3)
				{
					String title_string = getString(R.string.conf_file_error);
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
					alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
							finish();
					}}
					);
					
					alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
					@Override
					public void onCancel(DialogInterface dialog) {		
					dialog.dismiss();	
					}});
					
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
				else if(ret_n == -2)
				{
					String title_string = getString(R.string.conf_file_error);
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
					alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
							finish();
					}}
					);
					
					alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
					@Override
					public void onCancel(DialogInterface dialog) {		
					dialog.dismiss();	
					}});
					
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
			}
			
			String url_path_str = null;
			
    		if(glob_application.mIsAuthRequired == true)
    		{
    			url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
    		}
    		else
    		{
    			url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
    		}
			
			// A negative result means the config could not be fetched into net_config.ini under
			// the app's files directory. The user gets a toast and the activity is finished.
			if(download_from_http_with_auth(mWifiIpStr, url_path_str, "net_config.ini", 0, -1) < 0)
			{
				String tmp_string = getString(R.string.conf_file_error); 	
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
			}
			
			
		}
		else
		{
			String result_str = getIntent().getExtras().getString("path");
			
			// A null or empty path skips the version checks entirely and goes straight to building
			// preferences.
			if((result_str != null)&&(result_str.compareTo("")!=0))
			{
				// Both files sit under Config in the given root, e.g. root "/mnt/sdcard" gives
				// "/mnt/sdcard/Config/version.bin".
				mSDVersionIniPath = result_str + "/Config/version.bin";
				mSDConfigIniPath = result_str + "/Config/config.ini";
				mDefaultExternalRootPath = result_str;
				
				iniVersion = new INIFile(mSDVersionIniPath);
				
				String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
				String tmpConfigVer = iniVersion.getStringProperty("config", "version");
				String tmpLang = iniVersion.getStringProperty("firmware","language");
				if(_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang) == true)
				{
					EnDeviceModelType retModel = mGlobApplication.ToModelType(tmpFWModel, tmpConfigVer, tmpLang);
					
					if((retModel == EnDeviceModelType.EnDeviceModelType750LW_1_050)
					|| (retModel == EnDeviceModelType.EnDeviceModelType750LW))
					{
						ENABLE_550GW_TEMPORARY = true;
					}
					else
					{
						ENABLE_550GW_TEMPORARY = true;
					}
					
					if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_061)
					{
						ENABLE_750LW_1_050_TEMPORARY = false;
						
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
						
						ENABLE_safety_time_1_052 = true;
		
		                ENABLE_REAR_CAMERA_BRIGHTNESS = true;
		                
		                ENABLE_BATTERY_SAVE_MODE = true;
		                
		                if((tmpLang.equals("Korea") == true) || (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001))
		                	ENABLE_LANGUAGE = false;
		                else
		                	ENABLE_LANGUAGE = false;
		                
		                ENABLE_REAR_CAMERA_LR_INVERSION = true;
					}
					else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_060)
					{
						ENABLE_750LW_1_050_TEMPORARY = false;
						
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
						
						ENABLE_safety_time_1_052 = true;
		
		                ENABLE_REAR_CAMERA_BRIGHTNESS = true;
		                
		                ENABLE_BATTERY_SAVE_MODE = true;
					}
					else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_050)
					{
						ENABLE_750LW_1_050_TEMPORARY = true;
						
						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
					}
					else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_051)
					{
						ENABLE_750LW_1_050_TEMPORARY = false;

						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
					}
					else if(retModel == EnDeviceModelType.EnDeviceModelType750LW)
					{				
						ENABLE_750LW_1_050_TEMPORARY = false;

						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
						
						ENABLE_safety_time_1_052 = true;
					}
					
				}
				else
				{
					int ret_n = mGlobApplication.checkVersion("750LW", tmpFWModel, tmpConfigVer, tmpLang);
					
					if(ret_n == 0)
					{
						// valid version, nothing to report
					}
					else if(ret_n == 1)
					{
						String title_string = getString(R.string.low_app_version_error);
					
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
													
						alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}}
							)
	
							.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
								@Override
								public void onCancel(DialogInterface dialog) {		
									dialog.dismiss();	
								}});	
																
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
					else if(ret_n == 2)
					{
						String title_string = getString(R.string.low_disk_version_error);
						
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
													
						alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}}
							);
	
							alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
								@Override
								public void onCancel(DialogInterface dialog) {		
								dialog.dismiss();	
								}});	
																
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
					else if(ret_n == -1)
					{
						String title_string = getString(R.string.low_disk_version_error);
						
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
								finish();
						}}
						);
						
						alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
						@Override
						public void onCancel(DialogInterface dialog) {		
						dialog.dismiss();	
						}});
						
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
					else if(ret_n == -3)
					{
						String title_string = getString(R.string.conf_file_error);
						
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
								finish();
						}}
						);
						
						alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
						@Override
						public void onCancel(DialogInterface dialog) {		
						dialog.dismiss();	
						}});
						
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
					else if(ret_n == -2)
					{
						String title_string = getString(R.string.conf_file_error);
						
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
								finish();
						}}
						);
						
						alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
						@Override
						public void onCancel(DialogInterface dialog) {		
						dialog.dismiss();	
						}});
						
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
				}
			}
		}
		
		// The label strings are loaded only after the version checks, so an early return above
		// leaves them null.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Wipes every key in the default preferences file, not just this screen's, so the screen
		// starts only from the freshly loaded config and not from a previous session. This must
		// run before the hierarchy is created.
		prefs.edit().clear().commit();
		
		if(mConfMode == 2)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			
			// The extra button is added only when connected over Wi-Fi.
			if(mWifiIpStr != null)
			{
				add_button_preference();
			}
		}
		
		// Previous entries are removed before the dynamic ones are added, so that nothing is
		// duplicated.
		RemovePreviousPreference();
		
		// A negative result means the config could not be loaded into the screen. The activity
		// then finishes with the left-slide transition instead of showing a partial screen.
		if(InitDynamicPreference() < 0)
		{
			String tmp_string = getString(R.string.conf_file_error); 	
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else
		{
			// Change events are attached only after the dynamic preferences exist.
			InitPreferenceEvent();
		}
		
		
	}
	
}
