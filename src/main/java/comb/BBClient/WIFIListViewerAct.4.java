package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

// Activity that browses and manages the files of a device reached over Wi-Fi.
public class WIFIListViewerAct extends Activity
									  implements View.OnClickListener,
									  			 View.OnLongClickListener,
									  			 CommuDataExternalChangeListener,
									  			 GlobalDefine
{
	private static final String TAG = WIFIListViewerAct.class.getSimpleName();
	
	private StorageManager mStorageManager 						= null;
	
	//WIFI
	private String mWifiIpStr 						            = null;
	private int mWifiPortVal 	 			                    = 0;
	private String mAuthIdStr									= null;
	private String mAuthPasswordStr								= null;
	private WIFIFileManager mWIFIFileManager					= null;
	private int mStorageType									= 0;
	private String mCurrentPath									= null;
	private String[][] mFileArray 								= null;
	private int mFilterData 									= 0;

	public long mFileSize 							            = 0;
	
	private ProgressThread mProgressThread 						= null;
	private FileListThread mFileListThread 						= null;
	private boolean mMultiMode 									= false;
	
	public Timer mTimer 										= null;
	private INIFile AppIniConfig 								= null;
	private MediaPlayer mMediaChecker 							= null;
	private String mFWModelName 								= null;
	private String mFWVersionName 								= null;
	private String mConfVersionName 							= null;
	private CommuManager mCommuManager 							= null;

	private LinearLayout mMultiChoiceLayout 					= null;
	private LinearLayout mNormalChoiceLayout 					= null;
	private LinearLayout mYoutubeChoiceLayout 					= null;
	private ArrayList<String> mMultiSelectPathArray 			= null;
	private ArrayList<Long> mMultiSelectFileSizeArray 			= null;
	private glob_application	mGlobApplication    			= null;
	private PeekAsyncTask mPeekAsyncTask						= null;
	private boolean doGlobalCancel								= false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if( mMultiMode == true)
				{
					mMultiMode = false;
					mNormalChoiceLayout.setVisibility(View.VISIBLE);
					mMultiChoiceLayout.setVisibility(View.GONE);
					mYoutubeChoiceLayout.setVisibility(View.GONE);
					if(mMultiSelectPathArray != null)
					{
						mMultiSelectPathArray.clear();
						mMultiSelectPathArray = null;
						mMultiSelectFileSizeArray.clear();
						mMultiSelectFileSizeArray = null;
					}

					mWIFIFileManager.SetPathListToCopyPathList(null, null);
					mWIFIFileManager.SetPathListToCutPathList(null, null);

					mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
					ListUpdate();
					break;
				}
				else
				{
					if(mStorageType == 0)
					{
						Intent i = new Intent();
						i.putExtra("process", "none");
						setResult(1, i);
					}
					else
					{
						Intent i = new Intent();
						i.putExtra("process", "none");
						setResult(RESULT_CANCELED, i);
					}
					finish();
					overridePendingTransition(R.anim.zoomenter, R.anim.zoomout);
				}
				// falls through to the default key handling
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(mTimer != null)
		{
			mTimer.cancel();
		}
		
		//END THREAD              
		if(mProgressThread != null)
		{
			mProgressThread.setState(0);
			try 
			{
				mProgressThread.interrupt();
				mProgressThread.join(); 
				mProgressThread = null;			   
		    } 
		    catch (InterruptedException e) 
		    { 
		    	e.printStackTrace();
		    }  		
		}
				
		//END THREAD              
		if(mFileListThread != null)
		{
			mFileListThread.setState(0);
			try 
			{
				mFileListThread.interrupt();
				mFileListThread.join(); 
				mFileListThread = null;			   
		    } 
		    catch (InterruptedException e) 
		    { 
		    	e.printStackTrace();
		    } 
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String result_str;
		String PathString;		
		String result_path_str;
		long result_path_size;

		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			if(ret == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );

		if( mFWModelName.equals("750LW") ||
			(mConfVersionName.equals("1.060") &&
			 ( mFWModelName.equals("600GW") ||
		       mFWModelName.equals("650GW") ||
			   mFWModelName.equals("500W") ||
		       mFWModelName.equals("500GW") ||
		       mFWModelName.equals("550GW") ||
		       mFWModelName.equals("650GW1CH") ||
		       mFWModelName.equals("550GW1CH")
		     )
		    )
		  )
		{
			mCommuManager = glob_application.getAmbaManager();

			if(mCommuManager != null)
				mCommuManager.setOnExternalDataChangeListener( this );
		}

		if(resultCode == 8011)
		{
			Intent i = new Intent();
			setResult(8011, i);
			doGlobalCancel = true;
			finish();
		}
		else
			if(resultCode == 8012)
			{
				mCommuManager = glob_application.getAmbaManager();
				if(mCommuManager != null)
				{
					try {
						mCommuManager.close();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
					mCommuManager = null;
				}
				
				Intent i = new Intent();
				setResult(8012, i);
				doGlobalCancel = true;
				finish();
			}
			else if(resultCode == 200)
			{
				result_str = data.getExtras().getString("oper");
				if(result_str != null && result_str.compareTo("") != 0)
				{
					if(result_str.compareTo("cancel") == 0)
					{
						return;
					}
					
					PathString = data.getExtras().getString("path_result");
					if(PathString != null && PathString.compareTo("") != 0)
					{
						if(result_str.compareTo("copy") == 0)  //COPY BUTTON
						{
							long tmp_size = Long.valueOf(mFileSize);
							mWIFIFileManager.SetPathToSavePath(PathString, tmp_size);
							SetPasteState(true);
						}
						else
							if(result_str.compareTo("cut") == 0) //CUT BUTTON
							{
								long tmp_size = Long.valueOf(mFileSize);
								mWIFIFileManager.SetPathToCutPath(PathString, tmp_size);
								ListUpdate();
								SetPasteState(true);
							}
							else
								if(result_str.compareTo("paste") == 0) //PASTE BUTTON
								{
								}
								else
									if(result_str.compareTo("delete") == 0) //DELTE BUTTON
									{
										File tmp_file = new File(PathString);
										boolean isFolder = false;
										if (tmp_file.exists())
											if(tmp_file.isDirectory())
												isFolder = true;

										int result = mWIFIFileManager.DeleteCurrentPath(PathString);
										if(result == -1)
										{
											android.widget.Toast.makeText(this, R.string.folder_delete_error, Toast.LENGTH_SHORT).show();
										}

										mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
										SetPasteState(false);
										ListUpdate();
									}
									else
										if(result_str.compareTo("backup") == 0 || result_str.compareTo("move") == 0)
										{
											if(result_str.compareTo("backup") == 0) //BACKUP BUTTON
											{
												long tmp_size = Long.valueOf(mFileSize);
												mWIFIFileManager.SetPathToSavePath(PathString, tmp_size);

												String ask_string = getString(R.string.do_you_want_to_overwrite);
												String ask_ok_string = getString(R.string.overwrite_area_yes);
												String ask_cancel_string = getString(R.string.overwrite_area_no);

												if( checkSameFileExistInMemory() < 0)
												{
													AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
													alt_bld.setMessage(ask_string)
														   .setCancelable(false)
													       .setPositiveButton( ask_ok_string,
																		       new DialogInterface.OnClickListener()
													       							{
															 								public void onClick(DialogInterface dialog, int id)
															 								{
															 									ExecuteFileOperation(11);
															 								}
													       							}
													    		             )
													       .setNegativeButton( ask_cancel_string,
													    		   			   new DialogInterface.OnClickListener()
													    		   			   		{
															   									public void onClick(DialogInterface dialog, int id)
																   								{
																   									dialog.cancel();
																   								}
															   								}
												               		)
												       ;
												     AlertDialog alert = alt_bld.create();
												     alert.setIcon(R.drawable.dinfo);
												     alert.show();
												}
												else
												{
													ExecuteFileOperation(11);
												}
											}
											else
												if(result_str.compareTo("move") == 0)//MOVE BUTTON
												{
													long tmp_size = Long.valueOf(mFileSize);
													mWIFIFileManager.SetPathToCutPath(PathString, tmp_size);

													String ask_string = getString(R.string.do_you_want_to_overwrite);
													String ask_ok_string = getString(R.string.overwrite_area_yes);
													String ask_cancel_string = getString(R.string.overwrite_area_no);

													if( checkSameFileExistInMemory() < 0)
													{
														AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
														alt_bld.setMessage(ask_string)
													 		   .setCancelable(false)
													 	       .setPositiveButton( ask_ok_string,
														    		   			   new DialogInterface.OnClickListener()
														       							{
																 								public void onClick(DialogInterface dialog, int id)
																 								{
																 									ExecuteFileOperation(12);
																 								}
														       							}
													 	   		   )
													 	       .setNegativeButton( ask_cancel_string,
													 	    		               new DialogInterface.OnClickListener()
														 	    		               		{
																							 	public void onClick(DialogInterface dialog, int id)
																								{
													                                         		dialog.cancel();
																								}
																							}
													 	       )
													 	       ;
														AlertDialog alert = alt_bld.create();
														alert.setIcon(R.drawable.dinfo);
														alert.show();
													}
													else
													{
														ExecuteFileOperation(12);
													}
												}
										}
										else
											if(result_str.compareTo("youtube_share") == 0)
											{
												result_path_str	= data.getExtras().getString("path_result");					    
												result_path_size = data.getExtras().getLong("file_size");

												Intent youtube_uploader_intent = new Intent(this, YoutubeAct.class);
												youtube_uploader_intent.putExtra( "file_name", result_path_str );
												youtube_uploader_intent.putExtra( "file_size", result_path_size );
												youtube_uploader_intent.putExtra( "device_ip", mWifiIpStr );
												youtube_uploader_intent.putExtra( "auth_id", mAuthIdStr );
												youtube_uploader_intent.putExtra( "auth_password", mAuthPasswordStr );
												startActivityForResult(youtube_uploader_intent, 0);
											}
					}
				}
			}// end of if(resultCode == 200) 
			else if(resultCode == 300)
			{
				int result_val = data.getExtras().getInt("filter_val");
				mStorageManager.SetFilterAttribute(result_val);
				mFilterData = result_val;
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				mPeekAsyncTask = new PeekAsyncTask();
				mPeekAsyncTask.execute();
			}
			else if(resultCode == 801 || resultCode == 800)
			{
				if(mStorageType == 0)
				{
					mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
				}
				else
				{
					mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
				}

				String backup_path = mStorageManager.GetDefaultInternalVideoPath();

				mWIFIFileManager.SetRootPath(mCurrentPath);
				mWIFIFileManager.SetDefaultPath(mCurrentPath);
				mWIFIFileManager.SetSDVideoPath(mCurrentPath);
				mWIFIFileManager.SetBackupPath(backup_path);

				mPeekAsyncTask = new PeekAsyncTask();
				mPeekAsyncTask.execute();
			}

		
			else if(resultCode == 3011 || resultCode == 3010)
			{
				mPeekAsyncTask = new PeekAsyncTask();
				mPeekAsyncTask.execute();
			}
			else if(resultCode == 1500 || resultCode == 1501 || resultCode == 1502)
			{
				if(resultCode == 1502)
				{
					finish();
				}
				else
				{
					mPeekAsyncTask = new PeekAsyncTask();
					mPeekAsyncTask.execute();
				}
			}
			else if(resultCode == 3001 || resultCode == 3000 ||
					resultCode == 3002 || resultCode == 3003)
			{
				if( resultCode == 3002 )
				{
					finish();
				}
				else
				{
					mPeekAsyncTask = new PeekAsyncTask();
					mPeekAsyncTask.execute();
				}
			}
			else
			{
				if(resultCode == 1501 || resultCode == 1500)
				{
					mPeekAsyncTask = new PeekAsyncTask();
					mPeekAsyncTask.execute();
				}
				else //INIT
				{
					if(mStorageManager == null)
					{
						mStorageManager = new StorageManager();
						mStorageManager.CreateStorageManager(this);
					}
					
					if(mStorageType == 0) //INTERNAL
					{
						mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
					}
					else //EXTERNAL
					{
						mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
					}
					
					String backup_path = mStorageManager.GetDefaultInternalVideoPath();
					
					if(mWIFIFileManager == null)
					{
						mWIFIFileManager = new WIFIFileManager();
					    mWIFIFileManager.CreateWIFIFileManager();
					    mWIFIFileManager.SetIP(mWifiIpStr);
					    mWIFIFileManager.SetPort(mWifiPortVal);
					    mWIFIFileManager.SetRootPath(mCurrentPath);
					    mWIFIFileManager.SetDefaultPath(mCurrentPath);
					    mWIFIFileManager.SetSDVideoPath(mCurrentPath);
					    mWIFIFileManager.SetBackupPath(backup_path);
					    mWIFIFileManager.SetInternalSubstitutionExist(mStorageManager.IsInternalSubstitutionExist());
					}
					
					mWIFIFileManager.SetRootPath(mCurrentPath);
				    mWIFIFileManager.SetDefaultPath(mCurrentPath);
				    mWIFIFileManager.SetSDVideoPath(mCurrentPath);
				    mWIFIFileManager.SetBackupPath(backup_path);
				    mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				    
				    mPeekAsyncTask = new PeekAsyncTask();
				    mPeekAsyncTask.execute();
				}
			}
	}

	public void PlayThisURL(String tmp_file, boolean multiFlag, final MutableBoolean cancel_oper)
	{
		if(cancel_oper.getBoolean())
		{
			return;
		}
		
		String result_str = ReadDefaultPlayerConfig();	
		if(cancel_oper.getBoolean())
		{
			return;
		}
		
		if(result_str != null && result_str.compareTo("0") == 0)
		{
			try
			{
				String search_class = "com.google.android.maps";
				boolean hasLibraryInstalled = false;
				String[] installedLibraries = getPackageManager().getSystemSharedLibraryNames();
				if(installedLibraries != null)
				{					
					for(String s : installedLibraries)
					{
						if(search_class.compareTo(s) == 0)
						{
							hasLibraryInstalled = true;
	                      	break;
						}
					}
				}

				if(hasLibraryInstalled == true)
				{
	            	Intent player_intent = new Intent(this, UnifiedViewAct.class);
	            	player_intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + tmp_file );
	            	player_intent.putExtra( "device_ip", mWifiIpStr );
	            	player_intent.putExtra( "device_port", mWifiPortVal );
	            	player_intent.putExtra( "auth_id", mAuthIdStr );
	            	player_intent.putExtra( "auth_password", mAuthPasswordStr );
	            	player_intent.putExtra("SECOND_EXIST", multiFlag);
	            	player_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	player_intent.putExtra("fw_model_name", mFWModelName);
	            	player_intent.putExtra("fw_ver_name", mFWVersionName);
	            	player_intent.putExtra("fw_conf_name", mConfVersionName);
	            	startActivityForResult(player_intent, 0);
				}
				else
				{
            	Intent player_intent = new Intent(this, UnifiedViewOriginalAct.class);
            	player_intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + tmp_file );
            	player_intent.putExtra( "device_ip", mWifiIpStr );
            	player_intent.putExtra( "device_port", mWifiPortVal );
            	player_intent.putExtra( "auth_id", mAuthIdStr );
            	player_intent.putExtra( "auth_password", mAuthPasswordStr );
            	player_intent.putExtra("SECOND_EXIST", multiFlag);
            	player_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	player_intent.putExtra("fw_model_name", mFWModelName);
            	player_intent.putExtra("fw_ver_name", mFWVersionName);
            	player_intent.putExtra("fw_conf_name", mConfVersionName);
            	startActivityForResult(player_intent, 0);
				}
			}
			catch (ActivityNotFoundException anfe)
			{
				anfe.printStackTrace();
			}
		}
		else
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + tmp_file ), "video/*");
				intent.putExtra("device_ip", mWifiIpStr);
				intent.putExtra( "device_port", mWifiPortVal );
				intent.putExtra( "auth_id", mAuthIdStr );
				intent.putExtra( "auth_password", mAuthPasswordStr );
				intent.putExtra("SECOND_EXIST", multiFlag);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivityForResult(intent, 0);
			}
			catch (ActivityNotFoundException anfe)
			{
				anfe.printStackTrace();
			}
		}		
	}
	
	public int is_hw_codec_play_possible(String tmp_file)
	{
		int ret = 0;
		try {
			if(mMediaChecker == null)
			{
				mMediaChecker = new MediaPlayer();
			}

			mMediaChecker.setDataSource(tmp_file);
			mMediaChecker.prepare();
		} 
		catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			ret = -1;
		}
		catch (Throwable e)
		{
			// other throwables are ignored; the checker is released below
		}

		mMediaChecker.release();
		mMediaChecker = null;
		
		return ret;		
	}
	
	public String ReadDefaultPlayerConfig()
	{
		String tmp_pkg_name =  getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/"; 
		String tmp_file_path 	= internal_mem_dir + "prog2.ini"; 
		
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini",  Context.MODE_PRIVATE);
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		AppIniConfig  = new INIFile(tmp_file.getPath());
		String USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		if(USEPLAYER == null)
		{
			USEPLAYER = "0";
		}
		
		return USEPLAYER;
	}

	public String ReadWIFISignalCheckerConfig()
	{
		String tmp_pkg_name =  glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/"; 
		String tmp_file_path 	= internal_mem_dir + "prog2.ini"; 
		
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini",  Context.MODE_PRIVATE);
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		AppIniConfig  = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}
	
	public String ReadSWPlayerCheckerConfig()
	{
		String tmp_pkg_name =  glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/"; 
		String tmp_file_path 	= internal_mem_dir + "prog2.ini"; 
		
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini",  Context.MODE_PRIVATE);
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		AppIniConfig  = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}

	public void WriteSWPlayerCheckerConfig(String val)
	{
		String tmp_pkg_name =  getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/"; 
		String tmp_file_path 	= internal_mem_dir + "prog2.ini"; 
		
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini",  Context.MODE_PRIVATE);
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		AppIniConfig  = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
		AppIniConfig.save();
	}
	
	@Override
	public boolean onLongClick(View view)
	{
		switch(view.getId())
		{
		case R.id.wholelayout:
			break;
		}
		return true;
	}

	private void set_locale_english()
	{
		Locale locale = getResources().getConfiguration().locale;
		String locale1 = Locale.getDefault().getCountry();
		if(locale1.compareTo("US") == 0 || locale1.compareTo("UK") == 0 || locale1.compareTo("KR") == 0 )
		{
			return;
		}

		Configuration c = new Configuration(getResources().getConfiguration());
		c.locale = Locale.ENGLISH;
		getResources().updateConfiguration(c,
		getResources()
		.getDisplayMetrics());
	}
	
	// Shows a dialog that closes the activity when the Wi-Fi signal is too weak.
	public boolean checkWeakRssiAndQuit()
	{
        boolean ret = false;

		String wifiSignal = ReadWIFISignalCheckerConfig();
		if (wifiSignal == null || wifiSignal.compareTo("1") != 0)
		{
			WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			
			if (wifiInfo.getRssi() < -80)
			{
				String title_string = getString(R.string.no_wifi_signal_error);

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		        alt_bld.setMessage(title_string)
		        .setCancelable(true)
		            .setPositiveButton(getString(R.string.str_yes), 
		        		    new DialogInterface.OnClickListener() 
		        		    {
		        		    public void onClick(DialogInterface dialog, int id) 
		        		    {
		        		    	dialog.dismiss();
		        		    	finish(); 
		        		    }
		        		});
		         alt_bld.setOnCancelListener(
		        		    new DialogInterface.OnCancelListener()
		        		    {
		        		        public void onCancel(DialogInterface dialog) 
		        		        {
		        		            dialog.dismiss();
		        		        }
		        		    }
		        );         
		        AlertDialog alert = alt_bld.create();
			    alert.setIcon(R.drawable.dinfo);
		        alert.show();
		        
				ret = true;
			}
		}
        
        return ret;
	}

}
