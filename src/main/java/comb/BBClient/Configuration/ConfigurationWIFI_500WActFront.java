/*
 * Shows a list menu with an app-settings entry and a firmware-settings entry. It adds a third,
 * firmware-upgrade entry when a downloaded firmware file matches the connected model and language
 * and is at least as new. For Wi-Fi storage (type 2) on the 750LW, or on the listed models with
 * config version 1.060, the CommuManager is moved between modes around each step:
 * enterFileView(false) on create, enterSetting(true) before the advanced screen,
 * enterSetting(false) when a child returns, and enterFileView(true) on finish. Stream errors
 * reported by the manager reach uiHandler, which ends the activity with a network-error result. A
 * child result of CONF_RECONNECT starts CommuReConnectAsyncTask to reopen the link.
 */
package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import comb.BBClient.FirmwareUpgrader;
import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.WifiAccessHelper;
import comb.BBClient.glob_application;
import comb.android.common.MutableBoolean;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Registered with the CommuManager as its external-data listener, so device state and stream
 * events come in through onExternalDataChanged.
 */
public class ConfigurationWIFI_500WActFront extends ListActivity implements CommuDataExternalChangeListener, GlobalDefine{
	private static final String TAG = ConfigurationWIFI_500WActFront.class.getSimpleName();
	
	/**
	 * Set just before finish() on a global cancel or a network error, so the overridden finish()
	 * skips restoring file-view mode on a device that is already being abandoned.
	 */
	private boolean doGlobalCancel = false;

	private glob_application mGlobApplication;
	/**
	 * Value 2 means the target is reached over Wi-Fi and the IP, port, MAC and credential fields
	 * are filled; any other value means a storage path is used instead.
	 */
	private int mStorageType;
	private String mWifiIpStr;
	private String mWifiMacStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	private String mParamStr;

	/**
	 * Only assigned in onCreate when the model check passes, so a non-null manager there also
	 * marks a device that needs mode control; onActivityResult reassigns it from glob_application
	 * every time.
	 */
	private CommuManager mCommuManager;
	/**
	 * Created anew for each CONF_RECONNECT result, since an AsyncTask instance can only be
	 * executed once.
	 */
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	public static final String PREF_DEVICE_IP = "ip";
    public static final String PREF_DEVICE_PORT = "port";	
    public static final String PREF_DEVICE_MAC = "mac";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String PREF_STORAGE_MODE = "storage";
	
    private String mDefaultExternalRootPath;
    
    public static final String PREF_CONF_MODE = "mode";	
    public static final int CONF_RECONNECT = 100;
    public static final int APP_CONF = 0;
    public static final int FW_CONF = 1;
    public static final int UPGRADE_CONF = 2;
    public static final String PREF_OPER_PATH = "path";
    public static final String PREF_OPER_TYPE = "oper";
    
    /**
     * These four values come from intent extras and feed both the model check and the
     * upgrade-entry decision; equals() is called on the model and config names without a null
     * check.
     */
    private String mFWModelName;
    private String mFWLangName;
    private String mFWVersionName;
    private String mConfVersionName;

    public static final String LANGUAGE_US  = "US";
    public static final String LANGUAGE_UK  = "UK";
    public static final String LANGUAGE_KR  = "KR";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation rule is applied again in onActivityResult, so both places must be kept
		// in step.
		mGlobApplication = (glob_application)getApplicationContext();
		int ret = mGlobApplication.isAutoRotation();
        if (ret == 2) //isAutoRotation 결과가 2이면 세로, 1이면 가로, 그 외는 자동
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (ret == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
        if ( mStorageType == 2 )  //wifi정보는 wifi일 때만
        {
	        mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
	        mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
	        mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
	        mIdStr = getIntent().getExtras().getString(AUTH_ID);
	        mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
        }
        else
        {
        	mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
        }
        
        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
        
        //750LW 또는 설정 버전 1.060인 모델은 File View / Setting 모드 제어 필요
        if( mStorageType == 2 && 
        		(mFWModelName.equals("750LW") || (     
        		mConfVersionName.equals("1.060") && (
        		(mFWModelName.equals("600GW") ||
        		mFWModelName.equals("650GW") ||
        		mFWModelName.equals("500W") ||
        		mFWModelName.equals("500GW") ||
        		mFWModelName.equals("550GW"))))))
        { //AMBA 매니저 가져오기
        	// The manager comes from the application object, so any other screen that holds it
        	// shares the same connection.
        	mCommuManager = glob_application.getAmbaManager();
	        // enterFileView(false) is skipped when savedInstanceState is non-null, so a recreated
	        // activity does not send the mode command again; the manager is still kept and used
	        // for the menu size below.
	        if(mCommuManager != null && savedInstanceState == null) 
	        {
	        	mCommuManager.setOnExternalDataChangeListener(this);  // 외부 데이터 변화 감지..         
				int res;
				try {
					// Any exception or negative result from this call closes the menu at once via
					// super.finish(), which skips the overridden finish() and its mode restore.
					res = mCommuManager.enterFileView(false); //file view 진입시도
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					super.finish();
					return;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					super.finish();
					return;
				}
	     		if( res < 0 ) 
	        	{
	        		super.finish();
	        		return;
	        	}
	        } 
        }
        
        // The array length sets how many rows the list shows: 2 for the settings entries only, 3
        // when the upgrade entry is offered.
        String [] tmp_list;
        if( mCommuManager != null )
        { //다운로드된 펌웨어가 현재 모델/언어와 같고 버전이 같거나 높으면 업그레이드 항목 추가
        	// Each call reopens the info file and reads a different line, so the file is read
        	// three times; a missing file or short file gives null for the affected values.
        	String tmpDownloadedModelStr = get_downloaded_info( 0 );
        	String tmpDownloadedLanguageStr = get_downloaded_info( 1 );
        	String tmpDownloadedVersionStr = get_downloaded_info( 2 );
        	// A missing model on either side, or a model mismatch, always falls back to the
        	// two-entry menu.
        	if( (mFWModelName == null) || (tmpDownloadedModelStr == null) 
        			|| !mFWModelName.equals(tmpDownloadedModelStr) )
        	{
        		tmp_list = new String[2];
        	}
        	else
        	{
        		// Russian and RussianPublix are treated as one language family, so either
        		// downloaded variant matches either current variant.
        		if( mFWLangName.equals("Russian") || 
        			mFWLangName.equals("RussianPublix") )
        		{
        			if( !tmpDownloadedLanguageStr.equals("Russian") && 
                 		!tmpDownloadedLanguageStr.equals("RussianPublix") )
                		tmp_list = new String[2];
        			else
        			{
        				if( (mFWVersionName != null) && (tmpDownloadedVersionStr != null) )
        				{ 	
        					// Versions are compared as floats, so "1.010" against "1.002" gives
        					// 1.01 >= 1.002 and the upgrade row appears. "1.10" against "1.9"
        					// gives 1.1 < 1.9, and it does not.
        					float current_ver_num = Float.valueOf(mFWVersionName).floatValue();
        					float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr).floatValue();
        					if( downloaded_ver_num >= current_ver_num )
        						tmp_list = new String[3];
        					else
        						tmp_list = new String[2];
        				}
        				else
        					tmp_list = new String[2];
        			}
        		}
        		else if( !mFWLangName.equals(tmpDownloadedLanguageStr) )
            		tmp_list = new String[2];
                else
                { 	
                	if( (mFWVersionName != null) && (tmpDownloadedVersionStr != null) )
                	{ 	
	                	float current_ver_num = Float.valueOf(mFWVersionName).floatValue();
	                	float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr).floatValue();
	                	if( downloaded_ver_num >= current_ver_num )
	                		tmp_list = new String[3];
	                	else
	                		tmp_list = new String[2];
                	}
                	else
                		tmp_list = new String[2];
                } 
        	}  
        }
        else
        	tmp_list = new String[2];
        
        // Rows 0 and 1 are always filled; onListItemClick relies on this order.
        tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
        // The length check keeps index 2 in bounds when only two rows were allocated.
        if( (mCommuManager != null) && (tmp_list.length >= 3) )
        {
        	tmp_list[2] = getString(R.string.firmware_upgrade); //AMBA의 경우 업그레이드 항목 추가
        }
        
        // The adapter takes the array as built here, so the row count is fixed until the activity
        // is recreated.
        setListAdapter(new ArrayAdapter< String >(this,android.R.layout.simple_list_item_1,tmp_list));
        ListView lv=getListView();
        lv.setTextFilterEnabled(true);   

	}
	
    @Override
    protected void onListItemClick(ListView lv,View v,int position,long id){
        super.onListItemClick(lv,v,position,id);
        /* 인덱스 별 처리
        	인덱스 0 : App Setting
	        인덱스 1 : FW Setting
	        인덱스 2 : Upgrade
        */
        if( position == 2 )
	 	{
	 		// Row 2 only exists when the upgrade entry was added, so this branch is reached only
	 		// for a manager-backed device with a matching download.
	 		Intent i = new Intent(this,FirmwareUpgrader.class); //Upgrade시 필요한 값 전달
			i.putExtra("upgrade_model", mFWModelName);
			i.putExtra("upgrade_language", mFWLangName);
			i.putExtra("config_version", mConfVersionName);
			i.putExtra("target_ip", mWifiIpStr);
			i.putExtra("target_port", mWifiPortVal);
			startActivityForResult(i,0);
	 	}
        else
        {
            if( position == 0 )
            { //심플 설정창 별도처리
                // The simple settings screen gets only mode 2 and no connection or path extras.
                Intent i1 = new Intent(this,ConfigurationWIFI_750LWActMain.class);
                i1.putExtra("mode", 2);
                startActivityForResult(i1,0);
            }
            else if (position == 1) { //고급 설정창 별도 처리

                if (mStorageType == 2 && //AMBA 또는 750의 경우 IOControl 모드 제어 필요
                        (mFWModelName.equals("750LW") || (
                                mConfVersionName.equals("1.060") && (
                                        (mFWModelName.equals("600GW") ||
                                                mFWModelName.equals("650GW") ||
                                                mFWModelName.equals("500W") ||
                                                mFWModelName.equals("500GW") ||
                                                mFWModelName.equals("550GW")))))) {
                    if (mCommuManager != null) {

                        // Entering setting mode is refused while the device reports saving or
                        // already in setting, and the user only sees the info dialog; the screen
                        // stays on this menu.
                        if (mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()) {
                            int message_id = R.string.setting_mode_fail;
                            String err_str = getString(message_id);
                            AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
                            dialog1.setIcon(R.drawable.dinfo)
                                    .setMessage(err_str).setPositiveButton(getString(R.string.str_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            return;
                        }

                        int res;
                        try {
                            // Setting mode is entered before the advanced screen opens.
                            // onActivityResult leaves it again with enterSetting(false). A timeout
                            // or protocol error shows the dialog, as a negative result does.
                            res = mCommuManager.enterSetting(true);
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                            res = -1;
                        } catch (CommuInvalidProtocolException e) {
                            e.printStackTrace();
                            res = -1;
                        }
                        if (res < 0) {
                            int message_id = R.string.setting_mode_fail;
                            String err_str = getString(message_id);
                            AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
                            dialog1.setIcon(R.drawable.dinfo)
                                    .setMessage(err_str).setPositiveButton(getString(R.string.str_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            return;
                        }
                    }
                }

                // This intent is only reached when either no mode control is needed or
                // enterSetting(true) succeeded.
                Intent i = new Intent(ConfigurationWIFI_500WActFront.this, ConfigurationWIFI_750LWActMain.class);
                if (mStorageType == 2) //storage 형태에 따라서 파라메터 분기 처리
                {
                    i.putExtra(PREF_DEVICE_IP, mWifiIpStr);
                    i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
                    i.putExtra(AUTH_ID, mIdStr);
                    i.putExtra(AUTH_PASSWORD, mPasswordStr);
                    i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
                } else { //File 저장소인 경우 경로 전달
                    i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
                }
                // Mode 6 selects the advanced screen in the child activity; the same class opened
                // with mode 2 gives the simple screen from row 0.
                i.putExtra("mode", 6);
                i.putExtra("fw_model_name", mFWModelName);
                i.putExtra("fw_ver_name", mFWVersionName);
                i.putExtra("fw_conf_name", mConfVersionName);
                startActivityForResult(i, 0);
            }
        }
	}
    
    //다운로드된 펌웨어 정보 파일에서 한 줄을 읽어오는 함수
    private String get_downloaded_info( int info_type ) //info_type : 0(모델), 1(언어), 2(버전)
    {
    	String tmpInfoStr = null;
    	FileInputStream fis = null;
    	InputStreamReader isr = null;
    	BufferedReader br = null;
    	try
    	{
	    	String pkg_name = getPackageName();
			// The path is built by hand from the package name, matching the app's private files
			// directory layout.
			String internal_mem_dir = "/data/data/"+pkg_name+"/files/";
			String downloaded_info_file = internal_mem_dir+"downloaded_info.txt";
	        fis = new FileInputStream(downloaded_info_file);
	        isr = new InputStreamReader(fis);
	        br = new BufferedReader(isr);
	        if( info_type == 0 )
				tmpInfoStr = br.readLine();
	        else if( info_type == 1 )
	        {
	        	br.readLine();
	        	tmpInfoStr = br.readLine();
	        }
	        else if( info_type == 2 )
	        {
	        	br.readLine();
	        	br.readLine();
	        	tmpInfoStr = br.readLine();
	        }
    	}
		catch (FileNotFoundException e2) 
        {
        	// Errors are only logged, and the method returns whatever was read so far, usually
        	// null.
        	Log.e("BlackVue", " " + e2.getMessage());
			e2.printStackTrace();
		}
    	catch (IOException e) 
        {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} 
    	finally
    	{
    		// Each reader is closed on its own with close errors ignored, so one failed close does
    		// not stop the others.
    		if( br != null )
    		{
    			try 
    			{
    				br.close();
    			} 
    			catch (IOException e) 
    			{}
    		}
    		if( isr != null )
    		{
    			try 
    			{
    				isr.close();
    			} 
    			catch (IOException e1) 
    			{}
    		}
    		if( fis != null )
    		{
    			try
                {
    			    fis.close();
                }
                catch (IOException e)
                {}
    		}
    	}
    	return tmpInfoStr;
    }
    
   @Override
    public void finish() {
	   int res;;
	   // Every path through this method ends in super.finish(), whether the mode command succeeds,
	   // fails or throws; the mode command only delays it.
	   if( mStorageType == 2 )  //wifi정보는 wifi일 때만
	   { 	
		    if( doGlobalCancel )
		    {
		    	super.finish();
		    	return;
		    } 
		    // Same model test as onCreate, so only devices that were put into a different mode get
		    // file-view mode restored on exit.
		    if( mFWModelName.equals("750LW") ||  //AMBA 또는 750의 경우 IOControl 모드 제어 필요
		       ( mConfVersionName.equals("1.060") && (
		        ( mFWModelName.equals("600GW") ||
		          mFWModelName.equals("650GW") ||
		          mFWModelName.equals("500W") ||
		          mFWModelName.equals("500GW") ||
		          mFWModelName.equals("550GW"))) ) )
		    { 
		    	//종료 시 다시 File View 모드로 진입시킴
		    	if( mCommuManager != null ) 
			    {
	    			try {
	    				// This is the only call with true; onCreate and the reconnect task pass
	    				// false.
	    				res = mCommuManager.enterFileView(true);
	    			} catch (CommuTimeoutException e) {
	    				e.printStackTrace();
	    				super.finish();
	    				return;
	    			} catch (CommuInvalidProtocolException e) {
	    				e.printStackTrace();
	    				super.finish();
	    				return;
	    			}
	    			if( res < 0 ) 
			    	{
			    		super.finish();
			    		return;
			    	}
			    }   
		    }
	   }
        super.finish();
    }
    
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() calls finish(), so the overridden finish() still restores
        // file-view mode after this result is set.
        Intent i = new Intent();
        setResult(1500,i);
        super.onBackPressed();
    }

    /**
     * Built as a field, so it binds to the looper of the thread that constructs the activity, and
     * handleMessage runs there rather than on the listener's thread.
     */
    final Handler uiHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message_type_str = null;
			// Wi-Fi message types are looked up but no branch acts on them.
			message_type_str = msg.getData().getString("wifi_message_type");
			if( message_type_str != null && message_type_str.compareTo("weak_signal") == 0 ) 
			{
			}
			else if( message_type_str != null && message_type_str.compareTo("no_signal_end") == 0 ) 
			{ 
			}
			
			// CommuStateChanged is accepted but ignored; only CommuStreamError leads to any
			// action.
			message_type_str = msg.getData().getString("type");
			if( message_type_str != null && message_type_str.compareTo("CommuStateChanged") == 0 ) 
			{
			}
			else if( message_type_str != null && message_type_str.compareTo("CommuStreamError") == 0 ) 
			{   
				//통신 오류 시 세션 종료 처리
				Intent i = new Intent();
				// The result is set before finish() so the caller receives the network-error code.
				setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR,i);
				doGlobalCancel = true; //GlobalCancel을 셋팅하여 다음 finish시 추가로 처리되지 않도록 셋팅함
				finish();
			}
		}
	};

    @Override
    protected void onDestroy() {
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
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Reapplied on return because the child activity may have changed the requested
        // orientation.
        int ret = mGlobApplication.isAutoRotation();
        if (ret == 2) //isAutoRotation 결과가 2이면 세로, 1이면 가로, 그 외는 자동
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (ret == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        //glob_application으로 부터 CommuManager 인스턴스를 새로 받아옴
        mCommuManager = glob_application.getAmbaManager();
        // Re-registering makes this activity the listener again, since the child screen may have
        // set itself as the listener on the shared manager.
        if( mCommuManager != null )
        	mCommuManager.setOnExternalDataChangeListener(this);  // 외부 데이터 변화 감지..
        
        // Both global-cancel codes are passed up unchanged and set doGlobalCancel, so the chain of
        // activities closes without sending mode commands.
        if( resultCode == glob_application.GLOBAL_CANCEL )
        { 
        	Intent i = new Intent();
     		setResult(glob_application.GLOBAL_CANCEL,i);
     		doGlobalCancel = true; //GlobalCancel을 셋팅하여 다음 finish시 추가로 처리되지 않도록 셋팅함
        	finish();
        	return;
        }
        else if( resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR )
        { 
        	Intent i = new Intent();
     		setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR,i);
     		doGlobalCancel = true; //GlobalCancel을 셋팅하여 다음 finish시 추가로 처리되지 않도록 셋팅함
        	finish();
        	return;
        }
        else if( resultCode == CONF_RECONNECT )
        {
        	// The reconnect task uses the field read here, and it always targets the fixed
        	// access-point address, not mWifiIpStr.
        	mCommuManager = glob_application.getAmbaManager();
        	mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
			return;
        }
        else if( mStorageType == 2 && 
        		(mFWModelName.equals("750LW") ||( //AMBA 또는 750의 경우 IOControl 모드 제어 필요
        		 mConfVersionName.equals("1.060") && ( 
        		(mFWModelName.equals("600GW") ||
        		mFWModelName.equals("650GW") ||
        		mFWModelName.equals("500W") ||
        		mFWModelName.equals("500GW") ||
        		mFWModelName.equals("550GW")))) ) && mCommuManager != null ) 
        {
        			// Runs after any other result from any child on a mode-controlled device,
        			// including the simple and upgrade screens. Errors are only logged, so the
        			// device may stay in setting mode.
        			try {
        				mCommuManager.enterSetting(false);
        			} catch (CommuTimeoutException e) {
        				e.printStackTrace();
        			} catch (CommuInvalidProtocolException e) {
        				e.printStackTrace();
        			}
        }
    }
    
	/**
	 * May be invoked off the UI thread; it only packs the type into a Message for uiHandler.
	 */
	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) 
	{
		// Types 1000–1005 become CommuStateChanged, types 2, 3, 4, 5 and 10 become
		// CommuStreamError, and any other type is dropped.
		if( data_change_type == 1000 ||
			data_change_type == 1001 ||
			data_change_type == 1002 ||
			data_change_type == 1003 || 
			data_change_type == 1004 ||
			data_change_type == 1005 ) 		
		{ 
			/* AMBA의 Status가 여러 컨텍스트를 통해서 Control될 수 있으므로.  UI쓰레드에서만 담당하게 한다.*/
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
		else if( data_change_type == 2 ||
				 data_change_type == 3 || 
				 data_change_type == 10 ||
				 data_change_type == 4 ||
				 data_change_type == 5 ||
				 data_change_type == 10 ) 		
		{ 
			/* AMBA의 Status가 여러 컨텍스트를 통해서 Control될 수 있으므로.  UI쓰레드에서만 담당하게 한다.*/
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
	}

    /**
     * Inner class, so it uses the activity's mCommuManager and uiHandler directly. Errors are
     * reported only by posting to uiHandler.
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
	    private ProgressDialog dialog;
	    private MutableBoolean cancel_oper = new MutableBoolean(false);
	    /**
	     * Shadows the activity's field of the same name and is filled only through setIPStr before
	     * execute().
	     */
	    private String mWifiIpStr;
	    
	    public void setIPStr(String ipStr)
	    {
	    	mWifiIpStr = ipStr;
	    }
	    
	    /**
	     * Called instead of onPostExecute after cancel(), so the dialog is closed on both paths.
	     */
	    @Override
	    protected void onCancelled()
	    {
	        cancel_oper.setBoolean(true);
	        try
	        { //dismiss 중 발생하는 예외는 무시
	            if( dialog != null ) {
					dialog.dismiss();
					dialog = null;
				}
	        }
	        catch(Exception e){}
	    }
	    
	    @Override
	    protected void onPostExecute(Void result)
	    {
	        try
	        { //dismiss 중 발생하는 예외는 무시
	            if( dialog != null ) {
					dialog.dismiss();
					dialog = null;
				}
	        }
	        catch(Exception e){}
	        super.onPostExecute(result);
	    }
	
	    @Override
	    protected void onPreExecute()
	    {   
	        dialog = new ProgressDialog(ConfigurationWIFI_500WActFront.this);
	        dialog.setMessage(ConfigurationWIFI_500WActFront.this.getString(R.string.please_wait));
	        dialog.setIndeterminate(true);
	        // Not cancelable, so the user waits until the task closes the dialog.
	        dialog.setCancelable(false);
	        dialog.show();    
	        super.onPreExecute();
	    }
	
	    @Override
	    protected Void doInBackground(Void... params) {
	        Log.e(TAG, "Reconnect");
	        
	        try 
	        {
				// A fixed 3 s pause before the first open attempt.
				Thread.sleep(3000); //안정성을 위한 timer
	    	} 
	        catch (InterruptedException e1){
				e1.printStackTrace();
			}

	        // Counts failed tries of either kind, timeout or negative result; the counter is
	        // shared, so mixed failures add up to the same limit.
	        int retry = 0;
	        while(true)
	        {
	            int res;
				// Clearing the log before open lets the later polls see only events from this
				// attempt.
				mCommuManager.clearCallbackEventLog();
				try {
					res = mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e1) {
					// Each timeout counts as one try, with 1 s between tries. The fourth try
					// pushes retry to 4, which is over 3. It then posts CommuStreamError mode 5,
					// which ends the session with 8012.
					retry++;
					if( retry > 3 )
					{
						Message localMsg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "CommuStreamError");
						b.putInt("mode", 5);
						localMsg.setData(b);
						uiHandler.sendMessage(localMsg);    	
						try {
							if( dialog != null ) {
								dialog.dismiss();
								dialog = null;
							}
						}
						catch(Exception e){}
						return null;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
	            // The event log is polled once, then up to 30 more times with 1 s sleeps, so about
	            // 30 s. This wait runs even when open returned a negative value, so each such try
	            // can take that long.
	            boolean wait_res = mCommuManager.getCallbackEventLog();
	            int count = 0;
	            while( !wait_res && count < 30 ) //30sec wait
	            {
	           		wait_res = mCommuManager.getCallbackEventLog();
	           		count++;
	           		try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            }
	            // A negative open result counts as one try and loops again until the limit.
	            if( res < 0 )
	            {
	            	retry++;
	            	if( retry > 3 )
	            	{
	            		Message localMsg = uiHandler.obtainMessage();
	            		Bundle b = new Bundle();
	            		b.putString("type", "CommuStreamError");
	            		b.putInt("mode", 5);
	            		localMsg.setData(b);
	            		uiHandler.sendMessage(localMsg);
	            		return null;
	            	}
	            	continue;
	            }
	            
				try {
					// After a successful open the device is put back into file-view mode; a
					// failure here is only logged and the loop still ends.
					res = mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
	            // The loop only leaves here on success or through the two return paths once the
	            // retry limit is passed.
	            break;
	        }
	        // The dialog is closed from the background thread here and in the timeout path;
	        // onPostExecute also checks it, and the null assignment stops it from being dismissed
	        // twice.
	        try {
	        	if( dialog != null ) {
					dialog.dismiss();
					dialog = null;
				}
	        }
	        catch(Exception e){}
	        return null;
	    }
	}

}
