/*
 * Shows a two-entry settings menu and opens Configuration_500ActMain for the chosen entry, with a
 * different mode value for each. onCreate fixes the screen orientation from the application's
 * rotation setting and stores the connection extras from the starting intent. Which extras it
 * reads depends on the storage mode: the Wi-Fi address, port, MAC and login for mode 2, or a path
 * for any other mode. Only the firmware entry passes those stored values on. A cancel result from
 * the child screen is passed back to this screen's caller, which closes the menu.
 */
package comb.BBClient.Configuration;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;

/**
 * Top-level configuration menu with two entries, application settings and firmware settings, both
 * opening Configuration_500ActMain. The connection details it was started with are handed on only
 * to the firmware entry.
 */
public class Configuration730LActFront extends ListActivity implements GlobalDefine {

    /**
     * The same key strings are used both to read this screen's starting intent and to fill the
     * intent sent to the child screen.
     */
    public static final String  PREF_DEVICE_MAC = "mac";
    public static final String  PREF_DEVICE_IP = "ip";
    public static final String  PREF_DEVICE_PORT = "port";
    public static final String  PREF_STORAGE_MODE = "storage";
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_PASSWORD = "auth_password";
    public static final String PREF_OPER_PATH = "path";
    public static final String PREF_OPER_TYPE = "oper";
    public static final String PREF_CONF_MODE = "mode";

    public static final String LANGUAGE_KR = "KR";
    public static final String LANGUAGE_US = "US";
    public static final String LANGUAGE_UK = "UK";

    /**
     * List positions of the two entries. They follow the order of tmp_list in onCreate, so
     * reordering that array would send each tap down the other branch.
     */
    public static final int APP_CONF = 0;
    public static final int FW_CONF = 1;

    private glob_application mGlobApplication;

    private String mDefaultExternalRootPath = null;
    private int      mWifiPortVal;
    private String   mWifiMacStr;
    private String   mWifiIpStr;
    private String mIdStr;
    private String mPasswordStr;
    private String mParamStr;

    /**
     * Read once in onCreate. It decides which extras are read there and which ones the firmware
     * entry forwards.
     */
    private int mStorageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int ret;

        mGlobApplication = (glob_application)getApplicationContext();
        // A value of 2 locks portrait, 1 locks landscape, and any other value (for example 0)
        // leaves orientation to the system.
        ret = mGlobApplication.isAutoRotation();

        if(ret == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(ret == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The starting intent must carry extras, because getExtras() returns null when there are
        // none. If the storage key is absent, getInt yields 0, so the path branch below is taken.
        mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);

        // storage type 2: device reached over Wi-Fi
        if(mStorageType == 2) {
            mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
            mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
            mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
            mIdStr = getIntent().getExtras().getString(AUTH_ID);
            mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
        }
        else{
            mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
        }

        // Index 0 is the application entry and index 1 the firmware entry, matching APP_CONF and
        // FW_CONF.
        String[] tmp_list = {getString(R.string.APP_SETTING_TITLE),
                             getString(R.string.FW_SETTING_TITLE)};

        // Use an existing ListAdapter that will map an array
        // of strings to TextViews
        setListAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, tmp_list));

        getListView().setTextFilterEnabled(true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Both entries open the same activity and differ only in the mode extra: 2 here, 6 for
        // firmware.
        if(position == APP_CONF) { // application settings
            Intent i = new Intent(Configuration730LActFront.this, Configuration_500ActMain.class);
            i.putExtra(PREF_CONF_MODE, 2);
            startActivityForResult(i, 0);

        } else if(position == FW_CONF) { // firmware settings
            Intent i = new Intent(Configuration730LActFront.this, Configuration_500ActMain.class);
            // Only the values stored in onCreate for the same storage type are forwarded. Mode 2
            // sends no path, and other modes send none of the Wi-Fi or login extras.
            if(mStorageType == 2) {
                i.putExtra(PREF_DEVICE_IP, mWifiIpStr);
                i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
                i.putExtra(AUTH_ID, mIdStr);
                i.putExtra(AUTH_PASSWORD, mPasswordStr);
                i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
            } else {
                i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
            }
            i.putExtra(PREF_CONF_MODE, 6);
            startActivityForResult(i, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // Sets result code 1500 with an empty intent before super.onBackPressed() finishes the
        // activity, so the caller receives it.
        setResult(1500, i);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int ret;
        // The rotation setting is read again instead of reusing the value from onCreate, so the
        // value current on return is the one applied.
        ret = mGlobApplication.isAutoRotation();

        if(ret == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(ret == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // pass the exit request on to the caller
        if(resultCode == glob_application.GLOBAL_CANCEL) {
            // Any other result code leaves the menu open. GLOBAL_CANCEL closes it and is passed up
            // with the same code, so each level that handles it this way closes in turn.
            Intent i = new Intent();
            setResult(glob_application.GLOBAL_CANCEL, i);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
