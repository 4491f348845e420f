package comb.BBClient.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.BBCheckBoxPreference;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
	// Maps EnDeviceModelType ordinals to switch case indices.
	private static int[] $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType;

	//App.
	private glob_application mGlobApplication;
	
	//App Settings.
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;	
	private ListPreference AutoRotationModeList = null;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Blackvue View
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	private String mNetConfigIniPath;
	private int mConfMode;
	private String mWifiIpStr;
	private int mWifiPortVal;

	private String mIdStr;
	private String mPasswordStr;

//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Custom Model, Config Version.
	public boolean _IsValidConfigVersion(String idModel, String idConfig, String idLang) {
		boolean result = false;
		
		EnDeviceModelType eType = mGlobApplication.ToModelType(idModel, idConfig, idLang);
		String ver;
		switch ($SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType()[eType.ordinal()]) {
			case 34 : 
				ver = "1.060"; 
				break;
			case 35 : 
				ver = "1.061"; 
				break;
			default :
				return result;
		}	     
		result = (ver.compareTo(idConfig) == 0 ? true : false);
		
		return result;
	}

	
    ////////////////////////////////////////////////////
    // Button View.
	public void add_button_preference()
	{
		FrameLayout content = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM);

		View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);

		//OnClick
		Button b = (Button)v.findViewById(R.id.alarm_save);
		b.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mWifiIpStr != null) {
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				} else {
					iniConfig.save();
					finish();
				}
			}
		});

		//OnClick
		Button b1 = (Button)v.findViewById(R.id.alarm_cancel);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		content.addView(v);
	}
	//////////////////////////////////////////////////////
	
	//////////////////////////////////////
	private UploadAsyncTask mUploadAsyncTask = null;

	public int upload_blackvue_config()
	{
		int ret = 0;
		
		String urlString;
		if (glob_application.mIsAuthRequired)  {
			urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		} else {
			urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}   

		String exsistingFileName = mNetConfigIniPath;
		String lineEnd = "\r\n";
		String twoHyphens = "-----";
		String boundary = "*****";

		DataInputStream inStream = null;

		int bytesRead, bytesAvailable, bufferSize;
		byte [ ] buffer;
		int maxBufferSize = 1048576; //1*1024*1024;
		HttpURLConnection conn;

		try {
			Log.e("BlackVue","Inside second Method");
			FileInputStream fileInputStream = new FileInputStream(new File(exsistingFileName));

			URL url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);

			DataOutputStream dos=new DataOutputStream(conn.getOutputStream ( ) );

			//Value
			String line_str;
			line_str = twoHyphens + boundary + lineEnd;
			Log.d("BlackVue", line_str);	dos.writeBytes(line_str);
			line_str = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", line_str);	dos.writeBytes(line_str);
			line_str = lineEnd;
			Log.d("BlackVue", line_str);	dos.writeBytes(line_str);
			line_str = "config";
			Log.d("BlackVue", line_str);	dos.writeBytes(line_str);

			//FileData
			line_str = twoHyphens + boundary + lineEnd;
			Log.d("BlackVue", line_str);	 dos.writeBytes(line_str);
			line_str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d("BlackVue", line_str);	 dos.writeBytes(line_str);
			line_str = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", line_str);	 dos.writeBytes(line_str);
			line_str = lineEnd;
			Log.d("BlackVue", line_str); dos.writeBytes(line_str);

			bytesAvailable=fileInputStream.available();
			bufferSize=Math.min(bytesAvailable,maxBufferSize);

			buffer=new  byte[bufferSize];
			bytesRead=fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead>0) {
				dos.write(buffer,0,bufferSize);
				bytesAvailable=fileInputStream.available();
				bufferSize=Math.min(bytesAvailable,maxBufferSize);
				bytesRead=fileInputStream.read(buffer,0,bufferSize);
			}
			line_str = lineEnd;
			Log.d("BlackVue", line_str);	 dos.writeBytes(line_str);

	      float new_upgrade_ver_num = 9.000f;
	      String currentFWVersion = iniVersion.getStringProperty("firmware", "version");
	      if (currentFWVersion != null) {
	         float current_ver_num = Float.valueOf(currentFWVersion).floatValue();
	         if (current_ver_num >= new_upgrade_ver_num) {
		         line_str = twoHyphens + boundary + twoHyphens + lineEnd;
		         Log.d("BlackVue", line_str);    dos.writeBytes(line_str);		        	 
	         }
	      }
	      
			fileInputStream.close();
			dos.flush();
			dos.close( );

		} catch (MalformedURLException ex) {
			ret = -1; Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			return ret;
		} catch (IOException ioe) {
			ret = -1; Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			return ret;
		}

		try {
			inStream = new DataInputStream ( conn.getInputStream() );
			String str;
			while (( str = inStream.readLine()) != null) {
				Log.e("BlackVue","Server Response"+str);
			}
			inStream.close();
		} catch (IOException ioex) {
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		
		return ret;
	}

	//////////////////////////
    public PreferenceScreen createAppPreferenceHierarchy()
	{
		String title_str, summary_str;				
		
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);		

		if (mConfMode == 2) {
			///////////////////////////////
			// Application Settings
			///////////////////////////////
			PreferenceScreen pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setTitle(title_str);		
			summary_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setSummary(summary_str);
			////////////////////////////////////////////////////////
			DefaultPlayerCheckBox = new BBCheckBoxPreference(this, null);
			DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
			DefaultPlayerCheckBox.setKey("BlackVuePlayer");
			title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
			DefaultPlayerCheckBox.setTitle(title_str);
			summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
			DefaultPlayerCheckBox.setSummary(summary_str); 
			pref_screen_main_root.addPreference(DefaultPlayerCheckBox);
			/////////////////////////////////////////////////////////
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			title_str = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(title_str);
			summary_str = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(summary_str);
			pref_screen_main_root.addPreference(WifiSignalCheckerOffCheckBox);	
			////////////////////////////////////////////////////////
			AutoRotationModeList = new ListPreference(this);
			AutoRotationModeList.setLayoutResource(R.layout.custom_preference);
			AutoRotationModeList.setKey("AutoRotationList");
			title_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setTitle(title_str);
			summary_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setSummary(summary_str);
			//////////////////////////////////////////
			String[] entry_array = getResources().getStringArray(R.array.auto_rotation_list);
			AutoRotationModeList.setEntries(entry_array);
			String[] entry_value_array = getResources().getStringArray(R.array.auto_rotation_index);
			AutoRotationModeList.setEntryValues(entry_value_array);
			String dialog_title_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setDialogTitle(dialog_title_str);		
			/////////////////////////////////////////////////////////					
			pref_screen_main_root.addPreference(AutoRotationModeList);

		}

		return pref_screen_main_root;
	}
}
