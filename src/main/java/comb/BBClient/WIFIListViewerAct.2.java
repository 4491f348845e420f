package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import java.io.File;

/**
 * Activity for browsing a device's file list over Wi-Fi. Worker threads report back only through
 * uiHander, keyed by the "type" string in the message bundle.
 */
public class WIFIListViewerAct extends Activity implements View.OnClickListener
, View.OnLongClickListener, CommuDataExternalChangeListener, GlobalDefine{		
	
	private ListView mListView;
	
	private glob_application mGlobApplication;

	private int mWifiPortVal;
	private String mWifiIpStr;
	private String mWifiMacStr;
	private String mAuthIdStr;
	private String mAuthPasswordStr;
	private int mStorageType;
	private WIFIFileManager mWIFIFileManager;
	private ProgressDialog progress_dialog;
	/**
	 * Stays null until a transfer starts; the "progress" and "exception" branches call setState on
	 * it without a null check.
	 */
	private ProgressThread mProgressThread = null;
	
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWLangName;
	private String mConfVersionName;
		
	/**
	 * Null until the first listing arrives; refreshed from mWIFIFileManager after every transfer
	 * or error.
	 */
	private String[][] mFileArray = null;
	
    // Handles progress, login, peek, file list, config and error messages
    final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message must carry a "type" string, because the comparisons below call
			// compareTo on it and would throw on null. Matching is exact and case-sensitive.
			String type_str = msg.getData().getString("type");
			if(type_str.compareTo("progress") == 0){
				// The handler reads "total" as a long percentage and narrows it to int. 100 or
				// more marks the transfer as finished.
				int total = (int) msg.getData().getLong("total");
				
				// Raises zero or negative values to 1, so a started transfer never shows an empty
				// bar. For example, total 0 is shown as 1.
				if(total <= 0){
					total = 1;
				}
				if(progress_dialog != null){
					progress_dialog.setProgress(total);
				}
				// Finishing order: close the dialog, mark the thread idle, leave paste mode, show
				// the result, then reload the list so it shows the new folder contents.
				if(total >= 100){
					if(progress_dialog != null){
						progress_dialog.dismiss();
						progress_dialog = null;
					}
					
					mProgressThread.setState(0);
					SetPasteState(false);
					
					String tmp_name_str;
					// oper_mode 3 is copy, 2 cut, 5 multi-copy and 4 multi-cut. Any other value
					// shows no dialog, but the list is still reloaded.
					int tmp_type = msg.getData().getInt("oper_mode");
					if(tmp_type == 3){ // COPY Mode
						tmp_name_str = msg.getData().getString("file_name");
						alert_ok_dialog(String.format(getString(R.string.copy_is_successful), tmp_name_str));		
					}else if(tmp_type == 2){ // CUT Mode
						tmp_name_str = msg.getData().getString("file_name");
						alert_ok_dialog(String.format(getString(R.string.cut_is_successful), tmp_name_str));					
					}else if(tmp_type == 5){ // Manual MULTI SELECTED COPY MODE
						alert_ok_dialog(getString(R.string.multicopy_is_successful));
					}else if(tmp_type == 4){ // Manual MULTI SELECTED CUT MODE
						alert_ok_dialog(getString(R.string.multicut_is_successful));
					}
					
					mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
					ListUpdate();
				}	
			}else if(type_str.compareTo("PeekSuccess") == 0){
				show_login_dialog();
			}else if(type_str.compareTo("FileListSuccess") == 0){
				ListInit();
			}else if(type_str.compareTo("PeekFileListSuccess") == 0){
	            // Saves the scroll state before the reload. This is the first visible row plus
	            // that row's pixel offset from the top; with no child views the offset is 0.
	            int index = mListView.getFirstVisiblePosition();
	            //get visiable top position
	            View tmpFirstView = mListView.getChildAt(0);
	            int i = (tmpFirstView == null) ? 0 : tmpFirstView.getTop();
	            //reload the list
	     			ListInit();
	            //restore position
	            mListView.setSelectionFromTop(index, i);
			}else if(type_str.compareTo("ConfigFilesSuccess") == 0){
				String pkg_name;
				pkg_name = getPackageName(); 
				String tmpConfigIniPath = "/data/data/"+pkg_name+"/files/net_config.ini";
				String tmpNetVersionIniPath = "/data/data/"+pkg_name+"/files/net_version.bin";
				File ppp = new File(tmpNetVersionIniPath);

				// Only net_version.bin is checked. Without it no version check runs and no
				// configuration screen opens.
				if(ppp.exists() == false){
					String tmp_string;
					tmp_string = getString(R.string.conf_file_error);
					alert_ok_dialog(tmp_string);
					return;
				}
				
				String config_ver,model_name,lang_str;
				INIFile iniVersion = new INIFile(tmpNetVersionIniPath);
				config_ver = iniVersion.getStringProperty("config", "version");
				model_name = iniVersion.getStringProperty("firmware", "model");
				lang_str = iniVersion.getStringProperty("firmware", "language");
				
				// Starts at -3, so a model name not listed below counts as a config file error.
				int ret = -3 ;
				if(model_name.compareTo("500GW") == 0){	
					ret = mGlobApplication.checkVersion("500GW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("500W") == 0){
					ret = mGlobApplication.checkVersion("500W", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("550GW") == 0){
					ret = mGlobApplication.checkVersion("550GW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("530W") == 0){
					ret = mGlobApplication.checkVersion("530W", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("540W") == 0){
					ret = mGlobApplication.checkVersion("540W", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("750LW") == 0){
					ret = mGlobApplication.checkVersion("750LW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("600GW") == 0){
					ret = mGlobApplication.checkVersion("600GW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("650GW") == 0){
					ret = mGlobApplication.checkVersion("650GW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("650GW1CH") == 0){
					ret = mGlobApplication.checkVersion("650GW1CH", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("550GW1CH") == 0){
					ret = mGlobApplication.checkVersion("550GW1CH", model_name, config_ver, lang_str);
				}
				
				// 0 continues to the configuration screen. 1 means the app version is too low; 2
				// and -1 mean the disk version is too low; -2 and -3 mean a config file error. Any
				// other nonzero value is not caught here and still opens the configuration screen.
				if(ret != 0){
					if(ret == 1){
						alert_ok_dialog( getString(R.string.low_app_version_error));
						return;
					}else if(ret == 2){
						alert_ok_dialog(getString(R.string.low_disk_version_error));
						return;
					}else if(ret == -1){
						alert_ok_dialog(getString(R.string.low_disk_version_error));
						return;
					}else if(ret == -3){
						alert_ok_dialog(getString(R.string.conf_file_error));
						return;
					}else if(ret == -2){
						alert_ok_dialog(getString(R.string.conf_file_error));
						return;
					}
				}
				
				// Opens the configuration screen for the model, always with request code 0. The
				// fw_* extras come from this activity's fields, not from the ini file just read.
				if(model_name.equals("500GW")){	
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_500GWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
			
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.equals("500W")){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_500WActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
			
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.equals("550GW")){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_550GWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.equals("530W")){
					// Unlike the other models, 530W is sent only connection and auth extras, with
					// no fw_* values.
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_530WActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					
					startActivityForResult(i, 0);
				}else if(model_name.equals("540W")){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_540WActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.equals("750LW")){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_750LWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.compareTo("600GW") == 0){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_600GWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
				
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.compareTo("650GW") == 0){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_650GWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
				
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.compareTo("650GW1CH") == 0){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_650GW_1CHActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
				
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.compareTo("550GW1CH") == 0){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_550GW_1CHActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				} 		
			}else if(type_str.compareTo("ConfigFilesFail") == 0){
				// The error only shows while a progress dialog is open. If no dialog is open, the
				// failure is dropped without any message.
				if(progress_dialog != null){
					progress_dialog.dismiss();
					progress_dialog = null;
					alert_ok_dialog(getString(R.string.conf_file_error));
				}
			}else if(type_str.compareTo("LoginFail") == 0){
				// Like ConfigFilesFail, this shows nothing unless a progress dialog is open. Both
				// the button and a cancel close the activity.
				if(progress_dialog != null){
					progress_dialog.dismiss();
					progress_dialog = null;
					String title_string = getString(R.string.wifi_auth_loing_fail);
			    	
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(WIFIListViewerAct.this);
					alt_bld.setMessage(title_string)
						.setCancelable(true)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									// The login failed, so the list cannot be used; confirming
									// closes the activity.
									public void onClick(DialogInterface dialog, int id) {
										WIFIListViewerAct.this.finish();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							// Back or an outside touch also closes the activity, so the user
							// cannot stay on the screen without a login.
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								WIFIListViewerAct.this.finish();
							}
						});
					AlertDialog alert = alt_bld.create();
					// Icon for AlertDialog
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}else if(type_str.compareTo("PeekLoginFail") == 0){
				// Unlike LoginFail, this shows whether or not a progress dialog is open.
				String title_string = getString(R.string.wifi_auth_loing_fail);
		    	
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(WIFIListViewerAct.this);
				alt_bld.setMessage(title_string)
					.setCancelable(true)
					.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									WIFIListViewerAct.this.finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							WIFIListViewerAct.this.finish();
						}
					});
				AlertDialog alert = alt_bld.create();
				// Icon for AlertDialog
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}else if(type_str.compareTo("exception") == 0){
				// An error also ends the transfer. The dialog is closed and the thread marked
				// idle, so a new operation can start.
				if(progress_dialog != null){
					progress_dialog.dismiss();
					progress_dialog = null;
				}				
				mProgressThread.setState(0);
				// -1 is create, -2 copy, -3 same file and -4 delete. Other codes show no toast,
				// but the state is still reset.
				int result = msg.getData().getInt("exception_type");
				if(result == -3){ // Same File Error
					String tmp_string;
					tmp_string = getString(R.string.same_file_error);
					Toast.makeText(getApplicationContext(), tmp_string,
							Toast.LENGTH_LONG).show();
				}else if(result == -2){ // Copy File Error
					String tmp_string;
					tmp_string = getString(R.string.copy_file_error);
					Toast.makeText(getApplicationContext(), tmp_string,
							Toast.LENGTH_LONG).show();
				}else if(result == -4){ // Delete File Error
					String tmp_string;
					tmp_string = getString(R.string.delete_file_error);
					Toast.makeText(getApplicationContext(), tmp_string,
							Toast.LENGTH_LONG).show();
				}else if(result == -1){
					String tmp_string;
					tmp_string = getString(R.string.create_file_error);
					Toast.makeText(getApplicationContext(), tmp_string,
							Toast.LENGTH_LONG).show();
				}

				// Paste mode is cleared and the list reloaded even on failure, because a partial
				// transfer may already have changed the folder.
				SetPasteState(false);
				
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				ListUpdate();
			} 
		}
	};
}
