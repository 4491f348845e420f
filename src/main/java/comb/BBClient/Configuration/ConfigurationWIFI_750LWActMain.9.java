package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements
		View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		CommuDataExternalChangeListener, GlobalDefine {

	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false;
	
	private ListPreference VoltageList = null;
	private ListPreference SafetyTimeList = null;
	private INIFile iniConfig = null;
	public void onClick(View v) {
	}
	
	/**
	 * Both lists must already be bound, or this throws.
	 */
	public void enableBatterySaveMode(boolean val){
		VoltageList.setEnabled(val);
		SafetyTimeList.setEnabled(val);
	}
	
	public void onClick(DialogInterface dialog, int id) {
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {	
		if(key.equals("Brightness")){
			final int val = sharedPreferences.getInt("Brightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", val);
			// The INI value is one less than the preference value, so a slider value of 3 is saved
			// as "2". If the key is missing, the default 0 is saved as "-1". The sensor and volume
			// values below are saved unchanged.
			String num_str = Integer.toString(val-1);
			iniConfig.setStringProperty("Tab1", "Brightness", num_str);
			iniConfig.save();
		}
		// Rear brightness changes are written only while this static flag is true, and it starts
		// false.
		if(ENABLE_REAR_CAMERA_BRIGHTNESS && key.equals("RearBrightness")){
			final int val = sharedPreferences.getInt("RearBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", val);
			String num_str = Integer.toString(val-1);
			iniConfig.setStringProperty("Tab1", "RearBrightness", num_str);
			iniConfig.save();
		}
	
		// Only one sensor key can match per call. Brightness and volume are checked separately,
		// outside this chain.
		if(key.equals("NORMALSENSOR1")){
			final int val = sharedPreferences.getInt("NORMALSENSOR1", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", val);
		}
		else if(key.equals("NORMALSENSOR2")){
			final int val = sharedPreferences.getInt("NORMALSENSOR2", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", val);
		}
		else if(key.equals("NORMALSENSOR3")){
			final int val = sharedPreferences.getInt("NORMALSENSOR3", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", val);
		}

		else if(key.equals("PARKINGSENSOR1")){
			final int val = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", val);
		}
		else if(key.equals("PARKINGSENSOR2")){
			final int val = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", val);
		}
		else if(key.equals("PARKINGSENSOR3")){
			final int val = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", val);
		}
		else if(key.equals("MOTIONSENSOR")){
			final int val = sharedPreferences.getInt("MOTIONSENSOR", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", val);
		}
		
		if(key.equals("VOLUME")){
			final int val = sharedPreferences.getInt("VOLUME", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", val);
		}
	}	

	
	/**
	 * Each prog2.ini read or write reloads this field, so it holds whichever load ran last.
	 */
	private INIFile AppIniConfig;
	/**
	 * Stores the USEPLAYER value in prog2.ini.
	 * */
	public void WriteDefaultPlayerConfig(String val){
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		// openFileOutput creates an empty prog2.ini in the same files directory when none exists,
		// so INIFile always loads an existing file.
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();
	}
	/**
	 * Stores the WIFISIGNALCHECKER value in prog2.ini.
	 * */	
	public void WriteWIFISignalCheckerConfig(String val){
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
		AppIniConfig.save();
	}	

	public String ReadDefaultPlayerConfig(){
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String USEPLAYER;
		AppIniConfig = new INIFile(tmp_file.getPath());
		USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		// If USEPLAYER is missing, this returns "0" rather than null.
		if(USEPLAYER == null){
			USEPLAYER = "0";
		}
		return USEPLAYER;
	}
	public void WriteAutoRotationCheckerConfig(String val){
		// The setting is stored first, and the orientation is then applied at once to this screen.
		// mGlobApplication must already be set.
		mGlobApplication.WriteAutoRotationCheckerConfig(val);
		int ret;
		ret = mGlobApplication.isAutoRotation();	
		// A value of 2 locks portrait and 1 locks landscape. Any other value lets the system
		// choose.
		if(ret == 2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		}
		else if(ret == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	public String ReadAutoRotationCheckerConfig(){
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	public String ReadWIFISignalCheckerConfig(){
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		// This returns whatever the INI lookup gives, with no default substituted.
		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}	
	public String ReadSWPlayerCheckerConfig(){
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}	

	public void WriteSWPlayerCheckerConfig(String val){
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE);		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
				
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
		AppIniConfig.save();
	}	

	private String mIdStr, mPasswordStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	
	private int mConfMode;
	private String mFWModelName;
	private String mFWConfVersionName;
	private CommuManager mCommuManager;
	private boolean doGlobalCancel = false;
	private glob_application mGlobApplication;
	
	/**
	 * Downloads file_address with basic auth into the app's local file local_file_name.
	 * Returns 0 on success, -1 on failure.
	 * */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
	{
		int num = 0;
		
		FileOutputStream f_output=null;
		OutputStream out = null;
		// The copy uses a 64 KiB buffer and runs until read returns -1. Only the first num bytes
		// of each read are written.
		byte[] buffer = new byte [64 * 1024];

		InputStream in = get_web_auth(ip_str, file_address);

		// A null stream means the request or the entity read failed, so no local file is created.
		if(in == null){
			return -1;
		}

		try {
			f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);		
			out = new BufferedOutputStream(f_output);

			while((num = in.read(buffer)) != -1) {
				out.write(buffer, 0, num);
			}
		}catch(FileNotFoundException e){
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return -1;
		}catch(IOException e){
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return -1;
		}finally{
			// The streams close in the order in, out, f_output, so closing the buffered stream
			// flushes its data before the file stream closes. Errors while closing are ignored.
			try {
				if(in!=null)
					in.close();
				if(out!=null)
					out.close();
				if(f_output!=null)
					f_output.close();
			} catch (IOException e) {
			}
		}
		return 0;
	}

	private InputStream get_web_auth(final String ip_str, final String file_address){
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// The credentials apply only to host ip_str on port mWifiPortVal, so file_address must
		// point at that same host and port or no auth is sent.
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(ip_str, mWifiPortVal),
				new UsernamePasswordCredentials(mIdStr, mPasswordStr));

		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try {
			response = httpclient.execute(httpget);
		}catch(ClientProtocolException e){
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return null;
		}catch(IOException e){
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		InputStream content = null;
		try {
			// If getContent throws, this returns null, which the caller treats the same as a
			// failed request.
			content = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	public void alert_ok_dialog(String title_string){
		// The dialog cannot be dismissed with the back key. Only the button closes it.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);		
		alt_bld.setMessage(title_string)
		.setCancelable(false)		.setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();	
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// In mode 2 the back key is never intercepted. In mode 6 with a WiFi address set, back
		// shows a warning and is consumed, so the screen stays open.
		if(mConfMode != 2){
			switch(keyCode)
			{	
			case KeyEvent.KEYCODE_BACK:
				if(mConfMode == 6){
					if(mWifiIpStr != null){
						String tmp_warning_str = getString(R.string.wifi_config_checking_needed);
						alert_ok_dialog(tmp_warning_str);
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * For a 750LW of any config version, or a 600GW, 650GW, 500W, 500GW or 550GW with config
	 * version 1.060, enterSetting(false) is sent before closing. The screen closes in every case:
	 * after a negative result, after a timeout or protocol error, or when mCommuManager is null.
	 */
	public void finish(){
		if(mWifiIpStr != null){
			
			// A global cancel closes at once and sends nothing to the device.
			if(doGlobalCancel){
				super.finish();
				return;
			}
			if(mFWModelName != null && mFWConfVersionName != null &&
				(
					(
						mFWModelName.equals("750LW") ||
						(
							mFWConfVersionName.equals("1.060")
							&&
							(
								mFWModelName.equals("600GW") ||
								mFWModelName.equals("650GW") ||
								mFWModelName.equals("500W") || 
								mFWModelName.equals("500GW")|| 
								mFWModelName.equals("550GW")
							)
						)
					)
				))
			{
				if(mCommuManager != null){
					try {
						if(mCommuManager.enterSetting(false) < 0){
							super.finish();
							return;
						}
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
				}
				}
		}
		super.finish();
	}
}
