package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import comb.android.common.MutableBoolean;
import comb.commu.CommuDataExternalChangeListener;

import java.io.BufferedOutputStream;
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

public class WIFIListViewerAct extends Activity implements View.OnClickListener, View.OnLongClickListener, CommuDataExternalChangeListener, GlobalDefine
{
	private StorageManager mStorageManager;
	private WIFIFileManager mWIFIFileManager;
	private ProgressDialog progress_dialog;
	private ListView mListView;
	private ProgressThread mProgressThread = null; 
	private String mAuthIdStr;
	private String mAuthPasswordStr;
	private int mWifiPortVal;
	private String mWifiIpStr;
	
	
	private int checkSameFileExistInMemory()
	{
		int nRet = 0;
		
		if ((mWIFIFileManager.IsCutPathListExist() == false) && (mWIFIFileManager.IsSavePathListExist() == false))
		{
			if (mWIFIFileManager.IsSavePathExist() || mWIFIFileManager.IsCutPathExist() )
			{
				if (mStorageManager.IsEmulatedInternalStorageExist())
					nRet = mWIFIFileManager.IsSameFileListExistInMemory(true);
			}
		}
		else
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
				nRet = mWIFIFileManager.IsSameFileListExistInMemory(true);			
		}

		return nRet;
	}
	
	private int checkSameFileExistInPath(String path_str)
	{
		int nRet = 0;
				
		if ((mWIFIFileManager.IsCutPathListExist() == false) && (mWIFIFileManager.IsSavePathListExist() == false))
		{
			if (mWIFIFileManager.IsSavePathExist() || mWIFIFileManager.IsCutPathExist() )
			{
				if (mStorageManager.IsEmulatedInternalStorageExist())
					nRet = mWIFIFileManager.IsSameFileListExistInPath(true, path_str);
			}
		}
		else
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
				nRet = mWIFIFileManager.IsSameFileListExistInPath(true, path_str);			
		}
		
		return nRet;
	}

	private void ExecuteFileOperation(int option)
	{
		if ((mWIFIFileManager.IsCutPathListExist() == false) && (mWIFIFileManager.IsSavePathListExist() == false))
		{
			if (mWIFIFileManager.IsSavePathExist() || mWIFIFileManager.IsCutPathExist() )
			{
				progress_dialog = new ProgressDialog(this); 
				progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						
				if (mWIFIFileManager.IsCutPathExist())
				{
					if (option == 0)
					{
						String help_text = getString(R.string.move_text);
						progress_dialog.setMessage(help_text);
					}
					else if (option == 11)
					{
						String help_text = getString(R.string.backup_copy_text);
						progress_dialog.setMessage(help_text);
					}
					else if (option == 12)
					{
						String help_text = getString(R.string.backup_move_text);
						progress_dialog.setMessage(help_text);
					}
				}
				else
				{
					if (mWIFIFileManager.IsSavePathExist())
					{
						if (option == 0)
						{
							String help_text = getString(R.string.copy_text);
							progress_dialog.setMessage(help_text);
						}
						else if (option == 11)
						{
							String help_text = getString(R.string.backup_copy_text);
							progress_dialog.setMessage(help_text);
						}
						else if (option == 12)
						{
							String help_text = getString(R.string.backup_move_text);
							progress_dialog.setMessage(help_text);
						}
					}
				}
							
				progress_dialog.setCancelable(false);

				String cancel_text = getString(R.string.str_no);

				progress_dialog.setButton(cancel_text, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{	
						mProgressThread.stop_operation();
						progress_dialog.dismiss();
					}
				});	
			
				progress_dialog.show();
				
				mProgressThread = new ProgressThread(uiHander, option); 
				mProgressThread.start();
			}			
		}
		else
		{
			progress_dialog = new ProgressDialog(this); 
			progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							
			if (mWIFIFileManager.IsCutPathListExist())
			{
				if (option == 0)
				{
					String help_text = getString(R.string.move_text);
					progress_dialog.setMessage(help_text);
				}
				else if (option == 11)
				{
					String help_text = getString(R.string.backup_copy_text);
					progress_dialog.setMessage(help_text);
				}
				else if (option == 12)
				{
					String help_text = getString(R.string.backup_move_text);
					progress_dialog.setMessage(help_text);
				}
			}
			else
			{
				if (mWIFIFileManager.IsSavePathListExist())
				{
					if (option == 0)
					{
						String help_text = getString(R.string.copy_text);
						progress_dialog.setMessage(help_text);
					}
					else if (option == 11)
					{
						String help_text = getString(R.string.backup_copy_text);
						progress_dialog.setMessage(help_text);
					}
					else if (option == 12)
					{
						String help_text = getString(R.string.backup_move_text);
						progress_dialog.setMessage(help_text);
					}
				}			
			}
			
			progress_dialog.setCancelable(false);
						
			String cancel_text = getString(R.string.str_no);
			
			progress_dialog.setButton(cancel_text, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{	
					mProgressThread.stop_operation();
					progress_dialog.dismiss();
				}
			});	
			
			progress_dialog.show();
				
			mProgressThread = new ProgressThread(uiHander, option); 
			mProgressThread.start();
		}		
	}
	
	private void HighLightView(int index, boolean bActive)
	{
		int count = mListView.getCount();
		
		if (index < count)
		{
			View child = mListView.getChildAt(index- mListView.getFirstVisiblePosition());
			if (child != null)
			{
				TextView  title = (TextView) child.findViewById(R.id.label);
				
				if (bActive)
					title.setTypeface(null, Typeface.BOLD);
				else
					title.setTypeface(null, Typeface.NORMAL);
			}
		}
	}
	
	public void alert_ok_dialog(String title)
	{
		final String title_string = title;
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		
		alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() 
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
	
	private InputStream get_web_auth(String ip_str, String file_address)
	{
		InputStream res = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(
               new AuthScope(ip_str, mWifiPortVal), 
               new UsernamePasswordCredentials(mAuthIdStr, mAuthPasswordStr));
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		
		HttpResponse response;
		
		try 
		{
			response = httpclient.execute(httpget);
		} 
		catch (ClientProtocolException e1) 
		{		
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return res;
		} 
		catch (IOException e1) 
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return res;
		}

		InputStream instream = null;

		try 
		{
			instream = response.getEntity().getContent();
			res = instream;
		} 
		catch (IllegalStateException e2) 
		{
			e2.printStackTrace();
		} 
		catch (IOException e2) 
		{
			e2.printStackTrace();
		}	
		
		return res;
	}
	
	private InputStream get_web_auth_cancelable(String ip_str, String file_address, MutableBoolean cancel_oper)
	{
		InputStream res = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(
               new AuthScope(ip_str, mWifiPortVal), 
               new UsernamePasswordCredentials(mAuthIdStr, mAuthPasswordStr));
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		
		if (cancel_oper.getBoolean())
			return res;
		
		HttpResponse response;
		
		try 
		{
			response = httpclient.execute(httpget);
		} 
		catch (ClientProtocolException e1) 
		{		
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return null;
		} 
		catch (IOException e1) 
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return null;
		}

		if (cancel_oper.getBoolean())
			return res;
		
		InputStream instream = null;

		try 
		{
			instream = response.getEntity().getContent();
			res = instream;
		} 
		catch (IllegalStateException e2) 
		{
			e2.printStackTrace();
			return null;
		} 
		catch (IOException e2) 
		{
			e2.printStackTrace();
			return null;
		}	
		
		if (cancel_oper.getBoolean())
			return null;
		
		return res;
	}
	
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size) 
	{
		InputStream in = get_web_auth(ip_str, file_address);
				
		if (in == null)
			return -1;
		
		OutputStream out = null;
		FileOutputStream f_output = null;
		
		try 
		{
			f_output = openFileOutput(local_file_name, Context.MODE_PRIVATE);
			
			out = new BufferedOutputStream(f_output);

			byte[] buffer = new byte[65536];
			
			for (;;) 
			{
				int numRead = in.read(buffer);
				if (numRead == -1) 
				{
					break;
				}
				out.write(buffer, 0, numRead);
			}
		} 
		catch (FileNotFoundException e1) 
		{			
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return -1;
		} 
		catch (IOException e1) 
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return -1;
		} 
		finally 
		{
			try 
			{
				if (in != null) 
				{
					in.close();
				}
				if (out != null) 
				{
					out.close();
				}
				if (f_output != null) 
				{
					f_output.close();
				}
			} catch (IOException e) 
			{
			}
		}
		
	    return 0;
	}
	
	// Returns 0 on success, -1 on failure and -100 when cancelled.
	public int download_from_http_with_auth_cancelable(String ip_str, String file_address, String local_file_name, int type, long total_size, MutableBoolean cancel_oper) 
	{
		InputStream in = get_web_auth_cancelable(ip_str, file_address, cancel_oper);
			
		if (cancel_oper.getBoolean())
			return -100;
		
		if (in == null)
			return -1;
		
		OutputStream out = null;
		FileOutputStream f_output = null;
		
		try 
		{
			f_output = openFileOutput(local_file_name, MODE_PRIVATE);
			
			out = new BufferedOutputStream(f_output);

			byte[] buffer = new byte[65536];
			
			for (;;) 
			{
				int numRead = in.read(buffer);
				if (numRead == -1) 
				{
					break;
				}
				
				if (cancel_oper.getBoolean())
					return -100;
				
				out.write(buffer, 0, numRead);
			}
		} 
		catch (FileNotFoundException e1) 
		{			
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return -1;
		} 
		catch (IOException e1) 
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return -1;
		} 
		finally 
		{
			try 
			{
				if (in != null) 
				{
					in.close();
				}
				if (out != null) 
				{
					out.close();
				}
				if (f_output != null) 
				{
					f_output.close();
				}
			} catch (IOException e) 
			{
			}
		}
		
	    return 0;
	}
	
	public class ConfigurationAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			
			try 
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}	
			}
			catch (Exception e)
			{								
			}
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			try 
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}	
			}
			catch (Exception e)
			{								
			}

			super.onPostExecute(result);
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
		protected Void doInBackground(Void... params) 
		{
			if(mWifiIpStr != null)
			{
				int res = -1;
				String url_path_str = "";	
				
				if (glob_application.mIsAuthRequired)
				{
					url_path_str = "http://" + mAuthIdStr + ":" + mAuthPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
				}
				else
				{
					url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
				}
				
				res = download_from_http_with_auth_cancelable(mWifiIpStr, url_path_str, "net_version.bin", 0, -1, cancel_oper);
				
				if (res == -1)
				{
					Message localMsg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "ConfigFilesFail");
					localMsg.setData(b);
					uiHander.sendMessage(localMsg);
					return null;
				}
				else if (res == -100)
				{
					return null;
				}
				
				if (glob_application.mIsAuthRequired)
				{
					url_path_str = "http://" + mAuthIdStr + ":" + mAuthPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
				}
				else
				{
					url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
				}
				
				res = download_from_http_with_auth_cancelable(mWifiIpStr, url_path_str, "net_config.ini", 0, -1, cancel_oper);
				
				if (res == -1)
				{
					Message localMsg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "ConfigFilesFail");
					localMsg.setData(b);
					uiHander.sendMessage(localMsg);
					return null;
				}
				else if (res == -100)
				{
					return null;
				}					
			}

			Message localMsg = uiHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "ConfigFilesSuccess");
			localMsg.setData(b);
			uiHander.sendMessage(localMsg);
										
			try 
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}	
			}
			catch (Exception e)
			{								
			}
			
			return null;
		}

	}
	
	@Override
	public void onExternalDataChanged(int index, int mode, int value) 
	{
		if ( (index == 1000) || (index == 1001) || (index == 1002) ||
			 (index == 1003) || (index == 1004) || (index == 1005) )
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged");
			b.putInt("mode", index);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);			
		}
		else if ((index == 2)  ||
				 (index == 3)  ||
				 (index == 10) ||
				 (index == 4)  ||
				 (index == 5)  ||
				 (index == 10)) 
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", index);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);						
		}
	}	
}
