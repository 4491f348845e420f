/*
 * Collects one line of text, up to 60 characters, and returns it to the caller as an activity
 * result. onCreate reads a FileManager and a type from the launching intent's extras, so that
 * intent must carry them. onClick rejects empty input or a name that the FileManager reports as an
 * existing directory; otherwise it returns the text under TEXT_RESULT. Both buttons finish the
 * activity with a slide transition.
 */
package comb.BBClient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextEditAct extends Activity implements OnClickListener {
	
	// 결과
	public static final int RESULT_OK = 100;
	/**
	 * Within this class these codes hide the platform result constants, so callers must compare
	 * against 100 and 101 rather than the Activity values.
	 */
	public static final int RESULT_CANCEL = 101;
	public static final String TEXT_RESULT = "text_result";
	
	//언어들
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	
	private glob_application mGlobApplication = null;
	
	// 버튼 List
	private Button mOkButton;
	private Button mCancelButton;
	
	private EditText mEditText;
	
	private int mFileManagerType;
	private FileManager mFileManager;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGlobApplication = (glob_application)getApplicationContext();
		
		int ret = mGlobApplication.isAutoRotation();
		if (ret == 2) // VERTICAL
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		else if (ret == 1) // HORIZONTAL
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} 
		else // AUTO
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		setContentView(R.layout.texteditlayout);
		
		Intent init_intent = getIntent();
		// getExtras must not be null here, and a missing FileManagerType reads as 0. The
		// FileManager read next is what the OK branch of onClick uses.
		mFileManagerType = init_intent.getExtras().getInt("FileManagerType");
		
		mFileManager = (FileManager)init_intent.getExtras().getParcelable("LocalFileManager");
		
		mOkButton = (Button)findViewById(R.id.ok_button);
		mCancelButton = (Button)findViewById(R.id.cancel_button);
		
		mEditText = (EditText)findViewById(R.id.text_edit);
		
		// Single-line mode plus the length filter means typed or pasted text is cut off at 60
		// characters.
		mEditText.setSingleLine();
		int maxLength = 60;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);

		mEditText.setFilters(filterArray);

		// Opens the soft keyboard as soon as the screen appears.
		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		mOkButton.setClickable(true);
		mOkButton.setOnClickListener(this);
		
		mCancelButton.setClickable(true);
		mCancelButton.setOnClickListener(this);
				
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    public void onSoftKeyboardShown(boolean isShowing)
    {

    }
    
    /**
     * Rejects null, empty or whitespace-only names, and any name holding one of the listed
     * punctuation characters. For example, "my.file" fails on the dot, while "photos-2" and
     * "photos 2" pass, since neither hyphen nor space is in the set.
     */
    public static boolean isValidFileName(String fileName) {
        if(fileName == null || fileName.trim().length() == 0) {
            return false;
        }

        Pattern pattern = Pattern.compile("[:\\\\/%*?:|\"<>(){}.,|_^&@#$!~`'=]");
        Matcher matcher = pattern.matcher(fileName);
        return !matcher.find();
    }
    
    public void onClick(View v) {
    	String tmp_string;
    	
    	if( v.getId() == R.id.ok_button )
    	{
    		tmp_string = mEditText.getText().toString();
    		
    		// 입력값이 없는 경우
    		if (tmp_string == null || tmp_string.compareTo("") == 0)
    		{
    			// 아무 내용도 없습니다. 알림 
    			Toast.makeText(this, R.string.folder_name_empty_error, Toast.LENGTH_SHORT).show();
    			// Returning here keeps the screen open so the user can correct the entry.
    			return;
    		}
    		
    		String strKeyword = tmp_string;
    		
    		strKeyword.toUpperCase();
    		
    		// A name that already exists keeps the screen open with a toast; only a new name
    		// reaches the result.
    		boolean result = mFileManager.IsDirectoryExist(tmp_string);
    		if (result == true) // 이미 폴더(파일)명이 존재합니다.
    		{
    			Toast.makeText(this, R.string.folder_already_exist, Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		Intent i = new Intent();
    		i.putExtra(TEXT_RESULT, tmp_string);
    		setResult(RESULT_OK, i);
    	}
    	else if( v.getId() == R.id.cancel_button )
    	{
    		Intent i = new Intent();
    		i.putExtra(TEXT_RESULT, "");
    		setResult(RESULT_CANCEL, i);
    	}
    	// Reached after either button, so the screen closes once its result is set.
    	finish();
    	overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }
}
