/*
 * Runs an info screen with buttons for notices, version details, the PDF manual, a store shortcut
 * and a profile screen, and handles the manual download and viewing. A help tap on the UI thread
 * starts PDFDownloadCheckThread, which compares version ini files and posts either
 * "pdf_download_task" or "pdf_view_task" to InfoActivityHander. On a download task, the handler
 * starts PDFDownloadProgressThread, which fetches the Korean and then the English PDF into temp
 * files, renames them into place, promotes the server ini to the local ini and reports progress to
 * the same handler. The threads and the handler share mHelpStarted, progress_dialog and the
 * INIFile fields. When isConnectedBlackVueAP reports the device access point, the network features
 * are hidden or refused, and only a stored manual can be opened.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Toast;

import comb.android.apps.ProfileActivity;
import comb.android.common.MutableBoolean;
import comb.android.common.MutableLong;
import comb.android.etc.INIFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class InfoAct extends Activity implements View.OnClickListener 
{
	private static final String TAG = InfoAct.class.getSimpleName();
	
	/**
	 * Used as both the connect timeout and the read timeout, in the URLConnection path and in the
	 * HttpClient path.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 6 * 1000; // milliseconds
	
	/**
	 * onBackPressed sets INFO_RESULT_OK as the result code so the calling activity sees it in
	 * onActivityResult.
	 */
	public static final int INFO_RESULT_OK = 3010;
	public static final int INFO_RESULT_CANCEL = 3011;
	
	/**
	 * Same directory that openFileOutput writes to for this package, so File(PDF_PATH + name)
	 * finds a file that was saved by name alone.
	 */
	public static final String PDF_PATH = "/data/data/comb.BBClient/files/";
	/**
	 * Downloads go to these temp names first; the final PDF_NAME_* file is replaced only after its
	 * download finished without cancel or error, so a broken download never overwrites a viewable
	 * manual.
	 */
	public static final String TMP_PDF_NAME_KOR = "tmp_manual_kor.pdf";
	public static final String TMP_PDF_NAME_ENG = "tmp_manual_eng.pdf";
	public static final String PDF_NAME_KOR = "manual_kor.pdf";
	public static final String PDF_NAME_ENG = "manual_eng.pdf";
	public static final String WEB_KOREAN_PDF_PATH = "http://www.vendor.example/app_folder/Kor.pdf";
	public static final String WEB_ENGLISH_PDF_PATH = "http://www.vendor.example/app_folder/Eng.pdf";
	
	/**
	 * Downloaded and saved as SERVER_PDF_INFO_FILE; it must end with section "last", key
	 * final_data = "end" to count as complete.
	 */
	public static final String mServerManualUpgradeiniAddress = "http://www.vendor.example/manual_info.txt";
	/**
	 * Renamed to LOCAL_PDF_INFO_FILE only after both PDFs are in place, so the local file's
	 * existence marks a finished full download.
	 */
	public static final String SERVER_PDF_INFO_FILE = "server_manual.ini"; // 서버에서 받은 설정 파일 정보
	public static final String LOCAL_PDF_INFO_FILE = "local_manual.ini"; // 로컬에 있는 설정 파일 정보
	public static final int mINITYPE = 0;
	/**
	 * Compared against Locale.getDefault().getCountry(); elsewhere only KR picks the Korean
	 * manual, and every other country gets the English one.
	 */
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	
	// request key, result key
	public static final String CONFIG_VERSION = "CONFIG_VER";
	public static final String SW_VERSION = "SW_VER";
	public static final String FW_VERSION = "FW_VER";
	public static final String MODEL = "model";
	public static final String LANGUAGE = "language";
	
	/**
	 * Filled from the launch intent's extras and passed on unchanged to NoticeViewerAct; they stay
	 * null when no extras were sent, and the version dialog replaces null with "0.000".
	 */
	private String mConfigVersionStr;
	private String mSWVersionStr;
	private String mFWVersionStr;
	private String mModelStr;
	private String mLanguageStr;
	
	private Button mNoticeButton;
	private Button mVersionButton;
	private Button mManualButton;
	
	private Button mDonwloadButton;
	private Button mProfileButton;
		
	/**
	 * Set when the manual check starts and cleared by every handler path that ends the flow, and
	 * by the check thread on cancel; while it is true, a second help tap only shows a toast.
	 */
	private boolean mHelpStarted = false;
	
	/**
	 * Shared between the UI thread and the worker threads: a spinner during the version check,
	 * then replaced by a horizontal bar during download; the handler dismisses it and sets it to
	 * null when the flow ends.
	 */
	private ProgressDialog progress_dialog;
	
	private glob_application mGlobApplication;
	
	/**
	 * Kept so onDestroy can stop the worker and join it before the activity goes away.
	 */
	private PDFDownloadCheckThread mPDFDownloadCheckThread;
	private PDFDownloadProgressThread mPDFDownloadProgressThread;
	
	private String mTmpManualUpgradeini_with_path = null;
	/**
	 * Reassigned by download_manual_info and checkVersion on the worker threads each time they
	 * run.
	 */
	private INIFile mServerManualUpgradeFile = null;		// 서버에서 받은 ini 파일 Object
	private INIFile mLocalManualUpgradeFile = null;			// 폰에 있는 ini 파일 Object
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application) getApplicationContext();
		
		// A value of 2 locks portrait, 1 locks landscape, and any other value lets the sensor
		// decide.
		int ret = mGlobApplication.isAutoRotation();
		if (ret == 2)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (ret == 1)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		setContentView(R.layout.info_main);
		
		final Intent init_intent = getIntent();

		// Without extras the five string fields stay null; only the version dialog guards against
		// that.
		if (init_intent.getExtras() != null)
		{
			mConfigVersionStr = init_intent.getExtras().getString(CONFIG_VERSION);
			mSWVersionStr = init_intent.getExtras().getString(SW_VERSION);
			mFWVersionStr = init_intent.getExtras().getString(FW_VERSION);
			mModelStr = init_intent.getExtras().getString(MODEL);
			mLanguageStr = init_intent.getExtras().getString(LANGUAGE);
		}

		mNoticeButton = (Button)findViewById(R.id.notice_view_button);
		mVersionButton = (Button)findViewById(R.id.version_view_button);
		mManualButton = (Button)findViewById(R.id.help_view_button);
		
		mDonwloadButton = (Button)findViewById(R.id.new_version_shortcut_button);
		mProfileButton = (Button)findViewById(R.id.profile_view_button);

		mNoticeButton.setClickable(true);
		mNoticeButton.setOnClickListener(this);
		mVersionButton.setClickable(true);
		mVersionButton.setOnClickListener(this);
		mManualButton.setClickable(true);
		mManualButton.setOnClickListener(this);
		
		mDonwloadButton.setClickable(true);
		mDonwloadButton.setOnClickListener(this);
		mProfileButton.setClickable(true);
		mProfileButton.setOnClickListener(this);

		// 인터넷이 가능한지 체크하여 버튼을 막아준다.
		boolean wifi_blackvue_flag = isConnectedBlackVueAP();
		// On the device access point there is no internet route, so the notice, store shortcut and
		// profile buttons are removed.
		if (wifi_blackvue_flag == true)
		{
			mNoticeButton.setVisibility(View.GONE);
			mDonwloadButton.setVisibility(View.GONE);
			mProfileButton.setVisibility(View.GONE);
		}
		
		// Returns -1 when no complete cached version info exists, 0 when the server's app version
		// is newer and 1 otherwise; the shortcut is shown only for 0, and only off the device
		// access point.
		int ret_version_check = is_current_app_version_the_latest_version();
		if (ret_version_check == 0 && wifi_blackvue_flag == false) 
		{
			mDonwloadButton.setVisibility(View.VISIBLE);
			
			// Alpha goes from 1 to 0 over 500 ms and then reverses, repeating without end, so the
			// button blinks once per second.
			Animation animation = new AlphaAnimation(1, 0); //to change visibility from visible to invisible
	        animation.setDuration(500); //0.5 second duration for each animation cycle
	        animation.setInterpolator(new LinearInterpolator());
	        animation.setRepeatCount(Animation.INFINITE); //repeating indefinitely
	        animation.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
	        Button btn = (Button)findViewById(R.id.new_version_shortcut_button);
	        btn.startAnimation(animation);
	        
	        // This listener replaces the activity-wide one set above for this button; besides
	        // opening the store page, it stops the blink.
	        btn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view) {
					if (isConnectedBlackVueAP() == true) {
						alert_ok_dialog(getString(R.string.only_mobile_network_function));
						return;
					}
					String web_url = "https://play.google.com/store/apps/details?id=comb.BBClient";
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri u = Uri.parse(web_url);
					i.setData(u);
					startActivity(i);

					// Runs after startActivity, so the blinking stops once the user has followed
					// the shortcut.
					view.clearAnimation();
				}
			});	
		}
		else
		{
			mDonwloadButton.setVisibility(View.GONE);
		}
    }
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	/**
	 * Switches the app's resource configuration to English only when the default country is not
	 * US, UK or KR; those three keep their own strings.
	 */
	private void set_locale_english()
	{
		// Change locale settings in the app.
		Locale locale = getResources().getConfiguration().locale;
		String locale1 = Locale.getDefault().getCountry();
		if (locale1.compareTo(LANGUAGE_US) != 0 &&
			locale1.compareTo(LANGUAGE_UK) != 0 &&
			locale1.compareTo(LANGUAGE_KR) != 0)
		{
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
	}
	
	/**
	 * Returns true only when Wi-Fi is on, the current connection has both an SSID and a BSSID, and
	 * WifiAccessHelper.isBlackVueMac accepts the BSSID; the SSID is only checked for null, never
	 * matched.
	 */
	public boolean isConnectedBlackVueAP() 
	{
		// WIFI 매니저를 얻어온다.
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr != null)
		{
			if (wifiMgr.isWifiEnabled() == false) 
			{
				return false;
			}
			
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

			String tmpSSID = wifiInfo.getSSID();
			if (tmpSSID != null) 
			{
				// The platform reports the SSID wrapped in double quotes, so the quotes are
				// stripped here.
				tmpSSID = tmpSSID.replaceAll("\"", "");
			}
						
			String tmpMac = wifiInfo.getBSSID();
			
			if (tmpSSID != null && tmpMac != null)
			{
				boolean isBlackVueMac = WifiAccessHelper.isBlackVueMac(tmpMac);
							
				if (isBlackVueMac)
				{
					return true;
				}			
			}
		}
		
		return false;
	}
	
	/**
	 * Shows a message-only dialog with a single button that adds no action of its own; a back
	 * press cancels it through the cancel listener.
	 */
	public void alert_ok_dialog(final String title)
	{
		String title_string = title;
		
		// 얼럿다이얼로그 생성	
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setMessage(title_string)
		.setCancelable(true)
		.setPositiveButton(getString(R.string.str_yes),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			}
		)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		}); 

		AlertDialog alert = alt_bld.create();
		// Icon for AlertDialog
		alert.setIcon(R.drawable.dinfo);
		alert.show();		
		
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		if (mPDFDownloadCheckThread != null)
		{
			// STATE_DONE also sets the thread's cancel flag, so a running download loop breaks
			// after its current chunk.
			mPDFDownloadCheckThread.setRunningState(PDFDownloadCheckThread.STATE_DONE);
			
			try 
			{
				mPDFDownloadCheckThread.interrupt();
				// join blocks the UI thread until run returns; a read stuck on the network can
				// hold it until SOCKET_OPERATION_TIMEOUT expires.
				mPDFDownloadCheckThread.join();
				mPDFDownloadCheckThread = null;
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		if (mPDFDownloadProgressThread != null)
		{
			mPDFDownloadProgressThread.setRunningState(PDFDownloadProgressThread.STATE_DONE);
			
			try 
			{
				mPDFDownloadProgressThread.interrupt();
				mPDFDownloadProgressThread.join();
				mPDFDownloadProgressThread = null;
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// Dispatches on the clicked view's id; each network-backed action first refuses to run on
		// the device access point.
		if (v.getId() == R.id.notice_view_button) 
		{
			//인터넷이 되는 상태인지 판단한다.
			boolean wifi_blackvue_flag = isConnectedBlackVueAP();
			if (wifi_blackvue_flag == true)
			{
				String internet_error = getString(R.string.only_mobile_network_function);
				alert_ok_dialog(internet_error);
			}
			else
			{
				Intent i = new Intent(this, NoticeViewerAct.class);

				i.putExtra(CONFIG_VERSION, mConfigVersionStr);
				i.putExtra(SW_VERSION, mSWVersionStr);
				i.putExtra(FW_VERSION, mFWVersionStr);
				i.putExtra(MODEL, mModelStr);
				i.putExtra(LANGUAGE, mLanguageStr);
				
				startActivityForResult(i, 0);
			}
		}
		else if (v.getId() == R.id.version_view_button) 
		{
			// Builds the text from the app version string, the build date read from the raw
			// resource and the firmware version; the config and SW versions are defaulted but not
			// shown.
			String tmp_string = getString(R.string.btn_info);
			String app_ver = getString(R.string.app_ver_text);
			
			String date_str = get_build_date_string();
			if (mConfigVersionStr == null)
			{
				mConfigVersionStr = "0.000";
			}
			if (mFWVersionStr == null)
			{
				mFWVersionStr = "0.000";
			}
			if (mSWVersionStr == null)
			{
				mSWVersionStr = "0.000";
			}

			String ver_text = getString(R.string.app_ver_label_text) + " : " + app_ver + "\n"
											+ getString(R.string.release_date_text) + " : " + "\n" + date_str + "\n\n"
											+ getString(R.string.fw_ver_label_text) + " : " + mFWVersionStr + "\n\n"
											+ "Copyright ⓒ 2011 Example Co., Ltd. " + "All Rights Reserved.";

			new AlertDialog.Builder(this)
			.setIcon(R.drawable.dinfo)
			.setTitle(tmp_string)
			.setMessage(ver_text)
			.setPositiveButton("OK",
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}    
			})
			.show();
		}
		else if (v.getId() == R.id.help_view_button)
		{
			//인터넷이 되는 상태인지 판단한다.
			boolean wifi_blackvue_flag = isConnectedBlackVueAP();
			// On the device access point nothing can be downloaded, so only the stored manual for
			// the current country can be opened; if it is missing, a dialog says so.
			if (wifi_blackvue_flag == true)
			{
				Locale locale1 = getResources().getConfiguration().locale;
				File tmp_pdf = null;

				String locale2 = Locale.getDefault().getCountry();
				if (locale2.compareTo(LANGUAGE_KR) == 0)
				{
					// 한글 매뉴얼 파일명은 manual_kor.pdf
					tmp_pdf = new File(PDF_PATH + PDF_NAME_KOR);
				}
				else
				{
					// 영어 매뉴얼 파일명은 manual_eng.pdf
					tmp_pdf = new File(PDF_PATH + PDF_NAME_ENG);
				}

				if (tmp_pdf.exists())
				{
					Uri path = Uri.fromFile(tmp_pdf);

					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW); 
						// The intent is limited to one viewer package; if that package is absent,
						// startActivity throws ActivityNotFoundException and a short toast is
						// shown instead.
						intent.setPackage("com.adobe.reader");
						intent.setDataAndType(path, "application/pdf"); 

						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);  
					}
					catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
						String no_pdf_viewer = getString(R.string.info_no_pdf_viewer);
						Toast.makeText(this, no_pdf_viewer, Toast.LENGTH_SHORT).show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						String pdf_error = getString(R.string.info_pdf_error);
						Toast.makeText(this, pdf_error, Toast.LENGTH_SHORT).show();
					}

					mHelpStarted = false;
				}
				else
				{
					String no_pdf_error = getString(R.string.no_downloaded_pdf_file);
					alert_ok_dialog(no_pdf_error);
				}
			}
			else
			{
				// 현재 로딩이 일어나지 않은 상황이면..
				if (mHelpStarted == false)
				{
					mHelpStarted = true;
					
					progress_dialog = new ProgressDialog(this);
					progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					String help_text = getString(R.string.load_pdf_text);
					progress_dialog.setMessage(help_text);
					progress_dialog.setButton(getString(R.string.str_no), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							mPDFDownloadCheckThread.setRunningState(PDFDownloadCheckThread.STATE_DONE);
						}
					});
					
					// Not cancelable, so the back key cannot close the spinner while the thread
					// keeps running unseen.
					progress_dialog.setCancelable(false);
					progress_dialog.show();

					// The handler is created on the main thread, so every result the thread posts
					// is handled on the UI thread.
					mPDFDownloadCheckThread = new PDFDownloadCheckThread(InfoActivityHander);
					mPDFDownloadCheckThread.start();
				}
				else
				{
					String no_pdf_viewer = getString(R.string.info_stop_loading_pdf_viewer);
					Toast.makeText(this, no_pdf_viewer, Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (v.getId() == R.id.new_version_shortcut_button)
		{
			//인터넷이 되는 상태인지 판단한다.
			if (isConnectedBlackVueAP() == true) {
				String internet_error = getString(R.string.only_mobile_network_function);
				alert_ok_dialog(internet_error);
			} else {
				String web_url = "https://play.google.com/store/apps/details?id=comb.BBClient";
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(web_url);
				i.setData(u);
				startActivity(i);
			}
		}
		else if (v.getId() == R.id.profile_view_button)
		{
			//인터넷이 되는 상태인지 판단한다.
			boolean wifi_blackvue_flag = isConnectedBlackVueAP();
			if (wifi_blackvue_flag == true)
			{
				String internet_error = getString(R.string.only_mobile_network_function);
				alert_ok_dialog(internet_error);
			}
			else
			{
				Intent i = new Intent(this, ProfileActivity.class);

				startActivityForResult(i, 0);
			}
		}
	}
	
	/**
	 * Reads tmp2.ini from the files dir and trusts it only when its end marker is "end". Versions
	 * compare as floats, so server "1.52" against app "1.51" gives 0, and "1.50" against "1.5"
	 * gives 1. Because "1.10" parses as 1.1, it counts as older than "1.9".
	 */
	private int is_current_app_version_the_latest_version()
	{
		int i = -1;

		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";

		String AppVersionInfoini_with_path = internal_mem_dir + "tmp2.ini";
		INIFile TemporaryAppUpgradeFile = new INIFile(AppVersionInfoini_with_path);
		String end_name = TemporaryAppUpgradeFile.getStringProperty("last", "final_data");
		if (end_name != null)
		{
			if (end_name.compareTo("end") == 0)
			{
				String version_name = TemporaryAppUpgradeFile.getStringProperty("version", "app");

				if (version_name != null)
				{
					// 1. 현재 실행되는 내 버전
					float current_ver_num = Float.valueOf(getString(R.string.app_ver_text));
					// 2. 웹 서버에 접속하여 보유한 버전
					float server_ver_num = Float.valueOf(version_name);
					// 3. 두개를 비교하여 업그레이드 버전이 있는지 확인한다.
					if (server_ver_num > current_ver_num)
					{
						i = 0;
					}
					else 
					{
						i = 1;
					}
				}
			}
		}

		return i;
	}
	
	/**
	 * Same end-marker check as the app version test, but reads the PDF_Korea or PDF_English
	 * last_version by country and compares it with the app version string; it returns -1 when the
	 * marker or the entry is missing.
	 */
	private int is_current_manual_version_the_latest_version()
	{
		int i = -1;
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";

		String ManualVersionInfoini_with_path = internal_mem_dir + "tmp2.ini";
		INIFile TemporaryAppUpgradeFile = new INIFile(ManualVersionInfoini_with_path);
		String end_name = TemporaryAppUpgradeFile.getStringProperty("last", "final_data");
		if (end_name != null)
		{
			if (end_name.compareTo("end") == 0)
			{
				// 1. 현재 폰의 언어에 따라 check를 달리해야한다.
				Locale locale = getResources().getConfiguration().locale;
				String version_name = null;
				if (Locale.getDefault().getCountry().compareTo(LANGUAGE_KR) == 0)
				{
					version_name = TemporaryAppUpgradeFile.getStringProperty("PDF_Korea", "last_version");
					if (version_name == null)
					{
						return i;
					}
				}
				else
				{
					version_name = TemporaryAppUpgradeFile.getStringProperty("PDF_English", "last_version");
					if (version_name == null)
					{
						return i;
					}
				}

				// 2. 현재 실행되는 내 버전
				float current_ver_num = Float.valueOf(getString(R.string.app_ver_text));
				// 3. 웹 서버에 접속하여 보유한 버전
				float server_ver_num = Float.valueOf(version_name);
				// 4. 두개를 비교하여 업그레이드 버전이 있는지 확인한다.
				if (server_ver_num > current_ver_num)
				{
					i = 0;
				}
				else 
				{
					i = 1;
				}
			}
		}

		return i;
	}
	
	/**
	 * The local ini is written only by a fully successful download, so true means both PDFs were
	 * stored at least once.
	 */
	public boolean checkPDFInfofile()
	{
		File tmp_file = new File(PDF_PATH + LOCAL_PDF_INFO_FILE);
		return tmp_file.exists();
	}

	/**
	 * Deleting the local ini makes the next help tap skip the version check and download
	 * everything again.
	 */
	public void removePDFInfofile()
	{
		File tmp_file = new File(PDF_PATH + LOCAL_PDF_INFO_FILE);

		if (tmp_file.exists())
		{
			tmp_file.delete();
		}

		return;
	}
	
	public boolean checkKorPDFfile()
	{
		File tmp_file = new File(PDF_PATH + PDF_NAME_KOR);
		return tmp_file.exists();
	}
	
	public boolean checkEngPDFfile()
	{
		File tmp_file = new File(PDF_PATH + PDF_NAME_ENG);
		return tmp_file.exists();
	}
	
	/**
	 * Streams the URL into a private file through openFileOutput, which replaces any existing file
	 * of that name. Data is copied in 64 KiB chunks, and the cancel flag is checked after each
	 * write. The result is 0, or -1 on any exception or on cancel, so a cancelled file may be
	 * partly written. The type and total_size parameters are not read here.
	 */
	private int temporary_download_from_http(final String file_address, final String local_file_name, int type, long total_size, MutableBoolean cancel_oper)
	{
		int result = 0;
		InputStream in = null;
		OutputStream out = null;
		FileOutputStream f_output = null;

		try 
		{
			try 
			{
				URL url = new URL(file_address);
				f_output = getApplicationContext().openFileOutput(local_file_name, MODE_WORLD_READABLE);
				out = new BufferedOutputStream(f_output);

				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(SOCKET_OPERATION_TIMEOUT);
				conn.setReadTimeout(SOCKET_OPERATION_TIMEOUT);
				in = conn.getInputStream();
				// Read bytes to the Buffer until there is nothing more to read(-1).
				byte[] buffer = new byte[65536];
				int numRead = 0;
				// A stream that simply ends early returns 0 here; for the ini file, the caller's
				// end-marker check is what detects a truncated download.
				while ((numRead = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, numRead);
					out.flush();

					if (cancel_oper.getBoolean() == true)
					{
						break;
					}
				}

			}
			catch (Exception e) 
			{
				e.printStackTrace();

				result = -1;
			}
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
			} 
			catch (IOException e) 
			{

			}
		}

		// 취소되었으면 실패로 처리한다.
		if (cancel_oper.getBoolean() == true)
		{
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Sends a GET marked no-cache and scans the response headers, ignoring case, for
	 * Content-Length to store in tmpMutableSize; if the header is missing, the value is left as it
	 * was. Returns the entity stream, or null when the request or reading the entity fails.
	 */
	private InputStream abortable_get_web_with_size(HttpGet httpget, DefaultHttpClient httpclient, MutableLong tmpMutableSize)
	{
		InputStream in = null;

		httpget.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try 
		{
			Log.e("BlackVue", "httpclient.execute() before");
			response = httpclient.execute(httpget);
			Log.e("BlackVue", "httpclient.execute() after");

		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		try 
		{
			Header[] tmpHeaders = response.getAllHeaders();

			HeaderIterator headerIterrator = new BasicHeaderIterator(tmpHeaders, null);

			while (headerIterrator.hasNext())
			{
				final Header header = headerIterrator.nextHeader();
				final String sizeHeaderName = "Content-Length";
				String tmpHeaderName = header.getName();

				if (sizeHeaderName.compareToIgnoreCase(tmpHeaderName) == 0)
				{
					String tmpSizeStr = header.getValue();
					long tmpFileSize = Long.valueOf(tmpSizeStr);

					tmpMutableSize.setLong(tmpFileSize);

					break;
				}
			}

			Log.e("BlackVue", "response.getEntity().getContent() before");
			in = response.getEntity().getContent();
			Log.e("BlackVue", "response.getEntity().getContent() after");

		} 
		catch (IllegalStateException e) 
		{
			in = null;
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			in = null;
			e.printStackTrace();
		}

		return in;
	}
	
	/**
	 * Downloads one of totalFileCount files and reports the overall percentage to mHandler. It
	 * first issues an HttpClient GET only to learn the Content-Length, then fetches the bytes
	 * through a separate URLConnection request. Returns 0 on success and -1 on failure or cancel.
	 */
	private int temporary_download_from_http_multiple(final String file_address, final String local_file_name, int type, long total_size, MutableBoolean cancel_oper, int currentIndex, int totalFileCount, Handler mHandler)
	{
		int result = 0;
		InputStream in = null;
		OutputStream out = null;
		FileOutputStream f_output = null;
		MutableLong tmpMutableFileSize = new MutableLong(0);

		HttpGet httpget = new HttpGet(file_address);

		// 1. set HttpParams
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// 2. initial HttpClient
		SchemeRegistry schReg = new SchemeRegistry();

		// Only the http scheme on port 80 is registered with this client.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
		
		InputStream in2 = abortable_get_web_with_size(httpget, httpclient, tmpMutableFileSize);
		// Without a response from the first request, the body is not fetched at all and the result
		// is -1.
		if (in2 == null)
		{
			result = -1;
		}
		else
		{
			long totalFileSize = tmpMutableFileSize.getLong();
			
			// Each file's share of the bar; the division is integer, so 2 files give 50 and 3
			// files give 33.
			float file_unit = 100/totalFileCount;
			
			try 
			{
				try 
				{
					URL url = new URL(file_address);
					f_output = getApplicationContext().openFileOutput(local_file_name, MODE_WORLD_READABLE);
					out = new BufferedOutputStream(f_output);

					URLConnection conn = url.openConnection();
					conn.setConnectTimeout(SOCKET_OPERATION_TIMEOUT);
					conn.setReadTimeout(SOCKET_OPERATION_TIMEOUT);
					in = conn.getInputStream();
					// Read bytes to the Buffer until there is nothing more to read(-1).
					byte[] buffer = new byte[65536];
					int numRead = 0;

					float tmpIndex = 0;

					int prev_percent = -1;
					while ((numRead = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, numRead);
						out.flush();

						if (cancel_oper.getBoolean() == true)
						{
							break;
						}
						
						tmpIndex += numRead;

						// With no Content-Length, the total size stays 0 and the fraction stays 0,
						// so the bar holds at this file's starting percent.
						float current_total = (totalFileSize > 0) ? tmpIndex/totalFileSize : 0;
						// Worked example: for the second of 2 files (currentIndex 1), 3 MB read of
						// 6 MB gives 100/2 + 50 * 0.5 = 75.
						int total = (int)(((currentIndex * 100)/totalFileCount) + file_unit * current_total);

						// A message is sent only when the whole percent changes, which keeps the
						// handler from being flooded.
						if (prev_percent != total)
						{

							prev_percent = total;
							// 100 is lowered to 99 because the handler opens the viewer at 100;
							// only the explicit 100 sent after the renames may trigger that.
							if (total == 100)
							{
								total = 99;
							}
							Message msg = mHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "progress");
							b.putLong("total", total);
							msg.setData(b);

							mHandler.sendMessage(msg);
						}
					}

				}
				catch (Exception e) 
				{
					e.printStackTrace();

					result = -1;
				}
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
				} 
				catch (IOException e) 
				{

				}
			}
			
			// 취소되었으면 실패로 처리한다.
			if (cancel_oper.getBoolean() == true)
			{
				result = -1;
			}
		}

		// Runs on every path, including a null stream, so the probe request's connection and its
		// pool are released.
		httpget.abort();
		conMgr.shutdown();

		return result;
	}
	
	/**
	 * Fetches the manual ini and checks it for completeness. It returns 0 only when the file
	 * downloaded and contains [last] final_data = end, and -1 otherwise. It also refreshes
	 * mServerManualUpgradeFile as a side effect.
	 */
	public int download_manual_info(MutableBoolean cancel_oper)
	{
		// 00. 이전에 받은 server_manual.ini 파일을 지운다.
		File manual_ini_file = new File(PDF_PATH + SERVER_PDF_INFO_FILE);
		// The old server copy is deleted first, so a stale file can never pass the end-marker
		// check after a failed download.
		if (manual_ini_file.exists())
		{
			manual_ini_file.delete();
		}

		// 0. 서버에서 매뉴얼 정보 파일을 내려받는다.
                int ret;
                ret = temporary_download_from_http(mServerManualUpgradeiniAddress, SERVER_PDF_INFO_FILE, 0, -1, cancel_oper);
		if (ret < 0)
		{
			return -1;
		}

		// 1. 받은 ini 파일이 끝까지 받아졌는지 확인한다.
		mServerManualUpgradeFile = new INIFile(PDF_PATH + SERVER_PDF_INFO_FILE);

		String end_name = mServerManualUpgradeFile.getStringProperty("last", "final_data");
		if (end_name != null)
		{
			if (end_name.compareTo("end") != 0)
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}

		return ret;
	}

	
	
	/**
	 * Reads the raw build resource in 32-byte chunks. Each read replaces read_str, so the result
	 * is the last chunk read, trimmed, which is the whole text when it fits in 32 bytes. It
	 * returns null on an IOException.
	 */
	private String get_build_date_string()
	{
		int numRead = 0;
		String read_str = null;
		
		int intSize = 32;
	        InputStream input = getResources().openRawResource(R.raw.build);
	        	          
	        try
	        {
	                byte[] buffer = new byte[intSize];  
	                
	                numRead = 0;
	                
	                while((numRead = input.read(buffer)) > 0)
	                {
	                		read_str = new String(buffer, 0, numRead);
	                }
	                
	                input.close();
	        }  
	        catch(IOException e)
	        {
	        	return null;
	        }
	        
	        String tmp_str = read_str.trim();

		return tmp_str;
	}
	
	@Override
	public void finish() 
	{
		super.finish();
	}
	
	/**
	 * The result is set before super.onBackPressed, which finishes the activity, so the caller
	 * receives INFO_RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		setResult(INFO_RESULT_OK, i);
		
		super.onBackPressed();
	}
	
	/**
	 * Receives the worker threads' messages on the UI thread, keyed by the Bundle string "type":
	 * "progress" with a long "total", "exception", "pdf_download_task" and "pdf_view_task".
	 */
	final Handler InfoActivityHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		
			String type_str = msg.getData().getString("type");
			if (type_str.compareTo("progress") == 0)
			{
				int total = (int)msg.getData().getLong("total");
				// Totals from 0 to 99 move the bar; 100 or more means both PDFs are installed; a
				// negative total is the cancel signal and closes the flow quietly.
				if (total >= 0 && total < 100)
				{
					Log.e("TAG", String.format("%d", total));
					if (progress_dialog != null)
					{
						progress_dialog.setProgress(total);
					}
				}
				else if (total >= 100)
				{
					if (progress_dialog != null)
					{
						progress_dialog.dismiss();
						progress_dialog = null;
					}
					
					// 뷰어 실행시켜야한다.
					// 1. 현재 폰 설정이 뭔지?
					Locale locale = getResources().getConfiguration().locale;
					File tmp_pdf = null;
					// Only a KR default country selects the Korean manual; every other country
					// gets the English one.
					if (Locale.getDefault().getCountry().compareTo(LANGUAGE_KR) == 0)
					{
						// 한글 매뉴얼 파일명은 manual_kor.pdf
						tmp_pdf = new File(PDF_PATH + PDF_NAME_KOR);
					}
					else
					{
						// 영어 매뉴얼 파일명은 manual_eng.pdf
						tmp_pdf = new File(PDF_PATH + PDF_NAME_ENG);
					}

					if (checkPDFInfofile())
					{
					}
					
					if (tmp_pdf.exists())
					{
						Uri path = Uri.fromFile(tmp_pdf);

						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW); 
							intent.setPackage("com.adobe.reader");
							intent.setDataAndType(path, "application/pdf"); 

							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							startActivity(intent);  
						}
						catch (ActivityNotFoundException e)
						{
							e.printStackTrace();
							String no_pdf_viewer = getString(R.string.info_no_pdf_viewer);
							Toast.makeText(InfoAct.this, no_pdf_viewer, Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							String pdf_error = getString(R.string.info_pdf_error);
							Toast.makeText(InfoAct.this, pdf_error, Toast.LENGTH_SHORT).show();
						}

						mHelpStarted = false;
					}
					else
					{
						Log.e(InfoAct.TAG, "최신 버전 파일은 있는데 PDF가 없다고 한다. 뭔가 이상하다.");
						// The local ini claims a finished download while the PDF is missing, so
						// deleting it forces a full download on the next help tap.
						removePDFInfofile();
						
						mHelpStarted = false;
					}
				}
				else
				{
					if (progress_dialog != null)
					{
						progress_dialog.dismiss();
						progress_dialog = null;
					}
					
					mHelpStarted = false;
				}
			}
			else if (type_str.compareTo("exception") == 0)
			{
				if (progress_dialog != null)
				{
					progress_dialog.dismiss();
					progress_dialog = null;
				}
				
				if (mPDFDownloadProgressThread != null)
				{
					// Marks the download thread done, which also sets its cancel flag, in case it
					// is still running.
					mPDFDownloadProgressThread.setRunningState(PDFDownloadProgressThread.STATE_DONE);
				}
				
                                @SuppressWarnings("unused")
				int type = msg.getData().getInt("exception_type");
				String tmp_string = getString(R.string.pdf_file_loading_error);
				
				Toast.makeText(getApplicationContext(), tmp_string, Toast.LENGTH_LONG).show();
				
				mHelpStarted = false;
			}
			else if (type_str.compareTo("pdf_download_task") == 0)
			{
				if (progress_dialog != null)
				{
					progress_dialog.dismiss();
					progress_dialog = null;
				}
				
				// The spinner gives way to a horizontal bar whose default maximum of 100 matches
				// the percentages sent by temporary_download_from_http_multiple.
				progress_dialog = new ProgressDialog(InfoAct.this);
				progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				String help_text = getString(R.string.download_pdf_text);
				progress_dialog.setMessage(help_text);
				progress_dialog.setButton(getString(R.string.str_no), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						if (mPDFDownloadProgressThread != null)
						{
							mPDFDownloadProgressThread.setRunningState(PDFDownloadProgressThread.STATE_DONE);
						}
					}
				});
				
				progress_dialog.setCancelable(false);
				progress_dialog.show();
				
				// Passing the same handler makes the download thread's progress and exception
				// messages land back in this method.
				mPDFDownloadProgressThread = new PDFDownloadProgressThread(InfoActivityHander);
				mPDFDownloadProgressThread.start();
			}
			else if (type_str.compareTo("pdf_view_task") == 0)
			{
				// The check thread found the local copy current, or could not compare versions, so
				// the stored manual for the current country is opened without downloading.
				if (progress_dialog != null)
				{
					progress_dialog.dismiss();
					progress_dialog = null;
				}
				
				// 1. 현재 폰 설정이 뭔지?
				Locale locale = getResources().getConfiguration().locale;
				File tmp_pdf = null;
				if (Locale.getDefault().getCountry().compareTo(LANGUAGE_KR) == 0)
				{
					// 한글 매뉴얼 파일명은 manual_kor.pdf
					tmp_pdf = new File(PDF_PATH + PDF_NAME_KOR);
				}
				else
				{
					// 영어 매뉴얼 파일명은 manual_eng.pdf
					tmp_pdf = new File(PDF_PATH + PDF_NAME_ENG);
				}
				
				if (tmp_pdf.exists())
				{
					Uri path = Uri.fromFile(tmp_pdf);

					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW); 
						intent.setPackage("com.adobe.reader");
						intent.setDataAndType(path, "application/pdf"); 

						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);  
					}
					catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
						String no_pdf_viewer = getString(R.string.info_no_pdf_viewer);
						Toast.makeText(InfoAct.this, no_pdf_viewer, Toast.LENGTH_SHORT).show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						String pdf_error = getString(R.string.info_pdf_error);
						Toast.makeText(InfoAct.this, pdf_error, Toast.LENGTH_SHORT).show();
					}

					mHelpStarted = false;
				}
				else
				{
					Log.e(InfoAct.TAG, "최신 버전 파일은 있는데 PDF가 없다고 한다. 뭔가 이상하다.");
					removePDFInfofile();
					
					mHelpStarted = false;
				}
			}
		}
	};
	
	/**
	 * Decides in the background whether the manual must be downloaded. It posts
	 * "pdf_download_task" when no local ini exists or a newer version is found, and
	 * "pdf_view_task" otherwise. When stopped, it posts nothing and only clears mHelpStarted.
	 */
	private class PDFDownloadCheckThread extends Thread
	{
		MutableBoolean cancel_openration = null;
		Handler mHandler;
		
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		int mState;
		
		PDFDownloadCheckThread(Handler h)
		{
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		public void run() 
		{
			mState = STATE_RUNNING;
			
			boolean is_download_needed = false;
			
			if (checkPDFInfofile() == true)
			{
				Log.d(TAG, "매뉴얼 다운로드한 이력이 있어서 버전 체크를 시도 합니다.");
				// Checks for a stop before any network work, so a cancel during thread start skips
				// the version check entirely.
				if (mState == STATE_DONE)
				{
					Log.d(TAG, "중지되었습니다.");
					mHelpStarted = false;
					return;
				}
				
				int ret = checkVersion();
				// checkVersion returns -1 on any failure, including no network, so in that case
				// the stored manual is shown instead of downloading.
				if (ret > 0)
				{
					is_download_needed = true;
				}
			}
			else // 로컬에서 예전에 받아놓은 pdf 파일의 정보가 없다면 무조건 다운로드하는 로직을 태운다.
			{
				Log.d(TAG, "매뉴얼 다운로드한 이력이 없어서 전체 다운로드를 합니다.");
				is_download_needed = true;
			}
			
			if (mState == STATE_DONE)
			{
				Log.d(TAG, "중지되었습니다.");
				mHelpStarted = false;
			}
			else if (is_download_needed == true)
			{
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "pdf_download_task");
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			else if (is_download_needed == false)
			{
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "pdf_view_task");
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}
		
	    /**
	     * Sets only the cancel flag; mState stays as it was, so the state checks in run do not see
	     * this.
	     */
	    public void stop_operation()
	    {
	    	cancel_openration.setBoolean(true);
	    }
	    
	    /**
	     * Keeps the cancel flag in step with the state: STATE_DONE sets it to true, and any other
	     * state clears it.
	     */
	    public void setRunningState(int state)
	    {
	    	mState = state;
	    	if(mState == STATE_DONE)
	    		cancel_openration.setBoolean(true);
	    	else
	    		cancel_openration.setBoolean(false);
	    }
	     
	    public int getRunningState()
	    {
	    	return mState;
	    }
	    
	    /**
	     * Downloads the server ini, then compares the Korean and the English last_version against
	     * the local ini as floats. It returns 1 if either language is newer, so both manuals are
	     * downloaded again. Any failed download or missing entry, in either file, returns -1. For
	     * example, local Korean 1.2 with server 1.3 and equal English versions gives 1.
	     */
	    private int checkVersion()
	    {
	    	int i = -1;
	    	
	    	boolean is_download_needed = false;
	    	
			// 1. 현재 로컬 파일과 서버에 파일과 비교해서 한글, 영문 두가지 중에 하나라도 로컬 디스크 보다 최신 버전이 있다면 다운로드로 들어간다.
			int result = download_manual_info(cancel_openration);
			if (result < 0)
			{
				Log.d(TAG, "매뉴얼 정보파일 다운로드에 실패하였습니다.");
				
				return i;
			}
			else
			{
				mLocalManualUpgradeFile = new INIFile(PDF_PATH + LOCAL_PDF_INFO_FILE);
				String local_ver_str = mLocalManualUpgradeFile.getStringProperty("PDF_Korea", "last_version");
				if (local_ver_str != null)
				{
					mServerManualUpgradeFile = new INIFile(PDF_PATH + SERVER_PDF_INFO_FILE);
					String server_ver_str = mServerManualUpgradeFile.getStringProperty("PDF_Korea", "last_version");
					if (server_ver_str != null)
					{
						float local_ver_val = Float.valueOf(local_ver_str);
						float server_ver_val = Float.valueOf(server_ver_str);
						
						if (server_ver_val > local_ver_val)
						{
							Log.d(TAG, "한글 매뉴얼이 최신 버전이 아니라서 다운로드합니다.");
							is_download_needed = true;
						}
						else
						{
							Log.d(TAG, "한글 매뉴얼이 최신 버전입니다.");
						}
						
						local_ver_str = mLocalManualUpgradeFile.getStringProperty("PDF_English", "last_version");
						if (local_ver_str != null)
						{
							server_ver_str = mServerManualUpgradeFile.getStringProperty("PDF_English", "last_version");
							if (server_ver_str!= null)
							{
								local_ver_val = Float.valueOf(local_ver_str);
								server_ver_val = Float.valueOf(server_ver_str);
								
								if (server_ver_val > local_ver_val)
								{
									Log.d(TAG, "영문 매뉴얼이 최신 버전이 아니라서 다운로드합니다.");
									is_download_needed = true;
								}
								else
								{
									Log.d(TAG, "영문 매뉴얼이 최신 버전입니다.");
								}
							}
							else
							{
								return i;
							}
						}
						else
						{
							return i;
						}
					}
					else
					{
						return i;
					}
				}
				else
				{
					return i;
				}
				
				if (is_download_needed) // 한글, 영문 두가지 중에 한가지가 최신 버전이 아니라면 두가지 모두 다운로드를 한다. 
				{
					i = 1;
				}
			}
			
			return i;
	    }
	}
	
	/**
	 * Runs JustDownload once; it shares the cancel and state protocol of the check thread.
	 */
	private class PDFDownloadProgressThread extends Thread
	{
		File tmp_file = null;
		
		MutableBoolean cancel_openration = null;
		Handler mHandler;
		
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		int mState;
		
		PDFDownloadProgressThread(Handler h)
		{
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		public void run() 
		{
			mState = STATE_RUNNING;
			
			JustDownload();
			
			return;
		}
		
	    public void stop_operation()
	    {
	    	cancel_openration.setBoolean(true);
	    }
	    
	    public void setRunningState(int state)
	    {
	    	mState = state;
	    	if(mState == STATE_DONE)
	    		cancel_openration.setBoolean(true);
	    	else
	    		cancel_openration.setBoolean(false);
	    }
	     
	    public int getRunningState()
	    {
	    	return mState;
	    }
	    
	    /**
	     * Downloads the info ini, then the Korean PDF (progress 0 to 50), then the English PDF (50
	     * to 100), installing each by rename. The server ini becomes the local ini only after both
	     * renames. If the Korean file succeeds and the English one fails, the new Korean manual
	     * stays, but the local ini is not promoted, so the next tap downloads everything again.
	     */
	    private void JustDownload()
	    {
			// 1. 매뉴얼 정보 파일을 먼저 받은 후, 한글과 영문 매뉴얼을 차례로 다운로드한다.
			int info_result = download_manual_info(cancel_openration);
			if (info_result < 0)
			{
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "exception");
				b.putInt("exception_type", info_result);
				msg.setData(b);
				mHandler.sendMessage(msg);
				return;
			}
			else
			{
				Log.d(TAG, "한글 매뉴얼이 최신 버전이 아니라서 다운로드합니다.");
				info_result = temporary_download_from_http_multiple(WEB_KOREAN_PDF_PATH, TMP_PDF_NAME_KOR, 0, -1, cancel_openration, 0, 2, mHandler);
				// mState is checked before info_result because a cancel also yields -1; this
				// routes a cancel to the silent -1 progress message instead of the error toast.
				if (mState == STATE_DONE)
				{
					// The partial temp file from the cancelled download is deleted so it is never
					// renamed into place later.
					tmp_file = new File(PDF_PATH + TMP_PDF_NAME_KOR);
					if (tmp_file.exists())
					{
						tmp_file.delete();
					}
					
					if (progress_dialog != null)
					{
						progress_dialog.dismiss();
					}
					
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "progress");
					b.putLong("total", -1);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
				else if (info_result < 0) 
				{
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "exception");
					b.putInt("exception_type", info_result);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
				else
				{
					// The old final file is removed before the rename so the temp file can take
					// its name.
					tmp_file = new File(PDF_PATH + PDF_NAME_KOR);
					if (tmp_file.exists())
					{
						tmp_file.delete();
					}
					
					String oldFilePath = PDF_PATH + TMP_PDF_NAME_KOR;  
					String newFilePath = PDF_PATH + PDF_NAME_KOR;  
					File old_file = new File(oldFilePath);  
					File new_file = new File(newFilePath);  

					old_file.renameTo(new_file);
					
					Log.d(TAG, "영문 매뉴얼이 최신 버전이 아니라서 다운로드합니다.");
					info_result = temporary_download_from_http_multiple(WEB_ENGLISH_PDF_PATH, TMP_PDF_NAME_ENG, 0, -1, cancel_openration, 1, 2, mHandler);
					if (mState == STATE_DONE)
					{
						tmp_file = new File(PDF_PATH + TMP_PDF_NAME_ENG);
						if (tmp_file.exists())
						{
							tmp_file.delete();
						}
						
						if (progress_dialog != null)
						{
							progress_dialog.dismiss();
						}
						
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", -1);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
					else if (info_result < 0) 
					{
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "exception");
						b.putInt("exception_type", info_result);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
					else
					{
						tmp_file = new File(PDF_PATH + PDF_NAME_ENG);
						if (tmp_file.exists())
						{
							tmp_file.delete();
						}
						
						oldFilePath = PDF_PATH + TMP_PDF_NAME_ENG;  
						newFilePath = PDF_PATH + PDF_NAME_ENG;  
						File old_file2 = new File(oldFilePath);  
						File new_file2 = new File(newFilePath);

						old_file2.renameTo(new_file2);
						
						// Promoting the server ini last makes checkPDFInfofile true only once both
						// PDFs are in place.
						oldFilePath = PDF_PATH + SERVER_PDF_INFO_FILE;  
						newFilePath = PDF_PATH + LOCAL_PDF_INFO_FILE;  
						File old_file3 = new File(oldFilePath);  
						File new_file3 = new File(newFilePath);

						old_file3.renameTo(new_file3);
						
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						// This explicit 100 is the only value that reaches the handler's viewer
						// branch; the percentages sent during download stop at 99.
						b.putLong("total", 100);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				}
			}
	    }
	}
}
