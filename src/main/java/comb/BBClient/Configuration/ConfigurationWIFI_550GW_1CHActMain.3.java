package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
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
 * Preference screen for configuring a 550GW1CH device. When the "ip" extra is present, settings
 * come from the device over Wi-Fi (network mode). Otherwise they come from the "path" extra root
 * (SD card mode).
 */
public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, 
												SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	private CommuManager mCommuManager = null;
	private glob_application mGlobApplication;
	private INIFile iniVersion = null;
	private String mDefaultExternalRootPath;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;
	private String mSDConfigIniPath;
	private String mSDVersionIniPath;
	
	/**
	 * These flags are static, so they outlive the activity and are shared with every other reader.
	 * onCreate only ever sets the first three to true, and ENABLE_LANGUAGE only ever to false, so
	 * a value left by an earlier launch stays in place.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	
	private boolean ENABLE_550GW_TEMPORARY = false;
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;
	
	private int mConfMode = 0;
	
	private int mWifiPortVal = 0;
	private String mWifiIpStr = null;
	private String mIdStr = null;
	private String mPasswordStr = null;
	private String mMacStr = null;
	
	private String mFWModelName = null;
	private String mFWVersionName = null;
	private String mFWConfVersionName = null;
	
	private String insensitive_str = null;
	private String sensitive_str = null;
	
	private String bright_str = null;
	private String normal_str = null;
	
	private String quieter_str = null;
	private String louder_str = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application) getApplicationContext();
		
		mGlobApplication = (glob_application) getApplicationContext();
		// isAutoRotation 2 locks portrait, 1 locks landscape, and any other value leaves
		// orientation to the system.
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
		
		
		mConfMode = 0;
		
		// Both "mode" and "ip" are read from getExtras(), which must be non-null. An intent with
		// no extras fails here.
		mConfMode = getIntent().getExtras().getInt("mode");
		mWifiIpStr = getIntent().getExtras().getString("ip");
		
		// Network mode: the configuration is fetched from the device over Wi-Fi
		if (mWifiIpStr != null)
		{
			mWifiPortVal = getIntent().getExtras().getInt("port");
			
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			
			String pkg_name = getPackageName();
			// Both files live in the app's private files directory. The download below writes
			// "net_config.ini", which is the same file as mNetConfigIniPath.
			mNetConfigIniPath = "/data/data/" + pkg_name + "/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + pkg_name + "/files/net_version.bin";
			
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
				
			if (mFWModelName != null && mFWConfVersionName != null)
			{
				// Float.valueOf throws NumberFormatException on a non-numeric string. The (int)
				// cast truncates, e.g. "1.060" gives 1060 and passes, while "1.059" gives 1059 and
				// fails.
				float confVersion = Float.valueOf(mFWConfVersionName).floatValue();
				
				// The communication listener is registered only for model "550GW1CH" at config
				// 1.060 or above. In every other case mCommuManager stays null, and the later
				// getConfigVersion checks are skipped.
				if ((int) (1000 * confVersion) >= 1060)
				{
					if (mFWModelName.equals("550GW1CH"))
					{
						mCommuManager = glob_application.getAmbaManager();
						
						if (mCommuManager != null)
						{
							mCommuManager.setOnExternalDataChangeListener(this);
						}
					}
				}
			}
			
			// The version file must already exist before it is parsed. If it is missing, the user
			// is told and the activity closes before anything else is set up.
			if (! new File(mNetVersionIniPath).exists())
			{
				String tmp_string = getString(R.string.conf_file_error);
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			iniVersion = new INIFile(mNetVersionIniPath);
			String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
			String tmpConfigVer = iniVersion.getStringProperty("config", "version");
			String tmpLang = iniVersion.getStringProperty("firmware", "language");
			
			// A recognised version only chooses feature flags. An unrecognised one goes to
			// checkVersion, whose error codes end setup behind a dialog.
			if (_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang) == true)
			{
			       EnDeviceModelType retModel = mGlobApplication.ToModelType(tmpFWModel, tmpConfigVer, tmpLang);
			       
			       if( retModel == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060 )
			       {
			       	ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
			       }
				else if( retModel == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061 )
				{
					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
					// The language property must be present here, since equals is called on it
					// directly.
					if (tmpLang.equals("Korea") == false)
					{
						// In SD card mode mCommuManager is never assigned in onCreate, so this
						// condition is always false there.
						if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001)
							ENABLE_LANGUAGE = false;
					}
					
					ENABLE_VIDEO_QUALITY_CHANGE = true;
					
				}
			       else
			       {
			       	ENABLE_550GW_TEMPORARY = true;
				ENABLE_SPEED_ALERT_FEATURE = true;
				ENABLE_USER_INFO_FEATURE = true;
				ENABLE_TIMESYNC = true;
			       }
			}
			else
			{
				// Return codes map as follows: 1 shows the low app version message, 2 and -1 show
				// the low disk version message, and -2 and -3 show the config file error. Code 0,
				// or any other code, falls through and the screen is built normally.
				int ret_n = mGlobApplication.checkVersion("550GW1CH", tmpFWModel, tmpConfigVer, tmpLang);
				if (ret_n != 0)
				{
					if (ret_n == 1)
					{
						String title_string = getString(R.string.low_app_version_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						// The dialog cannot be cancelled, and its only button finishes the
						// activity. The return below leaves onCreate with no preference screen
						// set.
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
					else if (ret_n == 2)
					{
						String title_string = getString(R.string.low_disk_version_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
					else if (ret_n == -1)
					{
						String title_string = getString(R.string.low_disk_version_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
					else if (ret_n == -3)
					{
						String title_string = getString(R.string.conf_file_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
					else if (ret_n == -2)
					{
						String title_string = getString(R.string.conf_file_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
				}
			}
			
			String url_path_str;
			
			if (mGlobApplication.mIsAuthRequired == true)
			{
				url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
				
			}
			else
			{
				url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}
			
			// finish() only schedules the close. onCreate keeps running below even when the
			// download returned a negative value.
			ret = download_from_http_with_auth(mWifiIpStr, url_path_str, "net_config.ini", 0, -1);
			if (ret < 0)
			{
				String tmp_string = getString(R.string.conf_file_error);
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
			}
		}
		else
		{
			// SD card mode: the configuration is read from the given root path
			String result_str = getIntent().getExtras().getString("path");
			// A null or empty path skips the version check entirely. The SD paths then stay null
			// and setup continues with preference creation.
			if (result_str != null && result_str.compareTo("") != 0)
			{
				mSDVersionIniPath = result_str + "/Config/version.bin";
				
				mSDConfigIniPath = result_str + "/Config/config.ini";
				
				
				mDefaultExternalRootPath = result_str;
			
				iniVersion = new INIFile(mSDVersionIniPath);
				String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
				String tmpConfigVer = iniVersion.getStringProperty("config", "version");
				String tmpLang = iniVersion.getStringProperty("firmware", "language");
				
				if (_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang) == true)
				{
				       EnDeviceModelType retModel = mGlobApplication.ToModelType(tmpFWModel, tmpConfigVer, tmpLang);
				       
				       if( retModel == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060 )
				       {
				       	ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
				       }
					else if( retModel == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061 )
					{
						ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
						if (tmpLang.equals("Korea") == false)
						{
							if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001)
								ENABLE_LANGUAGE = false;
						}
						
						ENABLE_VIDEO_QUALITY_CHANGE = true;
						
					}
				       else
				       {
				       	ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
				       }
				}
				else
				{
					int ret_n = mGlobApplication.checkVersion("550GW1CH", tmpFWModel, tmpConfigVer, tmpLang);
					if (ret_n != 0)
					{
						if (ret_n == 1)
						{
							String title_string = getString(R.string.low_app_version_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
						else if (ret_n == 2)
						{
							String title_string = getString(R.string.low_disk_version_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
						else if (ret_n == -1)
						{
							String title_string = getString(R.string.low_disk_version_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
						else if (ret_n == -3)
						{
							String title_string = getString(R.string.conf_file_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
						else if (ret_n == -2)
						{
							String title_string = getString(R.string.conf_file_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
					}
				}
			}
		}
		
	
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
			
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
			
        	SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(this).edit();
        	
       // Clearing all default shared preferences first means the screen starts from empty stored
       // values and shows only what InitDynamicPreference loads. commit() writes synchronously, so
       // the clear is done before the hierarchy is built.
       editor.clear().commit();
           
        // Mode 2 builds the app hierarchy and mode 6 builds the firmware hierarchy. Any other mode
        // sets no screen here.
        if (mConfMode == 2)
        {
        	PreferenceScreen ps = createAppPreferenceHierarchy();
        	setPreferenceScreen(ps);
        }
        else if (mConfMode == 6)
		{
			PreferenceScreen ps = createFWPreferenceHierarchy();
			setPreferenceScreen(ps);
			
			// The extra buttons are added only in network mode.
			if (mWifiIpStr != null)
			{
				add_button_preference();
			}
		}
        
			// Previous entries are removed before the dynamic ones are added, so the two sets are
			// not mixed.
			RemovePreviousPreference();
			
			int error = InitDynamicPreference();

		if (error < 0)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			// Calling this right after finish() applies the given exit animation to the close.
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		

			// Events are wired only after InitDynamicPreference has succeeded, because the error
			// path returns above.
			InitPreferenceEvent();
		

	}
	
	
}
