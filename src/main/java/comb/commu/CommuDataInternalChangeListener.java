/*
 * Callback carrying a change kind and two strings; CommuManager treats SETTINGS_CHANGED strings as
 * a setting name and value.
 */
package comb.commu;

//////////////////////////////CommuManager에서 구현하여야 함//////////////////////
public interface CommuDataInternalChangeListener {
	public static final int SETTINGS_CHANGED = 0;
	public static final int STATE_CHANGED = 1;
	public void onInternalDataChanged(int data_change_type, String param, String param2);
}
