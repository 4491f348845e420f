/*
 * Lets the user upload one video to YouTube and then share its link, taking the video either from
 * a local file or by first downloading it over HTTP from a device whose address arrives in the
 * launching intent. onCreate reads the intent extras, shows the file details and checks the
 * network. The OK button gets credentials, either decrypted from a private file or typed into a
 * dialog, and starts YoutubeLoginThread. That thread reports back through uiHandler, which opens
 * the title, description and tag dialog from title_desc_upload_process; that dialog starts
 * YoutubeUploadThread. Both worker threads report progress, result, error or halt only as
 * "type"-keyed Bundles posted to uiHandler, so all view changes stay on the UI thread. The static
 * upload thread's volatile mState is the shared cancel and pause flag, written by the cancel
 * dialog, onPause and uiHandler and polled by the download loop and the upload thread.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import comb.android.etc.AESCrypto;
import comb.gui.DoubleProgressDialog;
import comb.gui.ProgressDialogListener;
import comb.gui.SingleProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is its own click listener and checkbox listener: onClick branches on the pressed
 * view's id, and onCheckedChanged keeps the remember-login marker and the stored account file in
 * step with the checkbox.
 */
public class YoutubeAct extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private static final int	REQUEST_AUTHENTICATE = 0;
	/**
	 * Private file holding the encrypted id and encrypted password joined by a single newline. It
	 * is written after a successful login while the remember box is checked, read when OK is
	 * pressed, and deleted when the box is unchecked.
	 */
	private static final String ACCOUNT_FILE		= "account.dat";
	/**
	 * Marker file whose existence alone records that the remember box is checked; its contents are
	 * never read, and it is created or deleted by onCheckedChanged.
	 */
	private static final String REMEMBER_FILE		= "remeber_account";
	/**
	 * Selection mode values for the SELECTION_MODE extra; whatever mode this activity receives is
	 * handed back unchanged in its cancel results, so the caller can restore its own state.
	 */
	public static final int LONG_CLICK_SELECTION	= 0;
	public static final int MODE_SELECTION 			= 1;
	/**
	 * Path of the local video when mDeviceIp is null; otherwise the path on the device that is
	 * appended after the host and port when the download URL is built.
	 */
	private String 			mMediaPath 				= null;
	/**
	 * Starts as the FILE_SIZE extra, but for local files onCreate and the youtube_info message
	 * replace it with the real file length. It feeds the KBytes display and is the divisor for the
	 * download percentage.
	 */
	private long 			mMediaSize 				= 0;
	private Button 			mOkButton;
	private Button 			mCancelButton;
	private Button 			mErrorButton;
	private Button 			mReturnButton;
	private Button 			mNetworkOkButton;
	private Button 			mNetworkCancelButton;
	private CheckBox		mRememberCheckBox;
	private TextView 		mVideoFileInfoTextView;
	private TextView 		mYoutubeUploadStateTextView;
	private TextView 		mYoutubeUploadText;
	private ProgressDialog	login_progress_dialog;
	private ScrollView 		mVideoFileInfoScrollView;
	private ScrollView 		mYoutubeServiceScrollView;
	private RelativeLayout 	mYoutubeUploadHomeMenuLayout;
	private RelativeLayout 	mYoutubeUploadReturnMenuLayout;
	private RelativeLayout 	mYoutubeUploadErrorMenuLayout;
	private RelativeLayout	mYoutubeNetworkErrorLayout;
	private ListView 		mYoutubeListView;
	/**
	 * Adapter for the share list that appears after a finished upload; it is built once in
	 * youtube_service_list_init.
	 */
	private YoutubeServiceViewAdapter mYoutubeServiceViewAdapter;
	/**
	 * Row labels, kept parallel to mServiceTypeArray: index i of both lists describes the same
	 * row, so both must be added to in the same order.
	 */
	private ArrayList<String> mServiceNameArray;
	private ArrayList<Integer> mServiceTypeArray;
	/**
	 * Echoed back in every RESULT_CANCEL intent so the launching screen gets its selection mode
	 * back.
	 */
	private int			mSelectionMode;
	static class ViewHolder
	{
        ImageView icon;
        TextView label;
	}
	/**
	 * Builds each share row from the label at the given position and picks its icon from the
	 * service type at the same position in the parallel list.
	 */
	public class YoutubeServiceViewAdapter extends ArrayAdapter
	{
		Context context;
		ArrayList<String> mServiceNameArray;
		ArrayList<Integer> mServiceTypeArray;

		public YoutubeServiceViewAdapter(Context context, ArrayList<String> ServiceNameArray, ArrayList<Integer> ServiceTypeArray)
		{
			// The row count comes from ServiceNameArray, which is handed to the superclass, so
			// ServiceTypeArray must be at least as long or getView would index past its end.
			super(context, R.xml.bigrow, ServiceNameArray);
			this.context = context;
			this.mServiceNameArray = ServiceNameArray;
			this.mServiceTypeArray = ServiceTypeArray;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call instead of reusing convertView; with only three
			// rows this costs little.
			View row = ((Activity)context).getLayoutInflater().inflate(R.xml.row, null);
			row.setBackgroundResource(R.xml.sellist);
			TextView label = (TextView) row.findViewById(R.id.label);
			String tmp_label_str = mServiceNameArray.get(position);
			label.setText(tmp_label_str);
			// Types 0, 1 and 2 match SERVICE_TYPE_WEB, SMS and MAIL; any other value leaves the
			// row with the layout's default icon and text colour.
			if(mServiceTypeArray.get(position) == 0)
			{
				ImageView icon = (ImageView) row.findViewById(R.id.icon);
				label.setTextColor(0xFF000000);
				icon.setImageResource(R.drawable.youtubeurl);
			}
			else if(mServiceTypeArray.get(position) == 1)
			{
				ImageView icon = (ImageView) row.findViewById(R.id.icon);
				label.setTextColor(0xFF000000);
				icon.setImageResource(R.drawable.msgsendurl);
			}
			else if(mServiceTypeArray.get(position) == 2)
			{
				ImageView icon = (ImageView) row.findViewById(R.id.icon);
				label.setTextColor(0xFF000000);
				icon.setImageResource(R.drawable.mailsendurl);
			}
			return row;
		}
	}



	/**
	 * Static, so the same uploader outlives this activity instance. A new one is created on every
	 * login, and the upload thread and the share list later read the auth token and video id from
	 * it.
	 */
	private static YouTubeUploader mYoutubeClient		= null;
	/**
	 * Null means local-file mode. Any other value switches the upload thread to downloading the
	 * file from this address first, and picks the double progress dialog instead of the single
	 * one.
	 */
	private String			mDeviceIp				= null;
	/**
	 * Device login for the HTTP download, taken from the AUTH_ID and AUTH_PASSWORD extras; it is
	 * used for the client credentials and, when the application requires authentication, also
	 * placed in the URL.
	 */
	private String			mIdStr					= null;
	private String			mPasswordStr			= null;
	/**
	 * Device HTTP port; it falls back to 80 when the DEVICE_PORT extra is absent.
	 */
	private int				mDevicePort;
	public static final String 	AUTH_ID 				= "auth_id";
	public static final String 	AUTH_PASSWORD 			= "auth_password";
	public static final String 	DEVICE_PORT 			= "device_port";
	public static final String 	DEVICE_IP 				= "device_ip";
	public static final String 	FILE_NAME 				= "file_name";
	public static final String 	FILE_SIZE 				= "file_size";
	public static final String 	SELECTION_MODE 			= "selection_mode";
	/**
	 * Custom result codes for the caller: 803 means the user backed out or the local file is gone,
	 * and 802 means there is no network and the caller should offer network settings.
	 */
	public static final int 	RESULT_CANCEL			= 803;
	public static final int		RESULT_NETWORK_CONFIGURE = 802;
	private SingleProgressDialog upload_progress_dialog;
	private DoubleProgressDialog upload_double_progress_dialog;

	private YoutubeLoginThread mYoutubeLoginThread;
	/**
	 * Public and static, so the download loop, onPause, the cancel dialog and uiHandler all reach
	 * the thread that is currently running through this one reference; it is replaced each time an
	 * upload starts.
	 */
	public static YoutubeUploadThread mYoutubeUploadThread;
	private glob_application mGlobApplication;
	/**
	 * Stays at CLIENT_LOGIN in this code. With OAUTH_LOGIN the uploader would be configured, but
	 * no login thread would be started from onClick.
	 */
	private static int mLoginType		= 0;
	private PowerManager.WakeLock	mPhoneWakeLock					= null;
	/**
	 * Static guard against starting two login flows from repeated OK presses; each login and
	 * metadata dialog callback sets it back to false when the dialog is closed or answered.
	 */
	private static boolean IsmOkButtonClicked 	= false;
	public static final int BEGIN_STATE 		= 0;
	public static final int AUTH_STATE 			= 1;
	public static final int UPLOADING_STATE 	= 2;
	public static final int ERROR_STATE 		= 3;
	public static final int SERVICE_STATE 		= 4;
	static final int CLIENT_LOGIN 				= 0;
	static final int OAUTH_LOGIN 				= 1;
	public static final String LANGUAGE_KR 		= "KR";
	public static final String LANGUAGE_UK 		= "UK";
	public static final String LANGUAGE_US 		= "US";
	/**
	 * Row types stored in mServiceTypeArray; the adapter and the item click handler branch on
	 * these same values.
	 */
	public static final int SERVICE_TYPE_WEB 	= 0;
	public static final int SERVICE_TYPE_SMS 	= 1;
	public static final int SERVICE_TYPE_MAIL 	= 2;
	/**
	 * mCurrentNetworkState starts at 0, which is NETWORK_CONNECTED, and becomes
	 * NETWORK_DISCONNECTED only when onCreate finds neither Wi-Fi nor mobile data connected.
	 */
	public static final int NETWORK_CONNECTED 	= 0;
	public static final int NETWORK_DISCONNECTED= 1;
	private int				mCurrentNetworkState;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		IsmOkButtonClicked = false;
		mGlobApplication = (glob_application)this.getApplicationContext();
		// 2 forces portrait, 1 forces landscape, and any other value lets the sensor decide;
		// onActivityResult applies the same mapping again.
		int ret = mGlobApplication.isAutoRotation();
		if ( ret == 2 )
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if ( ret == 1 )
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(R.layout.youtube_upload);
		Intent init_intent = getIntent();
		// getExtras() is dereferenced with no null check, so the launching intent must carry
		// extras, and FILE_NAME must be set because new File(null) below would throw a
		// NullPointerException.
		mMediaPath 		= init_intent.getExtras().getString( FILE_NAME );
		mMediaSize 		= init_intent.getExtras().getLong( FILE_SIZE );
		mDeviceIp 		= init_intent.getExtras().getString( DEVICE_IP );
		mDevicePort 	= init_intent.getExtras().getInt( DEVICE_PORT, 80 );
		mIdStr 			= init_intent.getExtras().getString( AUTH_ID );
		mPasswordStr 	= init_intent.getExtras().getString( AUTH_PASSWORD );
		mSelectionMode 	= init_intent.getExtras().getInt( SELECTION_MODE );
		mVideoFileInfoScrollView = (ScrollView)findViewById(R.id.youtube_upload_file_info_scrollView);
		mVideoFileInfoTextView = (TextView)findViewById(R.id.youtube_video_file_info_box);
		mYoutubeUploadHomeMenuLayout = (RelativeLayout) findViewById(R.id.youtube_home_menu_layout);
		mYoutubeUploadHomeMenuLayout.setVisibility(View.VISIBLE);
		mYoutubeUploadErrorMenuLayout = (RelativeLayout) findViewById(R.id.youtube_error_menu_layout);
		mYoutubeUploadErrorMenuLayout.setVisibility(View.GONE);
		mYoutubeUploadReturnMenuLayout = (RelativeLayout) findViewById(R.id.youtube_return_menu_layout);
		mYoutubeUploadReturnMenuLayout.setVisibility(View.GONE);
		mYoutubeNetworkErrorLayout = (RelativeLayout) findViewById(R.id.youtube_network_error_layout);
		mYoutubeNetworkErrorLayout.setVisibility(View.GONE);
		mYoutubeUploadStateTextView = (TextView) findViewById(R.id.youtube_upload_state);
		mOkButton 		= (Button) findViewById(R.id.youtube_ok_button);
		mOkButton.setClickable(true);
		mOkButton.setOnClickListener(this);
		mCancelButton 	= (Button) findViewById(R.id.youtube_cancel_button);
		mCancelButton.setClickable(true);
		mCancelButton.setOnClickListener(this);
		mErrorButton 	= (Button) findViewById(R.id.youtube_error_ok_button);
		mErrorButton.setClickable(true);
		mErrorButton.setOnClickListener(this);
		mReturnButton 	= (Button) findViewById(R.id.youtube_return_ok_button);
		mReturnButton.setClickable(true);
		mReturnButton.setOnClickListener(this);
		mNetworkOkButton = (Button) findViewById(R.id.youtube_network_ok_button);
		mNetworkOkButton.setClickable(true);
		mNetworkOkButton.setOnClickListener(this);
		mNetworkCancelButton = (Button) findViewById(R.id.youtube_network_cancel_button);
		mNetworkCancelButton.setClickable(true);
		mNetworkCancelButton.setOnClickListener(this);
		mRememberCheckBox = (CheckBox) findViewById(R.id.youtube_auto_login_check);
		mRememberCheckBox.setOnCheckedChangeListener(this);
		String remember_str	= getString(R.string.remember_login_info);
		mRememberCheckBox.setText(remember_str);
		mYoutubeListView = (ListView) findViewById(R.id.youtube_send_service_list);
		// The share list is filled now but kept hidden until a youtube_info message reports a
		// finished upload.
		youtube_service_list_init();
		mYoutubeListView.setVisibility(View.GONE);


		File tmp_file = new File(mMediaPath);
		// Only local files are checked here. A missing file ends the activity at once with
		// RESULT_CANCEL, and an existing one has its real length replace the size extra.
		if(mDeviceIp == null)
		{
			boolean isExist = tmp_file.exists();
			if ( isExist == false )
			{
				Intent i=new Intent();
				i.putExtra( SELECTION_MODE, mSelectionMode );
				setResult( RESULT_CANCEL, i );
				finish();
				return;
			}
			mMediaSize = tmp_file.length();
		}
		String file_info_string = tmp_file.getName();
		long file_size_num		= mMediaSize;
		String edit_title_str	= getString(R.string.youtube_upload_file_info);
		String file_name_str	= getString(R.string.youtube_file_name);
		String file_size_tr		= getString(R.string.youtube_file_size);
		// The size is shown in whole kilobytes by integer division; for example, 1,500,000 bytes /
		// 1024 gives 1464 KBytes.
		mVideoFileInfoTextView.setText(edit_title_str + "\n" + "\n" + file_name_str + ": " + file_info_string + "\n" + file_size_tr + ": " + Long.toString(file_size_num/1024) + " KBytes");
		String upload_question 	= getString(R.string.do_youtube_upload);
		mYoutubeUploadStateTextView.setText(upload_question);
		// The checkbox listener is already registered, so this setChecked also runs
		// onCheckedChanged(true), which recreates the marker; createNewFile does nothing when the
		// file already exists.
		if(IsRememberCheckFileExist())
			mRememberCheckBox.setChecked(true);

		// The screen is kept bright while the upload runs. The lock is released in finish, and
		// onDestroy releases it only if it is still held.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mPhoneWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "BlackVue WakeLock");
		mPhoneWakeLock.acquire();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null for the mobile type on devices without a mobile radio,
		// hence the null test; the Wi-Fi entry is dereferenced directly.
		boolean mobile_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		boolean wifi_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		String wifi_message_str = getString(R.string.not_in_wifi_area);
		String wifi_yes_str		= getString(R.string.wifi_area_yes);
		String wifi_no_str		= getString(R.string.wifi_area_no);
		// Three outcomes: Wi-Fi connected shows no warning; mobile data only shows a warning whose
		// two buttons both just close it, so the upload can still go ahead; no network at all
		// swaps in the network error panel.
		if ( wifi_is_connected == false )
		{
			if(mobile_is_connected == true)
			{
				// On mobile data only: warn the user before uploading
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(wifi_message_str).setCancelable(false).setPositiveButton(wifi_yes_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
					}
				}).setNegativeButton(wifi_no_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else
			{
				// Hides every other menu and the remember box so that only the network OK and
				// cancel buttons remain. mCurrentNetworkState is what later lets the network OK
				// button return RESULT_NETWORK_CONFIGURE.
				String network_warning_str = getString(R.string.youtube_error_no_network);
				mVideoFileInfoTextView.setSingleLine(false);
				mVideoFileInfoTextView.setText(network_warning_str);
				mVideoFileInfoTextView.setText(network_warning_str);
				mYoutubeUploadHomeMenuLayout.setVisibility(View.GONE);
				mYoutubeUploadErrorMenuLayout.setVisibility(View.GONE);
				mYoutubeUploadReturnMenuLayout.setVisibility(View.GONE);
				mYoutubeNetworkErrorLayout.setVisibility(View.VISIBLE);
				mRememberCheckBox.setVisibility(View.GONE);
				mYoutubeUploadStateTextView.setVisibility(View.GONE);
				mCurrentNetworkState      = NETWORK_DISCONNECTED;
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	public void onClick(View v)
	{
		if(v.getId() == R.id.youtube_ok_button)
		{
			// The guard is set before any dialog opens. A second press while it is true does
			// nothing, until a dialog callback or a failed login clears it.
			if(IsmOkButtonClicked == false)
			{
				IsmOkButtonClicked = true;
				String ok_str 		= getString(android.R.string.yes);
				String cancel_str	= getString(android.R.string.no);
				boolean auto_check 	= mRememberCheckBox.isChecked();
				boolean is_auto_login_possible	= false;
				String auto_login_id_str 		= null;
				String auto_login_passwd_str 	= null;
				// Automatic login is tried only while the remember box is checked. A missing file,
				// a read error, a decryption failure, or content without a newline leaves
				// is_auto_login_possible false, so the manual dialog is shown instead.
				if (auto_check == true)
				{
					// Read the stored encrypted account (id and password separated by a newline)
					try
					{
						FileInputStream tmp_input = openFileInput(ACCOUNT_FILE);
						// available() is used as the whole length of this small private file, so
						// the entire content is read in one call.
						int size = tmp_input.available();
						byte[] buf = new byte[size];
						tmp_input.read(buf);
						tmp_input.close();
						String tmp_str = new String(buf);
						AESCrypto tmp_crypt = new AESCrypto();
						if(tmp_str != null && tmp_str.compareTo("") != 0)
						{
							int index = tmp_str.indexOf("\n");
							if ( index != -1 )
							{
								// The first token is the encrypted id and the second the encrypted
								// password, the same order in which uiHandler writes them after a
								// successful login.
								StringTokenizer st = new StringTokenizer(tmp_str, "\n");
								String tmp_auto_login_id_str	= st.nextToken();
								String tmp_auto_login_passwd_str = st.nextToken();
								try
								{
									auto_login_id_str 		= tmp_crypt.decrypt(tmp_auto_login_id_str);
									auto_login_passwd_str 	= tmp_crypt.decrypt(tmp_auto_login_passwd_str);
									is_auto_login_possible	= true;
								}
								catch (Exception e1)
								{
									e1.printStackTrace();
								}
							}
						}
					}
					catch (FileNotFoundException e1)
					{
						e1.printStackTrace();
					}
					catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if(is_auto_login_possible == false)
				{

					LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Login dialog: the typed id and password must both be non-empty before an
					// uploader is created; an empty field only shows an error message and the
					// login dialog closes.
					final View layout = inflater.inflate(R.layout.login_dlg,
							(ViewGroup) findViewById(R.id.layout_root));
					final EditText id_edit = (EditText) layout.findViewById(R.id.editId);
					final EditText id_passwd = (EditText) layout.findViewById(R.id.editPassword);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(layout);
					builder.setCancelable(true);
					builder.setNegativeButton(cancel_str,
							  new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
							      dialog.dismiss();
							    }
							  }
					)
					.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The guard is cleared as soon as the dialog is answered, whether the
							// input turns out valid or not, so OK can open a new login attempt
							// afterwards.
							IsmOkButtonClicked = false;
							String id_str = id_edit.getText().toString();
							String pass_str = id_passwd.getText().toString();
							if(id_str.compareTo("") == 0)
							{
								String id_err_str = getString(R.string.id_error);
								new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
								.setMessage(id_err_str)
								.setPositiveButton(ok_str,
										new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										dialog.dismiss();
									}
								}).show();
							}
							else if(pass_str.compareTo("") == 0)
							{
								String desc_err_str = getString(R.string.passwd_error);
								new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
								.setMessage(desc_err_str)
								.setPositiveButton(ok_str,
										new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
							}
							else
							{
								// A fresh uploader replaces any earlier static one. The id and
								// password also go to the login thread so they can come back in
								// the success message and be saved if remember is checked.
								mYoutubeClient = new YouTubeUploader();
								mYoutubeClient.set_account(id_str, pass_str);
								mYoutubeClient.set_login_type(mLoginType);
								if(mLoginType == CLIENT_LOGIN)
								{
									// The spinner cannot be cancelled by the user; it is dismissed
									// only by the youtube_login_success message or by error -101
									// in uiHandler.
									login_progress_dialog= new ProgressDialog(YoutubeAct.this);
									login_progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									String help_text = getString(R.string.youtube_login);
									login_progress_dialog.setMessage(help_text);
									login_progress_dialog.setCancelable(false);
									login_progress_dialog.show();
									mYoutubeLoginThread = new YoutubeLoginThread(uiHandler);
									mYoutubeLoginThread.setYoutubeClient(mYoutubeClient);
									mYoutubeLoginThread.setAccount(id_str, pass_str);
									mYoutubeLoginThread.start();
								}
							}
						}
					}).setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							IsmOkButtonClicked = false;
							dialog.dismiss();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
						{
							IsmOkButtonClicked = false;
							dialog.dismiss();
						}
					});
					AlertDialog dlg = builder.create();
					dlg.show();

				}
				else
				{
					// Same login start as the manual dialog, but with the decrypted stored id and
					// password and no prompt.
					mYoutubeClient = new YouTubeUploader();
					String id_str = auto_login_id_str;
					String pass_str = auto_login_passwd_str;
					mYoutubeClient.set_account(id_str, pass_str);
					mYoutubeClient.set_login_type(mLoginType);
					if(mLoginType == CLIENT_LOGIN)
					{
						login_progress_dialog= new ProgressDialog(YoutubeAct.this);
						login_progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						String help_text = getString(R.string.youtube_login);
						login_progress_dialog.setMessage(help_text);
						login_progress_dialog.setCancelable(false);
						login_progress_dialog.show();
						mYoutubeLoginThread = new YoutubeLoginThread(uiHandler);
						mYoutubeLoginThread.setYoutubeClient(mYoutubeClient);
						mYoutubeLoginThread.setAccount(id_str, pass_str);
						mYoutubeLoginThread.start();
					}
				}
			}

		}
		else if(v.getId() == R.id.youtube_cancel_button)
		{
			// Cancel returns RESULT_CANCEL with the selection mode so the caller can restore its
			// list.
			Intent i=new Intent();
			i.putExtra( SELECTION_MODE, mSelectionMode );
			setResult( RESULT_CANCEL, i );
			finish();
		}
		else if(v.getId() == R.id.youtube_error_ok_button)
		{
			// The error and return panels just close the activity, with no result of their own.
			finish();
		}
		else if(v.getId() == R.id.youtube_return_ok_button)
		{
			finish();
		}
		else if(v.getId() == R.id.youtube_network_ok_button)
		{
			ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean mobile_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
			boolean wifi_is_connected = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			// Only when there is still no network, and onCreate had already recorded that state,
			// does the activity ask the caller to open network settings; if a network has come up
			// since, it simply closes.
			if((mobile_is_connected == false && wifi_is_connected == false) && mCurrentNetworkState == NETWORK_DISCONNECTED)
			{
				try
				{
					Intent i=new Intent();
					setResult( RESULT_NETWORK_CONFIGURE, i );
					finish();
				}
				catch (ActivityNotFoundException e1)
				{
					finish();
				}
			}
			else
			{
				finish();
			}
		}
		else if(v.getId() == R.id.youtube_network_cancel_button)
		{
			Intent i=new Intent();
			i.putExtra( SELECTION_MODE, mSelectionMode );
			setResult( RESULT_CANCEL, i );
			finish();
		}
	}

	/**
	 * Shows the title, description, category and tag dialog after a successful login; its OK
	 * handler validates the input and then starts YoutubeUploadThread. It depends on
	 * mYoutubeClient already holding a valid auth token.
	 */
	private void title_desc_upload_process()
	{
		String ok_str 		= getString(android.R.string.yes);
		String cancel_str	= getString(android.R.string.no);
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.youtube_post,
				(ViewGroup) findViewById(R.id.layout_root));
		final EditText title_edit = (EditText) layout.findViewById(R.id.editTitle);
		final EditText desc_edit = (EditText) layout.findViewById(R.id.editDesc);
		final EditText tag_edit = (EditText) layout.findViewById(R.id.editTag);
		TextView title_view = (TextView)layout.findViewById(R.id.YoutubeTitleView);
		TextView desc_view = (TextView)layout.findViewById(R.id.YoutubeDescView);
		TextView category_view = (TextView)layout.findViewById(R.id.YoutubeCategoryView);
		TextView view1 = (TextView)layout.findViewById(R.id.YoutubeTagView);
		String category_string = getString(R.string.youtube_upload_category_text);
		String title_string = getString(R.string.youtube_upload_title_text);
		String desc_string = getString(R.string.youtube_upload_desc_text);
		title_view.setText(title_string);
		title_edit.setHint(title_string);
		desc_view.setText(desc_string);
		desc_edit.setHint(desc_string);
		category_view.setText(category_string);
		final Spinner tmpCategorySpinner = (Spinner)layout.findViewById(R.id.youtube_category_spinner);
		String[] category_array = getResources().getStringArray(R.array.youtube_category_list);
		final ArrayList<String> category_array_list = new ArrayList<String>();
		for(int i = 0; i < category_array.length; i++)
		{
			category_array_list.add(category_array[i]);
		}
		// The spinner shows the localized category list, but the value sent comes from
		// youtube_category_list_for_general_language at the same position, so the two arrays must
		// have the same length and order.
		ArrayAdapter<CharSequence> tmpCategoryAdapter = ArrayAdapter.createFromResource(this, R.array.youtube_category_list, android.R.layout.simple_spinner_item);
		tmpCategorySpinner.setAdapter(tmpCategoryAdapter);
		AlertDialog.Builder post_builder = new AlertDialog.Builder(this);
		post_builder.setView(layout);
		post_builder.setCancelable(true);
		post_builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				IsmOkButtonClicked = false;
				dialog.dismiss();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				IsmOkButtonClicked = false;
				dialog.dismiss();
			}
		}).setPositiveButton(ok_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		final AlertDialog post_alertDialog = post_builder.create();
		// Replace the positive button handler so the dialog stays open on invalid input
		post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{

		    @Override
		    public void onShow(DialogInterface dialog)
		    {
                // Setting the listener on the button itself after show replaces the builder's
                // handler. Because of that, a validation failure keeps the dialog open, and only
                // the success paths call post_alertDialog.dismiss().
                Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                    	IsmOkButtonClicked = false;
						String tmp_title_str = title_edit.getText().toString();
						String tmp_desc_str = desc_edit.getText().toString();
						String tmp_tag_str = tag_edit.getText().toString();
						// Title, then description, are required. An empty tag field skips tag
						// checks and goes straight to the upload start in the final else.
						if(tmp_title_str.compareTo("") == 0)
						{
							String title_err_str = getString(R.string.title_error);
							new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
							.setMessage(title_err_str)
							.setPositiveButton(ok_str,
									new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
								}
							}).show();
						}
						else if(tmp_desc_str.compareTo("") == 0)
						{
							String desc_err_str = getString(R.string.description_error);
							new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
							.setMessage(desc_err_str)
							.setPositiveButton(ok_str,
									new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
								}
							}).show();
						}
						else if(tmp_tag_str.length() > 0)
						{
							// Tags are split on commas with no trimming and only a length of
							// exactly 1 is rejected. For example, "car,a" fails on "a", but "car,
							// a" passes because " a" has length 2, and an empty piece from
							// "car,,x" has length 0 and passes.
							String[] tags_array = tmp_tag_str.split(",");
					        for (int x = 0; x < tags_array.length; x++)
					        {
					            // single-character tags are rejected
					            String one_tag = tags_array[x];

					            int tagLength = one_tag.length();
					            if (tagLength == 1)
					            {
									String tag_length_err_str = String.format(getString(R.string.YOUTUBE_UPLOAD_METADATA_INPUT_FILL_TAG), one_tag);
									new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
									.setMessage(tag_length_err_str)
									.setPositiveButton(ok_str,
											new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog,
												int which)
										{
											dialog.dismiss();
										}
									}).show();
									return;
					            }
					        }
					        // A local file only needs the upload bar; a device file uses the
					        // two-bar dialog, because download progress and upload progress arrive
					        // separately. Either dialog's cancel button opens the stop or retry
					        // prompt.
					        if(mDeviceIp == null)
					        {
								upload_progress_dialog = new SingleProgressDialog(YoutubeAct.this);
								upload_progress_dialog.setMessage(getString(R.string.youtube_file_uploading));
								upload_progress_dialog.setIcon(null);
								upload_progress_dialog.setCancelable(false);
								CharSequence cancel_button_string = getString(R.string.cancel_firmware_upgrade);
								upload_progress_dialog.setOnClickListener(new ProgressDialogListener()
								{
									@Override
									public void onClick(AlertDialog button)
									{
										quit_double_checking_dialog(upload_progress_dialog);
									}
								});
								upload_progress_dialog.show();
					        }
					        else
					        {
								upload_double_progress_dialog = new DoubleProgressDialog(YoutubeAct.this);
								upload_double_progress_dialog.setCancelable(false);
								CharSequence cancel_button_string = getString(R.string.cancel_firmware_upgrade);
								upload_double_progress_dialog.setOnClickListener(new ProgressDialogListener()
								{
									@Override
									public void onClick(AlertDialog button)
									{
										quit_double_checking_dialog(upload_double_progress_dialog);
									}
								});
								upload_double_progress_dialog.show();
					        }
					        tmp_title_str = title_edit.getText().toString();
							tmp_desc_str = desc_edit.getText().toString();
							String[] standard_language_category_array = getResources().getStringArray(R.array.youtube_category_list_for_general_language);
							// getSelectedItemPosition indexes the language-neutral array here; see
							// the spinner setup above for why the two arrays must line up.
							String tmp_category_str = standard_language_category_array[tmpCategorySpinner.getSelectedItemPosition()];
							mYoutubeClient.set_content(tmp_title_str, tmp_desc_str, tmp_category_str, tmp_tag_str);
							// The upload thread gets the auth token captured at login, the media
							// path and size, and the device IP. A null IP makes the thread upload
							// the local file directly.
							mYoutubeClient.set_media_property(true, true);
							String tmp_str = mYoutubeClient.get_auth_token();
							mYoutubeUploadThread = new YoutubeUploadThread(uiHandler);
							mYoutubeUploadThread.setAuthStr(tmp_str);
							mYoutubeUploadThread.setFilePath(mMediaPath, mMediaSize);
							mYoutubeUploadThread.setIp(mDeviceIp);
							mYoutubeUploadThread.start();
							post_alertDialog.dismiss();
						}
						else
						{
					        if(mDeviceIp == null)
					        {
								upload_progress_dialog = new SingleProgressDialog(YoutubeAct.this);
								upload_progress_dialog.setMessage(getString(R.string.youtube_file_uploading));
								upload_progress_dialog.setIcon(null);
								upload_progress_dialog.setCancelable(false);
								CharSequence cancel_button_string = getString(R.string.cancel_firmware_upgrade);
								upload_progress_dialog.setOnClickListener(new ProgressDialogListener()
								{
									@Override
									public void onClick(AlertDialog button)
									{
										quit_double_checking_dialog(upload_progress_dialog);
									}
								});
								upload_progress_dialog.show();
					        }
					        else
					        {
								upload_double_progress_dialog = new DoubleProgressDialog(YoutubeAct.this);
								upload_double_progress_dialog.setCancelable(false);
								CharSequence cancel_button_string = getString(R.string.cancel_firmware_upgrade);
								upload_double_progress_dialog.setOnClickListener(new ProgressDialogListener()
								{
									@Override
									public void onClick(AlertDialog button)
									{
										quit_double_checking_dialog(upload_double_progress_dialog);
									}
								});
								upload_double_progress_dialog.show();
					        }
							tmp_title_str = title_edit.getText().toString();
							tmp_desc_str = desc_edit.getText().toString();
							String[] standard_language_category_array = getResources().getStringArray(R.array.youtube_category_list_for_general_language);
							String tmp_category_str = standard_language_category_array[tmpCategorySpinner.getSelectedItemPosition()];
							mYoutubeClient.set_content(tmp_title_str, tmp_desc_str, tmp_category_str, tmp_tag_str);
							mYoutubeClient.set_media_property(true, true);
							String tmp_str = mYoutubeClient.get_auth_token();
							mYoutubeUploadThread = new YoutubeUploadThread(uiHandler);
							mYoutubeUploadThread.setAuthStr(tmp_str);
							mYoutubeUploadThread.setFilePath(mMediaPath, mMediaSize);
							mYoutubeUploadThread.setIp(mDeviceIp);
							mYoutubeUploadThread.start();
							post_alertDialog.dismiss();
						}
                    }
                });
		    }
		});
		post_alertDialog.show();
	}

	/**
	 * Runs on the UI thread and receives every worker report. The Bundle's "type" string picks the
	 * branch, and a message without "type" would throw a NullPointerException at compareTo.
	 */
	final Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
	        String type_str = msg.getData().getString("type");
	        if ( type_str.compareTo("download_progress") == 0)
	        {
	        	// Download progress drives the primary bar of the two-bar dialog only, since only
	        	// device uploads download first. Percentages of 0 or below are shown as 1.
	        	int total = (int)msg.getData().getLong("total");
				if ( total <= 0 )
					total = 1;
				if(mDeviceIp != null)
				{
					if(upload_double_progress_dialog != null)
						upload_double_progress_dialog.setProgress(total);
				}
	        }
	        else if ( type_str.compareTo("progress") == 0)
	        {
	        	// Upload progress goes to the single dialog for local files or the secondary bar
	        	// for device files. Reaching 100 closes that dialog and marks the thread
	        	// STATE_DONE.
	        	int total = (int)msg.getData().getLong("total");
				if ( total <= 0 )
					total = 1;
				if(mDeviceIp == null)
				{
					if(upload_progress_dialog != null)
						upload_progress_dialog.setProgress(total);
					if(total >= 100)
					{
						if(upload_progress_dialog != null)
						{
							upload_progress_dialog.dismiss();
							upload_progress_dialog = null;
						}
						mYoutubeUploadThread.setCurrentState(YoutubeUploadThread.STATE_DONE);
					}
				}
				else
				{
					if(upload_double_progress_dialog != null)
						upload_double_progress_dialog.setSecondaryProgress(total);
					if(total >= 100)
					{
						if(upload_double_progress_dialog != null)
						{
							upload_double_progress_dialog.dismiss();
							upload_double_progress_dialog = null;
						}
						mYoutubeUploadThread.setCurrentState(YoutubeUploadThread.STATE_DONE);
					}
				}
	        }
	        else if ( type_str.compareTo("youtube_login_success") == 0)
	        {
	        	if(login_progress_dialog != null)
	        	{
	        		login_progress_dialog.dismiss();
	        		login_progress_dialog = null;
	        	}
	        	String tmp_auth_str = msg.getData().getString("auth_str");
	        	String tmp_id_str = msg.getData().getString("id_str");
	        	String tmp_pass_str = msg.getData().getString("pass_str");
	        	AESCrypto tmp_crypt = new AESCrypto();
	        	String ok_str = getString(android.R.string.yes);
	        	String cancel_str = getString(android.R.string.no);
	        	// Any non-empty auth string is treated as a successful login. The credentials are
	        	// then saved encrypted if remember is checked, and the metadata dialog opens; an
	        	// empty or null string shows a login error and clears the OK guard.
	        	if(tmp_auth_str != null && tmp_auth_str.compareTo("") != 0)
	        	{
	        		if(mRememberCheckBox.isChecked())
	        		{
	        			try
						{
							FileOutputStream tmp_output = getApplicationContext().openFileOutput(ACCOUNT_FILE, Context.MODE_PRIVATE);
	        				String tmp_crypt_id_str		= tmp_crypt.encrypt(tmp_id_str);
							String tmp_crypt_passwd_str	= tmp_crypt.encrypt(tmp_pass_str);
							// Written as encrypted id, newline, encrypted password: the format
							// onClick splits with a StringTokenizer on newline.
							String write_data_str		= tmp_crypt_id_str + '\n' + tmp_crypt_passwd_str;
							tmp_output.write(write_data_str.getBytes());
							tmp_output.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
	        		}
	        		title_desc_upload_process();
	        	}
	        	else
	            {
	            	String login_err_str = getString(R.string.login_error);
	            	new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
	            	.setMessage(login_err_str)
	            	.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
	            	{
	            		public void onClick(DialogInterface dialog, int id)
	            		{
	            		    IsmOkButtonClicked = false;
	            			dialog.dismiss();
	            		}
	            	}).show();
	            }
	        }
	        else if ( type_str.compareTo("youtube_info") == 0)
	        {
	        	// Sent once the video has been uploaded. The progress dialog is closed, the share
	        	// list and return menu take over the screen, and the watch link is built from the
	        	// uploader's video id.
	        	msg.getData().getString("video_id");
	        	if(mDeviceIp == null)
	        	{
	        		if(upload_progress_dialog != null)
					{
						upload_progress_dialog.dismiss();
						upload_progress_dialog = null;
					}
	        	}
	        	else
	        	{
	        		if(upload_double_progress_dialog != null)
					{
	        			upload_double_progress_dialog.dismiss();
	        			upload_double_progress_dialog = null;
					}
	        	}
	        	mRememberCheckBox.setVisibility(View.GONE);
	        	mYoutubeListView.setVisibility(View.VISIBLE);
	        	mYoutubeUploadHomeMenuLayout = (RelativeLayout) findViewById(R.id.youtube_home_menu_layout);
	        	mYoutubeUploadHomeMenuLayout.setVisibility(View.GONE);
	        	mYoutubeUploadErrorMenuLayout = (RelativeLayout) findViewById(R.id.youtube_error_menu_layout);
	        	mYoutubeUploadErrorMenuLayout.setVisibility(View.GONE);
	        	mYoutubeUploadReturnMenuLayout = (RelativeLayout) findViewById(R.id.youtube_return_menu_layout);
	        	mYoutubeUploadReturnMenuLayout.setVisibility(View.VISIBLE);
	        	mYoutubeUploadStateTextView.setVisibility(View.GONE);
	        	mYoutubeServiceViewAdapter.notifyDataSetChanged();
	    		String file_info_string = null;
	    		long file_size_num		= 0;
	            File tmp_file = new File(mMediaPath);
	        	// For local files the existence check is repeated; if the file has vanished the
	        	// activity just finishes. Otherwise the size is re-read so the info text matches
	        	// the file.
	        	if(mDeviceIp == null)
	        	{
	        		boolean isExist = tmp_file.exists();
					if ( isExist == false )
					{
						finish();
						return;
					}
					mMediaSize = tmp_file.length();
	        	}
        		file_info_string = tmp_file.getName();
        		file_size_num		= mMediaSize;

	    		String edit_title_str	= getString(R.string.youtube_upload_file_info);
	    		String file_name_str	= getString(R.string.youtube_file_name);
	    		String file_size_tr		= getString(R.string.youtube_file_size);
	    		String youtube_url_tr = getString(R.string.youtube_file_link);
	            String tmp_id_str = mYoutubeClient.get_video_id_str();
	    		final String web_url = "http://www.youtube.com/watch?v="+ tmp_id_str;
	    		mVideoFileInfoTextView.setText(edit_title_str + "\n" + "\n" + file_name_str + ": " + file_info_string + "\n" + file_size_tr + ": " + Long.toString(file_size_num/1024) + " KBytes"+ "\n" + youtube_url_tr + ": " + web_url);
	    		String ok_str = getString(R.string.ok_firmware_upgrade);
	    		String youtube_video_in_progress_str = getString(R.string.youtube_video_in_progress);
				new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
				.setMessage(youtube_video_in_progress_str)
				.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
						// Dismissing the notice also copies the watch link, so the user gets the
						// link on the clipboard without another step.
						CopyToClipBoard(web_url);
					}
				}).show();
	         }
	         else if ( type_str.compareTo("state") == 0)
	         {
		        String count_str = msg.getData().getString("video_count");
				mYoutubeUploadText.setText(count_str);
	         }
	         else if ( type_str.compareTo("error") == 0)
	         {
				// Every error first closes whichever progress dialog matches the mode, so no
				// progress bar is left on screen after a failure.
				if(mDeviceIp == null)
	    		{
	    			if(upload_progress_dialog != null)
	    			{
	    				upload_progress_dialog.dismiss();
	    				upload_progress_dialog = null;
	    			}
	    		}
	    		else
	    		{
	    			if(upload_double_progress_dialog != null)
	    			{
	    				upload_double_progress_dialog.dismiss();
	    				upload_double_progress_dialog = null;
	    			}
	    		}
	    		// -1, -2, -10 and -20 only show their number as a toast. -30, -31, -101, -200 and
	    		// -503 show specific messages. Each of these then switches to the error panel,
	    		// while any other code, such as -500 from a failed download, shows a generic
	    		// message and returns first.
	    		final int ret = msg.getData().getInt("error_code");
	    		if(ret == -1)
	    			Toast.makeText(YoutubeAct.this, "-1", Toast.LENGTH_SHORT).show();
	    		else if(ret == -2)
	    			Toast.makeText(YoutubeAct.this, "-2", Toast.LENGTH_SHORT).show();
	    		else if(ret == -10)
	    			Toast.makeText(YoutubeAct.this, "-10", Toast.LENGTH_SHORT).show();
	    		else if(ret == -20)
	    			Toast.makeText(YoutubeAct.this, "-20", Toast.LENGTH_SHORT).show();
	    		else if(ret == -30)
	    		{
	    			String ok_str 		= getString(android.R.string.yes);
	    			String cancel_str	= getString(android.R.string.no);
	    			String login_err_str = getString(R.string.youtube_video_fault);
	    			new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
	    			.setMessage(login_err_str)
	    			.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
	    			{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					dialog.dismiss();
	    				}
	    			}).show();
	    		}
	    		else if(ret == -31)
	    		{
	    			String ok_str 		= getString(android.R.string.yes);
	    			String cancel_str	= getString(android.R.string.no);
	    			String login_err_str = getString(R.string.youtube_account_fault);
	    			new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
	    			.setMessage(login_err_str)
	    			.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
	    			{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					dialog.dismiss();
	    				}
	    			}).show();
	    		}
	    		else if(ret == -101)
	    		{
	    			String ok_str 		= getString(android.R.string.yes);
	    			String cancel_str	= getString(android.R.string.no);
	    			// -101 is also sent by the login thread, so this branch closes the login
	    			// spinner as well as any upload dialog.
	    			if(login_progress_dialog != null)
		        	{
		        		login_progress_dialog.dismiss();
		        		login_progress_dialog = null;
		        	}
					if(mDeviceIp == null)
	    			{
	    				if(upload_progress_dialog != null)
	    				{
	    					upload_progress_dialog.dismiss();
	    					upload_progress_dialog = null;
	    				}
	    			}
	    			else
	    			{
	    				if(upload_double_progress_dialog != null)
	    				{
	    					upload_double_progress_dialog.dismiss();
	    					upload_double_progress_dialog = null;
	    				}
	    			}
	    			String login_err_str = getString(R.string.youtube_server_error);
	    			new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
	    			.setMessage(login_err_str)
	    			.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
	    			{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					dialog.dismiss();
	    				}
	    			}).show();
	    		}
	    		else if(ret == -200)
	    		{
	    			String ok_str 		= getString(android.R.string.yes);
	    			String cancel_str	= getString(android.R.string.no);
	    			String login_err_str = getString(R.string.youtube_server_401_error);
	    			new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
	    			.setMessage(login_err_str)
	    			.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
	    			{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					dialog.dismiss();
	    				}
	    			}).show();
	    		}
	    		else if(ret == -503)
	    		{
	    			String ok_str 		= getString(android.R.string.yes);
	    			String cancel_str	= getString(android.R.string.no);
	    			String login_err_str = getString(R.string.youtube_server_503_error);
	    			new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
	    			.setMessage(login_err_str)
	    			.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
	    			{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					dialog.dismiss();
	    				}
	    			}).show();
	    		}
	    		else
	    		{
	    			String ok_str 		= getString(android.R.string.yes);
	    			String cancel_str	= getString(android.R.string.no);
	    			String upload_err_str = getString(R.string.youtube_video_upload_error);
	    			new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
	    			.setMessage(upload_err_str)
	    			.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
	    			{
	    				public void onClick(DialogInterface dialog, int id)
	    				{
	    					dialog.dismiss();
	    				}
	    			}).show();
	    			return;
	    		}
	    		// Error layout: only the error OK button stays visible, and the state text is
	    		// replaced with the failure message; pressing that button finishes the activity.
	    		mRememberCheckBox.setVisibility(View.GONE);
	        	mYoutubeUploadHomeMenuLayout = (RelativeLayout) findViewById(R.id.youtube_home_menu_layout);
	        	mYoutubeUploadHomeMenuLayout.setVisibility(View.GONE);
	        	mYoutubeUploadErrorMenuLayout = (RelativeLayout) findViewById(R.id.youtube_error_menu_layout);
	        	mYoutubeUploadErrorMenuLayout.setVisibility(View.VISIBLE);
	        	mYoutubeUploadReturnMenuLayout = (RelativeLayout) findViewById(R.id.youtube_return_menu_layout);
	        	mYoutubeUploadReturnMenuLayout.setVisibility(View.GONE);
	        	String upload_fail_str = getString(R.string.youtube_video_upload_error);
	        	mYoutubeUploadStateTextView.setText(upload_fail_str);
	         }
	         else if ( type_str.compareTo("halted") == 0)
	         {
	        	// Sent when the uploader returns 100; it only shows a cancellation notice and
	        	// leaves the layouts as they are.
	        	String cancel_ok_str = getString(R.string.ok_firmware_upgrade);
	        	String cancel_success_str = getString(R.string.youtube_upload_canceled);
	        	new AlertDialog.Builder(YoutubeAct.this).setIcon(R.drawable.dinfo)
				.setMessage(cancel_success_str)
				.setPositiveButton(cancel_ok_str, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				}).show();
			}
		}
	};

    /**
     * Asks whether to stop or go on after the progress dialog's cancel button is pressed, and
     * pauses the upload thread while the question is open.
     */
    private void quit_double_checking_dialog(AlertDialog tmpProgressDialog)
    {
		String upload_cancel_ask_str = getString(R.string.youtube_cancel_uploading_checking);
		String upload_ok_btn_str = getString(R.string.str_stop);
		String upload_cancel_btn_str = getString(R.string.str_retry);
		if (true)
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			String firmware_cancel_str		= upload_cancel_ask_str;
			String firmware_cancel_yes_str		= upload_ok_btn_str;
			String firmware_cancel_no_str		= upload_cancel_btn_str;
			alt_bld.setMessage(firmware_cancel_str).setCancelable(false).setPositiveButton(firmware_cancel_yes_str, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
					if(mYoutubeUploadThread != null)
					{
						// Stop marks the thread STATE_DONE, which the download loop and the wait
						// before uploading both check, and closes the progress dialog that was
						// passed in.
						mYoutubeUploadThread.setCurrentState(YoutubeUploadThread.STATE_DONE);
					}
					tmpProgressDialog.dismiss();
				}
			}).setNegativeButton(firmware_cancel_no_str, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
					if(mYoutubeUploadThread != null)
					{
						// Retry puts the thread back to STATE_RUNNING, which releases the
						// one-second wait loop in YoutubeUploadThread.run.
						mYoutubeUploadThread.setCurrentState(YoutubeUploadThread.STATE_RUNNING);
					}
				}
			});
			AlertDialog alert = alt_bld.create();
			alert.setIcon(R.drawable.dinfo);
			alert.show();
		}
		// Pause the upload while the user decides
		if(mYoutubeUploadThread != null)
			mYoutubeUploadThread.setCurrentState(YoutubeUploadThread.STATE_PAUSED);
    }

	/**
	 * Fills the three share rows in a fixed order, web link, SMS and email, with matching types;
	 * the click handler dispatches on the type, not on the position.
	 */
	private void youtube_service_list_init()
	{
        mServiceNameArray = new ArrayList<String>();
        mServiceTypeArray = new ArrayList<Integer>();
        if (mServiceTypeArray.size() > 0) mServiceTypeArray.clear();
        if (mServiceNameArray.size() > 0) mServiceNameArray.clear();

        String web_link_str = getString(R.string.youtube_web_link);
        String sms_send_str	= getString(R.string.youtube_send_sms);
        String email_send_str = getString(R.string.youtube_send_email);
        mServiceNameArray.add(web_link_str);
        mServiceNameArray.add(sms_send_str);
        mServiceNameArray.add(email_send_str);

        mServiceTypeArray.add(SERVICE_TYPE_WEB);
        mServiceTypeArray.add(SERVICE_TYPE_SMS);
        mServiceTypeArray.add(SERVICE_TYPE_MAIL);

        mYoutubeServiceViewAdapter = new YoutubeServiceViewAdapter(this, mServiceNameArray, mServiceTypeArray);
        mYoutubeListView.setAdapter(mYoutubeServiceViewAdapter);
        mYoutubeListView.setClickable(true);
        mYoutubeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View tmpView,
                                    int position,
                                    long id)
            {
            	if( mServiceTypeArray.get(position) == SERVICE_TYPE_WEB)
            	{
                    // Each share action reads the video id from the static uploader, so these rows
                    // can only be used after a login has created it and an upload has set the id.
                    String tmp_id_str = mYoutubeClient.get_video_id_str();
            		String web_url = "http://www.youtube.com/watch?v="+ tmp_id_str;
            		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
	            	Uri u = Uri.parse(web_url);
	            	i.setData(u);
	            	startActivity(i);
            	}
            	else if( mServiceTypeArray.get(position) == SERVICE_TYPE_SMS)
            	{
            		// SMS is only offered on devices with telephony
            		boolean use_telephone = false;
            		// SMS is offered only when the system features include telephony. Every
            		// feature is scanned, and a feature with a null name is skipped.
            		PackageManager mPackageManager = YoutubeAct.this.getPackageManager();
            		FeatureInfo[] systemFeature = mPackageManager.getSystemAvailableFeatures();
            		for(int i=0; i<systemFeature.length; i++)
            		{
            			String feature = systemFeature[i].name;
            			if(feature != null && feature.compareTo("android.hardware.telephony") == 0 )
            			{
            				use_telephone = true;
            			}
            		}
            		if(use_telephone)
            		{
            			String tmp_id_str = mYoutubeClient.get_video_id_str();
            			Uri uri = Uri.parse("smsto:");
            			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            			it.putExtra("sms_body", "http://www.youtube.com/watch?v="+ tmp_id_str);
            			startActivity(it);
            		}
            		else
            		{
            			String sms_error_str = getString(R.string.youtube_no_sms);
            			Toast.makeText(YoutubeAct.this, sms_error_str, Toast.LENGTH_SHORT).show();
            		}
            	}
            	else if( mServiceTypeArray.get(position) == SERVICE_TYPE_MAIL)
            	{
            		String tmp_id_str = mYoutubeClient.get_video_id_str();
            		// Email gets an empty recipient, an empty CC and an empty subject, with the
            		// watch link as body, leaving the user to fill them in the mail app.
            		YoutubeAct.this.email("", "", "", "http://www.youtube.com/watch?v="+ tmp_id_str, null);
            	}
            }

        });
	}

	/**
	 * Builds a send intent with one recipient, one CC, a subject and body text, turns each file
	 * path into a file Uri, and lets the user pick the app through a chooser.
	 */
	public void email(String emailTo, String emailCC, String subject, String emailText, ArrayList<String> filePaths)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo});
		emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{emailCC});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		//convert from paths to Android friendly Parcelable Uri's
		if(filePaths != null)
		{
			for (String file : filePaths)
			{
				File fileIn = new File(file);
				Uri u = Uri.fromFile(fileIn);
				uris.add(u);
			}
		}
		// The stream extra is always attached; with null filePaths it is an empty list.
		emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	/**
	 * Opens an authenticated GET to the device and returns the response body stream, or null if
	 * the request or reading the entity fails; the caller must close the stream.
	 */
	private InputStream get_web_auth(String ip_str, String file_address)
	{
		InputStream stream = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Credentials are scoped to the device host and mDevicePort, so they are offered only to
		// that address and port.
		httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mDevicePort), new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response;
		try
		{
			response = httpclient.execute(httpget);
		}
		catch (ClientProtocolException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return stream;
		}
		catch (IOException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return stream;
		}
		try
		{
			stream = response.getEntity().getContent();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
		}
		return stream;
	}

	/**
	 * Downloads file_address into the private file local_file_name, reporting percent progress to
	 * state_handler. It returns -1 when no stream is returned or a file or read error occurs, and
	 * 0 on completion or on cancellation.
	 */
	public int download_from_http_with_progress(String ip_str, String file_address, String local_file_name, int type, long total_size, Handler state_handler)
	{
		InputStream in = get_web_auth(ip_str, file_address);
		if(in == null)
			return -1;
		int total;
		int previous_total = 0;
		OutputStream out = null;
		FileOutputStream f_output = null;
		try
		{
			f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);
			byte[] buffer = new byte[1024];
			long current_end = 0;
			while ((int)(1) >= 0)
			{
				final int numRead = in.read(buffer);
				if (numRead == -1)
				{
					break;
				}
				out.write(buffer, 0, numRead);
				current_end += numRead;
				// Percent of total_size received so far; for example, 3,072 bytes of 10,240 gives
				// 3,072 * 100 / 10,240 = 30. The multiply is done in long before the cast to avoid
				// int overflow on large files.
				total = (int) ((current_end * 100) / total_size);
				// Stop early when the upload was cancelled
				if( mYoutubeUploadThread != null)
				{
					// Checked after every 1 KB block, so a stop from the cancel dialog or onPause
					// ends the download within one read and returns 0; run then sees STATE_DONE
					// and skips the upload.
					if(mYoutubeUploadThread.mState == YoutubeUploadThread.STATE_DONE)
						return 0;
				}
				// A message is sent only when the whole percent changes, so a download produces at
				// most about a hundred progress messages however large the file is.
				if(total != previous_total)
				{
					Message msg = state_handler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "download_progress");
					b.putLong("total", total);
					msg.setData(b);
					state_handler.sendMessage(msg);
					previous_total = total;
				}
			}
		}
		catch (FileNotFoundException fe)
		{
			Log.e("BlackVue", " " + fe.getMessage());
			fe.printStackTrace();
			return -1;
		}
		catch (IOException ie)
		{
			Log.e("BlackVue", " " + ie.getMessage());
			ie.printStackTrace();
			return -1;
		}
		finally
		{
			// Closing the buffered stream flushes its last bytes into the file before the upload
			// thread reads it; close errors here are ignored.
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (f_output != null)
					f_output.close();
			}
			catch (IOException otre)
			{
			}
		}
		return 0;
	}

	/**
	 * Puts the text on the system clipboard and confirms it with a toast.
	 */
	private void CopyToClipBoard(String text_str)
    {
		ClipboardManager ClipMan = (ClipboardManager) getSystemService(Context.
                CLIPBOARD_SERVICE);
        ClipMan.setText(text_str);
		String clipboard_info_str = getString(R.string.clipboard_copy);
        Toast.makeText(getApplicationContext(), clipboard_info_str, Toast.LENGTH_SHORT).show();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Reapplies the stored orientation choice after another activity returns, the same mapping
		// used in onCreate.
		int ret = mGlobApplication.isAutoRotation();
		if ( ret == 2 )
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if ( ret == 1 )
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void finish()
	{
		// Release errors are swallowed here. onDestroy checks isHeld first, so a lock already
		// released here is not released a second time.
		if(mPhoneWakeLock != null)
		{
			try
			{
				mPhoneWakeLock.release();
			}
			catch (Throwable th)
			{
			}
		}
		super.finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen stops the upload thread if one exists; only when no upload thread
		// exists is the login thread marked done.
		if(mYoutubeUploadThread != null)
		{
			mYoutubeUploadThread.setCurrentState(YoutubeUploadThread.STATE_DONE);
		}
		else if(mYoutubeLoginThread != null)
		{
			mYoutubeLoginThread.setCurrentState(YoutubeLoginThread.STATE_DONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		if(mPhoneWakeLock != null && mPhoneWakeLock.isHeld())
			mPhoneWakeLock.release();
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking creates the empty marker. Unchecking deletes both the marker and the saved
		// account, so no stored login outlives an unchecked box.
		if (isChecked)
		{
			String pkg_name;
			pkg_name = getPackageName();
			// The path is assembled from the package name rather than asked of the context, so it
			// must point at the folder that openFileOutput writes to for the account file to be
			// found and deleted.
			String remember_file_path = "/data/data/" + pkg_name + "/files/" + REMEMBER_FILE;
			File tmp_check_file = new File(remember_file_path);
			try
			{
				tmp_check_file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			String pkg_name;
			pkg_name = getPackageName();
			String remember_file_path = "/data/data/" + pkg_name + "/files/" + REMEMBER_FILE;
			File tmp_check_file = new File(remember_file_path);
			if(tmp_check_file != null && tmp_check_file.exists() )
			{
				tmp_check_file.delete();
			}
			String account_file_path = "/data/data/" + pkg_name + "/files/" + ACCOUNT_FILE;
			File tmp_file = new File(account_file_path);
			if(tmp_file != null && tmp_file.exists() )
			{
				tmp_file.delete();
			}
		}
	}

	/**
	 * True when the marker file exists; onCreate uses it to restore the checkbox.
	 */
	public boolean IsRememberCheckFileExist()
	{
		boolean ret = false;
		String pkg_name;
		pkg_name = getPackageName();
		String remember_file_path = "/data/data/" + pkg_name + "/files/" + REMEMBER_FILE;
		File tmp_file = new File(remember_file_path);
		if(tmp_file != null && tmp_file.exists() )
		{
			ret = true;
		}
		return ret;
	}

	/**
	 * Runs the client login off the UI thread and always ends by posting either a success message
	 * carrying the result string or error -101.
	 */
	private class YoutubeLoginThread extends Thread
	{
	    static final int STATE_DONE 	= 0;
	    static final int STATE_RUNNING 	= 1;
	    static final int STATE_PAUSED 	= 2;
		Handler mHandler;
		int		mState;
		String	mid_str;
		String	mpass_str;
		private YouTubeUploader mYoutubeClient;

		YoutubeLoginThread(Handler h)
		{
			mHandler = h;
			mState = STATE_RUNNING;
		}

		public void run()
		{
			String ret_str = null;
			Log.e("YoutubeLoginThread", "login_as_CL()");
			// login_as_CL returns a string which is either the auth token or the text of a caught
			// exception; that string is compared below.
			ret_str = mYoutubeClient.login_as_CL();
			// Retry once after a short delay on transient network errors
			if(ret_str != null && ret_str.compareTo("java.net.SocketException: Network unreachable") == 0)
			{
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				ret_str = mYoutubeClient.login_as_CL();
			}
			// Each of the four retry checks tests the latest result in turn, so up to four further
			// attempts can happen. For example, unreachable then timed out gives two retries, each
			// after a 5 second sleep.
			if(ret_str != null && ret_str.compareTo("java.net.SocketTimeoutException: Read timed out") == 0)
			{
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				ret_str = mYoutubeClient.login_as_CL();
			}
			if(ret_str != null && ret_str.compareTo("org.apache.http.conn.HttpHostConnectException: Connection to https://www.google.com refused") == 0)
			{
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				ret_str = mYoutubeClient.login_as_CL();
			}
			if(ret_str != null && ret_str.compareTo("org.apache.http.client.ClientProtocolException") == 0)
			{
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				ret_str = mYoutubeClient.login_as_CL();
			}

			// Only an unknown-host result is reported as error -101; every other outcome,
			// including null, goes out as youtube_login_success, and uiHandler then judges it by
			// whether the string is empty.
			if(ret_str != null && ret_str.compareTo("java.net.UnknownHostException: www.google.com") == 0)
			{
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "error");
				b.putInt("error_code", -101);
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}
			else
			{
				// The id and password travel back with the result so uiHandler can encrypt and
				// store them without reading the dialog fields again.
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "youtube_login_success");
				b.putString("auth_str", ret_str);
				b.putString("id_str", mid_str);
				b.putString("pass_str", mpass_str);
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}
		}
		public void setCurrentState(int state)
		{
			mState = state;
		}
		public int getCurrentState()
		{
			return mState;
		}
		public void setYoutubeClient(YouTubeUploader tmp_client)
		{
			mYoutubeClient = tmp_client;
		}
		public void setAccount(String id_str, String pass_str)
		{
			mid_str = id_str;
			mpass_str = pass_str;
		}
	}

	/**
	 * Performs one upload: for device files it downloads to a temporary private file, waits out
	 * any pause, uploads that file and deletes it; for local files it uploads the path directly.
	 * Its result goes to uiHandler.
	 */
	public class YoutubeUploadThread extends Thread
	{
		String 	mfile_path 			= null;
		long 	mfile_size 			= 0;
		String 	mip_str 			= null;
		String	mauth_str			= null;
	    static final int STATE_DONE 	= 0;
	    static final int STATE_RUNNING 	= 1;
	    static final int STATE_PAUSED 	= 2;

	    Handler mHandler;
		/**
		 * volatile because the UI thread writes it, through the cancel dialog, onPause and
		 * uiHandler, while this thread and the download loop read it.
		 */
		volatile int		mState;
		int		mLoginType;

		YoutubeUploadThread(Handler h)
		{
			mHandler = h;
			mState = STATE_RUNNING;
			mLoginType = CLIENT_LOGIN;
			mfile_path 			= null;
			mfile_size 			= 0;
			mip_str 			= null;
			mauth_str			= null;
		}

		public void run()
		{
			int ret = 0;
			String tmp_internal_path = null;
			File tmporary_file = null;

			if(mip_str != null)
			{
				// Download the file from the device first, then upload the local copy
				final String url_path_str;

				// Every device download uses the same temporary name, so only one upload at a time
				// can use it.
				String download_tmp_name = "tmp.dat";
				if (glob_application.mIsAuthRequired)
				{
					url_path_str = "http://" + mIdStr + ":" + mPasswordStr + "@" +
							mip_str + ":" + String.valueOf( mDevicePort ) +
							"/" +
							mfile_path;
				}
				else
				{
						url_path_str = "http://" + mip_str + ":" + String.valueOf( mDevicePort ) +"/" + mfile_path;
				}
				// A result of 0 covers both a completed download and one stopped by cancel, so the
				// state must be checked before the upload starts.
				ret = download_from_http_with_progress(mip_str, url_path_str, download_tmp_name, 0, mfile_size, uiHandler);
				if(ret >= 0)
				{
					if( mYoutubeUploadThread != null)
					{
						// Polls once a second while the cancel prompt holds the thread paused;
						// Stop ends the run here, and Retry lets it go on to the upload.
						while (mYoutubeUploadThread.mState == YoutubeUploadThread.STATE_PAUSED)
						{
							try
							{
								Thread.sleep(1000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						if(mYoutubeUploadThread.mState == YoutubeUploadThread.STATE_DONE)
							return;
					}
					String pkg_name;
					pkg_name = getPackageName();
					tmp_internal_path = "/data/data/" + pkg_name + "/files/" + download_tmp_name;
					// The temporary file is deleted after the upload call returns, whatever its
					// result.
					ret = mYoutubeClient.upload(tmp_internal_path, mauth_str, uiHandler);
					tmporary_file = new File(tmp_internal_path);
					if(tmporary_file != null && tmporary_file.exists() )
					{
						tmporary_file.delete();
					}
				}
				else
				{
	            	// A failed download is reported as -500, which uiHandler shows with the
	            	// generic upload error message.
	            	Message msg = uiHandler.obtainMessage();
	    			Bundle b = new Bundle();
					b.putString("type", "error");
					b.putInt("error_code", -500);
					msg.setData(b);
					uiHandler.sendMessage(msg);
					return;
				}
			}
			else
			{
				ret = mYoutubeClient.upload(mfile_path, mauth_str, uiHandler);
			}
			// Negative results are forwarded as error codes and 100 as halted. Any other value
			// sends nothing from this thread.
			if(ret < 0)
			{
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "error");
				b.putInt("error_code", ret);
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}
			else if(ret == 100)
			{
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "halted");
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}
		}
		public void setCurrentState(int state)
		{
			mState = state;
		}
		public int getCurrentState()
		{
			return mState;
		}
		public void setFilePath(String tmp_file_path, long tmp_file_size )
		{
			mfile_path 	= tmp_file_path;
			mfile_size	= tmp_file_size;
		}
		public void setIp(String tmp_ip_str)
		{
			mip_str 	= tmp_ip_str;
		}
		public void setLoginType(int type)
		{
			mLoginType 	= type;
		}
		public void setAuthStr(String auth_str)
		{
			mauth_str	= auth_str;
		}
	}

}
