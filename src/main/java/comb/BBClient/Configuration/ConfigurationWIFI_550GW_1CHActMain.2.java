package comb.BBClient.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.commu.CommuDataExternalChangeListener;

/**
 * Preference screen for one model family. It also listens for clicks, dialog buttons,
 * shared-preference changes and external communication-data changes.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener, GlobalDefine
{
	/**
	 * Cache for the table below. It stays null until the first lookup, so always read it through
	 * the accessor method, never directly.
	 */
	private static int[] $SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY;
	/**
	 * Cache for the device-model table below, filled by its accessor on first use.
	 */
	private static int[] $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType;

	/*
	 * Lazily built map from ENUM_INI_CATEGORY ordinals to switch case numbers.
	 */
	static int[] $SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY()
	{
		int[] table = $SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY;
		// Built only on first use, then cached in the static field. Two threads racing here each
		// build an identical table, so whichever one is stored gives the same lookups.
		if (table == null)
		{
			// Sized by the enum's current constant count, so a constant added later gets a slot
			// holding 0, which matches no case and falls through to the default branch.
			table = new int[ENUM_INI_CATEGORY.values().length];
			// Each entry is guarded on its own: if the loaded enum lacks this constant,
			// NoSuchFieldError skips only this entry, its slot stays 0, and the remaining entries
			// are still filled.
			try {
				// Case numbers run from 1 to 43, and each number is used once. Example:
				// E_BlackVuePlayer maps to 1 and E_LanguageSelect to 43, whatever their ordinals
				// are. Keep the numbers in step with the case labels they select.
				table[ENUM_INI_CATEGORY.E_AUTH_LOGIN_INFO.ordinal()] = 41;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_AUTORUN.ordinal()] = 42;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_AVOUT.ordinal()] = 39;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_AppAutoRotation.ordinal()] = 3;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_AutoParking.ordinal()] = 18;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_BlackVuePlayer.ordinal()] = 1;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_BlackVueWiFiSignal.ordinal()] = 2;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_Brightness.ordinal()] = 9;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE.ordinal()] = 34;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_DateDisplay.ordinal()] = 12;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_ENDVOICE.ordinal()] = 36;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_EVENTSTARTVOICE.ordinal()] = 33;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_EventRecordTime.ordinal()] = 15;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_FileFormat.ordinal()] = 19;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_ImageSetting.ordinal()] = 6;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_LED2.ordinal()] = 28;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_LanguageSelect.ordinal()] = 43;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_MOTIONSENSOR.ordinal()] = 26;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALCOLOR.ordinal()] = 29;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALSENSOR1.ordinal()] = 20;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALSENSOR2.ordinal()] = 21;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALSENSOR3.ordinal()] = 22;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALSTARTVOICE.ordinal()] = 32;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NormalRecord.ordinal()] = 10;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NormalRecordTime.ordinal()] = 14;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGCOLOR.ordinal()] = 30;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGMODEVOICE.ordinal()] = 35;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGSENSOR1.ordinal()] = 23;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGSENSOR2.ordinal()] = 24;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGSENSOR3.ordinal()] = 25;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PROFILETYPE.ordinal()] = 7;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_SPEEDALERT.ordinal()] = 27;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_SPEEDALERTVOICE.ordinal()] = 37;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_STARTVOICE.ordinal()] = 31;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_SWPlayer.ordinal()] = 4;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_SpeedUnit.ordinal()] = 13;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_StorageRate.ordinal()] = 17;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_StorageSetting.ordinal()] = 16;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_TimeZone.ordinal()] = 5;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_USERINFO.ordinal()] = 40;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_VOLUME.ordinal()] = 38;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_VideoQuality.ordinal()] = 8;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_VoiceRecord.ordinal()] = 11;
			} catch (NoSuchFieldError e) {}
			// Publish the table only after every slot is written, so later callers never see a
			// partly filled array.
			$SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY = table;
		}
		// Callers index this array by ordinal() and switch on the value. A null enum throws
		// NullPointerException at the ordinal() call before any case is chosen.
		return table;
	}

	/*
	 * Lazily built map from EnDeviceModelType ordinals to switch case numbers.
	 */
	static int[] $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType()
	{
		// Same lazy pattern as the category table: build the table once, cache it, then reuse it.
		int[] table = $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType;
		if (table == null)
		{
			// Unlisted or missing models keep 0 and reach the default branch of any switch that
			// uses this table.
			table = new int[GlobalDefine.EnDeviceModelType.values().length];
			try {
				// Case numbers run from 1 to 35, one per listed model. Example:
				// EnDeviceModelType550GW maps to 13, and its 1_060 and 1_061 variants map to 14
				// and 15.
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500.ordinal()] = 31;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500GW.ordinal()] = 22;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500GW_1_040.ordinal()] = 23;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500GW_1_060.ordinal()] = 24;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500GW_1_061.ordinal()] = 25;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500W.ordinal()] = 19;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500W_1_060.ordinal()] = 20;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500W_1_061.ordinal()] = 21;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType530W.ordinal()] = 17;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType530W_1_061.ordinal()] = 18;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType540W.ordinal()] = 16;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW.ordinal()] = 13;
			} catch (NoSuchFieldError e) {}
			try {
				// The 1CH variants take the highest numbers, 32 to 35, so changing them affects
				// only the cases that use those numbers.
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060.ordinal()] = 34;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061.ordinal()] = 35;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW_1_060.ordinal()] = 14;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW_1_061.ordinal()] = 15;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType600GW.ordinal()] = 10;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType600GW_1_060.ordinal()] = 11;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType600GW_1_061.ordinal()] = 12;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW.ordinal()] = 7;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060.ordinal()] = 32;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061.ordinal()] = 33;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW_1_060.ordinal()] = 8;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW_1_061.ordinal()] = 9;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType730L.ordinal()] = 29;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType730L_1_050.ordinal()] = 30;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750L.ordinal()] = 27;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW.ordinal()] = 6;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW_1_050.ordinal()] = 4;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW_1_051.ordinal()] = 5;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW_1_060.ordinal()] = 2;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW_1_061.ordinal()] = 3;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750L_1_050.ordinal()] = 26;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750L_1_061.ordinal()] = 28;
			} catch (NoSuchFieldError e) {}
			try {
				// EnDeviceModelTypeUndefined gets case 1, which keeps it separate from the default
				// branch that 0 reaches.
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelTypeUndefined.ordinal()] = 1;
			} catch (NoSuchFieldError e) {}
			// Assigned only after the whole array is populated, for the same reason as the
			// category table.
			$SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType = table;
		}
		return table;
	}
}
