/*
 * Shows a small menu of file actions whose layout and buttons depend on intent extras, and hands
 * the user's choice back to the calling activity as a result intent. onCreate works in two passes
 * over the same extras. The first pass reads "from", "to" and "sub_opt", picks a layout and
 * attaches click listeners. The second pass sets enabled, focus and visibility by API level,
 * storage type and file mode, and stores the path, size and install path. onClick turns the
 * pressed button's id into an operation string, adds the stored values, sets result code 200 and
 * finishes with a slide animation. The upgrade, download and share actions first run the Wi-Fi
 * check; when it returns true, a blocking dialog finishes the activity without a result instead.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * All state lives in the fields below; nothing is kept across configuration changes beyond what
 * onCreate rebuilds from the starting intent.
 */
public class FileEditAct extends Activity implements View.OnClickListener {
	/**
	 * Values for the "oper" result extra; onClick puts exactly one of these into each result it
	 * sets.
	 */
	public final static String FILEOPER_OPER_TYPE = "oper";
	public final static String FILEOPER_OPER_COPY = "copy";
	public final static String FILEOPER_OPER_CUT = "cut";
	public final static String FILEOPER_OPER_PASTE = "paste";
	public final static String FILEOPER_OPER_DELETE = "delete";
	public final static String FILEOPER_OPER_CANCEL = "cancel";
	public final static String FILEOPER_OPER_BACKUP = "backup";
	public final static String FILEOPER_OPER_MOVE = "move";
	public final static String FILEOPER_OPER_FORMAT = "format";
	public final static String FILEOPER_OPER_UPGRADE = "upgrade";
	public final static String FILEOPER_OPER_DOWNLOAD = "download";
	public final static String FILEOPER_OPER_YOUTUBE_SHARE = "youtube_share";
	public final static String FILEOPER_OPER_MAKE_REMOVABLE_INTERNAL = "removable_internal";
	
    /**
     * Extra keys: the caller supplies file path, size, mode, storage type and install path, and
     * the result uses path_result and file_size.
     */
    public final static String FILEOPER_PATH_RESULT = "path_result";
    public final static String FILEOPER_FILE_PATH = "file_path";
    public final static String FILEOPER_FILE_SIZE = "file_size";
    public final static String FILEOPER_FILE_MODE = "file_mode";
    public final static String FILEOPER_STORAGE_TYPE = "storage_type";
    public final static String FILEOPER_INSTALL_PATH = "install_path";
    public final static String FILEOPER_MICRO_SD_PATH = "micro_sd_path";
    
    /**
     * Values of the "from" extra, which decides both passes of onCreate; "file" has no branch of
     * its own in the first pass and falls to its last else.
     */
    public final static String FILEOPER_FROM_TYPE = "from";
    public final static String FILEOPER_FROM_FILE = "file";
    public final static String FILEOPER_FROM_FILLED_DIR = "filled_dir";
    public final static String FILEOPER_FROM_EMPTY_DIR = "empty_dir";
    public final static String FILEOPER_FROM_BUTTON = "button";  
    
    /**
     * Values of the "to" extra; FILEOPER_TO_BACKUP and FILEOPER_OPER_BACKUP share the text
     * "backup" but are read under different keys, so they never collide.
     */
    public final static String FILEOPER_TO_TYPE = "to";
    public final static String FILEOPER_TO_DELETEALL = "deleteall";
    public final static String FILEOPER_TO_BACKUP = "backup";     
    public final static String FILEOPER_TO_REMOVABLE_INTERNAL = "removable_internal_dir";
    public final static String FILEOPER_TO_SD_MANAGER = "sd_manager";    
    public final static String FILEOPER_TO_DOWNLOAD_MANAGER = "download_manager";  
    
    /**
     * Values of the "sub_opt" extra, consulted only when "to" is backup and the source is not a
     * directory or the paste button.
     */
    public final static String FILEOPER_SUB_OPTION = "sub_opt";    
    public final static String FILEOPER_OPTION_NO_INTERNAL = "no_int";
    public final static String FILEOPER_OPTION_YES_INTERNAL = "yes_int"; 
    
    public final static String FILEOPER_TEXT_RESULT = "text_result";    
	/**
	 * Cancel also reports 200, so the caller must read the "oper" extra to tell a cancel from a
	 * real action.
	 */
	public final static int FILEOPER_RESULT_OK = 200;
    public final static int FILEOPER_RESULT_CANCEL = 201;    
    
    /**
     * A file_mode of 1 hides the move, share and delete buttons; a missing extra reads 0, which
     * counts as non-Wi-Fi mode.
     */
    public final static int FILEOPER_WIFI_MODE = 1;
	
	public final static String LANGUAGE_KR       =  "KR";
    public final static String LANGUAGE_US       =  "US";
    public final static String LANGUAGE_UK       =  "UK";
    
    /**
     * Only the buttons present in the chosen layout are looked up; the rest stay null for the life
     * of the activity.
     */
    private Button mCopyButton, mCutButton, mPasteButton, mDeleteButton, mCancelButton, mMoveButton, mYoutubeShareButton;
	private Button mFormatButton, mBackupButton, mUpgradeButton, mDownloadButton, mRemovableInternalButton;
    private TextView mTitleText;   
    
    /**
     * Set in the second pass for file, empty-dir and filled-dir sources; for the paste source it
     * stays null, so paste reports a null path.
     */
    private String mFilePath = null;
    /**
     * Read only for the file source; every other source leaves it 0, which backup, move and share
     * then report.
     */
    private long mFileSize = 0; 
    /**
     * Set only for an empty directory sent to the storage manager, and returned by the upgrade
     * button in place of the file path.
     */
    private String mInstallPath = null;
    /**
     * A value of 1 on API level 19 or later hides the delete button for a file; -1 is replaced in
     * onCreate, where a missing extra gives 0.
     */
    private int mStorageType = -1;
    
    // global data
	private glob_application mGlobApplication;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	   	// clear old data
    	mInstallPath = null;	
    	
    	// The cast holds only while the manifest's application class is glob_application; any
    	// other class throws ClassCastException here.
    	mGlobApplication = (glob_application) getApplicationContext();     	
    	
        // 2 locks portrait, 1 locks landscape, and any other value leaves orientation to the
        // system.
        int ret = mGlobApplication.isAutoRotation();
        if (ret == 2) {
        	// PORTRAIT SETTING
	        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        } else if (ret == 1) {
        	// LANDSCAPE SETTING
	        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
        } else {
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
        }
        
        Intent recv_intent = getIntent();
        // getExtras() is assumed non-null, so the caller must always start this activity with a
        // bundle; missing int extras read as 0.
        mStorageType = recv_intent.getExtras().getInt(FILEOPER_STORAGE_TYPE);
        
    	int file_mode = recv_intent.getExtras().getInt(FILEOPER_FILE_MODE);        	 
    	
    	// First pass: choose the layout and attach listeners. A null or empty "from" skips both
    	// passes and sets no content view.
    	String from_type = recv_intent.getExtras().getString(FILEOPER_FROM_TYPE);
    	if(from_type != null && from_type.compareTo("") != 0) {
        	// Paste source: only paste and cancel exist on this layout.
        	if(from_type.compareTo(FILEOPER_FROM_BUTTON) == 0) {
            	setContentView(R.layout.pastelayout);
            	
    	        /* title string setting */
    	        String tmp_string = getString(R.string.title_file_paste);   	                      
    	        mTitleText = (TextView) findViewById(R.id.text_message);
    	        mTitleText.setText(tmp_string);
    	        
    	        /* button setting */
    	        mPasteButton = (Button) findViewById(R.id.paste_button);
    	        mPasteButton.setClickable(true);
    	        mPasteButton.setOnClickListener(this);  	        
     		
    	        mCancelButton = (Button) findViewById(R.id.cancel_button);
    	        mCancelButton.setClickable(true);
    	        mCancelButton.setOnClickListener(this);     	        
        	} else if(from_type.compareTo(FILEOPER_FROM_EMPTY_DIR) == 0 || from_type.compareTo(FILEOPER_FROM_FILLED_DIR) == 0) {
        		String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);
            	String tmp_string = null;
            	if(to_type != null && to_type.compareTo("") != 0) {
                	if(to_type.compareTo(FILEOPER_TO_BACKUP) == 0) {
                		tmp_string = getString(R.string.title_folder_delete);
                		setContentView(R.layout.filedeletelayout);	                		
                	} else if(to_type.compareTo(FILEOPER_TO_DELETEALL) == 0) {
                		tmp_string = getString(R.string.title_storage_delete);
                		setContentView(R.layout.storagedeletelayout);
                	} else if(to_type.compareTo(FILEOPER_TO_SD_MANAGER) == 0) {
                		tmp_string = getString(R.string.title_storage_manager);
                		setContentView(R.layout.sd_manager_layout);	                		                		
                	} else if(to_type.compareTo(FILEOPER_TO_REMOVABLE_INTERNAL) == 0) {                		
                		tmp_string = getString(R.string.title_storage_manager);
                		setContentView(R.layout.removable_internal_layout);	                		                		
                	} else if(to_type.compareTo(FILEOPER_TO_DOWNLOAD_MANAGER) == 0) {
                		tmp_string = getString(R.string.title_storage_manager);
                		setContentView(R.layout.firmware_download_layout);	
                	}
                } else {
            		tmp_string = getString(R.string.title_folder_delete);
            		setContentView(R.layout.folderdeletelayout);	                		
                }   

    	        /* title string setting */    	        	                   
    	        mTitleText = (TextView) findViewById(R.id.text_message);
    	        mTitleText.setText(tmp_string);
    	        
    	        /* button setting */
    	        if(to_type != null && to_type.compareTo("") != 0) {
    	        	if(to_type.compareTo(FILEOPER_TO_SD_MANAGER) == 0) {
    	        		mUpgradeButton = (Button) findViewById(R.id.upgrade_button);
        	        	mUpgradeButton.setClickable(true);
        	        	mUpgradeButton.setOnClickListener(this);
    	        	} else if(to_type.compareTo(FILEOPER_TO_REMOVABLE_INTERNAL) == 0) {
    	        		mRemovableInternalButton = (Button) findViewById(R.id.create_removable_internal_button);
    	        		mRemovableInternalButton.setClickable(true);
    	        		mRemovableInternalButton.setOnClickListener(this);    	        		
    	        	} else if(to_type.compareTo(FILEOPER_TO_DOWNLOAD_MANAGER) == 0) {
    	        		mDownloadButton = (Button) findViewById(R.id.download_button);
    	        		mDownloadButton.setClickable(true);
			    		mDownloadButton.setOnClickListener(this);			    		
    	        	} else {
    	        		mDeleteButton = (Button) findViewById(R.id.delete_button);
        	        	mDeleteButton.setClickable(true);
        	        	mDeleteButton.setOnClickListener(this);        	        	       
    	        	}
    	        } else {
    	        	mDeleteButton = (Button) findViewById(R.id.delete_button);
    	        	mDeleteButton.setClickable(true);
    	        	mDeleteButton.setOnClickListener(this);        	        	
    	        }
    	        
    	        // Cancel is wired for every directory layout, whatever "to" is.
    	        mCancelButton = (Button) findViewById(R.id.cancel_button);
    	        mCancelButton.setClickable(true);
    	        mCancelButton.setOnClickListener(this);    	        
    	        
        	} else {
        		String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);
            	if(to_type != null && to_type.compareTo("") != 0) {
            		// With "to" set to backup, yes_int loads the backup layout with backup, move
            		// and share buttons, and no_int reuses the file delete layout with only a
            		// share button.
            		if(to_type.compareTo(FILEOPER_TO_BACKUP) == 0) {
            			String sub_opt = recv_intent.getExtras().getString(FILEOPER_SUB_OPTION);
            			if(sub_opt != null && sub_opt.compareTo("") != 0) {
                			if(sub_opt.compareTo(FILEOPER_OPTION_YES_INTERNAL) == 0) {
                				setContentView(R.layout.filebackuplayout);
                				
                    	        /* button setting */                				
                    	        mBackupButton = (Button) findViewById(R.id.backup_button);
                        	    mBackupButton.setClickable(true);
                    	        mBackupButton.setOnClickListener(this);
                        	    
                        	    // In Wi-Fi mode, move and share are looked up only so they can be
                        	    // hidden; they get no listeners and cannot be clicked.
                        	    if (file_mode!= FILEOPER_WIFI_MODE) {
	                    	        mMoveButton = (Button) findViewById(R.id.move_button);
	                        	    mMoveButton.setClickable(true);
	                    	        mMoveButton.setOnClickListener(this);   
                    	        
	                    	        mYoutubeShareButton = (Button) findViewById(R.id.youtube_share_button);                		
	                    	        mYoutubeShareButton.setClickable(true);
	                    	        mYoutubeShareButton.setOnClickListener(this);
                        	    } else { // WIFIMODE
                        	        mMoveButton = (Button) findViewById(R.id.move_button);                    		
                        	        mYoutubeShareButton = (Button) findViewById(R.id.youtube_share_button);     
                        	        
                        	        mMoveButton.setVisibility(View.GONE);
                        	        mYoutubeShareButton.setVisibility(View.GONE);
                        	    }
            				} else if(sub_opt.compareTo(FILEOPER_OPTION_NO_INTERNAL) == 0) {
    	                		// filedeletelayout is the same layout the directory branch uses
    	                		// for "to" = backup.
    	                		setContentView(R.layout.filedeletelayout);                		
            		    		
            		    		if (file_mode!= FILEOPER_WIFI_MODE) {
    	                			mYoutubeShareButton = (Button) findViewById(R.id.youtube_share_button);                		
    	    			    	    mYoutubeShareButton.setClickable(true);
    	    			    	    mYoutubeShareButton.setOnClickListener(this);
            		        	} else { // WIFIMODE
            		        		mYoutubeShareButton = (Button) findViewById(R.id.youtube_share_button);     
            		        	    mYoutubeShareButton.setVisibility(View.GONE);
            		        	}
            				}
            			}
            		}            		
                } else {
                	// Without "to", the plain edit layout offers copy, cut and share.
                	setContentView(R.layout.fileeditlayout);                    

                    mCopyButton = (Button) findViewById(R.id.copy_button);
    		    	mCopyButton.setClickable(true);
    		        mCopyButton.setOnClickListener(this);	        
    		    
    		        mCutButton = (Button) findViewById(R.id.cut_button);
    		    	mCutButton.setClickable(true);
    		    	mCutButton.setOnClickListener(this);	    
    		    	
    		        mYoutubeShareButton = (Button) findViewById(R.id.youtube_share_button);                		
    			    mYoutubeShareButton.setClickable(true);
    			    mYoutubeShareButton.setOnClickListener(this);
               }
    	    
                /* title string setting */
    	        String tmp_string = getString(R.string.title_file_edit);   	                      
    	        mTitleText = (TextView) findViewById(R.id.text_message);
    	        mTitleText.setText(tmp_string);
    	        
                // Delete is wired on every layout of this branch but hidden in Wi-Fi mode.
                if (file_mode!= FILEOPER_WIFI_MODE) {
	    	        mDeleteButton = (Button) findViewById(R.id.delete_button);
	    		    mDeleteButton.setClickable(true);
	    	    	mDeleteButton.setOnClickListener(this);	                    		    	    	
        	    } else { // WIFIMODE
		        	// DELETE BUTTON
		    	    mDeleteButton = (Button) findViewById(R.id.delete_button);
		    	    mDeleteButton.setVisibility(View.GONE);
        	    }
                
			    mCancelButton = (Button) findViewById(R.id.cancel_button);
			    mCancelButton.setClickable(true);
			    mCancelButton.setOnClickListener(this);		    
        	}
    	}
    	
    	// Second pass: it re-reads "from" and adjusts the buttons found in the first pass, so each
    	// branch here must touch only buttons that the matching first-pass branch looked up.
    	from_type = recv_intent.getExtras().getString(FILEOPER_FROM_TYPE);        	
    	if(from_type != null && from_type.compareTo("") != 0) {
        	if(from_type.compareTo(FILEOPER_FROM_BUTTON) == 0) {
		        mPasteButton.setEnabled(true);
		        mPasteButton.setFocusable(true);
		        mPasteButton.setVisibility(View.VISIBLE);

		        mCancelButton.setEnabled(true);
		        mCancelButton.setFocusable(true);
	         	mCancelButton.setVisibility(View.VISIBLE);	 				        	
        	} else if(from_type.compareTo(FILEOPER_FROM_FILE) == 0) {			
        		String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);
        		if(to_type != null && to_type.compareTo("") != 0) {
            		if(to_type.compareTo(FILEOPER_TO_BACKUP) == 0) {
            			String sub_opt = recv_intent.getExtras().getString(FILEOPER_SUB_OPTION);
            			if(sub_opt != null && sub_opt.compareTo("") != 0) {
                			if(sub_opt.compareTo(FILEOPER_OPTION_YES_INTERNAL) == 0) {
                				mBackupButton.setEnabled(true);
         				        mBackupButton.setFocusable(true);                    			
         				        mBackupButton.setVisibility(View.VISIBLE);
         				        
         				        // Outside Wi-Fi mode, move is enabled but shown only below API
         				        // level 19. Example: file_mode 0 on API 21 shows backup and share,
         				        // while move stays gone.
         				        if (file_mode!= FILEOPER_WIFI_MODE) {
	                				mMoveButton.setEnabled(true);
	                			    mMoveButton.setFocusable(true);     
	                			    
	                			    if (Build.VERSION.SDK_INT >= 19) {
		                			    mMoveButton.setVisibility(View.GONE);		             
	                			    } else {	                			    		           
		                			    mMoveButton.setVisibility(View.VISIBLE);		             
	                			    }
	        
	                			    mYoutubeShareButton.setEnabled(true);
	         			        	mYoutubeShareButton.setFocusable(true);  
	         			        	mYoutubeShareButton.setVisibility(View.VISIBLE);	 			        	
         				        } else { // WIFIMODE
         				        	mMoveButton.setVisibility(View.GONE);
         				        	mYoutubeShareButton.setVisibility(View.GONE);
         				        }
                			} else if(sub_opt.compareTo(FILEOPER_OPTION_NO_INTERNAL) == 0) {
                			}
            			}
            		}            		
        		} else {
        	        // With no "to", copy, cut and share are made visible, mirroring the edit
        	        // layout wired in the first pass.
        	        mCopyButton.setEnabled(true);
                    mCopyButton.setFocusable(true);
                    mCopyButton.setVisibility(View.VISIBLE);	
        
                    mCutButton.setEnabled(true);
                    mCutButton.setFocusable(true);
             	    mCutButton.setVisibility(View.VISIBLE);	  
             	    
	    			mYoutubeShareButton.setEnabled(true);
	             	mYoutubeShareButton.setFocusable(true);  
	             	mYoutubeShareButton.setVisibility(View.VISIBLE);	                 	                    
        		}
        		
		        // Delete stays visible unless Wi-Fi mode is on, or storage type is 1 on API level
		        // 19 or later. Example: storage type 1 on API 18 shows it, on API 19 hides it, and
		        // storage type 0 always shows it outside Wi-Fi mode.
		        if (file_mode!= FILEOPER_WIFI_MODE) {
			        mDeleteButton.setEnabled(true);
			    	mDeleteButton.setFocusable(true);	                    		    	
         		    
         		    if(mStorageType == 1){
         		    	if(Build.VERSION.SDK_INT >= 19) {
		    		    	mDeleteButton.setVisibility(View.GONE);
         		        } else {
		        			mDeleteButton.setVisibility(View.VISIBLE);
         		        }
         		    } else {
			        	mDeleteButton.setVisibility(View.VISIBLE);
         		    }	                    		    
         	    } else { // WIFIMODE
		        	mDeleteButton.setVisibility(View.GONE);
         	    }
		        	        
		        mCancelButton.setEnabled(true);
		        mCancelButton.setFocusable(true);
	         	mCancelButton.setVisibility(View.VISIBLE);
        	    
		        // Path and size are stored last; onClick reads them only after a button press.
		        mFilePath = recv_intent.getExtras().getString(FILEOPER_FILE_PATH);
		        mFileSize = recv_intent.getExtras().getLong(FILEOPER_FILE_SIZE);                	    	
        	} else if(from_type.compareTo(FILEOPER_FROM_EMPTY_DIR) == 0) {
    	        // An empty directory carries a path but no size, so mFileSize stays 0.
    	        mFilePath = recv_intent.getExtras().getString(FILEOPER_FILE_PATH);
        		String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);
        		if(to_type != null && to_type.compareTo("") != 0) {
        	    	if(to_type.compareTo(FILEOPER_TO_SD_MANAGER) == 0) {
        	    		// The lookup and listener repeat the first pass. Upgrade is hidden from
        	    		// API level 19 on, yet the install path is still stored.
        	    		mUpgradeButton = (Button) findViewById(R.id.upgrade_button);
        	    		mUpgradeButton.setClickable(true);
        	    		mUpgradeButton.setOnClickListener(this);
        		    	if(Build.VERSION.SDK_INT >= 19){
        		    		mUpgradeButton.setVisibility(View.GONE);        		    		
        		    	}
        		    	mInstallPath = recv_intent.getExtras().getString(FILEOPER_INSTALL_PATH);
        	    	} else if(to_type.compareTo(FILEOPER_TO_REMOVABLE_INTERNAL) == 0) {
    	        		mRemovableInternalButton = (Button) findViewById(R.id.create_removable_internal_button);
    	        		mRemovableInternalButton.setClickable(true);
    	        		mRemovableInternalButton.setOnClickListener(this);
        	    	} else if(to_type.compareTo(FILEOPER_TO_DOWNLOAD_MANAGER) == 0) {
    	        		mDownloadButton = (Button) findViewById(R.id.download_button);
    	        		mDownloadButton.setClickable(true);
    	        		mDownloadButton.setOnClickListener(this);
    	        	} else {
        		    	// For backup and deleteall the delete button is shown; with no "to" this
        		    	// block is skipped and delete keeps the visibility set by its layout.
        		    	mDeleteButton.setEnabled(true);
        		    	mDeleteButton.setFocusable(true);                    		    	
        		    	mDeleteButton.setVisibility(View.VISIBLE);
        		    }        		
        		}

	        	mCancelButton.setEnabled(true);
	        	mCancelButton.setFocusable(true);
	        	mCancelButton.setVisibility(View.VISIBLE);        	
        	} else if(from_type.compareTo(FILEOPER_FROM_FILLED_DIR) == 0) {
    	        // A filled directory never reads "to" in this pass; it always shows delete and
    	        // cancel.
    	        mFilePath = recv_intent.getExtras().getString(FILEOPER_FILE_PATH);
    	        
		    	mDeleteButton.setEnabled(true);
		    	mDeleteButton.setFocusable(true);                    		    	
		    	mDeleteButton.setVisibility(View.VISIBLE);
	        	
	        	mCancelButton.setEnabled(true);
	        	mCancelButton.setFocusable(true);
	        	mCancelButton.setVisibility(View.VISIBLE);
        	}        	
    	}	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}   
	
    /**
     * Returns true only when Wi-Fi is enabled, the connection has non-null SSID and BSSID, and
     * WifiAccessHelper.isBlackVueMac accepts the BSSID; every other case returns false.
     */
    public boolean isConnectedBlackVueAP() {
    	boolean ret;
    	
    	// getSystemService may return null, which is treated like Wi-Fi being off.
    	WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);

	    if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
	    	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
	    	// SSID ====================================================
	    	String tmpSSID= wifiInfo.getSSID();
	    	if (tmpSSID != null) {
                // The platform reports SSIDs wrapped in double quotes; these are stripped,
                // although only nullness of the SSID matters below.
                tmpSSID = tmpSSID.replaceAll("\"","");
	    	    // BSSID ====================================================
	    	    String tmpMac = wifiInfo.getBSSID();
	    	    if (tmpSSID != null && tmpMac != null) {
	    	    	
	    			// The decision rests on the access point's BSSID alone, not on the network
	    			// name.
	    			ret = WifiAccessHelper.isBlackVueMac(tmpMac);
	    			
	    			if (ret == true) {
	    				return true;
	    			}	    
	    			else {
	    				return false;
	    			}
   	    	    }	    		    		
   	    	    else {
  				  return false;
   	    	    }
   	    	}	    		    		
		    else {
			  return false;
		    }
	    }
	    else {
     	    return false;
	    }
	}    
    
    /**
     * Shows a cancelable message with one confirm button; the confirm handler is empty because the
     * dialog closes on the press, and a cancel dismisses it explicitly.
     */
    public void alert_ok_dialog(String title) {
		String title_string = title;

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton( getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
		
							public void onClick(DialogInterface dialog,
									int id) {

							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();

					}
				});
	    // Create the alert dialog
	    AlertDialog alert = alt_bld.create();
	    
	    alert.setIcon(R.drawable.dinfo);
	    
	    alert.show();
	}    

	/**
	 * Each branch that does not return falls through to finish below, so the result is always set
	 * before the activity closes.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.copy_button) {
			Intent i = new Intent();	
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_COPY);	
			// The chosen path is sent back unchanged; this activity touches no files and leaves
			// the operation to the caller.
			i.putExtra(FILEOPER_PATH_RESULT, mFilePath);	
			setResult(FILEOPER_RESULT_OK, i);
		} else if(v.getId() == R.id.cut_button) {
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_CUT);	
			i.putExtra(FILEOPER_PATH_RESULT, mFilePath);	
			setResult(FILEOPER_RESULT_OK, i);			
		} else if(v.getId() == R.id.paste_button) {
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_PASTE);	
			i.putExtra(FILEOPER_PATH_RESULT, mFilePath);	
			setResult(FILEOPER_RESULT_OK, i);
		} else if(v.getId() == R.id.delete_button) {
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_DELETE);	
			i.putExtra(FILEOPER_PATH_RESULT, mFilePath);	
			setResult(FILEOPER_RESULT_OK, i);						
		} else if(v.getId() == R.id.cancel_button) {    
			// Cancel sends only the operation, with no path or size.
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_CANCEL);	
			setResult(FILEOPER_RESULT_OK, i);
		} else if(v.getId() == R.id.backup_button) {    
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_BACKUP);	
			i.putExtra(FILEOPER_PATH_RESULT, mFilePath);	
			// Backup and move also return the size, which is 0 unless the source was a file.
			i.putExtra(FILEOPER_FILE_SIZE, mFileSize);
			setResult(FILEOPER_RESULT_OK, i);
		} else if(v.getId() == R.id.move_button) {
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_MOVE);	
			i.putExtra(FILEOPER_PATH_RESULT, mFilePath);	
			i.putExtra(FILEOPER_FILE_SIZE, mFileSize);			
			setResult(FILEOPER_RESULT_OK, i);
		} else if(v.getId() == R.id.upgrade_button) {
			// If the Wi-Fi check returns true, a non-cancelable dialog appears and its button
			// finishes the activity; the return skips setResult, so the caller receives no
			// operation.
			boolean tmpConnected = isConnectedBlackVueAP();
			if(tmpConnected) {	
				String internet_error = getString(R.string.only_no_wifi_function);
				String title_string = internet_error;

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(title_string).setCancelable(false)
						.setPositiveButton( getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
				
									public void onClick(DialogInterface dialog,
											int id) {
										FileEditAct.this.finish();
										FileEditAct.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);                    	

									}
								});
			    // Create the alert dialog
			    AlertDialog alert = alt_bld.create();
			    
			    alert.setIcon(R.drawable.dinfo);
			    
			    alert.show();				
			    
				return;
			}			
			
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_UPGRADE);	
			// Upgrade returns the install path, not mFilePath; it is null unless the source was an
			// empty directory with "to" = sd_manager.
			i.putExtra(FILEOPER_PATH_RESULT, mInstallPath);	
			setResult(FILEOPER_RESULT_OK, i);
		} else if(v.getId() == R.id.download_button) {
			// Same Wi-Fi gate as upgrade; on success only the operation is returned, with no path.
			boolean tmpConnected = isConnectedBlackVueAP();
			if(tmpConnected) {	
				String internet_error = getString(R.string.only_no_wifi_function);
				String title_string = internet_error;

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(title_string).setCancelable(false)
						.setPositiveButton( getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
				
									public void onClick(DialogInterface dialog,
											int id) {
										FileEditAct.this.finish();
										FileEditAct.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);                    	

									}
								});
			    // Create the alert dialog
			    AlertDialog alert = alt_bld.create();
			    
			    alert.setIcon(R.drawable.dinfo);
			    
			    alert.show();				
			    
				return;
			}			
			
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_DOWNLOAD);	
			setResult(FILEOPER_RESULT_OK, i);
		} else if(v.getId() == R.id.youtube_share_button) {	
			// Same Wi-Fi gate; on success sharing returns both size and path.
			boolean tmpConnected = isConnectedBlackVueAP();
			if(tmpConnected) {	
				String internet_error = getString(R.string.only_no_wifi_function);
				String title_string = internet_error;

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(title_string).setCancelable(false)
						.setPositiveButton( getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
				
									public void onClick(DialogInterface dialog,
											int id) {
										FileEditAct.this.finish();
										FileEditAct.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);                    	

									}
								});
			    // Create the alert dialog
			    AlertDialog alert = alt_bld.create();
			    
			    alert.setIcon(R.drawable.dinfo);
			    
			    alert.show();				
			    
				return;
			}			
			
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_YOUTUBE_SHARE);
			i.putExtra(FILEOPER_FILE_SIZE, mFileSize);			
			i.putExtra(FILEOPER_PATH_RESULT, mFilePath);				
			setResult(FILEOPER_RESULT_OK, i);
		} else if(v.getId() == R.id.create_removable_internal_button) {    
			// Returns only the operation; the caller needs no path for this action.
			Intent i = new Intent();
			i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_MAKE_REMOVABLE_INTERNAL);	
			setResult(FILEOPER_RESULT_OK, i);			
		}
		
		// A view id not listed above still finishes here, with no result set.
		FileEditAct.this.finish();
		// The transition is overridden right after finish so this activity leaves with the
		// left-slide animation.
		FileEditAct.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);    
	}    
}
