package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener,
		DialogInterface.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	
	private INIFile iniConfig = null;		//iniFileConfig  val 값 입력을 위해서 임시로 필요
	private INIFile AppIniConfig;	//iniFileConfig  val 값 입력을 위해서 임시로 필요
	
	private int mConfMode;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	private CommuManager mCommuManager;
	private glob_application mGlobApplication;
	private boolean doGlobalCancel = false;
	private String mFWModelName;
	private String mFWConfVersionName;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {

		// iniConfig must already be loaded before any of these keys change. Each change saves the
		// whole file at once.
		String num_str;

       if(key.equals("Brightness"))
       {
             int value = sharedPreferences.getInt("Brightness", 0);
             UpdateSummary( ENUM_INI_CATEGORY.E_Brightness , "", value);
             // The INI stores brightness one below the preference value, while the summary shows
             // the preference value. For example, a slider value of 3 is written as "2".
             num_str = Integer.toString(value-1);
             iniConfig.setStringProperty("Tab1", "Brightness", num_str );
             iniConfig.save();
       }
            
       if(key.equals("NORMALSENSOR1"))
       {
             int value = sharedPreferences.getInt("NORMALSENSOR1", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_NORMALSENSOR1 , "", value);
       }else if(key.equals("NORMALSENSOR2"))
       {
             int value = sharedPreferences.getInt("NORMALSENSOR2", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_NORMALSENSOR2 , "", value);
       }else if(key.equals("NORMALSENSOR3"))
       {
             int value = sharedPreferences.getInt("NORMALSENSOR3", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_NORMALSENSOR3 , "", value);
       }else if(key.equals("PARKINGSENSOR1"))
       {
             int value = sharedPreferences.getInt("PARKINGSENSOR1", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_PARKINGSENSOR1 , "", value);
       }else if(key.equals("PARKINGSENSOR2"))
       {
             int value = sharedPreferences.getInt("PARKINGSENSOR2", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_PARKINGSENSOR2 , "", value);
       }else if(key.equals("PARKINGSENSOR3"))
       {
             int value = sharedPreferences.getInt("PARKINGSENSOR3", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_PARKINGSENSOR3 , "", value);
       }
       
       if(key.equals("MOTIONSENSOR"))
       {
             int value = sharedPreferences.getInt("MOTIONSENSOR", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_MOTIONSENSOR , "", value);
       }

      if(key.equals("VOLUME"))
      {
            int value = sharedPreferences.getInt("VOLUME", 0);
            num_str = Integer.toString(value);
            iniConfig.setStringProperty("Tab3", "VOLUME", num_str );
            iniConfig.save();
            UpdateSummary( ENUM_INI_CATEGORY.E_VOLUME , "", value);
      }
	}
	
    @SuppressWarnings("deprecation")
    public void WriteDefaultPlayerConfig(String val)
    {
        String tmp_pkg_name = getApplicationContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        // openFileOutput creates prog2.ini if it is missing, so INIFile always has a file to load.
        // The path above is expected to be that same app files directory.
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        // The field is replaced with a fresh load on every call, so it holds whichever file was
        // read or written last.
        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
        AppIniConfig.save();
	}

    @SuppressWarnings("deprecation")
    public void WriteWIFISignalCheckerConfig(String val)
    {
        String tmp_pkg_name = getApplicationContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
        AppIniConfig.save();
	}

    @SuppressWarnings("deprecation")
    public String ReadDefaultPlayerConfig()
    {
        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        String USEPLAYER= AppIniConfig.getStringProperty("APP", "USEPLAYER");
        // When USEPLAYER is missing, this returns "0" rather than null.
        if( USEPLAYER ==null)
        	USEPLAYER ="0";

        return USEPLAYER;
	}

    @SuppressWarnings("deprecation")
    public String ReadWIFISignalCheckerConfig()
    {
        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        // This returns null when WIFISIGNALCHECKER has never been written.
        return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}

    public void WriteAutoRotationCheckerConfig(String val)
    {
    	mGlobApplication.WriteAutoRotationCheckerConfig(val);
    	// The new setting takes effect immediately: 2 locks portrait, 1 locks landscape, and any
    	// other value lets the sensor decide.
    	int ret = mGlobApplication.isAutoRotation();
		if( ret == 2 )		//portrait
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if( ret == 1 )//landscape
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

    public String ReadAutoRotationCheckerConfig()
    {
    	return mGlobApplication.ReadAutoRotationCheckerConfig();
    }
    
    @SuppressWarnings("deprecation")
	public String ReadSWPlayerCheckerConfig()
    {
        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        // This returns null when SWPLAYERCHECKER has never been written.
        return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}
	
    @SuppressWarnings("deprecation")
	public void WriteSWPlayerCheckerConfig(String val)
    {
        String tmp_pkg_name = getApplicationContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
        AppIniConfig.save();
	}

    @SuppressWarnings("deprecation")
    public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
    {
		 InputStream in = get_web_auth(ip_str, file_address);
		 if (in == null)
			 return -1;
		 // The body is copied in 64 KiB chunks until end of stream.
		 byte[] buffer = new byte[64 * 1024];
		 FileOutputStream fileOutput=null;
		 OutputStream output = null;
		 try {
             fileOutput = glob_application.getAppContext().openFileOutput( local_file_name, Context.MODE_PRIVATE);
			 output = new BufferedOutputStream(fileOutput);
			 int numRead;
			 while ((numRead = in.read(buffer)) != -1)
			 {
				 output.write(buffer, 0, numRead);
			 }
			 return 0;
		 } catch (FileNotFoundException e)
		 {
			 Log.e("BlackVue", " "+e.getMessage());
			 e.printStackTrace();
		 } catch (IOException e)
		 {
			 Log.e("BlackVue", " "+e.getMessage());
			 e.printStackTrace();
		 }
		 finally
		 {
			 try {
				 if (in != null) {
					 in.close();
				 }
				 // The buffered stream is closed before the file stream so that its pending bytes
				 // reach the file.
				 if (output != null) {
					 output.close();
				 }
				 if (fileOutput != null) {
					 fileOutput.close();
				 }
			 }catch(IOException e){}
		 }

		 return -1;
	 }

	 /**
	  * Credentials are scoped to ip_str and mWifiPortVal, so a file_address on another host or
	  * port is requested without them. The method returns null when the request fails.
	  */
	 private InputStream get_web_auth(String ip_str, String file_address){
			DefaultHttpClient httpclient = new DefaultHttpClient();
			InputStream target_web_file_stream =null;

			HttpResponse response;
			httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ip_str, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));


			HttpGet httpget = new HttpGet(file_address);
			httpget.setHeader("Cache-Control", "no-cache");
			try {
				response = httpclient.execute(httpget);
			} catch (ClientProtocolException e) {
				Log.e("BlackVue", " "+e.getMessage());
				e.printStackTrace();
				return target_web_file_stream;
			} catch (IOException e) {
				Log.e("BlackVue", " "+e.getMessage());
				e.printStackTrace();
				return target_web_file_stream;
			}
			try {
				// The body stream is returned whatever the status code is. The caller owns it and
				// must close it.
				target_web_file_stream = response.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return target_web_file_stream;
		}

	 public void alert_ok_dialog( String title)
	 {
			// setDialog alert
        String title_string = title;

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so only its button closes it. The button adds no action
        // beyond the default dismissal.
        alt_bld.setMessage(title_string).setCancelable(false)
        .setPositiveButton(getString(R.string.str_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int id) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener(){
           public void onCancel(DialogInterface dialog) {
        	   dialog.dismiss();
           }
           });
        AlertDialog alert = alt_bld.create();
        // Icon for AlertDialog
        alert.setIcon(R.drawable.dinfo);
        alert.show();
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		String tmp_warning_str;
        // The back key is swallowed only in mode 6 with an address set. Other keys, and other
        // modes, get the default handling.
        if( mConfMode != 2 && mConfMode == 6 && mWifiIpStr != null )
        {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// warn instead of leaving while the Wi-Fi settings still need checking
            	tmp_warning_str = getString(R.string.wifi_config_checking_needed);
            	alert_ok_dialog(tmp_warning_str);
            	return true;
            default:
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
    	// Every path through this method calls super.finish() exactly once. Without a Wi-Fi
    	// address there was no session, so no command is sent.
    	if( mWifiIpStr == null )
    	{
    		super.finish();
    		return;
    	}

        // Once a global cancel has been requested, the screen closes without sending the
        // setting-release command.
        if( doGlobalCancel )
        {
        	super.finish();
        	return;
        }else
        {
        	if( mFWModelName == null || mFWConfVersionName == null )
        	{//초기화 실패 처리. 일단 넘어간다.
        		super.finish();
        		return;
        	}
        	
        	// The version string is scaled to thousandths and truncated, so "1.1" becomes 1100 and
        	// passes. Float.valueOf throws on a string that is not a number, and nothing here
        	// catches it.
        	float fw_conf_version = Float.valueOf(mFWConfVersionName);
        	// Only firmware with a configuration version of 1060 or above is told to leave setting
        	// mode on exit.
        	if(  (int)(fw_conf_version*1000) >= 1060 )
        	{
        		if( mFWModelName.equals("550GW1CH") && mCommuManager != null )
        		{//세팅 CMD를 해제 한다.
        			int ret2 = 0;

        			try {
        				ret2 = mCommuManager.enterSetting(false);
        			} catch (CommuTimeoutException e) {
        				e.printStackTrace();
        				super.finish();
        				return;
        			} catch (CommuInvalidProtocolException e) {
        				e.printStackTrace();
        				super.finish();
        				return;
        			}
        	    	if( ret2 < 0 )
        			{
        				super.finish();
        				return;
        			}
        		}
        	}
        }
        super.finish();
    }
}
