/*
 * Callback contract the connector uses to report device events to the app: data_change_type picks
 * the event from the constants here, and the two int parameters carry details.
 * CommuManager.setOnExternalDataChangeListener hands the listener straight to CommuConnector.
 */
package comb.commu;

public interface CommuDataExternalChangeListener {
	
	public static final int SETTINGS_CHANGED = 0;
	public static final int STATE_CHANGED = 1;
	/**
	 * The 1000-range values form yes/no pairs, kept apart from the small event codes 0 to 20.
	 */
	public static final int YES_USE_CONFIGURATION = 1000;
	public static final int NO_USE_CONFIGURATION = 1001;
	public static final int YES_USE_DOWNLOAD = 1002;
	public static final int NO_USE_DOWNLOAD = 1003;
	public static final int YES_IN_SETTING = 1004;
	public static final int NO_IN_SETTING = 1005;
	public static final int COMMU_STREAM_CLOSE = 2;		
	public static final int COMMU_STREAM_CLOSE_BY_HDMI = 3;
	public static final int COMMU_STREAM_NOT_CONNECTED = 4;
	public static final int COMMU_STREAM_DATA_ERROR = 5;
	public static final int COMMU_POPUP_OPENED = 6;
	public static final int COMMU_POPUP_CLOSED = 7;
	public static final int COMMU_CARD_FULL = 8;
	public static final int COMMU_LOW_BATTERY = 9;
	public static final int COMMU_STREAM_CLOSE_BY_USB = 10;
	public static final int COMMU_STREAM_TIMEOUT = 10;
	public static final int COMMU_PROTOCOL_FILE_ERROR = 20;
	
	public void onExternalDataChanged(int data_change_type, int param, int param2);
}
