package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.ToggleImageButton;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WIFIListViewerAct extends Activity implements View.OnClickListener, View.OnLongClickListener, CommuDataExternalChangeListener, GlobalDefine{

	private CommuManager mCommuManager;
	
	private WIFIFileManager mWIFIFileManager;
	private FileManager mFileManager;
	private StorageManager mStorageManager;
	
	private int mStorageType;
	
	private PeekAsyncTask mPeekAsyncTask = null;
	private ConfigurationAsyncTask mConfigurationAsyncTask = null;

	private int mHighlightIndex;
	private int mPrevHighlightIndex;
	private String[][] mFileArray;
	private String mHighlightString;
	
	private String mCurrentPath;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mAuthIdStr;
	private String mAuthPasswordStr;

	private String mFWModelName;
	private String mFWVersionName;
	private String mConfVersionName;
	
	private ToggleImageButton mNFilterButton;
	private ToggleImageButton mEFilterButton;
	private ToggleImageButton mPFilterButton;
	private ToggleImageButton mFFilterButton;
	private ToggleImageButton mRFilterButton;
	
	private boolean mMultiMode;
	private LinearLayout mNormalChoiceLayout;
	private Button mMultiCopyButton;
	private Button mMultiCutButton;
	private Button mMultiDeleteButton;
	private LinearLayout mMultiChoiceLayout;
	private ArrayList<String> mMultiSelectPathArray;
	private ArrayList<Long> mMultiSelectFileSizeArray;
	private ArrayList<Integer> mFileTypeArray;
	private ArrayList<String> mFilePathArray;
	private ArrayList<String> mFileViewableArray;
	private ArrayList<Long> mFileSizeArray;
	
	private int mFilterData;

	private LinearLayout mYoutubeChoiceLayout;
	private boolean mYoutubeSelectionMode;
	
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.wifi_gohome_button){
			if(mStorageType == 0){
				Intent i = new Intent();           
				i.putExtra("process", "none");  
				setResult(1, i);
			}
			else{
				Intent i = new Intent();           
				i.putExtra("process", "none");  
				setResult(0, i);
				
			}
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		if(v.getId() == R.id.wifi_refresh_button){
			boolean ret = checkWeakRssiAndQuit();
			if(ret == false){
				mPeekAsyncTask = new PeekAsyncTask();
				mPeekAsyncTask.execute();	
			}
		}
		else if(v.getId() == R.id.goupper_button){
			String tmp_path = mWIFIFileManager.GoUpper();
			if(tmp_path != null){
				mCurrentPath = tmp_path;
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				mHighlightIndex = -1;
				mHighlightString = null;
				mPrevHighlightIndex = -1;
				ListUpdate();
			}	
		}
		else if(v.getId() == R.id.wifi_mem_shortcut_button){
			Intent i = new Intent();           
			i.putExtra("process", "shift_to_internal");  
			setResult(0, i);
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else if(v.getId() == R.id.wifi_sd_shortcut_button){
			Intent i = new Intent();           
			i.putExtra("process", "shift_to_external");  
			setResult(0, i);
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else if(v.getId() == R.id.newfolder_button){
			Intent list_viewer_intent = new Intent(this, TextEditAct.class);
        	list_viewer_intent.putExtra("FileManagerType", 	0x01);
        	list_viewer_intent.putExtra("LocalFileManager", mFileManager);
        	startActivityForResult(list_viewer_intent, 0); 
		}
		else if(v.getId() == R.id.edit_button){
			if(mStorageType == 0){
				
				String ask_string = getString(R.string.do_you_want_to_overwrite);
				String ask_ok_string = getString(R.string.overwrite_area_yes);
				String ask_cancel_string = getString(R.string.overwrite_area_no);
				String tmp_current_dir = mCurrentPath;
				
				if(checkSameFileExistInPath(tmp_current_dir) < 0){
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setMessage(ask_string)
					                        		.setCancelable(false)
					                        		.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
					                        			public void onClick(DialogInterface dialog, int id) {
					                        				ExecuteFileOperation(0);
					                        			}
					                        		})
					                        		.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
					                        			public void onClick(DialogInterface dialog, int id) {
					                        				dialog.cancel();
					                        				SetPasteState(false);
					                        			}
					                        		});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
				else{
					ExecuteFileOperation(0);
				}
			}
		}
		else if(v.getId() == R.id.wifi_filter_button){
			int tmp_val = mStorageManager.GetFilterAttribute();
			Intent i = new Intent(this, FilterEditAct.class); 
			i.putExtra("filter_val", tmp_val);
			startActivityForResult(i, 0);
		}
		else if(v.getId() == R.id.wifi_config_button){
			boolean ret = checkWeakRssiAndQuit();
			if(ret == false){
				mConfigurationAsyncTask = new ConfigurationAsyncTask();
				mConfigurationAsyncTask.execute();
			}
		}
		else if(v.getId() == R.id.wifi_live_viewer_button){
			boolean ret = checkWeakRssiAndQuit();
			if(ret == false){
				String pkg_name = getPackageName();
				String tmpNetVersionIniPath = "/data/data/" + pkg_name + "/files/net_version.bin";
				File tmp_ver_file = new File(tmpNetVersionIniPath);
				INIFile tmpVersionCheck = new INIFile(tmp_ver_file.getPath());
				String modelStr = tmpVersionCheck.getStringProperty("firmware", "model");
				tmpVersionCheck.getStringProperty("firmware", "version");
	            
				if( (mFWModelName.equals("750LW") == true) || 
					( (mConfVersionName.equals("1.060") == true)  && 
					 ( (mFWModelName.equals("600GW") == true) || (mFWModelName.equals("650GW") == true) || (mFWModelName.equals("500W") == true) ||
					   (mFWModelName.equals("500GW") == true) || (mFWModelName.equals("550GW") == true) || (mFWModelName.equals("650GW1CH") == true) ||
					   (mFWModelName.equals("550GW1CH") == true)
					 ) 
                   )
				  ){
					
					
					if(mCommuManager != null){	
						
						if(mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()){
							alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
							return;
							
						}
						if(mCommuManager.isDeviceInFileList()){
							alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
							return;
						}
					}
					
				}
				
				Intent test_intent = new Intent(this, LiveViewAct2.class); 
				test_intent.putExtra("upnp_ip", mWifiIpStr);
				test_intent.putExtra("upnp_port", mWifiPortVal);
				test_intent.putExtra("auth_id", mAuthIdStr);
				test_intent.putExtra("auth_password", mAuthPasswordStr);
				if((modelStr.compareTo("550GW") == 0) || (modelStr.compareTo("530W") == 0) || (modelStr.compareTo("750LW") == 0) || (modelStr.compareTo("650GW") == 0)){
					test_intent.putExtra("dual_channel", true);
				}
				else{
					test_intent.putExtra("dual_channel", false);
				}				
				test_intent.putExtra("fw_model_name", mFWModelName);
				test_intent.putExtra("fw_ver_name", mFWVersionName);
				test_intent.putExtra("fw_conf_name", mConfVersionName);
				startActivityForResult(test_intent, 0);
			}
		}
		else if(v.getId() == R.id.wifi_info_button){
			boolean ret = checkWeakRssiAndQuit();
			if(ret == false){
				if(glob_application.mIsAuthRequired){
					mWIFIFileManager.download_from_http_with_auth(mWifiIpStr, 
							"http://" + mAuthIdStr +":" + mAuthPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin",
							"wifi_version.bin", 0, -1L);
				}
				else{
					mWIFIFileManager.download_from_http_with_auth(mWifiIpStr, 
							"http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin",
							"wifi_version.bin", 0 ,-1L);
				}
				
				String tmpSWVersion = "";
				String tmpFWVersion = "";
				String tmpConfigVersion = "";
				String tmpModel = "";
				String tmpLanguage = "";
				
				String tmp_pkg_name = glob_application.getAppContext().getPackageName();
            	String internal_mem_version_bin_path = "/data/data/" + tmp_pkg_name + "/files/wifi_version.bin";
            	
        		File tmp_check = new File(internal_mem_version_bin_path);
        		if(tmp_check.exists() == true){
        			INIFile mTemporaryVersionBinFile = new INIFile(internal_mem_version_bin_path);
        			tmpSWVersion = mTemporaryVersionBinFile.getStringProperty("software", "version");
        			tmpConfigVersion = mTemporaryVersionBinFile.getStringProperty("config", "version");
        			tmpFWVersion = mTemporaryVersionBinFile.getStringProperty("firmware", "version");
        			tmpModel = mTemporaryVersionBinFile.getStringProperty("firmware", "model");
        			tmpLanguage = mTemporaryVersionBinFile.getStringProperty("software", "language");
        		
        		}
        		getString(R.string.btn_info);
        		getString(R.string.app_ver_text);
        		String app_ver_name = tmpSWVersion;
        		String config_ver = tmpConfigVersion;
        		String fw_ver = tmpFWVersion;
        		get_build_date_string();
        		String model_Str = tmpModel;
        		String language_str = tmpLanguage;
        		
        		if(config_ver == null){
        			config_ver = "0.000";
        		}
        		if(fw_ver == null){
        			fw_ver = "0.000";
        		}
        		if(app_ver_name == null){
        			app_ver_name = "0.000";
        		}
        		Intent i = new Intent(this, InfoAct.class);           
                i.putExtra("CONFIG_VER", config_ver);
                i.putExtra("SW_VER", app_ver_name);
                i.putExtra("FW_VER", fw_ver);
                i.putExtra("model", model_Str);
                i.putExtra("language", language_str);
                startActivityForResult(i, 0);

			}
		}
		else if(v.getId() == R.id.n_filter_button){
			if(mNFilterButton.isOn() == true){
				mNFilterButton.toggle();
			}
			else{
				mNFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
			
		}
		else if(v.getId() == R.id.e_filter_button){
			if(mEFilterButton.isOn() == true){
				mEFilterButton.toggle();
			}
			else{
				mEFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		}
		else if(v.getId() == R.id.p_filter_button){
			if(mPFilterButton.isOn() == true){
				mPFilterButton.toggle();
			}
			else{
				mPFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
			
		}
		else if(v.getId() == R.id.f_filter_button){
			if(mFFilterButton.isOn() == true){
				mFFilterButton.toggle();
			}
			else{
				mFFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		}
		else if(v.getId() == R.id.r_filter_button){
			if(mRFilterButton.isOn() == true){
				mRFilterButton.toggle();
			}
			else{
				mRFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_youtube_selection_button){
			if(mHighlightIndex != -1){
				if(mFileTypeArray.get(mHighlightIndex) == 10)
				{
					mHighlightIndex = -1;
					mHighlightString = null;
					mYoutubeSelectionMode = true;
					mNormalChoiceLayout.setVisibility(View.GONE);
					mMultiChoiceLayout.setVisibility(View.GONE);
					mYoutubeChoiceLayout.setVisibility(View.VISIBLE);
					ListUpdate();
					return;
					
				}
				
				final String path_str = mFilePathArray.get(mHighlightIndex);
				final long video_size = mFileSizeArray.get(mHighlightIndex);
				String name_str = mFileViewableArray.get(mHighlightIndex);
				String ask_template_str = getString(R.string.youtube_file_already_selected);
				String ask_string = String.format(ask_template_str, name_str);
				String ask_ok_string = getString(android.R.string.ok);
				String ask_cancel_string = getString(android.R.string.cancel);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(ask_string)
				                        		.setCancelable(false)
				                        		.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {
				                        				mYoutubeSelectionMode = false;
														mNormalChoiceLayout.setVisibility(View.VISIBLE);
														mMultiChoiceLayout.setVisibility(View.GONE);
														mYoutubeChoiceLayout.setVisibility(View.GONE);
				                        				Intent youtube_uploader_intent = new Intent(WIFIListViewerAct.this, YoutubeAct.class);
				                        				youtube_uploader_intent.putExtra("file_name", 	path_str);
				                        				youtube_uploader_intent.putExtra("file_size", 	video_size);
				                       					youtube_uploader_intent.putExtra("device_ip", 	mWifiIpStr);
				                       					youtube_uploader_intent.putExtra("auth_id", 	mAuthIdStr);
				                       					youtube_uploader_intent.putExtra("auth_password", 	mAuthPasswordStr);
				                       					
				                        				startActivityForResult(youtube_uploader_intent, 0);

				                        			}
				                        		})
				                        		.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {
				                        				dialog.cancel();
				                        				mHighlightIndex = -1;
														mHighlightString = null;
														mYoutubeSelectionMode = true;
														mNormalChoiceLayout.setVisibility(View.GONE);
														mMultiChoiceLayout.setVisibility(View.GONE);
														mYoutubeChoiceLayout.setVisibility(View.VISIBLE);
														ListUpdate();
				                        			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else{
				mHighlightIndex = -1;
				mHighlightString = null;
				mYoutubeSelectionMode = true;
				mNormalChoiceLayout.setVisibility(View.GONE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				mYoutubeChoiceLayout.setVisibility(View.VISIBLE);
				ListUpdate();
			}

		}
		else if(v.getId() == R.id.wifi_youtube_mode_cancel_button){
			mYoutubeSelectionMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_multi_button){
			mMultiMode = true;
			mNormalChoiceLayout.setVisibility(View.GONE);
			mMultiChoiceLayout.setVisibility(View.VISIBLE);
			if(mStorageManager.IsEmulatedInternalStorageExist() == false){
				mMultiCopyButton.setVisibility(View.GONE);
				mMultiCutButton.setVisibility(View.GONE);
			}
			else{
				mMultiCopyButton.setVisibility(View.VISIBLE);
				mMultiCutButton.setVisibility(View.VISIBLE);

			}
			mMultiCopyButton.setEnabled(false);
			mMultiCutButton.setEnabled(false);
			mMultiDeleteButton.setEnabled(false);
			mMultiSelectPathArray = new ArrayList<String>();
			mMultiSelectFileSizeArray = new ArrayList<Long>();
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_multi_cancel_button){
			mMultiMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mMultiChoiceLayout.setVisibility(View.GONE);
			mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;
			mMultiSelectFileSizeArray.clear();
			mMultiSelectFileSizeArray = null;
			mWIFIFileManager.SetPathListToCopyPathList(null, null);
			mWIFIFileManager.SetPathListToCutPathList(null, null);
			mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_multi_copy_button){
			if(mMultiSelectPathArray.size() <= 0){
				String multi_select_message_str = getString(R.string.multi_select_message);
				String multi_select_yes_str = getString(R.string.str_yes);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				                        		.setCancelable(true)
				                        		.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {

				                        			}
				                        		})
				                        		.setOnCancelListener(new DialogInterface.OnCancelListener() {
				                        			public void onCancel(DialogInterface dialog) {
				                        				dialog.dismiss();
				                        			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else{
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				mWIFIFileManager.SetPathListToCopyPathList(mMultiSelectPathArray, mMultiSelectFileSizeArray);
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				ListUpdate();
			
				if(mStorageType == 0){
					if((mWIFIFileManager.IsCutPathListExist() == true) || (mWIFIFileManager.IsSavePathListExist() == true)){
						SetPasteState(true);
					}
				}
				else{
					String ask_string = getString(R.string.do_you_want_to_overwrite);
					String ask_ok_string = getString(R.string.overwrite_area_yes);
					String ask_cancel_string = getString(R.string.overwrite_area_no);
					
					if(checkSameFileExistInMemory() < 0){
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						alt_bld.setMessage(ask_string)
						                        		.setCancelable(false)
						                        		.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
						                        			public void onClick(DialogInterface dialog, int id) {
						                        				ExecuteFileOperation(11);
						                        			}
						                        		})
						                        		.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
						                        			public void onClick(DialogInterface dialog, int id) {
						                        				dialog.cancel();
						                        				SetPasteState(false);
						                        			}
						                        		});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
					else{
						ExecuteFileOperation(11);
					}
				}
			}
		}
		else if(v.getId() == R.id.wifi_multi_cut_button){
			if(mMultiSelectPathArray.size() <= 0){
				String multi_select_message_str = getString(R.string.multi_select_message);
				String multi_select_yes_str = getString(R.string.str_yes);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				                        		.setCancelable(true)
				                        		.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {

				                        			}
				                        		})
					                        		.setOnCancelListener(new DialogInterface.OnCancelListener() {
				                        			public void onCancel(DialogInterface dialog) {
				                        				dialog.dismiss();
				                        			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else{
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				mWIFIFileManager.SetPathListToCutPathList(mMultiSelectPathArray, mMultiSelectFileSizeArray);
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				ListUpdate();
				
				if(mStorageType == 0){
					if((mWIFIFileManager.IsCutPathListExist() == true) || (mWIFIFileManager.IsSavePathListExist() == true)){
						SetPasteState(true);
					}
				}
				else{
					String ask_string = getString(R.string.do_you_want_to_overwrite);
					String ask_ok_string = getString(R.string.overwrite_area_yes);
					String ask_cancel_string = getString(R.string.overwrite_area_no);
					
					if(checkSameFileExistInMemory() < 0){
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						alt_bld.setMessage(ask_string)
						                        		.setCancelable(false)
						                        		.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
						                        			public void onClick(DialogInterface dialog, int id) {
						                        				ExecuteFileOperation(12);
						                        			}
						                        		})
						                        		.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
						                        			public void onClick(DialogInterface dialog, int id) {
						                        				dialog.cancel();
						                        				SetPasteState(false);
						                        			}
						                        		});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
					else{
						ExecuteFileOperation(12);
					}
				}
			}
		}

		else if(v.getId() == R.id.wifi_multi_delete_button){
			if(mMultiSelectPathArray.size() <= 0){
				String multi_select_message_str = getString(R.string.multi_select_message);
				String multi_select_yes_str = getString(R.string.str_yes);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				                        		.setCancelable(true)
				                        		.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {

				                        			}
				                        		})
					                        		.setOnCancelListener(new DialogInterface.OnCancelListener() {
				                        			public void onCancel(DialogInterface dialog) {
				                        				dialog.dismiss();
				                        			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else{
				String multi_delete_message_str = getString(R.string.multi_delete_message);
				String multi_delete_yes_str = getString(R.string.str_yes);
				String multi_delete_no_str = getString(R.string.str_no);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_delete_message_str)
				                        		.setCancelable(false)
				                        		.setPositiveButton(multi_delete_yes_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {			
				                        				mMultiMode = false;
														mNormalChoiceLayout.setVisibility(View.VISIBLE);
														mMultiChoiceLayout.setVisibility(View.GONE);
														if(mWIFIFileManager.DeletePathList(mMultiSelectPathArray) == -1){
															Toast.makeText(WIFIListViewerAct.this, R.string.delete_file_error,                           
									        	   			        Toast.LENGTH_SHORT)                                   
									        	   			        .show();	
														}
														mMultiSelectPathArray.clear();
														mMultiSelectPathArray = null;
														mMultiSelectFileSizeArray.clear();
														mMultiSelectFileSizeArray = null;
														mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
														ListUpdate();
				                        			}
				                        		})
				                        		.setNegativeButton(multi_delete_no_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {
				                        				dialog.cancel();
				                       			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
				
			}
		}
		else if(v.getId() == R.id.youtube_mode_cancel_button){
			mYoutubeSelectionMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			ListUpdate();
		}
	}
	
	private String get_build_date_string(){
		String read_str = null;
		InputStream input = getResources().openRawResource(R.raw.build);

		try {
			// Reads the raw build resource
			byte[] buffer = new byte[32];
			while (true) {
				// returns the number of bytes read
				int bytesRead = input.read(buffer);
				if (bytesRead <= 0)
					break;
				// keeps the last chunk read as a string
				read_str = new String(buffer, 0, bytesRead);
			}
			input.close();
		} catch (IOException e) {
			return null;
		}
		
		read_str = read_str.trim();
		return read_str;
	}
	public String ExtractFileName(String file_path){
		String file_name;
		
		int slashPos = file_path.lastIndexOf("/");
		if (slashPos != -1) {						
			file_name = file_path.substring(slashPos + 1);
		}
		else{
			file_name = file_path;	
		}
		return file_name;
	}
}
