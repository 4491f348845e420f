/*
 * Lets the user pick a device model and a language for it, then returns the choice and an install
 * path to the caller. onCreate reads the path and a FirmwareModelManager from the starting intent
 * and fills two parallel lists: internal model names and display names. The model spinner shows
 * display names; choosing a model replaces the language spinner's adapter with that model's
 * language list. onClick maps the chosen position back to the internal name and returns it with
 * the language and path. The back key is swallowed, so the screen closes only through its buttons.
 */
package comb.BBClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FirmwareMenu extends Activity implements View.OnClickListener
{
	final public static String UPGRADE_CHOICE_MODEL = "upgrade_model";
	final public static String UPGRADE_CHOICE_LANGUAGE = "upgrade_language";
	final public static String UPGRADE_CHOICE_PATH = "upgrade_path";
	
	final public static String UPGRADE_TARGET_IP = "target_ip";
	final public static String UPGRADE_TARGET_PORT = "target_port";
	final public static String UPGRADE_CONFIG_VERSION = "config_version";
	
	final public static String LANGUAGE_KR = "KR";
	final public static String LANGUAGE_US = "US";
	final public static String LANGUAGE_UK = "UK";
	
	/**
	 * Internal model names, kept index-aligned with mModel_display_array and with the manager's
	 * model list; onClick uses the spinner position to pick the name returned to the caller.
	 */
	private ArrayList<String> mModel_array;
	
	private ArrayList<String> mModel_display_array;
	
	private Spinner mModelSpinner;
	private Spinner mLanguageSpinner;
	private Button mOKButton;
	private Button mCANCELButton;
	private ModelViewAdapter mModelAdapter;
	private LanguageViewAdapter mLanguageAdapter;
	private glob_application mGlobApplication;
	private FirmwareModelManager mFirmwareModelManager;
	
	/**
	 * Taken from the "install_path" extra, or from "download_path" when that is absent; it stays
	 * null if neither key is present and is returned unchanged under UPGRADE_CHOICE_PATH.
	 */
	public String mInstallPathString = null;
	
	void showToast(CharSequence msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * These hide Activity.RESULT_OK (-1) inside this class, so callers must compare the result
	 * code with FirmwareMenu.RESULT_OK (1000), not the platform constant.
	 */
	final static public int RESULT_OK = 1000;
	final static public int RESULT_CANCEL = 1001;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mInstallPathString = null;
		mGlobApplication = (glob_application)this.getApplicationContext();
		
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2) { // portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(ret == 1) { // landscape
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		setContentView(R.layout.model_choice);
		
		Intent recv_intent = getIntent();
		mInstallPathString = recv_intent.getExtras().getString("install_path");
		if(mInstallPathString == null) {
			mInstallPathString = recv_intent.getExtras().getString("download_path");
		}
		// The manager must be present in the extras under this key; onCreate dereferences it right
		// away to count models.
		mFirmwareModelManager = (FirmwareModelManager) recv_intent.getExtras().getParcelable("FirmwareModelManager");
		
		mModelSpinner = (Spinner)findViewById(R.id.model_spinner);
		mLanguageSpinner = (Spinner)findViewById(R.id.language_spinner);
		mOKButton = (Button)findViewById(R.id.model_choice_ok_button);
		mCANCELButton = (Button)findViewById(R.id.model_choice_cancel_button);
		
		mOKButton.setClickable(true);
		mOKButton.setOnClickListener(this);
		
		mCANCELButton.setClickable(true);
		mCANCELButton.setOnClickListener(this);
		
		int total_model_count = mFirmwareModelManager.get_supported_model_size();
		
		mModel_array = new ArrayList<String>();
		mModel_display_array = new ArrayList<String>();
		
		FirmwareModelManager.SupportedModel tmp_first_model = null;
		
		// One pass fills both lists in the manager's order, which keeps position i in the spinner,
		// in mModel_array and in the manager pointing at the same model.
		for(int i=0;i<total_model_count;i++) {
			FirmwareModelManager.SupportedModel tmp_model = mFirmwareModelManager.get_supported_model(i);
			
			mModel_array.add(tmp_model.model_name);
			
			String display_model_str = glob_application.getApplicationFullModelName(tmp_model.model_name);
			mModel_display_array.add(display_model_str);
			
			// The first model's languages seed the language spinner so it has entries before any
			// model selection event arrives.
			if(tmp_first_model == null) {
				tmp_first_model = tmp_model;
			}
		}
		
		mModelAdapter = new ModelViewAdapter(this,
				android.R.layout.simple_spinner_item,
				mModel_display_array);
		
		mLanguageAdapter = new LanguageViewAdapter(this,
				android.R.layout.simple_spinner_item,
				tmp_first_model.language_array);
		
		mModelSpinner.setAdapter(mModelAdapter);
		mModelSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Relies on the spinner position matching the manager index, which the loop above
				// guarantees.
				FirmwareModelManager.SupportedModel tmp_model = mFirmwareModelManager.get_supported_model(position);
				
				// the language list follows the selected model
				mLanguageAdapter = new LanguageViewAdapter(FirmwareMenu.this,
						android.R.layout.simple_spinner_item,
						tmp_model.language_array);
				// Replacing the adapter gives the language spinner the new model's list, so a
				// language chosen for the previous model is not kept.
				mLanguageSpinner.setAdapter(mLanguageAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mLanguageSpinner.setAdapter(mLanguageAdapter);
		mLanguageSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Dropdown rows are drawn with a larger text size; the closed spinner keeps ArrayAdapter's
	 * default view.
	 */
	public class ModelViewAdapter extends ArrayAdapter<String>
	{
		Context context;

		ArrayList<String> mStringNameList;
		
		public ModelViewAdapter(Context context, int resID,ArrayList<String> strNameList) 
		{
			super(context, resID, strNameList);
			this.context = context;
			mStringNameList = strNameList;
		}

		// Spinner가 펼쳐질때 나오는 리스트뷰의 getView 함수.
		@Override
		public View getDropDownView(int position,View convertView, ViewGroup parent) 
		{
			TextView tv; 
			
			// A recycled row is reused as is; only a null convertView needs a fresh inflate.
			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
			
			tv = (TextView)convertView.findViewById(android.R.id.text1);

			String tmp_item_str = (String)mStringNameList.get(position);
			
			tv.setText(tmp_item_str);
			// The value is taken in scaled pixels, so the row text grows with the user's font size
			// setting.
			tv.setTextSize(30);

			return convertView;
		}
	}	

	/**
	 * Same row drawing as ModelViewAdapter, but it accepts a List because each model stores its
	 * languages as a List rather than an ArrayList.
	 */
	public class LanguageViewAdapter extends ArrayAdapter<String>
	{
		Context context;
		List<String> mStringNameList;
		
		public LanguageViewAdapter(Context context, int resID,List<String> strNameList) 
		{
			super(context, resID, strNameList);
			this.context = context;
			mStringNameList = strNameList;
		}

		// Spinner가 펼쳐질때 나오는 리스트뷰의 getView 함수.
		@Override
		public View getDropDownView(int position,View convertView, ViewGroup parent) 
		{
			TextView tv; 
			
			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
			
			tv = (TextView)convertView.findViewById(android.R.id.text1);

			String tmp_item_str = (String)mStringNameList.get(position);
			
			tv.setText(tmp_item_str);
			tv.setTextSize(30);

			return convertView;
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.model_choice_ok_button)
		{
			Intent i = new Intent();
			
			// The position indexes mModel_array, so the result carries the internal model name and
			// not the display string the user saw.
			int selected_index = (int) mModelSpinner.getSelectedItemPosition();
			String selected_model_data = mModel_array.get(selected_index);
			// The selected item is the language string itself, taken from the adapter that was
			// last installed for the chosen model.
			String selected_language_data = (String)mLanguageSpinner.getSelectedItem();
			
			i.putExtra(UPGRADE_CHOICE_MODEL, selected_model_data);
			i.putExtra(UPGRADE_CHOICE_LANGUAGE, selected_language_data);
			i.putExtra(UPGRADE_CHOICE_PATH, mInstallPathString);
			
			setResult(RESULT_OK, i);
			
			finish();
			
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else if(v.getId() == R.id.model_choice_cancel_button)
		{
			Intent i = new Intent();
			setResult(RESULT_CANCEL, i);
			
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// back key is consumed; the dialog closes only through its buttons
			ret = true;
			break;
		default:
			// Every key other than back gets the default Activity handling.
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}
}
