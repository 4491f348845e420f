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

public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
																         SharedPreferences.OnSharedPreferenceChangeListener,
																         CommuDataExternalChangeListener,
																         GlobalDefine {
	private static final String BLACKVUE_LINE_END = "\r\n";
	private static final String BLACKVUE_TWO_HYPENS = "-----";
	private static final String BLACKVUE_BOUNDARY = "*****";
	private static final int BLACKVUE_MAX_BUFFER_SIZE = 1 * 1024 * 1024;

	private static final String BLACKVUE_DEFINED_NEW_VERSION_750_LW = "1.060";
    private static final String BLACKVUE_DEFINED_NEW_VERSION_750_LTE = "1.061";
	private static final String BLACKVUE_DEFINED_NEW_VERSION_500_750LW = "1.050";
    private static final String BLACKVUE_DEFINED_NEW_VERSION_500_750LTE = "1.051";

	// maps each EnDeviceModelType to its switch case index
	private static int[] $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType;

	private int mConfMode;
	private UploadAsyncTask mUploadAsyncTask = null;
	
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mNetConfigIniPath;
	private String mIdStr;
	private String mPasswordStr;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
    private ListPreference AutoRotationModeList = null;
    
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;

	private glob_application mGlobApplication;

	
	public boolean _IsValidConfigVersion(String idModel, String idConfig, String idLang) {
		String annVer = "";
		
		switch ($SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType()[mGlobApplication.ToModelType(idModel, idConfig, idLang).ordinal()]) {
		case 2:
            annVer = BLACKVUE_DEFINED_NEW_VERSION_750_LW;
            break;
        case 3:
            annVer = BLACKVUE_DEFINED_NEW_VERSION_750_LTE;
            break;
		case 4:
		    annVer = BLACKVUE_DEFINED_NEW_VERSION_500_750LW;
		    break;
		case 5:
		    annVer = BLACKVUE_DEFINED_NEW_VERSION_500_750LTE;
		    break;
        case 6:
            return true;						
		default:
			return false;
		}

		if (annVer.compareTo(idConfig) != 0)
			return false;
		return true;
	}
	
	public void add_button_preference(){
		FrameLayout content = ((FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content));
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM);
		
		View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);
		Button b = (Button) v.findViewById(R.id.alarm_save);

		b.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        if(mWifiIpStr != null){
		            mUploadAsyncTask = new UploadAsyncTask();
		            mUploadAsyncTask.execute();
		        }else{
		            iniConfig.save();
		            finish();
		        }
		    }
		});
		
		b = (Button) v.findViewById(R.id.alarm_cancel);

		b.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        finish();
		    }
		});
		
	    content.addView(v);
	}
	
	
	public int upload_blackvue_config() {
        String urlString;
        
        if (glob_application.mIsAuthRequired == true) {
            urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        DataOutputStream dos              = null;
        DataInputStream inStream          = null;
        String exsistingFileName          = mNetConfigIniPath;

        HttpURLConnection conn = null;
        FileInputStream fileInputStream;
        
        String new_upgrade_version = null;
        
        try {

            Log.e("BlackVue", "Inside second Method");

            fileInputStream = new FileInputStream(new File(exsistingFileName));
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BLACKVUE_BOUNDARY);
            dos = new DataOutputStream(conn.getOutputStream());

            String line_str;

            line_str = BLACKVUE_TWO_HYPENS + BLACKVUE_BOUNDARY + BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(BLACKVUE_TWO_HYPENS + BLACKVUE_BOUNDARY + BLACKVUE_LINE_END);

            line_str = "Content-Disposition: form-data; name=\"FileType\"" + BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            line_str = BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            line_str = "config";
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            line_str = BLACKVUE_TWO_HYPENS + BLACKVUE_BOUNDARY + BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            Log.d("BlackVue", line_str);
            
            line_str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + BLACKVUE_LINE_END;
            dos.writeBytes(line_str);
            line_str = "Content-Type: application/octet-stream" + BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            line_str = BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);

            int bytesAvailable = fileInputStream.available();
            int bufferSize = Math.min(bytesAvailable, BLACKVUE_MAX_BUFFER_SIZE);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0)
            {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, BLACKVUE_MAX_BUFFER_SIZE);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            line_str = BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            String current_version = iniVersion.getStringProperty("firmware", "version");
            new_upgrade_version = "9.000";
            
            // firmware 9.000 and later expects the closing boundary
            if(current_version != null) {
                float current_ver_num = Float.valueOf(current_version);
                float new_upgrade_ver_num = Float.valueOf(new_upgrade_version);
                if(current_ver_num >= new_upgrade_ver_num) {
                    line_str = BLACKVUE_TWO_HYPENS + BLACKVUE_BOUNDARY + BLACKVUE_TWO_HYPENS + BLACKVUE_LINE_END;
                    Log.d("BlackVue", line_str);
                    dos.writeBytes(line_str);
                }
            }

            // close streams
            fileInputStream.close();
            dos.flush();
            dos.close();

        } catch (MalformedURLException e) 
        {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            return -1;
        } catch (IOException ioe) 
        {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            return -1;
        }

        // read the server response
        try {

            inStream = new DataInputStream ( conn.getInputStream() );
            String str;

            while (( str = inStream.readLine()) != null)
            {
                Log.e("BlackVue", "Server Response"+str);
            }

            inStream.close();
            

        } catch (IOException ioex){
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }
        
        try {
            
            if(conn != null)
                conn.disconnect();
            if(dos != null)
                dos.close();
            if(inStream != null)
                inStream.close();
            if(fileInputStream != null)
                fileInputStream.close();
        } catch(IOException ioex){
                    Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }

        return 0;
    }
	
	public PreferenceScreen createAppPreferenceHierarchy() {
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen pref_screen_app_setting;
		
		// Root
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
		
		if(mConfMode == 2){
		    
		    // APP SETTING
    		pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
    		String title_str = getString(R.string.APP_SETTING_TITLE);
    		pref_screen_app_setting.setTitle(title_str);
            String summary_str = getString(R.string.APP_SETTING_TITLE);
    		pref_screen_app_setting.setSummary(summary_str);
    
    		DefaultPlayerCheckBox = new BBCheckBoxPreference(this, null);
    		DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
    		DefaultPlayerCheckBox.setKey("BlackVuePlayer");
    		title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
    		DefaultPlayerCheckBox.setTitle(title_str);
            summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
    		DefaultPlayerCheckBox.setSummary(summary_str);
    		pref_screen_main_root.addPreference(DefaultPlayerCheckBox);
            
            WifiSignalCheckerOffCheckBox = new CheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            title_str = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(title_str);
            summary_str = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(summary_str);
            pref_screen_main_root.addPreference(WifiSignalCheckerOffCheckBox);
            
            AutoRotationModeList = new ListPreference(this);
            AutoRotationModeList.setLayoutResource(R.layout.custom_preference);
            AutoRotationModeList.setKey("AutoRotationList");
            title_str = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setTitle(title_str);
            summary_str = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setSummary(summary_str);
            String[] entry_array = getResources().getStringArray(R.array.auto_rotation_list);
            AutoRotationModeList.setEntries(entry_array);
            String[] entry_value_array = getResources().getStringArray(R.array.auto_rotation_index);
            AutoRotationModeList.setEntryValues(entry_value_array);
            String dialog_title_str = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setDialogTitle(dialog_title_str);
            pref_screen_main_root.addPreference(AutoRotationModeList);
		}
		return pref_screen_main_root;
	}
}
