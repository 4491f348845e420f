package comb.BBClient.Configuration;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.android.common.MutableBoolean;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

public class ConfigurationWIFI_750LWActMain extends PreferenceActivity
		implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,CommuDataExternalChangeListener,GlobalDefine {
	private static final String TAG = ConfigurationWIFI_750LWActMain.class.getSimpleName();
	private CommuManager mCommuManager;
	private UploadAsyncTask mUploadAsyncTask = null;


	@Override
	protected void onDestroy() {
		// The preference screen can be null, so the unregister is guarded against that case.
		if (getPreferenceScreen() != null) {
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();


	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the upload task is cancelled on pause. cancel(true) also interrupts its thread, and
		// the retry sleeps catch and log that interrupt.
		if (mUploadAsyncTask != null) {
			mUploadAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
		// Codes 1000 to 1005 are forwarded as CommuStateChanged and codes 2, 3, 4, 5 and 10 as
		// CommuStreamError, each with the original code in "mode". Any other code is dropped.
		// Posting to uiHandler moves the handling onto that handler's looper thread.
		switch (data_change_type) {
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
				{
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStateChanged");
				b.putInt("mode", data_change_type);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				}
				break;

			case 2:
			case 3:
			case 10:
			case 4:
			case 5:
			{
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", data_change_type);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
				break;

		}

	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			{
				dialog = new ProgressDialog(ConfigurationWIFI_750LWActMain.this);
				dialog.setTitle(getString(R.string.in_processing));
				dialog.setMessage(getString(R.string.please_wait));
				dialog.setIndeterminate(true);
				// Not cancelable, so only the task's own dismiss paths close this dialog.
				dialog.setCancelable(false);
				dialog.show();
			}

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Starts negative so that a missing manager is reported as a failure.
				int ret = -1;
				if (mCommuManager != null) {
					ret = mCommuManager.setTime();
				}
				// Success closes and drops the shared manager, so any later task in this screen
				// finds it null, keeps ret at -1 and reports failure.
				if (ret >= 0) {
					try {
						if (mCommuManager != null) {
							mCommuManager.close();
							mCommuManager = null;
						}
					} catch (CommuTimeoutException ce) {
						ce.printStackTrace();
					}
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				} else {
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException ce) {
				ce.printStackTrace();
				try {
					// Each path clears the field after dismissing, so later dismiss calls in this
					// task do nothing.
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			} catch (CommuInvalidProtocolException iae) {
				iae.printStackTrace();
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			return  null;
		}

	}




	/**
	 * config 項目一覧
	 */
	enum ENUM_INI_CATEGORY {
		E_BlackVuePlayer,
		E_BlackVueWiFiSignal,
		E_AppAutoRotation,
		E_SWPlayer,
		E_TimeZone,

		E_ImageSetting,

		E_PROFILETYPE,
		E_VideoQuality,
		E_Brightness,
        E_Brightness_Rear,
		E_NormalRecord,
		E_VoiceRecord,
		E_DateDisplay,
		E_SpeedUnit,
		E_NormalRecordTime,
		E_EventRecordTime,
		E_StorageSetting,
		E_StorageRate,
		E_AutoParking,
		E_FileFormat,
		E_NORMALSENSOR1,
		E_NORMALSENSOR2,
		E_NORMALSENSOR3,
		E_PARKINGSENSOR1,
		E_PARKINGSENSOR2,
		E_PARKINGSENSOR3,
		E_MOTIONSENSOR,
		E_SPEEDALERT,
		E_LED2,
		E_NORMALCOLOR,
		E_PARKINGCOLOR,
		E_STARTVOICE,
		E_NORMALSTARTVOICE,
		E_EVENTSTARTVOICE,
		E_CHANGERECORDMODEVOICE,
		E_PARKINGMODEVOICE,
		E_ENDVOICE,
		E_SPEAKEROUT,
		E_VOLUME,
		E_AVOUT,
		E_USERINFO,
		E_AUTH_LOGIN_INFO,
		E_AUTORUN,

        E_ScreenBrightness,
		E_ScreenOnTime,
		E_RearMirror,
		E_BatterySaveMode,
		E_SafetyVoltage,
		E_SafetyTime,
		E_SafetyFormatPeriod,
        E_RearLRInversion,
		E_LanguageSelect
	}

	/**
	 * コンフィグスレッド
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>  {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";

		/**
		 * Call this before execute(); doInBackground sends whatever value is set at that point.
		 */
		public void setLanguage(final String language) {
			strLanguage = language;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			{
				dialog = new ProgressDialog(ConfigurationWIFI_750LWActMain.this);
				dialog.setTitle(getString(R.string.in_processing));
				dialog.setMessage(getString(R.string.please_wait));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
			}

			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				int ret = -1;

				if (mCommuManager != null) {
					ret = mCommuManager.setLanguage(strLanguage);
				}

				// Any non-negative reply from setLanguage counts as success.
				if (ret >= 0) {
					try {
						if (mCommuManager != null) {
							mCommuManager.close();
							mCommuManager = null;
						}
					} catch (CommuTimeoutException ce) {
						ce.printStackTrace();
					}
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				} else {
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException ce) {
				ce.printStackTrace();
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;

			} catch (CommuInvalidProtocolException iae) {
				iae.printStackTrace();
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			return  null;
		}

	}

	/**
	 * コンフィグスレッド
	 */
	private class UploadAsyncTask extends AsyncTask<Void, String, Void>  {
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;

		public boolean isFileListFinished()
		{
			return mFileListSuccess;
		}

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			// This is the same non-cancelable progress dialog as in the other tasks, titled for
			// uploading.
			dialog = new ProgressDialog(ConfigurationWIFI_750LWActMain.this);
			dialog.setTitle(getString(R.string.data_uploading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			int ret;
			ret = upload_blackvue_config();
			// If the task was cancelled during the upload, it returns without posting any result
			// message.
			if (cancel_oper.getBoolean()) {
				return  null;
			}
			if (ret < 0) {
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadFail");
				msg.setData(b);
				uiHander.sendMessage(msg);
			} else {
				int save_ret = 0;
				if (mCommuManager != null) {
					try {
						Log.e(TAG,
								"saveSetting");
						save_ret = mCommuManager.saveSetting();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}
					int retry_count = 0;
					// A first save failure gets one plain retry after 3 seconds, without
					// re-uploading the settings.
					if( save_ret != 1) {
						// リトライ
						try {
							Thread.sleep(3000);
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
						try {
							Log.e(TAG,
									"saveSetting");
							save_ret = mCommuManager.saveSetting();
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
						}
					}
					// Then up to three rounds of a 1 second wait, a re-upload and a save follow,
					// so saveSetting runs at most five times in all. Only a result of exactly 1
					// counts as saved; an exception leaves save_ret at its previous value.
					while (save_ret != 1 && retry_count < 3) {
						// 1sec sleep
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}

						// The result of this re-upload is ignored; only the following saveSetting
						// result decides success.
						upload_blackvue_config();
						try {
							Log.e(TAG,
									"saveSetting");
							save_ret = mCommuManager.saveSetting();
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
						}
						retry_count++;
					}
					// All retries have run and the settings were still not saved, so report
					// UploadFail and stop here.
					if (save_ret != 1) {
						// FailToWrite to nonVolatile
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "UploadFail");
						msg.setData(b);
						uiHander.sendMessage(msg);
						try {
							if(dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
							return  null;
						} catch (Exception e) {
							return  null;
						}
					}
				}
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadSuccess");
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			return  null;
		}

	}
}
