package comb.BBClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import comb.android.common.MutableBoolean;
import comb.commu.CommuDataExternalChangeListener;
import org.apache.http.impl.client.DefaultHttpClient;

public class WIFIListViewerAct extends Activity implements View.OnClickListener,View.OnLongClickListener,CommuDataExternalChangeListener, GlobalDefine {

	private String mAuthIdStr;
	private String mAuthPasswordStr;
	private String[][] mFileArray;
	private String mCurrentPath;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private StorageManager mStorageManager;
	private WIFIFileManager mWIFIFileManager;
	
	/**
	 * Probes the device for /Config/version.bin and, when no login is needed, downloads it and
	 * loads the file list for mCurrentPath. onPostExecute reports the outcome to uiHander.
	 */
	public class PeekAsyncTask extends AsyncTask<Void, String, Void> {
	    private ProgressDialog dialog;
	    private MutableBoolean cancel_oper = new MutableBoolean(false);
	    private boolean mIsLoginRequired = false;
	    private boolean mFileListSuccess = false;

	    public boolean isFileListFinished() {
	    	return mFileListSuccess;
	    }
	    
	    @Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}
		}

		@Override
	    protected void onPostExecute(Void result)
	    {
			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}

			// Sends one message: PeekSuccess when login is needed, PeekFileListSuccess when the
			// list loaded, otherwise PeekLoginFail. An early -100 return from doInBackground
			// leaves both flags false, so it ends up as PeekLoginFail.
			if (!cancel_oper.getBoolean()){
		    	if (mIsLoginRequired){
					Message msg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type","PeekSuccess");
					msg.setData(b);
					uiHander.sendMessage(msg);
		    	}
		    	else {
		    		if (mFileListSuccess){
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type","PeekFileListSuccess");
						msg.setData(b);
						uiHander.sendMessage(msg);
		    		}
		    		else {
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type","PeekLoginFail");
						msg.setData(b);
						uiHander.sendMessage(msg);
		    		}
		    	}
				super.onPostExecute(result);
			}
	    }

	    @Override
	    protected void onPreExecute()
	    {
	    	dialog = new ProgressDialog(WIFIListViewerAct.this);
	    	dialog.setTitle(getString(R.string.network_data_loading));
	    	dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false); 
		    dialog.show();
		    super.onPreExecute();
	    }

		@Override
		protected Void doInBackground(Void... params) {
			long startTime = System.currentTimeMillis();
			DefaultHttpClient httpclient = new DefaultHttpClient();
			int ret;

	    	String url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
	    			"/Config/version.bin";
			ret = mWIFIFileManager.peek_web_auth_cancelable(url_path_str,httpclient,cancel_oper);

			// A first -1 gets exactly one retry after 3000 ms. Only a second -1 marks auth as
			// required. A -100 at either try ends the task at once, with no retry.
			if (ret == -1){
				// retry once after a short wait
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ret = mWIFIFileManager.peek_web_auth_cancelable(url_path_str,httpclient,cancel_oper);
				if (ret == -1){
					glob_application.mIsAuthRequired = true;
				}
				else if (ret == -100){
					try {
						if (dialog != null){
							dialog.dismiss();
							dialog = null;
						}
					}
					catch (Exception e){
						
					}

					// The dialog is nulled here so that onPostExecute skips dismissing it again.
					return null;
				}
				else {
					glob_application.mIsAuthRequired = false;
				}
			}
			else if (ret == -100){
				try {
					if (dialog != null){
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception e){
					
				}

				return null;
			}
			else{
				glob_application.mIsAuthRequired = false;
			}

			// Copies the shared global flag into this task, because onPostExecute reads
			// mIsLoginRequired, not the global.
			if (!glob_application.mIsAuthRequired){
				mIsLoginRequired = false;
			}
			else {
				mIsLoginRequired = true;
			}

			if (!mIsLoginRequired){
		    	String current_path_str = mCurrentPath;
		    	glob_application.mIsAuthRequired = false;

				String id_str = "";
				String pass_str = "";
				String file_address;

				if (!glob_application.mIsAuthRequired){
					file_address = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
			    			"/Config/version.bin";
				}
				else 
				{
					file_address = "http://" + id_str + ":" + pass_str + "@" + mWifiIpStr + ":" + 
			    			String.valueOf(mWifiPortVal) +
					    	"/Config/version.bin";
				}

				ret = mWIFIFileManager.download_from_http_with_auth_cancelable(mWifiIpStr,
						file_address,"net_version.bin",id_str,pass_str,0,-1,cancel_oper);
				// Same rule as the probe: one retry after 3000 ms on -1. A -1 or -100 after that
				// leaves mFileListSuccess false and skips listing.
				if (ret == -1){
					// retry once after a short wait
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ret = mWIFIFileManager.download_from_http_with_auth_cancelable(mWifiIpStr,
							file_address,"net_version.bin",id_str,pass_str,0,-1,cancel_oper);
					if (ret == -1){
						mFileListSuccess = false;
						try {
							if (dialog != null){
								dialog.dismiss();
								dialog = null;
							}
						}
						catch (Exception e){
							
						}

						return null;
					}
					else if (ret == -100){
						mFileListSuccess = false;
						try {
							if (dialog != null){
								dialog.dismiss();
								dialog = null;
							}
						}
						catch (Exception e){
							
						}

						return null;
					}
				}
				else{
					if (ret == -100){
						mFileListSuccess = false;
						try {
							if (dialog != null){
								dialog.dismiss();
								dialog = null;
							}
						}
						catch (Exception e){
							
						}

						return null;
					}
				}

				// Credentials are stored in the activity and in mWIFIFileManager before
				// GetFileList, so the listing uses them.
				mAuthIdStr = id_str;
				mAuthPasswordStr = pass_str;

				mWIFIFileManager.SetAuth(id_str, pass_str);
				
				// mFileArray is replaced from this background thread. The UI should read it only
				// after the success message arrives.
				mFileArray = mWIFIFileManager.GetFileList(current_path_str);

				mFileListSuccess = true;
			}

			// keep the progress dialog visible for at least two seconds
			if (System.currentTimeMillis() - startTime < 2000){
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}

			return null;
		}
	}
	
	/**
	 * doInBackground does no work. Playback starts in onPostExecute on the UI thread, so setPath
	 * and setMultiSupport must be called before execute.
	 */
	private class PlayWifiFileAsyncTask extends AsyncTask<Void, String, Void> {
	    private ProgressDialog dialog;
	    private String mFilePathStr;
	    private boolean mMultiFlag;
	    private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}
		}
	    
	    public void setPath(String filePathStr){
		    mFilePathStr = filePathStr;
	    }
	    
	    public void setMultiSupport(boolean multi_flag){
	    	mMultiFlag = multi_flag;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result)
	    {
			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}

			PlayThisURL(mFilePathStr,mMultiFlag,cancel_oper);
			super.onPostExecute(result);
	    }

	    @Override
	    protected void onPreExecute()
	    {
	    	dialog = new ProgressDialog(WIFIListViewerAct.this);
	    	dialog.setTitle(getString(R.string.preparing_for_playback));
	    	dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false); 
		    dialog.show();
		    super.onPreExecute();
	    }

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		} 
	}
	
	private class PeekThread extends Thread {
		Handler mHandler;

		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		int mState;
		String id_str;
    	String pass_str;
    	String current_path_str;
    	MutableBoolean cancel_openration = null;

		PeekThread(Handler h){
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		public void setState(int state) {
			mState = state;
		}
		
		@Override
		public void run(){
			mState = STATE_RUNNING;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			int ret;

			String url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
	    			"/Config/version.bin";
			// Unlike PeekAsyncTask, any negative result counts as auth required, with no retry.
			// PeekSuccess is sent in every case, so the handler must check mIsAuthRequired.
			ret = mWIFIFileManager.peek_web_auth(url_path_str,httpclient);
			if (ret < 0){
				glob_application.mIsAuthRequired = true;
			}
			else {
				glob_application.mIsAuthRequired = false;
			}

			Message msg = uiHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type","PeekSuccess");
			msg.setData(b);
			uiHander.sendMessage(msg);
		}
	}

	private class FileListThread extends Thread {
		Handler mHandler;

		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		int mState;
		String id_str;
    	String pass_str;
    	String current_path_str;
    	MutableBoolean cancel_openration = null;

		FileListThread(Handler h){
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		public void setAuth(String new_id_str, String new_pass_str){
			id_str = new_id_str;
			pass_str = new_pass_str;
		}
		
		public void setCurrentPath(String new_path_str){
			current_path_str = new_path_str;
		}
		
		public void setState(int state) {
			mState = state;
		}
		
		@Override
		public void run(){
			// Clearing the flag first means the URL below is always built without credentials.
			glob_application.mIsAuthRequired = false;

			mState = STATE_RUNNING;
			int ret;

			if (mState == STATE_RUNNING){
				String url_path_str;
				if (glob_application.mIsAuthRequired){
			    	url_path_str = "http://" + id_str + ":" + pass_str + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
			    			"/Config/version.bin";
				}
				else 
				{
			    	url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
			    			"/Config/version.bin";
				}
				ret = mWIFIFileManager.download_from_http_with_auth(mWifiIpStr,
						url_path_str,"net_version.bin",id_str,pass_str,0,-1);

				// Any negative result sends LoginFail and returns. The previously stored
				// credentials and file list stay unchanged.
				if (ret < 0){
					Message msg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type","LoginFail");
					msg.setData(b);
					uiHander.sendMessage(msg);
					return;
				}

				mAuthIdStr = id_str;
				mAuthPasswordStr = pass_str;

				mWIFIFileManager.SetAuth(id_str, pass_str);
				
				mFileArray = mWIFIFileManager.GetFileList(current_path_str);
				
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type","FileListSuccess");
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
		}
	}

	static class ViewHolder {
		ImageView icon;
		TextView label;
	}

	private class ProgressThread extends Thread {
		Handler mHandler;
		int mOption;

		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		int mState;
		int total;
		MutableBoolean cancel_openration = null;

		ProgressThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_openration = new MutableBoolean(false);
		}

		@Override
		public void run() {
			int result;

			mState = STATE_RUNNING;
			total = 0;

			// Loops while mState stays STATE_RUNNING. Only setState from another thread ends the
			// loop.
			while (mState == STATE_RUNNING) {
				// The boolean passed tells ExecuteBackupOper whether emulated internal storage
				// exists.
				if (!mStorageManager.IsEmulatedInternalStorageExist()){
					result = mWIFIFileManager.ExecuteBackupOper(mHandler,false,cancel_openration);
				}
				else {
					result = mWIFIFileManager.ExecuteBackupOper(mHandler,true,cancel_openration);
				}

				// Save, cut and copy paths are cleared after every pass, whatever the result.
				mWIFIFileManager.SetPathToSavePath(null,-1);
				mWIFIFileManager.SetPathToCutPath(null,-1);
				mWIFIFileManager.SetPathListToCopyPathList(null, null);
				mWIFIFileManager.SetPathListToCutPathList(null, null);
				
				// A negative result is forwarded as exception_type under the "exception" message,
				// and the loop carries on.
				if (result < 0){
					Message msg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type","exception");
					b.putInt("exception_type",result);
					msg.setData(b);
					uiHander.sendMessage(msg);
				}
			}
		}

		/**
		 * Only raises the cancel flag seen by ExecuteBackupOper. It does not change mState, so the
		 * loop keeps running until setState is called.
		 */
		public void stop_operation(){
			cancel_openration.setBoolean(true);
		}

		public void setState(int state) {
			mState = state;
		}
	}
}
