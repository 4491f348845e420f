package comb.BBClient.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.commu.CommuDataExternalChangeListener;

/**
 * This one activity handles view clicks, dialog buttons, preference edits and external data
 * changes itself.
 */
public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements
		View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

}
