/*
 * Lets the user pick a device found by UPnP discovery on the local network and returns its IP and
 * port to the calling activity. The phone's non-loopback IPv4 addresses are narrowed to likely
 * tethering addresses and shown as radio buttons. Opening the screen, refreshing or choosing a
 * button closes any running search and opens a new one bound to that address. A background thread
 * sends an SSDP M-SEARCH, parses the answers and posts each new device to the main thread through
 * a Handler, which appends it to four index-aligned raw lists. GetDeviceInfoArray copies those
 * into the display lists the adapter shares, so ListInit must run before any ListUpdate.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class UpnpViewAct extends Activity implements View.OnClickListener {
	private static final String TAG = UpnpViewAct.class.getSimpleName();
	/**
	 * Result code passed to setResult when a listed device is chosen; the click handler adds the
	 * IP and port extras under the keys below.
	 */
	public final static int RESULT_UPNP_SEARCH_FILE_OK = 1200;
	public final static int RESULT_UPNP_SEARCH_LIVE_OK = 1201;
	public static final String RESULT_UPNP_IP_SEARCH_RESULT = "upnp_ip";
	public static final String RESULT_UPNP_MAC_SEARCH_RESULT = "upnp_mac";
	public static final String RESULT_UPNP_PORT_SEARCH_RESULT = "upnp_port";
	private TextView mTextView = null;
	private Button mRefreshButton = null;

	private ListView mDeviceListView;
	/**
	 * Display lists, rebuilt from the raw lists by GetDeviceInfoArray; the adapter holds these
	 * same objects, so ListUpdate clears and refills them in place, while ListInit makes a new set
	 * and a new adapter.
	 */
	private ArrayList<String> mDeviceViewableArrayList;
	private ArrayList<String> mDeviceIpArrayList;
	private ArrayList<String> mDeviceMacArrayList;
	private ArrayList<Integer> mDevicePortArrayList;
	private ArrayList<Integer> mDeviceTypeArrayList;
	/**
	 * Raw results, one entry per distinct device IP, appended together by UpnpViewerActivityHander
	 * so index i in all four describes the same device; created once in onCreate and emptied only
	 * by ClearDeviceInfoArray.
	 */
	private ArrayList<String> mRawNameArrayList;
	private ArrayList<String> mRawIpArrayList;
	private ArrayList<String> mRawMacArrayList;
	private ArrayList<Integer> mRawPortArrayList;
	private UpnpViewAdapter mAdapter;
	/**
	 * Static, so it is shared by every instance of this activity in the process; it stays true
	 * from a refresh click until uiHandler finishes that refresh, blocking repeat clicks.
	 */
	private static boolean mUpnpRefreshPressed = false;
	/**
	 * Candidate local IPv4 addresses, refilled by get_tethering_ip and read by
	 * populate_upnp_iplist to label the radio buttons.
	 */
	private ArrayList<String> ip_tethering_array_list = null;

	private glob_application mGlobApplication;
	/**
	 * True while a search opened by this activity may still be running; every close path checks it
	 * so upnpsearchclose runs once per open.
	 */
	private boolean mSearchStarted;

	/**
	 * Type codes stored in mDeviceTypeArrayList that the adapter maps to a label colour;
	 * discovered devices always get WIFI_UNKNOWN and the placeholder row gets NO_DEVICE.
	 */
	public static final int WIFI_DEVICE = 100;
	public static final int WIFI_UNKNOWN = 999;

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	public static final int NO_DEVICE = -1;
	public static final int WIFI_BLACKBOX_01 = 0;

	/**
	 * Return codes of get_tethering_ip: UNKNOWN means no address, NORMAL means exactly one chosen
	 * address in ip_tethering_array_list, INDETERMINABLE means one or more candidates the user
	 * chooses between.
	 */
	final static public int WIFI_AP_IP_UNKNOWN = -1;
	final static public int WIFI_AP_IP_NORMAL = 0;
	final static public int WIFI_AP_IP_INDETERMINABLE = 4;

	// The open search (upnpsearchopen), closed by upnpsearchclose
	private MulticastSocket mSearchSocket;

	/**
	 * isAutoRotation 2 locks portrait, 1 locks landscape, and any other value leaves orientation
	 * to the system.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGlobApplication = (glob_application) getApplicationContext();
		int ret = mGlobApplication.isAutoRotation();
		if (ret == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (ret == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		setContentView(R.layout.upnp_layout);
		mRefreshButton = (Button) findViewById(R.id.upnp_refresh_button);
		mRefreshButton.setClickable(true);
		mRefreshButton.setOnClickListener(this);

		// Created before ListInit, which copies them into the display lists; they start empty, so
		// the first list shows the (Not Found) row.
		mRawIpArrayList = new ArrayList<String>();
		mRawMacArrayList = new ArrayList<String>();
		mRawNameArrayList = new ArrayList<String>();
		mRawPortArrayList = new ArrayList<Integer>();

		mDeviceListView = (ListView) findViewById(R.id.upnp_device_list);
		
		// Must exist before populate_upnp_iplist, since get_tethering_ip clears and fills it.
		ip_tethering_array_list = new ArrayList<String>();
		populate_upnp_iplist();
		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.tethering_ip_radio_group);
		// The search starts on the first radio button's address; a "<No IP>" button means no
		// address was found, so no search is opened.
		int ret_n = radiogroup.getChildCount();
		if (ret_n > 0) {
			RadioButton tmpRadioButton = (RadioButton)radiogroup.getChildAt(0);
			String tmp_text = (String)tmpRadioButton.getText();
			if (tmp_text.compareTo("<No IP>") != 0) {
				upnpsearchopen(tmp_text);	// get_tethering_ip으로 얻어온 IP 넣어야 한다.
				mSearchStarted = true;
			}
		}

		// Runs after the search has started, but answers are posted to a Handler and only handled
		// on the main thread after onCreate returns, so the display lists exist by then.
		ListInit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds fresh display lists and a new adapter bound to them, then installs the row click
	 * handler; calling it again, as a refresh does, replaces the adapter rather than reusing it.
	 */
	public void ListInit() {
		mDeviceIpArrayList = new ArrayList<String>();
		mDeviceTypeArrayList = new ArrayList<Integer>();
		mDeviceMacArrayList = new ArrayList<String>();
		mDevicePortArrayList = new ArrayList<Integer>();
		mDeviceViewableArrayList = new ArrayList<String>();

		GetDeviceInfoArray(mRawIpArrayList, mRawMacArrayList, mRawNameArrayList, mRawPortArrayList);

		mAdapter = new UpnpViewAdapter(this, mDeviceViewableArrayList, mDeviceTypeArrayList, mDeviceIpArrayList, mDeviceMacArrayList, mDevicePortArrayList);

		mDeviceListView.setAdapter(mAdapter);
		mDeviceListView.setClickable(true);
		mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View tmpView, int position, long id) {
				String tmp_ip_str;
				int tmp_port_val;
				String title_str;
				String s;

				// These lists are index-aligned with the adapter rows, so position picks the same
				// device in each.
				tmp_ip_str = mDeviceIpArrayList.get(position);
				tmp_port_val = mDevicePortArrayList.get(position);
				s = mDeviceMacArrayList.get(position);

				// Port -1 marks the (Not Found) placeholder row; selecting it shows a failure
				// dialog and leaves the screen open.
				if (tmp_port_val == -1) {
					title_str = getString(R.string.connection_fail);
					alert_ok_dialog(title_str);
				} else if (tmp_ip_str.compareTo("(Not Found)") == 0) {
					title_str = getString(R.string.connection_fail);
					alert_ok_dialog(title_str);
				} else {
					// Returns the chosen device to the caller; the overridden finish also closes
					// the running search.
					Intent i = new Intent();
					i.putExtra(RESULT_UPNP_IP_SEARCH_RESULT, tmp_ip_str);
					i.putExtra(RESULT_UPNP_PORT_SEARCH_RESULT, tmp_port_val);
					setResult(RESULT_UPNP_SEARCH_FILE_OK, i);
					finish();
				}
			}
		});
	}

	/**
	 * Refills the display lists the current adapter already holds and tells it to redraw; ListInit
	 * must have run first, or the display lists are still null.
	 */
	public void ListUpdate() {
		GetDeviceInfoArray(mRawIpArrayList, mRawMacArrayList, mRawNameArrayList, mRawPortArrayList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the five display lists from the raw lists at the same index, so the four raw lists
	 * must be equal in length. An empty raw IP list yields one placeholder row with type NO_DEVICE
	 * and port -1, so the list view never shows nothing; a null list yields no rows.
	 */
	private void GetDeviceInfoArray(ArrayList<String> tmp_ip_data, ArrayList<String> tmp_mac_data, ArrayList<String> tmp_name_data, ArrayList<Integer> tmp_port_data) {
		int i;
		String title_text_str;

		if (mDeviceIpArrayList.size() > 0)
			mDeviceIpArrayList.clear();
		if (mDeviceMacArrayList.size() > 0)
			mDeviceMacArrayList.clear();
		if (mDevicePortArrayList.size() > 0)
			mDevicePortArrayList.clear();
		if (mDeviceTypeArrayList.size() > 0)
			mDeviceTypeArrayList.clear();
		if (mDeviceViewableArrayList.size() > 0)
			mDeviceViewableArrayList.clear();

		if (tmp_ip_data != null) {
			if (tmp_ip_data.size() == 0) {
				mDeviceIpArrayList.add("(Not Found)");
				mDeviceViewableArrayList.add("(Not Found)");
				mDeviceTypeArrayList.add(NO_DEVICE);
				mDeviceMacArrayList.add("(Not Found)");
				mDevicePortArrayList.add(-1);
			} else {
				for (i = 0; i < tmp_ip_data.size(); i++) {
					mDeviceIpArrayList.add(tmp_ip_data.get(i));
					mDeviceMacArrayList.add(tmp_mac_data.get(i));
					mDevicePortArrayList.add(tmp_port_data.get(i));
					mDeviceTypeArrayList.add(WIFI_UNKNOWN);
					// The visible label is MAC then name, e.g. MAC "AA" and name "cam" give "AA
					// (cam)"; the IP is not shown.
					title_text_str = tmp_mac_data.get(i) + " (" + tmp_name_data.get(i) + ")";
					mDeviceViewableArrayList.add(title_text_str);
				}
			}
		}
	}

	/**
	 * Empties the raw results so a new search starts from nothing; the display lists change only
	 * on the following ListUpdate.
	 */
	private void ClearDeviceInfoArray() {
		if (mRawIpArrayList.size() > 0)
			mRawIpArrayList.clear();
		if (mRawMacArrayList.size() > 0)
			mRawMacArrayList.clear();
		if (mRawPortArrayList.size() > 0)
			mRawPortArrayList.clear();
		if (mRawNameArrayList.size() > 0)
			mRawNameArrayList.clear();
	}

	/**
	 * Replaces every radio button with one per candidate address from get_tethering_ip. Only the
	 * NORMAL and INDETERMINABLE buttons get a click listener, so pressing the "<No IP>" button
	 * does nothing.
	 */
	private void populate_upnp_iplist() {
		int ret;
		Log.e(TAG, "get_tethering_ip() before");
		ret = get_tethering_ip();
		Log.e(TAG, "get_tethering_ip() after");
		RadioGroup radiogroup;
		radiogroup = (RadioGroup)findViewById(R.id.tethering_ip_radio_group);

		radiogroup.removeAllViews();
		RadioButton newRadioButton = null;
		String label;
		// RadioGroup.LayoutParams is a subclass of LinearLayout.LayoutParams, so it can be passed
		// to addView.
		LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);

		if (ret == WIFI_AP_IP_UNKNOWN) {
			newRadioButton = new RadioButton(this);
			label = "<No IP>";
			newRadioButton.setText(label);
			newRadioButton.setId(0);
			newRadioButton.setClickable(true);

			radiogroup.addView(newRadioButton, layoutParams);
		} else if (ret == WIFI_AP_IP_NORMAL) {
			newRadioButton = new RadioButton(this);
			label = ip_tethering_array_list.get(0);
			newRadioButton.setText(label);
			newRadioButton.setId(0);
			newRadioButton.setChecked(true);
			newRadioButton.setClickable(true);
			// Switching address closes the current search before opening one on the new address,
			// then drops the old results so devices from the previous address are not mixed in.
			newRadioButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RadioButton tmp_radio = (RadioButton) v;
					String ip_str = (String) tmp_radio.getText();
					if (mSearchStarted) {
						upnpsearchclose();	// C Lib function
						mSearchStarted = false;
					}
					upnpsearchopen(ip_str);
					mSearchStarted	= true;
					ClearDeviceInfoArray();
					ListUpdate();
				}
			} );
			radiogroup.addView(newRadioButton, layoutParams);

		} else if (ret == WIFI_AP_IP_INDETERMINABLE) {
			for (int i = 0; i < ip_tethering_array_list.size(); i ++) {
				newRadioButton = new RadioButton(this);
				label = ip_tethering_array_list.get(i);
				newRadioButton.setText(label);
				// Ids are the list index, so they restart at 0 on each rebuild; the first button
				// is checked to match the address that onCreate and refresh search first.
				newRadioButton.setId(i);
				if (i == 0) {
					newRadioButton.setChecked(true);
				}
				newRadioButton.setClickable(true);
				newRadioButton.setOnClickListener(new View.OnClickListener () {
					public void onClick(View v) {
						RadioButton tmp_radio = (RadioButton) v;
						String ip_str = (String) tmp_radio.getText();
						if (mSearchStarted) {
							upnpsearchclose();	// C Lib function
							mSearchStarted = false;
						}
						upnpsearchopen(ip_str);
						mSearchStarted	= true;
						ClearDeviceInfoArray();
						ListUpdate();
					}
				});
				radiogroup.addView(newRadioButton, layoutParams);			
			}
		}
	}

	/**
	 * isWifiApEnabled is a hidden framework method, so it is found among WifiManager's declared
	 * methods by reflection and its result returned; returns false when no such method exists or
	 * the call fails.
	 */
	private boolean checkWifiApEnabled() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		Method[] wmMethods = wifi.getClass().getDeclaredMethods();
		for (Method method : wmMethods) {
			if (method.getName().equals("isWifiApEnabled")) {
				try {
					return (Boolean) method.invoke(wifi);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Information dialog that only closes: the positive button's empty listener still dismisses
	 * it, and back cancels it.
	 */
	public void alert_ok_dialog(String title) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(UpnpViewAct.this);
		alt_bld.setMessage(title)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = alt_bld.create();

		// Icon for AlertDialog
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	/**
	 * Blocking dialog: back cannot cancel it, and its button finishes the activity, which also
	 * closes the search through finish.
	 */
	public void alert_ok_and_quit_dialog(String title) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(UpnpViewAct.this);
		alt_bld.setMessage(title)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
				});
		AlertDialog alert = alt_bld.create();

		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	/**
	 * Overridden so every exit by finish, including the result-returning click, closes the search
	 * socket first.
	 */
	public void finish() {
		if (mSearchStarted) {
			upnpsearchclose();
			mSearchStarted = false;
		}

		super.finish();
	}

	/**
	 * Also closes here for exits that skip finish, such as the system destroying the activity; the
	 * flag prevents a second close.
	 */
	@Override
	protected void onDestroy() {
		if (mSearchStarted) {
			upnpsearchclose();
			mSearchStarted = false;
		}
		super.onDestroy();
	}

	/**
	 * Only the refresh button is handled. The refresh is posted to uiHandler so it runs on a later
	 * pass of the main loop, after the button has been disabled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upnp_refresh_button:
			if (mUpnpRefreshPressed == false) {
				mUpnpRefreshPressed = true;
				mRefreshButton.setEnabled(false);
				mRefreshButton.setClickable(false);
				mRefreshButton.setFocusable(false);
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("upnp_process", "activate");
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}
    /**
     * Performs a refresh on the main thread: closes the search, rebuilds the address buttons,
     * reopens the search on the first address and recreates the list, then re-enables the button
     * and clears the static guard. The raw lists are not cleared, so devices found earlier stay
     * listed.
     */
    final Handler uiHandler = new Handler () {
        public void handleMessage(Message msg) {
        	String tmp_text;
        	
            super.handleMessage(msg);
            
            if (msg.getData().getString("upnp_process").compareTo("activate") == 0) {
            	Log.d("BlackVue", "Refresh pressed");
            	
        		if (mSearchStarted) {
        			upnpsearchclose();
        			mSearchStarted = false;
        		}
        		// Calls get_tethering_ip again, so a change of network since the screen opened is
        		// picked up.
        		populate_upnp_iplist();
        		
        		RadioGroup radiogroup = (RadioGroup)findViewById(R.id.tethering_ip_radio_group);
        		int ret = radiogroup.getChildCount();
        		if (ret > 0) {
        			RadioButton tmpRadioButton = (RadioButton)radiogroup.getChildAt(0);
        			tmp_text = (String) tmpRadioButton.getText();
        			if (tmp_text.compareTo("<No IP>") != 0) {
        				upnpsearchopen(tmp_text);
        				mSearchStarted = true;
        			}
        		}

            	ListInit();
            	Log.d("BlackVue", "Refresh finished");
                mRefreshButton.setFocusable(true);
                mRefreshButton.setEnabled(true);
                mRefreshButton.setClickable(true);
                mUpnpRefreshPressed = false;
            }
       }
    };
	/**
	 * Sends UPnP's discovery (SSDP M-SEARCH) to 239.255.255.250:1900 from ip_str's interface and
	 * reads the answers on their own thread until upnpsearchclose. Each camera that answers
	 * (LOCATION, MAC and NAME in its answer) is reported once to cbJniCallBackUpnpResult.
	 */
	public int upnpsearchopen(String ip_str) {
		// Binding to the chosen local address with port 0 takes any free port and sends the
		// search, and receives the answers, on that address's interface. Returns 0 once the thread
		// is started and -1 if the address cannot be resolved or bound.
		try {
			InetAddress local = InetAddress.getByName(ip_str);
			final MulticastSocket socket = new MulticastSocket(new InetSocketAddress(local, 0));
			socket.setNetworkInterface(NetworkInterface.getByInetAddress(local));
			// Overwrites any earlier socket reference, so callers close the old search first; the
			// thread keeps its own final reference and still reads from it after the field is
			// cleared.
			mSearchSocket = socket;
			new Thread(new Runnable() {
				public void run() {
					upnp_search(socket);
				}
			}, "upnp-search").start();
			return 0;
		} catch (IOException e) {
			Log.e(TAG, "upnpsearchopen " + ip_str + ": " + e);
			return -1;
		}
	}

	/**
	 * Closing the socket is what stops the reading thread: its blocked receive throws and the loop
	 * then sees isClosed. With no search open this does nothing.
	 */
	public void upnpsearchclose() {
		if (mSearchSocket != null) {
			mSearchSocket.close();
			mSearchSocket = null;
		}
	}

	/**
	 * Runs on the search thread: sends one M-SEARCH, then reads answers until the socket is
	 * closed. Duplicates are judged by sender IP within this search only; the main-thread handler
	 * checks again against the raw list.
	 */
	private void upnp_search(MulticastSocket socket) {
		ArrayList<String> found = new ArrayList<String>();
		byte[] buf = new byte[2048];
		try {
			// Per SSDP, MX: 1 asks devices to spread their replies over up to one second, and ST:
			// upnp:rootdevice asks only root devices to reply.
			byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\n"
					+ "MX: 1\r\nST: upnp:rootdevice\r\n\r\n").getBytes("US-ASCII");
			socket.send(new DatagramPacket(search, search.length, InetAddress.getByName("239.255.255.250"), 1900));
		} catch (IOException e) {
			Log.e(TAG, "upnp search: " + e);
			return;
		}
		// No receive timeout is set, so the thread waits in receive until an answer arrives or
		// upnpsearchclose closes the socket.
		while (!socket.isClosed()) {
			try {
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				socket.receive(answer);
				String location = null, mac = null, name = null;
				// Headers are split on CRLF and matched by the name before the first colon,
				// case-insensitively; the value is everything after that colon, so a LOCATION URL
				// keeps its own colons. Answers longer than the 2048-byte buffer are cut short.
				for (String line : new String(buf, 0, answer.getLength(), "US-ASCII").split("\r\n")) {
					int colon = line.indexOf(':');
					String key = colon < 0 ? "" : line.substring(0, colon).trim().toUpperCase(Locale.US);
					if (key.equals("LOCATION"))
						location = line.substring(colon + 1).trim();
					else if (key.equals("MAC"))
						mac = line.substring(colon + 1).trim();
					else if (key.equals("NAME"))
						name = line.substring(colon + 1).trim();
				}
				// Other UPnP devices answer too; only a camera's answer names its MAC
				String ip = answer.getAddress().getHostAddress();
				if (location != null && mac != null && name != null && !found.contains(ip)) {
					int port = URI.create(location).getPort();
					found.add(ip);
					// The name travels Base64-encoded and is decoded in cbJniCallBackUpnpResult;
					// encoding it as US-ASCII first turns any non-ASCII character into '?', so the
					// decoded bytes stay below 128.
					cbJniCallBackUpnpResult(0, ip, mac, Base64.encodeToString(name.getBytes("US-ASCII"), Base64.NO_WRAP),
							port < 0 ? 80 : port);
				}
			} catch (Exception e) {
				// upnpsearchclose closed the socket, or the answer was no camera's
			}
		}
	}

	/**
	 * Created with the activity, so it handles messages on the main thread and the raw lists
	 * change only there. A device whose IP is already listed is not added again, but the list is
	 * refreshed either way.
	 */
	final Handler UpnpViewerActivityHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.getData().getString("type").compareTo("new") == 0) {
				String ip_str = msg.getData().getString("ip");
				String mac_str = msg.getData().getString("mac");
				String name_str = msg.getData().getString("name");
				int port_val = msg.getData().getInt("port");
				String display_str = ip_str + ", " + mac_str + ", " + name_str;
				boolean device_found = false;
				for (int x = 0; x < mRawIpArrayList.size(); x ++) {
					String tmp_string = mRawIpArrayList.get(x);
					if (tmp_string != null && tmp_string.compareTo(ip_str) == 0) {
						device_found = true;
					}
				}
				
				if (device_found == false) {
					int present_num_of_devices = mRawIpArrayList.size();
					
					// All four raw lists are appended together to keep them index-aligned for
					// GetDeviceInfoArray.
					mRawIpArrayList.add(ip_str);
					mRawMacArrayList.add(mac_str);
					mRawPortArrayList.add(port_val);
					mRawNameArrayList.add(name_str);
				}
				
				ListUpdate();
			}
		}
	};

	/**
	 * Draws rows from the display lists it is given; ArrayAdapter counts rows from the label list,
	 * and the type list picks each row's text colour.
	 */
	public class UpnpViewAdapter extends ArrayAdapter {
		Context context;
		ArrayList<String> mStringNameList;
		ArrayList<Integer> mStringTypeList;
		ArrayList<String> mStringMacList;
		ArrayList<String> mStringIpList;

		public UpnpViewAdapter(Context context, ArrayList<String> name_array, ArrayList<Integer> type_array, ArrayList<String> ip_array, ArrayList<String> mac_array,
				ArrayList<Integer> port_array) {
			// R.xml.row is only the base resource passed to ArrayAdapter; getView inflates
			// R.xml.upnp_row itself.
			super(context, R.xml.row, name_array);
			this.context = context;
			mStringNameList = name_array;
			mStringTypeList = type_array;
			mStringIpList = ip_array;
			mStringMacList = mac_array;
		}

		/**
		 * Alternates row backgrounds by position parity; an even row gets the non-pressable
		 * background when it is the (Not Found) placeholder, which GetDeviceInfoArray only ever
		 * produces as the single row at position 0.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row;
			LocalListViewerAct.ViewHolder tmp_holder;
			int tmp_orient = getResources().getConfiguration().orientation;

			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();

				if (position % 2 == 0) {
					row = inflater.inflate(R.xml.upnp_row, null);
					if (mStringNameList.get(position).compareTo("(Not Found)") == 0)
						row.setBackgroundResource(R.xml.sellist_unpressable);
					else
						row.setBackgroundResource(R.xml.sellist);
				} else {
					row = inflater.inflate(R.xml.upnp_row, null);
					row.setBackgroundResource(R.xml.selllistpair);
				}

				tmp_holder = new LocalListViewerAct.ViewHolder();

				tmp_holder.label = (TextView) row.findViewById(R.id.label);

				row.setTag(tmp_holder);
			} else {
				// A recycled row may have been drawn at the other parity, so its background is set
				// again here.
				tmp_holder = (LocalListViewerAct.ViewHolder) convertView.getTag();

				if (position % 2 == 0) {
					if (mStringNameList.get(position).compareTo("(Not Found)") == 0)
						convertView.setBackgroundResource(R.xml.sellist_unpressable);
					else
						convertView.setBackgroundResource(R.xml.sellist);
				} else {
					convertView.setBackgroundResource(R.xml.selllistpair);
				}

				row = convertView;
			}

			// The condition reduces to portrait: there each label is 70 dp high, converted to
			// pixels for the screen density, and aligned top-left.
			if (tmp_orient != Configuration.ORIENTATION_LANDSCAPE && tmp_orient == Configuration.ORIENTATION_PORTRAIT) {
				float pxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, getResources().getDisplayMetrics());
				tmp_holder.label.setGravity(Gravity.TOP | Gravity.LEFT);
				tmp_holder.label.setHeight((int) pxHeight);
			}

			tmp_holder.label.setText(mStringNameList.get(position));

			// Discovered devices (WIFI_UNKNOWN) are green; NO_DEVICE and any unlisted code fall
			// through to translucent gray.
			if (mStringTypeList.get(position) == WIFI_UNKNOWN) {
				tmp_holder.label.setTextColor(0xFF00A000); // GREEN
			} else if (mStringTypeList.get(position) == WIFI_DEVICE) {
				tmp_holder.label.setTextColor(0xFFEA6062); // RED (피색)
			} else if (mStringTypeList.get(position) == WIFI_BLACKBOX_01) {
				tmp_holder.label.setTextColor(0xFF1010FF); // BLUE
			} else { // mDeviceTypeArrayList.get(position) == NO_DEVICE
				tmp_holder.label.setTextColor(0x70AFAFAF); // translucent gray
			}

			return row;
		}
	}

	/**
	 * Reads the last four bytes of b, left-padding with zeros when b is shorter; offset selects
	 * only the byte order, 0 for little-endian and anything else for big-endian. Example: {0x01,
	 * 0x02} becomes {0, 0, 1, 2}, which is 258 big-endian and 0x02010000 little-endian.
	 */
	public int ByteArrayToInt(byte[] b, int offset) {
		int returnValue = 0;
		ByteBuffer buff = ByteBuffer.allocate(4);
		byte[] newBytes = new byte[4];
		int i;
		for (i = 0; i < 4; i++) {
			if (b.length + i < 4) {
				newBytes[i] = 0;
			} else {
				newBytes[i] = b[b.length + i - 4];
			}
		}
		buff = ByteBuffer.wrap(newBytes);
		if (offset == 0)
			buff.order(ByteOrder.LITTLE_ENDIAN);
		else
			buff.order(ByteOrder.BIG_ENDIAN);
		returnValue = buff.getInt();
		return returnValue;
	}

	// int 4 bytes
	private final byte[] IntToByteArray(int value) {
		// Little-endian, lowest byte first: 258 (0x102) gives {0x02, 0x01, 0, 0}, and
		// ByteArrayToInt with offset 0 turns that back into 258.
		byte[] data = new byte[4];
		data[0] = (byte) (value);
		data[1] = (byte) (value >>> 8);
		data[2] = (byte) (value >>> 16);
		data[3] = (byte) (value >>> 24);
		return data;
	}

	/**
	 * Maps each byte straight to a char, so only 7-bit ASCII is accepted; a byte of 0x80 or above
	 * is negative in Java and throws IllegalArgumentException.
	 */
	String byte_string_convert(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length);

		for (int i = 0; i < data.length; i++) {
			if (data[i] < 0)
				throw new IllegalArgumentException();
			sb.append((char) data[i]);
		}
		return sb.toString();
	}

	/**
	 * Called on the search thread; it decodes the name and posts the result to
	 * UpnpViewerActivityHander so the lists are touched only on the main thread. An exception here
	 * propagates to upnp_search, which drops that answer.
	 */
	public void cbJniCallBackUpnpResult(int cb_type, String ip_str, String mac_str, String name_str, int port_val) {
		byte[] decoded_bytes = Base64.decode(name_str.getBytes(), Base64.DEFAULT);
		String decoded_name = byte_string_convert(decoded_bytes);

		Message msg = UpnpViewerActivityHander.obtainMessage();
		Bundle b = new Bundle();
		b.putString("type", "new");
		b.putString("ip", ip_str);
		b.putString("mac", mac_str);
		b.putString("name", decoded_name);
		b.putInt("port", port_val);
		msg.setData(b);
		UpnpViewerActivityHander.sendMessage(msg);
	}

	/**
	 * Fills ip_tethering_array_list with the address or addresses to search from and reports how
	 * certain the choice is. It first gathers every non-loopback IPv4 address; a wireless
	 * interface from /proc/net/wireless that has such an address wins outright, and otherwise the
	 * count of gathered addresses decides.
	 */
	public int get_tethering_ip() {
		int ret = WIFI_AP_IP_UNKNOWN;	// default return
		ArrayList<String> ip_array_list = new ArrayList<String>();

		ip_tethering_array_list.clear();

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddressObj = enumIpAddr.nextElement();

					// Returns the IP address string in textual presentation
					if (inetAddressObj instanceof Inet4Address && !inetAddressObj.isLoopbackAddress()) {
						String ipAddress = inetAddressObj.getHostAddress().toString();
						ip_array_list.add(ipAddress);
						Log.d("BlackVue", ipAddress);
					}
				}
			}
		} catch (SocketException ex) {
			// Failing to enumerate interfaces returns UNKNOWN with an empty list.
			return ret;
		}

	    Log.e(TAG, "get_proc_wireless_if_name() before");
		String tmp_proc_if_name = get_proc_wireless_if_name();
		if (tmp_proc_if_name != null) {
			String tmp_proc_ip = get_ip_for_if(tmp_proc_if_name);
			
			if (tmp_proc_ip != null) {
				ip_tethering_array_list.add(tmp_proc_ip);
				return WIFI_AP_IP_NORMAL;
			}
		}
		
	    Log.e(TAG, "get_proc_wireless_if_name() after");

		String tmp_ip_str;
		String tmp_ip_str_01;
		String tmp_ip_str_02;

		if (ip_array_list.size() == 2) {
			int private_net_count = 0;

			for (int x = 0; x < ip_array_list.size(); x++) {
				tmp_ip_str = ip_array_list.get(x);
				if (is_private_ip(tmp_ip_str)) {
					private_net_count++;
				}
			}

			if (private_net_count == 1) {
				tmp_ip_str_01 = ip_array_list.get(0);
				tmp_ip_str_02 = ip_array_list.get(1);

				if (is_private_ip(tmp_ip_str_01)) {
					ip_tethering_array_list.add(tmp_ip_str_01);
					return WIFI_AP_IP_NORMAL;
				} else {
					ip_tethering_array_list.add(tmp_ip_str_02);
					return WIFI_AP_IP_NORMAL;
				}
			} else {
				// When both or neither are private, known interface names decide: eth0 and then
				// tiwlan0 are taken as they are, while rmnet0 instead rules out its own address.
				String tmp_ip = null;
				tmp_ip = get_ip_for_if("eth0");
				if (tmp_ip != null) {
					ip_tethering_array_list.add(tmp_ip);
					return WIFI_AP_IP_NORMAL;
				}

				tmp_ip = get_ip_for_if("tiwlan0");
				if (tmp_ip != null) {
					ip_tethering_array_list.add(tmp_ip);
					return WIFI_AP_IP_NORMAL;
				}

				tmp_ip = get_ip_for_if("rmnet0");
				if (tmp_ip != null) {
					String tmp_ip_str_00;

					tmp_ip_str_00 = tmp_ip;
					tmp_ip_str_01 = ip_array_list.get(0);
					tmp_ip_str_02 = ip_array_list.get(1);

					// The tethering IP is the one that is not the mobile data interface
					if (tmp_ip_str_01.compareTo(tmp_ip_str_00) == 0) {
						ip_tethering_array_list.add(tmp_ip_str_02);
						return WIFI_AP_IP_NORMAL;
					} else if (tmp_ip_str_02.compareTo(tmp_ip_str_00) == 0) {
						ip_tethering_array_list.add(tmp_ip_str_01);
						return WIFI_AP_IP_NORMAL;
					}
				}

				// If rmnet0 is absent or matches neither address, both are offered and the user
				// picks.
				tmp_ip_str_01 = ip_array_list.get(0);
				tmp_ip_str_02 = ip_array_list.get(1);

				ip_tethering_array_list.add(tmp_ip_str_01);
				ip_tethering_array_list.add(tmp_ip_str_02);
				return WIFI_AP_IP_INDETERMINABLE;
			}
		} else if (ip_array_list.size() == 0) {
			ret = WIFI_AP_IP_UNKNOWN;
		} else if (ip_array_list.size() == 1) {
			// A single address is still reported as INDETERMINABLE; populate_upnp_iplist then
			// shows one checked button with a listener, as it does for NORMAL.
			tmp_ip_str_01 = ip_array_list.get(0);
			ip_tethering_array_list.add(tmp_ip_str_01);
			ret = WIFI_AP_IP_INDETERMINABLE;
		} else {  // ip_array_list.size() > 2
			// With three or more addresses, all are offered in enumeration order.
			for (int x = 0; x < ip_array_list.size(); x++) {
				String tmp_ip_str_x = ip_array_list.get(x);
				ip_tethering_array_list.add(tmp_ip_str_x);
			}
			ret = WIFI_AP_IP_INDETERMINABLE;
		}

		return ret;
	}

	/**
	 * Compares each interface's display name exactly and returns its first non-loopback IPv4
	 * address; returns null when no interface has that name, it has no such address, or
	 * enumeration fails.
	 */
	public String get_ip_for_if(String if_name) {
		NetworkInterface intf;
		InetAddress inetAddressObj;
		String ipAddress;
		String display_name_str;
		
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				intf = en.nextElement();
				display_name_str = intf.getDisplayName();
				if (display_name_str.compareTo(if_name) == 0) {
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						inetAddressObj = enumIpAddr.nextElement();
						// Returns the IP address string in textual presentation
						if (inetAddressObj instanceof Inet4Address && !inetAddressObj.isLoopbackAddress()) {
							ipAddress = inetAddressObj.getHostAddress().toString();
							return ipAddress;
						}
					}
				}
			}
		} catch (SocketException ex) {
		}

		return null;
	}

	public boolean is_private_ip (String tmp_ip_str) {
		if (tmp_ip_str.startsWith("192.168.") ||
			tmp_ip_str.startsWith("10.") ||
			tmp_ip_str.startsWith("172.16.") ||
			tmp_ip_str.startsWith("172.17.") ||
			tmp_ip_str.startsWith("172.18.") ||
			tmp_ip_str.startsWith("172.19.") ||
			tmp_ip_str.startsWith("172.20.") ||
			tmp_ip_str.startsWith("172.21.") ||
			tmp_ip_str.startsWith("172.22.") ||
			tmp_ip_str.startsWith("172.23.") ||
			tmp_ip_str.startsWith("172.24.") ||
			tmp_ip_str.startsWith("172.25.") ||
			tmp_ip_str.startsWith("172.26.") ||
			tmp_ip_str.startsWith("172.27.") ||
			tmp_ip_str.startsWith("172.28.") ||
			tmp_ip_str.startsWith("172.29.") ||
			tmp_ip_str.startsWith("172.30.") ||
			tmp_ip_str.startsWith("172.31.")) {
			return true;
		}

		return false;
	}

	/**
	 * Reads /proc/net/wireless through a cat process; each data line has the interface name before
	 * its first colon, e.g. "  wlan0: 0000 ..." gives "wlan0". Returns null when there are no data
	 * lines or the read fails.
	 */
	public String get_proc_wireless_if_name() {
		String if_name_str = null;
		try {
			Process process = Runtime.getRuntime().exec("cat /proc/net/wireless");
			InputStream is = process.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String tmp_str;
			String if_raw_name_str;
			int read_count;

			read_count = 0;

			// Skip the two header lines, keep the last listed interface name
			while ((tmp_str = br.readLine()) != null) {

				if (read_count < 2) {
					read_count++;
					continue;
				}

				String[] tokens = tmp_str.split(":");
				if (tokens.length > 1) {
					if_raw_name_str = tokens[0];
					if_name_str = if_raw_name_str.trim();
				}
			}

			br.close();
			is.close();
			
			return if_name_str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return if_name_str;
	}

	// Locale method
	private void set_locale_english() {
		// Keeps the current resources locale when the default locale's country is US, UK or KR,
		// and otherwise switches the resources configuration to English.
		Locale locale = getResources().getConfiguration().locale;
		String locale1 = Locale.getDefault().getCountry();

		if (locale1.compareTo(LANGUAGE_US) == 0 || locale1.compareTo(LANGUAGE_UK) == 0 || locale1.compareTo(LANGUAGE_KR) == 0) {

		} else {
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
	}
}
