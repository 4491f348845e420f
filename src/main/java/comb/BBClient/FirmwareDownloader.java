/*
 * Fetches a firmware info file over HTTP, shows the newest version, file size and change notes for
 * one model and language, and on confirmation downloads and verifies the firmware zip on a worker
 * thread. onCreate downloads the info file into the app's files directory, parses it as an INI
 * file and fills the screen. The OK button then starts FirmwareDownloadThread, which calls
 * download_firmware_zip and reports progress, verification and errors to uiHander through
 * set_upgrade_progress_text and set_upgrade_progress_state. The main thread and the worker share
 * the thread's mState and the static mThreadHold flag: the cancel dialog pauses the copy loop in
 * download_from_http, and the cancel path, finish and onDestroy set STATE_DONE and interrupt the
 * thread, with finish and onDestroy also joining it. The screen moves through start, ask, progress
 * and end modes, which SetCurrentDisplayMode maps to visible panels and buttons, and the caller
 * gets RESULT_OK, RESULT_CANCEL or RESULT_NETWORK_CONFIGURE.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import comb.android.etc.INIFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Also serves as the click listener for its three buttons; onClick tells them apart by view id.
 */
public class FirmwareDownloader extends Activity implements View.OnClickListener
{
	/**
	 * Type codes for download_from_http; only mINITYPE and mFWTYPE produce progress messages, and
	 * only when a total size other than -1 is given.
	 */
	public static final int mINITYPE=0;
	public static final int mFWTYPE=1;
	public static final int mTXTTYPE=2;
	
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	
	/**
	 * Result codes passed to setResult; these are this class's own values and hide the platform's
	 * Activity.RESULT_OK inside this class.
	 */
	public static final int RESULT_OK = 800;
	public static final int RESULT_CANCEL = 801;
	public static final int RESULT_NETWORK_CONFIGURE = 802;
	/**
	 * Values of mCurrentNetworkState; NETWORK_CONNECTED is 0, the field's default, so only the
	 * disconnected case is ever assigned.
	 */
	public static final int NETWORK_CONNECTED = 0;
	public static final int NETWORK_DISCONNECTED = 1;

	private StorageManager mStorageManager;

	/**
	 * Fetched by download_firmware_info; the file it names must carry one section per model and
	 * language plus the end marker checked there.
	 */
	public static final String mServerFWUpgradeiniAddress="http://www.firmware-vendor.example/fw_folder/new_firmware_info.txt";
	
	public static final String mTestServerFWUpgradeiniAddress="http://www.firmware-vendor.example/fw_folder/test_info.txt";
	
	public static final String mServerVersioniniAddress="http://www.firmware-vendor.example/version_info.txt";
	
	/**
	 * File names, relative to the app's files directory, that the download thread writes after a
	 * verified download: a copy of the readme and a three-line model, language and version record.
	 */
	public static final String mTwoStepDownloadFileInfo = "downloaded_info.txt";
	public static final String mTwoStepDownloadReadmeInfo = "downloaded_info_readme.txt";
	
	public static final int mSTART_MODE = 0;
	public static final int mASK_MODE = 1;
	public static final int mPROGRESS_MODE = 2;
	public static final int mEND_MODE = 3;
	
	public static final boolean FIRMWARE_INSTALL_TEST = false;
	
	/**
	 * Line indices of the record in mTwoStepDownloadFileInfo; the thread writes model, language
	 * and version in this order.
	 */
	public static final int DOWNLOADED_MODEL = 0;
	public static final int DOWNLOADED_LANG = 1;
	public static final int DOWNLOADED_VER = 2;
	/**
	 * Intent extra keys for the credentials that get_web_auth sends with its request.
	 */
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	
	/**
	 * Set from the target_ip extra; when non-null, model and language for the readme come from
	 * net_version.bin instead of the storage config, and the install state shows the network text.
	 */
	private String mWifiIpStr = null;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	
	private int mCurrentNetworkState;
	
	/**
	 * Absolute paths of the temporary info, readme and zip files; they name the same files that
	 * the relative names below reach through openFileOutput, which holds only while the files
	 * directory is /data/data/<package>/files/.
	 */
	public String mFWUpgradeini_with_path=null;
	public String mFWUpgradetxt_with_path=null;	
	public String mFWUpgradezip_with_path=null;
	
	public String mFWUpgradeini=null;
	public String mFWUpgradetxt=null;	
	public String mFWUpgradezip=null;
	
	/**
	 * mSDConfigFile is read by the get_*_conf_* methods outside argument mode and loaded only by
	 * init_real_sd_conf; mFWUpgradeFile holds the parsed server info and must be set by a
	 * successful download_firmware_info before any read_* lookup.
	 */
	private INIFile mSDConfigFile=null;
	private INIFile mFWUpgradeFile=null;
	
	private FileManager mFileManager=null;
	
	/**
	 * Unzip destination used when no path argument is given; set only by init_real_sd_conf.
	 */
	private String mFWUpgradezipFolder=null;
	
	private TextView mUpgradeState;
	private TextView mFWDownloadVal;
	private TextView mUnzipVal;
	private ProgressBar mFWDownloadSeekBar;
	
	private TextView mVersionText;
	private TextView mSDVersionInfoBox;
	private TextView mServerVersionInfoBox;
	private TextView mTopBlank;
	private TextView mMiddleBlank;
	
	
	private Button mProceed;
	private Button mCancel;
	private Button mReadme;
	
	/**
	 * Null until the OK button starts a download; its mState is polled by download_from_http and
	 * checked by the download wrappers to tell a stop from a finished transfer.
	 */
	public FirmwareDownloadThread mFirmwareDownloadThread=null;
	
	private LinearLayout mDownloadProcessingLayout;
	private LinearLayout mDownloadAskLayout;
	private LinearLayout mDownloadStateTextDisplayLayout;
	private TextView mDownloadStateText;
	
	private ScrollView mSDFirmwareScrollView;
	private ScrollView mServerFirmwareScrollView;
	
	private TextView mNewVersionAskUpgradeText;
	
	/**
	 * Refreshed in onCreate and again when OK is pressed in ask mode.
	 */
	private boolean mobile_is_connected = false;
	private boolean wifi_is_connected = false;
	
	/**
	 * Decoded readme text handed to the text viewer.
	 */
	public String mModifiedHistory = null;
	
	/**
	 * True when both model and language extras are non-empty; the get_sd_conf_* methods then
	 * return those extras and version_argument instead of reading mSDConfigFile.
	 */
	private boolean argument_based_mode = false;
	
	private String mModelStr = null;
	private String mLanguageStr = null;
	private String mVersionStr = null;
	
	/**
	 * version_argument is fixed at 0.0 in argument mode; path_argument is the storage folder,
	 * possibly extended in onCreate, that clear_setup_garbage and unzip_firmware_to_sd use.
	 */
	private String version_argument = null;
	private String path_argument = null;
	
	private glob_application mGlobApplication;
	
	// Set while the cancel dialog is shown so the download thread waits for the answer.
	public static volatile boolean mThreadHold;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // The application context is cast to glob_application, which supplies the orientation
        // setting read next.
        mGlobApplication =(glob_application)getApplicationContext();
        
        
        int ret= mGlobApplication.isAutoRotation();
		if(ret == 2) 
		{
			// Forced portrait mode.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (ret == 1) 
		{
			// Forced landscape mode.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			// No forced orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
        setContentView(R.layout.firmware_download_menu);  
        
        mSDConfigFile=null;
        mFWUpgradeFile=null;
        mFWUpgradezipFolder=null;
        
        // Every extra is read through getExtras(), so the activity must be started with an extras
        // bundle; getInt gives 0 when target_port is absent.
        Intent init_intent=getIntent();
        mModelStr = init_intent.getExtras().getString("upgrade_model");
        mLanguageStr = init_intent.getExtras().getString("upgrade_language");
        path_argument = init_intent.getExtras().getString("upgrade_path");
        mWifiIpStr = init_intent.getExtras().getString("target_ip");
        mWifiPortVal = init_intent.getExtras().getInt("target_port");
        mIdStr = init_intent.getExtras().getString(AUTH_ID);
        mPasswordStr = init_intent.getExtras().getString(AUTH_PASSWORD);
        
        // The download path (files/tmp.dat) is the app's own file, not a card folder to set up.
        if(mWifiIpStr == null && path_argument != null && !path_argument.startsWith("/data/data/"+getPackageName()+"/"))
		{
			// The fixed folder name is appended only if that text appears nowhere in the path;
			// e.g. /storage/card gets the suffix and Config is then created beneath the result.
			// clear_setup_garbage later removes these folders again while they hold no
			// version.bin.
			if( path_argument.contains("BlackVue") == false)
			{
				path_argument = path_argument + "/BlackVue";
			}
			File tmp_create_file = new File(path_argument + "/Config");
			if( tmp_create_file.exists() == false)
			{
				tmp_create_file.mkdirs();
			}
		}
        
        // Argument mode needs both model and language; an empty string counts as missing.
        if((mModelStr!=null)&&(mLanguageStr!=null)&&(mModelStr.compareTo("")!=0)&&(mLanguageStr.compareTo("")!=0))
        {
        	argument_based_mode = true;
        	version_argument = "0.0";
        }

		String pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+pkg_name+"/files/";
        
        mFWUpgradeini_with_path = internal_mem_dir+"tmp.ini";
		mFWUpgradetxt_with_path = internal_mem_dir+"tmp.txt";
        mFWUpgradezip_with_path = internal_mem_dir+"tmp.zip";
        
        mFWUpgradeini="tmp.ini";
        mFWUpgradetxt="tmp.txt";
		mFWUpgradezip="tmp.zip";

		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);
        
        // The screen always describes the model and language from the extras; sd_version_str stays
        // 0.0 and is only parsed as a number further down.
        String sd_model_str=mModelStr;
        String sd_language_str=mLanguageStr;
        String sd_version_str="0.0";
        
        // Only the displayed text changes for Korea: lookups into the info file still use
        // sd_language_str, so the section name stays model_Korea.
        String customized_sd_language_str=null;
        if( sd_language_str != null && sd_language_str.compareTo("Korea") == 0 )
			customized_sd_language_str="한국어";
		else
			customized_sd_language_str=sd_language_str;
        
        // mThreadHold is static and outlives this instance; it must start false, or a failed
        // download would sit in the thread's wait loop as if the cancel dialog were open. Clearing
        // mModifiedHistory makes the readme fetch below run.
        mModifiedHistory = null;
        mThreadHold = false;
    
        mUpgradeState=(TextView) findViewById(R.id.firmware_upgrade_state);
        mFWDownloadVal=(TextView) findViewById(R.id.download_current_value);
        mFWDownloadSeekBar=(ProgressBar) findViewById(R.id.download_seek_bar);
        mFWDownloadSeekBar.setMax(100);
        
        mProceed=(Button) findViewById(R.id.upgrade_ok_button);
        mCancel=(Button) findViewById(R.id.upgrade_cancel_button);
        
        mReadme=(Button) findViewById(R.id.upgrade_readme_button);
       
        
        mSDVersionInfoBox = (TextView)findViewById(R.id.sd_version_info_box);
        mServerVersionInfoBox = (TextView)findViewById(R.id.server_version_info_box);
    
    	mNewVersionAskUpgradeText = (TextView) findViewById(R.id.upgrade_ask_text_view);
    
    	
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);  
    
    	// A display under 400 pixels in either dimension, e.g. 320x480, drops the two spacer rows
    	// and shrinks the state text to 15 dip.
    	boolean isSmallRow = false; 
    	if((dm.widthPixels < 400) || (dm.heightPixels < 400))
    		isSmallRow = true;
    
    	if(isSmallRow)
    	{
    		mTopBlank = (TextView)findViewById(R.id.upgrade_top_blank);
    		mTopBlank.setVisibility(View.GONE);
    		mMiddleBlank = (TextView)findViewById(R.id.upgrade_middle_blank);
    		mMiddleBlank.setVisibility(View.GONE);
    		mUpgradeState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    	}
    	
    	String fw_ask_title_str = getString(R.string.do_you_want_to_download);
    	mNewVersionAskUpgradeText.setText(fw_ask_title_str);
    
    	mVersionText = (TextView) findViewById(R.id.version_information);
    	String log_show_string = getString(R.string.fw_show_modification);
    
    	mReadme.setText(log_show_string);
    
    	mDownloadStateText = (TextView) findViewById(R.id.download_state_text);
    	mDownloadProcessingLayout = (LinearLayout) findViewById(R.id.download_processing_layout);
    	mDownloadAskLayout = (LinearLayout) findViewById(R.id.download_ask);
    	mDownloadStateTextDisplayLayout = (LinearLayout) findViewById(R.id.download_state_text_display);
    
    	mSDFirmwareScrollView = (ScrollView) findViewById(R.id.sd_firmware_scrollView);
    	mServerFirmwareScrollView = (ScrollView) findViewById(R.id.server_firmware_scrollView);
    
            
    	mProceed.setClickable(true);
    	mProceed.setOnClickListener(this);
    
    	mCancel.setClickable(true);
    	mCancel.setOnClickListener(this);
            
    	mReadme.setClickable(true);
    	mReadme.setOnClickListener(this);
        
    	
    	// The mobile entry is null-checked because getNetworkInfo returns null for a network type
    	// the device lacks; the Wi-Fi entry is used directly.
    	ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    	mobile_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
    	wifi_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    	
    	
    	String state_text = getString(R.string.firmware_download_state);
    	mFWDownloadVal.setText(state_text+"(0%)");
    	
    	
    	// With neither network connected nothing is downloaded: the warning replaces the panels,
    	// and the recorded state makes the OK button return RESULT_NETWORK_CONFIGURE.
    	if( (mobile_is_connected == false) && (wifi_is_connected == false) )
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
    		// Temporary files from a previous run are deleted first so none of them can be parsed
    		// as this run's info, readme or zip.
    		SetCurrentDisplayMode(mSTART_MODE);
    		File ini_file =new File(mFWUpgradeini_with_path);
    		File txt_file =new File(mFWUpgradetxt_with_path);
    		File zip_file=new File(mFWUpgradezip_with_path);
    		ini_file.delete();
    		txt_file.delete();
    		zip_file.delete();
    	
    		// The server info is tried twice before giving up.
    		if(download_firmware_info() < 0)
    		{
    			if(download_firmware_info() < 0)
    			{
    				// After the second failed attempt the activity shows a toast, removes any
    				// folders onCreate created and closes.
    				String st_string = getString(R.string.no_server_fw_upgrade_config);
    				Toast.makeText(this, st_string, Toast.LENGTH_SHORT).show();
    				clear_setup_garbage();
    		        finish();
    		        overridePendingTransition(R.anim.leftin,R.anim.leftout);
    			}
    			else
    			{
    				// Looks up last_version in section model_language, e.g. model M with language
    				// US reads [M_US]; null means the info file has no entry for this device and
    				// brings up an error dialog whose OK or back closes the activity.
    				mVersionStr = read_last_version_info(sd_language_str,sd_model_str);
                
    				if(mVersionStr == null)
    				{
    					String title_string = getString(R.string.hd_version_error); 
    				
    					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
    					alt_bld.setMessage(title_string)
    						.setCancelable(true)
    						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
    						{
    							public void onClick(DialogInterface dialog, int id) 
    							{
    								clear_setup_garbage();
    								finish();
    					
    							}
    						}).
    						setOnCancelListener(new DialogInterface.OnCancelListener()
    						{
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
    				}
    				else
    				{
    					String mode_str = getString(R.string.fw_upgrade_model_name); 
    					String version_text_str = getString(R.string.fw_upgrade_firmware_version); 
    					String language_str = getString(R.string.fw_upgrade_language); 
                
    					mSDVersionInfoBox.setSingleLine(false);
    					// The first box uses CRLF line breaks and the second plain LF; both show
    					// the server's last version, not a version read from storage.
    					String box_string = mode_str+": " + glob_application.getApplicationFullModelName(sd_model_str)+"\r\n"+
    								version_text_str+": "+ mVersionStr + "\r\n" +
    								language_str+": "+ customized_sd_language_str + "\r\n";
    					mSDVersionInfoBox.setText(box_string);
                
    					// Both versions must parse as numbers.
    					Float.valueOf(sd_version_str).floatValue();
    					Float.valueOf(mVersionStr).floatValue();
    				
    					// file_size is in bytes and shown in whole kilobytes by integer division,
    					// e.g. 2500000 bytes gives 2441 KBytes; read_file_size throws if the entry
    					// is missing or not a number.
    					String file_size_str=Long.toString(read_file_size(sd_language_str,sd_model_str)/1024);
                
                    
    					// The readme location comes from the readme_* keys; the fetch runs on
    					// every creation because mModifiedHistory was cleared above, and it writes
    					// tmp.txt.
    					String server_txt_path=read_txt_info(sd_language_str,sd_model_str);
                    
    					if(mModifiedHistory == null)
    					{
    						download_firmware_txt(server_txt_path,sd_language_str,sd_model_str,-1);
                    
    						// read_readme yields the file's bytes as chars one to one, and
    						// LocalString turns them back into text as UTF-8 or EUC-KR.
    						String readme_encoded_str=read_readme();
    						String readme_decoded_str = LocalString(readme_encoded_str);
    						mModifiedHistory = readme_decoded_str;
    					}
                
    					getString(R.string.fw_download_infobox_title); 
    					mode_str = getString(R.string.fw_upgrade_model_name); 
    					language_str = getString(R.string.fw_upgrade_language); 
    					String file_size_name_str = getString(R.string.fw_upgrade_file_size); 
                
    					mServerVersionInfoBox.setSingleLine(false);
    					box_string = mode_str+": " + glob_application.getApplicationFullModelName(sd_model_str) + "\n"+
    					version_text_str+": "+ mVersionStr + "\n" + 
    					language_str+": "+ customized_sd_language_str + "\n"+
    					file_size_name_str+": " + file_size_str + " KBytes " + "\n";
    					mServerVersionInfoBox.setText(box_string);
                
    					// Ask mode shows the proceed and cancel panel; the OK button starts a
    					// download only in this mode.
    					SetCurrentDisplayMode(mASK_MODE);
                
    					// Only mobile data is up here: the dialog keeps the screen on yes, closes
    					// the activity on no, and cannot be dismissed with back.
    					if( (wifi_is_connected == false) && (mobile_is_connected == true) )
    					{
    						String wifi_message_str = getString(R.string.not_in_wifi_area);
    						String wifi_yes_str = getString(R.string.wifi_area_yes);
    						String wifi_no_str = getString(R.string.wifi_area_no);
                        
    						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
    						alt_bld.setMessage(wifi_message_str)
    							.setCancelable(false)
    							.setPositiveButton(wifi_yes_str, new DialogInterface.OnClickListener() 
    							{
    								public void onClick(DialogInterface dialog, int id) 
    								{
    							
    								}
    							}).
    							setNegativeButton(wifi_no_str, new DialogInterface.OnClickListener() 
    							{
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
    					// Posting defers the readme viewer until onCreate has returned, so it
    					// opens over this screen; showUpgradeReadme downloads the readme again
    					// before showing it.
    					Handler handler = new Handler();
                    	handler.post(new Runnable()
                    	{
                    		public void run()
                    		{
                    			showUpgradeReadme();
                    		}
                    	});
    				}
    			}
    		}
    		else
    		{
    			// Same steps as in the retry branch above, taken when the first info download
    			// already succeeds.
    			mVersionStr = read_last_version_info(sd_language_str,sd_model_str);
            
    			if(mVersionStr == null)
    			{
    				String title_string = getString(R.string.hd_version_error); 
                    
    				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
    				alt_bld.setMessage(title_string)
    					.setCancelable(true)
    					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
    					{
    						public void onClick(DialogInterface dialog, int id) 
    						{
    							clear_setup_garbage();
    							finish();
    				
    						}
    					}).
    					setOnCancelListener(new DialogInterface.OnCancelListener()
    					{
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
    			}
    			else
    			{
    				String mode_str = getString(R.string.fw_upgrade_model_name); 
    				String version_text_str = getString(R.string.fw_upgrade_firmware_version); 
    				String language_str = getString(R.string.fw_upgrade_language); 
            
    				mSDVersionInfoBox.setSingleLine(false);
    				String box_string = mode_str+": " + glob_application.getApplicationFullModelName(sd_model_str)+"\r\n"+
                        version_text_str+": "+ mVersionStr + "\r\n" +
                        language_str+": "+ customized_sd_language_str + "\r\n";
    				mSDVersionInfoBox.setText(box_string);
            
    				// Both versions must parse as numbers.
    				Float.valueOf(sd_version_str).floatValue();
    				Float.valueOf(mVersionStr).floatValue();
            
    				String file_size_str=Long.toString(read_file_size(sd_language_str,sd_model_str)/1024);
            	
    				String server_txt_path=read_txt_info(sd_language_str,sd_model_str);
            
    				if(mModifiedHistory == null)
    				{
    					download_firmware_txt(server_txt_path,sd_language_str,sd_model_str,-1);
                
    					String readme_encoded_str=read_readme();
    					String readme_decoded_str = LocalString(readme_encoded_str);
    					mModifiedHistory = readme_decoded_str;
    				}
            
    				getString(R.string.fw_download_infobox_title); 
    				mode_str = getString(R.string.fw_upgrade_model_name); 
    				language_str = getString(R.string.fw_upgrade_language); 
    				String file_size_name_str = getString(R.string.fw_upgrade_file_size); 
            
    				mServerVersionInfoBox.setSingleLine(false);
    				box_string = mode_str+": " + glob_application.getApplicationFullModelName(sd_model_str) + "\n"+
                    version_text_str+": "+ mVersionStr + "\n" + 
                    language_str+": "+ customized_sd_language_str + "\n"+
                    file_size_name_str+": " + file_size_str + " KBytes " + "\n";
    				mServerVersionInfoBox.setText(box_string);
            
    				SetCurrentDisplayMode(mASK_MODE);
            
    				if( (wifi_is_connected == false) && (mobile_is_connected == true) )
    				{
    					String wifi_message_str = getString(R.string.not_in_wifi_area);
    					String wifi_yes_str = getString(R.string.wifi_area_yes);
    					String wifi_no_str = getString(R.string.wifi_area_no);
                    
    					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
    					alt_bld.setMessage(wifi_message_str)
    						.setCancelable(false)
    						.setPositiveButton(wifi_yes_str, new DialogInterface.OnClickListener() 
    						{
    							public void onClick(DialogInterface dialog, int id) 
    							{
    				
    							}
    						}).
    						setNegativeButton(wifi_no_str, new DialogInterface.OnClickListener() 
    						{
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
    				Handler handler = new Handler();
                	handler.post(new Runnable()
                	{
                		public void run()
                		{
                			showUpgradeReadme();
                		}
                	});
    			}
    		}
    	}
    }
        
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    /**
     * Removes the Config folder and then the path folder, but only while Config holds no
     * version.bin. File.delete removes only empty directories, so a folder with other content
     * stays, and the path folder stays whenever Config is left behind.
     */
    public void clear_setup_garbage()
    {
    	if(path_argument != null)
    	{
    		File tmp_version_file = new File(path_argument+"/Config/version.bin");
    		if(tmp_version_file == null || (tmp_version_file.exists() == false) )
    		{
    			File tmp_config_folder = new File(path_argument+"/Config");
				if(tmp_config_folder != null && tmp_config_folder.exists() == true)
				{
					tmp_config_folder.delete();
				}
    			
    			File tmp_blackvue_folder = new File(path_argument);
				if(tmp_blackvue_folder != null && tmp_blackvue_folder.exists() == true)
				{
					tmp_blackvue_folder.delete();
				}
    		}
    	}
    }
    
    /**
     * True only in the MEDIA_MOUNTED state; a read-only mount counts as unavailable.
     */
    private static boolean IsExternalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }   
    
    /**
     * Free bytes on primary external storage as available blocks times block size in long
     * arithmetic, e.g. 1000 blocks of 4096 bytes give 4096000; -1 when storage is not mounted.
     */
    private static long GetAvailableExternalMemorySize() {
        if (IsExternalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }
	
	/**
	 * Static, so it is shared by every instance of this activity; onClick reads it through
	 * GetCurrentDisplayMode.
	 */
	public static int mCurrentMode;
	
	private int GetCurrentDisplayMode()
	{
		return mCurrentMode;
	}
    /**
     * Each of the four modes sets every panel and button: start and end show the config box with
     * only OK, ask adds the ask panel and Cancel, and progress swaps in the server box and
     * progress panel with only Cancel and resets the bar to 0%. Any other value is stored without
     * touching the views.
     */
    private void SetCurrentDisplayMode(int mode)
    {
    	mCurrentMode=mode;
    	
    	if(mode==mSTART_MODE)
    	{
    		mSDFirmwareScrollView.setVisibility(View.VISIBLE);
    		mServerFirmwareScrollView.setVisibility(View.GONE);
    		
    		mDownloadProcessingLayout.setVisibility(View.GONE);
    		mDownloadAskLayout.setVisibility(View.GONE);
    		
    		mDownloadStateTextDisplayLayout.setVisibility(View.VISIBLE);
    		
    		mProceed.setVisibility(View.VISIBLE);
    		mCancel.setVisibility(View.GONE);
    	}
    	else if(mode==mASK_MODE)
    	{
    		mSDFirmwareScrollView.setVisibility(View.VISIBLE);
    		mServerFirmwareScrollView.setVisibility(View.GONE);
    		
    		mDownloadProcessingLayout.setVisibility(View.GONE);
    		mDownloadAskLayout.setVisibility(View.VISIBLE);
    		
    		mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
    		
    		mProceed.setVisibility(View.VISIBLE);
    		mCancel.setVisibility(View.VISIBLE);
    	}
    	else if(mode==mPROGRESS_MODE)
    	{
    		mSDFirmwareScrollView.setVisibility(View.GONE);
    		mServerFirmwareScrollView.setVisibility(View.VISIBLE);
    		
    		mDownloadProcessingLayout.setVisibility(View.VISIBLE);
    		mDownloadAskLayout.setVisibility(View.GONE);
    		
    		mDownloadStateTextDisplayLayout.setVisibility(View.GONE);
    		
    		mProceed.setVisibility(View.GONE);
    		mCancel.setVisibility(View.VISIBLE);
    		
    		mFWDownloadSeekBar.setProgress(0);
    		String state_text = getString(R.string.firmware_download_state);
    		mFWDownloadVal.setText(state_text+"(0%)");
    	}
    	else if(mode==mEND_MODE)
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
    
    // Decodes the text as UTF-8, falling back to EUC-KR.
    public static String LocalString(String val) 
	{
		String ret = null;
		if (val != null) 
		{
			try 
			{
				// Each char is turned back into one byte through ISO-8859-1; this recovers the
				// file's bytes because read_readme built the string one byte per char.
				byte [] b = val.getBytes("8859_1");
				// A decoder from newDecoder reports malformed input instead of replacing it, so
				// invalid UTF-8 throws and selects EUC-KR; e.g. bytes C3 A9 decode as é in UTF-8,
				// while a lone B0 byte throws. A null input returns null.
				CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
				CharBuffer r = null;
				try 
				{
					r = decoder.decode(ByteBuffer.wrap(b));
					ret = r.toString();
				}
				catch (CharacterCodingException e) 
				{
					ret = new String(b, "EUC-KR");
				}
			} 
			catch (UnsupportedEncodingException e1) 
			{
				// Reached only if ISO-8859-1 or EUC-KR is unsupported; the method then returns
				// null.
				e1.printStackTrace();
			}
		}
		return ret;
	}
    
    /**
     * Callable from the worker thread: the message is queued to uiHander, whose handleMessage runs
     * on the main thread. The bundle carries type plus one int under the category key, e.g. type
     * download_progress with download_total 37.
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
     * String variant; the thread uses it with type upgrade_state and key state, or type
     * upgrade_error and key error_state.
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
     * Created as a field while the activity is constructed on the main thread, so it is bound to
     * the main looper and may touch views. Types it does not know, such as ini_progress, match no
     * branch and change nothing.
     */
    final Handler uiHander = new Handler()
    {
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String type_str = msg.getData().getString("type");

			if(type_str.compareTo("download_progress")==0)
			{
				int download_total = msg.getData().getInt("download_total");
				
				// Values of zero or below show as 1%; download_from_http never sends 0 itself
				// because its previous_percent starts at 0.
				if(download_total <= 0)
					download_total = 1;
                
				String state_text = getString(R.string.firmware_download_state);
				String tmp_val = Integer.toString(download_total);
				mFWDownloadVal.setText(state_text+"("+tmp_val+"%)");
           
				mFWDownloadSeekBar.setProgress(download_total);
			}
			else if(type_str.compareTo("unzip_progress")==0)
			{
				int unzip_total = msg.getData().getInt("unzip_total");
			}
			else if(type_str.compareTo("upload_fw_progress")==0)
			{
				int upload_fw_total = msg.getData().getInt("upload_fw_total");
			}
			else if(type_str.compareTo("upgrade_state")==0)
			{
				String state = msg.getData().getString("state");
				
				if(state!=null)
				{
					// State names must match the strings the thread sends exactly, including the
					// slash and the space in install F/W.
					if(state.compareTo("download_ini")==0)
					{
						String state_text = getString(R.string.download_upgrade_ini);
						mUpgradeState.setText(state_text);
					}
					else if(state.compareTo("download_F/W")==0)
					{
						mUpgradeState.setText("");
					}
					else if(state.compareTo("verify_F/W")==0)
					{
						// Cancel is disabled from verification on, so the cancel dialog can no
						// longer be opened while the file is hashed.
						mCancel.setEnabled(false);
						mCancel.setTextColor(0xFF615E60);
						mCancel.setBackgroundColor(0xFF7F7F7F);
						
						String state_text = getString(R.string.verify_firmware);
						mUpgradeState.setText(state_text);
						
						
					}
					else if(state.compareTo("install F/W")==0)
					{
						mCancel.setEnabled(false);
						mCancel.setTextColor(0xFF615E60);
						mCancel.setBackgroundColor(0xFF7F7F7F);
						
						String state_text = null;
						
						// The network install text is used whenever a target IP was passed in.
						if( mWifiIpStr == null)
							state_text = getString(R.string.install_firmware);
						else 
							state_text = getString(R.string.wifi_install_firmware);
						mUpgradeState.setText(state_text);
					}
					else if(state.compareTo("install_successful")==0)
					{
						// Success hides the state text and shows a dialog that back cannot
						// dismiss; its OK closes the activity through finish.
						mUpgradeState.setVisibility(View.INVISIBLE);
						mProceed.setEnabled(true);
						mProceed.setTextColor(0xFF000000);
						mCancel.setEnabled(true);
						mCancel.setTextColor(0xFF000000);
						
						String upgrade_complete_str = getString(R.string.fw_download_completed);
						
						new AlertDialog.Builder(FirmwareDownloader.this)
						.setIcon(R.drawable.dinfo)
						.setCancelable(false)
						.setMessage(upgrade_complete_str)
						.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							}).show();
					}
				}
			}
			else if(type_str.compareTo("upgrade_error")==0)
			{
				String type = msg.getData().getString("error_state");
				if(type!=null)
				{
					String message_string = "";
					
					// verify_fail_try_again only changes the state text; no_space and verify_fail
					// also show a dialog that returns the screen to ask mode, and install_error
					// shows one that leaves the mode as it is.
					if(type.compareTo("verify_fail_try_again")==0)
					{
						message_string = getString(R.string.download_firmware_error_try_again);
					}
					else if(type.compareTo("no_space")==0)
					{
						message_string = getString(R.string.fw_no_space_error);
						
						new AlertDialog.Builder(FirmwareDownloader.this)
						.setIcon(R.drawable.dinfo)
						.setMessage(message_string)
						.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
									SetCurrentDisplayMode(mASK_MODE);
								}
							}).show();
					}
					else if(type.compareTo("verify_fail")==0)
					{
						message_string = getString(R.string.download_firmware_error);
						
						new AlertDialog.Builder(FirmwareDownloader.this)
						.setIcon(R.drawable.dinfo)
						.setMessage(message_string)
						.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
									SetCurrentDisplayMode(mASK_MODE);
								}
							}).show();
					}
					else if(type.compareTo("install_error")==0)
					{
						message_string = getString(R.string.download_firmware_error);
						
						new AlertDialog.Builder(FirmwareDownloader.this)
						.setIcon(R.drawable.dinfo)
						.setMessage(message_string)
						.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
								}
							}).show();
					}

					// For every error_state the text is set, empty for an unknown one, and both
					// buttons are re-enabled.
					mUpgradeState.setText(message_string);
					
					mProceed.setEnabled(true);
					mProceed.setTextColor(0xFF000000);
					mCancel.setEnabled(true);
					mCancel.setTextColor(0xFF000000);
				}
			}
		}
    };

    /**
     * Returns the download_from_http code, or -1 when the file downloads but lacks the end marker,
     * so a file cut off before its last section is rejected. mFWUpgradeFile is replaced whenever
     * the download returns 0, even if the marker check then fails.
     */
    public int download_firmware_info()
    {
    	File firmware_ini_file = new File(mFWUpgradeini_with_path);
    	
    	if(firmware_ini_file.exists() == true)
    	{
    		firmware_ini_file.delete();
    	}
    		
    	int ret=download_from_http(mServerFWUpgradeiniAddress,mFWUpgradeini,mINITYPE,-1);
        
    	if( ret >= 0 )
    	{
	        mFWUpgradeFile=new INIFile(mFWUpgradeini_with_path);
	        
	        // A complete info file ends with final_data=end in section [last].
	        String end_name=mFWUpgradeFile.getStringProperty("last", "final_data");
	        
	        if(end_name == null)
	        	ret = -1;
	        else if(end_name.compareTo("end")!=0) {
	        	ret = -1;
	        }
    	}
        return ret;
    }
    
    public int download_firmware_txt(String file_url,String language,String model,long size)
    {
    	String url_path;
    	int ret;
    	
    	url_path="http://"+file_url;
        ret=download_from_http(url_path,mFWUpgradetxt,mTXTTYPE,size);
        	
        // A stopped thread turns the result into -1 because download_from_http returns 0 after
        // breaking out early; the codes -10 and -11 pass through unchanged.
        if(mFirmwareDownloadThread != null && mFirmwareDownloadThread.mState == mFirmwareDownloadThread.STATE_DONE)
        {
        	ret = -1;
        }
        else if(ret >= 0)
        {
        	ret=0;
        }
        return ret;
    }
    
    /**
     * Copies the stream from get_web_auth into local_file_name in the files directory in 64 KB
     * reads; returns -1 when no stream is obtained or a write fails, else 0. It neither checks the
     * thread state nor reports progress.
     */
    public int download_from_http_with_auth(String ip_str, String file_address,String local_file_name,int type,long total_size)
    {
    	int ret = 0;

    	FileOutputStream f_output = null;
    	OutputStream out = null;
    	InputStream in = null;
    	
    	
    	in = get_web_auth(ip_str, file_address);
		if (in == null)
			return -1;
		
		try {
			
			f_output = glob_application.getAppContext().openFileOutput(local_file_name,
					Context.MODE_WORLD_READABLE);
			out = new BufferedOutputStream(f_output);
			byte[] buffer = new byte[64*1024];
			
			while(true) 
			{
				int numRead = in.read(buffer);
				if (numRead == -1)
				{
					break;
				}
				out.write(buffer, 0, numRead);
			}
		}catch(FileNotFoundException e){
			Log.e("FwDownloader", " "+e.getMessage());
			e.printStackTrace();
			ret = -1;
		}catch(IOException e){
			Log.e("FwDownloader", " "+e.getMessage());
			e.printStackTrace();
			ret = -1;
		} finally {
			try {
				if (in != null)	in.close();
				if (out != null) out.close();
				if (f_output != null) f_output.close();
			} catch (IOException e) { }
		}
    	
    	
    	return ret;
    }
    
	/**
	 * Sends a GET with username and password credentials scoped to host ip_str and port
	 * mWifiPortVal and a no-cache header; returns the response body stream, or null when the
	 * request or getContent fails.
	 */
	private InputStream get_web_auth(String ip_str,String file_address)
	{
		InputStream stream = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str,mWifiPortVal),  
        new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        HttpGet httpget = new HttpGet(file_address);
        HttpResponse response;

        httpget.setHeader( "Cache-Control", "no-cache" );
        
        try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e("FwDownloader", " "+e.getMessage());
			e.printStackTrace();
			return stream;
		} catch (IOException e) {
			Log.e("FwDownloader", " "+e.getMessage());
			e.printStackTrace();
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
     * Reads tmp.txt line by line and ends each line with \n, so CRLF and LF files both come out
     * with LF; returns an empty string when the file is missing. DataInputStream.readLine widens
     * each byte to one char without decoding, which LocalString relies on.
     */
    public String read_readme()
    {
    	String readme_str="";
    	File file = new File(mFWUpgradetxt_with_path);
    	
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        DataInputStream dis = null;
         
        try
        {
        	fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            dis = new DataInputStream(bis);
            
            // available() serves as the end test; it reaches 0 at the end of a local file.
            while (dis.available() != 0)
            {   
            	String tmp_line=dis.readLine();
            	readme_str=readme_str+tmp_line;
            	readme_str=readme_str+"\n";
            	
            }
            fis.close();
            bis.close();
            dis.close();
         
        }
        catch (FileNotFoundException e) 
        {
        	e.printStackTrace();
        }
        catch(IOException e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	try
        	{
        		if (fis != null) fis.close();
        		if (bis != null) bis.close();
        		if (dis != null) dis.close();
             
        	}
        	catch(IOException e)
        	{
        		e.printStackTrace();
        	}
         
        }
    	return readme_str;
    }
    
    /**
     * The section name is model_language, e.g. M_US; returns null when the section or key is
     * absent.
     */
    public String read_last_version_info(String language, String model)
    {
    	String mFWVersion=null;
    	
    	String firmware_name=model+"_"+language;
    	
       	mFWVersion=mFWUpgradeFile.getStringProperty(firmware_name,"last_version");
    	
    	return mFWVersion;
    }
    
    /**
     * Builds the zip location by plain concatenation of server_info, folder_info and file_name, so
     * the info file must supply any slashes; the result has no scheme, which the download wrappers
     * add.
     */
    public String read_file_info(String language, String model)
    {
    	String src_url;
    	String server_name;
    	String folder_name;
    	String file_name;
    	
    	String firmware_name=model+"_"+language;
    	
    	server_name=mFWUpgradeFile.getStringProperty(firmware_name,"server_info");
    	
    	folder_name=mFWUpgradeFile.getStringProperty(firmware_name,"folder_info");
    	
    	file_name=mFWUpgradeFile.getStringProperty(firmware_name,"file_name");
    	    	
    	src_url=server_name+folder_name+file_name;
    	
    	return src_url;
    }
    /**
     * Same as read_file_info, using the readme_ keys.
     */
    public String read_txt_info(String language, String model)
    {
    	String src_url;
    	String server_name;
    	String folder_name;
    	String file_name;
    	
    	String firmware_name=model+"_"+language;
    	
    	server_name=mFWUpgradeFile.getStringProperty(firmware_name,"readme_server_info");
    	
    	folder_name=mFWUpgradeFile.getStringProperty(firmware_name,"readme_folder_info");
    	
    	file_name=mFWUpgradeFile.getStringProperty(firmware_name,"readme_file_name");
    	    	
    	src_url=server_name+folder_name+file_name;
    	
    	return src_url;
    }
    
    // Returns -2 on a hash mismatch and -3 on a size mismatch.
    public int download_firmware_zip(String file_url, String language, String model, long size)
    {
		String url_path;
    	int ret;
    	
    	url_path = "http://"+file_url;
    	ret=download_from_http(url_path,mFWUpgradezip,mFWTYPE,size);
        
    	if(mFirmwareDownloadThread != null && mFirmwareDownloadThread.mState == mFirmwareDownloadThread.STATE_DONE)
        {
        	ret = -1;
        }
        else if(ret>=0)
        {
        	String ini_hash_str=null;
        	String file_hash_str=null;
        	
        	// The state is posted before hashing so the UI disables Cancel while the whole file is
        	// read a second time.
        	set_upgrade_progress_text("upgrade_state","state","verify_F/W");
        	ini_hash_str=read_hash(language,model);
        	file_hash_str=calculate_hash_string(mFWUpgradezip_with_path);
        		
        	
        	// The stored hash_string must be lowercase hex to equal the output of toHexString.
        	if(ini_hash_str.compareTo(file_hash_str)!=0)
        	{
        		ret=-2;
        	}
        	else
        	{         		
        		// Size is checked only after the hash matches, against the same file_size value
        		// that drove the progress bar.
        		File downloaded_file=new File(mFWUpgradezip_with_path);
        		long binary_file_size=downloaded_file.length();
        		long ini_file_size=read_file_size(language,model);
        		if(binary_file_size != ini_file_size)
        		{
        			ret=-3;
        		}
        		else
        			ret=0;
        	}
        }
        return ret;
    }
    
	/**
	 * Streams the file through MD5 in 64 KB blocks and returns the 32-character lowercase hex
	 * digest; an IOException while reading yields null.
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
		try {
			is = new FileInputStream(file_path);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		try
		{
			byte[] buffer = new byte[65536];
			int readLen = 0;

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
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return retValue;
	}
	
	private static final char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Two chars per byte, high nibble first; masking before the shift keeps negative bytes from
	 * sign-extending, e.g. byte -1 (0xFF) gives index 15 twice and so ff, and 0x3A gives 3a.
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
    
    /**
     * Returns hash_string from section model_language, compared in download_firmware_zip with the
     * computed digest.
     */
    public String read_hash(String language, String model)
    {
    	String hash_str=null;
    	
    	String firmware_name=model+"_"+language;
    	
    	hash_str=mFWUpgradeFile.getStringProperty(firmware_name,"hash_string");    
    	
    	return hash_str;
    }
    
    /**
     * Long.parseLong throws NumberFormatException for a missing key or a non-digit value; both
     * onCreate and the download thread call this.
     */
    public long read_file_size(String language, String model)
    {
    	long tmp_size;
    	String size_str=null;
        	
    	String firmware_name=model+"_"+language;
    	
    	size_str=mFWUpgradeFile.getStringProperty(firmware_name,"file_size");
    	
    	tmp_size = Long.parseLong(size_str);
    	    	
    	return tmp_size;
    }
    
    /**
     * Extracts tmp.zip into mFWUpgradezipFolder when the path argument is null or empty, otherwise
     * into path_argument after creating it; ZipUtils is given uiHander, and any exception gives
     * -1.
     */
    public int unzip_firmware_to_sd()
    {
    	int result =-1;
    	String mFWUpgradeEmptyFolder=null;
    	File tmp_src_zip=new File(mFWUpgradezip_with_path);
    	File tmp_dest_dir;
    	
    	if(path_argument == null || path_argument.compareTo("")== 0)
    	{
    		tmp_dest_dir=new File(mFWUpgradezipFolder);
    	}
    	else
    	{
    		mFWUpgradeEmptyFolder=path_argument;
    		tmp_dest_dir = new File(mFWUpgradeEmptyFolder);
    	
    		tmp_dest_dir.mkdirs();
    	}
    	
    	try 
    	{
			result=ZipUtils.unzip_with_state(tmp_src_zip, tmp_dest_dir,false,uiHander);
		} 
    	catch (Exception e) 
		{
				e.printStackTrace();
				result=-1;
		}
    	return result;
    }

    /**
     * STATE_DONE makes the copy loop and the hold loop exit, interrupt wakes any sleep, and join
     * blocks the main thread until run returns, so no worker posts arrive for a closed screen.
     */
    @Override
    public void finish() 
    {
        if( mFirmwareDownloadThread != null)
        {
        	mFirmwareDownloadThread.setState(FirmwareDownloadThread.STATE_DONE);
        	
			try {
				mFirmwareDownloadThread.interrupt();
				mFirmwareDownloadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
        }
        super.finish();
    }
  
    /**
     * Outside argument mode these read the [firmware] section of mSDConfigFile, which only
     * init_real_sd_conf sets.
     */
    public String get_sd_conf_model()
    {
    	String mFWModel=null;
    	if(argument_based_mode == false)
    	{
	    	mFWModel=mSDConfigFile.getStringProperty("firmware","model");
    	}
    	else
    		mFWModel=mModelStr;
    	
    	return mFWModel;
    }
    public String get_sd_conf_language()
    {
    	String mFWLanguage=null;
    	
    	if(argument_based_mode == false)
    	{
    		mFWLanguage=mSDConfigFile.getStringProperty("firmware","language");
    	}
    	else
    		mFWLanguage=mLanguageStr;
    	
    	return mFWLanguage;
    }
    
    public String get_sd_conf_version()
    {
    	String mFWVersion=null;
    	
    	if(argument_based_mode == false)
    	{
	    	mFWVersion=mSDConfigFile.getStringProperty("firmware","version");
    	}
    	else
    		mFWVersion=version_argument;
    	
    	return mFWVersion;
    }
    
    /**
     * Loads Config/version.bin under the default external root as an INI file and sets that root
     * as the unzip folder; unzip_firmware_to_sd without a path argument and the conf getters
     * outside argument mode depend on this having run.
     */
    public void init_real_sd_conf()
    {
    	mStorageManager.CreateStorageManager(this);
    	String sd_version_path = mStorageManager.GetDefaultExternalRootPath();
    	
        sd_version_path = sd_version_path + "/Config/version.bin";
        mFWUpgradezipFolder = mStorageManager.GetDefaultExternalRootPath();
        
        mFileManager = new FileManager();
        mFileManager.CreateFileManager();
        
        File tmp_file=new File(sd_version_path);
		String path = tmp_file.getPath();
		mSDConfigFile=new INIFile(path);
    }
    
    /**
     * Read [firmware] model, language and version from mSDConfigFile whatever the argument mode.
     */
    public String get_real_sd_conf_model()
    {
    	String mFWModel=null;
    	
    	mFWModel=mSDConfigFile.getStringProperty("firmware","model");
    	
    	return mFWModel;
    }
    public String get_real_sd_conf_language()
    {
    	String mFWLanguage=null;
    	
       	mFWLanguage=mSDConfigFile.getStringProperty("firmware","language");
    	
    	return mFWLanguage;
    }
    
    public String get_real_sd_conf_version()
    {
    	String mFWVersion=null;
    	
       	mFWVersion=mSDConfigFile.getStringProperty("firmware","version");
    	
    	return mFWVersion;
    }
    
    // Downloads and verifies the firmware zip, then stores the readme and the downloaded firmware info.
    private class FirmwareDownloadThread extends Thread
    {
    	int total;
       	Handler mHandler;
       	
       	FirmwareDownloader mUpgrader;
       	
       	/**
       	 * mState is volatile because the main thread sets it through setState while run and
       	 * download_from_http poll it; PAUSE holds the copy loop and DONE ends the run at its next
       	 * check.
       	 */
       	final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		final static int STATE_PAUSE = 2;
		
        volatile int mState;
        
        FirmwareDownloadThread(Handler h, FirmwareDownloader tmp_upgrader) 
        {
            mHandler = h;
            mUpgrader=tmp_upgrader;
        }
        
        public void run()
        {
       	 	// Setting RUNNING here also makes onKeyDown swallow the back key from now on.
       	 	mState=STATE_RUNNING;
            total = 0;
            
            String sd_model_str=null;
            String sd_language_str=null;
            String sd_version_str=null;
            
            // Model and language come from the extras in argument mode, otherwise from the storage
            // config.
            sd_model_str=get_sd_conf_model();
        	sd_language_str=get_sd_conf_language();
        	sd_version_str=get_sd_conf_version();
            
        	String server_zip_path;
        	String server_txt_path;
            
            server_zip_path=read_file_info(sd_language_str,sd_model_str);
            long fw_file_size=read_file_size(sd_language_str,sd_model_str);
            

            // A stop requested before this point skips all work.
            if(mState != STATE_DONE)
            {           	
	            set_upgrade_progress_text("upgrade_state","state","download_F/W");         
	            
	            // Result codes: 0 verified, -1 stopped, -2 hash mismatch, -3 size mismatch, -10
	            // transfer error, -11 storage full.
	            final int res=download_firmware_zip(server_zip_path,sd_language_str,sd_model_str, fw_file_size);
	            
	            if(res < 0)
	            {
	            	// Wait while the cancel dialog is open.
	            	while(mThreadHold && mState != STATE_DONE)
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
	            	
	            	// If the user confirmed the cancel, the thread ends without posting anything.
	            	if( mState == STATE_DONE)
	            		return;
	            	
	            	// -11 reports no_space; any code from -2 down, -10 included, reports
	            	// verify_fail_try_again, so a dropped connection lands there too. Only -1 with
	            	// the state no longer DONE reaches the second attempt, whose failure marks the
	            	// thread done and reports verify_fail.
	            	if(res == -11)
	            	{
	            		set_upgrade_progress_text("upgrade_error","error_state","no_space");
	            		return;
	            	}
	            	else if(res <= -2)
	            	{
	            		set_upgrade_progress_text("upgrade_error","error_state","verify_fail_try_again");
	            		return;
	            	}
	            	if(download_firmware_zip(server_zip_path,sd_language_str,sd_model_str, fw_file_size)<0)
	            	{
	            		mState=STATE_DONE;
	            		set_upgrade_progress_text("upgrade_error","error_state","verify_fail");
	            		return;
	            	}
	            }
	                    
	            // With a target IP the values come from net_version.bin in the files directory,
	            // the version from its [config] section; they choose which readme is fetched,
	            // while the record written below uses the activity's fields.
	            if(mWifiIpStr!=null)
	            {
	            	
		    		String pkg_name = getPackageName();
		    		String VersionBinPath = "/data/data/"+pkg_name+"/files/net_version.bin";      		
		    		INIFile iniVersion = new INIFile(VersionBinPath);
		    		sd_model_str=iniVersion.getStringProperty("firmware", "model");
		    		sd_language_str=iniVersion.getStringProperty("firmware", "language");
		    		sd_version_str=iniVersion.getStringProperty("config", "version");
	            }
	            else
	            {
	            	sd_model_str=get_sd_conf_model();
	            	sd_language_str=get_sd_conf_language();
	            	sd_version_str=get_sd_conf_version();
	            }
	            
	            server_txt_path = read_txt_info(sd_language_str,sd_model_str);
	            String url_path;
              
                url_path="http://"+server_txt_path;
                String pkg_name = getPackageName();
                
                String internal_mem_dir = "/data/data/"+pkg_name+"/files/";
                
                // The previous readme copy is deleted and fetched again; a failed fetch is ignored
                // and the run carries on.
                String tmp_remove_path = internal_mem_dir+mTwoStepDownloadReadmeInfo;
                File tmpRemove = new File(tmp_remove_path);
                
                if(tmpRemove.exists() == true)
                {
                	tmpRemove.delete();
                }
            	download_from_http(url_path,mTwoStepDownloadReadmeInfo,mTXTTYPE,-1);
                
                tmp_remove_path = internal_mem_dir+mTwoStepDownloadFileInfo;
                tmpRemove = new File(tmp_remove_path);
                
                if(tmpRemove.exists() == true)
                {
                	tmpRemove.delete();
                }
                
				FileOutputStream f_output = null;
				OutputStream out = null;
				String newLineStr = "\r\n";
				try
				{
					f_output = glob_application.getAppContext().openFileOutput(mTwoStepDownloadFileInfo,
							Context.MODE_WORLD_READABLE);
					out = new BufferedOutputStream(f_output);
				
					// Three lines, each ending in CRLF: model, language and the server's last
					// version, matching the DOWNLOADED_ indices; getBytes uses the platform
					// default charset.
					byte[] buffer = mModelStr.getBytes();
					out.write(buffer);
					buffer = newLineStr.getBytes();
					out.write(buffer);
					buffer = mLanguageStr.getBytes();
					out.write(buffer);
					buffer = newLineStr.getBytes();
					out.write(buffer);
					buffer = mVersionStr.getBytes();
					out.write(buffer);
					buffer = newLineStr.getBytes();
					out.write(buffer);
				}catch(FileNotFoundException e){
					Log.e("FwDownloader", " "+e.getMessage());
					e.printStackTrace();
				}catch(IOException e){
					Log.e("FwDownloader", " "+e.getMessage());
					e.printStackTrace();
				} finally {
					try {
						if (out != null) out.close();
						if (f_output != null) f_output.close();
					} catch (IOException e) { }
				}
				
				// Success is posted even when the readme or record write failed, since those
				// errors are only logged.
				set_upgrade_progress_text("upgrade_state","state","install_successful");
           }
            
        }

        /**
         * Called from the main thread by the cancel dialog, finish and onDestroy.
         */
        public void setState(int state) {
           mState = state;
        }
    }
	
	// Returns 0 on success (or when stopped), -11 when the device is full and -10 on other errors.
	public int download_from_http(String file_address,String local_file_name,int type,long total_size)
	{
    	FileOutputStream f_output = null;
    	OutputStream out = null;
    	URL url = null;
    	HttpURLConnection conn = null;
    	InputStream in = null;
    	int previous_percent = 0;
			
		try {
			url = new URL(file_address);
			// Opening without append mode truncates any existing file of that name before the
			// connection is made.
			f_output = getApplicationContext().openFileOutput(local_file_name,
					Context.MODE_WORLD_READABLE);
			out = new BufferedOutputStream(f_output);
			
			conn = (HttpURLConnection)url.openConnection();
			
			in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			long numWritten = 0;
		
			while(true) 
			{
				int numRead = in.read(buffer);
				if (numRead == -1)
				{
					break;
				}
				
				// Fetches made without a thread, such as the info and readme fetches from
				// onCreate, skip the pause and stop checks. While paused the loop sleeps in 300 ms
				// steps with the block just read still unwritten; DONE breaks out, keeps the
				// partial file and returns 0.
				if( mFirmwareDownloadThread != null)
				{
					while( mFirmwareDownloadThread.mState == mFirmwareDownloadThread.STATE_PAUSE )
					{
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if( mFirmwareDownloadThread.mState == mFirmwareDownloadThread.STATE_DONE )
					{
						break;
					}
				}
				
				out.write(buffer, 0, numRead);
				
				numWritten += numRead;
				
				// Percent is bytes so far over total_size, e.g. 256000 of 1024000 gives 25; a
				// message goes out only when the whole percent changes, so one transfer sends at
				// most about 100.
				if( total_size != -1 )
				{
					int total_percent = (int) (numWritten * 100 / total_size);
					if (total_percent != previous_percent) {					
						if (type == mINITYPE) {
							set_upgrade_progress_state("ini_progress", "ini_total", total_percent);
						} else if (type == mFWTYPE) {
							set_upgrade_progress_state("download_progress",
								"download_total", total_percent);
						}
					}
					previous_percent = total_percent;
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			String exception_str= e.getMessage();
			
			// Storage-full is recognised only by this exact exception message; every other
			// failure, a bad URL included, gives -10.
			if(exception_str != null && exception_str.compareTo("No space left on device") == 0)
			{
				return -11;
				
			}
			else
			{
				return  -10;
			}
		}
		finally {
			try {
				// out is closed first, which flushes the buffered bytes into the file whether the
				// loop ended normally, by a stop request or by an exception.
				if (out != null) out.close();
				if (f_output != null) f_output.close();
				if (in != null) {
					try { in.reset(); } catch (IOException e) { }
					conn.disconnect();
					in.close();
				}
			} catch (IOException e) { }
		}
		// Returning 0 does not mean the whole body arrived: a stop request also ends here with 0.
		return 0;
	}
	
	public void onClick(View v) 
	{
        if (v.getId() == R.id.upgrade_ok_button) 
        {        	
        	int tmp_mode=GetCurrentDisplayMode();
        	// In ask mode OK rechecks the networks, since they may have changed after onCreate;
        	// either connection starts a new FirmwareDownloadThread in progress mode.
        	if(tmp_mode==mASK_MODE)
        	{
        		
        		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        		mobile_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        		wifi_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
  
        		if( wifi_is_connected == true)
        		{
        			SetCurrentDisplayMode(mPROGRESS_MODE);
        			
                    mFirmwareDownloadThread = new FirmwareDownloadThread(uiHander, this);
                	
                	mFirmwareDownloadThread.start();
        		}
        		else if( (wifi_is_connected == false) && (mobile_is_connected == true) )
        		{
        			SetCurrentDisplayMode(mPROGRESS_MODE);
        			
                    mFirmwareDownloadThread = new FirmwareDownloadThread(uiHander, this);
                	
                	mFirmwareDownloadThread.start();
        		}
        		else		// when disconnected from MOBILE and WIFI
        		{
                	// With no network now, the caller gets RESULT_NETWORK_CONFIGURE only if
                	// onCreate also found none; otherwise RESULT_OK.
                	if( mCurrentNetworkState == NETWORK_DISCONNECTED )
                	{
                		try
                    	{
                    		Intent i=new Intent();
                    		
                    		setResult(RESULT_NETWORK_CONFIGURE, i);
                            
                    		clear_setup_garbage();
                        
                    		finish();
                    	}
                    	catch(ActivityNotFoundException e)
                    	{
                    		Intent i=new Intent();
                    	
                    		setResult(RESULT_OK, i);
                            
                    		clear_setup_garbage();
                        
                    		finish();
                    		
                    		overridePendingTransition(R.anim.leftin,R.anim.leftout);
                    	}
                	}
                	else
                	{
                		Intent i=new Intent();
                		
                		setResult(RESULT_OK, i);
                        
                		clear_setup_garbage();
                    
                		finish();
                		
                		overridePendingTransition(R.anim.leftin,R.anim.leftout);
                	}
        		}
        	}
        	else if(tmp_mode==mEND_MODE || tmp_mode == mSTART_MODE)
        	{
        		// From start or end mode OK only closes the screen, with RESULT_NETWORK_CONFIGURE
        		// after the no-network warning and RESULT_OK otherwise.
        		if( mCurrentNetworkState == NETWORK_DISCONNECTED )
            	{
            		try
                	{
                		Intent i=new Intent();
                		setResult(RESULT_NETWORK_CONFIGURE, i);
                        
                		clear_setup_garbage();
                        
                		finish();
                	}
                	catch(ActivityNotFoundException e)
                	{
                		Intent i=new Intent();
                    	
                		setResult(RESULT_OK, i);
                        
                		clear_setup_garbage();
                        
                		finish();
                		
                		overridePendingTransition(R.anim.leftin,R.anim.leftout);
                	}
            	}
            	else
            	{
            		Intent i=new Intent();
            		
            		setResult(RESULT_OK, i);
                    
            		clear_setup_garbage();
                
            		finish();
            		
            		overridePendingTransition(R.anim.leftin,R.anim.leftout);
            	}
            }
        }
        else if (v.getId() == R.id.upgrade_cancel_button) 
        {
        	// Cancel during a download sets mThreadHold and, after showing the dialog, PAUSE, so
        	// the copy loop stops writing and a failed download waits here instead of reporting.
        	if(GetCurrentDisplayMode()==mPROGRESS_MODE)
        	{
    			mThreadHold = true;
    			
    			String fw_cancel_ask_str = getString(R.string.do_you_want_to_cancel_download);
    			String fw_ok_btn_str = getString(R.string.ok_firmware_upgrade);
    			String fw_cancel_btn_str = getString(R.string.cancel_firmware_upgrade);
    			
    			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);  
    			String firmware_cancel_str = fw_cancel_ask_str;
    			String firmware_cancel_yes_str = fw_ok_btn_str;
    			String firmware_cancel_no_str = fw_cancel_btn_str;
    			
    			alt_bld.setMessage(firmware_cancel_str)
    				.setCancelable(false)
    				.setPositiveButton(firmware_cancel_yes_str, new DialogInterface.OnClickListener() {
    					// Confirming shows a second notice; only its OK stops the thread, clears
    					// the hold, returns RESULT_CANCEL and closes, with finish joining the
    					// thread.
    					public void onClick(DialogInterface dialog, int id) {
    						String quit_msg = getString(R.string.fw_upgrade_canceled);
    						
    						new AlertDialog.Builder(FirmwareDownloader.this)
    						.setIcon(R.drawable.dinfo)
    						.setMessage(quit_msg)
    						.setPositiveButton(getString(R.string.ok_firmware_upgrade),
    							new DialogInterface.OnClickListener() {
    								
    								public void onClick(DialogInterface unimportent, int which) 
    								{
    									unimportent.dismiss();
    									if( mFirmwareDownloadThread != null)
    									{										
						            		mFirmwareDownloadThread.setState(mFirmwareDownloadThread.STATE_DONE);
						            		mFirmwareDownloadThread.interrupt();
    									}
						            	
						            	mThreadHold = false;
						            	
						        		Intent i=new Intent();
						        		
						        		setResult(RESULT_CANCEL, i);
						                
						        		clear_setup_garbage();
						            
						        		finish();
						        		
						        		overridePendingTransition(R.anim.leftin,R.anim.leftout);
    								}
    							}).show();	
    					}
    				})
    				.setNegativeButton(firmware_cancel_no_str, new DialogInterface.OnClickListener() {
    					// Declining clears the hold and resumes the copy loop by setting RUNNING.
    					public void onClick(DialogInterface dialog, int id) {
    						mThreadHold = false;
    						
    			            dialog.cancel();   	
    			            
    			            if( mFirmwareDownloadThread != null)
    			            {
				            	mFirmwareDownloadThread.setState(mFirmwareDownloadThread.STATE_RUNNING);
    			            }
    					}
    				});
    			
    			AlertDialog alert = alt_bld.create();
    			alert.setIcon(R.drawable.dinfo);
    			alert.show();
    			
    			// PAUSE is set after show because show does not block; the dialog is modal to the
    			// user, not to this method.
    			if( mFirmwareDownloadThread != null)
	            {
	            	mFirmwareDownloadThread.setState(mFirmwareDownloadThread.STATE_PAUSE);
	            }
    		
        	}
        	else
        	{
        		// Outside a download Cancel closes at once with RESULT_CANCEL.
        		Intent i=new Intent();
        		
            	setResult(RESULT_CANCEL, i);
            
            	clear_setup_garbage();
                
        		finish();
        		overridePendingTransition(R.anim.leftin,R.anim.leftout);
        	}
        }
        else if (v.getId() == R.id.upgrade_readme_button)
        {
        	showUpgradeReadme();
        }
    }
	
	/**
	 * Takes model and language from net_version.bin when a target IP was given, else from the
	 * extras or storage config, downloads that readme to tmp.txt on the main thread, decodes it
	 * and opens TextShowAct with the text under show_text. Whatever tmp.txt holds after the fetch
	 * is what gets shown.
	 */
	private void showUpgradeReadme(){
		Intent text_viewer_intent = new Intent(this, TextShowAct.class);
		
		String sd_model_str;
		String sd_language_str;
		
		if( mWifiIpStr != null) 
		{
    		String pkg_name = getPackageName();
    		String VersionBinPath = "/data/data/"+pkg_name+"/files/net_version.bin";      		
    		INIFile iniVersion = new INIFile(VersionBinPath);
    		sd_model_str = iniVersion.getStringProperty("firmware", "model");
    		sd_language_str = iniVersion.getStringProperty("firmware", "language");
    		iniVersion.getStringProperty("config","version");
    		
		}
		else
		{
        	sd_model_str=get_sd_conf_model();
        	sd_language_str=get_sd_conf_language();
        	get_sd_conf_version();
		}
		
        String server_txt_path=read_txt_info(sd_language_str,sd_model_str);
		
		download_firmware_txt(server_txt_path,sd_language_str,sd_model_str,-1);
        
		String readme_encoded_str=read_readme();
		String readme_decoded_str = LocalString(readme_encoded_str);
		mModifiedHistory = readme_decoded_str;
		
		if(mModifiedHistory != null)
		{
			text_viewer_intent.putExtra("show_text", mModifiedHistory);
		}
		startActivityForResult(text_viewer_intent, 0);

	}
	
	/**
	 * Stops and joins the thread like finish does, then clears the reference.
	 */
	public void onDestroy()
    {
    	super.onDestroy();
    	if( mFirmwareDownloadThread != null)
		{
    		// Stop the download thread and wait for it to end.
    		mFirmwareDownloadThread.setState(mFirmwareDownloadThread.STATE_DONE);
    		
			try {
				mFirmwareDownloadThread.interrupt();
				mFirmwareDownloadThread.join();
				mFirmwareDownloadThread=null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            	// Only RUNNING blocks back; while paused or after DONE the key goes to the
            	// platform default, which closes the activity through finish and so stops the
            	// thread.
            	if( mFirmwareDownloadThread != null && mFirmwareDownloadThread.mState == mFirmwareDownloadThread.STATE_RUNNING )
        		{
            		// The back key is swallowed while a download is running.
            		ret = true;
        		}
            	else
            	{
            		ret=super.onKeyDown(keyCode, event);
            	}
            	break;
            default:
            {
            	ret=super.onKeyDown(keyCode, event);
               	break;
            }
        }
        return ret;
	}
	
	/**
	 * Shows title with one button that takes no further action; back also dismisses it.
	 */
	public void alert_ok_dialog(String title)
	{
		String title_string = title;
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(title_string)
			.setCancelable(true)
			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
		
				}
			}).
			setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					dialog.dismiss();
		
				}
			});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

}
