package comb.BBClient.Configuration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.android.common.MutableBoolean;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

    private CommuManager mCommuManager;
    private UploadAsyncTask mUploadAsyncTask = null;

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // The screen can be null if no preferences were ever attached. The listener is
        // unregistered before super.onDestroy().
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        if (mUploadAsyncTask != null) {
            // Only the upload task is cancelled on pause. cancel(true) interrupts its worker
            // thread, which can end the one-second wait early. The time-sync and language tasks
            // keep running.
            mUploadAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }





    /**
     * Turns a device callback into a uiHandler message whose "type" key chooses the handling and
     * whose "mode" carries the raw code. Codes outside both lists are silently dropped.
     */
    @Override
    public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
        // 1000..1005 are connection state changes, the others are stream errors
        if (data_change_type == 1000
                || data_change_type == 1001
                || data_change_type == 1002
                || data_change_type == 1003
                || data_change_type == 1004
                || data_change_type == 1005
        ) {
            Message localMsg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStateChanged");
            b.putInt("mode", data_change_type);
            localMsg.setData(b);
            uiHandler.sendMessage(localMsg);
        } else if (data_change_type == 2
                || data_change_type == 3
                || data_change_type == 10
                || data_change_type == 4
                || data_change_type == 5
                || data_change_type == 10
        ) {
            Message localMsg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStreamError");
            b.putInt("mode", data_change_type);
            localMsg.setData(b);
            uiHandler.sendMessage(localMsg);
        }
    }

    // Throws any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Because of erasure the cast to T does nothing at runtime, so the original throwable,
        // checked or not, is thrown unchanged. The method never returns; the RuntimeException
        // return type only lets a caller write "throw rethrow$(e)" so the compiler sees the path
        // end.
        throw (T) thrown;
    }



    /**
     * Sends the time to the device once, on the worker thread, under a progress dialog. It posts
     * AutoSyncSuccess or AutoSyncFail, or CommuStreamError with mode 5 when the link fails.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                // Dismissal errors, such as when the activity window is already gone, are
                // swallowed.
                if (dialog != null) {
                    dialog.dismiss();
                    // Nulling the field turns every later dismiss block into a no-op, so the
                    // several dismissal paths can all run safely.
                    dialog = null;
                }
            } catch (Exception localException) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationWIFI_550GW_1CHActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // Back cannot close the dialog; only the task's own callbacks dismiss it.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int ret = -1;
                // ret starts at -1, so a missing manager is reported as AutoSyncFail.
                if (mCommuManager != null)
                    ret = mCommuManager.setTime();
                if (ret >= 0) {
                    if (mCommuManager != null) {
                        try {
                            // The manager is closed and cleared only after a successful command.
                            // After that, any task here that reads mCommuManager finds null and
                            // takes its failure path.
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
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

            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                // Both link exceptions are reported the same way as an external stream error with
                // code 5.
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
                // Returns before the final dismiss block; the dialog is already closed above. The
                // protocol-error branch falls through, and that block then finds null.
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            return null;
        }

    }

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
        E_SPEEDALERTVOICE,
        E_VOLUME,
        E_AVOUT,
        E_USERINFO,
        E_AUTH_LOGIN_INFO,
        E_AUTORUN,
        E_LanguageSelect
    }

    /**
     * Same flow as the time-sync task, but it sends strLanguage and reports LanguageChangeSuccess
     * or LanguageChangeFail.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        /**
         * Call setLanguage before execute(); doInBackground reads this field on the worker thread.
         */
        private String strLanguage = "";
        public void setLanguage(String language) {
            strLanguage = language;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationWIFI_550GW_1CHActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int ret = -1;
                if (mCommuManager != null)
                    ret = mCommuManager.setLanguage(strLanguage);
                if (ret >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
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

            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            return null;
        }
    }


    /**
     * Uploads the configuration, then asks the device to save it. The task reference is kept in
     * mUploadAsyncTask so onPause can cancel it.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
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
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationWIFI_550GW_1CHActMain.this);
            dialog.setTitle(getString(R.string.data_uploading));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // A negative return from upload_blackvue_config means the upload failed.
            int ret = upload_blackvue_config();
            // A result is posted and the dialog dismissed only while cancel_oper is still false;
            // otherwise onCancelled dismisses it.
            if (cancel_oper.getBoolean() == false) {
                if (ret < 0) {
                    Message msg = uiHander.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "UploadFail");
                    msg.setData(b);
                    uiHander.sendMessage(msg);
                } else {
                    // With no manager the save step is skipped, yet UploadSuccess is still posted.
                    if (mCommuManager != null) {
                        try {
                            // Waits 1000 ms between a successful upload and the save command. If
                            // interrupted, the wait ends early and saveSetting still runs.
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            // Save errors are only logged; the result message below is
                            // UploadSuccess either way.
                            mCommuManager.saveSetting();
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        } catch (CommuInvalidProtocolException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = uiHander.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "UploadSuccess");
                    msg.setData(b);
                    uiHander.sendMessage(msg);

                }
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
            }
            return null;
        }
    }

}
